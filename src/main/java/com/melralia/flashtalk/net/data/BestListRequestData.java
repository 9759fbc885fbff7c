/*
 * Request and response for the best-friend list. The caller sets email, auth, member id, method
 * name and a Params with request date, numeric member id and the heymanYn string. Gson fills
 * ResultData with the member list and the server's last update date from the "data" key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BestListRequestData  extends HeyUpBaseRequest 
{
	
	@SerializedName(value = "data")
	private ResultData resultData;

	@SerializedName(value = "email")
	private String email;

	@SerializedName(value = "auth")
	private String auth;

	@SerializedName(value = "memberid")
	private String memberId;

	/**
	 * Has a getter but no setter, so its value only ever comes from deserialization.
	 */
	@SerializedName(value = "registered_date")
	private String registeredDate;

	@SerializedName(value = "method")
	private String method;

	@SerializedName(value = "params")
	private Params params;
	
	
	public static class Params
	{
		@SerializedName(value = "requestdate")
		private String requestDate;
		
		/**
		 * Here the member id is a long, while the outer "memberid" is a String; both are set
		 * separately.
		 */
		@SerializedName(value = "memberid")
		private long memberId;
		
		@SerializedName(value = "heymanYn")
		private String heymanYn;
		

		public Params()
		{

		}
		
		public String getRequestDate()
		{
			return requestDate;
		}

		public void setHeymanYn(String heymanYn)
        {
            this.heymanYn = heymanYn;
        }

		public void setMemberId(long memberId)
        {
            this.memberId = memberId;
        }

		public void setRequestDate(String requestDate)
		{
			this.requestDate = requestDate;
		}
	}

	/**
	 * Maps "listOfFriend" to Member objects, whereas AllFriendListRequestData maps the same key to
	 * Friend objects.
	 */
	public class ResultData
	{
		@SerializedName(value = "listOfFriend")
        private ArrayList<Member> memberList;
		
		@SerializedName(value = "lastUpdateDate")
		private String lastUpdateDate;


        public ArrayList<Friend> getFriendList()
		{
			return null;
		}
		
		public String getLastUpdateDate()
        {
            return lastUpdateDate;
        }

        public ArrayList<Member> getMemberList()
        {
            return memberList;
        }
	}

	public String getEmail()
	{
		return email;
	}

	public String getMemberId()
	{
		return memberId;
	}

	public String getMethod()
	{
		return method;
	}

	public Params getParams()
	{
		return params;
	}

	public String getRegisteredDate()
	{
		return registeredDate;
	}

	public ResultData getResultData()
	{
		return resultData;
	}

	public void setAuth(String auth)
	{
		this.auth = auth;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setParams(Params params)
	{
		this.params = params;
	}
}
