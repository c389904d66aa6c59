package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side, which is not part of this project. Under Robolectric
 * its shadows answer every Java {@code native} method that the game implements, and it records
 * each call, method and arguments, in order.
 */
public class GameSide {
    private static final List<Object[]> calls = new ArrayList<Object[]>();

    static synchronized void received(Object... call) {
        calls.add(call);
    }

    /** The calls so far, each as the method's name followed by its arguments. */
    public static synchronized List<Object[]> calls() {
        return new ArrayList<Object[]>(calls);
    }

    /** The calls of one method, as their arguments. */
    public static synchronized List<Object[]> calls(String method) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                found.add(Arrays.copyOfRange(call, 1, call.length));
            }
        }
        return found;
    }

    public static synchronized void clear() {
        calls.clear();
    }

    public static synchronized String describe() {
        StringBuilder text = new StringBuilder();
        for (Object[] call : calls) {
            text.append(call[0]).append(Arrays.asList(call).subList(1, call.length)).append('\n');
        }
        return text.toString();
    }

    @Implements(value = com.renvanex.JNI.NativeManager.class, isInAndroidSdk = false)
    public static class NativeManagerShadow {
        @Implementation
        protected static void nativeOnCallBack(int ret, String msg) {
            received("nativeOnCallBack", ret, msg);
        }
    }

    @Implements(value = com.renvanex.JNI.BaseWrapper.class, isInAndroidSdk = false)
    public static class BaseWrapperShadow {
        @Implementation
        protected static void nativeOnInitResult(int ret) {
            received("nativeOnInitResult", ret);
        }
    }

    @Implements(value = com.renvanex.JNI.ExitWrapper.class, isInAndroidSdk = false)
    public static class ExitWrapperShadow {
        @Implementation
        protected static void nativeOnExitResult(int code) {
            received("nativeOnExitResult", code);
        }
    }

    @Implements(value = com.renvanex.JNI.PayWrapper.class, isInAndroidSdk = false)
    public static class PayWrapperShadow {
        @Implementation
        protected static void nativeOnPayResult(int ret, String msg) {
            received("nativeOnPayResult", ret, msg);
        }
    }

    @Implements(value = com.renvanex.JNI.UserWrapper.class, isInAndroidSdk = false)
    public static class UserWrapperShadow {
        @Implementation
        protected static void nativeOnLoginResult(int ret, Hashtable<String, String> info) {
            received("nativeOnLoginResult", ret, info);
        }
    }

    @Implements(value = com.bf.prettysdk.UserWrapper.class, isInAndroidSdk = false)
    public static class PluginUserWrapperShadow {
        @Implementation
        protected static void nativeOnLoginResult(String className, int ret, Hashtable<String, String> info) {
            received("plugin.nativeOnLoginResult", className, ret, info);
        }
    }

    @Implements(value = com.bf.prettysdk.PayWrapper.class, isInAndroidSdk = false)
    public static class PluginPayWrapperShadow {
        @Implementation
        protected static void nativeOnPayResult(String className, int ret, String msg) {
            received("plugin.nativeOnPayResult", className, ret, msg);
        }
    }

    @Implements(value = com.bf.prettysdk.ShareWrapper.class, isInAndroidSdk = false)
    public static class PluginShareWrapperShadow {
        @Implementation
        protected static void nativeOnShareResult(String className, int ret, String msg) {
            received("plugin.nativeOnShareResult", className, ret, msg);
        }
    }
}
