/*
 * Gson body and reply for a phone-number change. The caller sets auth, email, memberid and method
 * at the top level and puts the new number in Params. Once a reply is parsed into this class,
 * getResultData holds the returned memberid.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class ChangePhoneNumberRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	/**
	 * Has no setter, so only deserialization fills it. It stays null until a reply with a "data"
	 * object is parsed.
	 */
	@SerializedName("data") private ResultData resultData;

	public Params getParams() {
		return params;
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

	public void setParams(Params params) {
		this.params = params;
	}

	public class ResultData {
		@SerializedName("memberid") private String memberid;

		public String getMemberid() {
			return memberid;
		}
	}

	public static class Params {
		/**
		 * Sent as params.cellnumber, nested under the request rather than beside auth and method.
		 */
		@SerializedName("cellnumber") private String cellNumber;

		public String getCellNumber() {
			return cellNumber;
		}

		public void setCellNumber(String cellNumber) {
			this.cellNumber = cellNumber;
		}
	}
}
