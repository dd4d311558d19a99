/*
 * BaseRetrofit aimed at UrlConfig.SINA_USER_INFO_HOST. It returns the OkHttp builder unchanged, so
 * nothing is added to the client here.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.app.constants.UrlConfig;
import com.rallatec.cartoon.mankan.common.net.retrofit.BaseRetrofit;

import okhttp3.OkHttpClient;

/**
 * Retrofit for the Weibo user info host.
 */
public class SinaRetorfit extends BaseRetrofit {

    @Override
    protected String getBaseUrl() {
        return UrlConfig.SINA_USER_INFO_HOST;
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
