/*
 * Request and response holder for a friend request, mapped to JSON by Gson. A caller sets the
 * common auth, email, memberid and method fields plus a Params object naming the target memberid,
 * a contact nickname and alramYn/followYn strings. The reply's "data" object carries the resulting
 * member under "memberInfo".
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class RequestFriendRequestData extends HeyUpBaseRequest
{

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

	public Params getParams()
	{
		return params;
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
		@SerializedName("memberInfo")
		private Member member;

		public Friend getFriendInfo()
		{

			return null;
		}

		public Member getMember()
		{
			return member;
		}
	}

	/**
	 * Target of the request; followYn and memberId can be read back, while alramYn and
	 * contactNickname are only written.
	 */
	public static class Params
	{

		@SerializedName("alramYn")
		private String alramYn;

		@SerializedName("contact_nickname")
		private String contactNickname;

		@SerializedName("followYn")
		private String followYn;

		@SerializedName("memberid")
		private String memberId;

		public String getFollowYn()
		{
			return followYn;
		}

		public String getMemberId()
		{
			return memberId;
		}

		public void setAlramYn(String alramYn)
		{
			this.alramYn = alramYn;
		}

		public void setContactNickname(String contactNickname)
		{
			this.contactNickname = contactNickname;
		}

		public void setFollowYn(String followYn)
		{
			this.followYn = followYn;
		}

		public void setMemberId(String memberId)
		{
			this.memberId = memberId;
		}
	}

}
