package com.renvanex.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvanex.platform.executor.AppConfig;

/**
 * Entry of the platform SDK: init hands the activity and the listener to the user and payment
 * interfaces and reports 100, or 101 when it cannot.
 */
public class PlatformSdk {
	private static PlatformSdk instance = new PlatformSdk();
	private static PlatformSdkListener sdkListener;
	private Activity activity;

	public static PlatformSdk getInstance() {
		return instance;
	}

	public static void setListener(PlatformSdkListener listener) {
		sdkListener = listener;
	}

	public void init(Activity act) {
		if (act == null || sdkListener == null) {
			Log.e("PlatformSdk", "init needs an activity and a listener");
			if (sdkListener != null) {
				sdkListener.onCallBack(101, "初始化失败");
			}
			return;
		}
		activity = act;
		UserInterface.getInstance().activity = act;
		UserInterface.getInstance().listener = sdkListener;
		PaymentInterface.getInstance().activity = act;
		PaymentInterface.getInstance().listener = sdkListener;
		sdkListener.onCallBack(100, "初始化成功");
	}

	/**
	 * Runs r at once on the UI thread, else posts it there.
	 */
	public static void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public String getPlatformName() {
		return AppConfig.getSetting(activity, "platform_name");
	}

	public String getPlatformId() {
		return AppConfig.getSetting(activity, "platform_id");
	}
}
