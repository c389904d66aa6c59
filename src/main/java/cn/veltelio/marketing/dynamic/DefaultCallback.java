package cn.veltelio.marketing.dynamic;

import cn.veltelio.common.log.MWLog;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

/**
 * Shows the dynamic on the view that asked for it.
 */
final class DefaultCallback implements MWDynamicCallback {
    private final MWDynamicView view;

    DefaultCallback(MWDynamicView view) {
        this.view = view;
    }

    @Override
    public void success(MWDynamicData data) {
        view.display(data);
    }

    @Override
    public void failed(String msg) {
        MWLog.error(msg);
    }
}
