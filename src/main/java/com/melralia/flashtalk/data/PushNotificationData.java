/*
 * Carries a push notification's image URL and a link type and value on top of the BaseData state,
 * and passes them between components as a Parcelable.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationData extends BaseData {
	private String imgUrl;
	private String linkType;
	private String linkValue;
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PushNotificationData createFromParcel(Parcel in) {
			return new PushNotificationData(in);
		}

		public PushNotificationData[] newArray(int size) {
			return new PushNotificationData[size];
		}
	};

	public PushNotificationData() {}
	public PushNotificationData(Parcel in) {
		readFromParcel(in);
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
	
	/**
	 * Reads the three strings in the same order writeToParcel writes them, after the superclass
	 * state; changing one side alone misaligns every later field.
	 */
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		
		imgUrl = in.readString();
		linkType = in.readString();
		linkValue = in.readString();
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeString(imgUrl);
		dest.writeString(linkType);
		dest.writeString(linkValue);
	}
}
