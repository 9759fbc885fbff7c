/*
 * Gson model of a brand as the server describes it: id, company and title, creation date,
 * description, thumbnail URL and company link, plus counts of wallpapers, room wallpapers and
 * emoticons. It has only getters, so every value comes from deserialization.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class Brand
{
	@SerializedName(value = "id")
	private long id;
	
	@SerializedName(value = "company_name")
	private String companyName;
	
	@SerializedName(value = "title")
	private String title;
	
	@SerializedName(value = "create_date")
	private String createDate;
	
	@SerializedName(value = "brand_description")
	private String brandDescription;
	
	@SerializedName(value = "thumb_img_url")
	private String thumbImgUrl;
	
	@SerializedName(value = "company_link")
	private String companyLink;
	
	/**
	 * This count and the two below default to 0 when their keys are missing from the JSON.
	 */
	@SerializedName(value = "wallpaper_count")
	private int wallpaperCount;
	
	@SerializedName(value = "room_wallpaper_count")
	private int roomWallpaperCount;
	
	@SerializedName(value = "emoticon_count")
	private int emoticonCount;

	public String getBrandDescription()
	{
		return brandDescription;
	}

	public String getCompanyLink()
	{
		return companyLink;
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

	public int getRoomWallpaperCount()
	{
		return roomWallpaperCount;
	}

	public String getThumbImgUrl()
	{
		return thumbImgUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public int getWallpaperCount()
	{
		return wallpaperCount;
	}
}
