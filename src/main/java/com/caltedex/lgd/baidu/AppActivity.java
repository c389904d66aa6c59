/*
 * The engine's activity for the game. onCreate sets up the marketing configuration, the native
 * manager, the plug-in wrapper and the clipboard helper, and each later lifecycle callback is
 * passed on to the plug-ins.
 */
package com.caltedex.lgd.baidu;

import android.content.Intent;
import android.os.Bundle;

import cn.veltelio.MWConfiguration;

import com.bf.prettysdk.PluginWrapper;
import com.renvanex.JNI.NativeManager;

import org.cocos2dx.lib.ClipboardHelper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's screen: sets up the platform bridge, the plug-ins and the clipboard, and hands its
 * lifecycle to the plug-ins.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is stored because it outlives this activity; this must run
        // before any marketing code reads MWConfiguration.
        MWConfiguration.init(getApplicationContext());
        NativeManager.init(this);
        // The activity itself is passed so that runOnGLThread can reach the engine's GL thread.
        PluginWrapper.init(this);
        ClipboardHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    protected void onDestroy() {
        // The plug-ins are told before the activity tears down.
        PluginWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity's own handling runs only when no plug-in claimed the result.
        if (!PluginWrapper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
