/*
 * Wraps one dynamic from the server's answer and reads out its key, image URL and link URL; each
 * getter returns whatever the wrapped object holds, null included.
 */
package cn.veltelio.marketing.dynamic.domain;

/**
 * A dynamic as a view shows it.
 */
public class MWDynamicData {
    private final DynamicResponse.Dynamic dynamic;

    public MWDynamicData(DynamicResponse.Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public String getWindowKey() {
        return dynamic.k;
    }

    public String getImageUrl() {
        return dynamic.img;
    }

    public String getLinkUrl() {
        return dynamic.url;
    }
}
