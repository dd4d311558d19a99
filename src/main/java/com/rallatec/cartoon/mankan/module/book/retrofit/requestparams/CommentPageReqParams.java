/*
 * Paged comment request naming a book id, a parent id and an order_by string.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class CommentPageReqParams extends PageRequestParams {
    public String book_id;
    public String parent_id;
    public String order_by;
}
