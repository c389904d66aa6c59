/*
 * Receives WeChat callback intents and hands them to the WeChat API, which calls back onReq or
 * onResp on this activity. onResp sends login and share results to WeChat. A successful auth
 * passes its code, and a successful share passes "success". Any other outcome logs the error code,
 * then passes an empty code or "fail". Every response, whatever its outcome, closes the activity.
 */
package com.caltedex.lgd.baidu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.veltelio.marketing.share.activity.MWWXHandlerActivity;

import com.bf.prettysdk.WeChat;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends MWWXHandlerActivity  implements IWXAPIEventHandler{

	
	private static final String APPID="YOUR_WECHAT_APP_ID";
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APPID, false);
        api.handleIntent(getIntent(), this);
        
    }

    @Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replaces the stored intent so later getIntent calls see this one instead of the intent
	    // that started the activity.
	    setIntent(intent);
	    api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the activity just closes.
		finish();
	}

        // 发往微信的请求的响应将回调到onResp方法
    @Override
    public void onResp(BaseResp resp) {
    	// Only a successful response of one of the two known kinds returns early. Anything else
    	// falls through to the logging and failure reporting below.
    	if(resp.errCode == BaseResp.ErrCode.ERR_OK)
    	{
        	if(resp instanceof SendAuth.Resp){
        		String code = ((SendAuth.Resp) resp).code; 
        		Log.e("newResponewResp","code :" + code);
        		System.out.println("微信登录后返回的code:" + code);
        		WeChat.ReturnCode(resp.errCode, code);
        		finish();  
        		return;
        	}else if(resp instanceof SendMessageToWX.Resp){
        		Log.e("share return","share to wechat success");
        		WeChat.shareResult(resp.errCode,"success");
        		finish();
        		return;
        	}
    	}
    	
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	Log.e("savedInstaceState","发送成功 ERR_OK");
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	Log.e("savedInstaceState","发送被拒绝 ERR_AUTH_DENIED");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	Log.e("savedInstaceState","发送取消 ERR_USER_CANCEL");
        	break;
        default:
        	Log.e("savedInstaceState","返回");
            break;
        }
        // A failed login reports its error code with an empty string as the code, for example
        // ERR_USER_CANCEL with "".
        if(resp instanceof SendAuth.Resp){
			WeChat.ReturnCode(resp.errCode, "");
		}else if(resp instanceof SendMessageToWX.Resp){
			WeChat.shareResult(resp.errCode, "fail");
		}
        finish();
    }
}
