/*
 * Holds the coin amount from welfare requests, defaulting to zero.
 */
package com.rallatec.cartoon.mankan.module.home.bean

class WelfareBean {
    var coin: Int = 0
}
