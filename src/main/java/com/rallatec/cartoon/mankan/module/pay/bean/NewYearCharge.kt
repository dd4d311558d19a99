/*
 * Carries a response code, defaulting to -1, and a message.
 */
package com.rallatec.cartoon.mankan.module.pay.bean

data class NewYearCharge(
    var code: Int = -1,
    var msg: String = ""
)
