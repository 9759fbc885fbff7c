/*
 * Shows whether three notification channels, "talk", "talk_when_running_app" and "event", are on
 * or off, with a label for their sound and vibration, and opens the system settings screen for a
 * channel when its row is tapped. On Android O or later the constructor inflates the layout, binds
 * the rows and paints them once. updateNotify reads the channels again from NotificationManager,
 * turns each into a status code with getChannelStatus and repaints each row from that code. The
 * view does not listen for changes, so edits made in the settings screen appear only when
 * updateNotify is called again.
 */
package com.melralia.flashtalk.view;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationSettingViewV26 extends BaseFrameLayout implements View.OnClickListener {

    /**
     * Kept for system services, color lookups and starting the channel settings activity.
     */
    private Context context;
    private LayoutInflater inflater;

    private final static String TAG = NotificationSettingViewV26.class.getSimpleName();

    private TextView talkTitle;
    private TextView talkDescription;
    private TextView talkOnOff;
    private TextView talkWhenRunningAppTitle;
    private TextView talkWhenRunningAppDescription;
    private TextView talkWhenRunningAppOnOff;
    private TextView talkStatusInfo;
    private TextView talkWhenRunningAppStatusInfo;

    private TextView eventTitle;
    private TextView eventDescription;
    private TextView eventOnOff;
    private TextView eventStatusInfo;

    private LinearLayout talkLayout;
    private LinearLayout eventLayout;
    private LinearLayout talkWhenRunningAppLayout;

    private ImageView notificationImage;

    /**
     * Set by getNotificationChannelInfo by matching channel id. A field stays null until its
     * channel is found, and it is not cleared if a later refresh no longer lists that channel.
     */
    private NotificationChannel talkChannel;
    private NotificationChannel talkWhenRunningAppChannel;
    private NotificationChannel eventChannel;

    public NotificationSettingViewV26(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Channels exist only from Android O, so on older versions nothing is inflated and every
        // view field stays null.
        if (OSVersion.isAfterO()) {
            init();
        }
    }

    /**
     * -1: off, 0: no sound/vibration, 1: sound only, 2: vibration only, 3: sound and vibration
     */
    private int getChannelStatus(final NotificationChannel channel) {

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The app-wide switch is checked first, so when the app is blocked every channel reports
        // -1, whatever its own settings are.
        boolean isEnable = notificationManager.areNotificationsEnabled();
        if (!isEnable) {
            return -1;
        }

        int importance = channel.getImportance();
        if (importance == NotificationManager.IMPORTANCE_NONE) {
            return -1;
        }

        // Low and min importance count as silent, so IMPORTANCE_LOW gives 0 even when the channel
        // has a sound set.
        if (importance < NotificationManager.IMPORTANCE_DEFAULT) {
            return 0;
        }

        // Sound counts as on whenever a sound Uri is set on the channel.
        boolean sound = (channel.getSound() == null) ? false : true;
        boolean vibrate = channel.shouldVibrate();

        if (sound && vibrate) return 3;

        if ((sound == true) && (vibrate == false)) {
            return 1;
        }
        else if ((sound == false) && (vibrate == true)) {
            return 2;
        }

        // Reached only when there is neither sound nor vibration.
        return 0;
    }

    /**
     * Maps codes 0 to 3 to string resources. For -1 or any other value it returns an empty string,
     * so a row that is off shows no status text.
     */
    private String getSoundLabel(int flag) {
        String label = "";
        if (flag == 0) {
            label = getResources().getString(R.string.notification_sound_none);
        }
        else if (flag == 1) {
            label = getResources().getString(R.string.notification_only_sound);
        }
        else if (flag == 2) {
            label = getResources().getString(R.string.notification_only_vibrate);
        }
        else if (flag == 3) {
            label = getResources().getString(R.string.notification_sound_vibrate_both);
        }

        return label;
    }

    private void init() {

        // initView must run before initListener, because the layouts that get listeners are bound
        // in initView. Any exception is printed and swallowed, which can leave the view only
        // partly built.
        try {
            initValue();
            initView();
            initListener();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the system screen for one channel of this package. If the launch fails, for example
     * because no activity handles the intent, the exception is printed and nothing else happens.
     */
    private void openChannelSettings(Context context, String channelID) {

        try {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelID);

            context.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A code of -1 disables the title and description and styles the toggle as off. Any other code
     * styles it as on. Both branches set the status label, which is empty for -1.
     */
    private void updateEventChannelView() {

        int sound = getChannelStatus(eventChannel);
        if (sound == -1) {
            // 채널 설정에서 off 를 한 경우
            // 앱 전체 off 인 경우 (notification manager)
            eventTitle.setEnabled(false);
            eventDescription.setEnabled(false);
            eventDescription.setTextColor(getDisableColor());
            eventOnOff.setText(R.string.toggle_off_txt);
            eventOnOff.setBackgroundResource(R.drawable.setting_off_rectangle_radius_stroke);
            eventOnOff.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
            eventStatusInfo.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
            eventStatusInfo.setText(getSoundLabel(sound));

        }
        else {
            eventTitle.setEnabled(true);
            eventDescription.setEnabled(true);
            eventDescription.setTextColor(getEnableColor());
            eventOnOff.setText(R.string.toggle_on_txt);
            eventOnOff.setBackgroundResource(R.drawable.setting_on_rectangle_radius_stroke);
            eventOnOff.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
            eventStatusInfo.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
            eventStatusInfo.setText(getSoundLabel(sound));
        }
    }


    /**
     * Same painting rules as the event row, applied to the talk channel's views.
     */
    private void updateTalkChannelView() {

        int sound = getChannelStatus(talkChannel);
        if (sound == -1) {

            talkTitle.setEnabled(false);
            talkDescription.setEnabled(false);
            talkDescription.setTextColor(getDisableColor());
            talkOnOff.setText(R.string.toggle_off_txt);
            talkOnOff.setBackgroundResource(R.drawable.setting_off_rectangle_radius_stroke);
            talkOnOff.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
            talkStatusInfo.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
            talkStatusInfo.setText(getSoundLabel(sound));
        }
        else {

            talkTitle.setEnabled(true);
            talkDescription.setEnabled(true);
            talkDescription.setTextColor(getEnableColor());
            talkOnOff.setText(R.string.toggle_on_txt);
            talkOnOff.setBackgroundResource(R.drawable.setting_on_rectangle_radius_stroke);
            talkOnOff.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
            talkStatusInfo.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
            talkStatusInfo.setText(getSoundLabel(sound));
        }
    }



    /**
     * Same painting rules again, for the talk-while-running-app channel.
     */
    private void updateTalkWhenRunningAppView() {

        int sound = getChannelStatus(talkWhenRunningAppChannel);
        if (sound == -1) {

            talkWhenRunningAppTitle.setEnabled(false);
            talkWhenRunningAppDescription.setEnabled(false);
            talkWhenRunningAppDescription.setTextColor(getDisableColor());
            talkWhenRunningAppOnOff.setText(R.string.toggle_off_txt);
            talkWhenRunningAppOnOff.setBackgroundResource(R.drawable.setting_off_rectangle_radius_stroke);
            talkWhenRunningAppOnOff.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
            talkWhenRunningAppStatusInfo.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
            talkWhenRunningAppStatusInfo.setText(getSoundLabel(sound));
        }
        else {

            talkWhenRunningAppTitle.setEnabled(true);
            talkWhenRunningAppDescription.setEnabled(true);
            talkWhenRunningAppDescription.setTextColor(getEnableColor());
            talkWhenRunningAppOnOff.setText(R.string.toggle_on_txt);
            talkWhenRunningAppOnOff.setBackgroundResource(R.drawable.setting_on_rectangle_radius_stroke);
            talkWhenRunningAppOnOff.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
            talkWhenRunningAppStatusInfo.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
            talkWhenRunningAppStatusInfo.setText(getSoundLabel(sound));
        }
    }

    private int getDisableColor() {
        return Utils.getColor(context, R.color.disable_sub_title_color);
    }

    private int getEnableColor() {
        // Enabled descriptions use a fixed grey, while disabled ones use a color resource.
        return Color.parseColor("#aaaaaa");
    }

    private void getNotificationChannelInfo() {

        if (OSVersion.isAfterO()) {

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            boolean enable = notificationManager.areNotificationsEnabled();
            Logger.d(TAG, "Is enable notification? " + enable);

            // Lists every channel of this app. Only the three known ids are kept and any other
            // channel is skipped.
            ArrayList<NotificationChannel> channelList = (ArrayList<NotificationChannel>) notificationManager.getNotificationChannels();
            if (!Utils.isEmpty(channelList)) {

                for (NotificationChannel channel : channelList) {

                    String channelId = channel.getId();
                    if ("talk".equals(channelId)) {
                        talkChannel = channel;
                    }
                    else if ("event".equals(channelId)) {
                        eventChannel = channel;
                    }
                    else if ("talk_when_running_app".equals(channelId)) {
                        talkWhenRunningAppChannel = channel;
                    }
                }
            }
        }
    }

	private void initListener(){
        // All three rows share this view as their listener, and onClick tells them apart by view
        // id.
        talkLayout.setOnClickListener(this);
        talkWhenRunningAppLayout.setOnClickListener(this);
        eventLayout.setOnClickListener(this);
	}
    
	private void initValue(){
		
	}

    private void initView() {

        // Inflates into this frame itself, so the findViewById calls below search that inflated
        // layout.
        inflater.inflate(R.layout.setting_notification_v26, this);

        notificationImage = findViewById(R.id.notification_img_v26);
        // Gives the image an oval background in a fixed color.
        notificationImage.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#75a9ef")));

        talkLayout = findViewById(R.id.ch_talk_layout);
        talkTitle = findViewById(R.id.ch_talk_title_txt);
        talkDescription = findViewById(R.id.ch_talk_description_txt);
        talkOnOff = findViewById(R.id.ch_talk_on_off_txt);
        talkStatusInfo = findViewById(R.id.ch_status_info_txt);

        talkWhenRunningAppLayout = findViewById(R.id.ch_talk_when_running_app_layout);
        talkWhenRunningAppTitle = findViewById(R.id.ch_talk_when_running_app_title_txt);
        talkWhenRunningAppDescription = findViewById(R.id.ch_talk_when_running_app_description_txt);
        talkWhenRunningAppOnOff = findViewById(R.id.ch_talk_when_running_app_on_off_txt);
        talkWhenRunningAppStatusInfo = findViewById(R.id.ch_talk_when_running_app_status_info_txt);

        eventLayout = findViewById(R.id.ch_event_layout);
        eventTitle = findViewById(R.id.ch_event_title_txt);
        eventDescription = findViewById(R.id.ch_event_description_txt);
        eventOnOff = findViewById(R.id.ch_event_on_off_txt);
        eventStatusInfo = findViewById(R.id.ch_event_status_info_txt);

        // The first paint happens here, after every row view is bound, because the update methods
        // write into those fields.
        updateNotify();
    }
    
    /** 
     * 해당view클릭시 호출되더 함수 
     *  */
    @Override
    public void onClick(View v) {

        // Maps the tapped row to a channel id string that must match the ids used in
        // getNotificationChannelInfo. A view with any other id returns without doing anything.
        int id = v.getId();
        Context context = null;
        String channelName = null;

        switch (id) {

            case R.id.ch_talk_layout:
                context = this.context;
                channelName = "talk";
                break;
            case R.id.ch_talk_when_running_app_layout:
                context = this.context;
                channelName = "talk_when_running_app";
                break;
            case R.id.ch_event_layout:
                context = this.context;
                channelName = "event";
                break;
            default:
                return;
        }

        openChannelSettings(context, channelName);
    }
    
    /** 
     * 화면을 업데이트 하는 함수
     *  */
	public void updateNotify() {

        // Channels are fetched again before painting, so each row reflects the current system
        // settings rather than the objects cached from the last call.
        getNotificationChannelInfo();

        updateTalkChannelView();
        updateTalkWhenRunningAppView();

        updateEventChannelView();
    }








}
