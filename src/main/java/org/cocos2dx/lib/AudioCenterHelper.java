/*
 * Records microphone audio to an AAC file and plays audio files back, holding one recorder and one
 * player. Callers set a directory with setDir, choose the file with setRecorderId, then call
 * startAudioRecorder and stopAudioRecorder. stopAudioRecorder returns the file path only for
 * recordings longer than one second; otherwise it returns the string "Null". Playback reuses a
 * single MediaPlayer and starts once asynchronous preparation finishes.
 */
package org.cocos2dx.lib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 *录音 功能
 * 
 */
public class AudioCenterHelper {

	MediaRecorder mRecorder = null;
	File recordUrl;
	MediaPlayer mMediaPlayer = null;
	/**
	 * Start and stop times in whole seconds, used for the minimum-length check on stop.
	 */
	int first, second;
	
	public void setDir(File dir) {
		recordUrl = dir;
		Log.w("ss", recordUrl.getAbsolutePath());

	}

	public void setRecorderId(int newId) {

		// Builds on the current recordUrl, so it is called after setDir: with directory /x and
		// newId 3 the target becomes /x/3.aac.
		recordUrl = new File(recordUrl + "/" + newId + ".aac");

	}

	/**
	 * Any failure is only printed; the recorder is then released and mRecorder cleared.
	 */
	public void startAudioRecorder() {
		try {
			Log.w("Recorder:start", "开始录制");
			// Releases any earlier recorder so that only one is held at a time.
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// 设置输出文件
			mRecorder.setOutputFile(recordUrl.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			// 开始时间
			first = (int) (System.currentTimeMillis() / 1000);

		} catch (Exception e) {
			e.printStackTrace();
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public String stopAudioRecorder() {
		if (recordUrl != null) {
			Log.w("recordUrl", recordUrl.getAbsolutePath());
		}
		// Without an existing file or an active recorder, the method falls through to "Null".
		if (recordUrl != null && recordUrl.exists()) {
			Log.w("Recorder:stop", "停止录制");
			if (mRecorder != null) {
				try {
					mRecorder.stop();
					mRecorder.release();
					mRecorder = null;
					// 结束时间
					second = (int) (System.currentTimeMillis() / 1000);
					// 录音超过1秒才返回文件路径
					if (second - first > 1) {
						// Reached only when the second-truncated difference exceeds 1: start 100
						// and stop 102 qualify, stop 101 does not.
						Log.w("Recorder:stop", recordUrl.getAbsolutePath());
						return recordUrl.getAbsolutePath();
					} else {
						Log.w("Recorder", "时间太短");
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A stop that fails, as one right after the start does, still frees the microphone.
					mRecorder.release();
					mRecorder = null;
				}
			}
			
		}
		return "Null";
	}

	public void playAudioRecorder(String pathUrl) {
		try {
			Log.w("Recorder:play", pathUrl);
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			// Returns the reused player to its idle state so a new data source can be set for each
			// call.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(pathUrl);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
			// The file starts playing only when asynchronous preparation completes.
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopAudioPlayer() {
		try {
			// Stop errors are printed, not thrown.
			if (mMediaPlayer != null)
				mMediaPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
