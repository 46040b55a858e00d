/*
 * Abstract hook that turns a raw check response string into a CheckResult holding the latest
 * version and a download URL.
 */
package com.zaldevan.codepush.data;

/**
 * 截取然后交给指定的模块解析
 */

public abstract class CodePushParser {
    public abstract CheckResult parseCheckResult(String string);

    public static class CheckResult {
        // 用于版本比较，以及缓存目录区分等
        public String latestVersion;
        // 在需要的时候用于下载最新的Bundle
        public String downloadUrl;

    }
}
