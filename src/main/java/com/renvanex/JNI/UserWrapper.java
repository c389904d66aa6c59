/*
 * Delivers login and logout result codes to native code, together with a one-entry string table of
 * details, logging them and posting the native call through PlatformSdk.runOnUiThread.
 */
package com.renvanex.JNI;

import android.util.Log;

import com.renvanex.platform.PlatformSdk;

import java.util.Hashtable;

public class UserWrapper {

	public static final int LOGINRESULT_SUCCESS = 0;
	public static final int LOGINRESULT_FAIL = 1;
	public static final int LOGINRESULT_CANCEL = 2;
	public static final int LOGINRESULT_TIMEOUT = 3;
	
	/**
	 * Logout codes also travel through onLoginResult from NativeManager, so these values continue
	 * after the login ones.
	 */
	public static final int LOGOUTRESULT_SUCCESS = 4;
	public static final int LOGOUTRESULT_FAIL = 5;

	public static final int ACCOUNTSWITCH_SUCCESS = 6;
	public static final int ACCOUNTSWITCH_FAIL = 7;
	
	public UserWrapper() {

	}

	public static void onLoginResult(final int ret, final Hashtable<String, String> info) {
		Log.d("onLoginResult", "ret: "+ ret + " Hashtable: " + info.toString());
		PlatformSdk.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeOnLoginResult(ret, info);
			}
		});

	}

	private static native void nativeOnLoginResult(int ret, Hashtable<String, String> info);

}
