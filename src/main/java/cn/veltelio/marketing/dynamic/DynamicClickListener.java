/*
 * Opens the dynamic's link URL with an ACTION_VIEW intent, using the context of the view that was
 * clicked.
 */
package cn.veltelio.marketing.dynamic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.veltelio.common.log.MWLog;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

/**
 * A click on a dynamic opens its link.
 */
final class DynamicClickListener implements View.OnClickListener {
    private final MWDynamicView view;
    private final MWDynamicData data;

    DynamicClickListener(MWDynamicView view, MWDynamicData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLinkUrl()));
        // Needed to start an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can handle the link, the click is only logged and does not crash.
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MWLog.error("no app opens " + data.getLinkUrl());
        }
    }
}
