package game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltedex.lgd.baidu.AppActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the game started as the host starts it, with the statics that the process
 * would start with (Robolectric keeps one class loader for all tests).
 */
public class TestHost {
    public static final String DEVICE_ID = "860000000000001";

    /** Starts the game; the game's stand-in then holds only what came after the start. */
    public static ActivityController<AppActivity> start() throws Exception {
        ActivityController<AppActivity> controller = launch();
        GameSide.clear();
        return controller;
    }

    public static ActivityController<AppActivity> launch() throws Exception {
        GameSide.clear();
        set(com.renvanex.JNI.NativeManager.class, "initing", false);
        set(com.renvanex.JNI.NativeManager.class, "inited", false);
        set(com.renvanex.JNI.NativeManager.class, "sMainThreadHandler", null);
        ((List<?>) get(com.bf.prettysdk.PluginWrapper.class, "sListeners")).clear();
        com.renvanex.platform.executor.FloatWindow.mFloatLayout = null;
        com.renvanex.platform.executor.FloatWindow.popupWindow = null;
        com.tencent.mm.sdk.openapi.WeChatApp.received.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.call();) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out; the game received:\n" + GameSide.describe());
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Clicks the button with this text in the dialog, as a player would. */
    public static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** The texts shown in a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The view in a tree that shows this text, or this hint. */
    public static View find(View view, String text) {
        if (view instanceof TextView && (((TextView) view).getText().toString().equals(text)
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs r where the game would end the process, and returns the exit statuses asked for; the
     * test JVM stays. (Kept out of the instrumented packages, where the checks would recurse.)
     */
    public static List<Integer> blockingExit(Runnable r) {
        final List<Integer> exits = new ArrayList<Integer>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the test JVM stays");
            }
        });
        try {
            r.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return exits;
    }

    public static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
