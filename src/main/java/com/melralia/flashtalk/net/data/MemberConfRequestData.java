/*
 * Request body that carries auth, memberSeq and a friendConf value through its setters; the
 * reply's "data" block is read as BestAddRequestData.ResultData.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class MemberConfRequestData extends HeyUpBaseRequest {
	
	@SerializedName("data")
	private BestAddRequestData.ResultData resultData;
	
	@SerializedName("auth")
	private String auth;
	
	@SerializedName("memberSeq")
	private long memberSeq;
	
	@SerializedName("friendConf")
	private String friendConf;
	
	public BestAddRequestData.ResultData getResultData() {
		return resultData;
	}
	
	public void setAuth(String auth) {
		this.auth = auth;
	}
	
	public void setFriendConf(String friendConf) {
		this.friendConf = friendConf;
	}
	
	public void setMemberSeq(long memberSeq) {
		this.memberSeq = memberSeq;
	}
	
	
	/**
	 * Wraps the Member found under the key memberInfo.
	 */
	public class ResultData {
		@SerializedName("memberInfo")
		private Member member;
		
		public Member getMember() {
			return member;
		}
	}
}
