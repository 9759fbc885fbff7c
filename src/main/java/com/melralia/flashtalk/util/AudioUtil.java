/*
 * Plays short sound resources through one lazily created SoundPool held by a process-wide
 * singleton. playSound loads the resource and plays it from the load-complete listener, because a
 * sample can only be played once loading has finished.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class AudioUtil {
	
	private static final String TAG = AudioUtil.class.getSimpleName();
	
	boolean loaded;
	private SoundPool soundPool;
	private int soundId = -1;
	
	private void initSoundPool(){
		
		// API 21 and up use the builder with notification attributes and up to 25 streams; older
		// devices use the constructor with 5 ring streams.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			
			soundPool = new SoundPool.Builder()
					.setMaxStreams(25)
					.setAudioAttributes(attrs)
					.build();			
		}else{
			soundPool = new SoundPool(5, AudioManager.STREAM_RING, 0);
		}

	}
	
	private void playLoadedSound(){
		soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
	private static AudioUtil instance;
	
	public static AudioUtil getInstance(){
		if(instance == null){
			instance = new AudioUtil();
		}
		
		return instance;
	}
	
	public void playSound(Context context, int resId){
		Logger.d(TAG, "playSound()");
		if(soundPool == null) initSoundPool();
		
		// The listener is replaced on every call and plays the id stored in soundId whenever a
		// load reports status 0.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {			
			@Override
			public void onLoadComplete(SoundPool sound, int soundId, int status) {
				Logger.d(TAG, "onLoadComplete() status: " + status);
				if(status == 0){
					loaded = true;
					playLoadedSound();
				}
			}
		});
		
		soundId = soundPool.load(context, resId, 1);
	}
	
}
