/*
 * Runs the Duoku platform's Baidu initialization with this application object when the application
 * is created.
 */
package com.caltedex.lgd.baidu;

import android.app.Application;

import com.duoku.platform.single.DKPlatform;

public class BaiduApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //注意这里是DKPlatform
        DKPlatform.getInstance().invokeBDInitApplication(this);
    }
}
