/*
 * Wraps a single int theme value, which is 0 until assigned.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class ReadTheme {
    // 当前主题
    public int theme;
}
