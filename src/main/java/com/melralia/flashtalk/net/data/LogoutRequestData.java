/*
 * Logout body that carries auth, memberid and email inside params, unlike the other request types
 * here, which put them beside method. Only method and params are top-level keys.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class LogoutRequestData extends HeyUpBaseRequest {

	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Params {
		@SerializedName("auth") private String auth;
		@SerializedName("memberid") private String memberId;
		@SerializedName("email") private String email;

		public void setAuth(String auth) {
			this.auth = auth;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public void setEmail(String email) {
			this.email = email;
		}
	}
}
