/*
 * Builds one Retrofit per instance in the constructor. It uses an OkHttp client with equal
 * connect, read and write timeouts and a body-level logging interceptor, plus a FastJson converter
 * and an RxJava 2 call adapter. Subclasses supply the base URL and may adjust the OkHttp builder
 * before it is built.
 */
package com.rallatec.cartoon.mankan.common.net.retrofit;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public abstract class BaseRetrofit {
    /**
     * In seconds, applied separately to connect, read and write.
     */
    public static final int DEFAULT_TIME_OUT = 8;
    protected int mTimeOut = DEFAULT_TIME_OUT;
    protected Retrofit mRetrofit;
    protected OkHttpClient.Builder mBuilder;

    /**
     * getBaseUrl, provideTimeout and wrapOkHttpBuilder run from this constructor before subclass
     * instance fields are initialized, so overrides must rely only on static or constant values.
     */
    public BaseRetrofit() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(createOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    protected abstract String getBaseUrl();

    protected abstract OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder);

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(provideTimeout(), TimeUnit.SECONDS)
                .readTimeout(provideTimeout(), TimeUnit.SECONDS)
                .writeTimeout(provideTimeout(), TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("http", message);
            }
        });
        // BODY level logs headers and full request and response bodies under the "http" tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        // Keeps the builder as it was before wrapOkHttpBuilder; if the wrapper returns a different
        // builder, getOkHttpClientBuilder still hands back this one.
        mBuilder = builder;
        return wrapOkHttpBuilder(builder).build();
    }

    /**
     * This builder was already used for mRetrofit's client, so changing it later does not alter
     * that client.
     */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return mBuilder;
    }

    protected int provideTimeout() {
        return mTimeOut;
    }
}
