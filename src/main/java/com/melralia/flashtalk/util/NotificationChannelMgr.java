/*
 * Creates and inspects the app's notification channels, which exist only from Android O, through a
 * lazily built singleton. initNotificationChannel registers five channels: talk, talk while the
 * app runs, event, foreground and talk summary. Each is created at most once per instance because
 * its field is checked for null first. The NotificationManager is fetched once and cached by
 * getNotificationManager. isEnableStatus and getChannelStatus read that cached field directly, so
 * a channel must be created before they are called. startNotificationSetting opens the system
 * settings screen for one channel.
 */
package com.melralia.flashtalk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannelMgr {
    private static final String logTag = NotificationChannelMgr.class.getSimpleName();
    public static final String CHANNEL_ID_TALK = "talk",
         CHANNEL_ID_TALK_WHEN_RUNNING_APP = "talk_when_running_app",
         CHANNEL_ID_FOREGROUND = "foreground",
         CHANNEL_ID_EVENT = "event",
         CHANNEL_ID_TALK_SUMMARY = "talk_summary";

    private static NotificationChannelMgr instance;
    private Context context;
    private NotificationManager notificationManager;
    private NotificationChannel talkChannel;
    private NotificationChannel talkWhenRunningAppChannel;
    private NotificationChannel foregroundChannel;
    private NotificationChannel eventChannel;
    private NotificationChannel talkSummaryChannel;

    private NotificationChannelMgr() {
        this.context = HeyUpApplication.getContext();
    }

    /**
     * 알림 관련 채널 설정 가져오기
     * @return -1: notification setting to block
     *          0: On notification and turn off detailed settings
     *          1: Sound on, vibration off
     *          2: Vibrate on, Sound off
     *          3: Sound on, vibration on
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private int getChannelStatus(NotificationChannel channel) {
        // App-wide blocking overrides any channel setting and yields -1. Otherwise importance
        // decides. IMPORTANCE_NONE means blocked (-1), and anything below IMPORTANCE_DEFAULT, such
        // as IMPORTANCE_LOW, gives 0. From DEFAULT up, the sound URI and the vibration flag pick
        // 1, 2 or 3.
        boolean isEnable = notificationManager.areNotificationsEnabled();
        if (!isEnable) {
            return -1;
        } else {
            int importance = channel.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return -1;
            } else if (importance < NotificationManager.IMPORTANCE_DEFAULT) {
                return 0;
            } else {
                boolean sound = channel.getSound() != null;
                boolean vibrate = channel.shouldVibrate();

                if (sound && vibrate) {
                    return 3;
                } else if (sound && !vibrate){
                    return 1;
                } else if (!sound && vibrate){
                    return 2;
                }
            }
        }

        // Reached when importance is DEFAULT or higher but the channel has neither sound nor
        // vibration; this case is reported as 0.
        return 0;
    }

    /**
     * Lazily fetches the system NotificationManager and caches it in the field that other methods
     * read directly.
     */
    private NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.context.getSystemService(this.context.NOTIFICATION_SERVICE);
        }

        return this.notificationManager;
    }

    private void createEventChannel() {
        if (this.eventChannel == null) {
            this.eventChannel = new NotificationChannel(CHANNEL_ID_EVENT, context.getString(R.string.noti_channel_name_event), NotificationManager.IMPORTANCE_DEFAULT);

            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.noti_event);
            // The fresh channel's own audio attributes are reused, so setSound changes only the
            // sound URI.
            AudioAttributes att = eventChannel.getAudioAttributes();

            this.eventChannel.setSound(soundUri, att);
            this.eventChannel.enableVibration(true);
            this.eventChannel.enableLights(true);
            this.eventChannel.setLightColor(Color.BLUE);

            // All settings are applied before registering, because once a channel exists the
            // system leaves its sound, vibration and importance under the user's control.
            getNotificationManager().createNotificationChannel(eventChannel);
        }
    }

    private String getForegroundChannelId() {
        if (this.foregroundChannel == null) {
            // Minimum importance and no badge keep this channel's notifications as quiet as
            // possible.
            this.foregroundChannel = new NotificationChannel(CHANNEL_ID_FOREGROUND, context.getString(R.string.noti_channel_name_foreground), NotificationManager.IMPORTANCE_MIN);
            this.foregroundChannel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(foregroundChannel);
        }

        return foregroundChannel.getId();
    }

    private String getTalkSummaryChannelId() {
        Logger.d(logTag, "getChannelIdForSendTalkSummary()");
        if (this.talkSummaryChannel == null) {
            this.talkSummaryChannel = new NotificationChannel(CHANNEL_ID_TALK_SUMMARY, context.getString(R.string.noti_channel_name_talk_summary), NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound and disabled vibration make summary notifications silent even at
            // default importance.
            this.talkSummaryChannel.setSound(null, null);
            this.talkSummaryChannel.enableVibration(false);
            this.talkSummaryChannel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(talkSummaryChannel);
        }

        return this.talkSummaryChannel.getId();
    }



    /**
     * Lazily creates the single instance; later calls return the same object and therefore the
     * same cached channels.
     */
    public static NotificationChannelMgr getInstance() {
        if (instance == null) {
            instance = new NotificationChannelMgr();
        }

        return instance;
    }

    @SuppressLint("WrongConstant")
    public void initChannelForSendTalkWhenRunningApp() {
        if (talkWhenRunningAppChannel == null) {
            // High importance lets these notifications appear as heads-up, unlike the
            // default-importance talk channel; both use the same raw talk sound.
            this.talkWhenRunningAppChannel = new NotificationChannel(CHANNEL_ID_TALK_WHEN_RUNNING_APP, context.getString(R.string.noti_channel_name_talk_when_running_app), NotificationManager.IMPORTANCE_HIGH);
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.context.getPackageName() + "/" + R.raw.noti_talk);
            // Reads talkChannel's audio attributes, so initChannelIdForSendTalk must have run
            // first.
            AudioAttributes att = talkChannel.getAudioAttributes();

            this.talkWhenRunningAppChannel.setSound(soundUri, att);
            this.talkWhenRunningAppChannel.enableVibration(true);
            this.talkWhenRunningAppChannel.enableLights(true);
            this.talkWhenRunningAppChannel.setLightColor(Color.BLUE);

            getNotificationManager().createNotificationChannel(talkWhenRunningAppChannel);
        }
    }

    @SuppressLint("WrongConstant")
    public void initChannelIdForSendTalk() {
        Logger.d(logTag, "getChannelIdForSendTalk()");
        if (talkChannel == null) {
            this.talkChannel = new NotificationChannel(CHANNEL_ID_TALK, context.getString(R.string.noti_channel_name_talk), NotificationManager.IMPORTANCE_DEFAULT);
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.context.getPackageName() + "/" + R.raw.noti_talk);
            AudioAttributes att = talkChannel.getAudioAttributes();

            this.talkChannel.setSound(soundUri, att);
            this.talkChannel.enableVibration(true);
            this.talkChannel.enableLights(true);
            this.talkChannel.setLightColor(Color.BLUE);

            getNotificationManager().createNotificationChannel(talkChannel);
        }
    }

    public void initNotificationChannel() {
        // Keep this call first, because the next one reads talkChannel.
        initChannelIdForSendTalk();
        initChannelForSendTalkWhenRunningApp();
        createEventChannel();
        getForegroundChannelId();
        getTalkSummaryChannelId();
    }

    /**
     * 채널 활성화 여부
     */
    public boolean isEnableStatus(String channelId) {
        NotificationChannel notificationChannel = null;
        boolean channelStatus = false;

        // Returns false when notifications are off app-wide. Otherwise it looks the channel up by
        // ID among the registered channels and reports true for any status other than -1.
        Logger.d(logTag, "Is enable notification? " + notificationManager.areNotificationsEnabled());

        if (notificationManager.areNotificationsEnabled() == false) {
            return false;
        } else {
            ArrayList<NotificationChannel> channels = (ArrayList<NotificationChannel>) notificationManager.getNotificationChannels();

            if (!Utils.isEmpty(channels)) {
                for (NotificationChannel channel : channels) {
                    // Channel IDs are unique within an app, so at most one channel matches even
                    // though the loop keeps going.
                    if (channelId.equals(channel.getId())) {
                        notificationChannel = channel;
                    }
                }
            }

            if (getChannelStatus(notificationChannel) != -1) {
                channelStatus = true;
            }
        }

        return channelStatus;
    }

    public void startNotificationSetting(Activity activity, String channelTitle) {
        try {
            Intent notificationSettingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            notificationSettingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            // EXTRA_CHANNEL_ID expects a channel ID such as CHANNEL_ID_TALK, so that is what
            // callers pass here.
            notificationSettingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelTitle);
            // Any failure to open the settings screen is printed and swallowed, and the caller
            // gets no signal.
            activity.startActivity(notificationSettingsIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
