/*
 * Renders the ad for a key and reports it to the listener.
 */
package cn.veltelio.ad.render;

import cn.veltelio.ad.domain.AdRenderListener;

public interface AdRenderer {
    void render(String key, AdRenderListener adRenderListener);
}
