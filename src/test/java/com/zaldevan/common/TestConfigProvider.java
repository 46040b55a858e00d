/*
 * Configures the common library for tests. configure installs a TestConfigProvider in BaseConfig
 * with the given base API, and an anonymous provider in CommonConfig for the file provider and
 * shared-preference authorities. The fixed values it returns (debug on, token "token-42", version
 * header 2.3.0, app source "android", user id 42) are the ones the network and utility tests
 * assert on.
 */
package com.zaldevan.common;

import android.app.Application;

import com.zaldevan.common.config.AbstractBaseConfigProvider;
import com.zaldevan.common.config.AbstractConfigProvider;
import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.config.CommonConfig;
import com.zaldevan.common.config.Constants;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/**
 * What a caller app configures the common library with.
 */
public class TestConfigProvider extends AbstractBaseConfigProvider {

    private final String mBaseApi;

    /**
     * Called in setUp or at the start of a test; NetClientTest passes its mock server URL so
     * requests go there.
     */
    public static void configure(String baseApi) {
        BaseConfig.config(new TestConfigProvider(baseApi));
        CommonConfig.config(new AbstractConfigProvider() {
            @Override
            public String getFileProviderAuthority() {
                // CommonUtilsTest expects install URIs under com.zaldevan.base.fileProvider, so
                // this constant must resolve to that authority.
                return Constants.Authority.FILE_AUTHORITY;
            }

            @Override
            public String getSharedPreferenceAuthority() {
                return "com.dalvano.sp";
            }
        });
    }

    /**
     * Private, so instances come only from configure.
     */
    private TestConfigProvider(String baseApi) {
        mBaseApi = baseApi;
    }

    @Override
    public Application getApplicationContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public String getBaseAPI() {
        return mBaseApi;
    }

    @Override
    public boolean isDebug() {
        // Debug on makes the base client add a body-level logging interceptor, as NetClientTest
        // checks.
        return true;
    }

    @Override
    public String getToken() {
        return "token-42";
    }

    @Override
    public Map getHeaderMap() {
        // Sent as a request header by the auth client only; the base client's requests in
        // NetClientTest do not check it.
        return Collections.singletonMap(Constants.HeaderKey.APP_VERSION, "2.3.0");
    }

    @Override
    public Map getParamsMap() {
        // Added as a query param by the base client, and also kept on requests sent to a replaced
        // host.
        return Collections.singletonMap(Constants.CommonKey.APP_SOURCE, "android");
    }

    @Override
    public Map getBodyMap() {
        // Appended to form bodies, so favorite("7") sends car_id=7&user_id=42.
        return Collections.singletonMap(Constants.CommonKey.USER_ID, "42");
    }
}
