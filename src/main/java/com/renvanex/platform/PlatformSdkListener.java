package com.renvanex.platform;

/**
 * Receives every result of the platform SDK as a numeric code and a message.
 */
public interface PlatformSdkListener {
	void onCallBack(int code, String msg);
}
