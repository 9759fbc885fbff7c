/*
 * Request and response holder for a point history query, mapped to JSON keys by Gson. A caller
 * sets auth, email, memberid, method and a Params object carrying devicetype, memberid and a
 * start/end date range. The reply's "data" object becomes ResultData, with the current point value
 * and a list of History rows. auth and params can be set but not read back here.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PointHistoryRequestData extends HeyUpBaseRequest
{

	@SerializedName("auth")
	private String auth;

	@SerializedName("email")
	private String email;

	@SerializedName("memberid")
	private String memberId;

	@SerializedName("method")
	private String method;

	/**
	 * Params repeats a memberid key of its own, so the top-level memberId and Params.memberId are
	 * set separately and may differ.
	 */
	@SerializedName("params")
	private Params params;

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

	public void setParams(Params params)
	{
		this.params = params;
	}

	/**
	 * One history row; the plus and minus point amounts are strings as received, not numbers, so
	 * any arithmetic needs parsing first.
	 */
	public static class History
	{
		@SerializedName("date")
		private String date;

		@SerializedName("gubun")
		private String gubun;

		@SerializedName("gubun_txt")
		private String gubunTxt;

		@SerializedName("minus_point")
		private String minusPoint;

		@SerializedName("plus_point")
		private String plusPoint;

		public String getDate()
		{
			return date;
		}

		public String getGubun()
		{
			return gubun;
		}

		public String getGubunTxt()
		{
			return gubunTxt;
		}

		public String getMinusPoint()
		{
			return minusPoint;
		}

		public String getPlusPoint()
		{
			return plusPoint;
		}

		/**
		 * The only setter in History, letting a caller overwrite gubun after the row has been
		 * parsed.
		 */
		public void setGubun(String gubun)
		{
			this.gubun = gubun;
		}
	}

	public class ResultData
	{
		@SerializedName("history")
		private ArrayList<History> historyList;

		/**
		 * Point total kept as the string the reply holds.
		 */
		@SerializedName("point")
		private String point;

		public ArrayList<History> getHistoryList()
		{
			return historyList;
		}

		public String getPoint()
		{
			return point;
		}
	}

	/**
	 * Date range and device type for the query; the strings are passed through unchecked, so their
	 * format is whatever the caller supplies.
	 */
	public static class Params
	{

		@SerializedName("devicetype")
		private String deviceType;

		@SerializedName("end_date")
		private String endDate;

		@SerializedName("memberid")
		private String memberId;

		@SerializedName("start_date")
		private String startDate;

		public void setDeviceType(String deviceType)
		{
			this.deviceType = deviceType;
		}

		public void setEndDate(String endDate)
		{
			this.endDate = endDate;
		}

		public void setMemberId(String memberId)
		{
			this.memberId = memberId;
		}

		public void setStartDate(String startDate)
		{
			this.startDate = startDate;
		}

	}
}
