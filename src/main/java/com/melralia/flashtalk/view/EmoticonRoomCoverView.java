/*
 * Draws a member's "my feel" header, with a background (profile-based gradient at first, then the
 * member's wallpaper or color gradient), either an animated emoticon or a circular photo with an
 * overlay, an optional feel message, and a strip of album template tabs with badges.
 * updateMyFeelInfo is the main entry point: it paints the background, sizes and loads the
 * emoticon, and only then stores memberData. The updateAlbumTmplt overloads fill the tab strip and
 * load confirm records from the local database, and onChangedProcess keeps those records in step
 * with database notifications. Badges refresh only once memberData is set, and tapping a template
 * tab reads memberData's member id.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.EmoticonManageActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmoticonRoomCoverView extends BaseFrameLayout implements View.OnClickListener {

	private static final String tag = EmoticonRoomCoverView.class.getSimpleName();

	private Context context;

	private RelativeLayout mainLayout;
	private ImageView myFeelBgImg;
	private AlbumTmpltTabView albumTmpltTabView;
	private FrameLayout emoticonLayout;
	private TextView feelText;
	private ImageView emoticonImg;
	private ImageView abovePhotoImg;	
	private CircleImageView circleImg;	
	private ProgressBar progress;
	private ImageButton roomSettingBtn;

	/**
	 * Gradient size in pixels, taken from the 180dp dimension in initValue and used both for the
	 * default gradient and the member's color gradient.
	 */
	private int backgroundSize;
	/**
	 * Recomputed by updateEmoticonSize for every frame, and reused by updateEmoticon2 to request a
	 * photo URL of matching size.
	 */
	private int emoticonSize;

	private MemberData memberData;
	/**
	 * Stays null until a non-empty template list has been loaded, and onChangedProcess ignores
	 * notifications until then.
	 */
	private ArrayList<ContentsConfirmData> contentsConfirmList;


	private DisplayImageOptions imageOptions;

	public EmoticonRoomCoverView(Context context) {
		this(context, null);
	}

	public EmoticonRoomCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// initValue must run before initView, because initView's initBackground reads
		// backgroundSize; initListener comes last because it needs the views that initView finds.
		initValue();
		initView();
		initListener();
	}
	// image type 1 is a photo shown in the circle view
	private ImageView selectEmoticonView(int imageType){
		// Exactly one of the two views is left visible, and that one is returned so the caller can
		// size it.
		if(1 == imageType){
			emoticonImg.setVisibility(GONE);
			circleImg.setVisibility(VISIBLE);
			return circleImg;
		}else{
			emoticonImg.setVisibility(VISIBLE);
			circleImg.setVisibility(GONE);
			return emoticonImg;
		}
	}
	/**
	 * Casts context to Activity, so this only works when the view is inflated with an Activity
	 * context.
	 */
	private void startAlbumHome(long memberId, long albumTmpltSeq) {

		Intent intent = new Intent(context, AlbumHomeActivity.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("album_tmplt_seq", albumTmpltSeq);

		intent.putExtra("where_from", "WHERE_FROM_ROOM_MY_FEEL");

		((Activity)context).startActivity(intent);
	}

	private void updateEmoticon2(BaseFrameData frameData) {

		Logger.d(tag, "updateEmoticon()");

		// Hidden first so an overlay left from an earlier photo does not show while a new photo
		// loads or while an emoticon is shown.
		abovePhotoImg.setVisibility(GONE);

		if (frameData.getImageType() == 1) {
			EmoticonFactory.getInstance().loadImage(circleImg, HeyUpUtil.getAlbumImgPath(frameData.getImageUrl(), emoticonSize), new MyImageLoadingListener(progress) {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// The overlay appears only when a usable bitmap arrives, so a failed, empty or
					// recycled result leaves the bare circle.
					if(loadedImage == null || loadedImage.isRecycled()) return;
					abovePhotoImg.setVisibility(VISIBLE);
				}
			});	    	
		}else {
			// Any image type other than 1 is played as an APNG animation in emoticonImg, with the
			// listener handling the progress bar.
			EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImg, frameData, new MyApngListener(emoticonImg, progress));
		}	    	 
	}

	private void initBackground() {

		// Header height is the display width times 0.56, so a 1080 px wide display gives a header
		// of roughly 605 px.
		HeyUpUtil.getInstance().setHeightByRatio(mainLayout, HeyUpUtil.getInstance().getDisplayWidth(), 0.56f);

		// Picks a default gradient from the profile's gender before any member data arrives: "M",
		// in any case, gives the first color pair, and any other value gives the second.
		if(Utils.getString(mProfile.getGender()).equalsIgnoreCase("M")){
			myFeelBgImg.setBackground(Utils.getGradientDrawable(context, Color.parseColor("#dee5f4"), Color.parseColor("#c7d3ee"), backgroundSize));
		}else{
			myFeelBgImg.setBackground(Utils.getGradientDrawable(context, Color.parseColor("#d7e7ee"), Color.parseColor("#bedbe6"), backgroundSize));
		}
	}

	private void updateBackground(MemberData memberData) {

		// background types 2 and 3 use a wallpaper image, the others a color gradient
		if(memberData.getMyFeelData().getBgType() == 2 || memberData.getMyFeelData().getBgType() == 3) {
			String wallPaperUrl = memberData.getMyFeelData().getWallpaperUrl();
			ImageLoader.getInstance().displayImage(wallPaperUrl, myFeelBgImg, imageOptions);
		}else{

			// The gradient is applied only when both colors are present; otherwise the previous
			// background stays. A malformed color string makes Color.parseColor throw
			// IllegalArgumentException.
			if(!TextUtils.isEmpty(memberData.getMyFeelData().getBgStartColor())
					&& !TextUtils.isEmpty(memberData.getMyFeelData().getBgEndColor())) {
				myFeelBgImg.setImageDrawable(Utils.getGradientDrawable(context, Color.parseColor(memberData.getMyFeelData().getBgStartColor()), Color.parseColor(memberData.getMyFeelData().getBgEndColor()), backgroundSize));	
			}

		}
	}

	private void setFeelText(String feelText) {
		// Null, empty or whitespace-only text hides the label, so "  " ends up GONE rather than
		// showing as blank space.
		if(TextUtils.isEmpty(feelText) || TextUtils.isEmpty(feelText.trim())) {
			this.feelText.setVisibility(GONE);
		}else {
			this.feelText.setVisibility(VISIBLE);
			this.feelText.setText(feelText);
		}
	}


	/**
	 * Keeps list order, so index i of the result is the seq of the i-th template. An empty or null
	 * list gives null instead of an empty array.
	 */
	private long[] toAlbumTmpltSeqs(ArrayList<AlbumTmplt> albumTmpltList) {
		if(Utils.isEmpty(albumTmpltList))
			return null;

		long[] albumTmpltSeqs = new long[albumTmpltList.size()];
		int i = 0;
		for(AlbumTmplt albumTmplt : albumTmpltList)
			albumTmpltSeqs[i++] = albumTmplt.getAlbumTmpleteSeq();

		return albumTmpltSeqs;
	}

	private void updateAlbumTmpltBadge() {

		// No-op until updateMyFeelInfo has stored memberData, because the badge compares against
		// the member's album creation time.
		if(memberData!=null){			
			albumTmpltTabView.updateBadge(contentsConfirmList, memberData.getAlbumCreateTime());
		}

	}

	private void updateBottomMargin(int imageType){
		RelativeLayout.LayoutParams entryCntParams = (RelativeLayout.LayoutParams) emoticonLayout.getLayoutParams();
		// Type 0 (animated emoticon) gets a margin of -15, which pulls the emoticon down over the
		// edge; any other type gets 10.
		entryCntParams.bottomMargin = Utils.getDipValue(context, imageType==0?-15:10);
		emoticonLayout.setLayoutParams(entryCntParams);
	}
	
	/**
	 * Photos use one fixed dimension. Emoticons are sized by the class their frame name maps to: C
	 * and B have their own dimensions, and any other result, including an unknown one, falls back
	 * to the A size.
	 */
	private void updateEmoticonSize(BaseFrameData frameData){
		if(frameData.getImageType()==1){
			emoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_photo_emoticon_size);
		}else{
			Constants.Emoticon.EmoticonSizeType sizeType = EmoticonFactory.getInstance().getEmoticonSizeType(frameData.getFrameName());
			if(Constants.Emoticon.EmoticonSizeType.TypeC == sizeType){
				emoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_c_size);
			}else if(Constants.Emoticon.EmoticonSizeType.TypeB == sizeType){
				emoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_b_size);
			}else{
				emoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_a_size);
			}
		}		
		ImageView emoticonView = selectEmoticonView(frameData.getImageType());

		FrameLayout.LayoutParams emotionParams = (FrameLayout.LayoutParams)emoticonView.getLayoutParams();
		// Square: width and height both take emoticonSize.
		emotionParams.height = emotionParams.width = emoticonSize;
		emoticonView.setLayoutParams(emotionParams);
		
		// In photo mode the overlay image is given the same square size as the photo, so it sits
		// exactly over the circle.
		if(frameData.getImageType() == 1){
			FrameLayout.LayoutParams aboveParams = (FrameLayout.LayoutParams)abovePhotoImg.getLayoutParams();
			aboveParams.width = emotionParams.width;
			aboveParams.height = emotionParams.height;
			abovePhotoImg.setLayoutParams(emotionParams);
		}
	}

	/**
	 * A non-empty list shows the strip, loads confirm records for its template seqs for the
	 * current profile member, and refreshes badges. An empty list only hides the strip and leaves
	 * contentsConfirmList as it was.
	 */
	private void updateAlbumTmpltList(ArrayList<AlbumTmplt> albumTmpltList) {

		if(!Utils.isEmpty(albumTmpltList)) {
			this.albumTmpltTabView.setVisibility(View.VISIBLE);
			this.albumTmpltTabView.updateAlbumTmplt(albumTmpltList, false, false);
			// The "albumTmplt" content type here is the same key that onChangedProcess filters on,
			// so both work on the same kind of record.
			contentsConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt", toAlbumTmpltSeqs(albumTmpltList), mProfile.getMemberId());
			updateAlbumTmpltBadge();

		} else {
			this.albumTmpltTabView.setVisibility(View.GONE);

		}

	}
	
	private void initValue() {
		backgroundSize = getResources().getDimensionPixelSize(R.dimen._180dp);

		// Wallpaper images are cached in memory and on disk, so showing the same wallpaper again
		// does not fetch it again.
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so the findViewById calls below resolve children of the
		// inflated layout.
		inflater.inflate(R.layout.emoticon_room_header_my_feel_view, this);

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		myFeelBgImg = (ImageView) findViewById(R.id.my_feel_bg_img);
		emoticonLayout = (FrameLayout) findViewById(R.id.emoticon_layout);
		emoticonImg = (ImageView) findViewById(R.id.emoticon_img);
		circleImg = (CircleImageView) findViewById(R.id.circle_img);
		abovePhotoImg = (ImageView)findViewById(R.id.above_photo_img);
		feelText = (TextView) findViewById(R.id.feel_txt);
		progress = (ProgressBar) findViewById(R.id.progress);
		roomSettingBtn = (ImageButton) findViewById(R.id.room_setting_btn);
		albumTmpltTabView = (AlbumTmpltTabView) findViewById(R.id.album_tmplt_tab_view);


		// Must follow the lookups above, because it sizes mainLayout and paints myFeelBgImg.
		initBackground();

	}

	/**
	 * Add appends the record. Update replaces the matching record in place, matched through
	 * ContentsConfirmData.equals, and is ignored if nothing matches. Any other notify type leaves
	 * the list unchanged, but badges are still refreshed.
	 */
	@Override
	public void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		if(data instanceof ContentsConfirmData) {
			// Notifications that arrive before any template list has loaded are dropped, not
			// queued.
			if(contentsConfirmList == null) return;
			ContentsConfirmData contentsConfirmData = (ContentsConfirmData)data;
			if(contentsConfirmData.getContentsType().equals("albumTmplt")) {
				if(notifyType == BaseDBConnector.NotifyType.Add) {

					contentsConfirmList.add(contentsConfirmData);

				} else if(notifyType == BaseDBConnector.NotifyType.Update) {
					int index = contentsConfirmList.indexOf(contentsConfirmData);

					if(index != -1) {
						contentsConfirmList.remove(index);
						// Removing and then inserting at the same index keeps the record's
						// position, so the tab order and badge order stay aligned.
						contentsConfirmList.add(index, contentsConfirmData);
					}

				}

				updateAlbumTmpltBadge();
			}
		}
	}

	private void initListener() {
		this.mainLayout.setOnClickListener(this);
		this.roomSettingBtn.setOnClickListener(this);

		this.albumTmpltTabView.setListener(new AlbumTmpltTabView.OnClickAlbumTmltTabListener() {

			@Override
			public void onClickAlbumTmplt(AlbumTmplt albumTmplt) {

				Logger.d(tag, "onClickAlbumTmplt() albumTmpltSeq: " + albumTmplt.getAlbumTmpleteSeq());
				// Uses the member stored by updateMyFeelInfo, not the profile, so the album opens
				// for the member whose header is shown.
				startAlbumHome(memberData.getMemberId(), albumTmplt.getAlbumTmpleteSeq());

			}

			@Override
			public void onClickAddAlbumTmplt() {


			}
		});
	}

	@Override
	public void onClick(View v) {

		// Tapping the header body hides the whole view, and the settings button opens the manage
		// screen at pager page 1.
		switch (v.getId()) {
		case R.id.main_layout:
			showView(false);
			break;

		case R.id.room_setting_btn:
			startEmoticonManageActivity(1);

			break;

		}

	}

	/**
	 * The animation is started and stopped together with visibility, so the emoticon does not keep
	 * animating while hidden. Only emoticonImg is affected, not the photo view.
	 */
	public void showView(boolean isShown) {

		if(isShown) {
			EmoticonFactory.getInstance().startAnimationDrawable(emoticonImg);
			this.setVisibility(VISIBLE);
		} else {
			EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
			this.setVisibility(GONE);
		}

	}

	public void startEmoticonManageActivity(int pagerPage){

		Intent intent = new Intent(context, EmoticonManageActivity.class);
		// The result comes back to the host Activity under Constants.RequestCode.EMOTICON_MANAGE,
		// not to this view.
		intent.putExtra("pager_position", pagerPage);
		((Activity)context).startActivityForResult(intent, Constants.RequestCode.EMOTICON_MANAGE);
	}
	/**
	 * Templates come from the local database for this member. This overload does not store
	 * memberData, so badges appear only if updateMyFeelInfo has already run.
	 */
	public void updateAlbumTmplt(MemberData memberData){
		ArrayList<AlbumTmplt> albumTmpltList = DBMgr.getInstance().getAlbumTmpltList(memberData.getMemberId());
		updateAlbumTmpltList(albumTmpltList);
		// Also runs when the list is empty, refreshing badges with whatever records are already
		// held.
		updateAlbumTmpltBadge();
	}
	public void updateAlbumTmplt(AlbumHome albumHome){
		// A null albumHome is treated as an empty list, which hides the strip.
		updateAlbumTmpltList(albumHome == null? null:albumHome.getAlbumTmpltList());
		updateAlbumTmpltBadge();
	}
	public void updateMyFeelInfo(MemberData memberData) {


		updateBackground(memberData);
		// When the emoticon is hidden, the stored frame data is not touched at all; only the
		// background and memberData are updated.
		if(memberData.isHideEmoticon()) {

			emoticonLayout.setVisibility(GONE);
			feelText.setVisibility(GONE);

		} else{
			
			emoticonLayout.setVisibility(VISIBLE);
			// Set visible first; setFeelText may then hide the label again if the message is
			// blank.
			feelText.setVisibility(VISIBLE);
			setFeelText(memberData.getMyFeelMsg());

			BaseFrameData frameData = memberData.getBaseFrameData();
			
			// Must come before updateEmoticon2, which uses the new emoticonSize in the photo URL
			// and relies on the visible view chosen here.
			updateEmoticonSize(frameData);
			updateEmoticon2(frameData);
			updateBottomMargin(frameData.getImageType());
		}

		// Stored last, so badge refreshes and tab clicks see this member only after the header has
		// been redrawn.
		this.memberData = memberData;
	}

}
