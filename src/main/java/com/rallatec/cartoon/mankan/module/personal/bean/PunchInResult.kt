/*
 * Wraps a single nullable Result, so callers must null-check it.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class PunchInResult(
        var result: Result?
)
