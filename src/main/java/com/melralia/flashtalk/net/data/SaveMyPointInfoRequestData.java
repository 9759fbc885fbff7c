/*
 * Builds a point-change request from a method name, the member's account fields and a Params block
 * of plus and minus amounts. It then reads the member's point record back from the data key of the
 * reply. Gson ties every field to the lowercase or snake_case JSON key in its annotation, so
 * renaming a Java field does not change the wire format, but editing an annotation does.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class SaveMyPointInfoRequestData extends HeyUpBaseRequest {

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

	/**
	 * Point and update date arrive as strings, so any arithmetic needs parsing by the caller.
	 */
	public class ResultData {
		@SerializedName("memberid") private String memberId;
		@SerializedName("point") private String point;
		@SerializedName("upddate") private String updateDate;

		public String getMemberId() {
			return memberId;
		}

		public String getPoint() {
			return point;
		}

		public String getUpdateDate() {
			return updateDate;
		}
	}

	/**
	 * Static nested, so it can be created without an outer instance; point amounts are sent as
	 * strings.
	 */
	public static class Params {
		@SerializedName("devicetype") private String deviceType;
		@SerializedName("gubun") private String gubun;
		@SerializedName("market_type") private String marketType;
		@SerializedName("minus_point") private String minusPoint;
		@SerializedName("plus_point") private String plusPoint;

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

		public void setGubun(String gubun) {
			this.gubun = gubun;
		}

		public void setMarketType(String marketType) {
			this.marketType = marketType;
		}

		public void setMinusPoint(String minusPoint) {
			this.minusPoint = minusPoint;
		}

		public void setPlusPoint(String plusPoint) {
			this.plusPoint = plusPoint;
		}
	}

}
