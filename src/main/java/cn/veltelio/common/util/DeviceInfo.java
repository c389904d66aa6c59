/*
 * Static readers of app and device facts: the app's version name, the build fingerprint, the
 * Android ID, the OS name and release, and the screen size in pixels.
 */
package cn.veltelio.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * What the marketing server is told about the device.
 */
public class DeviceInfo {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure in the package lookup yields an empty version.
            return "";
        }
    }

    public static String getFingerprint(Context context) {
        return Build.FINGERPRINT;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getScreenResolution(Context context) {
        // The metrics follow the current orientation, so landscape swaps the figures, e.g.
        // "1920x1080".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
