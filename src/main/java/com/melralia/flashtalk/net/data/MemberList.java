/*
 * Light member entry with id, nickname, gubun, profile path and latest feeling data, read by Gson.
 * Equality and hashing use only memberId, so a MemberList built with just an id can find or remove
 * a full entry in a collection.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class MemberList {
	
	@SerializedName("memberid")
	private String memberId;
	
	@SerializedName("nickname")
	private String nickname;
	
	@SerializedName("gubun")
	private String gubun;
	
	@SerializedName("profilePath")
	private String profilePath;
	
	@SerializedName("my_feel_info")
	private MyFeelingData myFeelData;
	
	
	public MemberList() {
		
	}
	
	
	public MemberList(String memberId) {
		this.memberId = memberId;
	}


	@Override
	public boolean equals(Object o) {
		
		if(!(o instanceof MemberList)) {
			return false;
		}
		// Two entries with null ids count as equal, which matches hashCode returning 0 for a null
		// id.
		if(memberId == null) {
			return ((MemberList) o).getMemberId() == null;
		}
		if(memberId.equals(((MemberList) o).getMemberId())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return memberId == null ? 0 : memberId.hashCode();
	}



	public String getGubun() {
		return gubun;
	}

	public String getMemberId() {
		return memberId;
	}

	public MyFeelingData getMyFeelData() {
		return myFeelData;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfilePath() {
		return profilePath;
	}
	
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
