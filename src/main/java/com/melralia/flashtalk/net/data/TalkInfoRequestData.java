/*
 * Requests talk info for a conversation sequence number and reads back a msg, a sender id and a
 * send time. The caller sets method, auth, email and member id, then attaches a Params holding
 * conversationseq. The reply uses the same key, so the returned conversationSeq can be compared
 * against the one requested.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class TalkInfoRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	@SerializedName("data") private ResultData resultData;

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

	public void setParams(Params params) {
		this.params = params;
	}

	public class ResultData {
        /**
         * The sender is a long member id, while the send time stays a string that nothing here
         * parses.
         */
        @SerializedName("conversationseq") private long conversationSeq;
        @SerializedName("msg") private String msg;
        @SerializedName("sendmember") private long sendMember;
        @SerializedName("sendtime") private String sendTime;

		public long getConversationSeq() {
			return conversationSeq;
		}

		public String getMsg() {
			return msg;
		}

		public long getSendMember() {
			return sendMember;
		}

		public String getSendTime() {
			return sendTime;
		}

	}

	/**
	 * Static, so it can be created alone and passed to setParams.
	 */
	public static class Params {
		@SerializedName("conversationseq") private long conversationSeq;

		public void setConversationSeq(long conversationSeq) {
			this.conversationSeq = conversationSeq;
		}

	}

}
