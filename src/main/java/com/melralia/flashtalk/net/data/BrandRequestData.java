/*
 * Request and response for one brand's details. The caller sets the identity fields, the method
 * name and a Params holding the brand id. Gson fills ResultData with the brand's text, image URLs,
 * wallpaper and emoticon flags, and the dates of its latest wallpaper, room wallpaper and
 * emoticon. shareUrl is the only ResultData value that can change after deserialization.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class BrandRequestData extends HeyUpBaseRequest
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
	
	

	public BrandRequestData()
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
		@SerializedName(value = "id")
		private long id;
		
		@SerializedName(value = "company_name")
		private String companyName;
		
		@SerializedName(value = "title")
		private String title;
		
		@SerializedName(value = "update_date")
		private String updateDate;
		
		@SerializedName(value = "profile_img_url")
		private String profileImgUrl;
		
		@SerializedName(value = "thumb_img_url")
		private String thumbImgUrl;
		
		@SerializedName(value = "brand_img_url")
		private String brandImgUrl;
		
		@SerializedName(value = "brand_description")
		private String brandDescription;
		
		@SerializedName(value = "company_link")
		private String companyLink;
		
		/**
		 * has_wallpaper and has_emoticon arrive as ints, and the boolean getters below treat only
		 * exactly 1 as true. So 0, 2, -1 or a missing key all read as false.
		 */
		@SerializedName(value = "has_wallpaper")
		private int hasWallpaper;
		
		@SerializedName(value = "has_emoticon")
		private int hasEmoticon;
		
		@SerializedName(value = "recent_wallpaper_date")
		private String recentWallpaperDate;
		
		@SerializedName(value = "recent_room_wallpaper_date")
		private String recentRoomWallpaperDate;
		
		@SerializedName(value = "recent_emoticon_date")
		private String recentEmoticonDate;
		
		@SerializedName(value = "event_yn")
		private String eventYN;
		
		@SerializedName(value = "share_url")
		private String shareUrl;
		
		

		public String getBrandDescription()
		{
			return brandDescription;
		}

		public String getBrandImgUrl()
		{
			return brandImgUrl;
		}

		public String getCompanyLink()
		{
			return companyLink;
		}

		public String getCompanyName()
		{
			return companyName;
		}

		public String getEventYN()
		{
			return eventYN;
		}

		public boolean hasEmoticon()
		{
			return hasEmoticon == 1 ? true : false;
		}

		public boolean hasWallpaper()
		{
			return hasWallpaper == 1 ? true : false;
		}

		public long getId()
		{
			return id;
		}

		public String getProfileImgUrl()
		{
			return profileImgUrl;
		}

		public String getRecentEmoticonDate()
		{
			return recentEmoticonDate;
		}

		public String getRecentRoomWallpaperDate()
		{
			return recentRoomWallpaperDate;
		}

		public String getRecentWallpaperDate()
		{
			return recentWallpaperDate;
		}

		public String getShareUrl()
		{
			return shareUrl;
		}

		public String getThumbImgUrl()
		{
			return thumbImgUrl;
		}

		public String getTitle()
		{
			return title;
		}

		public String getUpdateDate()
		{
			return updateDate;
		}

		/**
		 * The one mutator in ResultData; it replaces the share URL the server supplied on this
		 * response object.
		 */
		public void setShareUrl(String shareUrl)
		{
			this.shareUrl = shareUrl;
		}
	}
	
	/**
	 * brand_id is sent as 0 unless setBrandId is called before the request goes out.
	 */
	public static class Params
	{

		@SerializedName(value = "brand_id")
		private long brandId;
		
		public void setBrandId(long brandId)
		{
			this.brandId = brandId;
		}
			
	}
}
