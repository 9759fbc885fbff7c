/*
 * Paged list request for the member's wallpapers, built the same way as the emoticon list. last_id
 * and count go out in params, and the reply returns a Wallpaper list with an is_continue flag.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyWallpaperListRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	@SerializedName("data") private ResultData resultData;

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
		@SerializedName("wallpaper") private ArrayList<Wallpaper> wallpaperList;
		@SerializedName("is_continue") private int isContinue;

		public ArrayList<Wallpaper> getWallpaperList() {
			return wallpaperList;
		}

		public boolean getIsContinue() {
			// Only the value 1 reads as true; 0 or an absent key ends paging.
			return isContinue == 1;
		}
	}

	public static class Params {
		/**
		 * Sent even when never set, as 0, because Gson writes primitive fields regardless.
		 */
		@SerializedName("last_id") private long lastId;
		@SerializedName("count") private int count;

		public void setLastId(long lastId) {
			this.lastId = lastId;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
