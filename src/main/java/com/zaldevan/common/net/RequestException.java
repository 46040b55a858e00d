/*
 * Checked exception that carries only a message string about a request.
 */
package com.zaldevan.common.net;

/**
 * 网络请求异常
 *
 */
public class RequestException extends Exception {

	public RequestException(String s) {
		super(s);
	}
}
