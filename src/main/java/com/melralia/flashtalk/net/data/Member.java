/*
 * Holds one member's profile as Gson reads it from the JSON keys in @SerializedName, and passes it
 * between Android components as a Parcelable. Yes/no settings are stored as strings. The is*
 * methods turn them into booleans and the boolean setters turn them back, using "1"/"0" for most
 * and "Y"/"N" for the emotion friend list. Several dates are kept as strings next to long time
 * fields, and each time getter either returns a value that was set or parses the string through
 * DateUtils.getTimeMillisecond. The album helpers scan albumTmpltList to pick the latest template
 * or time.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class Member implements Parcelable, Cloneable {

	@SerializedName("memberid")
	private long memberId;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("contact_nickname")
	private String contactNickname;				// 연락처 정보
	@SerializedName("changed_nickname")
	private String changedNickname;				// 친구가 설정한 닉네임
	@SerializedName("email")
	private String email;
	@SerializedName("birthday")
	private String birthday;
	@SerializedName("cellnumber")
	private String cellnumber;
	@SerializedName("profilePath")
	private String profilePath;
	@SerializedName("gender")
	private String gender;
	@SerializedName("profile_date")
	private String profileDate;
	@SerializedName("gubun")
	private String gubun;
	@SerializedName("upddate")
	private String updateDate;
	
	@SerializedName("is_spam")
	private String isSpam;					//차단
	@SerializedName("is_friend")
	private String isFriend;				// 친구 추가 여부
	@SerializedName("is_emotionalfriend")
	private String isEmotionFriend;			// 감정 친구 등록 여부
	@SerializedName("friendConf")
	private String friendConf;				//친구 팔로우, 팔로워 공개 여부
	
	@SerializedName("isHideEmoticon")		//자동으로 이모티콘 보기 설정
	private String isHideEmoticon;
	
	@SerializedName("alrams")				//감정 친구 알람 수신 여부
	private String alrams;
	
	@SerializedName("memberType")			//회원타입
	private String memberType;
	
	@SerializedName("etcInfo")
	private String etcInfo;
	
	@SerializedName("emotionFrinedListOpenYn")		//감정친구 목록 설정
	private String isEmotionFriendListOpen;
	
	@SerializedName("my_feel_info")
	private MyFeelingData myFeelData;				//마지막 감정 정보
	
	/**
	 * Starts at Integer.MIN_VALUE, not 0, so it keeps that value when the JSON has no
	 * followingCount and no setter runs; the same holds for followerCount.
	 */
	@SerializedName("followingCount")
	private int followingCount = Integer.MIN_VALUE;				//내가 팔로우 한 수
	@SerializedName("followerCount")
	private int followerCount = Integer.MIN_VALUE;				// 나를 팔로잉 하고 있는 수
	
	@SerializedName("albumTmpltList")
	private ArrayList<AlbumTmplt> albumTmpltList;
	
	@SerializedName("registered_date")
	private String registeredDate;
	/**
	 * -1 means not set, and getRegisteredDateL then parses registeredDate instead;
	 * setRegisteredDate fills both.
	 */
	private long registeredDateL = -1;
	
	@SerializedName("albumHomeCreateDate")
	private String albumHomeCreateDate;
	
	/**
	 * -1 means not set, and getAlbumHomeCreateTime then parses albumHomeCreateDate; only
	 * setAlbumHomeCreateTime changes this field.
	 */
	private long albumHomeCreateTime = -1;
	
	
	//마지막 업데이트 정보
	@SerializedName("lastFollowingDate")
	private String lastFollowingDate;
	/**
	 * Filled by readFromParcel and setLastFollowingTime, but getLastFollowingTime does not read it
	 * and parses lastFollowingDate instead; the same pattern holds for the follower and like times
	 * below.
	 */
	private long lastFollowingTime = -1;
	
	@SerializedName("lastFollowerDate")
	private String lastFollowerDate;
	private long lastFollowerTime = -1;
	
	@SerializedName("last5LikeDate")
	private String last5LikeDate;
	private long last5LikeTime = -1;

	
	public Member() {
		
	}
	
	public Member(Parcel p) {
		readFromParcel(p);
	}
	
	
	/**
	 * Reads in exactly the order writeToParcel writes, so adding, removing or reordering a field
	 * on one side alone shifts every later read. updateDate, friendConf, isHideEmoticon, alrams,
	 * registeredDate and albumHomeCreateDate are not carried, so they arrive null and the two -1
	 * time fields stay -1.
	 */
	private void readFromParcel(Parcel p) {
		memberId = p.readLong();
		nickname = p.readString();
		contactNickname = p.readString();
		changedNickname = p.readString();
		email = p.readString();
		birthday = p.readString();
		cellnumber = p.readString();
		profilePath = p.readString();
		gender = p.readString();
		profileDate = p.readString();
		gubun = p.readString();
		isSpam = p.readString();
		isFriend = p.readString();
		isEmotionFriend = p.readString();
		memberType = p.readString();
		etcInfo = p.readString();
		isEmotionFriendListOpen = p.readString();
		
		// The class loader lets the Parcel find MyFeelingData's CREATOR; a null written by
		// writeParcelable reads back as null.
		myFeelData = p.readParcelable(MyFeelingData.class.getClassLoader());
		followingCount = p.readInt();
		followerCount = p.readInt();
		
		// Reads the list written by writeTypedList, and a null list written there comes back null.
		albumTmpltList = p.createTypedArrayList(AlbumTmplt.CREATOR);
		
		lastFollowingDate = p.readString();
		lastFollowingTime = p.readLong();
		
		lastFollowerDate = p.readString();
		lastFollowerTime = p.readLong();
		
		last5LikeDate = p.readString();
		last5LikeTime = p.readLong();
		
	}
	
	/**
	 * Makes a shallow copy through Object.clone, so the new Member shares albumTmpltList and
	 * myFeelData with this one. Because the class implements Cloneable, the catch path is not
	 * expected to run; if it did, the method would return null.
	 */
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	
	/**
	 * Returns 0 when Utils.isEmpty holds for the template list; otherwise it returns the home
	 * create time, either set or parsed.
	 */
	public long getAlbumDisplayTime() {
		if(Utils.isEmpty(albumTmpltList)) {
			return 0;
		} else {
			return getAlbumHomeCreateTime();
		}
	}
	
	
	public long getAlbumHomeCreateTime() {
		
		// A value given through setAlbumHomeCreateTime wins over the string; while the field is
		// -1, the string is parsed on every call.
		if(albumHomeCreateTime != -1) {
			return albumHomeCreateTime;
		} else {
			return DateUtils.getTimeMillisecond(albumHomeCreateDate);
		}
	}
	
	public ArrayList<AlbumTmplt> getAlbumTmpltList() {
		return albumTmpltList;
	}
	
	/**
	 * Picks the template whose getLastAlbumCreateTime is largest and above 0, and ties keep the
	 * earlier one because the comparison is strict. For times 5, 9, 9 it returns the second item;
	 * for times 0, -3 no index is set and null comes back.
	 */
	public AlbumTmplt getAlbumTmpltWithLastCreatedArticle() {
		if(Utils.isEmpty(albumTmpltList)) {
			return null;
		} else {
			int index = -1;
			long lastTime = 0;
			long tempTime;
			
			int i=0;
			for(AlbumTmplt albumTmplt : albumTmpltList) {
				tempTime = albumTmplt.getLastAlbumCreateTime();
				if(lastTime < tempTime) {
					lastTime = tempTime;
					index = i;
				}
				
				i++;
			}
			
			// Reached when no template had a time above 0.
			if(index == -1) {
				return null;
			}
			
			return albumTmpltList.get(index);
		}
	}
	
	
	public String getBirthday() {
		return birthday;
	}

	public String getCellnumber() {
		return cellnumber;
	}
	
	public String getChangedNickname() {
		return changedNickname;
	}
	
	public String getContactNickname() {
		return contactNickname;
	}

	public int describeContents() {
		return 0;
	}

	public String getEmail() {
		return email;
	}
	
	public String getEtcInfo() {
		return etcInfo;
	}
	
	public int getFollowerCount() {
		return followerCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}
	
	public String getFriendConf() {
		return friendConf;
	}
	
	public String getGender() {
		return gender;
	}

	public String getGubun() {
		return gubun;
	}
	
	public String getLast5LikeDate() {
		return last5LikeDate;
	}
	
	/**
	 * Returns 0 when hasLastLikeDate is false; otherwise it parses last5LikeDate on each call
	 * without reading last5LikeTime.
	 */
	public long getLast5LikeTime() {
		boolean has = hasLastLikeDate();
		if (!has)
			return 0;
		
		return DateUtils.getTimeMillisecond(last5LikeDate);
	}

	/**
	 * Runs the same scan as getAlbumTmpltWithLastCreatedArticle but returns the largest time
	 * itself, starting from 0. It returns 0 when the list is empty by Utils.isEmpty or when no
	 * time is above 0.
	 */
	public long getLastAlbumCreateDate() {
		
		if(Utils.isEmpty(albumTmpltList)) {
			return 0;
		} else {
			
			long lastDate = 0;
			
			for(AlbumTmplt albumTmplt : albumTmpltList) {
				long tempDate = albumTmplt.getLastAlbumCreateTime();
				
				if(lastDate < tempDate) {
					lastDate = tempDate;
				}
			}
			
			return lastDate;
		}
	}
	
	/**
	 * Unlike the other album helpers, this compares getLastAlbumCreateDate strings with
	 * String.compareTo, seeded with the first item, so the order goes by characters and "9" ranks
	 * above "10". Ties keep the earlier item, and the first item comes back when none is greater.
	 */
	public AlbumTmplt getLastAlbumTmplt() {
		
		if(Utils.isEmpty(albumTmpltList)) {
			return null;
		} else {
			String lastDate = null;
			
			int index = 0;
			int i=0;
			
			for(AlbumTmplt albumTmplt : albumTmpltList) {
				
				if(i == 0) {
					lastDate = albumTmplt.getLastAlbumCreateDate();
					index = i;
					i++;
					continue;
				}
				
				String tempDate = albumTmplt.getLastAlbumCreateDate();
				if(lastDate.compareTo(tempDate) < 0) {
					lastDate = tempDate;
					index = i;
				}
				
				i++;
				
			}
			
			return albumTmpltList.get(index);
		}
	}
	
	public String getLastFollowerDate() {
		return lastFollowerDate;
	}
	
	/**
	 * Returns 0 when hasLastFollowerDate is false and otherwise parses lastFollowerDate;
	 * writeToParcel stores this result, not lastFollowerTime.
	 */
	public long getLastFollowerTime() {
		
		boolean has = hasLastFollowerDate();
		if (!has)
			return 0;
		
		return DateUtils.getTimeMillisecond(lastFollowerDate);
	}

	public String getLastFollowingDate() {
		return lastFollowingDate;
	}
	
	public long getLastFollowingTime() {
		
		boolean has = hasLastFollowingDate();
		if (!has)
			return 0;
		
		return DateUtils.getTimeMillisecond(lastFollowingDate);
	}
	
	public long getMemberId() {
		return memberId;
	}
	
	
	public String getMemberType() {
		return memberType;
	}
	
	/**
	 * 가장 최근 감정 정보
	 */
	public MyFeelingData getMyFeelData() {
		return myFeelData;
	}
	
	
	public String getNickname() {
		return nickname;
	}
	
	public String getProfileDate() {
		return profileDate;
	}
	
	public String getProfilePath() {
		return profilePath;
	}

	public String getRegisteredDate() {
		return registeredDate;
	}
	
	
	/**
	 * Falls back to parsing registeredDate while registeredDateL is still -1, which is its state
	 * after parcel reading because the parcel does not carry it.
	 */
	public long getRegisteredDateL() {
		if(registeredDateL == -1) {
			return DateUtils.getTimeMillisecond(registeredDate);
		}
		
		return registeredDateL;
	}


	public String getUpdateDate() {
		return updateDate;
	}

	
	/**
	 * A date counts as present only when it is non-empty and not the literal "0"; the time getters
	 * return 0 in the other cases.
	 */
	public boolean hasLastFollowerDate() {
		return (TextUtils.isEmpty(lastFollowerDate) == false
				&& lastFollowerDate.equals("0") == false);
	}
	
	
	public boolean hasLastFollowingDate() {
		return (TextUtils.isEmpty(lastFollowingDate) == false
				&& lastFollowingDate.equals("0") == false);
	}
	
	public boolean hasLastLikeDate() {
		return (TextUtils.isEmpty(last5LikeDate) == false
				&& last5LikeDate.equals("0") == false);
	}
	
	/**
	 * Only the string "1" means true, and "0" or any other value gives false; isFriend,
	 * isHideEmoticon and isSpam follow the same rule.
	 */
	public boolean isEmotionFriend() {
		if(Utils.getString(isEmotionFriend).equals("1")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The check ignores case, so "y" also counts as open.
	 */
	public boolean isEmotionFriendListOpen() {
		return Utils.getString(isEmotionFriendListOpen).equalsIgnoreCase("Y");
	}
	
	/**
	 * True only for the exact text "[FEEL, ALBUM_ADD]", the same string setEmotionNotify writes;
	 * any other order or spacing reads as off.
	 */
	public boolean isEmotionNotify() {
		return Utils.getString(alrams).equals("[FEEL, ALBUM_ADD]");
	}
	
	public boolean isFriend() {
		if(Utils.getString(isFriend).equals("1")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isHideEmoticon() {
		if(Utils.getString(isHideEmoticon).equals("1")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSpam() {
		if(Utils.getString(isSpam).equals("1")) {
			return true;
		} else {
			return false;
		}
	}
	

	public void setAlbumHomeCreateTime(long albumHomeCreateTime) {
		this.albumHomeCreateTime = albumHomeCreateTime;
	}
	
	public void setAlbumTmpltList(ArrayList<AlbumTmplt> albumTmpltList) {
		this.albumTmpltList = albumTmpltList;
	}
	
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCellnumber(String cellnumber) {
		this.cellnumber = cellnumber;
	}

	public void setChangedNickname(String changedNickname) {
		this.changedNickname = changedNickname;
	}
	
	public void setContactNickname(String contactNickname) {
		this.contactNickname = contactNickname;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setEmotionFriend(boolean is) {
		if(is)
			isEmotionFriend = "1";
		else
			isEmotionFriend = "0";
	}
	
	public void setEmotionFriendListOpen(boolean is ) {
		if(is)
			isEmotionFriendListOpen = "Y";
		else isEmotionFriendListOpen = "N";
	}
	
	
	public void setEmotionNotify(boolean is) {
		if(is)
			alrams = "[FEEL, ALBUM_ADD]";
		else alrams = "[]";
	}
	
	public void setEtcInfo(String etcInfo) {
		this.etcInfo = etcInfo;
	}
	
	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}
	
	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}
	
	public void setFriend(boolean is) {
		if(is)
			isFriend = "1";
		else
			isFriend = "0";
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public void setGubun(String gubun) {
		this.gubun = gubun;
	}
	
	public void setHideEmoticon(boolean is) {
		if(is) {
			isHideEmoticon = "1";
		} else {
			isHideEmoticon = "0";
		}
	}
	
	public void setLast5LikeDate(String last5LikeDate) {
		this.last5LikeDate = last5LikeDate;
	}
	
	public void setLast5LikeTime(long last5LikeTime) {
		this.last5LikeTime = last5LikeTime;
	}
	
	public void setLastFollowerDate(String lastFollowerDate) {
		this.lastFollowerDate = lastFollowerDate;
	}
	
	public void setLastFollowerTime(long lastFollowerTime) {
		this.lastFollowerTime = lastFollowerTime;
	}
	
	public void setLastFollowingDate(String lastFollwingDate) {
		this.lastFollowingDate = lastFollwingDate;
	}
	
	public void setLastFollowingTime(long lastFollowingTime) {
		this.lastFollowingTime = lastFollowingTime;
	}
	
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public void setMyFeelData(MyFeelingData myFeelData) {
		this.myFeelData = myFeelData;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setProfileDate(String profileDate) {
		this.profileDate = profileDate;
	}
	
	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}
	
	
	/**
	 * Keeps the parsed time in step with the string, so later getRegisteredDateL calls return the
	 * stored value without parsing again.
	 */
	public void setRegisteredDate(String registeredDate) {
		this.registeredDate = registeredDate;
		this.registeredDateL = DateUtils.getTimeMillisecond(registeredDate);
	}
	
	public void setRegisteredDateL(long registeredDateL) {
		this.registeredDateL = registeredDateL;
	}
	
	
	public void setSpam(boolean b) {
		if(b) {
			isSpam = "1";
		} else {
			isSpam = "0";
		}
	}
	
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}


	/**
	 * Raw Parcelable.Creator that the framework uses to rebuild a Member through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Member createFromParcel(Parcel p) {
			return new Member(p);
		}

		public Member[] newArray(int size) {
			return new Member[size];
		}
	};


	/**
	 * This order is the contract that readFromParcel follows. Each of the three time longs comes
	 * from its getter, so it is the value parsed from its date string, or 0 when that string is
	 * empty or "0", rather than the stored time field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(memberId);
		dest.writeString(nickname);
		dest.writeString(contactNickname);
		dest.writeString(changedNickname);
		dest.writeString(email);
		dest.writeString(birthday);
		dest.writeString(cellnumber);
		dest.writeString(profilePath);
		dest.writeString(gender);
		dest.writeString(profileDate);
		dest.writeString(gubun);
		
		dest.writeString(isSpam);
		dest.writeString(isFriend);
		dest.writeString(isEmotionFriend);
		
		dest.writeString(memberType);
		dest.writeString(etcInfo);
		dest.writeString(isEmotionFriendListOpen);
		
		dest.writeParcelable(myFeelData, 0);
		dest.writeInt(followingCount);
		dest.writeInt(followerCount);
		
		dest.writeTypedList(albumTmpltList);
		
		dest.writeString(lastFollowingDate);
		dest.writeLong(getLastFollowingTime());
		
		dest.writeString(lastFollowerDate);
		dest.writeLong(getLastFollowerTime());
		
		
		dest.writeString(last5LikeDate);
		dest.writeLong(getLast5LikeTime());
		
		
	}

}
