/*
 * Fetches one event's details. The caller sets the identity fields and a Params with event_id, and
 * Gson writes them under the annotated keys. The reply's data object fills ResultData. That record
 * repeats the list summary fields and adds content, link type and value, button text, an event_yn
 * flag and the Emoticon objects tied to the event.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventRequestData extends HeyUpBaseRequest {

	@SerializedName("auth")
    private String auth;
	
	@SerializedName("email")
    private String email;
	
	@SerializedName("memberid")
    private String memberId;
	
	@SerializedName("method")
    private String method;
	
	@SerializedName("params")
    private Params params;
	
	/**
	 * Set only when a reply is parsed into this instance; otherwise null.
	 */
	@SerializedName("data")
    private ResultData resultData;
	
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

	/**
	 * All scalar fields stay strings as received. event_yn is not turned into a boolean here, so
	 * callers compare the string themselves.
	 */
	public class ResultData {
		
		@SerializedName("id")
		private String id;
		
		@SerializedName("event_name")
		private String eventName;
		
		@SerializedName("event_type")
		private String eventType;
		
		@SerializedName("start_date")
		private String startDate;
		
		@SerializedName("end_date")
		private String endDate;
		
		@SerializedName("event_img")
		private String eventImg;
		
		@SerializedName("content")
		private String content;
		
		@SerializedName("link_type")
		private String linkType;
		
		@SerializedName("link_value")
		private String linkValue;
		
		@SerializedName("button_txt")
		private String buttonTxt;
		
		@SerializedName("event_yn")
		private String eventYN;
		
		/**
		 * Parsed with the same Emoticon mapping as the list replies, so equality between entries
		 * follows Emoticon.equals by id.
		 */
		@SerializedName("emoticon")
		private ArrayList<Emoticon> emoticonList;
		
		
		public String getButtonTxt() {
			return buttonTxt;
		}
		
		public String getContent() {
			return content;
		}

		public ArrayList<Emoticon> getEmoticonList() {
			return emoticonList;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getEventImg() {
			return eventImg;
		}

		public String getEventName() {
			return eventName;
		}

		public String getEventType() {
			return eventType;
		}

		
		public String getEventYN() {
			return eventYN;
		}

		public String getId() {
			return id;
		}
		
		public String getLinkType() {
			return linkType;
		}
		
		public String getLinkValue() {
			return linkValue;
		}
		
		public String getStartDate() {
			return startDate;
		}
		
	}
	
	/**
	 * Carries only event_id as a string. It has just a setter, so its value appears only in the
	 * serialized request.
	 */
	public static class Params {
		
		@SerializedName("event_id")
		private String eventId;

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}
		
	}
}
