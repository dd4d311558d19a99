/*
 * Request parameters for recommendation lookups by book id, item count and classify_id, plus two
 * preset string codes.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class RecommandReqParams extends BaseRequestParams {
    public static final String HOT_CARTOON = "7";//热门漫画
    public static final String BEAUTIFUAL_CARTOON = "15";//美图赏
    public String book_id;
    public int num;
    public String classify_id;


}
