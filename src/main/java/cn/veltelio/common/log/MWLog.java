/*
 * Writes debug and error messages to the Android log under one tag; a null message is written as
 * "null".
 */
package cn.veltelio.common.log;

import android.util.Log;

public class MWLog {
    private static final String TAG = "MWLog";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
