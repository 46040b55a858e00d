/*
 * Stand-in for React Native's ReactApplication: React Native is the host that loads the app's
 * native modules, and its bridge can't run on the JVM. Only what this project calls.
 */
package com.facebook.react;

/**
 * An application that hands React Native its host.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
