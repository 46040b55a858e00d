/*
 * Static helpers that build a GET URL from a parameter map and compare dotted version strings
 * number by number, falling back to case-insensitive string comparison when a segment is not an
 * integer.
 */
package com.zaldevan.codepush.utils;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CodePushUtil {
    /**
     * 拼接URL get参数
     * 直接用原生形式拼接
     * @param baseUrl   Url
     * @param params    GetParams
     * @return              拼接好的Url
     */
    public static String appendUrlParams(@NonNull String baseUrl, @Nullable Map<String, String> params) {
        // A null or empty map returns baseUrl unchanged, with no "?" appended.
        if (params == null || params.size() == 0)
            return baseUrl;

        List<String> queryParams = new ArrayList<>(params.size());
        for(Map.Entry<String, String> entry : params.entrySet()) {
            // Both key and value are percent-encoded, and pairs follow the map's iteration order.
            queryParams.add(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
        }
        String query = TextUtils.join("&", queryParams);
        return baseUrl + "?" + query;
    }

    /**
     * 对比两个版本号大小。
     * 大于零则 v1 大。 0 则相等，小于零 v2 大
     * @param version1
     * @param version2
     * @return
     */
    public static int v1VSv2(@NonNull String version1, @NonNull String version2) {
        // If either string is empty, the comparison is purely lexical, so "" against "1.0" is
        // negative.
        if (version1.isEmpty() || version2.isEmpty()) {
            return version1.compareToIgnoreCase(version2);
        }
        String[] arrV1 = version1.split("\\.");
        String[] arrV2 = version2.split("\\.");
        int minLen = Math.min(arrV1.length, arrV2.length);
        int v1;
        int v2;
        int i = 0;
        // Shared segments are compared in order, and the first difference is returned, e.g. "1.10"
        // vs "1.9" gives 10 - 9 = 1.
        for (; i < minLen; i++) {
            try {
                v1 = Integer.parseInt(arrV1[i]);
                v2 = Integer.parseInt(arrV2[i]);
            } catch (NumberFormatException e) {
                // Any non-integer segment makes the whole result a case-insensitive string
                // comparison.
                return version1.compareToIgnoreCase(version2);
            }
            v1 -= v2;
            if (v1 != 0) {
                return v1;
            }
        }
        if (arrV1.length == arrV2.length) {
            return 0;
        }
        String[] arrLonger;
        int maxLen;
        if (arrV1.length > arrV2.length) {
            arrLonger = arrV1;
            maxLen = arrV1.length;
        } else {
            arrLonger = arrV2;
            maxLen = arrV2.length;
        }
        // Extra segments of the longer version decide only when non-zero, so "1.0.0" equals "1.0"
        // while "1.0.2" vs "1.0" returns 2.
        for (i = minLen; i < maxLen; i++) {
            try {
                v1 = Integer.parseInt(arrLonger[i]);
                if (v1 == 0) {
                    continue;
                }
                // 较长的是 v2 时取反，保证符号含义一致
                return arrLonger == arrV1 ? v1 : -v1;
            } catch (NumberFormatException e) {
                return version1.compareToIgnoreCase(version2);
            }
        }
        return 0;
    }
}
