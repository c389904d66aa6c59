package com.tencent.mm.sdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK (not part of this project): a payment.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return PayResp.TYPE;
    }

    /** Every field is needed. */
    @Override
    public boolean checkArgs() {
        for (String value : new String[] { appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign }) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
