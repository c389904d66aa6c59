/*
 * A plug-in that shares content described by string key-value pairs.
 */
package com.bf.prettysdk;

import java.util.Hashtable;

public interface InterfaceShare {
	void share(Hashtable<String, String> shareInfo);
}
