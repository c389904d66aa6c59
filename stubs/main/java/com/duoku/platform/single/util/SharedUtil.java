package com.duoku.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Baidu game SDK's stored values (not part of this project): kept in the app's
 * shared preferences named {@link #NAME}.
 */
public class SharedUtil {
    public static final String NAME = "bdgame_shared";
    private final SharedPreferences preferences;

    private SharedUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedUtil getInstance(Context context) {
        return new SharedUtil(context);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
