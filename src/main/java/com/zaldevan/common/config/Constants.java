/*
 * Groups fixed string keys into nested holders: a FileProvider authority, a broadcast action name,
 * request header names, request parameter names and common field names.
 */
package com.zaldevan.common.config;

/**
 * 常量类
 *
 */
public class Constants {

	/**
	 * Authority 相关常量
	 */
	public interface Authority {
		/**
		 * FileProvider 使用的 Authority.
		 * 在包名后加 .fileProvider
		 */
		String FILE_AUTHORITY = "com.zaldevan.base.fileProvider";
	}

	/**
	 * Interface fields are implicitly public static final, so this action string needs no
	 * modifiers.
	 */
	public interface ReceiverAction {
		String TOKEN_EXPIRE_ACTION = "token_expire_action";
	}

	/**
	 * Header names use lowercase words joined by hyphens, unlike the underscore style of the
	 * parameter and common keys.
	 */
	public static class HeaderKey {
		public static final String APP_VERSION = "app-version";
		public static final String DEVICE_IMEI = "device-imei";
		public static final String DEVICE_MODEL = "device-model";
		public static final String DEVICE_OS_VERSION = "device-os-version";
	}

	public static class ParamsKey {
		// -----------------------公共常量----------------------------//
		public static final String APP_TOKEN = "app_token";
		public static final String API_VERSION = "api_version";
	}

	/**
	 * Field names shared across features rather than tied to headers or request parameters.
	 */
	public static class CommonKey {

		public static final String APP_SOURCE = "app_source";
		public static final String USER_ID = "user_id";
		public static final String STATUS = "status";
		public static final String ERR_MSG = "err_msg";
		public static final String NEW_HOST_NAME = "new_host_name";
	}
}
