/*
 * Reply-only model for missed talks: it has no method, credentials or params, only a "data" object
 * that Gson fills. The tree runs from ResultData to a list of rooms. Each room (TalkList) has a
 * room id, a group flag, a member list and a list of Talk messages, and each Talk carries sender
 * and emoticon fields.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MissTalkRequestData extends HeyUpBaseRequest {

	@SerializedName("data") private ResultData resultData;

	public ResultData getResultData() {
		return resultData;
	}

	public class ResultData {
		/**
		 * Null when the reply has no talkList key, so callers must check before iterating.
		 */
		@SerializedName("talkList") private ArrayList<TalkList> talkList;

		public ArrayList<TalkList> getTalkList() {
			return talkList;
		}
	}

	public static class TalkList {
		@SerializedName("roomid") private String roomId;
		@SerializedName("isgroup") private String isGroup;
		@SerializedName("memberList") private ArrayList<MemberList> memberList;
		/**
		 * Uses the same key name as the outer list, but this one holds Talk messages, not rooms.
		 */
		@SerializedName("talkList") private ArrayList<Talk> talkList;

		public String getRoomId() {
			return roomId;
		}

		public String getIsGroup() {
			return isGroup;
		}

		public ArrayList<MemberList> getMemberList() {
			return memberList;
		}

		public ArrayList<Talk> getTalkList() {
			return talkList;
		}
	}

	public static class Talk {
		@SerializedName("conversationseq") private String conversationseq;
		@SerializedName("msg") private String msg;
		@SerializedName("senderProfilePath") private String senderProfilePath;
		@SerializedName("sendernickname") private String senderNickname;
		@SerializedName("sendermemberid") private String senderMemberId;
		@SerializedName("brand_id") private String brandId;
		@SerializedName("emoticon_id") private String emoticonId;
		@SerializedName("emoticon_name") private String emoticonFrameName;
		/**
		 * Every Talk value arrives as a String, including this count and the ids, and must be
		 * parsed by whoever reads it.
		 */
		@SerializedName("frame_count") private String frameCount;

		public String getConversationseq() {
			return conversationseq;
		}

		public String getMsg() {
			return msg;
		}

		public String getSenderProfilePath() {
			return senderProfilePath;
		}

		public String getSenderNickname() {
			return senderNickname;
		}

		public String getSenderMemberId() {
			return senderMemberId;
		}

		public String getBrandId() {
			return brandId;
		}

		public String getEmoticonId() {
			return emoticonId;
		}

		public String getEmoticonFrameName() {
			return emoticonFrameName;
		}

		public String getFrameCount() {
			return frameCount;
		}
	}
}
