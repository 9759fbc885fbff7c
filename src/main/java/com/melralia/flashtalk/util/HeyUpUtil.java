/*
 * Singleton of app-wide helpers. It measures the display when init runs and scales UI and emoticon
 * sizes from a 360-unit baseline. Its static and instance methods cover room and member lists,
 * category groups, image files, member setting strings, payment payloads and requests, and alarms
 * for sending payments and for do-not-disturb. They also send intents to HeyUpService and
 * HeyUpSyncService. The size getters return 0 until init or refreshSize has run, because mStdWidth
 * starts at 0, and several methods need the logged-in profile from AppDataManager to be loaded.
 */
package com.melralia.flashtalk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.onestore.iap.api.PurchaseData;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.constants.Constants.CategoryType;
import com.melralia.flashtalk.constants.Constants.Emoticon.EmoticonSizeType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.FeedbackData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.MenuItemLinkInfo;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.ContentsConfirmTimeDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SavePaymentRequestData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melralia.payment.Purchase;

import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HeyUpUtil {

	private static final String TAG = HeyUpUtil.class.getSimpleName();

	// 크기는 폭 360 기준 값을 화면 폭에 맞춰 늘린다.
	private static final int STD_DISPLAY_WIDTH = 360;

	/**
	 * Nine profile colors. getRandomColor picks one by index, so the array must not be empty.
	 */
	private static final String[] PROFILE_COLORS = {
		Constants.ProfileColor.TYPE1, Constants.ProfileColor.TYPE2, Constants.ProfileColor.TYPE3,
		Constants.ProfileColor.TYPE4, Constants.ProfileColor.TYPE5, Constants.ProfileColor.TYPE6,
		Constants.ProfileColor.TYPE7, Constants.ProfileColor.TYPE8, Constants.ProfileColor.TYPE9,
	};

	private static HeyUpUtil instance;

	/**
	 * Application context, so the singleton does not keep an Activity alive; getLocale reads it
	 * later.
	 */
	private Context mContext;

	private int mDisplayWidth;
	private int mDisplayHeight;
	/**
	 * Full height from getRealMetrics. mDisplayHeight comes from getMetrics and can be smaller,
	 * and init uses that gap to decide whether a navigation bar is present.
	 */
	private int mRealHeight;
	private int mStatusBarHeight;
	private int mNaviBarHeight;
	/**
	 * Reference side used by getScaledSize; it is 0 until refreshSize runs.
	 */
	private int mStdWidth;

	/**
	 * Starts as true. The setters let callers change both flags, which changes
	 * getCoordinateAreaHeight.
	 */
	private boolean mHasStatusBar = true;
	private boolean mHasNaviBar;

	private HeyUpUtil() {

	}

	public static HeyUpUtil getInstance() {
		if (instance == null)
			instance = new HeyUpUtil();

		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();

		refreshSize(mContext);
		// Computed only here; refreshSize does not update it, so later size changes keep this
		// value unless setHasNaviBar is called. Example: a real height of 2340 with a usable
		// height of 2208 gives true.
		mHasNaviBar = mRealHeight > mDisplayHeight;
	}

	/**
	 * 화면 크기와 상태바, 내비게이션바 높이를 다시 구한다. (이모티콘 크기는 그대로)
	 */
	public void initDisplaySize(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics(metrics);
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;

		// getRealMetrics overwrites the same DisplayMetrics, so the width and height above must be
		// read first.
		display.getRealMetrics(metrics);
		mRealHeight = metrics.heightPixels;

		// The height comes from the platform's own dimen resource; if that id is not found it is
		// 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		mStatusBarHeight = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
		mNaviBarHeight = Utils.getNavigationBarHeight(context);

		Logger.d(TAG, "initDisplaySize() width: " + mDisplayWidth + " , height: " + mDisplayHeight + " , real height: " + mRealHeight);
	}

	/**
	 * 화면 크기와 이모티콘 크기를 다시 구하고, 바뀌었으면 서비스에 알린다.
	 */
	public void refreshSize(Context context) {
		int oldWidth = mDisplayWidth;
		int oldHeight = mDisplayHeight;

		initDisplaySize(context);
		// Takes the smaller of display width and real height. Portrait 1080x2340 and landscape
		// with real height 1080 both give 1080, so emoticon sizes stay the same after rotation.
		mStdWidth = Math.min(mDisplayWidth, mRealHeight);

		// An oldWidth of 0 means this is the first measurement, from init, so no
		// CHANGED_SCREEN_SIZE broadcast is sent then. Later calls broadcast only when width or
		// height changed, and setPackage keeps the broadcast inside this app.
		if (oldWidth > 0 && (oldWidth != mDisplayWidth || oldHeight != mDisplayHeight)) {
			context.sendBroadcast(new Intent(Constants.Action.CHANGED_SCREEN_SIZE).setPackage(context.getPackageName()));
		}
	}

	private int getScaledSize(int size) {
		// Multiplies before dividing to keep integer precision. With mStdWidth 1080, 120 becomes
		// 120*1080/360 = 360 and 64 becomes 192.
		return size * mStdWidth / STD_DISPLAY_WIDTH;
	}

	public int getDisplayWidth() {
		return mDisplayWidth;
	}

	public int getDisplayHeight() {
		return mDisplayHeight;
	}

	public int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	public int getNaviBarHeight() {
		return mNaviBarHeight;
	}

	/**
	 * 플로팅 이모티콘이 놓이는 영역의 높이 (상태바, 내비게이션바 제외)
	 */
	public int getCoordinateAreaHeight() {
		// Example: a real height of 2340 with a 72 px status bar and a 132 px navigation bar gives
		// 2136. Setting a flag to false adds that bar's height back into the area.
		return mRealHeight - (mHasStatusBar ? mStatusBarHeight : 0) - (mHasNaviBar ? mNaviBarHeight : 0);
	}

	public boolean hasStatusBar() {
		return mHasStatusBar;
	}

	public boolean hasNaviBar() {
		return mHasNaviBar;
	}

	public void setHasStatusBar(boolean hasStatusBar) {
		mHasStatusBar = hasStatusBar;
	}

	public void setHasNaviBar(boolean hasNaviBar) {
		mHasNaviBar = hasNaviBar;
	}

	public int getEmoticonWidth(EmoticonSizeType sizeType) {
		// Baselines are TypeB 140, TypeC and TypeS 160, TypePhoto 100, and 120 for every other
		// type, including null.
		if (sizeType == EmoticonSizeType.TypeB)
			return getScaledSize(140);
		else if (sizeType == EmoticonSizeType.TypeC || sizeType == EmoticonSizeType.TypeS)
			return getScaledSize(160);
		else if (sizeType == EmoticonSizeType.TypePhoto)
			return getScaledSize(100);

		return getScaledSize(120);
	}

	public int getEmoticonHeight(EmoticonSizeType sizeType) {
		// Emoticons are square, so the height equals the width.
		return getEmoticonWidth(sizeType);
	}

	public int getSmallEmoticonWidgth() {
		return getScaledSize(64);
	}

	public int getSmallEmoticonHeight() {
		return getSmallEmoticonWidgth();
	}

	public int getEmoticonStdAreaWith() {
		return getScaledSize(90);
	}

	public int getEmoticonStdAreaHeight() {
		return getEmoticonStdAreaWith();
	}

	// 가장자리에 붙으면 작은 이모티콘의 1/3 (좌우), 1/6 (상하)이 화면 밖으로 나간다.
	public int getLeftBadgeMargin() {
		// With a 192 px small emoticon this gives 64 px, and the top margin below gives 32 px.
		return getSmallEmoticonWidgth() / 3;
	}

	public int getTopBadgeMargin() {
		return getSmallEmoticonWidgth() / 6;
	}

	public int getEnableDeleteEmoticonDistance() {
		return getScaledSize(10);
	}

	public int getNameAreaHeight() {
		return getScaledSize(20);
	}

	public int getMsgLeftRightCorrectMargin() {
		return getScaledSize(6);
	}

	public int getEmoticonTabWidth() {
		return getScaledSize(52);
	}

	public int getEmoticonTabHeight() {
		return getScaledSize(44);
	}

	public int getEmoticonTabLeftMargin() {
		return getScaledSize(8);
	}

	public int getQuickMenuIconSize() {
		return getScaledSize(40);
	}

	public int getQuickMenuIconLeftMargin() {
		return getScaledSize(12);
	}

	public void setHeightByRatio(View view, int width, float ratio) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Truncates toward zero: width 1000 with ratio 0.5625 gives 562. The view must already
		// have LayoutParams.
		params.height = (int) (width * ratio);
		view.setLayoutParams(params);
	}

	public Locale getLocale() {
		return Utils.getLocale(mContext);
	}

	public String getRandomColor() {
		return PROFILE_COLORS[Utils.getRandomNum(0, PROFILE_COLORS.length - 1)];
	}

	/**
	 * 방 멤버의 색상. 멤버를 찾지 못하면 새 색상.
	 */
	public String getRandomColor(ArrayList<RoomMemberData> roomMemberList, long memberId) {
		if (roomMemberList != null) {
			for (RoomMemberData roomMemberData : roomMemberList) {
				// A matching member with an empty color is skipped, so the search can end in a
				// fresh random color that this method does not store.
				if (roomMemberData.getMemberId() == memberId && !TextUtils.isEmpty(roomMemberData.getRandomColor()))
					return roomMemberData.getRandomColor();
			}
		}

		return getRandomColor();
	}

	public int getCategoryIndex(ArrayList<Category> categories, CategoryType categoryType) {
		if (categories == null)
			return -1;

		// Looks up a probe Category built from the type, which relies on Category.equals. Returns
		// -1 when the type is absent or the list is null.
		return categories.indexOf(new Category(categoryType));
	}

	/**
	 * item 을 addIndex 위치에 새로 만든 category 로 옮긴다. 원래 그룹이 비면 지운다.
	 */
	public <T extends BaseData> void moveToAfterAddCategory(ArrayList<Category> categories, ArrayList<ArrayList<T>> groups,
			int addIndex, Category fromCategory, Category newCategory, T item) {
		ArrayList<T> newGroup = new ArrayList<T>();
		newGroup.add(item);

		// categories and groups are parallel lists, so both get an insert at the same index to
		// stay aligned.
		categories.add(addIndex, newCategory);
		groups.add(addIndex, newGroup);

		// The from index is looked up only now, after the insert has shifted every entry at or
		// past addIndex. If fromCategory is not in the list, indexOf gives -1 and nothing is
		// removed.
		removeFromGroup(categories, groups, categories.indexOf(fromCategory), item);
	}

	/**
	 * item 을 fromIndex 그룹에서 toIndex 그룹으로 옮긴다. 원래 그룹이 비면 지운다.
	 */
	public <T extends BaseData> void moveToOtherGroup(ArrayList<Category> categories, ArrayList<ArrayList<T>> groups,
			int fromIndex, int toIndex, T item) {
		ArrayList<T> toGroup = groups.get(toIndex);
		// Removed first, so the item never sits in the target group twice.
		toGroup.remove(item);

		// 정렬된 자리에 넣는다.
		int index = 0;
		// Skips every element that compares less than or equal to the item, so the item lands
		// after any equal ones. In [1, 3, 3], item 3 goes to index 3 and item 2 goes to index 1.
		while (index < toGroup.size() && toGroup.get(index).compareTo(item) <= 0)
			index++;
		toGroup.add(index, item);

		removeFromGroup(categories, groups, fromIndex, item);
	}

	private <T extends BaseData> void removeFromGroup(ArrayList<Category> categories, ArrayList<ArrayList<T>> groups,
			int index, T item) {
		// An index outside the lists, such as -1 from a failed indexOf, leaves both lists
		// untouched.
		if (index < 0 || index >= groups.size())
			return;

		groups.get(index).remove(item);

		// An emptied group and its category are removed together so both lists keep the same
		// length.
		if (groups.get(index).isEmpty()) {
			categories.remove(index);
			groups.remove(index);
		}
	}

	public String getAllMemberNickNames(Context context, ArrayList<RoomMemberData> roomMemberList) {
		ArrayList<String> nickNames = new ArrayList<String>();

		if (roomMemberList != null) {
			for (RoomMemberData roomMemberData : roomMemberList) {
				nickNames.add(roomMemberData.getNickname());
			}
		}

		// A null or empty list gives an empty string; otherwise names are joined in list order
		// with a comma and space.
		return TextUtils.join(", ", nickNames);
	}

	public String getRoomNameV2(Context context, RoomData roomData) {
		// Order of choice: the room's own name, then every member's nickname for groups, then the
		// other member of a 1:1 room, and last a generic string when the room has no members.
		if (!TextUtils.isEmpty(roomData.getName()))
			return roomData.getName();

		if (roomData.isGroup())
			return getAllMemberNickNames(context, roomData.getRoomMemberList());

		RoomMemberData roomMemberData = getRoomMemberForRoomImage(roomData);
		if (roomMemberData == null)
			return context.getString(R.string.room_oto_name_txt);

		return roomMemberData.getNickname();
	}

	/**
	 * 방 이미지로 쓸 멤버 (나를 뺀 첫 멤버, 나와의 대화방이면 나)
	 */
	public static RoomMemberData getRoomMemberForRoomImage(RoomData roomData) {
		ArrayList<RoomMemberData> roomMemberList = roomData.getRoomMemberList();
		if (Utils.isEmpty(roomMemberList))
			return null;

		// Needs a loaded profile, since getMemberId is called on it directly.
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		for (RoomMemberData roomMemberData : roomMemberList) {
			if (roomMemberData.getMemberId() != myId)
				return roomMemberData;
		}

		// Every member is the user, as in a chat with oneself, so the first entry is used.
		return roomMemberList.get(0);
	}

	public boolean hasSpamMember(ArrayList<RoomMemberData> roomMemberList) {
		if (roomMemberList != null) {
			for (RoomMemberData roomMemberData : roomMemberList) {
				if (roomMemberData.isSpam())
					return true;
			}
		}

		return false;
	}

	public boolean hasNoFriendMember(ArrayList<RoomMemberData> roomMemberList) {
		if (roomMemberList != null) {
			for (RoomMemberData roomMemberData : roomMemberList) {
				if (!roomMemberData.isFriend())
					return true;
			}
		}

		return false;
	}

	/**
	 * 헤이맨(공식 계정)과의 1:1 대화인지
	 */
	public static boolean isOTOWithHeyman(RoomData roomData, ArrayList<RoomMemberData> roomMemberList) {
		// A null roomData counts as not a group. The member list must then hold exactly one entry;
		// any other size returns false.
		if ((roomData != null && roomData.isGroup()) || roomMemberList == null || roomMemberList.size() != 1)
			return false;

		MemberData memberData = roomMemberList.get(0).getMemberData();

		return memberData != null && memberData.isHeyman();
	}

	public static void addMemberData(ArrayList<MemberData> targetList, ArrayList<MemberData> addList) {
		if (addList == null)
			return;

		for (MemberData memberData : addList) {
			// indexOf goes through MemberData.equals, so an equal entry is replaced in place and
			// keeps its position, while new ones go to the end. A later duplicate in addList
			// overwrites an earlier one. targetList must be non-null.
			int index = targetList.indexOf(memberData);
			if (index == -1)
				targetList.add(memberData);
			else
				targetList.set(index, memberData);
		}
	}

	/**
	 * 멤버 아이디가 없는 데이터를 뺀다.
	 */
	public static void checkValidMemberData(ArrayList<MemberData> memberList) {
		if (memberList == null)
			return;

		// Walks from the end so that removing index i does not shift the elements still to be
		// checked.
		for (int i = memberList.size() - 1; i >= 0; i--) {
			MemberData memberData = memberList.get(i);
			if (memberData == null || !memberData.isValid()) {
				Logger.e(TAG, "Invalid member data.");
				memberList.remove(i);
			}
		}
	}

	public static ArrayList<MemberData> changeToMemberDataList(ArrayList<BaseData> list) {
		ArrayList<MemberData> memberList = new ArrayList<MemberData>();

		for (BaseData data : list) {
			// Nulls and entries of other types fail instanceof and are dropped, and order is kept.
			// The list itself must be non-null.
			if (data instanceof MemberData)
				memberList.add((MemberData) data);
		}

		return memberList;
	}

	/**
	 * 내 프로필을 멤버 데이터로 만든다. (사진 이모티콘 정보 포함)
	 */
	public static MemberData createMyMemberData(Profile profile) {
		MemberData memberData = MemberData.createMemberData(profile);

		// The image index set here is one of the two values MyFeelingData.isValid accepts, so a
		// photo feeling with no store emoticon still counts as valid.
		MyFeelingData.EmoticonInfo emoticonInfo = memberData.getMyFeelData().getEmoticonInfo();
		emoticonInfo.setFrameCount(profile.getFrameCount());
		emoticonInfo.setImageType(profile.getImageType());
		emoticonInfo.setImageIdx(profile.getImageIdx());
		emoticonInfo.setImageUrl(profile.getImageUrl());

		return memberData;
	}

	public static void updateMyMemberData(Profile profile) {
		// Rebuilt from the profile on every call, so the stored row follows the current profile
		// values.
		DBMgr.getInstance().updateOrAddMemberData(createMyMemberData(profile), profile.getMemberId());
	}

	/**
	 * 내 기분 이모티콘이 기기에 있는지 (사진 이모티콘은 받을 것이 없다)
	 */
	public static boolean hasMyFeelEmoticon() {
		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null)
			return false;

		// imageType 1 returns at once without a database lookup. Other types need a stored frame
		// for this frame name and member id.
		if (profile.getImageType() == 1)
			return true;

		return DBMgr.getInstance().getEmoticonFrameData(profile.getFrameName(), profile.getMemberId()) != null;
	}

	public static boolean isApng(String frameName) {
		// A null frame name counts as not APNG.
		return frameName != null && frameName.endsWith(Constants.Emoticon.APNG_TYPE_SURFIX_NAME);
	}

	/**
	 * 숫자만 남기고, 한국 국가번호(+82)는 0 으로 바꾼다.
	 */
	public static String filteringPhoneNumber(String phoneNumber) {
		String number = Utils.getPureNumber(phoneNumber);

		// Both checks are needed: "+82 10-1234-5678" becomes "01012345678", while "821012345678"
		// typed without the plus sign stays as it is.
		if (phoneNumber != null && phoneNumber.trim().startsWith("+82") && number.startsWith("82"))
			number = "0" + number.substring(2);

		return number;
	}

	/**
	 * 서버 경로(/upload/...)의 앨범 이미지 주소. size(px)가 있으면 그 폭을 요청한다.
	 */
	public static String getAlbumImgPath(String path, int size) {
		if (TextUtils.isEmpty(path) || path.contains("://"))
			return path;

		// One leading slash is dropped before appending. "/upload/a.jpg" with size 200 gives the
		// server URL plus "upload/a.jpg?w=200"; a size of 0 or less adds no query.
		String url = new NetworkConstants.ServerConfig().getServerUrl() + (path.startsWith("/") ? path.substring(1) : path);

		return size > 0 ? url + "?w=" + size : url;
	}

	public static void updateAlbumTmpltThumbIfChanged(AlbumTmplt albumTmplt) {
		if (albumTmplt == null)
			return;

		long userId = AppDataManager.getInstance().getProfile().getMemberId();
		// The template's thumbnail is the file URI of its top article, or null when it has none.
		Album topAlbum = DBMgr.getInstance().getDBConnector().getAlbumArticleDBConnector().getTopItem(albumTmplt.getAlbumTmpleteSeq(), userId);
		String thumbImgPath = (topAlbum == null) ? null : topAlbum.getFileUri();

		// TextUtils.equals treats two nulls as equal, so an unchanged or still-missing thumbnail
		// skips the database write.
		if (TextUtils.equals(thumbImgPath, albumTmplt.getThumbImgPath()))
			return;

		albumTmplt.setThumbImgPath(thumbImgPath);
		DBMgr.getInstance().updateAlbumTmplt(albumTmplt, userId);
	}

	/**
	 * 고른 사진을 짧은 변이 size 정도가 되게 줄여 이미지 폴더에 JPEG로 저장하고 그 경로를 돌려준다.
	 */
	public static String saveScaledImage(Context context, Uri uri, int size, String fileName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			// The first pass reads only the dimensions. That decode uses up the stream, so it is
			// opened again for the real decode.
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			// Example: a 4000x3000 photo with size 1000 gives 3000/1000 = 3, which the decoder may
			// round down to 2. A size of 0 divides by zero, and the catch turns that into a null
			// return.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

			String folder = Utils.getSaveFolder(context, "image");
			// A null bitmap or a failed save falls through to the error log and returns null.
			if (bitmap != null && Utils.saveBitmapFile(bitmap, folder, fileName)) {
				return folder + fileName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.e(TAG, "Fail saving image: " + fileName);
		return null;
	}

	/**
	 * 배경 이미지의 썸네일 파일을 만들고 그 경로를 돌려준다.
	 */
	public static String createMyFeelBgThumb(long serverBrandId, long serverBgId, String bgImgPath) {
		// Each brand and wallpaper id gets its own folder, and the file is always named "thumb",
		// so a new call overwrites the previous thumbnail.
		File dir = new File(AppDataManager.getInstance().getBrandFolderFullPath() + "/brand_" + serverBrandId + "/wallpaper_" + serverBgId);
		dir.mkdirs();
		File thumbFile = new File(dir, "thumb");

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(bgImgPath, options);

			// Taking the max with 1 avoids dividing by zero while the display width is still 0
			// before init.
			int thumbWidth = Math.max(getInstance().getDisplayWidth() / 3, 1);
			// Example: a 1080 px display gives thumbWidth 360, so a 1440 px wide image gets sample
			// size 4. Images narrower than 360 px are decoded at full size.
			options.inSampleSize = Math.max(options.outWidth / thumbWidth, 1);
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(bgImgPath, options);
			if (bitmap == null) {
				Logger.e(TAG, "Can not decode bg image: " + bgImgPath);
				return null;
			}

			FileOutputStream out = new FileOutputStream(thumbFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return thumbFile.getAbsolutePath();
	}

	public static File getMyFeelPhotoSaveFile(Context context, long memberId) {
		return getSaveFile(context, Constants.File.MY_FEEL_PHOTO_PREFIX, memberId);
	}

	public static File getPhotoEmoticonSaveFile(Context context, long memberId) {
		return getSaveFile(context, Constants.File.PHOTO_EMOTICON_PREFIX, memberId);
	}

	public static File getAlbumPhotoSaveFile(Context context, long memberId) {
		return getSaveFile(context, Constants.File.ALBUM_PHOTO_PREFIX, memberId);
	}

	public static File getDummySaveFile(Context context, long memberId) {
		return getSaveFile(context, "dummy_", memberId);
	}

	private static File getSaveFile(Context context, String prefix, long memberId) {
		String saveFolder = Utils.getSaveFolder(context, Constants.File.IMAGE_FOLDER);

		// One file per prefix and member id, so each save replaces the last: the prefix, then id
		// 42, a dot and the JPEG extension.
		return new File(saveFolder, prefix + memberId + "." + Constants.File.FILE_EXE_JPG);
	}

	public static FeedbackData getFeedbackImageData() {
		FeedbackData feedbackData = new FeedbackData();

		for (int i = 0; i < 5; i++) {
			feedbackData.addLinkInfo(new MenuItemLinkInfo());
		}

		return feedbackData;
	}

	/**
	 * 서버의 friendConf 값: 켜진 설정 이름 목록. 예) "[AUTO_ADD_E, CONTACT_SYNC]", 모두 꺼지면 "[]"
	 */
	public static String getMemberConf(boolean isAutoAddEmotion, boolean isHideEmoticon, boolean isContactSync, boolean isEmotionListOpen) {
		ArrayList<String> confs = new ArrayList<String>();

		if (isAutoAddEmotion)
			confs.add(Constants.MemberConf.ENABLE_AUTO_ADD_EMOTION);
		if (isHideEmoticon)
			confs.add(Constants.MemberConf.ENABLE_HIDE_EMOTICON);
		if (isContactSync)
			confs.add(Constants.MemberConf.ENABLE_CONTACT_SYNC);
		if (isEmotionListOpen)
			confs.add(Constants.MemberConf.ENABLE_EMOTION_LIST_OPEN);

		// ArrayList.toString writes "[", the items joined by ", ", and "]", which is the form
		// hasMemberConf parses back.
		return confs.toString();
	}

	public static boolean isAutoAddEmotion(String memberConf) {
		return hasMemberConf(memberConf, Constants.MemberConf.ENABLE_AUTO_ADD_EMOTION);
	}

	public static boolean isHideEmoticon(String memberConf) {
		return hasMemberConf(memberConf, Constants.MemberConf.ENABLE_HIDE_EMOTICON);
	}

	public static boolean isContactSync(String memberConf) {
		return hasMemberConf(memberConf, Constants.MemberConf.ENABLE_CONTACT_SYNC);
	}

	public static boolean isEmotionListOpen(String memberConf) {
		return hasMemberConf(memberConf, Constants.MemberConf.ENABLE_EMOTION_LIST_OPEN);
	}

	private static boolean hasMemberConf(String memberConf, String conf) {
		if (TextUtils.isEmpty(memberConf))
			return false;

		// Strips the brackets, splits on commas and trims each part, then needs an exact match, so
		// a name that merely contains conf does not count.
		for (String item : memberConf.replace("[", "").replace("]", "").split(",")) {
			if (item.trim().equals(conf))
				return true;
		}

		return false;
	}

	/**
	 * 결제에 붙이는 developer payload: "상품ID:사용자ID:서명"
	 */
	public static String getPayload(String productId, long userId) {
		String data = productId + ":" + userId;

		// The signature covers only "productId:userId"; isValidDeveloperPayload recomputes it over
		// the text before the last colon.
		return data + ":" + getPayloadSign(data);
	}

	/**
	 * getPayload 로 만든 값인지 서명을 다시 계산해 확인한다.
	 */
	public static boolean isValidDeveloperPayload(String developerPayload) {
		if (TextUtils.isEmpty(developerPayload))
			return false;

		int index = developerPayload.lastIndexOf(':');
		// A payload with no colon, or with one at the very start, is rejected. Splitting at the
		// last colon lets a product id contain colons.
		if (index <= 0)
			return false;

		String sign = getPayloadSign(developerPayload.substring(0, index));

		// A null signature from a hashing failure never matches, so the payload is rejected.
		return sign != null && sign.equals(developerPayload.substring(index + 1));
	}

	private static String getPayloadSign(String data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The hash input is the data, a colon and Constants.PAYMENT_ENCODED_PUBLICKEY, encoded
			// as UTF-8.
			byte[] hash = digest.digest((data + ":" + Constants.PAYMENT_ENCODED_PUBLICKEY).getBytes("UTF-8"));

			StringBuilder sb = new StringBuilder();
			// Only the first 8 of the 32 hash bytes are kept, giving 16 lowercase hex digits. %02x
			// formats a negative byte as its unsigned two-digit value.
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("%02x", hash[i]));
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 구글 결제(Purchase) 또는 원스토어 결제(PurchaseData)를 서버에 저장하는 요청.
	 */
	public static SavePaymentRequestData requestSavePaymentData(Object purchase) {
		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {
			Logger.e(TAG, "Profile is null.");
			return null;
		}

		SavePaymentRequestData.Params params = new SavePaymentRequestData.Params();
		params.setDeviceType(AppDataManager.getInstance().getDeviceType());
		params.setMarketType(AppDataManager.getInstance().getMarketType());

		// Both purchase types fill the same five fields; for PurchaseData, the purchase id goes
		// into the token field. Any other object, null included, returns null.
		if (purchase instanceof Purchase) {
			Purchase googlePurchase = (Purchase) purchase;
			params.setMarketPid(googlePurchase.getSku());
			params.setOrderId(googlePurchase.getOrderId());
			params.setPurchaseState(String.valueOf(googlePurchase.getPurchaseState()));
			params.setPurchaseTime(String.valueOf(googlePurchase.getPurchaseTime()));
			params.setPurchaseToken(googlePurchase.getToken());
		} else if (purchase instanceof PurchaseData) {
			PurchaseData oneStorePurchase = (PurchaseData) purchase;
			params.setMarketPid(oneStorePurchase.getProductId());
			params.setOrderId(oneStorePurchase.getOrderId());
			params.setPurchaseState(String.valueOf(oneStorePurchase.getPurchaseState()));
			params.setPurchaseTime(String.valueOf(oneStorePurchase.getPurchaseTime()));
			params.setPurchaseToken(oneStorePurchase.getPurchaseId());
		} else {
			Logger.e(TAG, "Unknown purchase: " + purchase);
			return null;
		}

		// The request is only built here; sending it is left to the caller.
		SavePaymentRequestData requestData = new SavePaymentRequestData();
		requestData.setMethod("savePayment");
		requestData.setAuth(profile.getAuth());
		requestData.setEmail(profile.getEmail());
		requestData.setMemberId(String.valueOf(profile.getMemberId()));
		requestData.setParams(params);

		return requestData;
	}

	/**
	 * 원스토어 결제 전송 알람을 건다. (부팅 후 다시 걸 수 있도록 매번 건다)
	 */
	public static void startCheckSendPurchaseToOnstore(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first run is one hour from now, then roughly hourly, since an inexact repeating
		// alarm lets the system shift deliveries. Calling this again replaces the earlier alarm,
		// because the PendingIntent is equal: same service, same action and request code 0.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, getSendPurchasePendingIntent(context));

		AppDataManager.getInstance().setStartSendPurchaseAlarm(true);
	}

	public static void cancelSendPurchaseAlarm(Context context) {
		Utils.cancelAlarm(context, getSendPurchasePendingIntent(context));
	}

	private static PendingIntent getSendPurchasePendingIntent(Context context) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.ACTION_ALARM_SEND_PURCHASE_TO_ONESTORE);

		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent, which lets cancelSendPurchaseAlarm
		// build an equal one to cancel the alarm.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean isNeedSync(Context context, long lastSyncTime, boolean isEnableContactSync) {
		if (!isEnableContactSync || !PermissionUtil.isGrantedContact(context))
			return false;

		// Requires more than 24 hours since the last sync; a lastSyncTime of 0 always passes.
		return System.currentTimeMillis() - lastSyncTime > AlarmManager.INTERVAL_DAY;
	}

	/**
	 * 최신 버전("x.y.코드")의 코드가 앱 버전 코드보다 크면 true
	 */
	public static boolean isShowVersionPopup(Context context, String latestVersion) {
		try {
			String[] split = latestVersion.split("\\.");
			// Only the last dot-separated part is compared: "1.2.35" against version code 30 gives
			// true. A null or non-numeric value ends in the catch and returns false.
			return Utils.getVersionCode(context) < Integer.parseInt(split[split.length - 1]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 서버 id 의 컨텐츠를 지금 확인한 것으로 저장한다.
	 */
	public static void updateConfirmData(String contentsType, long contentsServerId, long userId) {
		ContentsConfirmTimeDBConnector connector = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector();
		ContentsConfirmData data = connector.getItem(contentsType, contentsServerId, userId);

		// The first confirmation inserts a record and later ones update its time; both store the
		// current time in milliseconds.
		if (data == null) {
			data = new ContentsConfirmData();
			data.setContentsType(contentsType);
			data.setContentsServerId(contentsServerId);
			data.setUserId(userId);
			data.setConfirmTime(Calendar.getInstance().getTimeInMillis());
			connector.addItem(data, userId);
		} else {
			data.setConfirmTime(Calendar.getInstance().getTimeInMillis());
			connector.updateItem(data, userId);
		}
	}

	/**
	 * 확인한 뒤(확인 기록이 없으면 로그인한 뒤)에 만들어진 컨텐츠면 뱃지를 보인다.
	 */
	public boolean isShowBadge(ArrayList<ContentsConfirmData> confirmList, String contentsType, long contentsServerId,
			String createDate, long userId) {
		long createTime = DateUtils.getTimeMillisecond(createDate);

		ContentsConfirmData data = new ContentsConfirmData();
		data.setContentsType(contentsType);
		data.setContentsServerId(contentsServerId);
		data.setUserId(userId);

		// The probe record has only type, server id and user id set, and it is matched through
		// ContentsConfirmData.equals.
		int index = (confirmList == null) ? -1 : confirmList.indexOf(data);
		// With no record, content counts as new when it was created after the login time. Content
		// created at 10:00 after a 09:00 login shows the badge. This path needs a loaded profile.
		if (index == -1)
			return createTime > AppDataManager.getInstance().getProfile().getLoginTime();

		return createTime > confirmList.get(index).getConfirmTime();
	}

	public boolean isNotifyBlockTime() {
		NotifyBlockData data = AppDataManager.getInstance().getNotifyBlockData();

		// No block data, or a disabled block, means notifications are not blocked.
		return data != null && data.isEnable() && DateUtils.isIndcludeTime(data.getStartTime(), data.getEndTime());
	}

	/**
	 * 방해금지 시간(HHmm ~ HHmm)을 건다. 지금이 그 시간이면 바로 시작한다.
	 */
	public void setNotifyBlock(Context context, String startTime, String endTime) {
		// The end is the next coming occurrence of the HHmm end time. It is computed before the
		// branch so both paths use the same value.
		long endMillis = getNextTime(endTime);

		// When now falls inside the window, the service starts the block at once with the end
		// time, and no start alarm is set.
		if (DateUtils.isIndcludeTime(startTime, endTime)) {
			Intent intent = new Intent(context, HeyUpService.class);
			intent.setAction(Constants.Action.NOTIFY_BLOCK_TIME_START);
			intent.putExtra(Constants.BundleKey.END_TIME, endMillis);
			context.startService(intent);
			return;
		}

		long startMillis = getNextTime(startTime);
		// Adds a day when the next end would come before the next start, so the block never ends
		// before it begins.
		if (endMillis < startMillis)
			endMillis += AlarmManager.INTERVAL_DAY;

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A one-shot alarm. The same PendingIntent identity means a new call replaces a pending
		// start alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, startMillis, getNotifyBlockPendingIntent(context, Constants.Action.NOTIFY_BLOCK_TIME_START, endMillis));
	}

	public void setNotifyBlockEndTimeAlarm(Context context, long endTime) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, getNotifyBlockPendingIntent(context, Constants.Action.NOTIFY_BLOCK_TIME_END, 0));
	}

	public void cancelNotifyBlockTimeAlarm(Context context) {
		// Passing endTime 0 works because extras are not part of PendingIntent matching, so these
		// match alarms set with real end times.
		Utils.cancelAlarm(context, getNotifyBlockPendingIntent(context, Constants.Action.NOTIFY_BLOCK_TIME_START, 0));
		Utils.cancelAlarm(context, getNotifyBlockPendingIntent(context, Constants.Action.NOTIFY_BLOCK_TIME_END, 0));
	}

	private PendingIntent getNotifyBlockPendingIntent(Context context, String action, long endTime) {
		Intent intent = new Intent(context, HeyUpService.class);
		intent.setAction(action);
		intent.putExtra(Constants.BundleKey.END_TIME, endTime);

		// Start and end intents differ only by action, which keeps them as two separate
		// PendingIntents under request code 0. FLAG_UPDATE_CURRENT replaces the end-time extra.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// 다음에 오는 HHmm 시각 (밀리초)
	private long getNextTime(String time) {
		Calendar calendar = Calendar.getInstance();
		// time must be "HHmm": "0730" gives 07:30. Other input may throw NumberFormatException,
		// which is not caught here.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2)));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// A time already reached today moves to tomorrow. "0730" asked at 08:00 gives 07:30 the
		// next day, and so does asking at exactly 07:30:00.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		return calendar.getTimeInMillis();
	}

	public boolean isTopPackageHeyUp(Context context) {
		return context.getPackageName().equals(Utils.getTopPackageName(context));
	}

	public void vibrator(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(milliseconds);
	}

	/**
	 * 친구(의 1:1 방)를 플로팅 이모티콘으로 띄운다.
	 */
	public void showFloating(Activity activity, MemberData memberData) {
		TalkData talkData = createFloatingTalkData(memberData);

		// Attaches the existing 1:1 room with this member, if there is one, so the talk carries
		// its room ids; without one they stay unset.
		RoomData roomData = DBMgr.getInstance().getOTORoomDataWithMemberId(memberData.getMemberId(), talkData.getUserId());
		if (roomData != null) {
			talkData.setRoomId(roomData.getId());
			talkData.setServerRoomId(roomData.getServerRoomId());
		}

		showFloating(activity, talkData);
	}

	public void showFloating(Activity activity, RoomData roomData) {
		RoomMemberData roomMemberData = getRoomMemberForRoomImage(roomData);
		// An empty room yields no member, so the talk has no sender fields but still gets the
		// room's ids, group flag and name.
		TalkData talkData = createFloatingTalkData(roomMemberData == null ? null : roomMemberData.getMemberData());

		talkData.setRoomId(roomData.getId());
		talkData.setServerRoomId(roomData.getServerRoomId());
		talkData.setGroup(roomData.isGroup());
		talkData.setGroupName(roomData.getName());

		showFloating(activity, talkData);
	}

	/**
	 * HeyUpService 에 플로팅 이모티콘을 띄우게 하고, 화면을 닫는다. (결과 1008 은 호출한 화면들도 닫는다)
	 */
	public void showFloating(Activity activity, TalkData talkData) {
		Intent intent = new Intent(activity, HeyUpService.class);
		intent.setAction(Constants.Action.SHOW_FLOATING);
		intent.putExtra(Constants.BundleKey.EMOTICON_FRAME_DATA, talkData);
		activity.startService(intent);

		// The result is set before finish so that the calling screen receives it.
		activity.setResult(Constants.ResultCode.SHOW_FLOATING);
		activity.finish();
	}

	private TalkData createFloatingTalkData(MemberData memberData) {
		// Needs a loaded profile; the talk belongs to the current user's id.
		TalkData talkData = new TalkData(AppDataManager.getInstance().getProfile().getMemberId());
		talkData.setType(TalkData.Type.Floating);

		// Without a member, the talk has only its owner and the Floating type.
		if (memberData == null)
			return talkData;

		talkData.setSenderMemberId(memberData.getMemberId());
		talkData.setSenderNickname(memberData.getDisplayNickname());
		talkData.setSenderProfilePath(memberData.getDisplayProfilePath());
		talkData.setSenderRandomColor(memberData.getRandomColor());

		BaseFrameData frameData = memberData.getBaseFrameData();
		// Emoticon and image fields are copied only when the member has frame data; otherwise they
		// keep TalkData's defaults.
		if (frameData != null) {
			talkData.setImageType(frameData.getImageType());
			talkData.setImageIdx(frameData.getImageIdx());
			talkData.setImageUrl(frameData.getImageUrl());
			talkData.setServerBrandId(frameData.getServerBrandId());
			talkData.setServerEmoticonId(frameData.getServerEmoticonId());
			talkData.setFrameName(frameData.getFrameName());
			talkData.setFrameCount(frameData.getFrameCount());
			// The feeling's time, as MemberData.getMyFeelUpdateTime() reads it for tab 1's card.
			talkData.setSendTime(DateUtils.getTimeMillisecond(memberData.getMember().getMyFeelData().getStatusDate()));
		}

		return talkData;
	}

	public void showAllEmoticon(Context context) {
		startHeyupService(context, Constants.Action.SHOW_ALL_EMOTICON);
	}

	public void hideAllEmoticonAndRemoveFloating(Context context) {
		startHeyupService(context, Constants.Action.HIDE_ALL_EMOITCON_AND_REMOVE_FLOATING);
	}

	public void removeAllEmoticonView(Context context) {
		startHeyupService(context, Constants.Action.REMOVE_ALL_EMOTICON_VIEW);
	}

	public void removeEmoticon(Context context, TalkData talkData) {
		Intent intent = new Intent(context, HeyUpService.class);
		intent.setAction(Constants.Action.REMOVE_EMOTICON);
		intent.putExtra(Constants.BundleKey.EMOTICON_FRAME_DATA, talkData);
		context.startService(intent);
	}

	public void startHeyupService(Context context, String action) {
		Intent intent = new Intent(context, HeyUpService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	public static void startHeyUpSyncService(Context context, String action) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	public void startHeyUpContactSyncService(Context context, boolean isApplyNewFriend) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.CONTACT_SYNC);
		intent.putExtra(Constants.BundleKey.IS_APPLY_NEW_FRIEND, isApplyNewFriend);
		context.startService(intent);
	}

	public void startRoomInfoRequest(Context context, long serverRoomId, boolean isEnterRoom) {
		// A non-positive id is ignored, so rooms without a server id never reach the sync service.
		if (serverRoomId <= 0)
			return;

		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.ROOM_INFO);
		intent.putExtra(Constants.BundleKey.SERVER_ROOM_ID, serverRoomId);
		intent.putExtra(Constants.BundleKey.IS_ENTER_ROOM, isEnterRoom);
		context.startService(intent);
	}

	public void startActionConfirmTalk(Context context, RoomData roomData, ArrayList<TalkData> talkList) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.CONFIRM_TALK_SYNC);
		intent.putExtra(Constants.BundleKey.ROOM_DATA, roomData);
		intent.putExtra(Constants.BundleKey.TALK_LIST, talkList);
		context.startService(intent);
	}

	public static void startPushCheck(Context context, String pushType, String receiveMemberSeq, String sendMemberSeq) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.PUSH_CHECK);
		intent.putExtra(Constants.BundleKey.PUSH_TYPE, pushType);
		intent.putExtra(Constants.BundleKey.RECEIVE_MEMBER_SEQ, receiveMemberSeq);
		intent.putExtra(Constants.BundleKey.SEND_MEMBER_SEQ, sendMemberSeq);
		context.startService(intent);
	}

	public void startActionIncreaseEmoticonDownloadCount(Context context, long serverEmoticonId) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.INCREASE_EMOTICON_DOWNLOAD_COUNT_SYNC);
		intent.putExtra(Constants.BundleKey.SERVER_EMOTICON_ID, serverEmoticonId);
		context.startService(intent);
	}

	public void startActionIncreaseMyFeelBgDownloadCount(Context context, String wallpaperId) {
		Intent intent = new Intent(context, HeyUpSyncService.class);
		intent.setAction(Constants.Action.INCREASE_WALLPAPER_DOWNLOAD_COUNT_SYNC);
		intent.putExtra(Constants.BundleKey.WALLPAPER_ID, wallpaperId);
		context.startService(intent);
	}

	public static void sendChangeFollowerCount(Context context, int changedCount) {
		Intent intent = new Intent(Constants.Action.CHANGED_FOLLOWING_COUNT);
		intent.putExtra(Constants.BundleKey.CHANGED_COUNT, changedCount);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public void sendBRCompleteRoomInfo(Context context, long roomId, ArrayList<MemberData> memberDataList) {
		Intent intent = new Intent(Constants.Action.COMPLETED_ROOM_INFO);
		intent.putExtra(Constants.BundleKey.ROOM_ID, roomId);
		intent.putParcelableArrayListExtra(Constants.BundleKey.MEMBER_DATA_LIST, memberDataList);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
