/*
 * Passes plugin login results to native code. onLoginResult queues a call on the GL thread that
 * sends the plugin's class name with slashes, the result code and the info map.
 */
package com.bf.prettysdk;

import java.util.Hashtable;

public class UserWrapper {
    public final static int LOGINRESULT_SUCCESS = 0;
    public final static int LOGINRESULT_FAIL = 1;
    public final static int LOGINRESULT_CANCEL = 2;	
	
    private static native void nativeOnLoginResult(String className, int ret, Hashtable<String, String> usrInfo);
    
    public static void onLoginResult(final InterfaceUser obj, final int ret, final Hashtable<String, String> info){
    	PluginWrapper.runOnGLThread(new Runnable(){
			@Override
			public void run() {
	    		// For example, com.bf.prettysdk.Baidu becomes com/bf/prettysdk/Baidu.
	    		String name = obj.getClass().getName().replace('.', '/');
	    		nativeOnLoginResult(name, ret, info);				
			}    		
    	});
    }
    
}
