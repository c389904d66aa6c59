/*
 * Relays an SDK initialization result code to native code: onInitResult logs it, then runs the
 * native callback on the UI thread through PlatformSdk.
 */
package com.renvanex.JNI;

import android.util.Log;

import com.renvanex.platform.PlatformSdk;

public class BaseWrapper {
	public static final int INITRESULT_SUCCESS = 0;
	public static final int INITRESULT_FAIL = 1;
	
	public BaseWrapper() {

	}

	public static void onInitResult(final int ret) {
		Log.d("onInitResult", "ret: "+ ret);
		PlatformSdk.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeOnInitResult(ret);
			}

		});

	}

	public static native void nativeOnInitResult(int ret);

}
