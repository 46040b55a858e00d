/*
 * Abstract provider that a subclass fills in with the application, base API address, debug flag,
 * token and default request maps.
 */
package com.zaldevan.common.config;

import android.app.Application;

import java.util.Map;

public abstract class AbstractBaseConfigProvider {
    public abstract Application getApplicationContext();
    public abstract String getBaseAPI();
    public abstract boolean isDebug();
    public abstract String getToken();
    public abstract Map getHeaderMap();
    public abstract Map getParamsMap();
    public abstract Map getBodyMap();
}
