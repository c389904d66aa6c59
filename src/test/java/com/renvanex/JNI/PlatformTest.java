/*
 * Robolectric tests of the template platform reached through NativeManager. invokeMethod and
 * callFunction pass a named call to the executors, which show dialogs, toasts or a floating
 * toolbar. Each outcome reaches the game as a nativeOnCallBack code with a JSON message, then a
 * nativeOn...Result call. The tests press dialog buttons found by their text through TestHost and
 * check what GameSide recorded, in order. The pay test also reads the notice posted to
 * PayNotifyServer, which carries the uid of the user logged in before paying.
 */
package com.renvanex.JNI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import com.renvanex.platform.executor.DialogHelper;
import com.renvanex.platform.executor.FloatWindow;
import com.renvanex.platform.executor.PaymentExecutor;
import com.renvanex.platform.executor.UserExecutor;

import game.GameSide;
import game.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.PayNotifyServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /** Logs in through the login dialog with this name and returns the user the game received. */
    private static JSONObject login(String name) throws Exception {
        // Cleared first, so index 0 holds this login's callback and result.
        GameSide.clear();
        assertTrue(NativeManager.invokeMethod("login", ""));
        TestHost.idle();
        ((EditText) TestHost.find(UserExecutor.loginDialog.getWindow().getDecorView(), "此处输入用户名，可不输")).setText(name);
        TestHost.click(UserExecutor.loginDialog, "成功");
        assertFalse(UserExecutor.loginDialog.isShowing());
        Object[] callBack = GameSide.calls("nativeOnCallBack").get(0);
        // Code 102 carries the user as JSON. Its session, which starts with "time", is also the
        // token in the login result.
        assertEquals(102, callBack[0]);
        JSONObject user = new JSONObject((String) callBack[1]);
        Object[] result = GameSide.calls("nativeOnLoginResult").get(0);
        assertEquals(UserWrapper.LOGINRESULT_SUCCESS, result[0]);
        assertEquals(user.getString("session"), ((Map<?, ?>) result[1]).get("token"));
        assertTrue(user.getString("session").startsWith("time"));
        // Cleared again, so the caller's checks see only its own calls.
        GameSide.clear();
        return user;
    }

    /**
     * A short form of every recorded call: the name and first argument only, each ended by a
     * semicolon.
     */
    private static String events() {
        StringBuilder text = new StringBuilder();
        for (Object[] call : GameSide.calls()) {
            text.append(call[0]).append(' ').append(call[1]).append(';');
        }
        return text.toString();
    }

    @Test
    public void initWhilePendingIsIgnoredAndOnceInitedReports100Again() throws Exception {
        TestHost.start();
        // Resets the static inited flag so init runs from the start. The second init, made while
        // the first is pending, adds nothing to the calls.
        TestHost.set(NativeManager.class, "inited", false);
        assertTrue(NativeManager.invokeMethod("init", ""));
        assertTrue(NativeManager.invokeMethod("init", ""));
        TestHost.idle();
        assertEquals("nativeOnCallBack[100, {\"msg\":\"初始化成功\"}]\nnativeOnInitResult[0]\n", GameSide.describe());

        GameSide.clear();
        // Once inited, init reports only 100 with an empty message and no init result.
        NativeManager.invokeMethod("init", "");
        TestHost.idle();
        assertEquals("nativeOnCallBack[100, ]\n", GameSide.describe());
    }

    @Test
    public void loginDialogReportsTheUserOrTheCancel() throws Exception {
        TestHost.start();
        JSONObject user = login("abc");
        // A typed name gives a uid of bf123 followed by the name, and the name as uname.
        assertEquals("bf123abc", user.getString("uid"));
        assertEquals("abc", user.getString("uname"));

        // An empty name falls back to the device id as uid, and "test" plus the device id as
        // uname.
        user = login("");
        assertEquals(TestHost.DEVICE_ID, user.getString("uid"));
        assertEquals("test" + TestHost.DEVICE_ID, user.getString("uname"));

        // Without phone-state permission, the ANDROID_ID setting a1d becomes the uid.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        assertEquals("a1d", login("").getString("uid"));

        NativeManager.invokeMethod("login", "");
        TestHost.idle();
        // Cancelling reports 106 and login result 2, with the message as a map.
        TestHost.click(UserExecutor.loginDialog, "失败");
        assertEquals("nativeOnCallBack[106, {\"msg\":\"用户取消登录\"}]\nnativeOnLoginResult[2, {msg=用户取消登录}]\n",
                GameSide.describe());
    }

    @Test
    public void payDialogNotifiesThePayServerOrCancels() throws Exception {
        PayNotifyServer.start(80);
        TestHost.start();
        login("abc");
        // The order JSON gives the price and name shown in the dialog; price 6 is shown as 6.00.
        assertTrue(NativeManager.invokeMethod("pay", "{\"order_id\":\"A1\",\"product_price\":\"6\",\"product_name\":\"Gold\"}"));
        TestHost.idle();
        List<String> shown = TestHost.texts(PaymentExecutor.payDialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("订单价格：6.00元", "订单内容：Gold")));
        int before = PayNotifyServer.received().size();
        TestHost.click(PaymentExecutor.payDialog, "成功");
        // Success is reported to the game before the notice reaches the server, which the test
        // then waits for.
        assertEquals("nativeOnCallBack[200, {\"msg\":\"\"}]\nnativeOnPayResult[0, null]\n", GameSide.describe());
        TestHost.waitFor(() -> PayNotifyServer.received().size() > before);
        String notify = PayNotifyServer.received().get(before);
        // The notice is a POST to templatePayNotify with a JSON body. It carries the logged-in uid
        // as pid, the app and channel settings, the platform id and name, and the order id.
        assertTrue(notify, notify.startsWith("POST /index.php/v1/notify/templatePayNotify {"));
        JSONObject order = new JSONObject(notify.substring(notify.indexOf('{')));
        assertEquals("bf123abc", order.getString("pid"));
        assertEquals("20001", order.getString("appid"));
        assertEquals("baidu", order.getString("channel"));
        assertEquals("1001", order.getString("platform_id"));
        assertEquals("template", order.getString("platform_name"));
        assertEquals("A1", order.getString("order_id"));

        GameSide.clear();
        // Order text that is not JSON still opens the dialog, with null shown before the fixed
        // .00.
        NativeManager.invokeMethod("pay", "not json");
        TestHost.idle();
        assertTrue(TestHost.texts(PaymentExecutor.payDialog.getWindow().getDecorView()).contains("订单价格：null.00元"));
        TestHost.click(PaymentExecutor.payDialog, "失败");
        // Cancelling reports 202, then pay result 2 with the plain message.
        assertEquals("nativeOnCallBack[202, {\"msg\":\"用户取消支付\"}]\nnativeOnPayResult[2, 用户取消支付]\n", GameSide.describe());
    }

    @Test
    public void exitDialogEndsTheGameOrStays() throws Exception {
        Activity activity = TestHost.start().get();
        assertTrue(NativeManager.invokeMethod("exit", ""));
        TestHost.idle();
        assertTrue(TestHost.texts(DialogHelper.normaldialog.getWindow().getDecorView()).contains("退出游戏"));
        // Choosing to stay closes the dialog and sends nothing to the game.
        TestHost.click(DialogHelper.normaldialog, "不退");
        assertFalse(DialogHelper.normaldialog.isShowing());
        assertEquals("", GameSide.describe());

        NativeManager.invokeMethod("exit", "");
        TestHost.idle();
        // blockingExit captures the exit status. Quitting exits with 0, finishes the activity and
        // reports 112 and exit result 0.
        assertEquals(Arrays.asList(0), TestHost.blockingExit(() -> TestHost.click(DialogHelper.normaldialog, "退出")));
        assertTrue(activity.isFinishing());
        assertEquals("nativeOnCallBack[112, {\"msg\":\"\"}]\nnativeOnExitResult[0]\n", GameSide.describe());
    }

    @Test
    public void logoutPrefersAccountSwitchAndLogoutFunctionLogsOut() throws Exception {
        TestHost.start();
        login("abc");
        assertTrue(NativeManager.invokeMethod("canLogout", ""));
        // The logout dialog offers a switch. Switching reports 115 and result 4, then logs in
        // again at once as the device-id user, with 102 and result 0.
        assertTrue(NativeManager.invokeMethod("logout", ""));
        TestHost.click(DialogHelper.normaldialog, "切换");
        assertEquals("nativeOnCallBack 115;nativeOnLoginResult 4;nativeOnCallBack 102;nativeOnLoginResult 0;", events());
        assertEquals(TestHost.DEVICE_ID, new JSONObject((String) GameSide.calls("nativeOnCallBack").get(1)[1]).getString("uid"));

        GameSide.clear();
        // Through callFunction, the log-out choice reports 107 and result 4 and shows a toast.
        NativeManager.callFunction("logout");
        TestHost.idle();
        TestHost.click(DialogHelper.normaldialog, "注销");
        assertEquals("nativeOnCallBack[107, {\"msg\":\"注销账号\"}]\nnativeOnLoginResult[4, {msg=注销账号}]\n", GameSide.describe());
        assertEquals("注销账号成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarFloatsADraggableMenuOfAccountActions() throws Exception {
        TestHost.start();
        login("abc");
        NativeManager.invokeMethod("showToolBar", "");
        TestHost.idle();
        // Robolectric only records the service start, so FloatWindow is created by hand from that
        // intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindow.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FloatWindow.class, started).create();

        // Dragging from (10,10) to (300,600) places the layout at the touch point less the grab
        // offset. x is 300-10 = 290; y also loses 25dp.
        FloatWindow.float_button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        FloatWindow.float_button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 600, 0));
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) FloatWindow.mFloatLayout.getLayoutParams();
        assertEquals(290, position.x);
        assertEquals(600 - FloatWindow.dip2px(FloatWindow.float_button.getContext(), 25) - 10, position.y);

        // Two clicks open and then close the popup, which leaves popupWindow null.
        FloatWindow.float_button.performClick();
        FloatWindow.float_button.performClick();
        assertNull(FloatWindow.popupWindow);

        // Each row is a menu entry and the dialog button then chosen: switch account, keep the
        // login, change password.
        String[][] actions = { { "切换\n账号", "切换" }, { "退出\n登录", "不注销" }, { "修改\n密码", "修改" } };
        for (String[] action : actions) {
            FloatWindow.float_button.performClick();
            assertTrue(FloatWindow.popupWindow.isShowing());
            TestHost.find(FloatWindow.popupWindow.getContentView(), action[0]).performClick();
            TestHost.idle();
            TestHost.click(DialogHelper.normaldialog, action[1]);
        }
        // Keeping the login still reports 116 and result 5; the password change reports 103 and
        // result 3.
        assertEquals("nativeOnCallBack 115;nativeOnLoginResult 4;nativeOnCallBack 102;nativeOnLoginResult 0;"
                + "nativeOnCallBack 116;nativeOnLoginResult 5;nativeOnCallBack 103;nativeOnLoginResult 3;", events());

        NativeManager.invokeMethod("hideToolBar", "");
        TestHost.idle();
        // hideToolBar stops the same FloatWindow service.
        assertEquals(FloatWindow.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void otherFunctionsReachTheExecutor() throws Exception {
        TestHost.start();
        // Each function shows its own toast, which is checked after idle.
        String[][] toasts = { { "submitData", "用户数据已提交" }, { "moreGame", "已调用\"更多游戏\"方法" },
                { "destroy", "已调用\"销毁sdk\"方法" } };
        for (String[] toast : toasts) {
            assertTrue(NativeManager.invokeMethod(toast[0], ""));
            TestHost.idle();
            assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
        }
        // platformInfo reports 117 with the platform name before returning. An unknown name
        // returns false.
        assertTrue(NativeManager.invokeMethod("platformInfo", ""));
        assertEquals("nativeOnCallBack[117, {\"platformName\":\"template\"}]\n", GameSide.describe());
        assertFalse(NativeManager.invokeMethod("unknown", ""));

        NativeManager.callFunction("moreGame");
        // Reset before idle, so the toast checked can only come from the work that callFunction
        // queued.
        ShadowToast.reset();
        TestHost.idle();
        assertEquals("已调用\"更多游戏\"方法", ShadowToast.getTextOfLatestToast());
        ArrayList<String> params = new ArrayList<String>(Arrays.asList("a", "b"));
        // callFunction with params returns the list it was given.
        assertEquals(Arrays.asList("a", "b"), NativeManager.callFunction("submitData", params));
    }

    @Test
    public void onCallBackWrapsTheMessageAndMapsEachCode() throws Exception {
        // onCallBack needs no started host. JSON null values become empty strings, plain text is
        // wrapped as msg, and null becomes an empty msg.
        GameSide.clear();
        NativeManager manager = new NativeManager();
        manager.onCallBack(999, "{\"a\":null}");
        manager.onCallBack(999, "plain");
        manager.onCallBack(999, null);
        assertEquals("nativeOnCallBack[999, {\"a\":\"\"}]\nnativeOnCallBack[999, {\"msg\":\"plain\"}]\n"
                + "nativeOnCallBack[999, {\"msg\":\"\"}]\n", GameSide.describe());

        // Login-related codes map to login results with a msg map: 103 gives 3, 105 gives 1, 106
        // gives 2, 107 and 115 give 4, 108 and 116 give 5.
        int[][] codes = { { 103, 3 }, { 105, 1 }, { 106, 2 }, { 107, 4 }, { 108, 5 }, { 115, 4 }, { 116, 5 } };
        for (int[] code : codes) {
            GameSide.clear();
            manager.onCallBack(code[0], "m");
            assertArrayEquals(new Object[] { code[1], NativeManager.formatArg(android.util.Pair.create("msg", "m")) },
                    GameSide.calls("nativeOnLoginResult").get(0));
        }
        // Pay codes 200 to 203 map to pay results 0 to 3, with the raw message.
        int[][] payCodes = { { 200, 0 }, { 201, 1 }, { 202, 2 }, { 203, 3 } };
        for (int[] code : payCodes) {
            GameSide.clear();
            manager.onCallBack(code[0], "m");
            assertArrayEquals(new Object[] { code[1], "m" }, GameSide.calls("nativeOnPayResult").get(0));
        }
        GameSide.clear();
        // 101 reports init failure. A 102 message that is not JSON gives an empty token.
        manager.onCallBack(101, "");
        manager.onCallBack(102, "no session");
        assertArrayEquals(new Object[] { BaseWrapper.INITRESULT_FAIL }, GameSide.calls("nativeOnInitResult").get(0));
        assertEquals("", ((Map<?, ?>) GameSide.calls("nativeOnLoginResult").get(0)[1]).get("token"));
    }
}
