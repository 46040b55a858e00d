/*
 * Runs Retrofit services from the library's factories against local MockWebServers to check what
 * their OkHttp clients add to requests. Per the first test, the base factory adds the configured
 * query and body params, caches responses for URLs listed in BaseConfig, and sends a request
 * elsewhere when it has the NEW_HOST_NAME header. Per the second, the auth factory adds the
 * configured header and the token but not the params. setUp points the base API at mServer's /api/
 * path, and each test enqueues exactly the responses it uses.
 */
package com.zaldevan.common;

import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.config.Constants;
import com.zaldevan.common.net.client.BaseClient;
import com.zaldevan.common.net.response.BaseResponse;
import com.zaldevan.common.net.retrofit.AuthRetrofitFactory;
import com.zaldevan.common.net.retrofit.BaseRetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    /**
     * The GET methods return Response wrappers so tests can read the response headers; favorite
     * returns the body alone.
     */
    interface CarApi {
        @GET("cars")
        Observable<Response<BaseResponse<String>>> cars(@Query("city") String city);

        @GET("news")
        Observable<Response<BaseResponse<String>>> news(@Header(Constants.CommonKey.NEW_HOST_NAME) String host);

        @FormUrlEncoded
        @POST("favorites")
        Observable<BaseResponse<String>> favorite(@Field("car_id") String carId);
    }

    private final MockWebServer mServer = new MockWebServer();
    private final MockWebServer mOtherServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        mServer.start();
        mOtherServer.start();
        TestConfigProvider.configure(mServer.url("/api/").toString());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
        mOtherServer.shutdown();
    }

    @Test
    public void baseClientAddsParamsCachesConfiguredUrlsAndReplacesTheHost() throws Exception {
        // The cache list holds the path /api/cars, which matches cars() under the mock server's
        // base URL.
        BaseConfig.setNeedCacheUrls(new String[]{"/api/cars"});
        CarApi api = new BaseRetrofitFactory(RuntimeEnvironment.getApplication()).create().create(CarApi.class);
        mServer.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":\"car list\"}"));
        Response<BaseResponse<String>> cars = api.cars("bj").blockingFirst();
        assertEquals("car list", cars.body().getData());
        // max-age=1200 (1200 seconds) is on the response the caller sees; the mock server sent no
        // such header.
        assertEquals("max-age=1200", cars.headers().get("Cache-Control"));
        HttpUrl url = mServer.takeRequest().getRequestUrl();
        assertEquals("bj", url.queryParameter("city"));
        assertEquals("android", url.queryParameter(Constants.CommonKey.APP_SOURCE));
        // the same call again comes from the HTTP cache
        assertEquals("car list", api.cars("bj").blockingFirst().body().getData());
        // Still one request: the second call never reached the server.
        assertEquals(1, mServer.getRequestCount());

        mServer.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":\"saved\"}"));
        assertEquals("saved", api.favorite("7").blockingFirst().getData());
        RecordedRequest favorite = mServer.takeRequest();
        // The configured body value user_id=42 is added after the method's own field.
        assertEquals("car_id=7&user_id=42", favorite.getBody().readUtf8());

        mOtherServer.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":\"news\"}"));
        Response<BaseResponse<String>> news = api.news(mOtherServer.url("/").toString()).blockingFirst();
        assertEquals("news", news.body().getData());
        // news is not in the cache list, so it gets no Cache-Control header.
        assertNull(news.headers().get("Cache-Control"));
        RecordedRequest moved = mOtherServer.takeRequest();
        // Only the host changes: the /api/ path and the added param stay, the routing header is
        // removed, and mServer's count stays 2.
        assertEquals("/api/news?app_source=android", moved.getPath());
        assertNull(moved.getHeader(Constants.CommonKey.NEW_HOST_NAME));
        assertEquals(2, mServer.getRequestCount());

        boolean bodyLog = false;
        // With debug on, the base client is expected to log full bodies.
        for (Interceptor interceptor : BaseClient.newInstance(RuntimeEnvironment.getApplication()).interceptors()) {
            bodyLog |= interceptor instanceof HttpLoggingInterceptor
                    && ((HttpLoggingInterceptor) interceptor).getLevel() == HttpLoggingInterceptor.Level.BODY;
        }
        assertTrue(bodyLog);
    }

    @Test
    public void authClientAddsTheHeadersAndToken() throws Exception {
        // The auth factory is built without a context, unlike the base factory.
        CarApi api = new AuthRetrofitFactory().create().create(CarApi.class);
        mServer.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":\"mine\"}"));
        assertEquals("mine", api.cars("sh").blockingFirst().body().getData());
        RecordedRequest request = mServer.takeRequest();
        // The version header comes from getHeaderMap, the token from getToken, and the app_source
        // param is not added.
        assertEquals("2.3.0", request.getHeader(Constants.HeaderKey.APP_VERSION));
        assertEquals("token-42", request.getHeader("Token"));
        assertNull(request.getRequestUrl().queryParameter(Constants.CommonKey.APP_SOURCE));
    }
}
