/*
 * Holds a user's notification preferences, namely enabled, sound and vibrate flags, plus the
 * owning user id. isEnable decides whether notifications are on: on Android O and later, as
 * OSVersion.isAfterO reports, it ignores the stored flag and reads the system notification channel
 * with id "talk"; on older versions it returns the stored flag.
 */
package com.melralia.flashtalk.data;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class NotifySettingData extends BaseData{
	
	private boolean enable;
	private boolean sound;
	private boolean vibrate;
	
	
	private long userId;
	public NotifySettingData(){
		
	}
	
	public NotifySettingData( boolean enable, boolean sound, boolean vibrate, long userId ){
		this.enable = enable;
		this.sound = sound;
		this.vibrate = vibrate;
		this.userId = userId;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public boolean isSound() {
		return sound;
	}
	public void setSound(boolean sound) {
		this.sound = sound;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}


	/**
	 * Returns true only when a channel with id "talk" exists and its importance is not
	 * IMPORTANCE_NONE; an empty channel list or a missing channel gives false.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private boolean isTalkChannelEnabled(){
		
		NotificationManager notificationManager = (NotificationManager) HeyUpApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE );
		ArrayList<NotificationChannel> channelList = (ArrayList<NotificationChannel>) notificationManager.getNotificationChannels();
		if( !Utils.isEmpty( channelList ) ){
			
			NotificationChannel talkChannel = null;
			for( NotificationChannel channel : channelList ){
				if( "talk".equals( channel.getId() )){
					talkChannel = channel;
					break;
				}
			}
			if( talkChannel != null ) {
				return talkChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
			}
		}
		return false;
	}
	
	public boolean isEnable( ){
		if(OSVersion.isAfterO()){
			return isTalkChannelEnabled();
		}
		// Only on versions before O does the value passed to setEnable or the constructor decide
		// the result.
		return this.enable;
	}
}
