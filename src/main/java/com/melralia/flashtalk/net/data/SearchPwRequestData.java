/*
 * Requests a password search for an email address in a given language. It sends no auth or member
 * fields and reads two integer flags from the data block of the reply.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class SearchPwRequestData extends HeyUpBaseRequest {

	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	@SerializedName("data") private ResultData resultData;

	public String getMethod() {
		return method;
	}

	public ResultData getResultData() {
		return resultData;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	/**
	 * The flags are ints, not booleans; a missing key leaves the default zero, so callers cannot
	 * tell an absent flag from zero.
	 */
	public class ResultData {
		@SerializedName("isFacebookAccount") private int isFacebookAccount;
		@SerializedName("isNotExistEmail") private int isNotExistEmail;

		public int getIsFacebookAccount() {
			return isFacebookAccount;
		}

		public int getIsNotExistEmail() {
			return isNotExistEmail;
		}
	}

	public static class Params {
		@SerializedName("email") private String email;
		@SerializedName("language") private String language;

		public void setEmail(String email) {
			this.email = email;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

	}

}
