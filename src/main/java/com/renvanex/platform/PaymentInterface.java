package com.renvanex.platform;

import android.app.Activity;

import com.renvanex.platform.executor.PaymentExecutor;

import java.util.Hashtable;
import java.util.Map;

/**
 * The platform's payment. The one instance is the PaymentExecutor; PlatformSdk.init gives it the
 * activity and the listener.
 */
public abstract class PaymentInterface {
	private static PaymentInterface instance;
	public Activity activity;
	PlatformSdkListener listener;

	public static PaymentInterface getInstance() {
		if (instance == null) {
			instance = new PaymentExecutor();
		}
		return instance;
	}

	public void payForProduct(Hashtable<String, String> payInfo) {
		thirdPay(payInfo, listener);
	}

	public abstract void thirdPay(Map<String, String> orders, PlatformSdkListener listener);

	public abstract Object getExt();
}
