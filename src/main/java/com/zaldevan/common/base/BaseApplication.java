package com.zaldevan.common.base;

import android.content.Context;

import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.utils.DefaultExceptionHandler;

public class BaseApplication {
	protected static Context mContext;

	private BaseApplication() {
	}

	public static Context getInstance() {
		if (mContext == null) {
			synchronized (BaseApplication.class) {
				if (mContext == null) {
					mContext = BaseConfig.getAbstractConfigProvider().getApplicationContext();
				}
			}
		}
		return mContext;
	}

	private static void initBase() {
		DefaultExceptionHandler.getInstance().init(mContext);
	}

}
