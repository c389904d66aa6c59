/*
 * Receives the outcome of one HTTP request: the response text, or an error code with a message.
 */
package com.renvanex.platform.action;

public interface HttpListener {
	void onComplete(String response);

	void onError(int errorCode, String msg);
}
