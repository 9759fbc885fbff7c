/*
 * Carries one purchase record (order id, product id and name, price and purchase time) between
 * Android components as a Parcelable. writeToParcel writes the three strings and then the two
 * longs, and readFromParcel, called from the Parcel constructor that CREATOR uses, reads them back
 * in that same order; adding a field means adding it at matching positions in both methods.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentDataForOnstore implements Parcelable{
	
	private String orderId;
	private String productId;
	private String productName;
	private long price;
	private long purchaseTime;
	
	public PaymentDataForOnstore(){}
	
	public PaymentDataForOnstore( Parcel parcel ){
		this.readFromParcel( parcel );
	}
	

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( orderId );
		dest.writeString( productId );
		dest.writeString( productName );
		dest.writeLong( price );
		dest.writeLong( purchaseTime );
	}
	
	
	private void readFromParcel( Parcel parcel ){
		this.orderId = parcel.readString();
		this.productId = parcel.readString();
		this.productName = parcel.readString();
		this.price = parcel.readLong();
		this.purchaseTime = parcel.readLong();
	}
	
	/**
	 * createFromParcel rebuilds an instance through the Parcel constructor, and newArray returns
	 * an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
		

		@Override
		public PaymentDataForOnstore createFromParcel(Parcel source) {
			return new PaymentDataForOnstore( source );
		}

		@Override
		public PaymentDataForOnstore[] newArray(int size) {
			return new PaymentDataForOnstore[size];
		}
		
	};

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public long getPrice() {
		return price;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public void setOrderId( String orderId ){
		this.orderId = orderId;
	}
	public void setProductId( String productId ){
		this.productId = productId;
	}
	public void setProductName( String productName ){
		this.productName = productName;
	}
	
	public void setPrice(long price) {
		this.price = price;
	}

	public void setPurchaseTime( long purchaseTime ){
		this.purchaseTime = purchaseTime;
	}
}
