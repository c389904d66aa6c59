package com.renvanex.platform;

import android.app.Activity;
import android.util.Log;

import com.renvanex.platform.executor.UserExecutor;

/**
 * The platform's user functions. The one instance is the UserExecutor; PlatformSdk.init gives it
 * the activity and the listener.
 */
public abstract class UserInterface {
	private static UserInterface instance;
	public Activity activity;
	public PlatformSdkListener listener;
	public boolean logined;

	public static UserInterface getInstance() {
		if (instance == null) {
			instance = new UserExecutor();
		}
		return instance;
	}

	public void login() {
		thirdLogin(listener);
	}

	public abstract void thirdLogin(PlatformSdkListener listener);

	public abstract String getUserId();

	/** The logged-in user's id, "" when nobody is logged in. */
	public String getPid() {
		return logined && getUserId() != null ? getUserId() : "";
	}

	public boolean isSupportFunction(String funName) {
		return false;
	}

	public void callFunction(String funName) {
		Log.d("UserInterface", "callFunction " + funName);
	}

	public void callFunction(String funName, String[] data) {
		Log.d("UserInterface", "callFunction " + funName + " with " + (data == null ? 0 : data.length) + " params");
	}

	public void release() {
		logined = false;
	}
}
