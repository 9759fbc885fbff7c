/*
 * Request and response for buying a content item. The caller sets the identity fields, the method
 * name and a Params with content id, content type, market type and device type. Gson fills
 * ResultData with the market product id, a point value and a result string. All three results are
 * kept as strings, so any numeric use of point needs parsing by the caller.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class BuyEmoticonRequestData  extends HeyUpBaseRequest 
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

	public BuyEmoticonRequestData()
	{
		
	}
	
	/**
	 * Static, so it can be built on its own and passed to setParams. contentsId is its only value
	 * with a getter, so it can be read back once set.
	 */
	public static class Params
	{
		@SerializedName(value = "contents_id")
		private String contentsId;
		
		@SerializedName(value = "contents_type")
		private String contentsType;
		
		@SerializedName(value = "market_type")
		private String marketType;
		
		@SerializedName(value = "devicetype")
		private String deviceType;
		

		public String getContentsId()
		{
			return contentsId;
		}

		public void setContentsId(String contentsId)
		{
			this.contentsId = contentsId;
		}

		public void setContentsType(String contentsType)
		{
			this.contentsType = contentsType;
		}

		public void setDeviceType(String deviceType)
        {
            this.deviceType = deviceType;
        }

		public void setMarketType(String marketType)
		{
			this.marketType = marketType;
		}
	}

	/**
	 * Every field stays null when its key is absent from the "data" object.
	 */
	public class ResultData
	{
		@SerializedName(value = "market_pid")
        private String marketPid;
		
		@SerializedName(value = "point")
		private String point;
		
		@SerializedName(value = "result")
		private String result;
		

        public String getMarketPid()
        {
            return marketPid;
        }

        public String getPoint()
        {
            return point;
        }

        public String getResult()
		{
			return result;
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
