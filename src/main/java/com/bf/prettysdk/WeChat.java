/*
 * Wraps the WeChat open SDK as a plugin that gives the host framework login, payment, sharing and
 * a jump to an official account. configDeveloperInfo must run first. It stores appid, secret and
 * partnerid in static fields, then creates and registers the shared IWXAPI instance that the
 * login, pay, jump and share-send paths call. Requests are built on the main thread through
 * PluginWrapper, except sharing, which uses a worker thread. Results go out through the static
 * helpers ReturnCode, loginResult, PayReturnCode and shareResult, which post to UserWrapper,
 * PayWrapper or ShareWrapper on the main thread. All state is static, so callbacks report the most
 * recently constructed instance.
 */
package com.bf.prettysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONObject;

public class WeChat implements InterfaceBase, InterfaceUser, PluginListener,InterfaceShare,InterfacePay {
	private static final String LOG_TAG = "WeChat";
	/**
	 * Set by the constructor and passed as the plugin to every wrapper callback; it is static so
	 * the static result helpers can reach it.
	 */
	private static WeChat mWechat = null;
	/**
	 * The constructor casts its argument to Activity, so passing any other Context throws
	 * ClassCastException.
	 */
	private static Activity mContext = null ;
	private static boolean bDebug = false;
	/**
	 * Stays null until the runnable posted by configDeveloperInfo has run on the main thread.
	 */
	private static IWXAPI api = null;
	private static final int THUMB_SIZE = 150;
	private static String appid="";
	private static String appSecret="";
	private static String partnerId="";

	

	
	/**
	 * Logs whatever bDebug is set to, unlike LogD, which stays silent unless debug mode is on.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}
	
	public WeChat(Context context)
	{
		mContext = (Activity) context;
		mWechat = this;
	}

	// 配置 app id
	@Override
	public void configDeveloperInfo(final Hashtable<String, String> devInfo) {
		LogD("configDeveloperInfo invoked " + devInfo.toString());
		// The fields are assigned inside a posted runnable, so they are set only after this method
		// returns; a call made straight after it can still see an empty appid and a null api.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
						
//					    WXAPIFactory 作用是创建一个用于与微信 App 终端交互操作的 api 实例,
					    
						//设置API接口的APP ID;
						appid = devInfo.get("appid");
						LogD("appid:"+appid);
						
						//设置API回调使用的秘钥;
						appSecret = devInfo.get("secret");
						
						//设置API回调使用的partnerid;
						partnerId = devInfo.get("partnerid");
						LogD("partnerId:"+partnerId);
						
						
						api = WXAPIFactory.createWXAPI(mContext, appid,true);
						if(api == null)
						{
							LogD("configDeveloperInfo err api==null ");
							return ;
						}
						
						//当前应用的 app id 到微信向注册,app id 为应用的唯一标识,只有完成注册才能进行操作微信接口.
						boolean breg = api.registerApp(appid);

						// The plugin joins the lifecycle listeners only when registration
						// succeeds; onDestroy removes it again.
						if (breg) {
							LogD("ConfigDeveloperInfo result: " + Boolean.toString(breg));
							PluginWrapper.addListener(mWechat);
						}
						
					
				} catch (Exception e) {
					LogE("Developer info parse error!", e);
				}
			}
		});

	}
	
	//登录,注意：有些用户没有安装微信，需要先判断是否已安装微信
	@Override
	public void pluginLogin(final Hashtable<String, String> info) 
	{
		// The install check is skipped while api is null. When WeChat is missing, -404 goes to the
		// login callback with an empty code, and no request is sent.
		if(api != null)
		{
			if(  !api.isWXAppInstalled() )
			{
				ReturnCode(-404, "");
				return;
			}
		}
		
		LogD("pluginLogin invoked " + info.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// Only the request is sent here; a successful send reports nothing from this
					// method.
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "comeguandan";
					api.sendReq(req);
					
				} catch (Exception e) {
					LogE("Login info parse error!", e);
				}
			}
		});

	}

	/**
	 * Reports a login result whose info holds sdkname and an authorization code, unlike
	 * loginResult, which carries accessToken and openID.
	 */
	public static void ReturnCode(final int errCode, final String code ) 
	{
		final Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("sdkname", "wechat");
		info.put("code", code);
		LogD("wechat return code:" + code);
		
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserWrapper.onLoginResult(mWechat, errCode, info);
			}
		});
	}
	
	// 转发关注公众号
	public void gotoPublicWechat(final String publicId ) 
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
			
				try {
						
						LogD("---------gotoPublicWechat.start Settle----------");
						LogD("gotoPublicWechat id===== " + publicId);
						JumpToBizProfile.Req req = new JumpToBizProfile.Req();
				        req.toUserName = publicId; // 公众号原始 ID
				        req.profileType = 0;
				        req.extMsg = "extMsg"; // 拓展消息
				        api.sendReq(req);

				} catch (Exception e) {
					LogE("Login info parse error!", e);
				}
			}
		});

	}


	@Override
	public void payForProduct(final Hashtable<String, String> productInfo) {
		LogD("payForProduct invoked " + productInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					 Log.d(LOG_TAG, "发起微信支付申请");
             		// The pay request combines the appid and partnerId from configDeveloperInfo
             		// with prepayId, nonceStr, timestamp and sign from productInfo. The key
             		// lookups are case-sensitive, and a missing key leaves that field null.
             		PayReq req = new PayReq();
                    req.appId = appid;
                 		              
	                 
                   
                	req.partnerId = partnerId;
                	req.prepayId= productInfo.get("prepayId");
                	req.nonceStr= productInfo.get("nonceStr");
                	req.packageValue = "Sign=WXPay";
            		req.timeStamp = productInfo.get("timestamp");
                 
            		req.sign = productInfo.get("sign");

            		api.sendReq(req);
            		
            		LogD("appid=" + req.appId );
            		LogD("prepayId=" + req.prepayId );
            		LogD("nonceStr=" + req.nonceStr );
            		LogD("timeStamp=" + req.timeStamp );
            		LogD("sign=" + req.sign);
            		// checkArgs is evaluated after sendReq and only logged, so its outcome does
            		// not decide whether the request goes out.
            		LogD("check args=" + req.checkArgs());
            		
				} catch (Exception e) {
					LogE("Product info parse error!", e);
				}
			}
		});

	}

	/**
	 * Each of the length characters is drawn uniformly from 36 lowercase letters and digits. For
	 * example, length 3 might give "k7a"; a length of 0 or less returns an empty string.
	 */
	public static String getRandomStringByLength(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Posts the pay result to PayWrapper on the main thread.
	 */
	public static void PayReturnCode( final int retValue, final String msg)
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PayWrapper.onPayResult(mWechat, retValue, msg);
				LogD("Wechat payResult : " + retValue + " msg : " + msg);
			}
		});
	}

	
	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}
	
	@Override
	public void onCreate() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
		LogD("----------Wechat.onPause----------");
	}

	/**
	 * Undoes the addListener call made when registration succeeded in configDeveloperInfo.
	 */
	@Override
	public void onDestroy() {
		LogD("----------Wechat destroy----------");
		PluginWrapper.removeListener(mWechat);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public String getPluginVersion() {
		return "1.1.0";
	}
	@Override
	public String getSDKVersion() {
		return null;
	}
	/**
	 * getQuitIntent returns null, and its result is not used here.
	 */
	public void SDKQuit() {
		
		
		getQuitIntent( true);
		 
		
	
	}

	private Intent getQuitIntent(boolean isLandScape) {

		
	
        

		
		
        return null;
    }

	public void UpdatePayInfo(JSONObject info) {
		LogD("UpdatePayInfo invoked! Info : " + info.toString());
	}
//////////////////////////////////////// InterfaceUser ///////////////////////////////  
	@Override
	public boolean isLoggedIn() {
		
		return false;
	}
	@Override
	public void logout() {
		
	}
	
	/**
	 * Reports support through the login callback with code 2. It passes "1" as token and openID
	 * when WeChat is installed and supports the API, and "2" for both otherwise. When api is null
	 * nothing is reported.
	 */
	public void isSupported()
	{
		LogD("wechat judge if suported....");
		if (api != null) {
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
				loginResult( 2, "1", "1");
			}else {
				loginResult( 2, "2", "2");
			}
		} else {
			LogD("wechat : api is null ");
		}
	}
	
	/**
	 * Posts the login result to UserWrapper on the main thread.
	 */
	public static void loginResult( final int retValue, String accessToken, String openID )
	{
		final Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("accessToken", accessToken);
		 LogD("accessToken:" + accessToken);
		info.put("openID", openID);
		LogD("openID:" + openID);
		
    	PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserWrapper.onLoginResult(mWechat, retValue, info);
				LogD("Wechat loginResult : " + retValue + " info : " +  String.valueOf(info));
			}
		});
	}
	
//////////////////////////////////////// InterfaceShare ///////////////////////////////
	@Override
	public void share(final Hashtable<String, String> shareInfo) 
	{
		LogD("WeChat: share " + shareInfo.toString());

		// A fresh API instance is built just for the install check, so this check works even
		// before configDeveloperInfo has run. The message itself is still sent through the shared
		// api.
		final IWXAPI tempApi = WXAPIFactory.createWXAPI(mContext, appid,true);
		if(tempApi == null)
		{
			LogD("share: err tempApi==null ");
			return ;
		}

		if( !tempApi.isWXAppInstalled() )
		{
			LogD("WeChat no inStall ");
			// This result is reported directly on the caller's thread, unlike shareResult, which
			// posts to the main thread.
			ShareWrapper.onShareResult(mWechat, 1, "没有安装微信" );
			return;
		}

        
		// A worker thread, since a picture given as a web link is downloaded on the way.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// Only word, pic and url do anything. Any other type reports no result; a
					// missing type throws inside the try and is reported as a failure.
					String str_type = shareInfo.get("type");  // word, pic, url
					LogD("---------wechatShare.start Settle----------");
			
					if(str_type.equals("word"))
					{
						 shareText(shareInfo);
					}
					else if(str_type.equals("pic") )
					{
						sharePicture(shareInfo);
					}
					else if(str_type.equals("url") )
					{
						shareWebPage(shareInfo);
					}
					
				} catch (Exception e) {
					LogE("Login info parse error!", e);
					shareResult(1, "fail");
				}
			}
		}).start();
	}

	
	private void shareText(final Hashtable<String, String> cpInfo) 
	{
		LogD("WeChat: shareText " + cpInfo.toString());
		String str_text =cpInfo.get("text");
		// scene is parsed with Integer.valueOf further down, for example "1" becomes 1. A missing
		// or non-numeric scene throws, which reaches share's catch and is reported as "fail".
		String str_totype =cpInfo.get("scene");   // WXSceneSession 0 WXSceneTimeline 1 WXSceneFavorite 2

		WXTextObject textObj = new WXTextObject();
		textObj.text = str_text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = str_text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = Integer.valueOf(str_totype);

		api.sendReq(req);
	}

	private void sharePicture(final Hashtable<String, String> cpInfo) 
	{
		LogD("WeChat: sharePicture " + cpInfo.toString());
		String str_path =cpInfo.get("imageUrl"); 
		String str_totype =cpInfo.get("scene");   // WXSceneSession 0 WXSceneTimeline 1 WXSceneFavorite 2

		try {
			Bitmap bmp = null;

			// Any path containing "http" is downloaded, which covers https too; any other path is
			// decoded as a local file. If decoding yields null, a later step throws, and that is
			// caught and reported as "fail".
			if (str_path.contains("http") || str_path.contains("https")) {
				bmp = getBitBitmap(str_path);
			} else {
				bmp = BitmapFactory.decodeFile(str_path);
			}
			
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The full bitmap is recycled right after the thumbnail is made, so nothing after this
			// line may read bmp.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = Integer.valueOf(str_totype);
		
			api.sendReq(req);
		} catch (Exception e) {
			LogE("createPackageContext error!", e);
			shareResult(1, "fail");
		}
	}

	private void shareWebPage(final Hashtable<String, String> cpInfo) 
	{
		LogD("WeChat: shareWebPage " + cpInfo.toString());
		String str_title =cpInfo.get("title"); 
		String str_url =cpInfo.get("url");  
		String str_path =cpInfo.get("imageUrl"); 
		String str_totype =cpInfo.get("scene"); 
		String str_txt =cpInfo.get("text"); 
		
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = str_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = str_txt;

		// The title falls back to the text when the title is null or empty.
		if (str_title != null && str_title.length() > 0) {
			msg.title = str_title;
		}else {
			msg.title = str_txt;
		}
		
		try {
			
			Bitmap bmp = null;
			if (str_path == null) {
				// Without an image link the page is shared without a thumbnail.
			} else if (str_path.contains("http") || str_path.contains("https")) {
				bmp = getBitBitmap(str_path);
			} else {
				// An imageUrl that is not a link is treated as a package name, and the thumbnail
				// comes from the asset file share.png in that package.
				Context myContext = mContext.createPackageContext(str_path, Context.CONTEXT_IGNORE_SECURITY); // 获取插件的assets
				InputStream in = myContext.getResources().getAssets().open("share.png");
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			}

			
			// A download that returns null leaves the message without a thumbnail instead of
			// failing the share.
			if(bmp != null)
			{
				// The thumbnail is scaled to 150x150 like a picture's, and freed once encoded.
				msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true), true); // 设置缩略图
			}
			

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = Integer.valueOf(str_totype);
			
		
			api.sendReq(req);
		} catch (Exception e) {
			LogE("createPackageContext error!", e);
			shareResult(1, "fail");
		}
	}
	
	/**
	 * Network I/O runs on the caller's thread, which is why share uses a worker thread. Any
	 * exception is logged and swallowed, so the caller gets null on failure.
	 */
	public Bitmap getBitBitmap(String urlPath)
    {
            Bitmap map = null;
            try {
                    URL url = new URL(urlPath);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream in = conn.getInputStream();

                    map = BitmapFactory.decodeStream(in);
                    in.close();

            } catch (Exception e) {
                    LogE("getBitBitmap error!", e);
            }
            return map;
    }
	
	/**
	 * Posts the share result to ShareWrapper on the main thread.
	 */
	public static void shareResult( final int retValue, final String msg)
	{ 
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ShareWrapper.onShareResult(mWechat, retValue,  msg);
				LogD("Wechat shareResult : " + retValue + " msg : " + msg);
			}
		});
	}

	// 将bmp编码为JPEG字节数组
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) 
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The bitmap is encoded as JPEG at quality 100 before any recycling, so the bytes are
		// captured first. When needRecycle is true, the caller must not use bmp afterwards.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		// The array is taken before close, which cannot affect the bytes already written.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
