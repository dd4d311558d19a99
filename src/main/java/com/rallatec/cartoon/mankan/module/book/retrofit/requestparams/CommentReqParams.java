/*
 * Fields of a comment request: its id, book id, parent id and comment text.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class CommentReqParams extends BaseRequestParams {
    public String id;
    public String book_id;
    public String parent_id;
    public String comment_content;
}
