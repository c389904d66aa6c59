/*
 * Reads the stored user id and re value from the private mw_preferences file, returning an empty
 * string when either is unset. getInstance builds a new wrapper on each call from the context set
 * by MWConfiguration.init, so init must run first.
 */
package cn.veltelio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.veltelio.MWConfiguration;

/**
 * The marketing SDK's stored values.
 */
public class MWPreferences {
    private final SharedPreferences preferences;

    private MWPreferences(Context context) {
        preferences = context.getSharedPreferences("mw_preferences", Context.MODE_PRIVATE);
    }

    public static MWPreferences getInstance() {
        return new MWPreferences(MWConfiguration.getContext());
    }

    public String getUserId() {
        return preferences.getString("uid", "");
    }

    public String getReValue() {
        return preferences.getString("re", "");
    }
}
