/*
 * Retrofit factory variant that supplies an OkHttpClient from AuthClient and the base API host
 * from the config provider, leaving Retrofit assembly to AbstractRetrofitFactory.
 */
package com.zaldevan.common.net.retrofit;

import com.google.gson.Gson;
import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.net.client.AuthClient;

import okhttp3.OkHttpClient;

public class AuthRetrofitFactory extends AbstractRetrofitFactory {


    public AuthRetrofitFactory(Gson aGson) {
        super(aGson);
    }

    /**
     * Without a Gson argument the superclass no-arg constructor runs.
     */
    public AuthRetrofitFactory() {

    }

    @Override
    public OkHttpClient getClient() {
        return AuthClient.newInstance();
    }

    @Override
    public String getHost() {
        return BaseConfig.getAbstractConfigProvider().getBaseAPI();
    }
}
