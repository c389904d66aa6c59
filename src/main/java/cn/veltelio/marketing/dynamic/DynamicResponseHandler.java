/*
 * Handles the JSON reply to a dynamic-content request made for one key. On a successful reply it
 * parses the body and broadcasts an update. It then stores every returned item in MWDynamicView's
 * shared cache under its k field and passes the item matching its own key to the callback. Every
 * other outcome ends in callback.failed when a callback is set: an unsuccessful reply, missing or
 * empty data, no matching key, an exception while handling, or a transport error.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Intent;
import android.util.Log;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.ResponseListener;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.JsonHelper;
import cn.veltelio.common.util.ListUtil;
import cn.veltelio.common.util.NullUtil;
import cn.veltelio.marketing.dynamic.domain.DynamicResponse;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import java.util.List;

import org.json.JSONObject;

final class DynamicResponseHandler implements ResponseListener<JSONObject> {
    final MWDynamicCallback callback;
    final String dynamicKey;

    DynamicResponseHandler(MWDynamicCallback value, String key) {
        callback = value;
        dynamicKey = key;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (JsonHelper.isSuccess(jsonObject)) {
                DynamicResponse response = JsonHelper.parse(jsonObject, DynamicResponse.class);
                // Stays false unless a matching item is delivered, so a null callback also falls
                // into the failure branch below, where the callback is checked again.
                boolean hasData = false;
                if (NullUtil.isNotNull(response)){
                    if (ListUtil.isNotEmpty(response.getData())){
                        MWConfiguration.getContext().sendBroadcast(new Intent("com.veltelio.dynamic.update.MW_MESSAGE"));
                        List<DynamicResponse.Dynamic> dynamicList = response.getData();
                        // Every item is cached, not only the requested key, so another view bound
                        // to one of these keys is served from the cache by build() without a
                        // request.
                        for (DynamicResponse.Dynamic dynamic : dynamicList) {
                            if (MWDynamicView.cache != null) {
                                MWDynamicView.cache.put(dynamic.k, dynamic);
                            }
                        }
                        if (callback != null){
                            for (DynamicResponse.Dynamic dynamic : dynamicList) {
                                if (dynamic.k.equals(dynamicKey)) {
                                    hasData = true;
                                    callback.success(new MWDynamicData(dynamic));
                                    // Only the first item whose k matches is reported; later items
                                    // with the same key are cached but not passed to the callback.
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!hasData) {
                    // 返回DynamicResponse中缺少数据
                    if (callback != null) {
                        callback.failed("can not find Dynamic in http response !");
                    }
                }
            } else {
                if (callback != null){
                    callback.failed("the response is error");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MWLog.error(e.getMessage());
            if (callback != null){
                callback.failed(e.getMessage());
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        Log.e("marketing","e = "+ exception.getMessage());
        if (callback != null){
            callback.failed(exception.getMessage());
        }
    }
}
