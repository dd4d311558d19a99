package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * desc   : 包月卡解释字段
 */
data class ReadInfo (
        var others_data: OthersData?,
        var data: List<CardData>?)
