/*
 * Request and response holder for a product list, mapped to JSON by Gson. A caller sets auth,
 * email, memberid, method and a Params object naming devicetype and market_type. The reply's
 * "data" object becomes ResultData, holding a point value and a list of Product entries. auth and
 * params have setters but no getters.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductListRequestData extends HeyUpBaseRequest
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
	 * One product as received; price, point and both ids are strings, so none of them is parsed or
	 * validated here.
	 */
	public class Product
	{

		@SerializedName("currency")
		private String currency;

		@SerializedName("market_pid")
		private String marketPid;

		@SerializedName("point")
		private String point;

		@SerializedName("price")
		private String price;

		@SerializedName("product_id")
		private String productId;

		@SerializedName("product_name")
		private String productName;

		public String getCurrency()
		{
			return currency;
		}

		public String getMarketPid()
		{
			return marketPid;
		}

		public String getPoint()
		{
			return point;
		}

		public String getPrice()
		{
			return price;
		}

		public String getProductId()
		{
			return productId;
		}

		public String getProductName()
		{
			return productName;
		}
	}

	public class ResultData
	{
		@SerializedName("point")
		private String point;

		/**
		 * Key starts with a capital letter, unlike the other keys; Gson matches names exactly, so
		 * the reply must use "ProductList" for this list to be filled.
		 */
		@SerializedName("ProductList")
		private ArrayList<Product> productList;

		public String getPoint()
		{
			return point;
		}

		public ArrayList<Product> getProductList()
		{
			return productList;
		}
	}

	/**
	 * Only written by the caller; it has no getters.
	 */
	public static class Params
	{

		@SerializedName("devicetype")
		private String deviceType;

		@SerializedName("market_type")
		private String marketType;

		public void setDeviceType(String deviceType)
		{
			this.deviceType = deviceType;
		}

		public void setMarketType(String marketType)
		{
			this.marketType = marketType;
		}
	}
}
