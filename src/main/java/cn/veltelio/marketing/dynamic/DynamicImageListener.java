/*
 * Receives the dynamic's image from the RequestManager on the UI thread and sets it on the view; a
 * failure is only logged with the dynamic's key.
 */
package cn.veltelio.marketing.dynamic;

import android.graphics.Bitmap;

import cn.veltelio.common.http.ResponseListener;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

/**
 * Puts the loaded image of a dynamic on its view.
 */
final class DynamicImageListener implements ResponseListener<Bitmap> {
    private final MWDynamicView view;
    private final MWDynamicData data;

    DynamicImageListener(MWDynamicView view, MWDynamicData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // Allowed here because the RequestManager calls this listener on the main looper.
        view.setImageBitmap(bitmap);
    }

    @Override
    public void onError(Exception exception) {
        MWLog.error("image of " + data.getWindowKey() + ": " + exception);
    }
}
