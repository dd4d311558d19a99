/*
 * Holds a user and device record with no logic of its own; every property is a mutable nullable
 * String defaulting to null, so an instance can start empty and be filled field by field.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * As a data class, equals, hashCode, toString and copy come from all twenty-nine constructor
 * properties. Because every parameter has a default, the JVM also gets a no-argument constructor.
 * Values such as flags, ranks and times stay strings and are never parsed or checked here.
 */
data class JPushResult(var user_id: String? = null,
                       var unionid: String? = null,
                       var device_id: String? = null,
                       var client_id: String? = null,
                       var device_token: String? = null,
                       var user_name: String? = null,
                       var nickname: String? = null,
                       var phone: String? = null,
                       var sex: String? = null,
                       var headimgurl: String? = null,
                       var password: String? = null,
                       var flower_num: String? = null,
                       var phone_model: String? = null,
                       var country: String? = null,
                       var province: String? = null,
                       var city: String? = null,
                       var IMSI: String? = null,
                       var IEMI: String? = null,
                       var reg_ip: String? = null,
                       var is_pay: String? = null,
                       var user_rank: String? = null,
                       var vip_rank: String? = null,
                       var reg_time: String? = null,
                       var last_req_time: String? = null,
                       var is_delete: String? = null,
                       var webchat_id: String? = null,
                       var is_binding: String? = null,
                       var login_type: String? = null,
                       var auto_pay: String? = null)
