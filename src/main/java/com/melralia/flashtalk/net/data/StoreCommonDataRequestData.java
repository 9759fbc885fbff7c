/*
 * Loads shared store data for a language: the request carries a lang_type in Params. The reply's
 * data block gives banner groups plus three recent-update date strings for brands, emoticons and
 * wallpapers. Each Banner groups BannerItem entries with flags for auto sliding and random order.
 * Each item holds an image URL, a link type and value, a display index, and start and end dates.
 * All reply classes have getters but no setters, so their values come only from parsing.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreCommonDataRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	@SerializedName("data") private ResultData resultData;

	public String getEmail() {
		return email;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMethod() {
		return method;
	}

	public ResultData getResultData() {
		return resultData;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public class ResultData {
		@SerializedName("bannerList") private ArrayList<Banner> bannerList;
		@SerializedName("recent_brand_date") private String recentBrandDate;
		@SerializedName("recent_emoticon_date") private String recentEmoticonDate;
		@SerializedName("recent_wallpaper_date") private String recentWallpaperDate;

		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}

		public String getRecentBrandDate() {
			return recentBrandDate;
		}

		public String getRecentEmoticonDate() {
			return recentEmoticonDate;
		}

		public String getRecentWallpaperDate() {
			return recentWallpaperDate;
		}
	}

	public class Banner {
		@SerializedName("item") private ArrayList<BannerItem> bannerItemList;
		/**
		 * These flags are strings, not booleans, so callers compare text values rather than
		 * testing true or false.
		 */
		@SerializedName("is_auto_slide") private String isAutoSlide;
		@SerializedName("is_random") private String isRandom;
		@SerializedName("type") private String type;

		public ArrayList<BannerItem> getBannerItemList() {
			return bannerItemList;
		}

		public String getIsAutoSlide() {
			return isAutoSlide;
		}

		public String getIsRandom() {
			return isRandom;
		}

		public String getType() {
			return type;
		}
	}

	public class BannerItem {
		/**
		 * display_index is an int, so a missing key leaves zero and that item sorts alongside any
		 * real zero index.
		 */
		@SerializedName("display_index") private int displayIndex;
		/**
		 * Start and end dates arrive as strings; nothing here parses them or checks them against
		 * the current time.
		 */
		@SerializedName("end_date") private String endDate;
		@SerializedName("id") private String id;
		@SerializedName("img_url") private String imgUrl;
		@SerializedName("link_type") private String linkType;
		@SerializedName("link_value") private String linkValue;
		@SerializedName("start_date") private String startDate;

		public int getDisplayIndex() {
			return displayIndex;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getId() {
			return id;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getLinkType() {
			return linkType;
		}

		public String getLinkValue() {
			return linkValue;
		}

		public String getStartDate() {
			return startDate;
		}
	}

	/**
	 * Static, so it can be built on its own; only the language type is sent.
	 */
	public static class Params {
		@SerializedName("lang_type") private String langType;

		public void setLangType(String langType) {
			this.langType = langType;
		}

	}

}
