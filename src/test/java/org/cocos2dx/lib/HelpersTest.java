/*
 * Exercises two cocos2d-x helpers under Robolectric. The first is ClipboardHelper, which copies
 * only when its sActivity is set: copy gives 0 before the game starts and 1 after. The second is
 * AudioCenterHelper's record, keep-or-drop and playback cycle. The recorder tests create each clip
 * file themselves, and one test swaps in a recorder shadow whose stop throws, to reach the cleanup
 * path.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaRecorder;

import game.TestHost;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** A recorder that fails to stop, as a device's does when stopped right after the start. */
    @Implements(MediaRecorder.class)
    public static class RecorderStoppedTooSoon extends ShadowMediaRecorder {
        /**
         * Replaces stop with one that always throws, so stopAudioRecorder's failure handling is
         * what runs.
         */
        @Override
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    public void clipboardCopiesOnlyAfterInit() throws Exception {
        // Statics outlive each test on Robolectric's single class loader, so the field is cleared
        // to get the state before any start.
        TestHost.set(ClipboardHelper.class, "sActivity", null);
        assertEquals(0, ClipboardHelper.copy("before"));

        TestHost.start();
        assertEquals(1, ClipboardHelper.copy("text"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AtomicBoolean ran = new AtomicBoolean();
        // The flag is only checked after idle(), which runs what was posted to the main looper.
        ClipboardHelper.runOnGLThread(() -> ran.set(true));
        TestHost.idle();
        assertTrue(ran.get());
    }

    @Test
    public void voiceMessageIsKeptOnlyWhenLongEnoughAndPlays() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        AudioCenterHelper audio = new AudioCenterHelper();
        audio.setDir(dir);
        audio.setRecorderId(7);
        audio.startAudioRecorder();
        File clip = new File(dir, "7.aac");
        // Robolectric's recorder writes no output, so the file the helper expects is made here.
        assertTrue(clip.createNewFile()); // the device's recorder writes the file
        // Waiting 2.1 seconds makes this clip long enough to keep, so stop returns its path; clip
        // 8 below is stopped at once and gives "Null" instead.
        Thread.sleep(2100);
        assertEquals(clip.getAbsolutePath(), audio.stopAudioRecorder());

        audio.setDir(dir);
        audio.setRecorderId(8);
        audio.startAudioRecorder();
        assertTrue(new File(dir, "8.aac").createNewFile());
        assertEquals("Null", audio.stopAudioRecorder());

        // Robolectric's media player only accepts a data source registered this way; here it is a
        // 3000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        audio.playAudioRecorder(clip.getAbsolutePath());
        TestHost.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio.mMediaPlayer).getState());
        audio.stopAudioPlayer();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(audio.mMediaPlayer).getState());
    }

    @Test
    @Config(shadows = RecorderStoppedTooSoon.class)
    public void aFailedStopStillReleasesTheRecorder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        AudioCenterHelper audio = new AudioCenterHelper();
        audio.setDir(dir);
        audio.setRecorderId(9);
        audio.startAudioRecorder();
        assertTrue(new File(dir, "9.aac").createNewFile());
        // Taken before stopping, because stopAudioRecorder sets the field to null even when stop
        // throws.
        MediaRecorder recorder = audio.mRecorder;
        assertEquals("Null", audio.stopAudioRecorder());
        assertNull(audio.mRecorder);
        // The released state shows the recorder was still released after its stop threw.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
