/*
 * Request and response holder for a registered-friend list. A caller sets auth, email, memberid
 * and method; unlike its sibling requests it has no params object. The reply's "data" object
 * supplies the friend list.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegisteredFriendRequestData extends HeyUpBaseRequest
{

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

	public class ResultData
	{

		/**
		 * Filled from the "listOfFriend" key; it stays null when that key is absent, so callers
		 * should check it before iterating.
		 */
		@SerializedName("listOfFriend")
		private ArrayList<Member> memberList;

		public ArrayList<Member> getMemberList()
		{
			return memberList;
		}
	}
}
