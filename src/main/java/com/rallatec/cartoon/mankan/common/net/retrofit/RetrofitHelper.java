/*
 * Creates Retrofit services through whichever BaseRetrofit is current. Services created before
 * setRetrofit keep the old base URL and client.
 */
package com.rallatec.cartoon.mankan.common.net.retrofit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitHelper {

    /**
     * Each helper starts with its own SimpleRetrofit.
     */
    private BaseRetrofit mRetrofit = new SimpleRetrofit();

    public void setRetrofit(BaseRetrofit retrofit) {
        this.mRetrofit = retrofit;
    }

    public <T> T createService(Class<T> cls) {
        return mRetrofit.getRetrofit().create(cls);
    }

    public Retrofit getRetrofit() {
        return mRetrofit.getRetrofit();
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return mRetrofit.getOkHttpClientBuilder();
    }
}
