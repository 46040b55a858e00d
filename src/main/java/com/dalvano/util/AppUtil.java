package com.dalvano.util;

public class AppUtil {

    /** APK mime type. */
    public static final String MIME_APK = "application/vnd.android.package-archive";

}
