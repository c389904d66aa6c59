/*
 * A plug-in that pays for a product described by string key-value pairs.
 */
package com.bf.prettysdk;

import java.util.Hashtable;

public interface InterfacePay {
	void payForProduct(Hashtable<String, String> productInfo);
}
