/*
 * Bridges native code and the platform SDK in both directions. Requests from native code, mostly
 * through invokeMethod, run SDK work on the main thread, and the SDK answers through onCallBack
 * with integer codes. Each answer goes to native code raw, as JSON on the GL thread, and then by
 * code to BaseWrapper, UserWrapper, PayWrapper or ExitWrapper. init must come first to set the
 * activity and the handler, and the initing and inited flags stop a second SDK init.
 */
package com.renvanex.JNI;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.platform.UserInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeManager implements PlatformSdkListener {
	//单例模式
	private static NativeManager instance = new NativeManager();
	//OpenGL实例
    protected static GLSurfaceView sGLSurfaceView = null;
	//全局Activity
    private static Activity activity;
    /**
     * Bound to the looper of the thread that calls init, so runOnMainThread reaches the main
     * thread only if init runs there.
     */
    private static Handler sMainThreadHandler = null;
    /**
     * initing covers the time from starting SDK init to its 100 or 101 callback; once 100 arrives,
     * inited makes later initSdk calls replay success instead of initializing again.
     */
    private static boolean initing;
    private static boolean inited;
	
	public NativeManager() {
	}  

	/**
	 * Unlike initSdk(), this runs SDK init inline on the calling thread, so its exceptions can be
	 * caught here.
	 */
	public static void init(Activity act) {
    	activity = act;
    	if( sMainThreadHandler == null ) {
    		sMainThreadHandler = new Handler();
    	}
        try {
			initSdk(false);
		} catch (Exception e) {
			e.printStackTrace();
			// Reported as a failed init, which also clears the pending flag.
			instance.onCallBack(101, e.getMessage());
		}
    }
	
    public static void setGLSurfaceView(GLSurfaceView value) {
    	sGLSurfaceView = value;
    }
    
    public static void initSdk() {
    	initSdk(true);
    }
    
	//初始化sdk
    public static void initSdk(boolean onUiThread) {
    	// While an init is pending, repeated calls do nothing and wait for that init's callback.
    	if (!initing) {
    		if (inited) {
    			// Native code gets code 100 directly, and BaseWrapper is not notified again.
    			platformOnCallBack(100, "");
    		} else {
    			initing = true;
    			PlatformSdk.setListener(instance);
    			if (onUiThread) {
        			runOnMainThread(new Runnable() {
        				@Override
        				public void run() {
        					PlatformSdk.getInstance().init(activity);
        				}
        			});
    			} else {
    				PlatformSdk.getInstance().init(activity);
    			}

    		}
    	}
    }

	//sdk回调
	@Override
	public void onCallBack(int code, String msg) {
		try {
			
			// Parsing only checks that msg is JSON. If it is, each ':null' is replaced, so
			// {"a":null} becomes {"a":""}. Text that fails to parse lands in the catch and is
			// wrapped as {"msg":...}, with null stored as empty.
			new JSONObject(msg);
			msg = msg.replaceAll(":null", ":\"\"");
			platformOnCallBack(code, msg);		
		} catch (Exception e) {			
			JSONObject jsonMsg = new JSONObject();
			try {
				jsonMsg.put("msg", msg==null?"":msg);
			} catch (JSONException e1) {
				Log.e("NativeManager", "回调参数传递出错!!!");
			}
			platformOnCallBack(code, jsonMsg.toString());		
		}
		
		// The switch uses msg after the replacement, or the raw text when it was not JSON, and
		// never the wrapped form. Native code therefore hears each listed code twice: once raw
		// above and once typed below.
		switch(code) {
			case 100: {//初始化成功
				initing = false;
				inited = true;
				BaseWrapper.onInitResult(BaseWrapper.INITRESULT_SUCCESS);
				break;
			}
			case 101: {//初始化失败
				initing = false;
				inited = false;
				BaseWrapper.onInitResult(BaseWrapper.INITRESULT_FAIL);
				break;
			}
			case 102: {//登陆成功
				String session = "";
				try {
					// A missing session key, or a msg that is not JSON, leaves the token empty.
					session = new JSONObject(msg).optString("session");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Pair<String, String> pair = Pair.create("token", session);
				UserWrapper.onLoginResult(UserWrapper.LOGINRESULT_SUCCESS, formatArg(pair));
				break;				
			}
			case 103: { //登陆超时                
				UserWrapper.onLoginResult(UserWrapper.LOGINRESULT_TIMEOUT, formatArg(Pair.create("msg", msg)));
				break;
			}
			case 105: { //登陆失败                
				UserWrapper.onLoginResult(UserWrapper.LOGINRESULT_FAIL, formatArg(Pair.create("msg", msg)));
				break;
			}		
			case 106: {//登陆取消
				UserWrapper.onLoginResult(UserWrapper.LOGINRESULT_CANCEL, formatArg(Pair.create("msg", msg)));
				break;
			}
			// Codes 107 and 115 both mean logout success, just as 108 and 116 both mean logout
			// failure.
			case 107: //登出成功   
			case 115: {
				UserWrapper.onLoginResult(UserWrapper.LOGOUTRESULT_SUCCESS, formatArg(Pair.create("msg", msg)));
				break;
			}
			case 108: //登出失败  
			case 116: {
				UserWrapper.onLoginResult(UserWrapper.LOGOUTRESULT_FAIL, formatArg(Pair.create("msg", msg)));
				break;
			}
			// Exit success also finishes the activity and ends the process.
			case 112: { //退出成功         
				ExitWrapper.onExitResult(ExitWrapper.EXITRESULT__SUCCESS);
				activity.finish();
				System.exit(0);  
				android.os.Process.killProcess(android.os.Process.myPid());
				break; 
			}
			case 200: { //支付成功  
				PayWrapper.onPayResult(PayWrapper.PAYRESULT_SUCCESS, msg);
				break;
			}                
			case 201: { //支付失败             
				PayWrapper.onPayResult(PayWrapper.PAYRESULT_FAIL, msg);
				break;
			}
			case 202: { //支付取消                
				PayWrapper.onPayResult(PayWrapper.PAYRESULT_CANCEL, msg);
				break;
			}
			case 203: {
				PayWrapper.onPayResult(PayWrapper.PAYRESULT_TIMEOUT, msg);
				break;
			}
			// Unlisted codes reach native code only as the raw callback.
			default:break;			
		}
		
	}
	
	//将键值对转为参数表
	public static Hashtable<String, String> formatArg(Pair<String, String> pair) {
		// A null value is stored as empty, since Hashtable rejects null values.
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put(pair.first, pair.second == null ? "" : pair.second);
		return table;
	}
	
	public static void pay(final Hashtable<String, String> payInfo) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PaymentInterface.getInstance().payForProduct(payInfo);
			}
		});
	}
	
	public static void login() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserInterface.getInstance().login();
			}
		});
	}
 
    //执行函数
  	@Deprecated
    public static void callFunction(final String functionName) {
    	runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserInterface.getInstance().callFunction(functionName);
			}
    	});
    }
    
    //执行函数
  	@Deprecated
    public static ArrayList<String> callFunction(final String functionName, ArrayList<String> params) {
		// Runs on the caller's thread. After the call the list is refilled from the array, so any
		// values the SDK writes into args come back in the same list object.
		int size = params.size();
        String[] args = new String[size];
        params.toArray(args);
    	UserInterface.getInstance().callFunction(functionName, args);
        params.clear();
        Collections.addAll(params, args);
        return params;
    }
    
    /**
     * Prefers the handler from init, then the activity; if neither is set, the runnable is
     * dropped.
     */
    public static void runOnMainThread(Runnable r){
    	if(sMainThreadHandler != null)
    		sMainThreadHandler.post(r);
    	else if(activity != null)
    		activity.runOnUiThread(r);
    }
    
    /**
     * Without a GL view, the runnable runs at once on the calling thread.
     */
    public static void runOnGLThread(Runnable r){
        if(sGLSurfaceView != null){
        	sGLSurfaceView.queueEvent(r);
        }else {
        	Log.i("NativeManager", "call back invoked on main thread");
        	r.run();
        }
    }
    
    public static boolean isSupportFunction(String functionName) {
    	return UserInterface.getInstance().isSupportFunction(functionName);
    }
    
    /**
     * Returns whether the method was recognized and started. The work is posted, so true does not
     * mean it has finished. canLogout and logout instead return whether the SDK supports the
     * function.
     */
    public static boolean invokeMethod(final String method, final String params) {
    	Log.d("invokeMethod", "method: " + method + " params: " + params);
    	if ("init".equals(method)) {
    		initSdk();
			return true;
		} else if ("login".equals(method)) {
			login();
			return true;
		} else if ("pay".equals(method)) {
			// Each JSON key maps to its value as text, so {"price":10} gives price="10".
			Hashtable<String, String> paramMap = new Hashtable<String, String>();
			parseParams(params, paramMap);
			pay(paramMap);
			return true;
		} else if ("platformInfo".equals(method)) {			
			JSONObject jsonMsg = new JSONObject();
			try {
				jsonMsg.put("platformName", PlatformSdk.getInstance().getPlatformName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The platform name is delivered as raw callback code 117 rather than returned.
			platformOnCallBack(117, jsonMsg.toString());
			return true;
		} else if ("canLogout".equals(method)) {			
		    if (UserInterface.getInstance().isSupportFunction("logout") || UserInterface.getInstance().isSupportFunction("accountSwitch")) {
				return true;
		    }
		    return false;
		} else if ("logout".equals(method)) {
		    // accountSwitch wins when both are supported, and the call runs on the current thread.
		    if (UserInterface.getInstance().isSupportFunction("accountSwitch")) {
				UserInterface.getInstance().callFunction("accountSwitch");
				return true;
		    } else if (UserInterface.getInstance().isSupportFunction("logout")) {
				UserInterface.getInstance().callFunction("logout");
				return true;
		    }
		    return false;
		} else if (UserInterface.getInstance().isSupportFunction(method)) {
			if (!params.isEmpty()) {
	        	// Keys are positions, so {"0":"a","1":"b"} gives ["a","b"].
	        	final String[] args = parseParams(params);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						UserInterface.getInstance().callFunction(method, args);
					}
				});
			} else {  
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						UserInterface.getInstance().callFunction(method);
					}
				});
			}
			return true;
    	}
		return false;
    } 
    
    private static void parseParams(String params, Hashtable<String, String> paramMap) {
    	try {
    		JSONObject jsonParams = new JSONObject(params);
			Iterator<String> it = jsonParams.keys();
			String key = "";
			String value = "";
			while(it.hasNext()) {
				key = it.next();
				value = jsonParams.optString(key);	
				paramMap.put(key, value);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private static String[] parseParams(String params) {
		String[] paramArray = null;
    	try {
    		JSONObject jsonParams = new JSONObject(params);
    		// The array is sized by the key count, so keys must be exactly 0 to n-1. A bad key
    		// throws, is logged, and leaves the array partly filled; params that do not parse give
    		// null.
    		paramArray = new String[jsonParams.length()];
			Iterator<String> it = jsonParams.keys();
			String key = "";
			String value = "";
			while(it.hasNext()) {
				key = it.next();
				value = jsonParams.optString(key);
				paramArray[Integer.parseInt(key)] = value;	
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return paramArray;
    }
	/**
	 * Raw results from onCallBack, initSdk and invokeMethod reach native code here.
	 */
	private static void platformOnCallBack(final int ret, final String msg) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnCallBack(ret, msg);
			}

		});
	}
    public static native void nativeOnCallBack(int ret, String msg);

}
