/*
 * Holds one static AbstractConfigProvider; the getter returns null until config is called, and
 * each later call replaces it.
 */
package com.zaldevan.common.config;

public class CommonConfig {
    private static AbstractConfigProvider abstractConfigProvider;

    public static AbstractConfigProvider getAbstractConfigProvider() {
        return abstractConfigProvider;
    }

    public static void config(AbstractConfigProvider abstractConfigProvider) {
        CommonConfig.abstractConfigProvider = abstractConfigProvider;
    }
}
