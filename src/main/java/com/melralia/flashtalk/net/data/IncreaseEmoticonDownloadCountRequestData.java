/*
 * Request-only body that reports one emoticon download. Credentials and method go at the top level
 * and the emoticon id goes under params.emoticon_id. No field takes a reply, so nothing the server
 * returns is kept when a response is parsed into it.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class IncreaseEmoticonDownloadCountRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;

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

	public static class Params {
		@SerializedName("emoticon_id") private String emoticonId;

		public void setEmoticonId(String emoticonId) {
			this.emoticonId = emoticonId;
		}
	}
}
