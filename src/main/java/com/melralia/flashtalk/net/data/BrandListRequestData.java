/*
 * Request and response for a paged brand list. The caller sets the identity fields, the method
 * name and a Params with page size, page index and a publish flag. Gson fills ResultData with the
 * brands and an is_continue value. Its own inner Brand class shadows the package's top-level Brand
 * here and reads some different keys, such as brand_title, profile_img_url and is_recommand.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandListRequestData extends HeyUpBaseRequest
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
	
	

	public BrandListRequestData()
	{
		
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
		@SerializedName(value = "brand")
		private ArrayList<Brand> brandList;
		
		/**
		 * Kept as a raw int; nothing here turns it into a boolean.
		 */
		@SerializedName(value = "is_continue")
		private int isContinue;

		public ArrayList<Brand> getBrandList()
		{
			return brandList;
		}

		public int getIsContinue()
		{
			return isContinue;
		}
	}
	
	/**
	 * Any reference to Brand inside this file means this inner class, not net.data.Brand. The two
	 * share the id, company_name, create_date and three count keys, but only this one has profile
	 * image and is_recommand fields.
	 */
	public class Brand
	{
		@SerializedName(value = "id")
		private long id;
		
		@SerializedName(value = "company_name")
		private String companyName;
		
		@SerializedName(value = "brand_title")
		private String brandTitle;
		
		@SerializedName(value = "create_date")
		private String createDate;
		
		@SerializedName(value = "profile_img_url")
		private String profileImgUrl;
		
		@SerializedName(value = "thumb_img_url")
		private String thumbImgUrl;
		
		@SerializedName(value = "is_recommand")
		private String isRecommand;
		
		@SerializedName(value = "wallpaper_count")
		private int wallpaperCount;
		
		@SerializedName(value = "room_wallpaper_count")
		private int roomWallpaperCount;
		
		@SerializedName(value = "emoticon_count")
		private int emoticonCount;

		public String getBrandTitle()
		{
			return brandTitle;
		}

		public String getCompanyName()
		{
			return companyName;
		}

		public String getCreateDate()
		{
			return createDate;
		}

		public int getEmoticonCount()
		{
			return emoticonCount;
		}

		public long getId()
		{
			return id;
		}

		public String getIsRecommand()
		{
			return isRecommand;
		}

		public String getProfileImgUrl()
		{
			return profileImgUrl;
		}

		public int getRoomWallpaperCount()
		{
			return roomWallpaperCount;
		}

		public String getThumbImgUrl()
		{
			return thumbImgUrl;
		}

		public int getWallpaperCount()
		{
			return wallpaperCount;
		}
	}
	
	/**
	 * Static, so callers can build it on its own. count and pageIndex are sent as 0 unless their
	 * setters are called.
	 */
	public static class Params
	{

		@SerializedName(value = "count")
		private int count;
		
		@SerializedName(value = "pageIndex")
		private int pageIndex;
		
		/**
		 * The field is named popYn, but it is sent under the JSON key "pubYn"; setPopYn sets that
		 * value.
		 */
		@SerializedName(value = "pubYn")
		private String popYn;
		
		public void setCount(int count)
		{
			this.count = count;
		}
		
		public void setPageIndex(int pageIndex)
		{
			this.pageIndex = pageIndex;
		}
		public void setPopYn(String popYn)
		{
			this.popYn = popYn;
		}
	}
}
