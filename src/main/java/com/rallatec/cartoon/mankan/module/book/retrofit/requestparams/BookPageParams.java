/*
 * Paged book list request that adds no fields of its own.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class BookPageParams extends PageRequestParams {
}
