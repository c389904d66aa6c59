/*
 * Fetches one third-party ad and turns the answer into the {k, act, img, url, title} object an
 * AdRenderListener receives. load builds a JsonObjectHttpRequest, attaches the ad's body when it
 * has one, and queues the request on the RequestManager. On the UI thread, read then walks the
 * answer along each path of the MarketingThirdMp.
 */
package cn.veltelio.ad.api;

import android.text.TextUtils;

import cn.veltelio.MWConfiguration;
import cn.veltelio.ad.domain.AdAPIObject;
import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.common.domain.response.MarketingThirdMp;
import cn.veltelio.common.http.JsonObjectHttpRequest;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.RequestManager;
import cn.veltelio.common.http.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an ad from a third party and reads it out of the answer through the mapping.
 */
public class AdApiLoader {

    /**
     * The listener hears exactly once: a success, a missing mapping path, a failed request, or a
     * body that is not JSON.
     */
    public static void load(final AdAPIObject ad, final MarketingThirdMp mp, final AdRenderListener listener) {
        // An empty or null body makes a GET; a body such as {"n":1} makes a POST of that object.
        Request<JSONObject> request = new JsonObjectHttpRequest(
                TextUtils.isEmpty(ad.body) ? Request.HttpMethod.GET : Request.HttpMethod.POST, ad.adUrl,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject answer) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("k", ad.k);
                            result.put("act", ad.act);
                            // An empty path gives null, and putting null removes the key, so the
                            // result then lacks that field instead of holding null.
                            result.put("img", read(answer, mp.img));
                            result.put("url", read(answer, mp.url));
                            result.put("title", read(answer, mp.title));
                        } catch (JSONException | NumberFormatException e) {
                            // The message ends with the missing path, the JSON error text, or the
                            // number error from a non-numeric array index.
                            listener.onRenderFailed("the ad's answer has no " + e.getMessage());
                            return;
                        }
                        listener.onRenderSuccess(result);
                    }

                    @Override
                    public void onError(Exception exception) {
                        // String.valueOf also copes with a null exception.
                        listener.onRenderFailed(String.valueOf(exception));
                    }
                });
        // The body is parsed after the request is built but before it is queued, so a bad body
        // fails the ad without any network call. That failure reaches the listener on the caller's
        // thread, not the UI thread.
        try {
            if (!TextUtils.isEmpty(ad.body)) {
                request.setJsonBody(new JSONObject(ad.body));
            }
        } catch (JSONException e) {
            listener.onRenderFailed("the ad's body is not JSON");
            return;
        }
        RequestManager.getInstance(MWConfiguration.getContext()).addRequest(request);
    }

    /** An empty path reads as null; a path that is not in the answer fails the ad. */
    private static Object read(JSONObject answer, String path) throws JSONException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Object value = answer;
        // Each dot-separated part steps one level down: "ads.0.image" reads answer.ads, then its
        // element 0, then that object's image.
        for (String part : path.split("\\.")) {
            if (value instanceof JSONObject) {
                // A key that is not in the object throws JSONException.
                value = ((JSONObject) value).get(part);
            } else if (value instanceof JSONArray) {
                // A part that is not a number throws NumberFormatException; an index out of range
                // throws JSONException.
                value = ((JSONArray) value).get(Integer.parseInt(part));
            } else {
                // Reached when a path goes on past a plain value, e.g. "title.x" when title is
                // text.
                throw new JSONException(path);
            }
        }
        return value;
    }
}
