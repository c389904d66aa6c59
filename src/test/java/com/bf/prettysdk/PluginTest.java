/*
 * Robolectric tests of the Baidu and WeChat plugins. Each test starts the game activity through
 * TestHost and builds a plugin on it. The plugin gets a developer-info table, then login, pay,
 * share and other calls. The outcome is read back from GameSide, which stores each call under its
 * method name as an argument array. DKPlatform answers are set with setLoginAnswer and
 * setPayAnswer before the call. WeChat requests are read from WeChatApp.received, and WeChat's
 * answers arrive by building the app's entry activity from WeChatApp.answer. TestHost.idle runs
 * queued main-thread work between a call and its check.
 */
package com.bf.prettysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.caltedex.lgd.baidu.AppActivity;
import com.caltedex.lgd.baidu.wxapi.WXEntryActivity;
import com.caltedex.lgd.baidu.wxapi.WXPayEntryActivity;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.util.SharedUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WeChatApp;

import game.GameSide;
import game.TestHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import server.MarketingServer;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * The plugin names that every result sent to the game carries as its first argument.
     */
    private static final String BAIDU = "com/bf/prettysdk/Baidu";
    private static final String WECHAT = "com/bf/prettysdk/WeChat";
    /**
     * The controller of the current game activity. baidu() and weChat() set it, and answer() and
     * the lifecycle checks use it.
     */
    private ActivityController<AppActivity> game;

    /**
     * pairs alternates keys and values and must have an even length, since each key reads the
     * element after it.
     */
    private static Hashtable<String, String> table(String... pairs) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            table.put(pairs[i], pairs[i + 1]);
        }
        return table;
    }

    /** The last call of a method that the game received, as its arguments. */
    private static Object[] last(String method) {
        // An empty list throws here, so a missing call fails the test at this point.
        List<Object[]> calls = GameSide.calls(method);
        return calls.get(calls.size() - 1);
    }

    private Baidu baidu() throws Exception {
        game = TestHost.start();
        Baidu baidu = new Baidu(game.get());
        // appID 123 comes back as appid in the login result.
        baidu.configDeveloperInfo(table("appID", "123", "appKey", "key"));
        // Lets the setup work queued on the main thread finish before the test acts.
        TestHost.idle();
        return baidu;
    }

    private WeChat weChat(boolean installed) throws Exception {
        game = TestHost.start();
        // Registering a package under WeChatApp.PACKAGE makes WeChat count as installed. Without
        // it, login reports -404 and share reports that WeChat is not installed.
        if (installed) {
            PackageInfo app = new PackageInfo();
            app.packageName = WeChatApp.PACKAGE;
            shadowOf(game.get().getPackageManager()).installPackage(app);
        }
        WeChat weChat = new WeChat(game.get());
        // appid and partnerid come back in the pay request as appId and partnerId.
        weChat.configDeveloperInfo(table("appid", "wxapp", "secret", "s", "partnerid", "p1"));
        TestHost.idle();
        return weChat;
    }

    /** Shares through WeChat and returns the request that the app received. */
    private static SendMessageToWX.Req shared(WeChat weChat, String... info) throws Exception {
        // Index of the first new request. The test polls because the request is not in the list
        // when share returns.
        int before = WeChatApp.received.size();
        weChat.share(table(info));
        TestHost.waitFor(() -> WeChatApp.received.size() > before);
        return (SendMessageToWX.Req) WeChatApp.received.get(before);
    }

    /** A shared thumbnail is 150 by 150. */
    private static void assertThumbnail(SendMessageToWX.Req req) {
        // Decodes the thumbnail bytes carried in the message to check their pixel size.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    /** WeChat answers by opening the app's entry activity. */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        // WeChatApp.answer builds the intent that carries resp to the entry activity. Creating the
        // activity runs its handling, and idle lets the result reach the game.
        Activity activity = Robolectric.buildActivity(entry, WeChatApp.answer(game.get(), entry, resp)).create().get();
        TestHost.idle();
        return activity;
    }

    @Test
    public void baiduLoginReportsTheSdkUserWithItsToken() throws Exception {
        Baidu baidu = baidu();
        // Answer 7000 with user u1 is reported as success, code 0.
        DKPlatform.getInstance().setLoginAnswer(7000, "u1");
        baidu.pluginLogin(table("loginType", "1"));
        TestHost.idle();
        Object[] login = last("plugin.nativeOnLoginResult");
        assertEquals(BAIDU, login[0]);
        assertEquals(0, login[1]);
        // The result holds the SDK user as tid and a code that is the MD5 of tid, reserve and
        // TOKEN_SALT. reserve changes between runs, so the expected table reuses the received
        // value.
        Map<?, ?> info = (Map<?, ?>) login[2];
        assertEquals(table("sdkname", "Baidu", "appid", "123", "tid", "u1", "reserve", (String) info.get("reserve"),
                "code", Baidu.md5("u1" + info.get("reserve") + "TOKEN_SALT")), info);
        // md5 returns lowercase hex; this is the standard MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Baidu.md5("abc"));

        // A second login with no new answer set is reported as LOGINRESULT_FAIL.
        baidu.pluginLogin(table("loginType", "1"));
        TestHost.idle();
        assertEquals(UserWrapper.LOGINRESULT_FAIL, last("plugin.nativeOnLoginResult")[1]);
        GameSide.clear();

        // With answer 7007 and loginType 100, the game gets two results: first -606, then one
        // whose info carries the user u2.
        DKPlatform.getInstance().setLoginAnswer(7007, "u2");
        baidu.pluginLogin(table("loginType", "100"));
        TestHost.idle();
        List<Object[]> logins = GameSide.calls("plugin.nativeOnLoginResult");
        assertEquals(-606, logins.get(0)[1]);
        assertEquals("u2", ((Map<?, ?>) logins.get(1)[2]).get("tid"));
    }

    @Test
    public void baiduPayMapsThePayCentreStatusAndKeepsAFailedOrder() throws Exception {
        Baidu baidu = baidu();
        Hashtable<String, String> order = table("orderId", "o1", "price", "6", "productName", "Gold", "productId", "p1");
        // Each row pairs a pay-centre status with the result code the game should get. 3010 gives
        // 0 and 3012 gives 2; 3011, 3013, 3014, 3015 and 4000 all give 1.
        int[][] statuses = { { 3010, 0 }, { 3012, 2 }, { 3011, 1 }, { 3013, 1 }, { 3014, 1 }, { 3015, 1 }, { 4000, 1 } };
        for (int[] status : statuses) {
            // Only the 3011 answer carries an order id, bd9.
            DKPlatform.getInstance().setPayAnswer(status[0], status[0] == 3011 ? "bd9" : null);
            baidu.payForProduct(order);
            TestHost.idle();
            assertEquals(status[0] + "", status[1], last("plugin.nativeOnPayResult")[1]);
        }
        // The first result, for 3010, carries the success message as its third argument.
        assertArrayEquals(new Object[] { BAIDU, 0, "购买成功" }, GameSide.calls("plugin.nativeOnPayResult").get(0));
        // The order id of the 3011 payment stays in the SDK's preferences under payment_orderid
        // after the later payments.
        assertEquals("bd9", game.get().getSharedPreferences(SharedUtil.NAME, Context.MODE_PRIVATE)
                .getString("payment_orderid", null));

        GameSide.clear();
        // The last answer set is still 4000, so a further payment of the same order reports 1.
        baidu.payForProduct(order);
        TestHost.idle();
        assertEquals(1, last("plugin.nativeOnPayResult")[1]);
    }

    @Test
    public void baiduStatisticsFollowTheGameAndLogoutEndsIt() throws Exception {
        Baidu baidu = baidu();
        // Pausing the game stops the Baidu statistics and resuming starts them again.
        game.pause();
        assertFalse(DKPlatform.getInstance().isStatisticRunning());
        game.resume();
        assertTrue(DKPlatform.getInstance().isStatisticRunning());

        // logout finishes the game activity and kills the app's own process.
        baidu.logout();
        TestHost.idle();
        assertTrue(game.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void weChatLoginSendsAnAuthRequestAndReportsItsCode() throws Exception {
        // Without WeChat, login reports -404 with an empty code.
        weChat(false).pluginLogin(table());
        TestHost.idle();
        assertArrayEquals(new Object[] { WECHAT, -404, table("sdkname", "wechat", "code", "") },
                last("plugin.nativeOnLoginResult"));

        weChat(true).pluginLogin(table());
        TestHost.idle();
        // The auth request asks for scope snsapi_userinfo with state comeguandan.
        SendAuth.Req req = (SendAuth.Req) WeChatApp.received.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("comeguandan", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C0DE";
        // The entry activity finishes once it has passed the answer on. A code of C0DE gives login
        // result 0 with that code.
        assertTrue(answer(WXEntryActivity.class, resp).isFinishing());
        assertArrayEquals(new Object[] { WECHAT, 0, table("sdkname", "wechat", "code", "C0DE") },
                last("plugin.nativeOnLoginResult"));
        // The same resp, now denied, is reported with its errCode -4 and an empty code.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(WXEntryActivity.class, resp);
        assertArrayEquals(new Object[] { WECHAT, -4, table("sdkname", "wechat", "code", "") },
                last("plugin.nativeOnLoginResult"));
    }

    @Test
    public void weChatPaySendsThePayRequestAndReportsItsAnswer() throws Exception {
        // The pay table holds prepayId, nonceStr, timestamp and sign; appId and partnerId come
        // from the config.
        weChat(true).payForProduct(table("prepayId", "wx1", "nonceStr", "n1", "timestamp", "1700000000", "sign", "S"));
        TestHost.idle();
        PayReq req = (PayReq) WeChatApp.received.get(0);
        assertEquals("wxapp", req.appId);
        assertEquals("p1", req.partnerId);
        assertEquals("wx1", req.prepayId);
        // packageValue is always Sign=WXPay, and checkArgs confirms the request has all it needs.
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.checkArgs());

        // A default PayResp, with errCode 0, reports 0 and success; a cancel reports -2 and fail.
        PayResp resp = new PayResp();
        answer(WXPayEntryActivity.class, resp);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer(WXPayEntryActivity.class, resp).isFinishing());
        assertArrayEquals(new Object[] { WECHAT, 0, "success" }, GameSide.calls("plugin.nativeOnPayResult").get(0));
        assertArrayEquals(new Object[] { WECHAT, -2, "fail" }, GameSide.calls("plugin.nativeOnPayResult").get(1));
    }

    @Test
    public void weChatSharesWordsPicturesAndPages() throws Exception {
        // Without WeChat, share reports 1 at once, so this check needs no idle.
        weChat(false).share(table("type", "word", "text", "hi", "scene", "0"));
        assertArrayEquals(new Object[] { WECHAT, 1, "没有安装微信" }, last("plugin.nativeOnShareResult"));

        WeChat weChat = weChat(true);
        SendMessageToWX.Req word = shared(weChat, "type", "word", "text", "hi", "scene", "0");
        assertEquals("hi", ((WXTextObject) word.message.mediaObject).text);
        assertEquals(0, word.scene);
        // A 300x150 source still gives a 150x150 thumbnail, so the thumbnail size is fixed and the
        // source's proportions are not kept.
        File picture = new File(game.get().getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SendMessageToWX.Req pic = shared(weChat, "type", "pic", "imageUrl", picture.getPath(), "scene", "1");
        assertTrue(pic.message.mediaObject instanceof WXImageObject);
        assertThumbnail(pic);
        // scene passes straight into the request: 0 for words, 1 for pictures, 2 for the page.
        assertEquals(1, pic.scene);
        // A picture given by URL is fetched from MarketingServer, so the server must be running.
        MarketingServer.start(443);
        assertThumbnail(shared(weChat, "type", "pic", "imageUrl", "https://stats.service.example/marketing/img/k1.png",
                "scene", "1"));
        // With an empty title the message title is the text, T. An imageUrl holding the package
        // name still yields a 150x150 thumbnail.
        SendMessageToWX.Req page = shared(weChat, "type", "url", "url", "https://www.example.com/", "title", "",
                "text", "T", "imageUrl", game.get().getPackageName(), "scene", "2");
        assertEquals("https://www.example.com/", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("T", page.message.title);
        assertThumbnail(page);
        assertEquals(2, page.scene);
        // A page share with no imageUrl carries no thumbnail data.
        assertNull(shared(weChat, "type", "url", "url", "https://www.example.com/", "scene", "0").message.thumbData);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        answer(WXEntryActivity.class, resp);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXEntryActivity.class, resp);
        // Share answers also come through WXEntryActivity: errCode 0 gives 0 and success, a cancel
        // gives -2 and fail.
        List<Object[]> shares = GameSide.calls("plugin.nativeOnShareResult");
        assertArrayEquals(new Object[] { WECHAT, 0, "success" }, shares.get(0));
        assertArrayEquals(new Object[] { WECHAT, -2, "fail" }, shares.get(1));
    }

    @Test
    public void weChatOpensAccountsTellsSupportAndLeavesOnDestroy() throws Exception {
        // isSupported reports through the login result with code 2: both fields are "2" when
        // WeChat is missing and "1" when it is installed.
        weChat(false).isSupported();
        TestHost.idle();
        assertArrayEquals(new Object[] { WECHAT, 2, table("accessToken", "2", "openID", "2") },
                last("plugin.nativeOnLoginResult"));

        WeChat weChat = weChat(true);
        // Opens the account gh_1 with a JumpToBizProfile request.
        weChat.gotoPublicWechat("gh_1");
        weChat.isSupported();
        TestHost.idle();
        assertEquals("gh_1", ((JumpToBizProfile.Req) WeChatApp.received.get(0)).toUserName);
        assertArrayEquals(new Object[] { WECHAT, 2, table("accessToken", "1", "openID", "1") },
                last("plugin.nativeOnLoginResult"));

        // PluginWrapper keeps its listeners in the static sListeners. The plugin is registered
        // while the activity lives and removed when it is destroyed.
        List<?> listeners = (List<?>) TestHost.get(PluginWrapper.class, "sListeners");
        assertTrue(listeners.contains(weChat));
        game.pause().stop().destroy();
        assertFalse(listeners.contains(weChat));

    }
}
