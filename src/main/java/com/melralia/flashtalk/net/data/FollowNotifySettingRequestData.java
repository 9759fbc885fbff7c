/*
 * Sends a notification setting for one friend. The auth string, the memberSeq and friendSeq
 * numbers and an alrams string go out under the annotated keys. The reply's data object is parsed
 * into the ResultData type declared in BestAddRequestData.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class FollowNotifySettingRequestData extends HeyUpBaseRequest {

	
	@SerializedName("auth")
    private String auth;
	
	@SerializedName("memberSeq")
    private long memberSeq;
	
	@SerializedName("friendSeq")
    private long friendSeq;
	
	/**
	 * Sent as a plain string under the key alrams; its format is left to the caller.
	 */
	@SerializedName("alrams")
    private String alrams;
	
	@SerializedName("data")
    private BestAddRequestData.ResultData resultData;
	

	public BestAddRequestData.ResultData getResultData() {
		return resultData;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setMemberSeq(long memberSeq) {
		this.memberSeq = memberSeq;
	}

	public void setFriendSeq(long friendSeq) {
		this.friendSeq = friendSeq;
	}

	public void setAlrams(String alrams) {
		this.alrams = alrams;
	}

	
	public class ResultData {
		
		@SerializedName("memberInfo")
		private Member member;
        
        public Member getMember() {
			return member;
		}
		
	}
	

	
	
}
