/*
 * Abstract provider of authority strings for a file provider and shared preferences.
 */
package com.zaldevan.common.config;

public abstract class AbstractConfigProvider {
    public abstract String getFileProviderAuthority();
    public abstract String getSharedPreferenceAuthority();
}
