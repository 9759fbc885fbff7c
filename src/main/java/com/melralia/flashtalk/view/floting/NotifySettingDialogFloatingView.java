/*
 * Shows a full-screen floating dialog for one chat room that toggles its floating alert and its
 * sound notification. The floating toggle is flipped locally and written to the database, then
 * undone if no row was updated. The sound toggle instead sends a server request, and onResponse
 * applies the requested value to roomData and the database. Tapping the background closes the
 * dialog, and the settings row opens the app-wide notification settings screen.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melralia.flashtalk.NotifySettingActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.ChangeRoomNotifyRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;

public class NotifySettingDialogFloatingView extends BaseFloatingView implements View.OnClickListener {
	private static final String logTag = NotifySettingDialogFloatingView.class.getSimpleName();

	private FrameLayout    mainLayout;
	private ImageButton    floatingNotifyButton;
	private ImageButton    soundNotifyButton;
	private LinearLayout   notifySettingLayout;
	/**
	 * The room's floating and notify flags are changed in place. When null, the toggles do nothing
	 * and the buttons keep their layout defaults.
	 */
	private RoomData roomData;

	public NotifySettingDialogFloatingView(Context context, RoomData roomData) {
		super(context);
		this.roomData = roomData;

		// If building the view fails, the view removes itself from the service instead of staying
		// on screen half built.
		try {
			initView();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
			mHeyUpService.removeView(this);
			return;
		}
	}

    /**
     * Only sends the request; roomData is left unchanged until onResponse handles the reply.
     */
    private void changeRoomNotify(long serverRoomId, boolean notify) {
        Logger.d(logTag, "requestChangeRoomNotify()");

        ChangeRoomNotifyRequestData requestData = new ChangeRoomNotifyRequestData();
        requestData.setMethod("changeRoomNotify");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        ChangeRoomNotifyRequestData.Params params = new ChangeRoomNotifyRequestData.Params();
        params.setRoomId(serverRoomId);
        params.setNotify(notify ? "Y" : "N");
        requestData.setParams(params);

        requestData(requestData);

    }

    private void launchNotifySettingActivity(Context context) {
		// Opens the splash screen with the target activity class as an extra, rather than starting
		// NotifySettingActivity directly.
		Intent intent = new Intent(context, SplashActivity.class);
		// A new task is required when starting an activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TOP together with SINGLE_TOP reuses a running splash instance and closes the
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("launch_activity_class", NotifySettingActivity.class);
		context.startActivity(intent);
	}

	private void updateOffIcons(View contentView) {
		ImageView soundOffImgView    = (ImageView) contentView.findViewById(R.id.notify_sound_off_img);
		ImageView floatingOffImgView = (ImageView) contentView.findViewById(R.id.notify_floating_off_img);

		// Both markers are reset first, and then each is shown only when its app-wide setting is
		// disabled.
		soundOffImgView.setVisibility(View.GONE);
		floatingOffImgView.setVisibility(View.GONE);

		NotifySettingData   notifySettingData   = AppDataManager.getInstance().getNotifySettingData();
		FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();

		if (!notifySettingData.isEnable())
			soundOffImgView.setVisibility(View.VISIBLE);

		if (!floatingSettingData.isEnable())
			floatingOffImgView.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		mainLayout.setOnClickListener(this);
		floatingNotifyButton.setOnClickListener(this);
		soundNotifyButton.setOnClickListener(this);
		notifySettingLayout.setOnClickListener(this);
	}

	private void initView() {
		mInflater.inflate(R.layout.floating_dialog_noti_setting, this);

		mainLayout = findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.alert_dialog_fragment_bg_color));
		mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);

		floatingNotifyButton = findViewById(R.id.floating_noti_img_btn);
		soundNotifyButton = findViewById(R.id.noti_sound_img_btn);
		notifySettingLayout = findViewById(R.id.all_notify_setting_layout);
		mProgressLayout = findViewById(R.id.progress_layout);

		// This runs after the buttons are looked up, because it sets their backgrounds.
		updateNotifyState();

		updateOffIcons(notifySettingLayout);


	}

	private void updateNotifyState() {
		if (roomData != null) {
			// The "on" drawable is used when the room flag is true and the "off" drawable when it
			// is false.
			floatingNotifyButton.setBackgroundResource(roomData.isFloating() ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
			soundNotifyButton.setBackgroundResource(roomData.isNotify() ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_layout:
				Logger.d(logTag, "main_layout click~");
				mHeyUpService.removeView(this);
				break;
			case R.id.all_notify_setting_layout:
				launchNotifySettingActivity(mContext);
				// Clears every floating view, since the user is leaving for a full activity.
				mHeyUpService.removeAllView();
				break;
			case R.id.floating_noti_img_btn:
				Logger.d(logTag, "floating_noti click~");
				if (roomData == null)
					return;

				// Flips the flag first so the database write stores the new value. If the update
				// reports zero rows, the flip is reverted and the icon stays as it was.
				roomData.setFloating(!roomData.isFloating());
				int updateCount = DBMgr.getInstance().updateNotifySettingOfRoomData(roomData);
				if (updateCount > 0) {
					updateNotifyState();
				} else {
					roomData.setFloating(!roomData.isFloating());
				}
				break;
			case R.id.noti_sound_img_btn:
				Logger.d(logTag, "noti sound click~");
				if(roomData != null)
                    changeRoomNotify(roomData.getServerRoomId(), !roomData.isNotify());
				break;
		}
	}

    @Override
    public <T> void onResponse(int requestId, T t) {
        // The original request is looked up by id, and its notify value, not the response body,
        // decides the new state.
        Object sentRequestData = mRequestDatas.get(requestId);

        super.onResponse(requestId, t);
        if (t instanceof ChangeRoomNotifyRequestData) {
            ChangeRoomNotifyRequestData requestData = (ChangeRoomNotifyRequestData) sentRequestData;
            // A value that is neither "Y" nor "N" leaves notify false.
            boolean notify = false;
            if ("Y".equalsIgnoreCase(requestData.getParams().getNotifyYN())) {
                notify = true;
            } else if ("N".equalsIgnoreCase(requestData.getParams().getNotifyYN())) {
                notify = false;
            }
            if(roomData != null){
                // The previous value is kept so it can be restored if the database update changes
                // no rows.
                boolean prevNotify = roomData.isNotify();
                roomData.setNotify(notify);
                int updateCount = DBMgr.getInstance().updateNotifySettingOfRoomData(roomData);
                if (updateCount > 0) {
                    updateNotifyState();
                } else {
                    roomData.setNotify(prevNotify);
                }
            }

        }

    }
}
