/*
 * Holds one alarm record as a mutable data class; every field is a nullable String defaulting to
 * null, so a no-argument instance is possible.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class AlarmSettings(
    var id: String? = null,
    var user_id: String? = null,
    var clock_time_h: String? = null,
    var clock_time_i: String? = null,
    var webchat_id: String? = null,
    var new_time: String? = null,
    var send_num: String? = null,
    var registration_id: String? = null,
    var create_time: String? = null,
    var edit_time: String? = null,
    var is_open: String? = null
)
