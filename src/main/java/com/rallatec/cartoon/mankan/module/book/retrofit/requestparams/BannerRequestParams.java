/*
 * Banner list request that adds no fields to the base parameters.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class BannerRequestParams extends BaseRequestParams {
}
