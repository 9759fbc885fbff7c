/*
 * Runs the pop-up dialogs of the emoticon room screen and applies what the user taps to the item
 * the dialog was opened for: a message, a room or an emoticon frame. The constructor takes the
 * room view and the more-view from the activity, showDialog() picks a layout for the dialog type,
 * and onCompleteInflateCustomDialog() later gets the inflated view, keeps the fragment and binds
 * the click handlers that onClick() serves. For rooms stored on the server, a change to the notify
 * flag becomes a network request, and onResponse() writes the result to the database and redraws
 * the switches. Rooms kept only on the device are changed in memory at once. Network failures from
 * requestData() and onErrorResponse() open the network error screen.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.NotifySettingActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.ChangeRoomNotifyRequestData;
import com.melralia.flashtalk.net.data.UpdateMyFeelingRequestData;
import com.melralia.flashtalk.view.EmoticonRoomView;
import com.melralia.flashtalk.view.MoreOfRoomView;
import com.melbetix.network.data.BaseRequestData;

/**
 * The class is its own click listener, so one onClick switch serves every dialog layout it binds.
 */
public class RoomDialogHelper extends BaseNetworkObject implements View.OnClickListener {
    private static final String logTag = RoomDialogHelper.class.getSimpleName();

    /**
     * These three views are read from the activity once, in the constructor, and kept for the life
     * of the helper.
     */
    private EmoticonRoomActivity roomActivity;
    private EmoticonRoomView roomView;
    private MoreOfRoomView moreView;
 
    /**
     * Chooses the layout in showDialog() and which views get bound in
     * onCompleteInflateCustomDialog().
     */
    private Constants.RoomDialogType dialogType;
    /**
     * onClick casts this to whatever type the clicked button expects (TalkData, RoomData or
     * EmoticonFrameData), so each layout must be opened with matching data.
     */
    private BaseData selectedData;
	/**
	 * Set only in onCompleteInflateCustomDialog(), so it stays null until the dialog has inflated.
	 */
	private DialogFragment dialogFragment;
 
	/**
	 * Bound only for the RoomNotifySetting layout, and updateNotifyState() dereferences both, so
	 * they must be bound before it runs.
	 */
	private ImageButton floatingNotifyButton;
	private ImageButton notifySoundButton;

	/**
	 * The activity must be an EmoticonRoomActivity, because the cast throws on any other type.
	 */
	public RoomDialogHelper(FragmentActivity activity, Constants.RoomDialogType dialogType, BaseData data) {
		super(activity);
		this.roomActivity = (EmoticonRoomActivity) activity;
		
		this.roomView = roomActivity.mEmoticonRoomView;
		this.moreView = roomActivity.mMoreView;
		
		this.dialogType = dialogType;
		this.selectedData = data;
	}
	
	/**
	 * Builds a "changeRoomNotify" request with the current profile's auth, email and member id.
	 * The server's reply is handled in onResponse(), which updates the local room.
	 */
	private void requestChangeRoomNotify3(long roomId, boolean notify){
		Logger.d(logTag, "requestChangeRoomNotify()");
		
		ChangeRoomNotifyRequestData data = new ChangeRoomNotifyRequestData();
		
		data.setMethod("changeRoomNotify");
		data.setAuth(mProfile.getAuth());
		data.setEmail(mProfile.getEmail());
		data.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		ChangeRoomNotifyRequestData.Params params = new ChangeRoomNotifyRequestData.Params();
		params.setRoomId(roomId);
		// The server takes the flag as a string: true becomes "Y", false becomes "N".
		params.setNotify(notify?"Y":"N");
		
		data.setParams(params);
		
		requestData(data);
	}
	
	private void showNetworkErrorActivity(int erorrType){
		((BaseActivity)mContext).startNetworkErrorActivity(erorrType);
	}	

	private void startNotifySettingActivity(Context context) {
        Intent i = new Intent(context, NotifySettingActivity.class);
        // The context argument only builds the intent; the result comes back to roomActivity under
        // request code 999.
        roomActivity.startActivityForResult(i, 999);	
	}	

	/**
	 * Has an effect only for RoomData. Both "off" markers are hidden first, so each one is visible
	 * only while the matching global setting (notify sound or floating) is disabled.
	 */
	private void updateNotifyIcons(View view) {
		if (selectedData instanceof RoomData){

			ImageView soundOffImg = (ImageView)view.findViewById(R.id.notify_sound_off_img);
			ImageView floatingOffImg = (ImageView)view.findViewById(R.id.notify_floating_off_img);
			
			soundOffImg.setVisibility(View.GONE);
			floatingOffImg.setVisibility(View.GONE);
			
			NotifySettingData notifySettingData = AppDataManager.getInstance().getNotifySettingData();		
			FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();
			
			if (!notifySettingData.isEnable()){
				soundOffImg.setVisibility(View.VISIBLE);
			}
			
			if (!floatingSettingData.isEnable()){
				floatingOffImg.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	private void startStoreActivity(int storeTabId) {
        Intent i = new Intent(roomActivity, StoreActivity.class);
        // The tab to open is passed to StoreActivity as the "index" extra.
        i.putExtra("index", storeTabId);
        roomActivity.startActivityForResult(i, 999);	
	}
	
    public Constants.RoomDialogType getDialogType() {
		return dialogType;
	}

	public BaseData getSelectedData() {
		return selectedData;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.favorite_img_btn:
				Logger.d(logTag, "favorite_img_btn click~");
				// Toggles the favorite: it adds the frame when it is not a favorite and deletes it
				// otherwise. Only a positive DB result flips the flag and swaps the star. For
				// example, if a non-favorite frame is added and the DB returns a positive count,
				// isFavorite becomes true and the star turns on. A result of 0 leaves both the
				// flag and the star as they were.
				if (selectedData instanceof EmoticonFrameData) {
					EmoticonFrameData emoticonfFrameData = (EmoticonFrameData) selectedData;
					// The member id is set before the DB call so that the favorite row belongs to
					// the current user.
					emoticonfFrameData.setUserId(mProfile.getMemberId());
					long result = 0;
					if (!emoticonfFrameData.isFavorite()) {
						result = DBMgr.getInstance().addFavoriteEmoticon(emoticonfFrameData);
					}
					else {
						result = DBMgr.getInstance().deleteFavoriteEmoticon(emoticonfFrameData);
					}
					if (result > 0) {
						emoticonfFrameData.setFavorite(!emoticonfFrameData.isFavorite());
						
						ImageButton imageButton = (ImageButton) dialogFragment.getView().findViewById(R.id.favorite_img_btn);
						imageButton.setBackgroundResource((emoticonfFrameData.isFavorite() ? R.drawable.popup_star_on : R.drawable.popup_star_off));
					}
				}
				break;
			case R.id.store_layout:
				Logger.d(logTag, "store_layout click~");
				startStoreActivity(0);
				dialogFragment.dismiss();
				break;	
			case R.id.retry_send_msg_layout:
				Logger.d(logTag, "retry_send_msg_layout click~");
				// The retry and delete actions exist only on the resend layout, so the data is
				// assumed to be a TalkData.
				TalkData talkData = (TalkData) selectedData;
				if (roomView != null) {
					roomView.retrySendMsg(talkData);
				}
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}	
				break;
			case R.id.delete_msg_layout:
				Logger.d(logTag, "delete_msg_layout click~");
				TalkData deleteTalkData = (TalkData) selectedData;
				
				if (selectedData != null) {	
					// The row is deleted from the database before the room view is told, so the
					// view updates only after the storage change.
					DBMgr.getInstance().deleteTalk(deleteTalkData);	
					if (roomView != null) {
						roomView.onDeleteTalk(deleteTalkData);
					}
				}
				
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}	
				break;
				
			case R.id.floating_noti_img_btn:
				Logger.d(logTag, "floating_noti click~");
				RoomData roomData = (RoomData) selectedData;
				
				// An id of -1 marks a room that is not stored. Only group rooms are toggled then,
				// and only in memory, with nothing written to the DB.
				if (roomData.getId() == -1L) {
					if (roomData.isGroup()) {
						roomData.setFloating(!roomData.isFloating());
						updateNotifyState(true);
					}
				}
				else {
					// For a stored room, the flag is flipped first so the DB update writes the new
					// value.
					roomData.setFloating(!roomData.isFloating());
					
					int updateCount = DBMgr.getInstance().updateNotifySettingOfRoomData(roomData);
					if (updateCount > 0) {
						updateNotifyState(true);
					}
					else {
						// A zero update count undoes the flip. For example, false goes to true,
						// the DB updates 0 rows, and the flag goes back to false while the switch
						// images stay unchanged.
						roomData.setFloating(!roomData.isFloating());
					}
				}
				
				break;
			case R.id.chat_room_setting_layout: {
				Logger.d(logTag, "setting_basic_character_layout click~");
				// Opens emoticon management only when the dialog was opened for an emoticon frame.
				if (selectedData instanceof EmoticonFrameData) {
					roomActivity.startEmoticonManageActivity(0);
					dialogFragment.dismiss();
				}
				break;
			}
			case R.id.noti_sound_img_btn: {
				Logger.d(logTag, "noti_sound click~");
				
				RoomData selectedRoomData = (RoomData) selectedData;
				
				// Here any id of zero or below counts as local, while the floating branch checks
				// for exactly -1.
				if (selectedRoomData.getId() <= 0) {	// local data
					if (selectedRoomData.isGroup()) {
						selectedRoomData.setNotify(!selectedRoomData.isNotify());
						updateNotifyState(true);
					}
				}
				else {
					// Nothing changes locally yet. The request carries the inverse of the current
					// flag and the room's server id, and onResponse() applies the new value.
					requestChangeRoomNotify3(selectedRoomData.getServerRoomId(), !selectedRoomData.isNotify());
				}
				
				break;
			}
			case R.id.all_notify_setting_layout: {
				Logger.d(logTag, "all_notify_setting_btn_txt click~");
				startNotifySettingActivity(roomActivity);
				dialogFragment.dismiss();
				break;
			}
			default:
				break;
		}
		
	}

	/**
	 * Called once the dialog's custom view exists. The fragment is stored so that click handlers
	 * can dismiss it or look up its views later. Only the "dialog" tag is bound, so the
	 * "network_alert_dialog" from showDialog(String) falls through with nothing wired.
	 */
	public void onCompleteInflateCustomDialog(View view, DialogFragment dialog) {
		Logger.d(logTag, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialog);
		dialogFragment  = dialog;
		
		String tagString = dialogFragment.getTag();
		Logger.d(logTag, "DialogFragment tag: " + tagString);
		
		if (TextUtils.isEmpty(tagString)) {
			return;
		}
		if (tagString.equals("dialog")){
			if (dialogType == Constants.RoomDialogType.TalkRetrySend) {
				LinearLayout retrySendMsgLayout = (LinearLayout) view.findViewById(R.id.retry_send_msg_layout);
				LinearLayout deleteMsgLayout = (LinearLayout) view.findViewById(R.id.delete_msg_layout);
				retrySendMsgLayout.setOnClickListener(this);
				deleteMsgLayout.setOnClickListener(this);
			}
			else if (dialogType == Constants.RoomDialogType.RoomNotifySetting) {
				floatingNotifyButton = (ImageButton) view.findViewById(R.id.floating_noti_img_btn);
				notifySoundButton = (ImageButton) view.findViewById(R.id.noti_sound_img_btn);
				TextView settingTxt = (TextView) view.findViewById(R.id.floating_notify_txt);
				LinearLayout allNotifySettingLayout = (LinearLayout) view.findViewById(R.id.all_notify_setting_layout);
				
				floatingNotifyButton.setOnClickListener(this);
				notifySoundButton.setOnClickListener(this);
				allNotifySettingLayout.setOnClickListener(this);
				
				// Passes false because nothing has changed yet: only the dialog switches are
				// drawn, and the more-view is left as it is.
				updateNotifyState(false);
				// Receives the inflated view because the off-marker images live in this layout and
				// are not kept in fields.
				updateNotifyIcons(view);
			} 
			else if (dialogType == Constants.RoomDialogType.EmoticonSelect) {
				LinearLayout settingBasicCharacterLayout = (LinearLayout) view.findViewById(R.id.chat_room_setting_layout);
				LinearLayout storeLayout = (LinearLayout) view.findViewById(R.id.store_layout);
				ImageButton favoriteBtn = (ImageButton) view.findViewById(R.id.favorite_img_btn);
				
				
				settingBasicCharacterLayout.setOnClickListener(this);
				storeLayout .setOnClickListener(this);
				favoriteBtn.setOnClickListener(this);
				
				storeLayout .setOnClickListener(this);
				
				// The favorite state is read again from the DB each time the dialog opens, so the
				// flag in memory and the star match the stored row.
				if (selectedData instanceof EmoticonFrameData) {
					EmoticonFrameData emoticonfFrameData = (EmoticonFrameData) selectedData;
					
					boolean isFavorite = DBMgr.getInstance().isFavoriteEmoticon(emoticonfFrameData.getId(), mProfile.getMemberId());
					emoticonfFrameData.setFavorite(isFavorite);
					
					favoriteBtn.setBackgroundResource( (isFavorite? R.drawable.popup_star_on : R.drawable.popup_star_off) );
				}
			}
		}
	}

	@Override
	public <T> void onErrorResponse(int requestId, T response) {
		// The loading indicator is hidden and the request record dropped before error handling. A
		// TimeoutError gives error type 2, and any other error gives 3.
		hideLoadingDilaog();
        deleteRequestData(requestId);
        
        int errorType = 3;
        
        if (response instanceof TimeoutError) {
        	errorType = 2;
        }
        
        showNetworkErrorActivity(errorType);

	}

	/**
	 * Acts only for the "delete_photo_emoticon" dialog with PhotoEmoticonData selected. The server
	 * delete runs first, and the local row is removed in its callback whatever result it reports.
	 */
	public void onPositiveButtonClick(View view, DialogFragment dialog) {
        String tag = dialog.getTag();

        if ("delete_photo_emoticon".equals(tag)) {
        	if (selectedData instanceof PhotoEmoticonData) {
        		
        		final PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) selectedData;
        		
				PhotoEmoticonHelper helper = new PhotoEmoticonHelper(roomActivity);

				helper.requestDeletePhotoEmoticon(photoEmoticonData.getImageIdx(), new PhotoEmoticonHelper.OnResultListener() {
					
					@Override
					public void onResult(boolean result) {
						DBMgr.getInstance().deletePhotoEmoticonData(photoEmoticonData, mProfile.getMemberId());	
					}
				});
				
			}
        	
        }
    }
    
	@Override
	public <T> void onResponse(int requestId, T response) {
		// The stored request is looked up by id, because for notify changes the parameters that
		// were sent, not the response body, decide the new state.
		BaseRequestData requestData = mRequestDatas.get(requestId);
		
        super.onResponse(requestId, response);
		
		Logger.d(logTag, "onResponse() " + response);
		
		if (response instanceof UpdateMyFeelingRequestData) {
			UpdateMyFeelingRequestData updateMyFeelingRequestData = (UpdateMyFeelingRequestData)response;
        	
        	// The server's status date becomes the profile's status update time in milliseconds.
        	long updateTime = DateUtils.getTimeMillisecond( updateMyFeelingRequestData.getResultData().getStatusdate() );
        	UpdateMyFeelingRequestData data = (UpdateMyFeelingRequestData)requestData;
        	UpdateMyFeelingRequestData.Params requestParams = data.getParams();
        	
        	EmoticonFrameData emoticonFrameData = null;
        	
        	// The frame name and feel frame are updated only when an emoticon frame is selected;
        	// the rest of the profile update runs in every case.
        	if (selectedData instanceof EmoticonFrameData) {
        		emoticonFrameData = (EmoticonFrameData) selectedData;
        		mProfile.setFrameName( emoticonFrameData.getFrameName() );
        		mProfile.setMyFeelFrameData((EmoticonFrameData)selectedData);
        	}	
        
        	mProfile.setBgStartColor( mProfile.getBgStartColor() );
        	mProfile.setBgEndColor( mProfile.getBgEndColor() );
        	mProfile.setStateFeel( mProfile.getStateFeel() );
        	mProfile.setStatusUpdateTime( updateTime );
        	
    		// The profile is saved to the DB and then given to AppDataManager, and a confirmation
    		// toast follows.
    		int updateProfileCount = DBMgr.getInstance().updateProfile(mProfile);
    		Logger.d(logTag, "Success updating my feel status: " + updateProfileCount);
    		
    		AppDataManager.getInstance().setProfile(mProfile);
    		
            ToastMsgUtils.showCustom(roomActivity, R.string.applied_msg);
		}
		else if (response instanceof ChangeRoomNotifyRequestData) {
			ChangeRoomNotifyRequestData requestRoomNotifyRequestData = (ChangeRoomNotifyRequestData)requestData;
			
			// Defaults to false, so any value other than "Y" (ignoring case) turns notification
			// off.
			boolean isNotify = false;
				
			if ("Y".equalsIgnoreCase(requestRoomNotifyRequestData.getParams().getNotifyYN())) {
				isNotify = true;
	        }
	        else if ("N".equalsIgnoreCase(requestRoomNotifyRequestData.getParams().getNotifyYN())) {
	        	isNotify = false;
	        }

			RoomData roomData = (RoomData) selectedData;
			
			// Keeps the previous value so it can be restored if the DB write fails.
			boolean updateNotify = roomData.isNotify();
			
			roomData.setNotify(isNotify);
			
			int updateCount = DBMgr.getInstance().updateNotifySettingOfRoomData(roomData);
			
			// For example, if the request sent "Y" and one row is updated, isNotify becomes true
			// and both the dialog and the more-view are redrawn. If 0 rows are updated, the old
			// value is put back.
			if (updateCount > 0) {
				updateNotifyState(true);
			}
			else {
				roomData.setNotify(updateNotify);
			}
		}
	}
	
	@Override
	protected int requestData(BaseRequestData requestData, boolean isLoading) {
        // With no network the request is not sent: the network error screen opens with type 1, and
        // -1 is returned in place of a request id.
        if (Utils.isEnableNetwork(mContext) == false){
        	showNetworkErrorActivity(1);
        	return -1;
        }	
		return super.requestData(requestData, isLoading);
	}

	
	/**
	 * A dialog type not listed here gets no custom content. The "dialog" tag is the one
	 * onCompleteInflateCustomDialog() binds.
	 */
	public void showDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        
        if (dialogType == Constants.RoomDialogType.TalkRetrySend) {
        	builder.setCustomContentId(R.layout.fragment_dialog_resend);
        }
        else if (dialogType == Constants.RoomDialogType.RoomNotifySetting) {
        	builder.setCustomContentId(R.layout.fragment_dialog_room_more_simple);
        }
        else if (dialogType == Constants.RoomDialogType.EmoticonSelect) {
        	builder.setCustomContentId(R.layout.fragment_dialog_room_emoticon_select);
        }
        
        builder.showDialog(roomActivity.getSupportFragmentManager(), "dialog");	
	}

	@Override
	public void showDialog(String message) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setButtonTxtString( new int[] { R.string.ok_txt }  );
        builder.setMessage(message);
        builder.showDialog(roomActivity.getSupportFragmentManager(), "network_alert_dialog");	
	}
	
	/**
	 * Requires the RoomNotifySetting layout to have been inflated, because both switch buttons are
	 * used directly. Passing true also refreshes the floating and notify state on the more-view.
	 */
	public void updateNotifyState(boolean updateMoreView) {
		if (selectedData != null && selectedData instanceof RoomData) {
			RoomData selectedRoomData = (RoomData) selectedData;
			
			notifySoundButton.setBackgroundResource(selectedRoomData.isNotify() ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
			
			if (selectedRoomData.isFloating()) {
				floatingNotifyButton.setBackgroundResource(R.drawable.popup_onoff_on);
			}
			else {
				floatingNotifyButton.setBackgroundResource(R.drawable.popup_onoff_off);
			}
			
			if (updateMoreView) {
				moreView.updateFloatingState();
				moreView.updateNotifyState();
			}
		}
	}
	
}
