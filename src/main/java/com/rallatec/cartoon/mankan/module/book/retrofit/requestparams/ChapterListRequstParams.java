/*
 * Paged chapter list request that adds a book id and the sort flag px.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class ChapterListRequstParams extends PageRequestParams {
    public String book_id;
    /**
     * "1" 升序, "0" 降序
     */
    public String px;
}
