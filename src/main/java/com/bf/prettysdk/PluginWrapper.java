/*
 * Static hub between the plug-ins and the game. init stores the activity, which decides whether
 * runOnGLThread uses the engine's GL thread or a main-looper handler. The lifecycle methods pass
 * each event to every added PluginListener, looping over a copy of the list so that a listener may
 * add or remove listeners during its own callback.
 */
package com.bf.prettysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the plug-ins to the game's activity: their threads and its lifecycle.
 */
public class PluginWrapper {
	private static Context sContext = null;
	private static Handler sMainThreadHandler = null;
	private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

	public static void init(Context context) {
		sContext = context;
	}

	public static void runOnMainThread(Runnable r) {
		// Created on first use; the main looper makes it post to the UI thread whichever thread
		// calls.
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler(Looper.getMainLooper());
		}
		sMainThreadHandler.post(r);
	}

	/** The engine's GL thread when the game's activity is the engine's, else the main thread. */
	public static void runOnGLThread(Runnable r) {
		// Before init, or with a context that is not the engine's activity, this falls back to the
		// main thread.
		if (sContext instanceof Cocos2dxActivity) {
			((Cocos2dxActivity) sContext).runOnGLThread(r);
		} else {
			runOnMainThread(r);
		}
	}

	public static void addListener(PluginListener listener) {
		// Duplicates, judged by equals, are ignored, so a listener added twice hears each event
		// once.
		if (!sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	public static void removeListener(PluginListener listener) {
		sListeners.remove(listener);
	}

	public static void onResume() {
		for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
			listener.onResume();
		}
	}

	public static void onPause() {
		for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
			listener.onPause();
		}
	}

	public static void onDestroy() {
		for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
			listener.onDestroy();
		}
	}

	public static void onNewIntent(Intent intent) {
		for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
			listener.onNewIntent(intent);
		}
	}

	/** True when a plug-in handled the result. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
			// The non-short-circuit |= calls every listener even after one has handled the result;
			// false, true, false gives true.
			handled |= listener.onActivityResult(requestCode, resultCode, data);
		}
		return handled;
	}
}
