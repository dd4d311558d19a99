/*
 * Wraps a list of recommended books in its data field.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

public class RecommendInfo {
    public List<RecommendBookInfo> data;
}
