package com.bf.prettysdk;

import android.content.Intent;

/**
 * The activity's lifecycle, which PluginWrapper hands to each plug-in that added itself.
 */
public interface PluginListener {
	void onCreate();

	void onResume();

	void onPause();

	void onDestroy();

	void onNewIntent(Intent intent);

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
