/*
 * Models one friend as Gson reads it from the server's JSON, plus a local isCheck flag. Status
 * values such as feeling text, background colors and type, wallpaper, and emoticon and frame data
 * live in the nested MyFeelingData object. The getters here forward to that object and return "",
 * -1 or 0 when it is absent. Equality and getDisplayNickname both work from the fields as
 * received.
 */
package com.melralia.flashtalk.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Friend {
	
    @SerializedName("memberid")
    private String memberId;
    
    @SerializedName("email")
    private String email;
    
    @SerializedName("nickname")
    private String nickName;
    
    @SerializedName("changed_nickname")
    private String changedNickName;
    
    @SerializedName("contact_nickname")
    private String contactNickname;
    
    @SerializedName("birthday")
    private String birthday;
	
	@SerializedName("profilePath")
    private String profilePath;
	
	@SerializedName("profile_date")
    private String profileDate;
	
	@SerializedName("is_spam")
    private String isSpam;
	
	@SerializedName("cellnumber")
    private String cellnumber;
	
	@SerializedName("gender")
    private String gender;
	
	@SerializedName("gubun")
    private String gubun;
	
	@SerializedName("gubun_emotion")
    private String gubunEmotion;
	
	@SerializedName("my_feel_info")
    private MyFeelingData myFeelData;
	
	private boolean isCheck = false;
    
    public Friend() {
		
	}
    
    public Friend(String memberId) {
    	this.memberId = memberId;
    }
    
    /**
     * Two friends are equal only when both memberIds are non-null and equal as strings. A null
     * memberId on either side gives false, even when the object is compared with itself.
     */
    @Override
    public boolean equals(Object o) {
    	if(o != null && o instanceof Friend && memberId != null) {
    		String strMember = ((Friend)o).getMemberId();
    		if(strMember != null && memberId.equals(strMember)) return true;
    		else return false;
    	} else {
    		return false;
    	}
    	
    }
    
    /**
     * Returns "" when my_feel_info was absent, instead of calling through a null object.
     */
    public String getBgEndColor() {
    	if(myFeelData != null) return myFeelData.getBgEndColor();
		else return "";
    }

	public String getBgStartColor() {
		if(myFeelData != null) return myFeelData.getBgStartColor();
		else return "";
	}

	/**
	 * Returns -1 when my_feel_info is absent; getBrandId and getEmoticonId use the same -1
	 * fallback.
	 */
	public int getBgType() {
		if(myFeelData != null) return myFeelData.getBgType();
		else return -1;
	}

	public String getBirthday() {
		return birthday;
	}

	
	public long getBrandId() {
		if(myFeelData != null) return myFeelData.getBrandId();
		else return -1;
	}

	public String getCellnumber() {
		return cellnumber;
	}

	
	public String getChangedNickName() {
		return changedNickName;
	}

	public String getContactNickname() {
		return contactNickname;
	}

	/**
	 * Changed nickname first, then contact nickname, then the own nickname.
	 * @return
	 */
	public String getDisplayNickname() {
		
		// TextUtils.isEmpty treats null and "" alike, so an empty changed_nickname falls through.
		// For example, changed "", contact "home" and nickname "jay" returns "home". When both are
		// empty, nickName is returned even if it is null.
		if(!TextUtils.isEmpty(changedNickName)) {
			return changedNickName;
		} else if(!TextUtils.isEmpty(contactNickname)) {
			return contactNickname;
		} else {
			return nickName;
		}
	}
	
	public String getEmail() {
		return email;
	}

	public String getEmoticonFrameName() {
		if(myFeelData != null) return myFeelData.getFrameName();
		else return "";
	}
	
	public long getEmoticonId() {
		if(myFeelData != null) return myFeelData.getEmoticonId();
		else return -1;
	}

	/**
	 * Falls back to 0 rather than -1 when there is no feeling data, unlike the id getters.
	 */
	public int getFrameCount() {
		if(myFeelData != null) return myFeelData.getFrameCount();
		else return 0;
	}

	public String getGender() {
		return gender;
	}

	public String getGubun() {
		return gubun;
	}

	public String getGubunEmotion() {
		return gubunEmotion;
	}

	public String getIsSpam() {
		return isSpam;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProfileDate() {
		return profileDate;
	}

	public String getProfilePath() {
		return profilePath;
	}

	public String getStateFeel() {
		if(myFeelData != null) return myFeelData.getStateFeel();
		else return "";
	}
	public String getStatusDate() {
		if(myFeelData != null) return myFeelData.getStatusDate();
		else return "";
	}

	public String getWallpaperUrl() {
		if(myFeelData != null) return myFeelData.getWallpaperUrl();
		else return "";
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	
	
}
