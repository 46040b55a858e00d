/*
 * Gives out an application Context that is fetched lazily from the provider registered in
 * BaseConfig on first access, and can install the default exception handler with that context.
 */
package com.zaldevan.common.base;

import android.content.Context;

import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.utils.DefaultExceptionHandler;

public class BaseApplication {
	protected static Context sContext;

	private BaseApplication() {
	}

	public static Context getInstance() {
		if (sContext == null) {
			synchronized (BaseApplication.class) {
				if (sContext == null) {
					// BaseConfig.config must have run before the first call, or the provider
					// lookup fails.
					sContext = BaseConfig.getAbstractConfigProvider().getApplicationContext();
				}
			}
		}
		return sContext;
	}

	private static void initBase() {
		DefaultExceptionHandler.getInstance().init(sContext);
	}

}
