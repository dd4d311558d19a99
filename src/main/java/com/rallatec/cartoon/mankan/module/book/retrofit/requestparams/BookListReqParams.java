/*
 * Paged request parameters for the book-list call; each public String is an optional filter and
 * stays null unless the caller sets it.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

/**
 * @desc: list数据的对应请求参数
 */
public class BookListReqParams extends PageRequestParams {
    public String assortment_id;
    public String type_id;
    public String classs;
    public String types;
    public String classify_id;
    public String book_title;
    public String load_status;
}
