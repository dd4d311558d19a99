/*
 * Carries the numeric status code and optional message of a Result.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class Status(
        var code: Int,
        var msg: String?)
