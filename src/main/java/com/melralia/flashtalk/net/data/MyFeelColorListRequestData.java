/*
 * Request without params that fetches the member's background color pairs. In the reply, each
 * colorList entry maps bgstartcolor and bgendcolor into a MyFeelColor.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyFeelColorListRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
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

	public class ResultData {
		/**
		 * Null when the reply has no colorList; it is empty only when the server sends an empty
		 * array.
		 */
		@SerializedName("colorList") private ArrayList<MyFeelColor> colorList;

		public ArrayList<MyFeelColor> getColorList() {
			return colorList;
		}
	}

	public static class MyFeelColor {
		/**
		 * Both colors stay strings in whatever form the server sends them.
		 */
		@SerializedName("bgstartcolor") private String startColor;
		@SerializedName("bgendcolor") private String endColor;

		public String getStartColor() {
			return startColor;
		}

		public String getEndColor() {
			return endColor;
		}
	}
}
