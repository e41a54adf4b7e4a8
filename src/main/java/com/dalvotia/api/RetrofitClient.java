/*
 * Builds Retrofit instances for the two servers on one shared OkHttpClient with 15-second connect
 * and read timeouts. Each call builds a new Retrofit from the address Config holds at that moment.
 * The RxJava adapter lets APIService methods return Observables.
 */
package com.dalvotia.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit实例，地址取自 {@link Config}
 */
public class RetrofitClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 帐号接口
     */
    public static Retrofit getRetrofit() {
        return build(Config.baseUrl);
    }

    /**
     * 数据统计接口
     */
    public static Retrofit getSdkRetrofit() {
        return build(Config.sdkBaseUrl);
    }

    /**
     * No converter is added, so service methods here work with raw ResponseBody and decoding is
     * left to Presenter.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
