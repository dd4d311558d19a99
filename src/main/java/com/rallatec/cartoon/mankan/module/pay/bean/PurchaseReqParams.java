/*
 * Purchase option request naming a book id and a sortorder string.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class PurchaseReqParams extends BaseRequestParams {
    public String book_id;
    public String sortorder;
}
