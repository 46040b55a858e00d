/*
 * Accepts a URL only when it is non-empty, parses as a java.net.URI, names a host, and has a
 * scheme that matches one of the given schemes, ignoring case.
 */
package com.zaldevan.codepush.lib;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 校验 URL：绝对地址，协议在给定范围内，且有主机名
 */
public class UrlValidator {

    private final String[] mSchemes;

    public UrlValidator(String[] schemes) {
        mSchemes = schemes;
    }

    public boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URI uri = new URI(url);
            if (TextUtils.isEmpty(uri.getHost())) {
                return false;
            }
            for (String scheme : mSchemes) {
                // A relative URI has a null scheme, which equalsIgnoreCase rejects, so it falls
                // through to false.
                if (scheme.equalsIgnoreCase(uri.getScheme())) {
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            return false;
        }
        return false;
    }
}
