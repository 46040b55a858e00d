/*
 * Holds one static AbstractUaConfigProvider; the getter returns null until config is called, and
 * each later call replaces it.
 */
package com.zaldevan.common.config;

public class UaConfig {
    private static AbstractUaConfigProvider abstractConfigProvider;

    public static AbstractUaConfigProvider getAbstractUaConfigProvider() {
        return abstractConfigProvider;
    }

    public static void config(AbstractUaConfigProvider abstractConfigProvider) {
        UaConfig.abstractConfigProvider = abstractConfigProvider;
    }
}
