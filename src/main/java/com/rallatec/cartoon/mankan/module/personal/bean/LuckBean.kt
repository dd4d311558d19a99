/*
 * Holds one record of per-user counters as nullable strings, so absent values stay null and
 * callers must parse any numbers themselves.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class LuckBean(
        var id: String?,
        var user_id: String?,
        var webchat_id: String?,
        var cj_num: String?,
        var create_time: String?,
        var edit_time: String?,
        var save_num: String?,
        var read_num: String?,
        var share_num: String?,
        var exchange_num: String?
)
