/*
 * Adapts the Baidu DKPlatform single-player SDK to a plugin framework's base, user, pay and share
 * interfaces. The constructor stores the activity and the instance in statics that every callback
 * and static helper reads. configDeveloperInfo saves the app id and key, starts the SDK's login
 * init and ads init on the main thread, and registers the instance as a plugin listener. Login
 * outcomes arrive in initLogin's callback and go to UserWrapper through ReturnCode. payForProduct
 * opens the pay center, and RechargeCallback maps its status codes to PayWrapper results through
 * PayReturnCode. logout exits through the SDK, then finishes the activity and kills the process.
 */
package com.bf.prettysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.duoku.platform.single.util.SharedUtil;

import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Baidu implements InterfaceBase, InterfaceUser, PluginListener,InterfaceShare,InterfacePay {
    /**
     * Static and set only by the constructor, so every SDK call uses the activity of the most
     * recently constructed instance.
     */
    private static Activity mActivity = null;
    /**
     * Read by the static ReturnCode and PayReturnCode, so it stays null until an instance has been
     * constructed.
     */
    private static Baidu mBaidu = null;
    /**
     * LogD prints only while this is true; setDebugMode leaves it unchanged.
     */
    private static boolean bDebug = true;
    private static final String TAG = "Baidu";
    public static Context mcContext;
    /**
     * Filled by configDeveloperInfo and sent as "appid" with every login result; it is an empty
     * string until then.
     */
    private static String appId="";
    private static String appKey="";
    public static boolean s_bInit = false;
    public static boolean s_bClick = false;

    public Baidu(Context context) {
        // The cast throws ClassCastException when the context is not an Activity.
        mActivity = (Activity) context;
        mBaidu = this;
    }

    public static void SetInit(boolean bInit) {
        s_bInit = bInit;
    }

    public static void SetClick(boolean bClick) {
        s_bClick = bClick;
    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> devInfo) {
        LogD("configDeveloperInfo invoked");
        // The steps are posted to the main thread; an exception at any step is only logged, and
        // the later steps, including adding the listener, are skipped.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {
                    appId = devInfo.get("appID");
                    LogD("appid:" + appId);
                    appKey = devInfo.get("appKey");
                    LogD("appkey:***");
                    LogD("initLogin()");
                    initLogin();
                    LogD("initAds()");
                    initAds();
                    PluginWrapper.addListener(mBaidu);
                } catch (Exception e) {
                    LogD("Developer info parse error!");
                }
            }
        });
    }

    private void initSDK() {
        LogD("初始化init");
        DKPlatform.getInstance().init(
                mActivity,              //activity
                true,
                DKPlatformSettings.SdkMode.SDK_PAY, //设置SDK模式为纯支付模式。
                null,
                null,
                null,
                new IDKSDKCallBack() {         //初始化回调函数

                    @Override
                    public void onResponse(String initResultStr) {
                        try {
                            LogD("sdk init返回的操作状态码");
                            JSONObject jsonRet = new JSONObject(initResultStr);
                            LogD("jsonObject:" + jsonRet);
                            int mFunctionCode = jsonRet.getInt("function_code");
                            LogD("mFunctionCode:" + mFunctionCode);
                            LogD("sdk初始化完成");
                            // Only function code 5001 continues into login and ads init; any other
                            // code stops after logging.
                            if(mFunctionCode == 5001) {
                                LogD("initLogin()");
                                initLogin();
                                LogD("initAds()");
                                initAds();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initLogin() {
        LogD("初始化登录sdk");
        // 初始化百度sdk
        DKPlatform.getInstance().invokeBDInit(mActivity, new IDKSDKCallBack() {

            @Override
            public void onResponse(String initResultStr) {
                try {
                    LogD("初始化登录sdk返回的操作状态码");
                    JSONObject jsonRet = new JSONObject(initResultStr);
                    LogD("jsonObject:" + jsonRet);
                    int mFunctionCode = jsonRet.getInt("function_code");
                    LogD("mFunctionCode:" + mFunctionCode);
                    // optString gives an empty string when bd_uid is absent, so a failed login
                    // still reports an empty tid.
                    String openId = jsonRet.optString("bd_uid");
                    LogD("openId:" + openId);
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Timestamp.toString includes fractional seconds, but parse reads only the
                    // leading yyyy-MM-dd HH:mm:ss part. For example 12:00:00.734 becomes the
                    // millis of 12:00:00.000. If parsing fails, mCreateTime stays 1.
                    String mTimestamp = "" + new Timestamp(System.currentTimeMillis());
                    long mCreateTime = 1;
                    try {
                        mCreateTime = mSimpleDateFormat.parse(mTimestamp).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    LogD("ts:" + mCreateTime);
                    // The token is the MD5 hex of openId, the whole-second timestamp and a fixed
                    // suffix; the same timestamp is sent as reserve on success.
                    String access_token = md5(openId+ mCreateTime + "TOKEN_SALT");
                    LogD("access_token:***");
                    // Codes 7000 and 7007 report success with the token and timestamp; 7001 and
                    // every other code report failure with an empty code and reserve.
                    if(mFunctionCode == 7000) {
                        //登陆成功
                        LogD("登陆成功");
                        ReturnCode(UserWrapper.LOGINRESULT_SUCCESS, openId, access_token, mCreateTime + "");
                    }
                    else if(mFunctionCode == 7001) {
                        //登陆失败
                        LogD("登陆失败");
                        ReturnCode(UserWrapper.LOGINRESULT_FAIL, openId, "", "");

                    }
                    else if(mFunctionCode == 7007) {
                        //快速试玩登陆成功
                        LogD("快速试玩登陆成功");
                        ReturnCode(UserWrapper.LOGINRESULT_SUCCESS, openId, access_token, mCreateTime + "");
                    } else {
                        //快速注册登陆失败
                        LogD("快速注册登陆失败");
                        ReturnCode(UserWrapper.LOGINRESULT_FAIL, openId, "", "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAds() {
        LogD("品宣接口初始化");
        DKPlatform.getInstance().bdgameInit(mActivity, new IDKSDKCallBack() {

            @Override
            public void onResponse(String response) {
                LogD("bggameInit success:" + response);
            }
        });

    }

    private IDKSDKCallBack loginlistener;

    @Override
    public void pluginLogin(final Hashtable<String, String> loginInfo) {
        LogD("pluginLogin invoked " + loginInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // loginType "100" switches account and any other value opens the normal login;
                    // a missing loginType throws on equals, and that is caught and only logged.
                    if(loginInfo.get("loginType").equals("100")) {
                        LogD("点击切换登录");
                        switchLogin();
                    } else {
                        LogD("第一次点击登录按钮");
                        DKPlatform.getInstance().invokeBDLogin(mActivity, loginlistener);
                    }
                } catch (Exception e) {
                    LogD("Login info parse error!");
                }
            }
        });
    }

    /**
     * Hashtable rejects null values, so a null appId or openId throws NullPointerException while
     * the map is being built. The result is posted to the main thread, and UserWrapper then queues
     * the native call on the GL thread.
     */
    public static void ReturnCode(final int errCode, String openId, String accessToken, String ts) {
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("sdkname", "Baidu");
        info.put("appid", appId);
        info.put("tid", openId);
        info.put("code", accessToken);
        info.put("reserve", ts);
        LogD("ReturnCode appid:" + appId + ",tid:" + openId + ",code:***" + ",reserve:" + ts);
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserWrapper.onLoginResult(mBaidu, errCode, info);
            }
        });
    }

    @Override
    public void payForProduct(Hashtable<String, String> productInfo) {
        LogD("payForProduct invoked " + productInfo.toString());
        String orderId = productInfo.get("orderId");
        String price = productInfo.get("price");
        String productName = productInfo.get("productName");
        String productId = productInfo.get("productId");
        LogD("orderId:" + orderId + ",price:" + price + ",productName:" + productName + ",productId:" + productId);
        // The order fields are passed as strings straight from productInfo; a missing key yields
        // null here.
        final GamePropsInfo gamePropsInfo = new GamePropsInfo(orderId, price, productName, productId);
        gamePropsInfo.setThirdPay("qpfangshua");

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {
                    LogD("发起Baidu支付申请");
                    DKPlatform.getInstance().invokePayCenterActivity(mActivity, gamePropsInfo, null, null, null, null, null, RechargeCallback);
                } catch (Exception e) {
                    LogD("Product info parse error!");
                }
            }
        });
    }
    /**
     * Maps the SDK's status codes to plugin results. 3010 gives 0 for success and 3012 gives 2 for
     * a user cancel. 3011, 3013, 3014, 3015 and any other code give 1 for failure.
     */
    IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {

        @Override
        public void onResponse(String payResultStr) {
            LogD("payResultStr:" + payResultStr);
            try {
                JSONObject jsonRet = new JSONObject(payResultStr);
                int mStatusCode = jsonRet.getInt("function_status_code");
                if(mStatusCode == 3010) {
                    LogD("购买成功");
                    PayReturnCode(0, "购买成功");
                }
                else if(mStatusCode == 3015) {
                    LogD("用户透传数据不合法");
                    PayReturnCode(1, "购买失败");
                }
                else if(mStatusCode == 3014) {
                    LogD("玩家关闭支付中心");
                    PayReturnCode(1, "购买失败");
                }
                else if(mStatusCode == 3011) {
                    // For 3011, the Baidu order id, when present, is saved in SharedUtil under
                    // payment_orderid before the failure is reported.
                    if(jsonRet.has("bd_order_id")) {
                        SharedUtil mSharedUtil = SharedUtil.getInstance(mActivity);
                        String  orderId = jsonRet.getString("bd_order_id");
                        mSharedUtil.saveString("payment_orderid", orderId);
                    }
                    LogD("购买失败");
                    PayReturnCode(1, "购买失败");
                }
                else if(mStatusCode == 3013) {
                    LogD("购买出现异常");
                    PayReturnCode(1, "购买出现异常");
                }
                else if(mStatusCode == 3012) {
                    LogD("玩家取消支付");
                    PayReturnCode(2, "玩家取消支付");
                }
                else {
                    LogD("未知情况");
                    PayReturnCode(1, "未知情况");
                }
            } catch (Exception e) {
                // A malformed result string or a missing status field is only printed, so
                // PayWrapper gets no result at all for that payment.
                e.printStackTrace();
            }
        }
    };

    /**
     * Posted to the main thread; a null mBaidu is passed through unchanged to PayWrapper.
     */
    public static void PayReturnCode(final int retCode, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {


                PayWrapper.onPayResult(mBaidu, retCode, msg);
                LogD("Baidu payResult : " + retCode + " msg : " + msg);
            }
        });
    }

    public void switchLogin() {
        LogD("Baidu switchLogin");
        //重新登陆
        DKPlatform.getInstance().invokeBDChangeAccount(mActivity, loginlistener);
        LogD("重新切换登陆成功");
        // The -606 result is sent right after the change-account call returns and before the new
        // login is started.
        ReturnCode(-606, "", "", "");
        LogD("重新点击登录");
        DKPlatform.getInstance().invokeBDLogin(mActivity, loginlistener);
    }

    @Override
    public void logout() {
        LogD("Baidu logout");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {
                    LogD("调用百度退出");
                    DKPlatform.getInstance().bdgameExit(mActivity, new IDKSDKCallBack() {

                        @Override
                        public void onResponse(String exitResultStr) {
                            LogD("调用非咪咕版本退出");
                            // Whatever the exit response holds, the game ends here.
                            exitGameDirectly();
                        }
                    });

                } catch (Exception e) {
                    LogD("Logout info parse error!");
                }
            }
        });
    }

    private void exitGameDirectly() {
        mActivity.finish();
        // Killing the process ends everything in it, including any pending posted runnables.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public boolean isLoggedIn() {
        // Always false; this class does not track login state.
        return false;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        LogD("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        LogD("onPause");
        // Statistics are paused and resumed alongside the activity lifecycle hooks using the
        // stored activity.
        DKPlatform.getInstance().pauseBaiduMobileStatistic(mActivity); 
    }

    @Override
    public void onResume() {
        LogD("onResume");
        DKPlatform.getInstance().resumeBaiduMobileStatistic(mActivity); 
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 分享接口
     * @param shareInfo
     */
    @Override
    public void share(Hashtable<String, String> shareInfo) {
    }

    /**
     * Returns an empty string when hashing or UTF-8 encoding throws.
     */
    static String md5(String string) {

        String dsignString = "";
        try{MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b=md.digest(string.getBytes("utf-8"));
            dsignString = getMD5String(b);
        }catch(Exception e){
            e.printStackTrace();
        }

        return dsignString;
    }

    /**
     * Writes each byte as two lowercase hex digits. For example, byte -1 becomes 255 after adding
     * 256 and prints "ff". Byte 10 gets a leading zero and prints "0a".
     */
    static String getMD5String(byte[] b) {
        StringBuffer buf = new StringBuffer("");
        for (int offset = 0; offset < b.length; offset++) {
            int i = b[offset];
            if (i < 0) i += 256;

            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }
}
