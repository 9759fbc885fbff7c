/*
 * Request and response holder for a paged notice list, mapped to JSON through Gson's
 * @SerializedName keys. A caller fills auth, email, memberid, method and a nested Params object
 * (count, lang_type, last_id) through the setters. The reply's "data" object is read back as
 * ResultData. ResultData holds the Notify entries and an is_continue flag.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NoticeListRequestData extends HeyUpBaseRequest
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

	/**
	 * Has no setter here, so it is only filled when a reply is deserialized; it stays null if the
	 * reply has no "data" key.
	 */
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

	/**
	 * One notice row; id is a long while date and content are kept as the strings received.
	 */
	public static class Notify
	{
		@SerializedName("content")
		private String content;

		@SerializedName("date")
		private String date;

		@SerializedName("id")
		private long id;

		@SerializedName("title")
		private String title;

		public String getContent()
		{
			return content;
		}

		public String getDate()
		{
			return date;
		}

		public long getId()
		{
			return id;
		}

		public String getTitle()
		{
			return title;
		}
	}

	public class ResultData
	{
		@SerializedName("is_continue")
		private int isContinue;

		@SerializedName("notifyList")
		private ArrayList<Notify> notifyList;

		public ArrayList<Notify> getNotifyList()
		{
			return notifyList;
		}

		/**
		 * Maps the integer flag to a boolean: only the value 1 gives true, so 0 gives false, and
		 * so do 2 or -1.
		 */
		public boolean isContinue()
		{
			return isContinue == 1 ? true : false;
		}
	}

	public static class Params
	{

		@SerializedName("count")
		private int count;

		@SerializedName("lang_type")
		private String langType;

		@SerializedName("last_id")
		private long lastId;

		/**
		 * Returns the last_id value, the same field that setLastId writes.
		 */
		public long getLastValue()
		{
			return lastId;
		}

		public void setCount(int count)
		{
			this.count = count;
		}

		public void setLangType(String langType)
		{
			this.langType = langType;
		}

		public void setLastId(long lastId)
		{
			this.lastId = lastId;
		}

	}
}
