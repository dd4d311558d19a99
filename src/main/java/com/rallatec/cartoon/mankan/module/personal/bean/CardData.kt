/*
 * Holds one user's card record as nullable strings: begin, end and lose times, delete and
 * effective flags, read and down values, and state.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * No field has a default, so every constructor call must pass all fourteen values, though any may
 * be null.
 */
data class CardData(
        var id: String?,
        var user_id: String?,
        var webchat_id: String?,
        var create_time: String?,
        var edit_time: String?,
        var begin_time: String?,
        var end_time: String?,
        var lose_time: String?,
        var is_delete: String?,
        var is_effective: String?,
        var read_type: String?,
        var read_time: String?,
        var down_time: String?,
        var state: String?
)
