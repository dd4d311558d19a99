/*
 * Holds a record; its three Int fields cannot be null, its Strings can.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class Data(
    var id: Int,
    var days: String?,
    var diamond_name: String?,
    var diamond: String?,
    var er: Int,
    var today_qd: Int
)
