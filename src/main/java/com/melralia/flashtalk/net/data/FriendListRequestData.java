/*
 * Requests the friend list. Identity fields and a Params holding requestdate go out under the
 * annotated keys. The reply's data object gives a lastUpdateDate string and a listOfFriend array
 * of Member entries. Params also keeps a local isApplyNewFriend flag, which callers set with
 * setShowNewFriend and read with isApplyNewFriend.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FriendListRequestData extends HeyUpBaseRequest {

	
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
	
	@SerializedName("data")
    private ResultData resultData;

	public String getEmail() {
		return email;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMethod() {
		return method;
	}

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

		@SerializedName("lastUpdateDate")
		private String lastUpdateDate;
        
        /**
         * Friends arrive as Member objects, not as the Friend class, so Member's fields apply here
         * rather than Friend's getters.
         */
        @SerializedName("listOfFriend")
        private ArrayList<Member> memberList;

		public String getLastUpdateDate() {
			return lastUpdateDate;
		}
        
        public ArrayList<Member> getMemberList() {
			return memberList;
		}

	}
	
	
	
	public static class Params {
		
		@SerializedName("requestdate")
		private String requestDate;
		
		private boolean isApplyNewFriend = false;

		public String getRequestDate() {
			return requestDate;
		}
		
		public boolean isApplyNewFriend() {
			return isApplyNewFriend;
		}

		public void setRequestDate(String requestDate) {
			this.requestDate = requestDate;
		}

		public void setShowNewFriend(boolean isApplyNewFriend) {
			this.isApplyNewFriend = isApplyNewFriend;
		}
		
	}
	
	
	
}
