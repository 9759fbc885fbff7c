/*
 * Drives the album "more" pop-up dialogs and the network actions they trigger. The dialog type
 * passed at construction picks both the layout shown and which buttons are wired. `showMoreDialog`
 * shows the layout under the tag "more_dialog". `onCompleteInflateCustomDialog` then stores the
 * fragment and binds this object as click listener, and `onClick` turns taps into screen launches
 * or server requests. Server replies come back through `onResponse`. There they update the local
 * database, the shared `data` field and the still-open dialog's buttons, which several helpers
 * find again by the "more_dialog" tag.
 */
package com.melralia.flashtalk.util;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.AlbumArticleDetailActivity;
import com.melralia.flashtalk.album.AlbumArticleListActivity;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.album.AlbumTmpltManageActivity;
import com.melralia.flashtalk.album.WriteAlbumArticleActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumArticleRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.WriteAlbumArticleRequestData;
import com.melbetix.network.data.BaseMultiPartRequestData;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every wired view in the dialog and as the network callback for
 * the requests it sends.
 */
public class AlbumDialogHelper extends BaseNetworkObject implements View.OnClickListener{
	private static String TAG = AlbumDialogHelper.class.getSimpleName();

	/**
	 * Chooses the layout in showMoreDialog, the wiring in onCompleteInflateCustomDialog and which
	 * copy-URL branch runs; fixed after construction.
	 */
	private Constants.AlbumDialogType dialogType;
	private BaseActivity activity;
	/**
	 * Stays null until onCompleteInflateCustomDialog runs, so isVisible returns false and
	 * dismissDialog does nothing before the dialog is inflated.
	 */
	private DialogFragment dialogFragment;

	/**
	 * Holds an Album for the article dialog types and a MemberData for HomeMore; handlers cast it
	 * without checking, so the type must match dialogType. Replaced after successful saves so
	 * later taps read fresh state.
	 */
	private BaseData data;
	/**
	 * Read from the database by album template sequence and passed to the thumbnail refresh after
	 * an article is deleted or rewritten; stays null when data is not an Album.
	 */
	private AlbumTmplt albumTmplt;

	public AlbumDialogHelper(BaseActivity activity, Constants.AlbumDialogType dialogType, BaseData data) {
		super(activity);
		this.activity = activity;
		this.dialogType = dialogType;
		this.data = data;

		// Loads the template up front so it is ready when a delete or save response arrives.
		loadAlbumTmplt();
	}
	
	private void loadAlbumTmplt(){
		if(data instanceof Album) setCurrentAlbumTmplt(((Album) data).getAlbumTmpltSeq());
	}
	
	/**
	 * Public so callers can point the thumbnail refresh at a different template than the one
	 * stored in the album.
	 */
	public void setCurrentAlbumTmplt(long albumTmpltSeq){
		albumTmplt = DBMgr.getInstance().getAlbumTmplt(albumTmpltSeq);
	}

	public void setSelectedData(BaseData data){
		this.data = data;
	}

	/**
	 * Shows another album in the open detail pop-up. It returns false and logs a reason for a null
	 * or non-Album argument, for any dialog type other than AlbumArticleDetail, and when the shown
	 * album already has this sequence. Precondition: the fragment tagged "more_dialog" must
	 * already be inflated, since its main view is used without a null check.
	 */
	public boolean updateAlbum(BaseData data){
		String msg = null;
		if(data == null || !(data instanceof Album)){ msg = "Invalid data."; }
		else if(dialogType != Constants.AlbumDialogType.AlbumArticleDetail){ msg = "Different dialog type."; }
		else{
			this.data = data;
			AlertDialogFragment dialogFragment = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_dialog");
			ImageView imgView = (ImageView) dialogFragment.getMainView().findViewById(R.id.album_article_img);
			TextView likeCountTxt = (TextView) dialogFragment.getMainView().findViewById(R.id.like_count_txt);
			ProgressBar progressBar = (ProgressBar) dialogFragment.getMainView().findViewById(R.id.progress);

			long currentAlbumSeq = ((Album) this.data).getAlbumSeq();
			// The image view's tag holds the sequence of the album last loaded, boxed to Long at
			// the setTag call below, so repeated calls for the same album skip reloading.
			if(imgView.getTag() != null && currentAlbumSeq == ((Long) imgView.getTag())){ msg = "Same data."; }
			else{
				imgView.setTag(((Album) this.data).getAlbumSeq());

				String fileUri = ((Album) this.data).getFileUri();
				int likeCount = ((Album) this.data).getLikeCount();

				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build();

				// The image is requested at the full display width, for example 1080 pixels wide
				// on a 1080-pixel screen.
				int map_size = HeyUpUtil.getInstance().getDisplayWidth();
				// Clears the previous picture first so the old album is not shown while the new
				// image loads.
				imgView.setImageResource(0);
				ImageLoader.getInstance().displayImage(HeyUpUtil.getAlbumImgPath(fileUri, map_size), imgView, displayImageOptions, new MyImageLoadingListener(progressBar));
				// Formats with grouping separators, e.g. 1234 becomes "1,234" and uses the plural
				// string because it is above 1; a count of 0 or 1 uses the singular string.
				String likeCountStr = String.format("%,d", likeCount);
				likeCountTxt.setText((likeCount > 1)?mContext.getString(R.string.album_article_likes_count_txt, likeCountStr):mContext.getString(R.string.album_article_like_count_txt, likeCountStr));

				HeyUpUtil.updateConfirmData("albumArticle", currentAlbumSeq, mProfile.getMemberId());
				return true;
			}
		}

		Logger.d(TAG, msg);
		return false;
	}

	/**
	 * Extra buttons on any dialog only log and close it; no action is tied to them.
	 */
	public void onEtcButtonClick(int btnIndex, DialogFragment dialogFragment){
		Logger.d(TAG, "onEtcButtonClick() "+dialogFragment.getTag() + " , btnIndex: " + btnIndex);
		dialogFragment.dismiss();
	}

	public boolean isVisible(){
		if(dialogFragment != null) return dialogFragment.isVisible();
		return false;
	}

	public void dismissDialog(){
		if(dialogFragment != null) dialogFragment.dismiss();
	}

	@Override
	public void showDialog(String msg){
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setButtonTxtString(new int[]{ R.string.ok_txt });
		builder.setMessage(msg);

		builder.showDialog(activity.getSupportFragmentManager(), "network_alert_dialog");
	}

	/**
	 * Only the "delete_article" confirmation, opened from the delete row in onClick, acts here; it
	 * deletes the current album's article, so data must be an Album.
	 */
	public void onPositiveButtonClick(View v, DialogFragment dialogFragment){
		Logger.d(TAG, "onPositiveButtonClick() "+dialogFragment.getTag());
		if("delete_article".equals(dialogFragment.getTag())){
			long albumSeq = ((Album) data).getAlbumSeq();
			requestDeleteAlbumArticle(albumSeq);
		}
	}

	/**
	 * Every type is shown under "more_dialog", the tag that updateAlbum, updateTopHoldButton and
	 * updateHomeMoreDialogButtons use to find the dialog again. A type matching none of the
	 * branches shows the builder without a custom layout.
	 */
	public void showMoreDialog(){
		Logger.d(TAG, "showMoreDialog() ");
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();

		if(dialogType == Constants.AlbumDialogType.HomeMore) builder.setCustomContentId(R.layout.fragment_dialog_album_home_more);
		else if(dialogType == Constants.AlbumDialogType.HomeMyMore) builder.setCustomContentId(R.layout.fragment_dialog_album_home_my_more);
		else if(dialogType == Constants.AlbumDialogType.AlbumArticleMore) builder.setCustomContentId(R.layout.fragment_dialog_album_more);
		else if(dialogType == Constants.AlbumDialogType.AlbumArticleDetail) builder.setCustomContentId(R.layout.activity_album_article_popup);
		builder.showDialog(activity.getSupportFragmentManager(), "more_dialog");
	}

	/**
	 * Called once the custom layout exists; stores the fragment and wires only the views present
	 * in the layout chosen for dialogType.
	 */
	public void onCompleteInflateCustomDialog(View mainView, DialogFragment dialogFragment){
		this.dialogFragment = dialogFragment;
		String tag = dialogFragment.getTag();
		Logger.d(TAG, "DialogFragment tag: "+tag);

		// Share and copy-URL rows exist only in the two home layouts; they stay null for the
		// article types and are wired together at the end.
		View share_album_home_layout = null, copy_album_home_url_layout = null;
		if(dialogType == Constants.AlbumDialogType.HomeMore){
			ImageButton followBtn = (ImageButton) mainView.findViewById(R.id.follow_btn);
			ImageButton allowFollowNotifyBtn = (ImageButton) mainView.findViewById(R.id.allow_follow_notify_btn);
			View dm_talk_layout = (LinearLayout) mainView.findViewById(R.id.dm_talk_layout);
			View show_floating_layout = (LinearLayout) mainView.findViewById(R.id.show_floating_layout);
			share_album_home_layout = (LinearLayout) mainView.findViewById(R.id.dm_share_album_home_layout);
			copy_album_home_url_layout = (LinearLayout) mainView.findViewById(R.id.dm_copy_album_home_url_layout);

			// Sets the follow and notify icons from the current member before the user can tap
			// them.
			updateHomeMoreDialogButtons();
			followBtn.setOnClickListener(this);
			allowFollowNotifyBtn.setOnClickListener(this);
			dm_talk_layout.setOnClickListener(this);
			show_floating_layout.setOnClickListener(this);
		}
		else if(dialogType == Constants.AlbumDialogType.HomeMyMore){
			View dm_album_manage_layout = (LinearLayout) mainView.findViewById(R.id.dm_album_manage_layout);
			View dm_edit_album_title_layout = (LinearLayout) mainView.findViewById(R.id.dm_edit_album_title_layout);
			share_album_home_layout = (LinearLayout) mainView.findViewById(R.id.dm_share_album_home_layout);
			copy_album_home_url_layout = (LinearLayout) mainView.findViewById(R.id.dm_copy_album_home_url_layout);

			dm_album_manage_layout.setOnClickListener(this);
			dm_edit_album_title_layout.setOnClickListener(this);
		}
		else if(dialogType == Constants.AlbumDialogType.AlbumArticleMore){

			ImageButton topHoldBtn = (ImageButton) mainView.findViewById(R.id.top_hold_img_btn);
			LinearLayout delete_layout = (LinearLayout) mainView.findViewById(R.id.delete_layout);
			LinearLayout edit_layout = (LinearLayout) mainView.findViewById(R.id.edit_layout);
			LinearLayout share_layout = (LinearLayout) mainView.findViewById(R.id.share_article_layout);

			topHoldBtn.setOnClickListener(this);
			delete_layout.setOnClickListener(this);
			edit_layout.setOnClickListener(this);
			share_layout.setOnClickListener(this);

			// A sort value of 0 is drawn as the "on" top-hold state.
			updateTopHoldButton(((Album) data).getSort() == 0);
		}
		else if(dialogType == Constants.AlbumDialogType.AlbumArticleDetail){
			LinearLayout contentLayout = (LinearLayout) mainView.findViewById(R.id.content_layout);
			ImageView imgView = (ImageView) mainView.findViewById(R.id.album_article_img);
			TextView likeCountTxt = (TextView) mainView.findViewById(R.id.like_count_txt);

			// Sizes the pop-up from the screen: with a 1080-pixel display where 40dp is 120 and
			// 60dp is 180 pixels, the content is 960 wide and 1140 tall, leaving room below the
			// square image.
			int w = HeyUpUtil.getInstance().getDisplayWidth() - activity.getResources().getDimensionPixelSize(R.dimen._40dp);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
			lp.width = w;
			lp.height = w + activity.getResources().getDimensionPixelSize(R.dimen._60dp);

			contentLayout.setLayoutParams(lp);
			// Fills the freshly inflated pop-up with the current album, which also records its
			// sequence in the image tag.
			updateAlbum(data);
		}

		if(share_album_home_layout != null) share_album_home_layout.setOnClickListener(this);
		if(copy_album_home_url_layout != null) copy_album_home_url_layout.setOnClickListener(this);
	}

	/**
	 * Opens the editor for an existing article, identified by template and album sequence, with
	 * request code 999.
	 */
	private void startWriteAlbumArticleActivity(long albumTmpltSeq, long albumSeq){
		Intent intent = new Intent(activity, WriteAlbumArticleActivity.class);
		intent.putExtra("album_tmplt_seq", albumTmpltSeq);
		intent.putExtra("album_seq", albumSeq);
		activity.startActivityForResult(intent, 999);
	}

	/**
	 * Resends every field of the current article unchanged except sort, as multipart string parts.
	 * The reply is handled in onResponse under WriteAlbumArticleRequestData.
	 */
	private void requestSaveAlbumArticle(int sort){
		Logger.d(TAG, "requestSaveAlbumArticle()");
		long memberSeq = mProfile.getMemberId();

		long albumTmpltSeq = ((Album) data).getAlbumTmpltSeq();
		long albumSeq = ((Album) data).getAlbumSeq();
		String title = ((Album) data).getTitle();
		String ctext = ((Album) data).getcText();
		String albumOpenType = ((Album) data).getAlbumOpenType();

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("memberseq", String.valueOf(memberSeq));
		paramsMap.put("albumTmpltSeq", String.valueOf(albumTmpltSeq));
		paramsMap.put("albumSeq", String.valueOf(albumSeq));
		paramsMap.put("title", title);
		paramsMap.put("ctext", ctext);
		paramsMap.put("albumPrivateConfCd", albumOpenType);
		paramsMap.put("sort", String.valueOf(sort));

		BaseMultiPartRequestData requestData = new WriteAlbumArticleRequestData();
		requestData.setStringPartMap(paramsMap);

		requestData(requestData);
	}

	/**
	 * The delete request object carries no album sequence itself. The sequence travels in the
	 * query string registered with the server info under the request class name, so that
	 * registration must come before requestData.
	 */
	private void requestDeleteAlbumArticle(long albumSeq){
		Logger.d(TAG, "requestDeleteAlbumArticle() albumSeq: "+albumSeq);
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication application = (HeyUpApplication) ((BaseActivity) activity).getApplication();
		HeyUpApplication.updateServerInfo(DeleteAlbumArticleRequestData.class.getCanonicalName(), 3, serverConfig.ALBUM_ARTICLE_DELETE_URL + "?albumSeq="+albumSeq);

		BaseRequestData requestData = new DeleteAlbumArticleRequestData();
		requestData(requestData);
	}
	
	/**
	 * Follows or unfollows memberId. Both requests carry the caller's auth, email and id, with the
	 * target id in params; only the follow request passes true for showing the progress dialog.
	 */
	private void requestBestAddAndDelete(final long memberId, final boolean isAdd){
		Logger.d(TAG, "requestBestAddAndDelete() isAdd: "+isAdd+" , memberId: "+memberId);
		if(isAdd){

			BestAddRequestData requestData = new BestAddRequestData();
			requestData.setMethod("bestAdd");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			BestAddRequestData.Params params = new BestAddRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			requestData.setParams(params);
			requestData(requestData, true);
		}
		else{
			BestDeleteRequestData requestData = new BestDeleteRequestData();
			requestData.setMethod("bestDelete");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			BestDeleteRequestData.Params params = new BestDeleteRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			requestData.setParams(params);
			requestData(requestData);
		}
	}
	
	/**
	 * Sends an analytics event to the app tracker, using the action as the label too.
	 */
	private void trackEvent(String category, String action){
		Logger.d(TAG, "Event Report: [" + category + "] " + action);
		((HeyUpApplication) ((BaseActivity) activity).getApplication()).getTracker(HeyUpApplication.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(action).build());
	}

	/**
	 * Looks the dialog up again by tag because it may run from a response callback; the button is
	 * null-checked since layouts without it can be shown under the same tag.
	 */
	private void updateTopHoldButton(boolean isTop){
		AlertDialogFragment dialogFragment = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_dialog");
		ImageButton topHoldBtn = (ImageButton) dialogFragment.getMainView().findViewById(R.id.top_hold_img_btn);
		if(topHoldBtn != null) topHoldBtn.setBackgroundResource(isTop?R.drawable.popup_up_on:R.drawable.popup_up_off);
	}
	
	/**
	 * Builds fresh member data for the signed-in profile from the server's Member and hands the
	 * current data and the update to MemberData.setPreiousLocalData before saving. A null member
	 * or a failed database write leaves data unchanged and returns false.
	 */
	private boolean saveMemberData(Member member){
		if(member == null) return false;
		
		MemberData updateData = new MemberData(mProfile.getMemberId());
		updateData.setMember(member);
		MemberData.setPreiousLocalData((MemberData) data, updateData);
		boolean isSuccess = DBMgr.getInstance().updateOrAddMemberData(updateData, mProfile.getMemberId());
		Logger.d(TAG, "Is success update member data?  ---> "+isSuccess);

		// Swapping data only on success keeps the dialog buttons, redrawn next from data, in line
		// with what the database holds.
		if(isSuccess) data = updateData;
		return isSuccess;
	}

	/**
	 * Opens the template management screen with request code 999, the same code used by the
	 * article editor.
	 */
	private void startAlbumTmpltManageActivity(){
		Intent intent = new Intent(activity, AlbumTmpltManageActivity.class);
		activity.startActivityForResult(intent, 999);
	}

	@Override
	public void onClick(View v) {
		boolean isNotify;
		MemberData memberData;

		// Most rows close the dialog after acting. The top-hold, follow and notify buttons leave
		// it open so their icons can be redrawn when the server replies.
		switch(v.getId()){
			case R.id.dm_talk_layout:
				Logger.d(TAG, "dm_talk_layout click~");
				startEmoticonRoomActivity();
				dismissDialog();
				break;
			case R.id.show_floating_layout:
				Logger.d(TAG, "show_floating_layout click~");
				memberData = (MemberData) data;
				HeyUpUtil.getInstance().showFloating(activity, memberData);
				dismissDialog();
				break;
			case R.id.share_article_layout:
				Logger.d(TAG, "share_article_layout click~");
				dismissDialog();
				// Sharing is delegated to whichever of the three album screens hosts the dialog;
				// any other host does nothing after the dialog closes.
				if(activity instanceof AlbumHomeActivity) ((AlbumHomeActivity) activity).doShareAlbum();
				else if(activity instanceof AlbumArticleListActivity) ((AlbumArticleListActivity) activity).doShareAlbum();
				else if(activity instanceof AlbumArticleDetailActivity) ((AlbumArticleDetailActivity) activity).doShareAlbum();
				break;
			case R.id.dm_share_album_home_layout:
				Logger.d(TAG, "dm_talk_layout click~");
				dismissDialog();
				if(activity instanceof AlbumHomeActivity) ((AlbumHomeActivity) activity).showShareDialog("share_album_home");
				break;
			case R.id.dm_edit_album_title_layout:
				if(activity instanceof AlbumHomeActivity) ((AlbumHomeActivity) activity).startUpdateAlbumTitleActivity(1);
				dismissDialog();
				break;
			case R.id.delete_layout:
				Logger.d(TAG, "delete_layout click~");
				dismissDialog();
				// Asks for confirmation first; the OK button arrives in onPositiveButtonClick
				// under the "delete_article" tag.
				activity.showDialog(new int[] {R.string.delete_question_msg, R.string.delete_info_msg}, new int[]{R.string.cancel_txt, R.string.ok_txt}, "delete_article");
				break;
			case R.id.edit_layout:
				Logger.d(TAG, "edit_layout click~");
				startWriteAlbumArticleActivity(((Album) data).getAlbumTmpltSeq(), ((Album) data).getAlbumSeq());
				dismissDialog();
				break;
			case R.id.top_hold_img_btn: {
				Logger.d(TAG, "top_hold_img_btn click~");
				int selectedSort = 0;
				// Toggles between 0 and 1: an article with sort 0 is saved with 1, and any other
				// value is saved back to 0.
				if (((Album) data).getSort() == 0) selectedSort = 1;
				else selectedSort = 0;
				requestSaveAlbumArticle(selectedSort);
			}
				break;
			case R.id.dm_album_manage_layout:
				startAlbumTmpltManageActivity();
				dismissDialog();
				break;
			case R.id.dm_copy_album_home_url_layout: {
				// HomeMore builds the viewed member's home URL from the profile id and that
				// member's id, choosing the dev template in dev mode. HomeMyMore always uses the
				// regular template with the profile id twice.
				if(dialogType == Constants.AlbumDialogType.HomeMore) {
					memberData = (MemberData) data;
					String msg = null;
					if (AppDataManager.getInstance().isDevMode()) msg = mContext.getString(R.string.album_home_url_dev, mProfile.getMemberId(), memberData.getMemberId());
					else msg = mContext.getString(R.string.album_home_url, mProfile.getMemberId(), memberData.getMemberId());
					// A failed clipboard copy leaves the switch before the confirmation toast.
					if (!Utils.doCopyToClipboard(mContext, msg)) break;
				}
				else{
					if(dialogType == Constants.AlbumDialogType.HomeMyMore){
						String msg = mContext.getString(R.string.album_home_url, mProfile.getMemberId(), mProfile.getMemberId());
						if (!Utils.doCopyToClipboard(mContext, msg)) break;
					}
					else break;
				}
				ToastMsgUtils.showCustom(mContext, R.string.saved_msg);
			} break;
			case R.id.follow_btn:
				Logger.d(TAG, "follow_btn click~");
				memberData = (MemberData) data;

				// A member for whom isHeyman is true cannot be unfollowed: tapping while already
				// following only shows a toast. Otherwise the tap follows when not yet following
				// and unfollows when following.
				if(memberData.isHeyman() && memberData.isEmotionFriend()) ToastMsgUtils.showCustom(mContext, R.string.emotion_friend_delete_alert_msg_for_heyman);
				else{ requestBestAddAndDelete(memberData.getMemberId(), !memberData.isEmotionFriend()); }

				break;
			case R.id.allow_follow_notify_btn:
				Logger.d(TAG, "follow_btn click~");
				memberData = (MemberData) data;
				// Notifications can only be toggled for a followed member; otherwise a toast asks
				// the user to follow first.
				if(!memberData.isEmotionFriend()){
					ToastMsgUtils.showCustom(mContext, R.string.first_follow_toast_msg);
					break;
				}

				isNotify = !memberData.isEmotionNotify();
				requestFollowNotifySetting(memberData.getMemberId(), isNotify);
				break;
		}
	}

	/**
	 * Does nothing unless data is a MemberData. It opens the talk room in send mode with a
	 * single-member list built for that member.
	 */
	public void startEmoticonRoomActivity(){
		if(data != null && (data instanceof MemberData)){
			MemberData memberData = (MemberData) data;
			ArrayList<RoomMemberData> roomMemberList = new ArrayList<RoomMemberData>();
			RoomMemberData roomMemberData = RoomMemberData.createRoomMemberData((MemberData) data, mProfile.getMemberId(), 0L);
			roomMemberList.add(roomMemberData);

			Intent intent = new Intent(activity, EmoticonRoomActivity.class);
			// With these flags, an existing talk room in the task is reused and any screens above
			// it are closed, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("talk_room_view_mode", Constants.RoomViewMode.SendMode);
			intent.putExtra("room_member_data_list", roomMemberList);
			activity.startActivity(intent);
	    }
	}

	private void showNetworkErrorActivity(int errType){
		((BaseActivity) mContext).startNetworkErrorActivity(errType);
	}

	@Override
	protected int requestData(BaseRequestData baseRequestData, boolean isVisibleProgressDialog) {
		if(Utils.isEnableNetwork(mContext) == false){
			showNetworkErrorActivity(1);
			return -1;
		}

		return super.requestData(baseRequestData, isVisibleProgressDialog);
	}

	@Override
	public <T> void onErrorResponse(int requestId, T errorObj) {
		// Clears the progress indicator and drops the stored request before showing the error
		// screen.
		hideLoadingDilaog();
		deleteRequestData(requestId);
		// 2: timeout, 3: other network error
		showNetworkErrorActivity((errorObj instanceof TimeoutError)?2:3);
	}

	@Override
	public void onInvalidSesstion(int requestId, String errorMsg) {
		Logger.e(TAG, "onInvalidSesstion() error: " + errorMsg);
		// activity is declared as BaseActivity, so this branch runs whenever it is non-null and
		// the superclass handler is reached only when it is null.
		if(activity instanceof BaseActivity){
			hideLoadingDilaog();
			activity.showDialog(new int[]{R.string.invalid_session_alert_msg, R.string.invalid_session_description_alert_msg}, new int[]{R.string.login_long_txt}, "invalid_session");
			return;
		}
		super.onInvalidSesstion(requestId, errorMsg);
	}

	@Override
	public <T> void onResponse(int requestId, T response) {

		// Reads the stored request before the superclass handles the response.
		BaseRequestData requestData = mRequestDatas.get(requestId);
		super.onResponse(requestId, response);
		Logger.d(TAG, "onResponse() "+response);
		if(response instanceof DeleteAlbumArticleRequestData){
			ToastMsgUtils.showCustom(activity, R.string.applied_msg);
			// Removes the deleted article locally and refreshes the template thumbnail. The detail
			// screen is closed as well, because it would otherwise still show the deleted article.
			DBMgr.getInstance().deleteAlbumArticle((Album) data);
			HeyUpUtil.updateAlbumTmpltThumbIfChanged(albumTmplt);

			dismissDialog();
			if(activity instanceof AlbumArticleDetailActivity) activity.finish();
		}else if(response instanceof WriteAlbumArticleRequestData){
			// A reply without result data is ignored, leaving the button and data untouched.
			if((((WriteAlbumArticleRequestData) response).getResultData()) == null) return;
			final Album album = ((WriteAlbumArticleRequestData) response).getResultData().getAlbum();

			// The UI work is posted to the main thread. Assigning the returned album to data there
			// means the next top-hold tap toggles from the server's saved sort.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateTopHoldButton(album.getSort() == 0);
					ToastMsgUtils.showCustom(activity, R.string.applied_msg);
					DBMgr.getInstance().updateAlbumArticle(album, mProfile.getMemberId());
					HeyUpUtil.updateAlbumTmpltThumbIfChanged(albumTmplt);
					dismissDialog();
					data = album;
				}
			});
		}else if(response instanceof BestAddRequestData){
			BestAddRequestData baseData = (BestAddRequestData) response;

			// The dialog and toast update only when the member is saved; the follower count and
			// event report are sent in every case.
			if(baseData.getResultData() != null && saveMemberData(baseData.getResultData().getMember()) == true){
				updateHomeMoreDialogButtons();
				ToastMsgUtils.showMsg(mContext, R.string.followed_toast_msg);
			}
			
			// The follower count change is +1 for a follow and -1 for an unfollow below.
			HeyUpUtil.sendChangeFollowerCount(mContext, +1);
			((BaseActivity) mContext).sendEventReport("친구", "팔로우");

		}
		else if(response instanceof BestDeleteRequestData){
			BestDeleteRequestData baseData = (BestDeleteRequestData) response;

			if(baseData.getResultData() != null && saveMemberData(baseData.getResultData().getMember()) == true){
				updateHomeMoreDialogButtons();
				ToastMsgUtils.showMsg(mContext, R.string.unfollowed_toast_msg);
			}

			HeyUpUtil.sendChangeFollowerCount(mContext, -1);
			((BaseActivity) mContext).sendEventReport("친구", "언팔로우");

		}
		else if(response instanceof FollowNotifySettingRequestData){
			FollowNotifySettingRequestData baseData = (FollowNotifySettingRequestData) response;
			// A reply without result data is logged and nothing else changes.
			if(baseData.getResultData() == null){ Logger.e(TAG, "ResultDat is null."); return; }
			Member member = baseData.getResultData().getMember();

			if(saveMemberData(member) == true){
				updateHomeMoreDialogButtons();
				// The toast and tracked event follow the notify flag returned by the server, not
				// the value that was requested.
				ToastMsgUtils.showMsg(mContext, member.isEmotionNotify()?R.string.emotion_notify_on_msg:R.string.emotion_notify_off_msg);
				trackEvent("친구", member.isEmotionNotify()?"팔로우알림ON":"팔로우알림OFF");
			}
		}
	}

	/**
	 * Only HomeMore has these buttons; other types return without touching the view.
	 */
	private void updateHomeMoreDialogButtons(){
		if(dialogType == Constants.AlbumDialogType.HomeMore){
			MemberData memberData = (MemberData) data;
			AlertDialogFragment dialogFragment = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_dialog");
			ImageButton emotionFriendBtn = (ImageButton) dialogFragment.getMainView().findViewById(R.id.follow_btn);
			emotionFriendBtn.setBackgroundResource(memberData.isEmotionFriend()?R.drawable.popup_heart_on:R.drawable.popup_heart_off);

			TextView allowFollowNotifyTxt = (TextView) dialogFragment.getMainView().findViewById(R.id.allow_follow_notify_txt);
			ImageButton allowFollowNotifyBtn = (ImageButton) dialogFragment.getMainView().findViewById(R.id.allow_follow_notify_btn);
			// The notify label is drawn in the disabled colour when the member is not followed.
			allowFollowNotifyTxt.setTextColor(Utils.getColor(memberData.isEmotionFriend()?activity:activity, memberData.isEmotionFriend()?R.color.txt_base_color:R.color.txt_base_disable_color));
			// The notify icon is on only when the member is both followed and has notifications
			// enabled.
			allowFollowNotifyBtn.setBackgroundResource(memberData.isEmotionFriend() && memberData.isEmotionNotify()?R.drawable.popup_noti_on:R.drawable.popup_noti_off);
		}
	}

	/**
	 * Turning notifications on sends the alarm list "[FEEL, ALBUM_ADD]", and turning them off
	 * sends the empty list "[]".
	 */
	private void requestFollowNotifySetting(long emotionFriendSeq, boolean isNotify){
		FollowNotifySettingRequestData requestData = new FollowNotifySettingRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		requestData.setFriendSeq(emotionFriendSeq);
		requestData.setAlrams(isNotify?"[FEEL, ALBUM_ADD]":"[]");

		requestData(requestData);
	}

}
