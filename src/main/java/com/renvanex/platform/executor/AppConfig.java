package com.renvanex.platform.executor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.platform.PaymentInterface;

/**
 * The platform settings of the app, from the meta-data in its manifest.
 */
public class AppConfig {

	public static String getSdkAppId() {
		return getSetting(PaymentInterface.getInstance().activity, "sdk_app_id");
	}

	public static String getChannelId() {
		return getSetting(PaymentInterface.getInstance().activity, "channel_id");
	}

	/** A meta-data value as text ("" when absent); numeric values are read as numbers by Android. */
	public static String getSetting(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
