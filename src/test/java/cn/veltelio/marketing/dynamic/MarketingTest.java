/*
 * Robolectric tests of the marketing module against a local MarketingServer. A dynamic view asks
 * the server for the window bound to its key and shows the returned image. The response handler
 * picks the matching window or reports why it cannot. AdLauncher reads a third-party ad through a
 * mapping of dotted paths. Requests finish off the main thread, so the tests poll with
 * TestHost.waitFor. They find the bodies the server received by index, counting before they act.
 */
package cn.veltelio.marketing.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import cn.veltelio.ad.domain.AdRenderListener;
import cn.veltelio.ad.render.AdLauncher;
import cn.veltelio.common.domain.response.MarketingThird;
import cn.veltelio.common.domain.response.MarketingThirdMp;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import game.TestHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MarketingServer;

@RunWith(RobolectricTestRunner.class)
public class MarketingTest {

    @Test
    public void dynamicViewShowsTheServersImageAndOpensItsLink() throws Exception {
        // The server must be up before the view is built, because build sends its request.
        MarketingServer.start(443);
        Activity activity = TestHost.start().get();
        // Requests already logged are skipped, so the view's own request is the one at index
        // asked.
        int asked = MarketingServer.received().size();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pos", "lobby");
        // bind sets the window key and map the extra parameters; both must come before build, as
        // the second test checks.
        MWDynamicView view = new MWDynamicView(activity).bind("k1").map(params).build();
        // Blocks until the request has gone out and the answer's image has been decoded into the
        // view.
        TestHost.waitFor(() -> view.getDrawable() != null);

        JSONObject sent = MarketingServer.received().get(asked);
        assertEquals("mw-guandan-key", sent.getString("ak"));
        assertEquals("1.0", sent.getString("av"));
        assertEquals("4.0.170606", sent.getString("sv"));
        // dmw holds one entry per view: its map parameters plus k set to the bound key, here
        // pos=lobby and k=k1.
        assertEquals("[{\"pos\":\"lobby\",\"k\":\"k1\"}]", sent.getJSONArray("dmw").toString());
        assertEquals("android", sent.getString("os"));
        // The device fields are checked only for presence, and sr only for an x inside it.
        assertTrue(sent.has("fp") && sent.has("osv") && sent.getString("sr").contains("x") && sent.has("re"));
        // No user is logged in during this test, so the request has no uid field.
        assertFalse(sent.has("uid"));
        // A width of 64 confirms that the view holds the bitmap decoded from the server's image.
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked; loading the window sends MW_MESSAGE.
        assertEquals("com.veltelio.dynamic.update.MW_MESSAGE", broadcasts.get(broadcasts.size() - 1).getAction());

        // A click opens the window's url in an ACTION_VIEW intent; the url ends with the bound key
        // k1.
        view.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/activity/k1", opened.getDataString());

        // A second view with the same key gets its image with no new request. Over the whole test
        // the server count grows by exactly one, so the k1 answer is reused.
        MWDynamicView again = new MWDynamicView(activity).bind("k1").map(new HashMap<String, Object>()).build();
        TestHost.waitFor(() -> again.getDrawable() != null);
        assertEquals(asked + 1, MarketingServer.received().size());
    }

    @Test
    public void responseHandlerReportsTheDynamicOrWhyNotAndBuildChecksItsCalls() throws Exception {
        Activity activity = TestHost.start().get();
        final List<String> results = new ArrayList<String>();
        MWDynamicCallback callback = new MWDynamicCallback() {
            @Override
            public void success(MWDynamicData data) {
                // Records key and image, so the h1 answer is logged as "h1 i1".
                results.add(data.getWindowKey() + " " + data.getImageUrl());
            }

            @Override
            public void failed(String msg) {
                results.add(msg);
            }
        };
        // One window, h1, with image i1 and url u1.
        String answer = "{\"code\":0,\"data\":[{\"k\":\"h1\",\"img\":\"i1\",\"url\":\"u1\"}]}";
        // h1 matches and succeeds. h9 has no entry and empty data has none either, so both fail
        // with the same message. Code 401 fails as an error response.
        new DynamicResponseHandler(callback, "h1").onResponse(new JSONObject(answer));
        new DynamicResponseHandler(callback, "h9").onResponse(new JSONObject(answer));
        new DynamicResponseHandler(callback, "h1").onResponse(new JSONObject("{\"code\":0,\"data\":[]}"));
        new DynamicResponseHandler(callback, "h1").onResponse(new JSONObject("{\"code\":401}"));
        // The list is checked right after build with no wait, so this view's "h1 i1" reaches the
        // callback before build returns.
        new MWDynamicView(activity).bind("h1").map(new HashMap<String, Object>()).callback(callback).build();
        assertEquals(java.util.Arrays.asList("h1 i1", "can not find Dynamic in http response !",
                "can not find Dynamic in http response !", "the response is error", "h1 i1"), results);

        // map without a prior bind throws IllegalArgumentException, and so does build without map.
        assertThrows(IllegalArgumentException.class, () -> new MWDynamicView(activity).map(new HashMap<String, Object>()));
        assertThrows(IllegalArgumentException.class, () -> new MWDynamicView(activity).bind("k1").build());
    }

    @Test
    public void adLauncherReadsTheThirdPartyAdThroughItsMapping() throws Exception {
        // The launcher fetches from the server, so it is started first.
        MarketingServer.start(443);
        TestHost.start();
        // au is where the ad is asked for and body is what goes with the request. mp maps each
        // output field to a dotted path in the server's answer, such as ads.0.image for the image
        // of the first ad.
        MarketingThird third = new MarketingThird();
        third.au = "https://stats.service.example/marketing/ad";
        third.body = "{\"slot\":\"banner\"}";
        third.mp = new MarketingThirdMp();
        third.mp.img = "ads.0.image";
        third.mp.url = "ads.0.click";
        third.mp.title = "ads.0.title";
        // Synchronized, because the listener fills it from another thread while the test polls its
        // size.
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        AdRenderListener listener = new AdRenderListener() {
            @Override
            public void onRenderSuccess(JSONObject ad) {
                results.add(ad);
            }

            @Override
            public void onRenderFailed(String msg) {
                results.add(msg);
            }
        };
        // render tags the ad with key ad1 and with the act URL given to the launcher.
        new AdLauncher(third, "https://stats.service.example/act").render("ad1", listener);
        TestHost.waitFor(() -> results.size() == 1);
        JSONObject ad = (JSONObject) results.get(0);
        assertEquals("ad1", ad.getString("k"));
        assertEquals("https://stats.service.example/act", ad.getString("act"));
        assertEquals("https://stats.service.example/marketing/img/ad.png", ad.getString("img"));
        assertEquals("https://www.example.com/ad/banner", ad.getString("url"));
        assertEquals("Guandan cup", ad.getString("title"));

        // A path to a second ad that the answer lacks, and a slot with no ad, both end in
        // onRenderFailed with a message.
        third.mp.img = "ads.1.image";
        new AdLauncher(third, "").render("ad1", listener);
        third.body = "{\"slot\":\"none\"}";
        new AdLauncher(third, "").render("ad1", listener);
        TestHost.waitFor(() -> results.size() == 3);
        assertTrue(results.toString(), results.get(1) instanceof String && results.get(2) instanceof String);
    }
}
