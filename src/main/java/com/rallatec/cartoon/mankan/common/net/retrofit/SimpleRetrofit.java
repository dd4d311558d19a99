/*
 * Default BaseRetrofit: the base URL is UrlConfig.APP_HOST and the OkHttp builder passes through
 * unchanged. BASE_URL is static, so it is ready when the superclass constructor calls getBaseUrl.
 */
package com.rallatec.cartoon.mankan.common.net.retrofit;

import com.rallatec.cartoon.mankan.app.constants.UrlConfig;

import okhttp3.OkHttpClient;

public class SimpleRetrofit extends BaseRetrofit {
    public static final String BASE_URL = UrlConfig.APP_HOST;

    @Override
    protected String getBaseUrl() {
        return BASE_URL;
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
