/*
 * Configures the common library against a local mock server and makes one Retrofit call through
 * BaseRetrofitFactory. It then prints the device id and the UA string.
 * TestConfigProvider.configure and SharedPref.initContext run before the client is built.
 */
package com.zaldevan.common;

import com.zaldevan.common.net.response.BaseResponse;
import com.zaldevan.common.net.retrofit.BaseRetrofitFactory;
import com.zaldevan.common.sharepref.SharedPref;
import com.zaldevan.common.utils.DeviceUtils;
import com.zaldevan.common.utils.UAUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;

/**
 * The common library as a caller uses it: configure it, call an API on a local server through the
 * base client, and read the device id and UA.
 *
 * Run: mvn -q test -Dtest=CommonExample
 */
@RunWith(RobolectricTestRunner.class)
public class CommonExample {

    /**
     * The relative path "cars" resolves against the base URL ending in "/api/", which gives the
     * request path /api/cars.
     */
    interface CarApi {
        @GET("cars")
        Observable<BaseResponse<String>> cars();
    }

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":\"3 cars\"}"));
        server.start();
        // Retrofit requires the base URL to end with a slash, and server.url("/api/") keeps that
        // slash.
        TestConfigProvider.configure(server.url("/api/").toString());
        SharedPref.initContext(RuntimeEnvironment.getApplication());

        CarApi api = new BaseRetrofitFactory(RuntimeEnvironment.getApplication()).create().create(CarApi.class);
        // blockingFirst waits on the calling thread for the single parsed response.
        BaseResponse<String> cars = api.cars().blockingFirst();
        System.out.println("GET " + server.takeRequest().getPath() + " -> status " + cars.getStatus() + ", data " + cars.getData());
        System.out.println("device id: " + DeviceUtils.getDeviceId(RuntimeEnvironment.getApplication()));
        System.out.println("UA: " + UAUtil.buildUA(RuntimeEnvironment.getApplication(), "uuid-1", "fr", "home", "ca", "ss", "12"));
        server.shutdown();
    }
}
