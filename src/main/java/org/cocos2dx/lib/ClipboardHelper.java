/*
 * Copies plain text to the system clipboard through static state that init sets from an activity;
 * copy returns 0 before init and 1 once the clip is set. runOnGLThread forwards a task to that
 * activity, which must be a Cocos2dxActivity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    private static Activity sActivity = null;
    private static ClipboardManager clipboardManager = null;

    public static void init(Activity activity) {
        sActivity = activity;
        clipboardManager = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void runOnGLThread(final Runnable r) {
        ((Cocos2dxActivity) sActivity).runOnGLThread(r);
    }

    public static int copy(final String text) {
        if (sActivity == null)
            return 0;

        ClipData clip = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clip);

        return 1;
    }
}
