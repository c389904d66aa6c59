package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu game SDK (sign-in and billing service, not part of this project). It shows
 * no login or pay screen: what the player does in the next one is set by the caller of
 * {@link #setLoginAnswer} and {@link #setPayAnswer}, for that one only. Unset, a login fails (7001)
 * and a payment is not made (3014, pay centre closed).
 */
public class DKPlatform {
    private static final String TAG = "DKPlatform";
    private static final DKPlatform instance = new DKPlatform();
    private Application application;
    private IDKSDKCallBack loginCallback;
    private int loginCode = 7001;
    private String loginUid = "";
    private int payCode = 3014;
    private String payOrderId;
    private boolean statisticRunning;

    public static DKPlatform getInstance() {
        return instance;
    }

    /** What the player does in the next login screens: 7000 login, 7007 quick play, 7001 failure. */
    public void setLoginAnswer(int functionCode, String bdUid) {
        loginCode = functionCode;
        loginUid = bdUid;
    }

    /** What the pay centre answers next: its status code and, when not null, Baidu's order id. */
    public void setPayAnswer(int statusCode, String bdOrderId) {
        payCode = statusCode;
        payOrderId = bdOrderId;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isStatisticRunning() {
        return statisticRunning;
    }

    public void invokeBDInitApplication(Application app) {
        application = app;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, Object gameCategory,
            Object gameInfo, Object appInfo, IDKSDKCallBack callback) {
        answer(callback, "function_code", 5001, null, null);
    }

    /** Login results go to the callback given here. */
    public void invokeBDInit(Activity activity, IDKSDKCallBack callback) {
        loginCallback = callback;
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "function_code", 0, null, null);
    }

    public void invokeBDLogin(Activity activity, IDKSDKCallBack callback) {
        int code = loginCode;
        loginCode = 7001;
        answer(callback != null ? callback : loginCallback, "function_code", code, "bd_uid",
                code == 7000 || code == 7007 ? loginUid : null);
    }

    public void invokeBDChangeAccount(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "function_code", 0, null, null);
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo info, Object a, Object b, Object c,
            Object d, Object e, IDKSDKCallBack callback) {
        Log.d(TAG, "pay centre: " + info.orderId + " " + info.title + " " + info.price);
        int code = payCode;
        payCode = 3014;
        answer(callback, "function_status_code", code, "bd_order_id", payOrderId);
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        statisticRunning = false;
        answer(callback, "function_code", 0, null, null);
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
        statisticRunning = false;
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
        statisticRunning = true;
    }

    private static void answer(IDKSDKCallBack callback, String codeKey, int code, String key, String value) {
        if (callback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(codeKey, code);
            if (value != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResponse(json.toString());
    }
}
