package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * 闹钟设置信息
 */
data class AlarmSettingResult(
        var app_key: String? = null,
        var user_id: String? = null,
        var registration_id: String? = null,
        var clock_time_h: String? = null,
        var clock_time_i: String? = null,
        var webchat_id: String? = null,
        var is_open: String? = null,
        var create_time: String? = null,
        var edit_time: String? = null
)
