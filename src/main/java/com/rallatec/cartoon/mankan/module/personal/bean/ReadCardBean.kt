/*
 * Holds one read-card record as nullable strings, except down_time and current_time, which are
 * non-null numbers.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class ReadCardBean(
        var id: String?,
        var user_id: String?,
        var webchat_id: String?,
        var is_delete: String?,
        var is_effective: String?,
        var read_type: String?,
        var read_time: String?,
        var state: String?,
        var create_time: String?,
        var edit_time: String?,
        var begin_time: String?,
        var end_time: String?,
        var lose_time: String?,
        var down_time: Int,
        var current_time: Long
) {
    /**
     * Builds an empty instance: all strings null, down_time and current_time 0.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null, null, 0, 0)
}
