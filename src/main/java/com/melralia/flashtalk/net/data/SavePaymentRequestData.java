/*
 * Sends a store purchase record to the server and receives the resulting point balance. The caller
 * sets method, auth, email and member id on the outer object and attaches a Params instance
 * holding the purchase details. Gson writes each field under its annotated JSON key and, on reply,
 * fills ResultData from the data key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class SavePaymentRequestData extends HeyUpBaseRequest {

	@SerializedName("auth") private String auth;
	@SerializedName("email") private String email;
	@SerializedName("memberid") private String memberId;
	@SerializedName("method") private String method;
	@SerializedName("params") private Params params;
	/**
	 * Has no setter, so Gson is the only thing that populates it, when a reply is parsed.
	 */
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
	 * Point comes back as a string, the same way SaveMyPointInfoRequestData reports it.
	 */
	public class ResultData {
		@SerializedName("point") private String point;

		public String getPoint() {
			return point;
		}

	}

	/**
	 * Every purchase detail, including purchase time and state, is held as a string, so callers
	 * convert numeric store values before setting them.
	 */
	public static class Params {
		@SerializedName("devicetype") private String deviceType;
		@SerializedName("market_pid") private String marketPid;
		@SerializedName("market_type") private String marketType;
		@SerializedName("orderid") private String orderId;
		@SerializedName("purchasestate") private String purchaseState;
		@SerializedName("purchasetime") private String purchaseTime;
		@SerializedName("purchasetoken") private String purchaseToken;

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

		public void setMarketPid(String marketPid) {
			this.marketPid = marketPid;
		}

		public void setMarketType(String marketType) {
			this.marketType = marketType;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setPurchaseState(String purchaseState) {
			this.purchaseState = purchaseState;
		}

		public void setPurchaseTime(String purchaseTime) {
			this.purchaseTime = purchaseTime;
		}

		public void setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
		}

	}

}
