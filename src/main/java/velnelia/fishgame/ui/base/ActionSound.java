/*
 * Plays short interface sounds through a SoundPool. The constructor loads only SOUND_INTOWATER and
 * SOUND_COINPRIZE from assets into soundIds, mapping each key to the pool's sample id, so play
 * ignores the other four keys. play scales volume by the music stream's current level, stop halts
 * the last stream started, and release frees the pool.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * 界面声音
 */
public class ActionSound {
	private AudioManager audioManager;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private int lastSoundId = 0;

	/**
	 * 放入鱼饵
	 */
	public static final int SOUND_INTOWATER = 11;

	/**
	 * 收鱼线
	 */
	public static final int SOUND_GETFISH = 12;
	
	/**
	 * 没来鱼
	 */
	public static final int SOUND_NOFISH = 13;
	
	/**
	 * 鱼晃动，铃铛声
	 */
	public static final int SOUND_FISHGO = 14;
	
	/**
	 * 得奖
	 */
	public static final int SOUND_COINPRIZE = 15;
	
	/**
	 * 拉断线
	 */
	public static final int SOUND_BROKEN = 16;
	
	
	public ActionSound(Context context, AudioManager audioManager) {
		this.audioManager = audioManager;
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		AssetManager am = context.getAssets();
		
		// Both loads share one try block, so a failure opening the first file also skips the
		// second.
		try {
			AssetFileDescriptor afd;
			afd = am.openFd("sound/intowater.ogg");
			soundIds.put(SOUND_INTOWATER, soundPool.load(afd, 1));
			afd.close();
			
			afd = am.openFd("sound/coinprize.ogg");
			soundIds.put(SOUND_COINPRIZE, soundPool.load(afd, 1));
			afd.close();
		} catch (Exception e) {
			Log.e("seebobber", "load sound failed.");
		}
	}

	public void play(int soundId) {
		if (soundIds == null || audioManager == null) {
			return;
		}
		
		if (soundIds.get(soundId) != null) {
			soundId = soundIds.get(soundId);
		
			float audioMaxVolumn = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volumnCurrent = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume is the music stream's current level over its maximum, applied to both
			// channels: a level of 6 out of 15 gives 0.4.
			float vol = volumnCurrent / audioMaxVolumn;
			if (soundPool != null) {
				// lastSoundId keeps only the newest stream id, so stop cannot halt earlier sounds
				// still playing in the pool's three streams.
				lastSoundId = soundPool.play(soundId, vol, vol, 1, 0, 1.0f);
			}
		}
	}

	public void stop() {
		if (soundPool != null) {
			soundPool.stop(lastSoundId);
		}
	}

	public void release() {
		soundIds.clear();
		if (soundPool != null) {
			soundPool.release();
		}
	}
}
