/*
 * Wraps a Member with client-only state: a random color, favorite and emotion-top flags, the time
 * a friend was added and a cached ordering time. All of it travels through Parcel. Most getters
 * delegate to the wrapped Member and return an empty string, 0, -1, false or null when it is
 * absent, though a few dereference it directly and need it set. setPreiousLocalData copies the
 * client-only values from a previously stored instance onto a freshly received one, and
 * defineEmotionListOrderTime derives one sort key from the member's activity timestamps. Instances
 * sort by display nickname and then member id, and compare equal by member id alone.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class MemberData extends BaseData {
	
	private String randomColor;
	private boolean favorite;
	private boolean favoriteEmotion;
	private boolean emotionTop;
	private long friendAddedTime;
	private long profileUpdateTime;
	/**
	 * Stays -1 until set, either from a Profile's status time or from the member's feeling status
	 * date in defineEmotionListOrderTime.
	 */
	private long myFeelUpdateTime = -1;	
	/**
	 * Cached sort key; any value of 0 or less makes getEmotionListOrderTime compute it again.
	 */
	private long emotionListOrderTime = -1;
	
	/**
	 * Kept apart from the member id: createTempData stores memberClientId here while the Member
	 * holds heymanMemberId.
	 */
	private long userId;
	
	private Member member;	
	
	private boolean check = false;
	/**
	 * Stays -1 until a home tab position is set.
	 */
	private int fromHomeTabIndex = -1;
	
	boolean applyLocalValue = true;
	
	public MemberData() {
		
	}
	
	public MemberData(long userId) {
		this.userId = userId;
	}
	
	public MemberData(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Copies the flags and times and shares the same Member instance; setMember recomputes
	 * profileUpdateTime, while myFeelUpdateTime, emotionListOrderTime and check keep their
	 * defaults.
	 */
	public MemberData(MemberData org) {
		this.randomColor = org.getRandomColor();
		this.favorite = org.isFavorite();
		this.favoriteEmotion = org.isFavoriteEmotion();
		this.emotionTop = org.isEmotionTop();
		this.friendAddedTime = org.getFriendAddedTime();
		this.userId = org.getUserId();
		this.fromHomeTabIndex = org.getFromHomeTabIndex();
		setMember(org.getMember());
	}
	
	/**
	 * Builds an instance from a Profile, marks the member as a friend and not spam, and rebuilds
	 * its feeling data with background and emoticon details taken from the profile's fields.
	 */
	public static MemberData createMemberData(Profile profileObj) {
		MemberData memberData = new MemberData();
		memberData.setUserId(profileObj.getMemberId());
		memberData.setRandomColor(profileObj.getRandomColor());
		memberData.setMyFeelUpdateTime(profileObj.getStatusUpdateTime());
		
		Member _memberObj = new Member();
		_memberObj.setMemberId(profileObj.getMemberId());
		_memberObj.setNickname(profileObj.getNickname());
		_memberObj.setProfilePath(profileObj.getProfilePath());
		_memberObj.setFriend(true);
		_memberObj.setSpam(false);
		
		MyFeelingData myFeelData = new MyFeelingData();
		myFeelData.setStateFeel(profileObj.getStateFeel());
		MyFeelingData.BgInfo bgInfo = new MyFeelingData.BgInfo();
		bgInfo.setBgType(profileObj.getStateBgType());
		bgInfo.setBgStartColor(profileObj.getBgStartColor());
		bgInfo.setBgEndColor(profileObj.getBgEndColor());
		bgInfo.setBgUrl(profileObj.getBgWallpaperUrl());
		myFeelData.setBgInfo(bgInfo);
		
		MyFeelingData.EmoticonInfo emoticonInfo = new MyFeelingData.EmoticonInfo(); 
		emoticonInfo.setBrandId(profileObj.getServerBrandId());
		emoticonInfo.setEmoticonId(profileObj.getServerEmoticonId());
		emoticonInfo.setEmoticonFrameName(profileObj.getFrameName());

		myFeelData.setEmoticonInfo(emoticonInfo);
		_memberObj.setMyFeelData(myFeelData);

		memberData.setMember(_memberObj);
		
		return memberData;
	}
	
	/**
	 * Creates a minimal instance whose Member carries only heymanMemberId, with memberClientId as
	 * the outer userId.
	 */
	public static MemberData createTempData(long heymanMemberId, long memberClientId) {
		Member memberObj = new Member();
		memberObj.setMemberId(heymanMemberId);
		
		MemberData memberData = new MemberData(memberClientId);
		memberData.setMember(memberObj);
		
		return memberData;
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes: superclass fields, color, three flags
	 * as 0/1 ints, the added, profile and order times, userId, then the Member.
	 */
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		randomColor = in.readString();
		favorite = in.readInt() == 1;
		favoriteEmotion = in.readInt() == 1;
		emotionTop = in.readInt() == 1;
		friendAddedTime = in.readLong();
		profileUpdateTime = in.readLong();
		emotionListOrderTime = in.readLong();
		userId = in.readLong();
		member = in.readParcelable(Member.class.getClassLoader());	

	}
	
	/**
	 * Merges client-only state from prevMemberData into memberData and returns memberData. With no
	 * previous data, only a fresh random color is assigned. Otherwise color, favorite, added time
	 * and check are copied, while emotionTop and favoriteEmotion survive only if the new data is
	 * still an emotion friend. Both must hold a non-null Member when prevMemberData is given.
	 */
	public static MemberData setPreiousLocalData(MemberData prevMemberData, MemberData memberData) {
		if(prevMemberData == null) {
			memberData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
			return memberData;
		}
		
		memberData.setRandomColor(prevMemberData.getRandomColor());
		memberData.setFavorite(prevMemberData.isFavorite());
		boolean emotionFriend = memberData.isEmotionFriend();
		boolean emotionTop = emotionFriend == true ? prevMemberData.isEmotionTop() : false;
		memberData.setEmotionTop(emotionTop);
		memberData.setFriendAddedTime(prevMemberData.getFriendAddedTime());
		
		memberData.setCheck(prevMemberData.isCheck());
		if(memberData.isEmotionFriend()) {
			memberData.setFavoriteEmotion(prevMemberData.isFavoriteEmotion());
		} else {
			memberData.setFavoriteEmotion(false);
		}
		
		// 팔로잉과 팔로워 수새 setting 
		if(memberData.getFollowingCount() != Integer.MIN_VALUE || memberData.getFollowerCount() != Integer.MIN_VALUE) {
			
		} else if (prevMemberData.getFollowingCount() != Integer.MIN_VALUE && prevMemberData.getFollowerCount() != Integer.MIN_VALUE) {
			memberData.setFollowingCount(prevMemberData.getFollowingCount());
			memberData.setFollowerCount(prevMemberData.getFollowerCount());
		}
		
		// 앨범 정보 setting
		if(memberData.getAlbumTmpltList() != null) {
			
		} else if(Utils.isEmpty(prevMemberData.getAlbumTmpltList()) == false) {
			memberData.setAlbumTmpltList(prevMemberData.getAlbumTmpltList());
		}
		
		// Each last date is filled from the previous member only when the new member lacks it.
		if(memberData.getMember().hasLastFollowingDate() == false && prevMemberData.getMember().hasLastFollowingDate()) {
			memberData.getMember().setLastFollowingDate(prevMemberData.getMember().getLastFollowingDate());
		}
		
		if(memberData.getMember().hasLastFollowerDate() == false && prevMemberData.getMember().hasLastFollowerDate()) {
			memberData.getMember().setLastFollowerDate(prevMemberData.getMember().getLastFollowerDate());
		}
		
		if(memberData.getMember().hasLastLikeDate() == false && prevMemberData.getMember().hasLastLikeDate()) {
			memberData.getMember().setLast5LikeDate(prevMemberData.getMember().getLast5LikeDate());
		}
		
		return memberData;
	}
	
	/**
	 * Takes the largest of the member's timestamps as emotionListOrderTime: the feeling time
	 * (refreshed from the status date when feeling data exists) or the album display time, then
	 * album create, following, follower and last-like times. For example feel 100, display 90,
	 * create 120, following 80, follower 130 and like 110 give 130. Requires a non-null member.
	 */
	public void defineEmotionListOrderTime() {
		if(member.getMyFeelData() != null) {
			myFeelUpdateTime = DateUtils.getTimeMillisecond(member.getMyFeelData().getStatusDate());
		}
		
		long albumDisplayTime = member.getAlbumDisplayTime();
		long albumCreateTime = member.getLastAlbumCreateDate();
		long followingTime = member.getLastFollowingTime();
		long followerTime = member.getLastFollowerTime();
		long likeTime = member.getLast5LikeTime();
		
		Logger.d("kht", "member id: " + member.getMemberId());
		Logger.d("kht", "My feel update time: " + myFeelUpdateTime);
		Logger.d("kht", "Album display time: " + albumDisplayTime);
		Logger.d("kht", "Album save time: " + albumCreateTime);
		Logger.d("kht", "Last 15 following time: " + member.getLastFollowingDate() + ": " + followingTime);
		Logger.d("kht", "Last follower time: " + member.getLastFollowerDate() + ": " + followerTime);
		Logger.d("kht", "Last 5 like time: " + member.getLast5LikeDate() + ": " + likeTime);
		
		if(myFeelUpdateTime >= albumDisplayTime) {
			emotionListOrderTime = myFeelUpdateTime;
		}
		else {
			emotionListOrderTime = albumDisplayTime;
		}
		
		if(emotionListOrderTime < albumCreateTime) {
			emotionListOrderTime = albumCreateTime;
		}
		
		if(emotionListOrderTime < followingTime) {
			emotionListOrderTime = followingTime;
		}
		
		if(emotionListOrderTime < followerTime) {
			emotionListOrderTime = followerTime;
		}
		
		if(emotionListOrderTime < likeTime) {
			emotionListOrderTime = likeTime;
		}
		
		Logger.d("kht", member.getMemberId() + "order time for emotion list: " + emotionListOrderTime);		
	}
	
	/**
	 * Returns null unless the member, its feeling data and its emoticon info all exist.
	 */
	public BaseFrameData getBaseFrameData() {
		if(member != null && member.getMyFeelData() != null && member.getMyFeelData().getEmoticonInfo() != null) {
			return BaseFrameData.createBaseFrameData(member.getMyFeelData().getEmoticonInfo());
		}
		
		return null;
	}
	
	public long getAlbumCreateTime() {
		if(member != null) {
			return member.getAlbumHomeCreateTime();
		}
		
		return 0;
	}

	public ArrayList<AlbumTmplt> getAlbumTmpltList() {
		if(member == null) {
			return null;
		}
		
		return member.getAlbumTmpltList();
	}
	
	public AlbumTmplt getAlbumTmpltWithLastCreatedArticle() {
		if(member != null) {
			return member.getAlbumTmpltWithLastCreatedArticle();
		}

		return null;
	}
	
	public MyFeelingData.BgInfo getBgInfo() {
		if(member != null && member.getMyFeelData() != null && member.getMyFeelData().getBgInfo() != null) {
				return member.getMyFeelData().getBgInfo();
		}
		return null;
	}
	
	public String getBirth() {
		return member.getBirthday();
	}
	
	public String getCellnumber() {
		if(member == null)
			return "";
		return member.getCellnumber();
	}
	
	public String getContactNickname() {
		if(member == null)
			return "";
		
		return member.getContactNickname();
	}
	
	/**
	 * Precedence is a non-empty changed nickname, then a non-empty contact nickname, then the
	 * plain nickname.
	 */
	public String getDisplayNickname() {
		if(member == null)
			return "";
		
		if(TextUtils.isEmpty(member.getChangedNickname()) == false) {
			return member.getChangedNickname();
		}
		
		if(TextUtils.isEmpty(member.getContactNickname()) == false) {
			return member.getContactNickname();
		}
		
		return member.getNickname();
	}
	
	public String getDisplayProfilePath() {
		if(member == null)
			return "";
		
		return member.getProfilePath();		
	}
	
	/**
	 * Computes the key lazily while it is 0 or below, so a computed result of 0 or less is
	 * recomputed on every call.
	 */
	public long getEmotionListOrderTime() {
		if(emotionListOrderTime <= 0) {
			defineEmotionListOrderTime();
		}
		
		return emotionListOrderTime;
	}
	
	public String getEmail() {
		if(member == null)
			return "";
		
		return member.getEmail();
	}
	
	public String getEtcInfo() {
		if(member != null) {
			return Utils.getString(member.getEtcInfo());
		}
		
		return "";
	}

	public int getFollowerCount() {
		if(member == null)
			return 0;
		
		return member.getFollowerCount();
	}
	
	public int getFollowingCount() {
		if(member == null)
			return 0;
		
		return member.getFollowingCount();
	}
	
	public long getFriendAddedTime() {
		return friendAddedTime;
	}
	
	public int getFromHomeTabIndex() {
		return fromHomeTabIndex;
	}
	
	public String getGender() {
		return member.getGender();
	}
	
	public String getGubun() {
		if(member == null)
			return "";
		
		return member.getGubun();
	}
	
	public AlbumTmplt getLastAlbumTmplt() {
		if(member != null) {
			return member.getLastAlbumTmplt();
		}
		
		return null;
	}
	
	public Member getMember() {
		return member;
	}
	
	/**
	 * Returns -1 when there is no member; isMy compares this value against the profile's id.
	 */
	public long getMemberId() {
		if(member == null) {
			return -1;
		}
		
		return member.getMemberId();
	}
	
	public int getMyFeelBgType() {
		if(member != null && member.getMyFeelData() != null) { 
			return member.getMyFeelData().getBgType();
		}
		
		return -1;
	}
	
	public MyFeelingData getMyFeelData() {
		if(member == null) {
			return null;
		}
		
		return member.getMyFeelData();
	}
	
	public String getMyFeelMsg() {
		if(member != null && member.getMyFeelData() != null) {
			return member.getMyFeelData().getStateFeel();
		}
		
		return "";
	}
	
	public long getMyFeelUpdateTime() {
		return myFeelUpdateTime;
	}
	
	public String getNickname() {
		if(member == null)
			return "";
		
		return member.getNickname();
	}

	public long getProfileDate() {
		if(member == null)
			return 0;
		
		return DateUtils.getTimeMillisecond(member.getProfileDate());
	}
	
	public String getProfilePath() {
		return member.getProfilePath();
	}
	
	public long getProfileUpdateTime() {
		return profileUpdateTime;
	}
	
	public String getRandomColor() {
		return randomColor;
	}
	
	public long getUserId() {
		return userId;
	}

	
	public boolean hasAlbum() {
		if(member == null || Utils.isEmpty(member.getAlbumTmpltList())) {
			return false;
		}
		
		return true;
	}
	
	public boolean hasContact() {
		if(member == null || TextUtils.isEmpty(member.getContactNickname()))
			return false;
		
		return true;
	}
	
	public boolean isApplyLocalValue() {
		return applyLocalValue;
	}
	
	public boolean isCheck() {
		return check;
	}
	
	public boolean isEmotionFriend() {
		if(member == null)
			return false;

		return member.isEmotionFriend();
	}
	
	public boolean isEmotionFriendListOpen() {
		if(member != null) {
			return member.isEmotionFriendListOpen();
		}
		
		return false;
	}
	
	public boolean isEmotionNotify() {
		return member.isEmotionNotify();
	}
	
	public boolean isEmotionTop() {
		return emotionTop;
	}
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public boolean isFavoriteEmotion() {
		return favoriteEmotion;
	}
	
	public boolean isFriend() {
		return member.isFriend();
	}
	
	/**
	 * True when the member type equals "H", ignoring case.
	 */
	public boolean isHeyman() {
		if(member != null && Utils.getString(member.getMemberType()).equalsIgnoreCase("H")) {
			return true;
		}
		
		return false;
	}
	
	public boolean isHideEmoticon() {
		if(member != null) {
			return member.isHideEmoticon();
		}
		
		return false;
	}
	
	/**
	 * Compares getMemberId with the stored profile's id, so it needs a profile from
	 * AppDataManager.
	 */
	public boolean isMy() {
		Profile profile = AppDataManager.getInstance().getProfile();
		
		if(getMemberId() == profile.getMemberId()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A friend counts as new when added less than three hours (10,800,000 ms) before the last
	 * visit to the home friend tab. With that visit at 20,000,000 the cutoff is 9,200,000, so an
	 * added time of 9,300,000 is new and 9,100,000 is not.
	 */
	public boolean isNewFriend() {
		long limitInterval = 3 * 60 * 60 * 1000;			//3시간
		Profile profile = AppDataManager.getInstance().getProfile();
		long lastHomeFriendTabTime = profile.getLastHomeFriendTabTime();
		long newFriendMaxTime = lastHomeFriendTabTime - limitInterval;
		
		if(friendAddedTime > newFriendMaxTime) {
			return true;
		}
		
		return false;
	}
	
	public boolean isSpam() {
		return member.isSpam();
	}
	
	/**
	 * Requires a member with an id above 0, so an id of zero or below fails.
	 */
	public boolean isValid() {
		if(member == null || member.getMemberId() <= 0) {
			return false;
		}
		
		return true;
	}
	
	public boolean isValidMyFeelInfo() {
		if(member.getMyFeelData() == null) {
			return false;
		}
		
		return member.getMyFeelData().isValid();
	}
	
	public void setAlbumCreateTime(long createTime) {
		if(member != null) {
			member.setAlbumHomeCreateTime(createTime);
		}
	}
	
	/**
	 * Needs a non-null member; recomputes the order time because album times feed into it.
	 */
	public void setAlbumTmpltList(ArrayList<AlbumTmplt> tmpltList) {
		member.setAlbumTmpltList(tmpltList);
		defineEmotionListOrderTime();
	}
	
	public void setApplyLocalValue(boolean applyLocalValue) {
		this.applyLocalValue = applyLocalValue;
	}
	
	public void setChangedNickname(String changedNickname) {
		if(member == null) {
			return;
		}
		
		member.setChangedNickname(changedNickname);
	}
	
	public void setCheck(boolean check) {
		this.check = check;
	}
	
	public void setContactNickname(String contactNickname) {
		if(member == null) {
			return;
		}
		
		member.setContactNickname(contactNickname);
	}
	
	/**
	 * Collator PRIMARY strength ignores case and accent differences between display nicknames, and
	 * ties fall back to member id. A null or non-MemberData argument, or any exception, yields 0.
	 */
	@Override
	public int compareTo(BaseData another) {
		try {
		if(another != null && another instanceof MemberData) {
			Locale locale = HeyUpUtil.getInstance().getLocale();
			Collator collator = Collator.getInstance(locale);
			collator.setStrength(Collator.PRIMARY);
			int compare = collator.compare(getDisplayNickname(), ((MemberData)another).getDisplayNickname());
			if(compare != 0) {
				return compare;
			}
			
			if(getMemberId() < ((MemberData)another).getMemberId()) {
				return -1;
			} else if(getMemberId() > ((MemberData)another).getMemberId()) {
				return 1;
			} else {
				return 0;
			}
		}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}    

	/**
	 * Equality rests only on member id, and is false when either side has no Member.
	 */
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof MemberData &&  member != null) {
			MemberData memberData = (MemberData)o;
			if(memberData.member != null && member.getMemberId() == ((MemberData)o).member.getMemberId()) {
				return true;
			} else {
				return false;
			}
		}
		
		return false;
	}

	/**
	 * Gives the copy the result of member.clone() in place of the reference taken over by
	 * super.clone().
	 */
	@Override
	public Object clone() {
		MemberData copy = (MemberData)super.clone();
		if(member != null) {
			copy.member = (Member)member.clone();
		}
		
		return copy;
	}

	public void setEmotion(boolean emotion) {
		member.setEmotionFriend(emotion);
	}
	
	public void setEmotionNotify(boolean isNotify) {
		member.setEmotionNotify(isNotify);
	}
	
	public void setEmotionTop(boolean emotionTop) {
		this.emotionTop = emotionTop;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setFavoriteEmotion(boolean favoriteEmotion) {
		this.favoriteEmotion = favoriteEmotion;
	}

	public void setFollowerCount(int followerCount) {
		if(member == null)
			return;
		
		member.setFollowerCount(followerCount);
	}
	
	public void setFollowingCount(int followingCount) {
		if(member == null)
			return;
		
		member.setFollowingCount(followingCount);
	}
	
	public void setFriend(boolean friend) {
		member.setFriend(friend);
	}

	public void setFriendAddedTime(long friendAddedTime) {
		this.friendAddedTime = friendAddedTime;
	}
	
	public void setFromHomeTabIndex(int pos) {
		fromHomeTabIndex = pos;
	}

	/**
	 * profileUpdateTime is derived from the Member's profile date each time a non-null Member is
	 * set; a null Member leaves it unchanged.
	 */
	public void setMember(Member member) {
		this.member = member;
		if(member != null) {
			profileUpdateTime = DateUtils.getTimeMillisecond(member.getProfileDate());
		}
	}
	
	/**
	 * Creates an empty Member on demand, so the id can be stored before any other member data
	 * exists.
	 */
	public void setMemberId(long memberId) {
		if(member == null) {
			member = new Member();
		}
		
		member.setMemberId(memberId);
	}
	
	public void setMyFeelUpdateTime(long time) {
		myFeelUpdateTime = time;
	}
	
	public void setRandomColor(String randomColor) {
		this.randomColor = randomColor;
	}
	
	public void setSpam(boolean spam) {
		if(member == null) {
			return;
		}
		
		member.setSpam(spam);
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Writes in the order readFromParcel reads, with each boolean written as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(randomColor);
		dest.writeInt(favorite ? 1 : 0);
		dest.writeInt(favoriteEmotion ? 1 : 0);
		dest.writeInt(emotionTop ? 1 : 0);
		dest.writeLong(friendAddedTime);
		dest.writeLong(profileUpdateTime);
		dest.writeLong(emotionListOrderTime);
		dest.writeLong(userId);
		dest.writeParcelable(member, 0);
	}
	
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MemberData createFromParcel(Parcel in) {
            return new MemberData(in);
        }

        public MemberData[] newArray(int size) {
            return new MemberData[size];
        }
   };
}
