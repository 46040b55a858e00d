/*
 * Collects string constants naming bridge modules and APIs; LocationModule returns one of them
 * from getName, so changing a value changes the name scripts use to reach that module.
 */
package com.dalvano;

public class ModuleConstant {

    public static final String CACHE_MODULE_NAME = "CacheModule";
    public static final String MI_PUSH_MODULE_NAME = "MiPushModule";

    public static final String PAY_MODULE_NAME = "PayModule";
    public static final String MESSAGE_MORE_SHARE_NAME = "MessageMoreShareAPI";
    public static final String UPGRADE_MODULE_NAME = "UpgradeModule";
    public static final String LOCATION_MODULE_NAME = "LocationModule";

}
