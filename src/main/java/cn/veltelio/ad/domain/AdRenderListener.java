package cn.veltelio.ad.domain;

import org.json.JSONObject;

/**
 * Hears a third-party ad: {k, act, img, url, title}, or why it could not be had.
 */
public interface AdRenderListener {
    void onRenderSuccess(JSONObject ad);

    void onRenderFailed(String msg);
}
