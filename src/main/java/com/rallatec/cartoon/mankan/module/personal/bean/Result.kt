package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * desc   : 兑换记录类
 */
data class Result(
        var status: Status?,
        var data_info: DataInfo?,
        var read_info: ReadInfo?,
        var data: List<Data>?)
