/*
 * Defines the debug and release API base URLs, with the patch endpoint built on the release one.
 */
package com.dalvano.update;

public class UpdateConstants {

    public static final String BASE_URL_DEBUG = "https://apitest.carapp.example";
    public static final String BASE_URL_RELEASE = "https://api.carapp.example";

    public static final String PATCH = BASE_URL_RELEASE + "/patch";
}
