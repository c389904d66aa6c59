/*
 * Hears the outcome of a dynamic request: its data, or a failure message.
 */
package cn.veltelio.marketing.dynamic;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

public interface MWDynamicCallback {
    void success(MWDynamicData data);

    void failed(String msg);
}
