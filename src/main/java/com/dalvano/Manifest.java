/*
 * Holds the permission name string constant, grouped under a nested permission class.
 */
package com.dalvano;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.dalvano.permission.MIPUSH_RECEIVE";
    }
}
