/*
 * Shows, for three notification channels, a label describing how each one currently alerts, and
 * lets the user jump to the system settings page of each channel. On every onResume it re-reads
 * the app's channels from NotificationManager into three fields. It then rewrites the three status
 * TextViews from those fields, so changes made in system settings appear on return. Button clicks
 * use the same fields to pick which channel id to open.
 */
package com.melralia.flashtalk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class NotifySettingActivityV2 extends BaseActivity implements View.OnClickListener {


    /**
     * These fields hold the channels matched by id in loadNotificationChannels; each stays null
     * until a channel with its id is found, and keeps its earlier value when a later load finds no
     * match.
     */
    private NotificationChannel eventChannel;
    private NotificationChannel talkChannel;
    private NotificationChannel talkWhenRunningAppChannel;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting_notification_v2;
    }

    @Override
    protected void onAfterCreateView() {

    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initValue() {
        super.initValue();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // 설정하기
        findViewById(R.id.channel_talk_setting_btn).setOnClickListener(this);
        findViewById(R.id.channel_common_setting_btn).setOnClickListener(this);
        findViewById(R.id.channel_talk_when_running_app_setting_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the return from a channel settings screen, so the
        // labels reflect edits the user just made.
        refreshChannelStatus();
    }

    /**
     * Opens the system page for one channel of this package; any exception thrown while starting
     * it, such as no activity handling the action, is printed and the screen stays as it is.
     */
    private void openChannelSettings(String channelId) {

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNotificationChannels() {

        // Channels exist only from Android O onward; on older versions nothing is loaded and the
        // fields keep their values.
        if (OSVersion.isAfterO()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            ArrayList<NotificationChannel> notificationChannels = (ArrayList<NotificationChannel>) notificationManager.getNotificationChannels();


            if (!Utils.isEmpty(notificationChannels)) {

                // Channels are matched by the fixed ids "talk", "event" and
                // "talk_when_running_app", and every other channel is ignored.
                for (NotificationChannel notificationChannel : notificationChannels) {
                    String id = notificationChannel.getId();

                    if ("talk".equals(id)) {

                        talkChannel = notificationChannel;

                    } else if ("event".equals(id)) {
                        eventChannel = notificationChannel;
                    } else if ("talk_when_running_app".equals(id)) {
                        talkWhenRunningAppChannel = notificationChannel;
                    }
                }

            }

        }
    }

    private void refreshChannelStatus() {

        loadNotificationChannels();

        updateChannelStatusView();
    }

    /**
     * Reads each channel's importance, sound and vibration, so all three channels must have been
     * loaded before this runs.
     */
    private void updateChannelStatusView() {

        TextView talkChannelStatusTxt = findViewById(R.id.channel_talk_status_txt);
        TextView commonChannelStatusTxt = findViewById(R.id.channel_common_status_txt);
        TextView talkWhenRunningAppStatusTxt = findViewById(R.id.channel_talk_when_running_app_status_txt);


        // The same label rule applies to each channel: importance below IMPORTANCE_DEFAULT keeps
        // the no-alert label. Otherwise a non-null sound and vibration give sound plus vibration,
        // sound only, or vibration only. For example, importance DEFAULT with a null sound and
        // vibration off matches no branch and also keeps the no-alert label.
        String talkStatus = "알림없음";
        if (talkChannel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT) {

            boolean isSet = talkChannel.getSound() != null;
            boolean isVib = talkChannel.shouldVibrate();


            if ( isSet && isVib) {
                talkStatus = "소리 + 진동";
            } else if (isSet && isVib == false) {
                talkStatus = "소리";
            } else if (isSet == false && isVib) {
                talkStatus = "진동";
            }

        }
        talkChannelStatusTxt.setText(talkStatus);



        // The event channel feeds the common status text.
        String commonStatus = "알림없음";
        if (eventChannel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT) {

            boolean isSet = eventChannel.getSound() != null;
            boolean isVib = eventChannel.shouldVibrate();


            if ( isSet && isVib) {
                commonStatus = "소리 + 진동";
            } else if (isSet && isVib == false) {
                commonStatus = "소리";
            } else if (isSet == false && isVib) {
                commonStatus = "진동";
            }

        }
        commonChannelStatusTxt.setText(commonStatus);


        String talkWhenRunningAppStatus = "알림없음";
        if (talkWhenRunningAppChannel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT) {

            boolean isSet = talkWhenRunningAppChannel.getSound() != null;
            boolean isVib = talkWhenRunningAppChannel.shouldVibrate();


            if ( isSet && isVib) {
                talkWhenRunningAppStatus = "소리 + 진동";
            } else if (isSet && isVib == false) {
                talkWhenRunningAppStatus = "소리";
            } else if (isSet == false && isVib) {
                talkWhenRunningAppStatus = "진동";
            }

        }
        talkWhenRunningAppStatusTxt.setText(talkWhenRunningAppStatus);

    }


    @Override
    public void onClick(View v) {
        // Each button opens the settings of the channel loaded for it, and the common button maps
        // to the event channel.
        switch (v.getId()) {
            case R.id.channel_talk_setting_btn:
                openChannelSettings(talkChannel.getId());
                break;

            case R.id.channel_common_setting_btn:
                openChannelSettings(eventChannel.getId());
                break;

            case R.id.channel_talk_when_running_app_setting_btn:
            openChannelSettings(talkWhenRunningAppChannel.getId());
            break;

        }

    }
}
