/*
 * Holds the signed-in member's account, display and preference state and passes it between Android
 * components as a Parcelable. Most members are plain accessors; a few getters put defaults in
 * place of empty values, and the password is kept only in AES-encoded form and decoded on read.
 * getDefaultEmoticonData and getMyFeelFrameData resolve emoticon objects from the local database
 * through DBMgr, and the first falls back to the cached result of the second. Parcelling writes
 * the superclass state first and then a fixed list of this class's fields, which readFromParcel
 * must read back in the same order.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.util.AES256Cipher;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class Profile extends BaseFrameData
{
	/**
	 * Only fields listed in writeToParcel survive parcelling. The rest, such as the hide flags,
	 * tab and enter times, token, image fields set here and the cached emoticon data, come back at
	 * their declared initial values in a Profile built from a Parcel.
	 */
	private boolean autoAddEmotion = false;
	private String auth;
	private String bgWallpaperUrl;
	private String bgEndColor;
	private String bgStartColor;
	private String birthdate;
	private String cellphone;
	private boolean contactSync = false;
	private long myFeelBgSettingTime;
	private String countryCode;
	private String countryName;
	private String defaultEmoticonStyle;
	private int defaultEmoticonType;
	private long defaultEmoticonId;
	private String email;
	private long emoticonTabSettingTime;
	private String encodedPassword;
	private String facebookCode;
	/**
	 * Starts as "N", but readFromParcel replaces it with whatever was parcelled, including null.
	 */
	private String facebookEmailYN = "N";
	private int followerBadgeCount;
	private int followerCount;
	private String friendConf;
	private String gender;
	private boolean hideEmoticon = false;
	private boolean hideMyFeel = false;
	private boolean hideFavoriteEmotion = true;
	private String inputModeAfterSendTalk = "emoticon";
	private boolean emotionFriendListOpen = false;

	/** 홈 친구 탭 최종 시간 */
	private long lastHomeFriendTabTime;
	/** 이모티콘 상점 최종 이모티콘 탭 시간 */
	private long lastStoreEmoticonTabTime;
	/** 이모티콘 상점 최종 My필 배경 탭 시간 */
	private long lastStoreMyFeelBgTabTime;
	/** 이모티콘 상점 최종 브랜드 탭 시간 */
	private long lastStoreBrandTabTime;
	/** 알림 최종 조회 시간 */
	private long lastNoticeEnterTime;
	/** 버전 최종 확인 시간 */
	private long lastVersionEnterTime;
	/** 요청 최종 조회 시간 */
	private long lastInviteEnterTime;
	/** 이모티콘 상점 최종 조회 시간 */
	private long lastStoreEnterTime;
	/** 팔로워(나를 추가한 사람들) 최종 조회 시간 */
	private long lastFollowerEnterTime;
	private int notifySoundId;
	private String profilePath;
	private String randomColor;
	private String stateFeel;
	private int stateBgType;
	private long statusUpdateTime;
	private String registrationId;
	private boolean showCoverInRoom = true;
	private boolean sns = false;
	private String sendUiType;
	private int imageType = 0;
	private long imageIdx;
	private String imageUrl;
	/**
	 * Lazily filled cache for getMyFeelFrameData. It stays set until setMyFeelFrameData replaces
	 * it, so later changes to imageType, imageIdx or imageUrl are not reflected until then.
	 */
	private BaseData myFeelFrameData;
	private String nickname;
	private String token;
	private long memberId;
	private long lastFriendListUpdateTime;
	private long lastEmotionFriendListUpdateTime;
	private long lastRoomListUpdateTime;
	private long lastSpamFriendListUpdateTime;
	private long lastSyncTime;
	private long loginTime;
	
	/**
	 * Rebuilds Profile instances from a Parcel that writeToParcel filled, as the Parcelable
	 * contract requires.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Profile createFromParcel(Parcel in) {
			return new Profile(in);
		}

		public Profile[] newArray(int size) {
			return new Profile[size];
		}
	};

	public Profile() {
	}

	/**
	 * Field initializers run before this body, so every field that readFromParcel does not assign
	 * keeps its declared default.
	 */
	public Profile(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public String getAuth()
	{
		return auth;
	}

	/**
	 * Falls back to a fixed light colour only when the field is null; an empty string is returned
	 * unchanged.
	 */
	public String getBgEndColor() 
	{
		String color = bgEndColor;

		if ( color == null )
		{
			color = "#ded0e9";
		}

		return color;
	}

	/**
	 * Same null-only fallback as getBgEndColor, with its own start colour.
	 */
	public String getBgStartColor()
	{
		String color = bgStartColor;
		if ( color == null )
		{
			color = "#ece4f2";
		}

		return color;
	}

	public String getBgWallpaperUrl() 
	{
		return bgWallpaperUrl;
	}

	public String getBirthdate()
	{
		return birthdate;
	}

	public String getCellphone()
	{
		return cellphone;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public String getCountryName()
	{
		return countryName;
	}

	/**
	 * Picks the emoticon to preselect according to getDefaultEmoticonStyle. For "last_emoticon" it
	 * compares the most recent frame emoticon and photo emoticon of memberId and keeps the one
	 * with the later send time; for example, a frame sent at 100 and a photo sent at 200 gives the
	 * photo. For "selected_emoticon" it loads defaultEmoticonId from the photo table when
	 * defaultEmoticonType is 1, otherwise as a frame. Any other style, or a lookup that finds
	 * nothing, ends in the getMyFeelFrameData fallback.
	 */
	public BaseData getDefaultEmoticonData() {
		BaseData data = null;
		// getDefaultEmoticonStyle returns "last_emoticon" for null or empty, so equals always has
		// a receiver here.
		boolean b = getDefaultEmoticonStyle().equals("last_emoticon");
		if (b == true) {
			EmoticonFrameData frameData = null;
			// Only the first element of the returned list is used; an empty list leaves frameData
			// null.
			ArrayList<EmoticonFrameData> list = DBMgr.getInstance().getDBConnector().getEmoticonFrameDBConnector().getRecentItems(memberId, 1);
			if (Utils.isEmpty(list) == false)
				frameData = list.get(0);
			PhotoEmoticonData photoEmoticonData = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getRecentItem(memberId);
			// When both send times are equal, neither branch assigns data, so the result drops
			// through to the my-feel fallback below.
			if (frameData != null && photoEmoticonData != null) {
				if (frameData.getSendTime() > photoEmoticonData.getSendTime())
					data = frameData;
				else if (frameData.getSendTime() < photoEmoticonData.getSendTime())
					data = photoEmoticonData;
			} else if (frameData != null && photoEmoticonData == null)
				data = frameData;
			else if (frameData == null && photoEmoticonData != null)
				data = photoEmoticonData;
		} else {
			b = getDefaultEmoticonStyle().equals("selected_emoticon");
			if (b == true) {
				if (defaultEmoticonType == 1)
					data = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getItem(defaultEmoticonId, memberId);
				else
					data = DBMgr.getInstance().getEmoticonFrameData(defaultEmoticonId);	
			}
		}
		
		// Makes the result null only if getMyFeelFrameData itself yields null.
		if (data == null)
			data = getMyFeelFrameData();
		
		return data;
	}

	public long getDefaultEmoticonId()
	{
		return defaultEmoticonId;
	}
	
	/**
	 * An unset or empty style behaves exactly like "last_emoticon".
	 */
	public String getDefaultEmoticonStyle()
	{
		if(TextUtils.isEmpty(defaultEmoticonStyle) == true)
			return "last_emoticon";

		return defaultEmoticonStyle;
	}

	public int getDefaultEmoticonType()
	{
		return defaultEmoticonType;
	}

	/**
	 * Never returns null: a null or empty email comes back as "".
	 */
	public String getEmail() {
		if ( TextUtils.isEmpty(email) == true) {
			return "";
		}
		
		return email;
	}

	public long getEmoticonTabSettingTime()
	{
		return emoticonTabSettingTime;
	}

	public String getEncodedPassword()
	{
		return encodedPassword;
	}

	public String getFacebookCode()
	{
		return facebookCode;
	}

	public String getFacebookEmailYN()
	{
		return facebookEmailYN;
	}

	public int getFollowerBadgeCount() {
		return followerBadgeCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public String getFriendConf()
	{
		return friendConf;
	}

	public String getGender()
	{
		return gender;
	}

	@Override
	public long getImageIdx() {
		return imageIdx;
	}

	@Override
	public int getImageType() {
		return imageType;
	}

	@Override
	public String getImageUrl() {
		return Utils.getString(imageUrl);
	}

	public String getInputModeAfterSendTalk()
	{
		return inputModeAfterSendTalk;
	}

	public long getLastEmotionFriendListUpdateTime()
	{
		return lastEmotionFriendListUpdateTime;
	}

	public long getLastFollowerEnterTime() {
		return lastFollowerEnterTime;
	}
	
	public long getLastFriendListUpdateTime()
	{
		return lastFriendListUpdateTime;
	}

	public long getLastHomeFriendTabTime() {
		return lastHomeFriendTabTime;
	}

	public long getLastInviteEnterTime() {
		return lastInviteEnterTime;
	}

	public long getLastNoticeEnterTime() {
		return lastNoticeEnterTime;
	}

	public long getLastRoomListUpdateTime()
	{
		return lastRoomListUpdateTime;
	}

	public long getLastSpamFriendListUpdateTime()
	{
		return lastSpamFriendListUpdateTime;
	}

	public long getLastStoreBrandTabTime() {
		return lastStoreBrandTabTime;
	}

	public long getLastStoreEmoticonTabTime() {
		return lastStoreEmoticonTabTime;
	}

	public long getLastStoreEnterTime() {
		return lastStoreEnterTime;
	}

	public long getLastStoreMyFeelBgTabTime() {
		return lastStoreMyFeelBgTabTime;
	}

	public long getLastSyncTime()
	{
		return lastSyncTime;
	}

	public long getLastVersionEnterTime() {
		return lastVersionEnterTime;
	}

	public long getLoginTime()
	{
		return loginTime;
	}
	
	public long getMemberId()
	{
		return memberId;
	}

	public long getMyFeelBgSettingTime()
	{
		return myFeelBgSettingTime;
	}

	/**
	 * Resolves and caches the member's own feel image. With imageType 1 it looks up photo emoticon
	 * imageIdx for memberId; if that is absent, it builds one from imageIdx, imageUrl and the id
	 * of the "photo" emoticon entry. Any other imageType looks up a frame by the inherited
	 * frameName; if none is found, it builds an EmoticonFrameData from the inherited brand id,
	 * emoticon id, frame name and frame count.
	 */
	public BaseData getMyFeelFrameData()
	{
		if ( myFeelFrameData == null )
		{
			if ( imageType == 1 )
			{
				myFeelFrameData = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getItem(imageIdx, memberId);
				if ( myFeelFrameData == null )
				{
					EmoticonData emoticonData = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem("photo", memberId);

					// The built object is cached as is, so later calls return it instead of
					// repeating the database lookup.
					PhotoEmoticonData photo = new PhotoEmoticonData();
					photo.setId(imageIdx);
					photo.setImageUrl(imageUrl);
					photo.setEmoticonId(emoticonData.getId());
					photo.setUserId(memberId);

					myFeelFrameData = photo;
				}
			}
			else
			{
				myFeelFrameData = DBMgr.getInstance().getEmoticonFrameData(frameName, memberId);
				if ( myFeelFrameData == null )
				{
					//DB에 없으면 기본 프레임 데이터로 대체
					myFeelFrameData = new EmoticonFrameData(serverBrandId, serverEmoticonId, frameName, frameCount);
				}
			}
		}

		return myFeelFrameData;
	}

	/**
	 * Never returns null: a null or empty nickname comes back as "".
	 */
	public String getNickname() {
		if ( TextUtils.isEmpty(nickname) == true) {
			return "";
		}
		
		return nickname;
	}

	public int getNotifySoundId()
	{
		return notifySoundId;
	}

	/**
	 * Decodes encodedPassword with the shared AES256Cipher instance. A null or empty value returns
	 * "" without calling the cipher.
	 */
	public String getPassword()
	{
		if ( TextUtils.isEmpty(encodedPassword) == true) {
			return "";
		}
		
		AES256Cipher cipher = AES256Cipher.getInstance();
		return cipher.AES_Decode(encodedPassword);
	}

	public String getProfilePath()
	{
		return profilePath;
	}

	public String getRandomColor()
	{
		return randomColor;
	}

	public String getRegistrationId()
	{
		return registrationId;
	}

	public String getSendUiType()
	{
		return sendUiType;
	}

	public int getStateBgType() 
	{
		return stateBgType;
	}

	public String getStateFeel() 
	{
		return stateFeel;
	}

	public long getStatusUpdateTime() 
	{
		return statusUpdateTime;
	}

	public String getToken()
	{
		return token;
	}

	public boolean isAutoAddEmotion()
	{
		return autoAddEmotion;
	}

	public boolean isEmotionFriendListOpen()
	{
		return emotionFriendListOpen;
	}

	public boolean isEnableContactSync()
	{
		return contactSync;
	}

	public boolean isHideEmoticon()
	{
		return hideEmoticon;
	}

	public boolean isHideFavoriteEmotion()
	{
		return hideFavoriteEmotion;
	}

	public boolean isHideMyFeel()
	{
		return hideMyFeel;
	}

	public boolean isShowCoverInRoom() 
	{
		return showCoverInRoom;
	}

	public boolean isSns()
	{
		return sns;
	}

	/**
	 * Must read in exactly the order writeToParcel writes. The three booleans arrive as ints, and
	 * only 1 counts as true.
	 */
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		memberId = in.readLong();
		email = in.readString();
		nickname = in.readString();
		profilePath = in.readString();
		randomColor = in.readString();
		stateFeel = in.readString();
		lastFriendListUpdateTime = in.readLong();
		lastSyncTime = in.readLong();
		loginTime = in.readLong();
		stateBgType = in.readInt();
		bgStartColor = in.readString();
		bgEndColor = in.readString();
		bgWallpaperUrl = in.readString();
		statusUpdateTime = in.readLong();
		auth = in.readString();
		registrationId = in.readString();
		birthdate = in.readString();
		gender = in.readString();
		facebookCode = in.readString();
		encodedPassword = in.readString();
		cellphone = in.readString();
		facebookEmailYN = in.readString();
		countryCode = in.readString();
		friendConf = in.readString();
		autoAddEmotion = in.readInt() == 1 ? true : false;
		contactSync = in.readInt() == 1 ? true : false;
		emotionFriendListOpen = in.readInt() == 1? true : false;
	}

	public void setAuth(String value) 
	{
		auth = value;
	}

	public void setAutoAddEmotion(boolean value)
	{
		autoAddEmotion = value;
	}

	public void setBgEndColor(String color) 
	{
		bgEndColor = color;
	}

	public void setBgStartColor(String color) 
	{
		bgStartColor = color;
	}

	/**
	 * Sets bgWallpaperUrl, which getBgWallpaperUrl returns and writeToParcel carries.
	 */
	public void setBgUrl(String url) 
	{
		bgWallpaperUrl = url;
	}

	public void setBirthdate(String date)
	{
		birthdate = date;
	}

	public void setCellphone(String phone)
	{
		cellphone = phone;
	}

	public void setContactSync(boolean b)
	{
		contactSync = b;
	}

	public void setCountryCode(String code)
	{
		countryCode = code;
	}

	public void setCountryName(String name) 
	{
		countryName = name;
	}
	
	public void setDefaultEmoticonId(long id)
	{
		defaultEmoticonId = id;
	}

	public void setDefaultEmoticonStyle(String style)
	{
		defaultEmoticonStyle = style;
	}

	public void setDefaultEmoticonType(int type)
	{
		defaultEmoticonType = type;
	}

	public void setEmail(String e) 
	{
		email = e;
	}

	public void setEmoticonTabSettingTime(long time)
	{
		emoticonTabSettingTime = time;
	}

	public void setEmotionFriendListOpen(boolean b)
	{
		emotionFriendListOpen = b;
	}

	public void setEncodedPassword(String pass)
	{
		encodedPassword = pass;
	}

	public void setFacebookCode(String code)
	{
		facebookCode = code;
	}

	public void setFacebookEmailYN(String code)
	{
		facebookEmailYN = code;
	}

	public void setFollowerBadgeCount(int followerBadgeCount) {
		this.followerBadgeCount = followerBadgeCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public void setFriendConf(String conf)
	{
		friendConf = conf;
	}

	public void setGender(String g)
	{
		gender = g;
	}

	public void setHideEmoticon(boolean b)
	{
		hideEmoticon = b;
	}

	public void setHideFavoriteEmotion(boolean b)
	{
		hideFavoriteEmotion = b;
	}

	public void setHideMyFeel(boolean b)
	{
		hideMyFeel = b;
	}

	@Override
	public void setImageIdx(long imageIdx) {
		this.imageIdx = imageIdx;
	}

	@Override
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	@Override
	public void setImageUrl(String string) {
		this.imageUrl = string;
	}

	public void setInputModeAfterSendTalk(String viewTypeAfterSendTalk)
	{
		this.inputModeAfterSendTalk = viewTypeAfterSendTalk;
	}

	public void setLastEmotionFriendListUpdateTime(long lastEmotionFriendListUpdateTime)
	{
		this.lastEmotionFriendListUpdateTime = lastEmotionFriendListUpdateTime;
	}

	/**
	 * Stores into lastFollowerEnterTime, which getLastFollowerEnterTime reads.
	 */
	public void setLastFollowerConfirmTime(long time) {
		lastFollowerEnterTime = time;
	}

	public void setLastFriendListUpdateTime(long lastFriendListUpdateTime)
	{
		this.lastFriendListUpdateTime = lastFriendListUpdateTime;
	}

	public void setLastHomeFriendTabTime(long time) {
		this.lastHomeFriendTabTime = time;
	}

	public void setLastNoticeEnterTime(long time) {
		lastNoticeEnterTime = time;
	}

	/**
	 * Stores into lastInviteEnterTime, which getLastInviteEnterTime reads.
	 */
	public void setLastRegisteredMeEnterTime(long time) {
		lastInviteEnterTime = time;
	}

	public void setLastRoomListUpdateTime(long lastRoomListUpdateTime)
	{
		this.lastRoomListUpdateTime = lastRoomListUpdateTime;
	}

	public void setLastSpamFriendListUpdateTime(long lastSpamFriendListUpdateTime)
	{
		this.lastSpamFriendListUpdateTime = lastSpamFriendListUpdateTime;
	}

	public void setLastStoreBrandTabTime(long time) {
		this.lastStoreBrandTabTime = time;
	}

	public void setLastStoreEmoticonTabTime(long time) {
		this.lastStoreEmoticonTabTime = time;
	}

	public void setLastStoreEnterTime(long time) {
		lastStoreEnterTime = time;
	}

	public void setLastStoreMyFeelBgTabTime(long time) {
		this.lastStoreMyFeelBgTabTime = time;
	}

	/**
	 * Stores into lastSyncTime, which getLastSyncTime reads and writeToParcel carries.
	 */
	public void setLastSyContactSyncTime(long lastSyncTime)
	{
		this.lastSyncTime = lastSyncTime;
	}

	public void setLastVersionEnterTime(long time) {
		this.lastVersionEnterTime = time;
	}

	public void setLoginTime(long time)
	{
		this.loginTime = time;
	}

	public void setMemberId(long id) 
	{
		this.memberId = id;
	}

	public void setMyFeelBgSettingTime(long time)
	{
		myFeelBgSettingTime = time;
	}

	/**
	 * Replaces the cache used by getMyFeelFrameData; passing null makes the next call look the
	 * value up again.
	 */
	public void setMyFeelFrameData(BaseData data)
	{
		myFeelFrameData = data;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNotifySoundId(int id)
	{
		notifySoundId = id;
	}
	
	/**
	 * Only the encoded form is kept. getPassword decodes it, and parcelling carries the encoded
	 * string, never the plain one.
	 */
	public void setPassword(String password) {
		AES256Cipher cipher = AES256Cipher.getInstance();
		encodedPassword = cipher.AES_Encode(password);
	}

	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}

	public void setRandomColor(String randomColor) {
		this.randomColor = randomColor;
	}

	public void setRegistrationId(String id)
	{
		registrationId = id;
	}

	public void setSendUiType(String viewType)
	{
		sendUiType = viewType;
	}

	public void setShowCoverInRoom(boolean b) 
	{
		showCoverInRoom = b;
	}

	public void setSns(boolean b)
	{
		this.sns = b;
	}

	public void setStateBgType(int type)
	{
		stateBgType = type;
	}

	public void setStateFeel(String feel)
	{
		stateFeel = feel;
	}
	
	public void setStatusUpdateTime(long time)
	{
		statusUpdateTime = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Writes the superclass state first, then this class's fields in a fixed order that
	 * readFromParcel mirrors. A new field must go in at the same position in both methods, or
	 * every later value is misread. Booleans are written as 1 or 0.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeLong(memberId);
		dest.writeString(email);
		dest.writeString(nickname);
		dest.writeString(profilePath);
		dest.writeString(randomColor);
		dest.writeString(stateFeel);
		dest.writeLong(lastFriendListUpdateTime);
		dest.writeLong(lastSyncTime);
		dest.writeLong(loginTime);
		dest.writeInt(stateBgType);
		dest.writeString(bgStartColor);
		dest.writeString(bgEndColor);
		dest.writeString(bgWallpaperUrl);
		dest.writeLong(statusUpdateTime);
		dest.writeString(auth);
		dest.writeString(registrationId);
		dest.writeString(birthdate);
		dest.writeString(gender);
		dest.writeString(facebookCode);
		dest.writeString(encodedPassword);
		dest.writeString(cellphone);
		dest.writeString(facebookEmailYN);
		dest.writeString(countryCode);
		dest.writeString(friendConf);
		dest.writeInt(autoAddEmotion == true ? 1 : 0);
		dest.writeInt(contactSync == true ? 1 : 0);
		dest.writeInt(emotionFriendListOpen == true ? 1 : 0);
	}
}
