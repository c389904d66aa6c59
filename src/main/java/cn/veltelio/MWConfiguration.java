package cn.veltelio;

import android.content.Context;

/**
 * The marketing SDK's setup: the app's context, set when the game starts.
 */
public class MWConfiguration {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
