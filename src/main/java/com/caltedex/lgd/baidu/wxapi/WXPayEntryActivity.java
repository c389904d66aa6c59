/*
 * Receives WeChat payment result intents and reports each outcome through WeChat.PayReturnCode.
 * onCreate and onNewIntent pass the current intent to the API, which calls onResp. For a response
 * of type 5, the error code is reported with "success" or "fail". The code is then logged by case
 * and the activity closes.
 */
package com.caltedex.lgd.baidu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bf.prettysdk.WeChat;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String APPID="YOUR_WECHAT_APP_ID";
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("pay resister","pay to wechat resister");
		api = WXAPIFactory.createWXAPI(this, APPID,false);
	    api.handleIntent(getIntent(), this);
		api.registerApp(APPID);
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Stores the new intent so that getIntent returns it rather than the launching intent.
	    setIntent(intent);
	    api.handleIntent(intent, this);
	}



			/**
			 * Requests are ignored and, unlike responses, leave the activity open.
			 */
			@Override
			public void onReq(BaseReq req) {
			}

	        // 支付结果回调到onResp方法
			@Override
			public void onResp(BaseResp resp) {
				Log.e("onPayFinish","code :"+resp.errCode);
				// 5: 微信支付
				if(resp.getType() == 5){
					// Any code other than ERR_OK, including a user cancel, is reported as "fail".
					String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail";
					WeChat.PayReturnCode(resp.errCode,result);
					Log.e("fanhui",result);
				}
		        switch (resp.errCode) {
		        case BaseResp.ErrCode.ERR_OK:
		        	Log.e("savedInstaceState","支付成功 ERR_OK");
		            break;
		        case BaseResp.ErrCode.ERR_AUTH_DENIED:
		        	Log.e("savedInstaceState","支付被拒绝 ERR_AUTH_DENIED");
		            break;
		        case BaseResp.ErrCode.ERR_USER_CANCEL:
		        	Log.e("savedInstaceState","支付取消 ERR_USER_CANCEL");
		        	break;
		        default:
		        	Log.e("savedInstaceState","返回");
		            break;
		        }
		        // Closes after every response, including types other than 5, which are only
		        // logged.
		        finish();
			}

}
