/*
 * Gson-mapped body for a call carrying auth, email, memberid, method and a params object whose
 * memberid names another member. The caller fills it through the setters, and @SerializedName
 * gives each field's JSON key. A reply's "data" object is read into ResultData, whose "memberInfo"
 * becomes a Member.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class BestAddRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	@SerializedName("data") private ResultData resultData;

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

	public void setParams(Params params) {
		this.params = params;
	}

	public class ResultData {
		@SerializedName("memberInfo") private Member member;

		public Member getMember() {
			return member;
		}
	}

	/**
	 * Static, so a caller can build it on its own with new BestAddRequestData.Params() before
	 * passing it to setParams.
	 */
	public static class Params {
		@SerializedName("memberid") private String memberId;

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}
	}
}
