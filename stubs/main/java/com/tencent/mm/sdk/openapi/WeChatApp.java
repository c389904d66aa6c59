package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat app itself (not on the host): it keeps the requests it receives, and
 * builds the intent with which WeChat answers them by opening the app's entry activity.
 */
public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    private static final String TYPE = "wx_type";
    private static final String ERR_CODE = "wx_err_code";
    private static final String AUTH_CODE = "wx_auth_code";
    public static final List<BaseReq> received = new ArrayList<BaseReq>();

    /**
     * Unlike the real SDK, which hands a request to the WeChat app, a request here is only
     * appended to this list and never leaves the process.
     */
    static synchronized void receive(BaseReq req) {
        received.add(req);
    }

    /** The intent that opens entryActivity with resp. */
    public static Intent answer(Context context, Class<? extends Activity> entryActivity, BaseResp resp) {
        Intent intent = new Intent(context, entryActivity);
        intent.putExtra(TYPE, resp.getType());
        intent.putExtra(ERR_CODE, resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra(AUTH_CODE, ((SendAuth.Resp) resp).code);
        }
        return intent;
    }

    static BaseResp readAnswer(Intent intent) {
        if (intent == null || !intent.hasExtra(TYPE)) {
            return null;
        }
        BaseResp resp;
        switch (intent.getIntExtra(TYPE, 0)) {
        case SendAuth.TYPE:
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(AUTH_CODE);
            resp = auth;
            break;
        case SendMessageToWX.TYPE:
            resp = new SendMessageToWX.Resp();
            break;
        case PayResp.TYPE:
            resp = new PayResp();
            break;
        default:
            return null;
        }
        resp.errCode = intent.getIntExtra(ERR_CODE, 0);
        return resp;
    }
}
