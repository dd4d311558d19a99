/*
 * Holds one exchange record as a mutable data class.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * Every field, including diamond, coin and the is_ fields, is a nullable String defaulting to
 * null, so callers must parse and null-check values themselves.
 */
data class ExchangeRecordItem(
    var id: String? = null,
    var webchat_id: String? = null,
    var user_id: String? = null,
    var diamond: String? = null,
    var is_use: String? = null,
    var is_exchange: String? = null,
    var is_delete: String? = null,
    var type: String? = null,
    var coin: String? = null,
    var create_time: String? = null,
    var exchange_time: String? = null,
    var sign: String? = null
)
