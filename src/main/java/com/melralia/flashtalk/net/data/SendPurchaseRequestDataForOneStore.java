/*
 * Collects a purchase report: order id, purchase time, total price, device details and two lists,
 * one of products bought and one of payment methods used. No field has a SerializedName
 * annotation, so any Gson mapping uses the Java field names as keys. The add methods create each
 * list on first use, while error and responseCode are only read here and never set.
 */
package com.melralia.flashtalk.net.data;

import java.util.ArrayList;

public class SendPurchaseRequestDataForOneStore extends HeyUpBaseRequest {

	private String adId;
	private String developerOrderId;
	private long purchaseTime;
	private String installerPackageName;
	private String simOperator;
	/**
	 * Has no setter here, so it is null until something outside these methods writes it.
	 */
	private Error error;
	private long totalPrice;
	private ArrayList<DeveloperProduct> developerProductList;
	private ArrayList<PurchaseMethod> purchaseMethodList;
	private int responseCode;

	/**
	 * Creates the list on the first call, so before any add the field is null rather than empty;
	 * adding the same product twice stores two entries.
	 */
	public void addDeveloperProduct(DeveloperProduct developerProduct) {
		if(developerProductList == null)
			developerProductList = new ArrayList<>();
		developerProductList.add(developerProduct);
	}

	/**
	 * Uses the same lazy creation as addDeveloperProduct, so the list is null until the first
	 * method is added.
	 */
	public void addPurchaseMethod(PurchaseMethod purchaseMethod) {
		if(purchaseMethodList == null)
			purchaseMethodList = new ArrayList<>();
		purchaseMethodList.add(purchaseMethod);
	}

	public String getDeveloperOrderId() {
		return developerOrderId;
	}

	public Error getError() {
		return error;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setDeveloperOrderId(String developerOrderId) {
		this.developerOrderId = developerOrderId;
	}

	public void setInstallerPackageName(String installerPackageName) {
		this.installerPackageName = installerPackageName;
	}

	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public void setTotalPrice(long totalPrice) {
		this.totalPrice = totalPrice;
	}

	public static class Error {
		private int code;
		private String message;

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Price is a long, like the totals, so amounts are whole units with no fractional part.
	 */
	public static class PurchaseMethod {

		private String purchaseMethodCd;
		private long purchasePrice;

		public void setPurchaseMethodCd(String purchaseMethodCd) {
			this.purchaseMethodCd = purchaseMethodCd;
		}

		public void setPurchasePrice(long purchasePrice) {
			this.purchasePrice = purchasePrice;
		}
	}

	public static class DeveloperProduct {

		private String developerProductId;
		private String developerProductName;
		private int developerProductQty;
		private long developerProductPrice;

		public void setDeveloperProductId(String developerProductId) {
			this.developerProductId = developerProductId;
		}

		public void setDeveloperProductName(String developerProductName) {
			this.developerProductName = developerProductName;
		}

		public void setDeveloperProductPrice(long developerProductPrice) {
			this.developerProductPrice = developerProductPrice;
		}

		public void setDeveloperProductQty(int developerProductQty) {
			this.developerProductQty = developerProductQty;
		}
	}

}
