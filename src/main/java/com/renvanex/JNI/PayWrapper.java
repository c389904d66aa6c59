/*
 * Forwards a payment result code and its message text to native code: onPayResult logs both, then
 * invokes the native callback from a Runnable run through PlatformSdk.runOnUiThread.
 */
package com.renvanex.JNI;

import android.util.Log;

import com.renvanex.platform.PlatformSdk;

public class PayWrapper {
	public static final int PAYRESULT_SUCCESS = 0;
	public static final int PAYRESULT_FAIL = 1;
	public static final int PAYRESULT_CANCEL = 2;
	public static final int PAYRESULT_TIMEOUT = 3;

	public PayWrapper() {

	}

	public static void onPayResult(final int ret, final String msg) {
		Log.d("onPayResult", "ret: "+ ret +" msg; " + msg);
		PlatformSdk.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPayResult(ret, msg);
			}

		});

	}

	private static native void nativeOnPayResult(int ret, String msg);

}
