/*
 * Holds paging counts; only total_num is a nullable string.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class OthersData(
    var num: Int,
    var cur_page: Int,
    var total_num: String?,
    var total_page: Int
)
