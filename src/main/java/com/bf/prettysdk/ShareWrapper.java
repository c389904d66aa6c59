/*
 * Hands a share result to native code on the engine's GL thread, or on the main thread otherwise,
 * naming the plug-in by its class name in JNI form: a.b.Share becomes a/b/Share.
 */
package com.bf.prettysdk;

public class ShareWrapper {

    private static native void nativeOnShareResult(String className, int ret, String msg);

    public static void onShareResult(final InterfaceShare obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = obj.getClass().getName().replace('.', '/');
                nativeOnShareResult(name, ret, msg);
            }
        });
    }
}
