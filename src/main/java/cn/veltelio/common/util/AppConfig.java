/*
 * Reads the app key from the MW_APPKEY meta-data entry in the app's manifest, using the context
 * that MWConfiguration.init set.
 */
package cn.veltelio.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.veltelio.MWConfiguration;

/**
 * The marketing settings of the app, from the meta-data in its manifest.
 */
public class AppConfig {

    public static String getAppKey() {
        Context context = MWConfiguration.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data, no such entry, or an unknown package name gets an empty
            // string.
            return metaData == null ? "" : metaData.getString("MW_APPKEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
