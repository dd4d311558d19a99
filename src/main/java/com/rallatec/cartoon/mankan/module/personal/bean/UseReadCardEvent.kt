package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * desc   : 使用阅读卡回传Event
 */
data class UseReadCardEvent(
        val msg:String,
        val code:Int
)
