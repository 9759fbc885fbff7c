/*
 * Fetches the event list. The caller fills auth, email, memberid and method, which Gson writes
 * under the annotated keys. The reply's data object is parsed into ResultData, which holds an
 * eventList array of Event entries. The class has no params field, so the request carries only
 * identity fields and the method name.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventListRequestData extends HeyUpBaseRequest {

	@SerializedName("auth")
    private String auth;
	
	@SerializedName("email")
    private String email;
	
	@SerializedName("memberid")
    private String memberId;
	
	@SerializedName("method")
    private String method;
	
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


	public class ResultData {
		
		/**
		 * The key is camelCase eventList, unlike the snake_case keys used elsewhere. Gson matches
		 * keys exactly, so it must match the server reply character for character.
		 */
		@SerializedName("eventList")
		private ArrayList<Event> eventList;
		
		public ArrayList<Event> getEventList() {
			return eventList;
		}
	}
	
	/**
	 * Summary of one listed event. Every field, including id and the dates, is kept as a raw
	 * string, whereas Emoticon ids are parsed as long.
	 */
	public class Event {
		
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
		
		@SerializedName("create")
		private String create;
		
		@SerializedName("event_img")
		private String eventImg;

		public String getCreate() {
			return create;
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

		public String getId() {
			return id;
		}

		public String getStartDate() {
			return startDate;
		}
		
	}
}
