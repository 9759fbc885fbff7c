/*
 * Streams one fixed remote audio clip on the music stream. Each startPlay call stops and releases
 * any earlier player, then builds a new MediaPlayer, prepares it asynchronously and starts
 * playback from the prepared callback, logging buffering progress along the way. Any exception
 * during setup is printed, not rethrown.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class VoiceMediaPlayer {
	
	private static final String logTag = VoiceMediaPlayer.class.getSimpleName();
	private MediaPlayer player;
	
	public VoiceMediaPlayer(Context context) {
		
	}
	
	public void startPlay() {
		try {
			// Releasing the previous player first keeps only one active stream per instance.
			if (this.player != null) {
				player.stop();
				player.release();
			} 
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource("http://api.voiceapp.example:8100/upload/etc/record_test_2.m4a");
			// Preparation runs off the calling thread; playback begins only once onPrepared fires.
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			
			player.setOnBufferingUpdateListener( new MediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					Logger.d(logTag, "onBufferingUpdate() " + percent);
					
				}
			});
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
