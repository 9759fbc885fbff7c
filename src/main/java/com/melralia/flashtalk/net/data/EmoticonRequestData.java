/*
 * Requests a single emoticon and receives its details. The caller sets the identity fields and a
 * Params with emoticon_id. The reply's data object maps to ResultData, which carries prices, URLs,
 * flags, a nested brand and a list of EmoticonFrame entries. Unlike the list classes, Params here
 * has no getter, and the emoticon id is sent as a string.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmoticonRequestData extends HeyUpBaseRequest {
	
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
	 * Written only by deserializing the reply; no setter exists, so it stays null on an instance
	 * built for sending.
	 */
	@SerializedName("data")
    private ResultData resultData;
	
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

	/**
	 * Detail record for one emoticon. download_count, price and event_price stay as strings
	 * exactly as received, so any arithmetic needs parsing first.
	 */
	public class ResultData {
		@SerializedName("id")
		private long id;
		
		@SerializedName("emoticon_title")
		private String emoticonTitle;
		
		@SerializedName("emoticon_description")
		private String emoticonDescription;
		
		@SerializedName("emoticon_img_url")
		private String emoticonImgUrl;
		
		@SerializedName("price")
		private String price;
		
		@SerializedName("event_price")
		private String eventPrice;
		
		@SerializedName("period")
		private String period;
		
		@SerializedName("download_url")
		private String downloadUrl;
		
		@SerializedName("share_url")
		private String shareUrl;
		
		@SerializedName("download_count")
		private String downloadCount;
		
		@SerializedName("is_buy")
		private int isBuy;
		
		@SerializedName("is_default")
		private int isDefault;
		
		@SerializedName("event_yn")
		private String eventYN;
		
		@SerializedName("create_date")
		private String createDate;
		
		@SerializedName("brand")
		private Brand brand;
		
		@SerializedName("emoticon_frame")
		private ArrayList<EmoticonFrame> emoticonFrameList;
	
		public Brand getBrand() {
			return brand;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getDownloadCount() {
			return downloadCount;
		}
		
		public String getDownloadUrl() {
			return downloadUrl;
		}
		
		public String getEmoticonDescription() {
			return emoticonDescription;
		}

		public ArrayList<EmoticonFrame> getEmoticonFrameList() {
			return emoticonFrameList;
		}

		public String getEmoticonImgUrl() {
			return emoticonImgUrl;
		}

		public String getEmoticonTitle() {
			return emoticonTitle;
		}

		public String getEventPrice() {
			return eventPrice;
		}

		public String getEventYN() {
			return eventYN;
		}

		public long getId() {
			return id;
		}

		/**
		 * Raw is_buy integer, for callers that need the number itself rather than the boolean from
		 * isBuy.
		 */
		public int getIsBuy() {
			return isBuy;
		}

		public int getIsDefault() {
			return isDefault;
		}

		public String getPeriod() {
			return period;
		}

		public String getPrice() {
			return price;
		}

		public String getShareUrl() {
			return shareUrl;
		}
		
		/**
		 * Maps is_buy to a boolean: 1 gives true, and 0 or any other value gives false. setBuy
		 * writes the raw int, so setBuy(1) makes this return true.
		 */
		public boolean isBuy() {
			return isBuy == 1 ? true : false;
		}
		
		public void setBuy(int isBuy) {
			this.isBuy = isBuy;
		}
	}
	/**
	 * Wraps frame_count as a string, while EmoticonFrame, the type ResultData lists, reads the
	 * same key as an int.
	 */
	public class Frame {
		
		@SerializedName("frame_count")
		private String frameCount;

		public String getFrameCount() {
			return frameCount;
		}
	}
	
	public static class Params {
		
		@SerializedName("emoticon_id")
		private String emoticonId;

		public void setEmoticonId(String emoticonId) {
			this.emoticonId = emoticonId;
		}
		
	}
	
	/**
	 * One entry of the emoticon_frame array: a frame_name and a frame_count parsed as an int, so a
	 * missing count yields 0.
	 */
	public class EmoticonFrame {
		
		@SerializedName("frame_count")
		private int frameCount;
		
		@SerializedName("frame_name")
		private String frameName;

		public int getFrameCount() {
			return frameCount;
		}

		public String getFrameName() {
			return frameName;
		}
		
		
	}
}
