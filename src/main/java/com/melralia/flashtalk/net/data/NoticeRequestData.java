/*
 * Fetches one notice by id. The caller puts the id under params.notification_id next to the usual
 * credentials and method. The reply's data object is a single notice with id, title and content,
 * not a list.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class NoticeRequestData extends HeyUpBaseRequest {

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
		/**
		 * All three are null when "data" lacks them, and getResultData itself is null when "data"
		 * is absent.
		 */
		@SerializedName("id") private String id;
		@SerializedName("title") private String title;
		@SerializedName("content") private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}

	public static class Params {
		@SerializedName("notification_id") private String noticeId;

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}
	}
}
