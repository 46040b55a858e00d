/*
 * Assembles a Retrofit instance from the subclass's host and client, with Gson conversion and an
 * RxJava2 call adapter so API methods can return Observable. Each create() calls getHost and
 * getClient again and builds a new instance.
 */
package com.zaldevan.common.net.retrofit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 构建基类，子类提供 host 和 client
 */
public abstract class AbstractRetrofitFactory implements IRetrofitCreater {

    private Gson mGson;

    public AbstractRetrofitFactory(Gson aGson) {
        mGson = aGson;
    }

    public AbstractRetrofitFactory() {
    }

    @Override
    public Retrofit create() {
        return new Retrofit.Builder()
                .baseUrl(getHost())
                .client(getClient())
                .addConverterFactory(mGson != null ? GsonConverterFactory.create(mGson) : GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public abstract OkHttpClient getClient();

    public abstract String getHost();
}
