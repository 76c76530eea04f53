/*
 * Plays one looping background track with a MediaPlayer. The constructor takes the bk1.mp3 asset
 * when path is empty and the given path otherwise, then prepares asynchronously; looping playback
 * starts only once preparation completes. A failure during setup or start releases the player and
 * sets it to null. After that, pause and resume log an error and return, and release does nothing.
 */
package velnelia.fishgame.ui.base;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class BkMusic {

	private static String TAG = "BkMusic";
	
	protected MediaPlayer player = new MediaPlayer();
	
	private final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
		// 当prepare完成后，该方法触发
		@Override
		public void onPrepared(MediaPlayer player) {
			// 设置为循环播放
			try {
				// This works on the outer player field rather than the callback argument, so a
				// failure here nulls the field that the other methods check.
				BkMusic.this.player.setLooping(true);
				BkMusic.this.player.start();
			} catch(Exception e) {
				e.printStackTrace();
				BkMusic.this.player.release();
				BkMusic.this.player = null;
				return;
			}
		}
	}

	public BkMusic(Activity activity, String path) {
		if ("".equals(path)) {
			try {
				player.reset();
				AssetManager am = activity.getAssets();
				AssetFileDescriptor afd = am.openFd("bk1.mp3");
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} catch (Exception e) {
				e.printStackTrace();
				player.release();
				player = null;
				Log.e(TAG, "Tried creating Music with missing asset ... " + path);
				return;
			}
		} else {
			try {
				player.reset();
				player.setDataSource(path);
			} catch (Exception e) {
				e.printStackTrace();
				player.release();
				player = null;
				Log.e(TAG, "Error to creating Music ... " + path);
				return;
			}
		}
		
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new LoopingPreparedListener());
			// prepare开始，该方法是异步的，方法内部可能会出现新的线程
			player.prepareAsync();
		} catch(Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
			Log.e(TAG, "Error preparing MediaPlayer");
		}
	}

	// 暂停播放 
	public void pause() {
		if (player == null) {
			Log.e(TAG, "error:No mediaPlayer is playing.");
			return;
		}
		
		try {
			// Pausing happens only while the player is playing, so a call made before preparation
			// completes has no effect.
			if (player.isPlaying()) {
				player.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 继续播放
	public void resume() {
		if (player == null) {
			Log.e(TAG, "error:No mediaPlayer is playing.");
			return;
		}
		
		try {
			// An exception from start leaves the object with no player, so later calls become
			// no-ops.
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	// 释放资源 
	public void release() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}

			player.release();
			player = null;
		}
	}
}
