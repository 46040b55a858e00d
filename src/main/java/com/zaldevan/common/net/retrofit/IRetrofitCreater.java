/*
 * Contract for objects that build and return a Retrofit instance.
 */
package com.zaldevan.common.net.retrofit;

import retrofit2.Retrofit;

public interface IRetrofitCreater {
    Retrofit create();
}
