/*
 * Lets the user pick and persist several per-profile preferences: the message send UI size, the
 * floating notification mode, the default emoticon style (my feel, a selected emoticon, or the
 * last one used) and whether a room cover shows in standby. onCreateView runs initValue, initView
 * and initListener in that order, because the views are filled from values that initValue reads.
 * onClick and onActivityResult write each change to the database first; in most paths they update
 * the in-memory profile or AppDataManager and tell the hosting EmoticonManageActivity only after
 * the write succeeds. The style, type and id fields are working copies of the profile's
 * default-emoticon settings, which saveDefaultEmoticon copies back.
 */
package com.melralia.flashtalk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.EmoticonManageActivity;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdFooterView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements the click listener itself, so every clickable view set up in initListener ends up in
 * the single switch in onClick.
 */
public class EMDefaultFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = EMDefaultFragment.class.getSimpleName();
	private View rootView;

	/**
	 * Each row layout and its radio button trigger the same setting, which lets the user tap
	 * anywhere on the row.
	 */
	private LinearLayout group1BigSizeLayout, group1SmallSizeLayout, group1NormalSizeLayout;
	private LinearLayout group2DefaultModeLayout, group2StandbyModeLayout;
	private RadioButton group1SmallSizeRb, group1BigSizeRb, group1NormalSizeRb;
	private RadioButton group2DefaultModeRb, group2StandbyModeRb;

	private LinearLayout type1Layout, type2Layout, type3Layout;

	private ImageView type1Img, type2Img;
	private CircleImageView type1CircleImg, type2CircleImg;
	private ImageView  type3Img;
	private ImageView type1SettingBtn, type2SettingBtn;
	private TextView type1Txt, type2Txt, type3Txt;
	private ImageButton showCoverImgBtn;
	/**
	 * The radio buttons for the three default-emoticon styles, kept in step with the three type
	 * cards by highlightStyleSelection.
	 */
	private RadioButton myFeelRadio, lastEmoticonRadio, selectedEmoticonRadio;

	private FloatingSettingData floatingSettingData;

	/**
	 * Holds one of "my_feel", "selected_emoticon" or "last_emoticon", matched by string in
	 * highlightStyleSelection, selectDefaultEmoticon and onClick.
	 */
	private String defaultEmoticonStyle;
	// 0: emoticon frame, 1: photo emoticon
	private int defaultEmoticonType = 0;
	/**
	 * -1 means no emoticon has been chosen yet; with the "selected_emoticon" style this value
	 * stops selectDefaultEmoticon from saving.
	 */
	private long defaultEmoticonId = -1;
	/**
	 * Mirrors the profile flag; onClick flips it only after saveShowCoverInRoom has stored the new
	 * value.
	 */
	private boolean showCoverInRoom = false;

	private ListAdFooterView adFooterView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d(TAG, "onCreate()");
	}

	/**
	 * Opens MyFeelEditActivity for a result; onActivityResult tells the two uses apart by
	 * requestCode (MY_FEELING_EDIT or EMOTICON_SELECT).
	 */
	private void startMyFeelEdit(int pagerPosition, MyFeelEditActivity.ScreenType screenType, int requestCode) {
		Intent i = new Intent(getActivity(), MyFeelEditActivity.class);
		i.putExtra("pager_position", pagerPosition);
		i.putExtra("screen_type", screenType);
		startActivityForResult(i, requestCode);
	}

	/**
	 * Highlights the chosen style and then saves it, sends a toast and sends an event report for
	 * that style.
	 */
	private void selectDefaultEmoticon(String defaultEmoticonStyle) {
		this.defaultEmoticonStyle = defaultEmoticonStyle;

		highlightStyleSelection(defaultEmoticonStyle);

		// Saves unless the style is "selected_emoticon" and no emoticon has been picked yet. For
		// example, with id -1, tapping the second card only highlights it, and a second tap opens
		// the picker, whose result is saved in onActivityResult.
		if("selected_emoticon".equals(defaultEmoticonStyle) == false || this.defaultEmoticonId != -1) {
			saveDefaultEmoticon();

			ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);
		}

		if("my_feel".equals(defaultEmoticonStyle)) {
			((EmoticonManageActivity)getActivity()).sendEventReport("\ub300\ud654", "\ucd5c\ucd08\uce90\ub9ad\ud130_\ub0b4\uae30\ubd84");
		} else if("selected_emoticon".equals(defaultEmoticonStyle)) {
			((EmoticonManageActivity)getActivity()).sendEventReport("\ub300\ud654", "\ucd5c\ucd08\uce90\ub9ad\ud130_\uc9c1\uc811\uc120\ud0dd");
		} else if("last_emoticon".equals(defaultEmoticonStyle)) {
			((EmoticonManageActivity)getActivity()).sendEventReport("\ub300\ud654", "\ucd5c\ucd08\uce90\ub9ad\ud130_\ucd5c\uadfc\uc0ac\uc6a9");
		}

	}

	/**
	 * Copies the working style into the profile, and the type and id only for "selected_emoticon",
	 * so other styles leave the stored pick alone. It returns true when the profile row update
	 * reports at least one row changed.
	 */
	private boolean saveDefaultEmoticon() {
		// The old values are captured first so the profile can be rolled back if the database
		// write fails.
		String pastDefaultEmoticonStyle = mProfile.getDefaultEmoticonStyle();
		int pastDefaultEmoticonType = mProfile.getDefaultEmoticonType();
		long pastDefaultEmoticonId = mProfile.getDefaultEmoticonId();

		mProfile.setDefaultEmoticonStyle(defaultEmoticonStyle);

		if(defaultEmoticonStyle.equals("selected_emoticon")) {
			mProfile.setDefaultEmoticonType(defaultEmoticonType);
			mProfile.setDefaultEmoticonId(defaultEmoticonId);
		}

		int result = DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateItem(mProfile);
		if(result > 0) {
			// On success the app-wide cache is refreshed before the activity is told, so the
			// activity reads the new default.
			AppDataManager.getInstance().setDefaultEmoticonData(mProfile, mProfile.getDefaultEmoticonStyle());
			if(getActivity() instanceof EmoticonManageActivity) {
				((EmoticonManageActivity)getActivity()).onChangedDefaultEmoticon();
			}

			return true;
		} else {
			// restore the previous values when saving failed
			mProfile.setDefaultEmoticonStyle(pastDefaultEmoticonStyle);
			mProfile.setDefaultEmoticonType(pastDefaultEmoticonType);
			mProfile.setDefaultEmoticonId(pastDefaultEmoticonId);

			return false;
		}
	}

	/**
	 * Handles results from the two MyFeelEditActivity launches started in onClick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == Constants.RequestCode.MY_FEELING_EDIT) {
			if(resultCode == Activity.RESULT_OK) {
				// The style has not changed here; saving again and refreshing redraws the first
				// card with the edited my-feel image.
				saveDefaultEmoticon();
				refreshMyFeelPreview();
			}
		} else if(requestCode == Constants.RequestCode.EMOTICON_SELECT) {
			if(resultCode == Activity.RESULT_OK) {
				// The picker returns either a frame or a photo emoticon. Frames store their id
				// with type 0, and photos store their image index with type 1.
				BaseData frameData = data.getParcelableExtra("emoticon_frame_data");

				// If the extra is neither kind, the previous type and id stay and are saved again
				// unchanged.
				if(frameData instanceof EmoticonFrameData) {
					EmoticonFrameData emoticonFrameData = (EmoticonFrameData)frameData;
					defaultEmoticonType = 0;
					defaultEmoticonId = emoticonFrameData.getId();
				} else if(frameData instanceof PhotoEmoticonData) {
					PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData)frameData;
					defaultEmoticonType = 1;
					defaultEmoticonId = photoEmoticonData.getImageIdx();
				}

				// The preview is redrawn only when the save succeeded, so the card never shows an
				// unsaved pick.
				if(saveDefaultEmoticon()) {
					refreshDefaultEmoticonPreview();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.d(TAG, "onCreateView()");
		// The view is inflated without attaching it; the fragment manager adds the returned root
		// to the container.
		rootView = inflater.inflate(R.layout.fragment_em_default, container, false);

		// Any exception during setup is only printed, and the inflated root is still returned,
		// possibly with listeners not attached.
		try {
			initValue();
			initView();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * Case-insensitive mapping: "b" checks the big radio and "c" the normal one, and any other
	 * value checks the small radio, which onClick stores as "a".
	 */
	private void checkSendUiTypeRadio(String sendUiType)
	{
		RadioButton rb = null;

		if(Utils.getString(sendUiType).equalsIgnoreCase("b"))
			rb = group1BigSizeRb;
		else if(Utils.getString(sendUiType).equalsIgnoreCase("c"))
			rb = group1NormalSizeRb;
		else
			rb = group1SmallSizeRb;

		rb.setChecked(true);

	}

	/**
	 * "standby" (any case) checks the standby radio; any other value falls back to the
	 * default-mode radio.
	 */
	private void checkNotiModeRadio(String notiMode)
	{
		RadioButton rb = null;

		if(Utils.getString(notiMode).equalsIgnoreCase("standby"))
			rb = group2StandbyModeRb;
		else
			rb = group2DefaultModeRb;

		rb.setChecked(true);
	}

	/**
	 * Writes the negation of the current field, so the stored flag becomes the value the user is
	 * switching to; the caller flips the field only when this returns true.
	 */
	private boolean saveShowCoverInRoom() {
		mProfile.setShowCoverInRoom(!showCoverInRoom);
		return DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateItem(mProfile) > 0;
	}

	/**
	 * Loads the working copies from the profile before initView reads them to draw the previews
	 * and radios.
	 */
	private void initValue() {
		defaultEmoticonStyle = mProfile.getDefaultEmoticonStyle();
		BaseData defaultEmoticonData = mProfile.getDefaultEmoticonData();

		// No stored default emoticon gives id -1, which is the "nothing picked" marker that
		// selectDefaultEmoticon checks.
		defaultEmoticonId =  defaultEmoticonData == null ? -1 : defaultEmoticonData.getId();

		// If the stored data is neither kind, defaultEmoticonType keeps its initial 0.
		if(defaultEmoticonData instanceof  EmoticonFrameData)
			defaultEmoticonType = 0;
		else if(defaultEmoticonData instanceof PhotoEmoticonData)
			defaultEmoticonType = 1;

		floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();

		mProfile.getInputModeAfterSendTalk();
		showCoverInRoom = mProfile.isShowCoverInRoom();

		DisplayImageOptions imageLoaderDisplayOptions;
		imageLoaderDisplayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.build();
	}

	/**
	 * Draws the second card from the profile's stored default. Frames use the square ImageView and
	 * photos use the circular one, and only the view in use is left visible.
	 */
	private void refreshDefaultEmoticonPreview() {
		BaseData defaultEmoticonData = mProfile.getDefaultEmoticonData();

		if(defaultEmoticonData instanceof EmoticonFrameData) {
			type2Img.setVisibility(View.VISIBLE);
			type2CircleImg.setVisibility(View.GONE);

			EmoticonFrameData frameData = (EmoticonFrameData) defaultEmoticonData;
			String emoticonFrameDirPath = frameData.getEmoticonFrameDirPath();
			String imgPath = emoticonFrameDirPath + "/" + frameData.getFrameName() + "_1"; // first emoticon

			EmoticonFactory.getInstance().displayEmoticonImg(type2Img, frameData, false);
		} else if(defaultEmoticonData instanceof PhotoEmoticonData) {
			type2Img.setVisibility(View.GONE);
			type2CircleImg.setVisibility(View.VISIBLE);

			PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData)defaultEmoticonData;
			// 60 dp is converted to pixels for the current screen, and that size is passed when
			// building the album image path for the photo.
			int dpSize = Utils.getDipValue(getActivity(), 60);
			String imgUrl = HeyUpUtil.getAlbumImgPath(photoEmoticonData.getImageUrl(), dpSize);
			EmoticonFactory.getInstance().loadImage(type2CircleImg, imgUrl, null);
		}
	}

	/**
	 * Same drawing rule as refreshDefaultEmoticonPreview, applied to the my-feel data on the first
	 * card.
	 */
	private void refreshMyFeelPreview() {
		//----my feel-----//
		BaseData myFeelFrameData = mProfile.getMyFeelFrameData();

		if(myFeelFrameData instanceof EmoticonFrameData) {
			type1Img.setVisibility(View.VISIBLE);
			type1CircleImg.setVisibility(View.GONE);

			EmoticonFrameData frameData = (EmoticonFrameData) myFeelFrameData;
			String emoticonFrameDirPath = frameData.getEmoticonFrameDirPath();
			String imgPath = emoticonFrameDirPath + "/" + frameData.getFrameName() + "_1"; // first emoticon

			EmoticonFactory.getInstance().displayEmoticonImg(type1Img, frameData, false);
		} else if(myFeelFrameData instanceof PhotoEmoticonData) {
			type1Img.setVisibility(View.GONE);
			type1CircleImg.setVisibility(View.VISIBLE);

			PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData)myFeelFrameData;
			int dpSize = Utils.getDipValue(getActivity(), 60);
			String imgUrl = HeyUpUtil.getAlbumImgPath(photoEmoticonData.getImageUrl(), dpSize);
			EmoticonFactory.getInstance().loadImage(type1CircleImg, imgUrl, null);
		}
	}

	/**
	 * Must run after initView, since every view used here is looked up there.
	 */
	private void initListener() {
		group1BigSizeLayout.setOnClickListener(this);
		group1SmallSizeLayout.setOnClickListener(this);
		group1NormalSizeLayout.setOnClickListener(this);
		group1SmallSizeRb.setOnClickListener(this);
		group1BigSizeRb.setOnClickListener(this);
		group1NormalSizeRb.setOnClickListener(this);

		group2DefaultModeLayout.setOnClickListener(this);
		group2StandbyModeLayout.setOnClickListener(this);
		group2DefaultModeRb.setOnClickListener(this);
		group2StandbyModeRb.setOnClickListener(this);

		type1Layout.setOnClickListener(this);
		type2Layout.setOnClickListener(this);
		type3Layout.setOnClickListener(this);

		myFeelRadio.setOnClickListener(this);
		lastEmoticonRadio.setOnClickListener(this);
		selectedEmoticonRadio.setOnClickListener(this);

		showCoverImgBtn.setOnClickListener(this);
	}

    /**
     * Updates only the highlight and the working style, without saving. Any style other than
     * "selected_emoticon" clears the id to -1, so a later switch to that style waits for a fresh
     * pick before saving.
     */
    public void changeUIDefaultEmoticonStyle(String style) {
        if(!style.equals("selected_emoticon"))
            defaultEmoticonId = -1;

        highlightStyleSelection(style);
        defaultEmoticonStyle = style;
    }

	/**
	 * Marks one of the three cards as active: outline, full opacity on its images (others at 0.1),
	 * bold base-coloured text and the matching radio. The settings button is shown only for the
	 * first two styles. An unknown style returns before changing anything.
	 */
	private void highlightStyleSelection(String defaultEmoticonStyle) {

		RadioButton selectedRb;

		if("my_feel".equalsIgnoreCase(defaultEmoticonStyle)) {
			type1Layout.setBackgroundResource(R.drawable.rectangle_outline_enable_color);
			type2Layout.setBackgroundResource(R.drawable.rectangle_outline_disable_color);
			type3Layout.setBackgroundResource(R.drawable.rectangle_outline_disable_color);

			type1Img.setAlpha(1.f);
			type1CircleImg.setAlpha(1.f);
			type2Img.setAlpha(0.1f);
			type2CircleImg.setAlpha(0.1f);
			type3Img.setAlpha(0.1f);

			type1SettingBtn.setVisibility(View.VISIBLE);
			type2SettingBtn.setVisibility(View.GONE);

			type1Txt.setTextColor(Utils.getColor(getActivity(), R.color.txt_base_color));
			type2Txt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));
			type3Txt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));

			type1Txt.setTypeface(Typeface.DEFAULT_BOLD);
			type2Txt.setTypeface(Typeface.DEFAULT);
			type3Txt.setTypeface(Typeface.DEFAULT);

			selectedRb = myFeelRadio;
		} else if("selected_emoticon".equalsIgnoreCase(defaultEmoticonStyle)) {
			type1Layout.setBackgroundResource(R.drawable.rectangle_outline_disable_color);
			type2Layout.setBackgroundResource(R.drawable.rectangle_outline_enable_color);
			type3Layout.setBackgroundResource(R.drawable.rectangle_outline_disable_color);

			type1Img.setAlpha(0.1f);
			type1CircleImg.setAlpha(0.1f);
			type2Img.setAlpha(1.f);
			type2CircleImg.setAlpha(1.f);
			type3Img.setAlpha(0.1f);

			type1SettingBtn.setVisibility(View.GONE);
			type2SettingBtn.setVisibility(View.VISIBLE);

			type1Txt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));
			type2Txt.setTextColor(Utils.getColor(getActivity(), R.color.txt_base_color));
			type3Txt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));

			type1Txt.setTypeface(Typeface.DEFAULT);
			type2Txt.setTypeface(Typeface.DEFAULT_BOLD);
			type3Txt.setTypeface(Typeface.DEFAULT);
			
			selectedRb = selectedEmoticonRadio;
		} else if("last_emoticon".equalsIgnoreCase(defaultEmoticonStyle)) {
			type1Layout.setBackgroundResource(R.drawable.rectangle_outline_disable_color);
			type2Layout.setBackgroundResource(R.drawable.rectangle_outline_disable_color);
			type3Layout.setBackgroundResource(R.drawable.rectangle_outline_enable_color);

			type1Img.setAlpha(0.1f);
			type1CircleImg.setAlpha(0.1f);
			type2Img.setAlpha(0.1f);
			type2CircleImg.setAlpha(0.1f);
			type3Img.setAlpha(1.f);

			type1SettingBtn.setVisibility(View.GONE);
			type2SettingBtn.setVisibility(View.GONE);

			type1Txt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));
			type2Txt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));
			type3Txt.setTextColor(Utils.getColor(getActivity(), R.color.txt_base_color));

			type1Txt.setTypeface(Typeface.DEFAULT);
			type2Txt.setTypeface(Typeface.DEFAULT);
			type3Txt.setTypeface(Typeface.DEFAULT_BOLD);
			
			selectedRb = lastEmoticonRadio;
		} else {
			return;
		}
		
		selectedRb.setChecked(true);
	}

	/**
	 * The drawable reflects the field, so the button shows on or off to match the stored state.
	 */
	private void updateShowCoverButton() {
		showCoverImgBtn.setBackgroundResource(showCoverInRoom ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
	}

	/**
	 * Finds every view and then fills them from the values initValue loaded, so it depends on
	 * initValue having run first.
	 */
	private void initView() {

		group1BigSizeLayout = (LinearLayout) rootView.findViewById(R.id.group1_big_size_layout);
		group1SmallSizeLayout= (LinearLayout) rootView.findViewById(R.id.group1_small_size_layout);
		group1NormalSizeLayout= (LinearLayout) rootView.findViewById(R.id.group1_normal_size_layout);
		
		group1SmallSizeRb=(RadioButton) rootView.findViewById(R.id.group1_small_size_rb);
		group1BigSizeRb=(RadioButton) rootView.findViewById(R.id.group1_big_size_rb);
		group1NormalSizeRb=(RadioButton) rootView.findViewById(R.id.group1_normal_size_rb);
		
		group2DefaultModeLayout= (LinearLayout) rootView.findViewById(R.id.group2_default_mode_layout);
		group2StandbyModeLayout= (LinearLayout) rootView.findViewById(R.id.group2_standby_mode_layout);

		group2DefaultModeRb= (RadioButton) rootView.findViewById(R.id.group2_default_mode_rb);
		group2StandbyModeRb = (RadioButton) rootView.findViewById(R.id.group2_standby_mode_rb);

		type1Layout = (LinearLayout) rootView.findViewById(R.id.df_type1_layout);
		type2Layout = (LinearLayout) rootView.findViewById(R.id.df_type2_layout);
		type3Layout = (LinearLayout) rootView.findViewById(R.id.df_type3_layout);

		type1Img = (ImageView) rootView.findViewById(R.id.df_type1_img);
		type2Img = (ImageView) rootView.findViewById(R.id.df_type2_img);
		type1CircleImg = (CircleImageView) rootView.findViewById(R.id.df_type1_circle_img);
		type2CircleImg = (CircleImageView) rootView.findViewById(R.id.df_type2_circle_img);
		type3Img = (ImageView) rootView.findViewById(R.id.df_type3_img);

		type1SettingBtn = (ImageView) rootView.findViewById(R.id.df_type1_setting_btn);
		type2SettingBtn = (ImageView) rootView.findViewById(R.id.df_type2_setting_btn);

		type1Txt = (TextView) rootView.findViewById(R.id.df_type1_txt);
		type2Txt = (TextView) rootView.findViewById(R.id.df_type2_txt);
		type3Txt = (TextView) rootView.findViewById(R.id.df_type3_txt);

		showCoverImgBtn = (ImageButton) rootView.findViewById(R.id.show_cover_img_btn);

		myFeelRadio = (RadioButton) rootView.findViewById(R.id.group4_my_feel_rb);
		lastEmoticonRadio = (RadioButton) rootView.findViewById(R.id.group4_last_emoticon_rb);
		selectedEmoticonRadio = (RadioButton) rootView.findViewById(R.id.group4_user_select_rb);

		adFooterView = (ListAdFooterView) rootView.findViewById(R.id.list_ad_footer_view);

		//-----Init Data-----//

		//myFeel 이미지 적용하기
		refreshMyFeelPreview();

		//emoticon 이미지 적용하기
		refreshDefaultEmoticonPreview();

		//메세지 UI Type 라디오 설정하기
		checkSendUiTypeRadio(mProfile.getSendUiType());

		//노티 모드 라디오 설정하기
		checkNotiModeRadio(floatingSettingData.getNotiMode());

		//캐릭터 스타일 설정하기
		highlightStyleSelection(defaultEmoticonStyle);

		//대기모드에서 방 커버 보여주기 설정하기
	  updateShowCoverButton();

		// The ad footer gets its padding before showAdAndLoad is called.
		adFooterView.applyDefaultPadding();
		adFooterView.showAdAndLoad();
	}

	/**
	 * The layout cases check their radio and then fall through into the matching radio case, so a
	 * row tap and a radio tap run the same save code.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.show_cover_img_btn:
				// The field and button change only after the database write succeeds, which keeps
				// the UI in step with what is stored.
				if(saveShowCoverInRoom()) {
					showCoverInRoom = !showCoverInRoom;
					updateShowCoverButton();

					ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);

					// show cover 설정 변경에 대한 이벤트를 Activity에 알려준다.
					if(getActivity() instanceof EmoticonManageActivity) {
						((EmoticonManageActivity)getActivity()).onChangedShowCover();
					}
				} else {
					Logger.d(TAG, "Failed saving~");
				}

				return;

			case R.id.group1_big_size_layout:
				group1BigSizeRb.setChecked(true);
			case R.id.group1_big_size_rb:
				Logger.d(TAG, "group1_big_size_rb click~");
				// The stored code ("b" here, "c" and "a" below) is what checkSendUiTypeRadio reads
				// back. The profile object is updated only after the database update changes at
				// least one row.
				if(DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateSendUiType(mProfile.getMemberId(), "b") <= 0)
					return;

				mProfile.setSendUiType("b");
				ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);

				// Hosts other than EmoticonManageActivity still get the toast and the saved value,
				// but no callback or event report.
				if(getActivity() instanceof EmoticonManageActivity == false)
					return;

				((EmoticonManageActivity)getActivity()).onChangedTalkSendUiType();
				((EmoticonManageActivity)getActivity()).sendEventReport("\ub300\ud654", "\ub300\ud654\ubc29\uc2dd_\uc6f9\ud230(L)");
				return;
				
			case R.id.group1_normal_size_layout:
				group1NormalSizeRb.setChecked(true);
			case R.id.group1_normal_size_rb:
				Logger.d(TAG, "group1_normal_size_rb click~");
				if(DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateSendUiType(mProfile.getMemberId(), "c") <= 0)
					return;

				mProfile.setSendUiType("c");
				ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);

				if(getActivity() instanceof EmoticonManageActivity == false)
					return;

				((EmoticonManageActivity)getActivity()).onChangedTalkSendUiType();
				((EmoticonManageActivity)getActivity()).sendEventReport("\ub300\ud654", "\ub300\ud654\ubc29\uc2dd_\uc77c\ubc18");

				return;
			case R.id.group1_small_size_layout:
				group1SmallSizeRb.setChecked(true);
				
			case R.id.group1_small_size_rb:
				Logger.d(TAG, "group1_small_size_rb click~");
				if(DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateSendUiType(mProfile.getMemberId(), "a") <= 0)
					return;

				mProfile.setSendUiType("a");
				ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);

				if(getActivity() instanceof EmoticonManageActivity == false)
					return;

				((EmoticonManageActivity)getActivity()).onChangedTalkSendUiType();
				((EmoticonManageActivity)getActivity()).sendEventReport("\ub300\ud654", "\ub300\ud654\ubc29\uc2dd_\uc6f9\ud230(S)");
				return;
			case R.id.group2_standby_mode_layout:
				group2StandbyModeRb.setChecked(true);
				
			case R.id.group2_standby_mode_rb:
				Logger.d(TAG, "group2_standby_mode_rb click~");

				// The shared FloatingSettingData object is changed in place before the database
				// write and is pushed back to AppDataManager only after the write succeeds.
				FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();
				floatingSettingData.setNotiMode("standby");

				if(DBMgr.getInstance().updateFloatingSetting(floatingSettingData) <= 0)
					return;

				AppDataManager.getInstance().setFloatingSettingData(floatingSettingData);
				ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);
				((EmoticonManageActivity)getActivity()).sendEventReport("\uc54c\ub9bc", "\uce90\ub9ad\ud130\ub300\uae30\ubaa8\ub4dc");
				return;
			case R.id.group2_default_mode_layout:
				group2DefaultModeRb.setChecked(true);
			case R.id.group2_default_mode_rb:
				Logger.d(TAG, "group2_default_mode_rb click~");
				
				FloatingSettingData defaultModeSettingData = AppDataManager.getInstance().getFloatingSettingData();
				defaultModeSettingData.setNotiMode("default");
				
				if(DBMgr.getInstance().updateFloatingSetting(defaultModeSettingData) <= 0)
					return;
				
				AppDataManager.getInstance().setFloatingSettingData(defaultModeSettingData);
				ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);
				((EmoticonManageActivity)getActivity()).sendEventReport("\uc54c\ub9bc", "\uce90\ub9ad\ud130\uae30\ubcf8\ubaa8\ub4dc");
				return;

			// Tapping the card that is already active opens its editor, and tapping an inactive
			// card makes it the default.
			case R.id.df_type1_layout:
				if("my_feel".equalsIgnoreCase(defaultEmoticonStyle)) {
					startMyFeelEdit(1, MyFeelEditActivity.ScreenType.EditMyFeeling, Constants.RequestCode.MY_FEELING_EDIT);
					return;
				} else {
					selectDefaultEmoticon("my_feel");
				}

				return;
			case R.id.df_type2_layout:
				if("selected_emoticon".equalsIgnoreCase(defaultEmoticonStyle)) {
					// On an active "selected_emoticon" card, this opens the picker, whose result
					// goes to onActivityResult under EMOTICON_SELECT.
					startMyFeelEdit(1, MyFeelEditActivity.ScreenType.SelectEmoticon,
							Constants.RequestCode.EMOTICON_SELECT);
				} else {
					selectDefaultEmoticon("selected_emoticon");
				}
				return;

			case R.id.df_type3_layout:
				// The third card has no editor, so tapping it while active does nothing. Otherwise
				// it falls through and selects "last_emoticon" like its radio.
				if ("last_emoticon".equalsIgnoreCase(defaultEmoticonStyle)) {
					return;
				}
			case R.id.group4_last_emoticon_rb:
				selectDefaultEmoticon("last_emoticon");
				defaultEmoticonStyle = "last_emoticon";
				return;

			// The radios select a style directly without opening an editor, even when that style
			// is already active.
			case R.id.group4_my_feel_rb:
				selectDefaultEmoticon("my_feel");
				return;
			case R.id.group4_user_select_rb:
				selectDefaultEmoticon("selected_emoticon");
				return;
		}
	}

}
