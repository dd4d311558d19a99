/*
 * Holds a record with one non-null Int and three nullable Strings, none defaulted.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class DataInfo(
    var is_qd: Int,
    var miaoshu: String?,
    var intro: String?,
    var today: String?
)
