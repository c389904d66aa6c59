/*
 * A plug-in that logs a user in and out and tells whether one is logged in.
 */
package com.bf.prettysdk;

import java.util.Hashtable;

public interface InterfaceUser {
	void pluginLogin(Hashtable<String, String> loginInfo);

	void logout();

	boolean isLoggedIn();
}
