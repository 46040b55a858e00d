/*
 * Abstract provider that a subclass implements to supply the UA string.
 */
package com.zaldevan.common.config;

public abstract class AbstractUaConfigProvider {
    public abstract String getUA();
}
