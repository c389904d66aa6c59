/*
 * Hands a payment result to native code on the engine's GL thread, or on the main thread
 * otherwise, naming the plug-in by its class name in JNI form: a.b.Pay becomes a/b/Pay.
 */
package com.bf.prettysdk;

public class PayWrapper {

    private static native void nativeOnPayResult(String className, int ret, String msg);

    public static void onPayResult(final InterfacePay obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = obj.getClass().getName().replace('.', '/');
                nativeOnPayResult(name, ret, msg);
            }
        });
    }
}
