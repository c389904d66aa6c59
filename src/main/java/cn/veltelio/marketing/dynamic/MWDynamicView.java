/*
 * Shows remote dynamic content for one key in an ImageView, set up through a chained builder.
 * bind() sets the key, map() adds request parameters tagged with that key, and callback()
 * optionally sets a receiver. build() then either serves the item from a static cache shared by
 * all instances or calls update(). update() posts a JSON body of app, device and user fields plus
 * the parameter maps, and DynamicResponseHandler fills the same cache and calls back. display()
 * sets a click handler and loads the item's image at the view's current size.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.JsonObjectHttpRequest;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.RequestManager;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.common.util.AppConfig;
import cn.veltelio.common.util.DeviceInfo;
import cn.veltelio.common.util.ListUtil;
import cn.veltelio.common.util.MWPreferences;
import cn.veltelio.common.util.MemoryCache;
import cn.veltelio.marketing.dynamic.domain.DynamicResponse;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MWDynamicView extends ImageView {

    private String bindKey;
    private MWDynamicCallback dynamicCallback;
    private List<Map> dataList = new ArrayList<>();
    /**
     * Static, so items fetched for one view are reused by any other view bound to the same key.
     */
    static MemoryCache<String, DynamicResponse.Dynamic> cache = new MemoryCache<>(100);

    public MWDynamicView(Context context) {
        super(context);
    }

    public MWDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MWDynamicView bind(String key){
        this.bindKey = key;
        return this;
    }

    /**
     * Needs bind() first because it writes the bound key into the caller's map under "k"; the
     * caller's own map is changed and kept in the list.
     */
    public MWDynamicView map(Map<String,Object> map){
        if (TextUtils.isEmpty(bindKey)) {
            throw new IllegalArgumentException("must call bind() before this");
        }
        map.put("k",bindKey);
        dataList.add(map);
        return this;
    }

    public MWDynamicView callback(MWDynamicCallback dynamicCallback){
        if (dynamicCallback != null) {
            this.dynamicCallback = dynamicCallback;
        }
        return this;
    }

    public MWDynamicView build(){
        // Throws unless a key is bound and at least one map() call has been made.
        if (TextUtils.isEmpty(bindKey) || cache == null || dataList.size() == 0) {
            throw new IllegalArgumentException("bind() and map() must not be called before this");
        }
        // With no caller-supplied callback, a DefaultCallback tied to this view receives the
        // result.
        if (dynamicCallback ==null){
            dynamicCallback = new DefaultCallback(this);
        }

        // A cached item skips the network entirely; this method does no freshness check on it.
        if (cache.get(bindKey) != null) {
            dynamicCallback.success(new MWDynamicData(cache.get(bindKey)));
        } else {
            update(dataList, bindKey,dynamicCallback);
        }
        return this;
    }
    // 将dynamicData 展示在当前view上
    final void display(final MWDynamicData dynamicData) {
        setOnClickListener(new DynamicClickListener(this,dynamicData));
        String url = dynamicData.getImageUrl();
        MWLog.debug("The Url of MWImageView with key:" + dynamicData.getWindowKey() + "is:" + url);
        DynamicImageListener listener = new DynamicImageListener(this,dynamicData);
        // getWidth() and getHeight() are zero before layout, so a call made before the view is
        // measured passes zero sizes to the loader.
        RequestManager.getInstance(getContext().getApplicationContext()).getImageLoader().load(url, listener, getWidth(), getHeight());
    }

    static void update(final List<Map> paramsList, final String key, final MWDynamicCallback callback) {
        // An empty or missing list sends nothing and never calls the callback.
        if (ListUtil.isEmpty(paramsList)) {
            return;
        }
        String url = "https://stats.service.example/marketing/dmw";
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        MWPreferences userInfo = MWPreferences.getInstance();
        try {
            object.put("ak", AppConfig.getAppKey());
            object.put("av", DeviceInfo.getAppVersion(MWConfiguration.getContext()));
            object.put("sv", "4.0.170606");

            for (Map item:paramsList) {
                JSONObject itemObject = new JSONObject(item);
                array.put(itemObject);
            }
            object.put("dmw",array);

            if (!TextUtils.isEmpty(userInfo.getUserId())) {
                object.put("uid", userInfo.getUserId());
            }
            object.put("fp", DeviceInfo.getFingerprint(MWConfiguration.getContext()));
            object.put("d", DeviceInfo.getDeviceId(MWConfiguration.getContext()));
            object.put("os", DeviceInfo.getOs());
            object.put("osv", DeviceInfo.getOsVersion());
            object.put("sr", DeviceInfo.getScreenResolution(MWConfiguration.getContext()));
            object.put("re", userInfo.getReValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectHttpRequest(Request.HttpMethod.POST, url, new DynamicResponseHandler(callback,key));
        request.setJsonBody(object);
        // One-second connect and read timeouts with no retries, so a slow server fails on the
        // first attempt.
        request.setConnectTimeout(1000);
        request.setReadTimeout(1000);
        request.setRetryCount(0);
        RequestManager.getInstance(MWConfiguration.getContext()).addRequest(request);
    }
}
