/*
 * Builds an ad request from stored marketing data and an action URL. Each render call fills a new
 * AdAPIObject with the key, the action URL and the record's au and body fields. It then hands that
 * object and the record's mp part to AdApiLoader.load, which reports back through the listener.
 */
package cn.veltelio.ad.render;

import cn.veltelio.ad.api.AdApiLoader;
import cn.veltelio.ad.domain.AdAPIObject;
import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.common.domain.response.MarketingThird;
import cn.veltelio.common.domain.response.MarketingThirdMp;

public class AdLauncher implements AdRenderer {

    private MarketingThird marketingData;
    private String actionUrl;
    private AdAPIObject adObject;

    public AdLauncher(MarketingThird marketingData, String actionUrl) {
        this.marketingData = marketingData;
        this.actionUrl = actionUrl;
    }

    @Override
    public void render(String key,AdRenderListener adRenderListener) {
        // A null listener skips the whole render, so nothing is built or loaded.
        if (adRenderListener != null) {
            //获取mp数据
            MarketingThirdMp mp = marketingData.mp;
            // adObject is replaced on every call, so it only holds the latest request.
            adObject = new AdAPIObject();
            adObject.k = key;
            adObject.act = actionUrl;
            adObject.adUrl = marketingData.au;
            adObject.body = marketingData.body;
            AdApiLoader.load(adObject, mp, adRenderListener);
        }
    }
}
