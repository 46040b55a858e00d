/*
 * Retrofit factory variant that keeps an Android Context and hands it to BaseClient.newInstance on
 * every getClient call, using the same base API host as the auth variant.
 */
package com.zaldevan.common.net.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.net.client.BaseClient;

import okhttp3.OkHttpClient;

public class BaseRetrofitFactory extends AbstractRetrofitFactory {

    private Context mContext;

    public BaseRetrofitFactory(Gson aGson, Context aContext) {
        super(aGson);
        mContext = aContext;
    }

    /**
     * Calls the superclass no-arg constructor, so no Gson is passed up.
     */
    public BaseRetrofitFactory(Context aContext) {
        mContext = aContext;
    }

    @Override
    public OkHttpClient getClient() {
        return BaseClient.newInstance(mContext);
    }

    @Override
    public String getHost() {
        return BaseConfig.getAbstractConfigProvider().getBaseAPI();
    }
}
