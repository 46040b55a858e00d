/*
 * Holds fixed strings shared by the update code: short names for device-info parameters, the
 * folder and download file names under the working directory, and the asset prefix and bundle file
 * name.
 */
package com.zaldevan.codepush;

public class CodePushConstants {
    public static final String VERSION_TAG = "sv"; // 软件版本
    public static final String OS_TAG = "os"; // 系统类型
    public static final String OS_NAME = "android";
    public static final String OS_VERSION = "ov"; // 系统版本号
    public static final String MODEL_TAG = "mb"; // 手机型号
    public static final String UUID_TAG = "uuid";
    public static final String CODE_PUSH_FOLDER_NAME = "code_push";
    public static final String DOWNLOAD_FILE_NAME = "download.zip";
    public static final String ASSETS_BUNDLE_PREFIX = "assets://";
    public static final String JS_BUNDLE_NAME = "index.android.bundle";
}
