/*
 * What every plug-in offers: developer settings, a debug mode, and its SDK and plug-in versions.
 */
package com.bf.prettysdk;

import java.util.Hashtable;

public interface InterfaceBase {
	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();
}
