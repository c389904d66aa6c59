/*
 * Robolectric test that launching the app hands BaiduApplication to the Baidu SDK. It also checks
 * that initialisation reaches the game as callback 100 with its message, followed by init result
 * 0.
 */
package com.caltedex.lgd.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duoku.platform.single.DKPlatform;

import game.GameSide;
import game.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsTheBaiduSdkAndReportsThePlatformInitToTheGame() throws Exception {
        TestHost.launch();

        assertTrue(DKPlatform.getInstance().getApplication() instanceof BaiduApplication);
        assertEquals("nativeOnCallBack[100, {\"msg\":\"初始化成功\"}]\nnativeOnInitResult[0]\n", GameSide.describe());
    }
}
