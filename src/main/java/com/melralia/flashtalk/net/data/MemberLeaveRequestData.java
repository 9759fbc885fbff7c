/*
 * Request body whose setters fill method, memberid, email and auth, each sent under that JSON key.
 * The reply's "data" block comes back as ResultData, which holds a memberid string.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class MemberLeaveRequestData extends HeyUpBaseRequest {
	
	@SerializedName("data")
	private ResultData resultData;
	
	@SerializedName("method")
	private String method;
	/**
	 * The member id is kept as a String here, unlike the long memberId in Member.
	 */
	@SerializedName("memberid")
	private String memberId;
	@SerializedName("email")
	private String email;
	@SerializedName("auth")
	private String auth;
	
	public String getAuth() {
		return auth;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getMemberId() {
		return memberId;
	}
	
	public String getMethod() {
		return method;
	}
	
	public ResultData getResultData() {
		return resultData;
	}
	
	public void setAuth(String auth) {
		this.auth = auth;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	
	public class ResultData {
		@SerializedName("memberid")
		private String memberid;
		
		public String getMemberid() {
			return memberid;
		}
	}
}
