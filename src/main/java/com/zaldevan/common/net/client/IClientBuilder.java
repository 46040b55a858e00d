/*
 * Generic contract for an object whose build method produces a T.
 */
package com.zaldevan.common.net.client;

public interface IClientBuilder<T> {
	T build();
}
