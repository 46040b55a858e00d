/*
 * Builds a URL-encoded, user-agent style string from device, app and network details plus
 * caller-supplied fields, ending with a root check based on whether an su binary exists.
 */
package com.zaldevan.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UAUtil {
    public static final String UTF_8 = "utf-8";

    public static String buildUA(Context context,
                                 String uuid, String fr, String rukou, String caId, String ss, String baseLocationCityId) {

        StringBuffer buffer = new StringBuffer();
        // Sixteen semicolon-separated fields in a fixed order. They are positional, so inserting
        // or reordering one shifts every later field. A null argument is written as the text
        // "null".
        buffer.append("android").append(";")
                .append(Build.MODEL).append(";")
                .append(Build.VERSION.RELEASE).append(";")
                .append(DeviceUtils.getVersionName(context)).append(";")
                .append(context.getPackageName()).append(";")
                .append(DeviceUtils.getVersionCode(context)).append(";")
                .append(uuid).append(";")
                .append(DeviceUtils.getDeviceId(context)).append(";")
                .append(DeviceUtils.getIMEI(context)).append(";")
                .append(fr).append(";")
                .append(NetUtils.getNetTypeString(context)).append(";")
                .append(rukou).append(";")
                .append(caId).append(";")
                .append(ss).append(";")
                .append(baseLocationCityId).append(";")
                .append(isRooted());
        String ua = buffer.toString();

        try {
            // The whole string is encoded, so each ';' becomes %3B and each space '+'. If encoding
            // fails, the unencoded text is returned.
            ua = URLEncoder.encode(ua, UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ua;
    }

    private static boolean isRooted() {
        boolean isRooted = false;
        try {
            // Only these two fixed paths are checked. Any exception while checking leaves the
            // result false.
            isRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRooted;
    }
}
