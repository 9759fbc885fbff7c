/*
 * Serves as both request and response for the full friend list. The caller fills email, auth,
 * member id, method name and a Params holding the request date. Gson fills ResultData from the
 * "data" key with three separately keyed friend lists.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllFriendListRequestData extends HeyUpBaseRequest
{
	@SerializedName(value = "data")
	private ResultData resultData;
	
	@SerializedName(value = "email")
	private String email;
	
	@SerializedName(value = "auth")
	private String auth;
	
	@SerializedName(value = "memberid")
	private String memberId;
	
	@SerializedName(value = "method")
	private String method;
	
	@SerializedName(value = "params")
	private Params params;
	
	
	public AllFriendListRequestData()
	{
		
	}
	public String getAuth()
	{
		return auth;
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


	public class ResultData
	{
		/**
		 * Each list maps its own JSON key, and any list whose key is missing stays null. The field
		 * emotionFriendList is read from "bestlistOfFriend".
		 */
		@SerializedName(value = "listOfFriend")
		private ArrayList<Friend> friendList;

		@SerializedName(value = "bestlistOfFriend")
		private ArrayList<Friend> emotionFriendList;
		
		@SerializedName(value = "spamlistOfFriend")
		private ArrayList<Friend> spamFriendList;

		public ArrayList<Friend> getEmotionFriendList()
		{
			return emotionFriendList;
		}

		public ArrayList<Friend> getFriendList()
		{
			return friendList;
		}

		public ArrayList<Friend> getSpamFriendList()
		{
			return spamFriendList;
		}


	}
	
	/**
	 * Static, so a caller can build it without an outer instance and attach it with setParams. Its
	 * only value is the request date, sent as "requestdate".
	 */
	public static class Params
	{
		@SerializedName(value = "requestdate")
		private String requestDate;
		public Params()
		{
			
		}
		public void setRequestDate(String requestDate)
		{
			this.requestDate = requestDate;
		}
	}
}
