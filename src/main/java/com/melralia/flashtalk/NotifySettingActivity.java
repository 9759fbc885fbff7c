/*
 * Shows and edits three groups of notification settings: sound and vibration, floating character
 * alerts, and a do-not-disturb time window. initValue pulls the three settings objects from
 * AppDataManager, and initView binds the widgets and paints them from those objects. The single
 * onClick handler changes a field, saves the object through DBMgr, and repaints its group only
 * when the update reports more than zero rows. A custom dialog lets the user pick a notification
 * sound, either the system one or one of four bundled raw sounds; the choice is written to the
 * inherited mProfile. selectedSoundIndex is shared state between the dialog, its list adapter and
 * onClick, and -1 stands for the system sound.
 */
package com.melralia.flashtalk;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.util.AudioUtil;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.NotificationSettingViewV26;

import java.util.ArrayList;

/**
 * One listener serves every toggle, radio button, checkbox and time label on the screen, plus the
 * two radio-style buttons inside the sound dialog. onClick tells them apart by view id.
 */
public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = NotifySettingActivity.class.getSimpleName();

    private ImageView       soundIcon,    charIcon,    blockIcon;

    private TextView        soundTitle,    charTitle,    blockTitle;

    private LinearLayout notificationSettingLayout;

    private NotificationSettingViewV26 notificationSettingViewV26;

    private TextView        msgHideTitle,    lockscreenTitle,    standbyModeTitle, defaultModeTitle;

    private TextView        msgHideDescription,    lockscreenDescription,    standbyModeDescription, defaultModeDescription;

    private ImageButton     changeSoundFileButton,  soundNotiButton,   floatingNotiButton,   notiBlockButton;

    private RadioButton     soundRadio , vibrateRadio,  bothRadio,  defaultModeRadio, standbyModeRadio;

    private CheckBox        msgHideCheckBox,    lockscreenCheckBox;

    private TextView        blockStartTime , blockEndTime ;

    //================================================
    private NotifySettingData   notifySettingData;
    private FloatingSettingData floatingSettingData;
    private NotifyBlockData     notifyBlockData;
    //================================================
    private DialogFragment soundDialogFragment;
    //================================================

    //================================================
    private int selectedSoundIndex = -1;
    //================================================

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting_notification;
    }

    @Override
    protected void initValue() {
        super.initValue();

        // Every handler below changes these objects in place and then passes the same instance to
        // DBMgr, so they must be loaded before initView paints from them.
        notifySettingData   = AppDataManager.getInstance().getNotifySettingData();
        floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();
        notifyBlockData     = AppDataManager.getInstance().getNotifyBlockData();
    }


    @Override
    protected void initListener() {
        // The widget fields are assigned in initView, so that must already have run; otherwise
        // these calls hit null references.
        super.initListener();

        //알림음 파일 변경
        changeSoundFileButton.setOnClickListener(this);
        //그룹 1
        soundNotiButton.setOnClickListener(this);
        //그룹 2
        floatingNotiButton.setOnClickListener(this);
        //그룹 3
        notiBlockButton.setOnClickListener(this);
        //그룹 1
        soundRadio.setOnClickListener(this);
        vibrateRadio.setOnClickListener(this);
        bothRadio.setOnClickListener(this);
        //그룹 2
        defaultModeRadio.setOnClickListener(this);
        standbyModeRadio.setOnClickListener(this);
        msgHideCheckBox.setOnClickListener(this);
        lockscreenCheckBox.setOnClickListener(this);
        //그룹 3 - 시간대
        blockStartTime.setOnClickListener(this);
        blockEndTime.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        super.initView();

        //그룹 아이콘
        soundIcon   = (ImageView)findViewById(R.id.group1_sound_notify_img);
        charIcon    = (ImageView)findViewById(R.id.group2_char_noti_img);
        blockIcon   = (ImageView)findViewById(R.id.group3_noti_block_img);
        //그룹 타이틀
        soundTitle  = (TextView)findViewById(R.id.group1_sound_noti_txt);
        charTitle   = (TextView)findViewById(R.id.group2_char_noti_txt);
        blockTitle  = (TextView)findViewById(R.id.group3_noti_block_txt);
        //notification 레이아웃
        notificationSettingLayout = (LinearLayout) findViewById(R.id.notification_setting);
        notificationSettingViewV26 = (NotificationSettingViewV26) findViewById(R.id.notification_setting_v26);
        //그룹 2 타이틀
        defaultModeTitle        = (TextView)findViewById(R.id.group2_default_txt);
        defaultModeDescription  = (TextView)findViewById(R.id.group2_default_description_txt);
        standbyModeTitle        = (TextView)findViewById(R.id.group2_standby_txt);
        standbyModeDescription  = (TextView)findViewById(R.id.group2_standby_description_txt);
        msgHideTitle            = (TextView)findViewById(R.id.group2_msg_hide_txt);
        msgHideDescription      = (TextView)findViewById(R.id.group2_msg_hide_description_txt);
        lockscreenTitle         = (TextView)findViewById(R.id.group2_lockscreen_notify_txt);
        lockscreenDescription   = (TextView)findViewById(R.id.group2_lockscreen_notify_description_txt);

        //알림음 파일 변경 버튼
        changeSoundFileButton = (ImageButton)findViewById(R.id.change_notify_sound_file);
        //스위치
        soundNotiButton         = (ImageButton)findViewById(R.id.sound_noti_img_btn);
        floatingNotiButton      = (ImageButton)findViewById(R.id.floating_noti_img_btn);
        notiBlockButton         = (ImageButton)findViewById(R.id.noti_block_img_btn);
        //그룹 1
        soundRadio  = (RadioButton)findViewById(R.id.group1_sound_rb);
        vibrateRadio = (RadioButton)findViewById(R.id.group1_vibrate_rb);
        bothRadio   = (RadioButton)findViewById(R.id.group1_both_rb);
        //그룹 2
        defaultModeRadio    = (RadioButton)findViewById(R.id.group2_default_mode);
        standbyModeRadio    = (RadioButton)findViewById(R.id.group2_standby_mode);
        msgHideCheckBox     = (CheckBox)findViewById(R.id.group2_msg_hide_cb);
        lockscreenCheckBox  = (CheckBox)findViewById(R.id.group2_lockscreen_notify_cb);
        //그룹 3 - time
        blockStartTime = (TextView)findViewById(R.id.group3_noti_block_start_time);
        blockEndTime = (TextView)findViewById(R.id.group3_noti_block_end_time);

        // On Android O and later the custom NotificationSettingViewV26 replaces the legacy layout;
        // exactly one of the two is visible. onResume refreshes the V26 view only on that same
        // branch.
        if(OSVersion.isAfterO()) {
            notificationSettingLayout.setVisibility(View.GONE);
            notificationSettingViewV26.setVisibility(View.VISIBLE);
        }else {
            notificationSettingLayout.setVisibility(View.VISIBLE);
            notificationSettingViewV26.setVisibility(View.GONE);
        }

        //===================================
        updateNotifySettingView();
        // After this first paint, the update*View methods are the only code that syncs widgets
        // from the data objects. Each click handler calls the matching one after a successful
        // save.
        updateFloatingSettingView();
        updateNotifyBlockView();
        //===================================
    }


    //===================================
    private void updateNotifySettingView(){

        // The master switch greys out the whole sound group, including the button that opens the
        // sound file dialog, but it leaves the stored sound and vibrate flags alone.
        if( notifySettingData.isEnable() ){
            soundIcon.setBackground(Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#75a9ef")));
            soundTitle.setEnabled(true);
            soundNotiButton.setBackgroundResource(R.drawable.popup_onoff_on);
            bothRadio.setEnabled(true);
            soundRadio.setEnabled(true );
            vibrateRadio.setEnabled(true);
            changeSoundFileButton.setEnabled(true);
        }else{
            soundIcon.setBackground(Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#bebebc")));
            soundTitle.setEnabled(false);
            soundNotiButton.setBackgroundResource(R.drawable.popup_onoff_off);
            bothRadio.setEnabled(false);
            soundRadio.setEnabled(false );
            vibrateRadio.setEnabled(false);
            changeSoundFileButton.setEnabled(false);
        }

        // Maps the two flags onto the three radios: both true selects "both", sound only selects
        // sound, and vibrate only selects vibrate. If both are false, no radio is touched and
        // whatever was checked stays checked.
        if(  notifySettingData.isSound() && notifySettingData.isVibrate() ){
            bothRadio.setChecked(true);
        }else if( notifySettingData.isSound() && !notifySettingData.isVibrate() ){
            soundRadio.setChecked(true);
        }else if( !notifySettingData.isSound() && notifySettingData.isVibrate() ){
            vibrateRadio.setChecked(true);
        }
    }


    //==========================================
    private void updateFloatingSettingView(){

        // When character alerts are on, the mode radios and both checkboxes are enabled. The title
        // and description of the mode that is not selected are dimmed to show which mode is
        // active.
        if( floatingSettingData.isEnable() ) {
            charIcon.setBackground(Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#5fbeea")));
            charTitle.setEnabled(true);
            floatingNotiButton.setBackgroundResource(R.drawable.popup_onoff_on);
            defaultModeRadio.setEnabled(true);
            standbyModeRadio.setEnabled(true);

            // The comparison ignores case, so "Standby" or "STANDBY" also selects standby. Any
            // other stored mode is shown as default mode.
            if( "standby".equalsIgnoreCase( Utils.getString(floatingSettingData.getNotiMode() ) ) ){
                defaultModeRadio.setChecked(false);
                standbyModeRadio.setChecked(true);

                defaultModeTitle.setEnabled(false);
                defaultModeDescription.setEnabled(false);

                standbyModeTitle.setEnabled(true);
                standbyModeDescription.setEnabled(true);

            }else{
                //default mode
                defaultModeRadio.setChecked(true);
                standbyModeRadio.setChecked(false);

                defaultModeTitle.setEnabled(true);
                defaultModeDescription.setEnabled(true);

                standbyModeTitle.setEnabled(false);
                standbyModeDescription.setEnabled(false);
            }
            //==========================
            msgHideCheckBox.setEnabled(true);
            msgHideCheckBox.setChecked( floatingSettingData.isHideMsg() );
            lockscreenCheckBox.setEnabled(true);
            lockscreenCheckBox.setChecked( floatingSettingData.isShowOnLockscreen() );

            // For the two checkboxes, the title and description look enabled only while the option
            // itself is on, so enabled here follows the checked value rather than the master
            // switch.
            msgHideTitle.setEnabled( floatingSettingData.isHideMsg() );
            msgHideDescription.setEnabled( floatingSettingData.isHideMsg() );
            lockscreenTitle.setEnabled( floatingSettingData.isShowOnLockscreen() );
            lockscreenDescription.setEnabled( floatingSettingData.isShowOnLockscreen() );
        }
        else {
            // With the feature off, every control is disabled, but the radios and checkboxes still
            // mirror the stored values, so turning it back on shows the previous choices
            // unchanged.
            charIcon.setBackground(Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#bebebc")));
            charTitle.setEnabled(false);
            floatingNotiButton.setBackgroundResource(R.drawable.popup_onoff_off);
            defaultModeRadio.setEnabled(false);
            standbyModeRadio.setEnabled(false);

            defaultModeTitle.setEnabled(false);
            defaultModeDescription.setEnabled(false);
            standbyModeTitle.setEnabled(false);
            standbyModeDescription.setEnabled(false);

            if( "standby".equalsIgnoreCase( Utils.getString(floatingSettingData.getNotiMode() ) ) ){
                //standby mode
                defaultModeRadio.setChecked(false);
                standbyModeRadio.setChecked(true);
            }else{
                defaultModeRadio.setChecked(true);
                standbyModeRadio.setChecked(false);
            }
            //==========================
            msgHideTitle.setEnabled(false);
            msgHideDescription.setEnabled(false);
            msgHideCheckBox.setEnabled(false);
            msgHideCheckBox.setChecked( floatingSettingData.isHideMsg() );
            lockscreenTitle.setEnabled(false);
            lockscreenDescription.setEnabled(false);
            lockscreenCheckBox.setEnabled(false);
            lockscreenCheckBox.setChecked( floatingSettingData.isShowOnLockscreen() );
        }
    }

    //===================================================
    private void updateNotifyBlockView(){

        // The switch only changes how the group looks and whether the time labels can be clicked.
        // The stored start and end times are kept either way.
        if( notifyBlockData.isEnable() ){
            blockIcon.setBackground(Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#5fcbea")));
            blockTitle.setEnabled(true);
            notiBlockButton.setBackgroundResource(R.drawable.popup_onoff_on);
            blockStartTime.setEnabled(true);
            blockEndTime.setEnabled(true);

        }else{
            blockIcon.setBackground(Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#bebebc")));
            blockTitle.setEnabled(false);
            notiBlockButton.setBackgroundResource(R.drawable.popup_onoff_off);
            blockStartTime.setEnabled(false);
            blockEndTime.setEnabled(false);
        }

        // Times are stored as four-digit strings in hour-minute form. A label is rewritten only
        // when the formatter returns non-null, so if formatting fails the label keeps its layout
        // text.
        String startTime =  DateUtils.getAmPmTimeString(  this, notifyBlockData.getStartTime() );
        String emdTime =  DateUtils.getAmPmTimeString(    this, notifyBlockData.getEndTime() );
        if( startTime != null ) blockStartTime.setText( getString(R.string.setting_noti_child_3_1_txt, Utils.getString(startTime) ) );
        if( emdTime != null )   blockEndTime.setText( getString(R.string.setting_noti_child_3_2_txt,   Utils.getString(emdTime) ) );
    }

    //===================================
    @Override
    protected void onAfterCreateView() {

    }

    //===================================
    @Override
    public void onClick(View v) {
        // Only cases that end with break reach the sendEventReport call at the bottom, and they
        // report with this label. Cases that return, including every failed save, send no event.
        String event=null;
        //========================
        switch(v.getId()){
            //버튼
            case R.id.change_notify_sound_file:
                // Opens the sound picker. Its buttons are wired later in
                // onCompleteInflateCustomDialog.
                showAlertDialog();
                return;
            //토글버튼 소리알림
            case R.id.sound_noti_img_btn:
                // Flips the flag before saving. If DBMgr updates no rows, the flag is flipped back
                // so the in-memory object still matches what is stored.
                notifySettingData.setEnable( !notifySettingData.isEnable() );
                if( DBMgr.getInstance().updateNotifySetting( notifySettingData ) > 0 ){
                    updateNotifySettingView();
                    event = notifySettingData.isEnable() ? "알림ON": "알림OFF";
                }else{
                    notifySettingData.setEnable( !notifySettingData.isEnable() );
                    return;
                }
                break;
            //토글버튼 캐릭터알림
            case R.id.floating_noti_img_btn:
                // Flips the floating master switch and saves. On success the group is repainted
                // and the new state is reported.
                floatingSettingData.setEnable( !floatingSettingData.isEnable() );
                if( DBMgr.getInstance().updateFloatingSetting( floatingSettingData ) > 0 ){
                    updateFloatingSettingView();
                    event = floatingSettingData.isEnable() ? "캐릭터알림ON": "캐릭터알림OFF";
                }else{
                    return;
                }
                break;
            //토글버튼 방해금지
            case R.id.noti_block_img_btn:
                Logger.d(TAG, "noti_block_img_btn click~");

                // Toggles do-not-disturb. On a successful save the alarm schedule is changed
                // below, but this case returns, so no event is reported.
                notifyBlockData.setEnable( !notifyBlockData.isEnable() );
                if( DBMgr.getInstance().updateNotifyBlocData(notifyBlockData) > 0 ){
                    updateNotifyBlockView();

                    // Enabling schedules the block window from the stored start and end strings.
                    // Disabling cancels the window alarm and starts the service with an action
                    // that removes the block notification.
                    if(notifyBlockData.isEnable())
                        HeyUpUtil.getInstance().setNotifyBlock(this, notifyBlockData.getStartTime(), notifyBlockData.getEndTime());
                    else {
                        HeyUpUtil.getInstance().cancelNotifyBlockTimeAlarm(this);
                        HeyUpUtil.getInstance().startHeyupService(this,"action_notify_block_notification_remove");
                    }
                }
                return;
            //라디오 버튼
            case R.id.group1_sound_rb:
                Logger.d(TAG, "group1_sound click~");

                // Each of the three radios writes a fixed sound and vibrate pair. Sound only is
                // (true, false), vibrate only is (false, true), and both is (true, true); these
                // are the pairs that updateNotifySettingView maps back to radios.
                notifySettingData.setSound(true);
                notifySettingData.setVibrate(false);
                if( DBMgr.getInstance().updateNotifySetting( notifySettingData ) > 0 ){
                    updateNotifySettingView();
                }
                return;

            case R.id.group1_vibrate_rb:
                Logger.d(TAG, "group1_vibrate click~");

                notifySettingData.setSound(false);
                notifySettingData.setVibrate(true);

                if( DBMgr.getInstance().updateNotifySetting( notifySettingData ) > 0 ){
                    updateNotifySettingView();
                }
                return;

            case R.id.group1_both_rb:
                Logger.d(TAG, "group1_both click~");

                notifySettingData.setSound(true);
                notifySettingData.setVibrate(true);
                if( DBMgr.getInstance().updateNotifySetting( notifySettingData ) > 0 ){
                    updateNotifySettingView();
                }
                return;

            // Writes the literal mode string that updateFloatingSettingView compares against.
            // "default" is any value other than "standby".
            case R.id.group2_default_mode:
                Logger.d(TAG, "group2_all click~");

                floatingSettingData.setNotiMode("default");
                if( DBMgr.getInstance().updateFloatingSetting( floatingSettingData ) > 0 ){
                    updateFloatingSettingView();
                    event = "캐릭터기본모드";
                }else{
                    return;
                }
                break;

            case R.id.group2_standby_mode:
                Logger.d(TAG, "group2_friendly click~");

                floatingSettingData.setNotiMode("standby");
                if( DBMgr.getInstance().updateFloatingSetting( floatingSettingData ) > 0 ){
                    updateFloatingSettingView();
                    event = "캐릭터대기모드";
                }else{
                    return;
                }
                break;

            case R.id.group2_msg_hide_cb:
                Logger.d(TAG, "group2_msg_hide_cb click~");

                // The click has already toggled the checkbox on screen. The data flag is flipped
                // independently, and the repaint then sets the checkbox from the saved value.
                floatingSettingData.setHideMsg( !floatingSettingData.isHideMsg() );
                if(DBMgr.getInstance().updateFloatingSetting( floatingSettingData ) > 0 ){
                    updateFloatingSettingView();
                    event = floatingSettingData.isHideMsg() ? "말풍선내용숨기기ON" : "말풍선내용숨기기OFF";
                }else{
                    return;
                }
                break;

            case R.id.group2_lockscreen_notify_cb:
                Logger.d(TAG, "group2_lockscreen_notify_cb click~");

                // Same pattern as hiding messages, but the case returns, so changes to the
                // lock-screen option are never reported.
                floatingSettingData.setShowOnLockscreen(!floatingSettingData.isShowOnLockscreen());
                if(DBMgr.getInstance().updateFloatingSetting(floatingSettingData) > 0 ){
                    updateFloatingSettingView();
                }
                return;

            case R.id.group3_noti_block_start_time:
                Logger.d(TAG, "noti_block_start_time click~");
                // true edits the start of the block window and false edits the end. The choice
                // travels through TimePickerBuilder to the callback in showTimePicker.
                showTimePicker(true);
                return;
            case R.id.group3_noti_block_end_time:
                Logger.d(TAG, "noti_block_end_time click~");
                showTimePicker(false);
                return;

            //알림음 선택 다이얼로그
            case R.id.heyup_noti_sound_img_btn:
                // Switching from the system sound (-1) to the bundled list selects the first item,
                // index 0, so a real sound id gets saved. A previous list choice is kept as it is.
                if( selectedSoundIndex < 0 ) selectedSoundIndex = 0;
                applySoundSelection( soundDialogFragment.getView(), selectedSoundIndex, true );
                return;
            case R.id.system_noti_sound_img_btn:
                // -1 selects the system sound. In applySoundSelection, getItem(-1) returns null,
                // so a notify sound id of 0 is stored.
                applySoundSelection( soundDialogFragment.getView(), -1, true );
                return;

            default:
                return;

        }//end switch

        // Reached only through a break, so event is always set by the case that ran.
        sendEventReport("알림", event);
    }//end func


    //=======================================
    private void applySoundSelection( View v, int index, boolean save ){
        // Applies a sound choice to the dialog view v. A negative index marks the system option as
        // selected and hides the list; an index of 0 or more marks the bundled option and shows
        // the list. When save is true, the chosen item's sound id is also written to the profile.
        TextView      systemNotiSoundTitle        = (TextView) v.findViewById(R.id.system_noti_sound_title_txt);
        TextView      systemNotiSoundDescription  = (TextView) v.findViewById(R.id.system_noti_sound_description_txt);
        TextView      heyupNotiSoundTitle         = (TextView) v.findViewById(R.id.heyup_noti_sound_title_txt);
        ImageButton   systemNotiPlayButton        = (ImageButton) v.findViewById(R.id.system_noti_sound_img_btn);
        ImageButton   heyupNotiPlayButton         = (ImageButton) v.findViewById(R.id.heyup_noti_sound_img_btn);
        ListView      listView                    = (ListView) v.findViewById(R.id.list);

        // Negative means system sound. The two options behave as a radio pair, so exactly one
        // shows radio_on.
        if( index < 0 ){
            systemNotiSoundTitle.setEnabled(true);
            systemNotiSoundDescription.setEnabled(true);
            systemNotiPlayButton.setBackgroundResource(R.drawable.radio_on);
            //=======================
            heyupNotiSoundTitle.setEnabled(false);
            heyupNotiPlayButton.setBackgroundResource(R.drawable.radio_off);
            listView.setVisibility( View.GONE );
        }else{
            systemNotiSoundTitle.setEnabled(false);
            systemNotiSoundDescription.setEnabled(false);
            systemNotiPlayButton.setBackgroundResource(R.drawable.radio_off);
            //=======================
            heyupNotiSoundTitle.setEnabled(true);
            heyupNotiPlayButton.setBackgroundResource(R.drawable.radio_on);
            listView.setVisibility( View.VISIBLE );
        }

        // Stored before the adapter refreshes, because getView reads this field to decide which
        // row shows the check mark.
        selectedSoundIndex = index;

        // onCompleteInflateCustomDialog passes false, so opening the dialog only shows the current
        // choice without writing it back.
        if( save ){
            ListAdapter adapter = (ListAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();

            // getItem returns null for -1 or any out-of-range index, and that case stores 0. The
            // dialog treats 0 or less as the system sound when it opens again.
            SoundItem item = adapter.getItem( index );
            if( item == null ){
                mProfile.setNotifySoundId(0);
            }else{
                mProfile.setNotifySoundId( item.soundId );
            }

            DBMgr.getInstance().updateProfile( mProfile );
        }
    }




    //=======================================
    class SoundItem{

        /**
         * Pairs a display name with a raw resource id used both for playback and as the value
         * stored in the profile.
         */
        SoundItem( String name, int soundId ){
            this.name = name;
            this.soundId  = soundId;
        }

        String      name;
        int         soundId;
    }



    //=======================================
    public class ListAdapter extends BaseAdapter {

        /**
         * Names come from the notify_sound_name string array and ids from the caller, paired by
         * position in loadItems.
         */
        public ListAdapter( Context context, int[] soundIds) {
            this.context = context;
            this.soundIds = soundIds;
            this.soundNames = context.getResources().getStringArray(R.array.notify_sound_name);

            loadItems();
        }

        private Context 					context = null;

        private ArrayList<SoundItem>	 	items;


        private int[]       soundIds;
        private String[]    soundNames;


        private void loadItems(){

            // With no names, items stays null; getCount then returns 0 and getItem returns null
            // for every position.
            if( Utils.isEmpty( soundNames ) ) return;

            items = new ArrayList<SoundItem>();

            // Iterates over the names, so soundIds must have at least as many entries as the
            // string array. The dialog passes four ids.
            for( int i = 0; i< soundNames.length; i++ ){
                SoundItem item = new SoundItem( soundNames[i], soundIds[i] );
                items.add( item );
            }
        }


        /**
         * Row click handler: previews the sound, moves the check mark to this row and saves the
         * sound id to the profile right away.
         */
        private void playAndSelect( int position ){
            SoundItem item = getItem( position );

            //sound
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // The preview plays only in normal ringer mode, so nothing sounds when the phone is in
            // silent or vibrate mode.
            if( audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL )
                AudioUtil.getInstance().playSound( context, item.soundId );

            // Points the hardware volume keys at the notification stream. Adjusting by 0 with
            // FLAG_SHOW_UI leaves the volume unchanged but shows the volume panel for that stream.
            setVolumeControlStream( AudioManager.STREAM_NOTIFICATION );
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_SHOW_UI);
            selectedSoundIndex = position;
            notifyDataSetChanged();

            // After 300 ms the volume keys go back to their default stream. The preview volume
            // panel is already visible by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVolumeControlStream( AudioManager.USE_DEFAULT_STREAM_TYPE );
                }
            }, 300);

            // Saves immediately, unlike applySoundSelection, which saves only when called with
            // save set to true.
            mProfile.setNotifySoundId( item.soundId );
            DBMgr.getInstance().updateProfile( mProfile );
        }



        @Override
        public int getCount() {

            // Guards against items being null when the names array was empty.
            if( Utils.isEmpty( items ) ) return 0;
            return items.size();
        }

        @Override
        public SoundItem getItem(int position) {

            // Valid positions run from 0 to size minus 1. For example, with four items, 4 and -1
            // both return null.
            if( Utils.isEmpty( items ) || position < 0 || position > ( items.size() -1 ) ) return null;
            return items.get( position );
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        /**
         * Looks up the shared selectedSoundIndex, so it returns null while the system sound (-1)
         * is selected.
         */
        public SoundItem getSelectedItem(){
            return getItem( selectedSoundIndex );
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View 		view= null;
            //======================
            if( convertView == null ){
                // Standard holder pattern: a row is inflated once, and its child views are cached
                // in the tag for reuse by later getView calls.
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_layout_notify_sound, null);
                //============================
                holder.container = (LinearLayout) view.findViewById( R.id.item_content_layout );
                holder.checkImage = (ImageView) view.findViewById(R.id.check_img);
                holder.titleText = (TextView) view.findViewById(R.id.title);
                //============================
                view.setTag( holder );
            }else{
                // A recycled row reuses its cached children. Text, check visibility and the click
                // tag are all reset below, so no state from the row's previous position carries
                // over.
                holder = (ViewHolder)convertView.getTag();
                view = convertView;
            }

            SoundItem item = getItem( position );
            holder.titleText.setText( item.name );
            // Drawing the row whose id matches the saved profile also sets selectedSoundIndex to
            // that row. For example, a saved R.raw.sound_3 makes index 2 selected as soon as that
            // row is bound.
            if( selectedSoundIndex == position || item.soundId == mProfile.getNotifySoundId() ){
                holder.checkImage.setVisibility(View.VISIBLE);
                selectedSoundIndex = position;
            }else{
                holder.checkImage.setVisibility(View.INVISIBLE);
            }

            // The position is kept in the tag because the listener reads it back at click time
            // instead of capturing the method argument.
            holder.container.setTag( position );
            holder.container.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int position = (int)v.getTag();
                    playAndSelect( position );
                }
            });

            return view;
        }// end getView

        private class ViewHolder{
            LinearLayout    container;
            ImageView       checkImage;
            TextView        titleText;
        }
    }//end class ListAdapter



    //================================================
    interface TimeSetCallback{
        /**
         * Reports the picked time together with which end of the block window it belongs to.
         */
        void onTimeSelected(boolean isStartTime, int hourOfDay, int minute);
    }



    //================================================
    class TimePickerBuilder{

        Context context;
        boolean isStart ;
        int hour, minute;
        TimeSetCallback callback;

        /**
         * Defaults to start time at 9:00. showTimePicker always overrides both values before
         * calling show.
         */
        public TimePickerBuilder(Context context) {
            this.context = context;

            this.isStart = true;
            this.hour = 9;
            this.minute = 0;
        }

        void show(){
            TimePickerDialog timePickerDialog = null;
            // false for is24HourView gives a 12-hour AM/PM picker. The title depends on isStart,
            // so setStart must be called before show.
            timePickerDialog = new TimePickerDialog( context, this.timeSetListener, hour, minute, false );
            timePickerDialog.setTitle( isStart ? R.string.dialog_block_time_start_title_txt : R.string.dialog_block_time_end_title_txt );
            timePickerDialog.show();
        }

        void setTime( int h, int m ){
            this.hour   = h;
            this.minute = m;
        }

        void setCallback( TimeSetCallback callback ){
            this.callback = callback;
        }

        void setStart( boolean isStart ){
            this.isStart = isStart;
        }

        /**
         * Forwards the chosen time with the isStart value current when the user confirms. With no
         * callback set, the time is only logged.
         */
        private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                Logger.d(TAG, "hourOfDay: " + hourOfDay + " , minute: " + minute );
                if( callback != null ) callback.onTimeSelected( isStart, hourOfDay, minute );
            }
        };
    }



    //==============================================
    private void showTimePicker( boolean isStart ){
        // Opens a picker preset to the stored time; if none is usable, start defaults to 21:00 and
        // end to 08:00. The result is saved in the same four-digit form.
        String timeString = null;
        int hour = 0, minute = 0;

        if( isStart ){
            timeString = notifyBlockData.getStartTime();
            hour = 21;
            minute = 0;
        }else{
            timeString = notifyBlockData.getEndTime();
            hour = 8;
            minute = 0;
        }

        // Only a four-character string is parsed, as hours then minutes. For example, "2230" gives
        // hour 22 and minute 30; any other length keeps the defaults.
        if( timeString != null && timeString.length() == 4 ){
            hour = Integer.parseInt( timeString.substring(0, 2) );
            minute = Integer.parseInt( timeString.substring(2) );
        }

        Logger.d(TAG, "defaultHour: " + hour + " , defaultMinute: " + minute );

        TimePickerBuilder builder = new TimePickerBuilder( this );
        builder.setStart( isStart );
        builder.setTime( hour, minute );
        builder.setCallback(new TimeSetCallback(){

            public void onTimeSelected(boolean isStart, int hourOfDay, int minute ){
                Logger.d(TAG, "isStart: " + isStart + " , hourOfDay: " + hourOfDay + " , minute: " + minute );
                // Zero-padding keeps the four-digit form that the parser above expects. For
                // example, 7:05 becomes "07" + "05" = "0705".
                String hourStr  = String.format("%02d", hourOfDay);
                String minStr   = String.format("%02d", minute);
                String timeStr = DateUtils.getAmPmTimeString( getBaseContext(), hourStr + minStr );

                // The matching label updates only when the save touches at least one row.
                if( isStart ){
                    notifyBlockData.setStartTime( hourStr +  minStr );
                    if( DBMgr.getInstance().updateNotifyBlocData( notifyBlockData ) > 0 ){
                        blockStartTime.setText( getString(R.string.setting_noti_child_3_1_txt, timeStr ));
                    }
                }else{
                    notifyBlockData.setEndTime( hourStr +  minStr );
                    if( DBMgr.getInstance().updateNotifyBlocData( notifyBlockData ) > 0 ){
                        blockEndTime.setText( getString(R.string.setting_noti_child_3_2_txt, timeStr ));
                    }
                }

                // Runs after either save, whether it succeeded or not, and reschedules the block
                // window from whatever start and end the object now holds.
                HeyUpUtil.getInstance().isNotifyBlockTime();
                HeyUpUtil.getInstance().setNotifyBlock( getBaseContext(), notifyBlockData.getStartTime(), notifyBlockData.getEndTime() );

            }
        });
        // Shows the dialog and returns at once. Saving happens later in the callback.
        builder.show();
    }



    //=========================================
    @Override
    public void onCompleteInflateCustomDialog(View v, DialogFragment dialogFragment) {
        // Keeps the fragment so the two system and bundled sound cases in onClick can reach the
        // dialog's views through soundDialogFragment.getView().
        super.onCompleteInflateCustomDialog(v, dialogFragment);
        //=====================================
        soundDialogFragment = dialogFragment;
        //=====================================

        Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + v
                + " , dialogFragment: " + dialogFragment );

        ImageButton systemNotiPlayButton = (ImageButton) v.findViewById(R.id.system_noti_sound_img_btn);
        ImageButton heyupNotiPlayButton = (ImageButton) v.findViewById(R.id.heyup_noti_sound_img_btn);
        ListView   listView             = (ListView) v.findViewById(R.id.list);

        // The activity handles these buttons in onClick, which passes the stored fragment's view
        // to applySoundSelection.
        systemNotiPlayButton.setOnClickListener(this);
        heyupNotiPlayButton.setOnClickListener(this);
        //===============================

        int[] soundIds = { R.raw.sound_1_hey, R.raw.sound_2_heyup, R.raw.sound_3, R.raw.sound_4 };
        // The order of these ids sets the list index. Index i pairs with the i-th entry of
        // notify_sound_name.
        ListAdapter adapter = new ListAdapter( this, soundIds );
        listView.setAdapter( adapter );

        //===========================
        int selectedIndex = -1;

        // A stored id of 0 or less means the system sound and keeps selectedIndex at -1. Otherwise
        // the loop finds the position of the matching id; for example, R.raw.sound_2_heyup gives i
        // = 1.
        boolean isSystem = mProfile.getNotifySoundId() <= 0;
        if( !isSystem ){
            int i = -1;
            //=========================
            for( int id : soundIds  ){
                ++i;
                if( id == mProfile.getNotifySoundId() ){
                    break;
                }
            }
            selectedIndex = i;
        }

        // save is false so merely opening the dialog does not write the profile. It still sets
        // selectedSoundIndex for the adapter.
        applySoundSelection( v, selectedIndex, false );

    }




    //================================
    @Override
    protected void onResume() {
        super.onResume();

        // Repaints the V26 view each time the screen returns, only on the branch where initView
        // made that view visible.
        if(OSVersion.isAfterO()) {
            notificationSettingViewV26.updateNotify();
        }
    }

    //===================================
    public void showAlertDialog(){

        // Shows a dialog with the sound-file layout under the tag "dialog". Its views are wired in
        // onCompleteInflateCustomDialog.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        //========================
        builder.setCustomContentId(R.layout.fragment_dialog_change_noti_sount_file);
        builder.showDialog(getSupportFragmentManager(), "dialog");
        //========================
    }


}//end class
