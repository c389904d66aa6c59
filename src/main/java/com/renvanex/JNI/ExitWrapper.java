/*
 * Relays an exit result code to native code: onExitResult logs the code, then posts the native
 * callback to run on the UI thread through PlatformSdk.
 */
package com.renvanex.JNI;

import android.util.Log;

import com.renvanex.platform.PlatformSdk;

public class ExitWrapper {
	public static final int EXITRESULT__SUCCESS = 0;
	public static final int EXITRESULT__FAIL = 1;
	public static final int EXITRESULT__CANCEL = 2;

	public ExitWrapper() {

	}

	public static void onExitResult(final int code) {
		Log.d("onExitResult", "code: "+ code);
		PlatformSdk.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeOnExitResult(code);
			}

		});

	}

	private static native void nativeOnExitResult(int code);

}
