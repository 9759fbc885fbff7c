/*
 * Holds a pair of strings, a link type and a link value, and moves them across Android Parcel
 * boundaries. writeToParcel and readFromParcel must keep the same order, type then value, and
 * subclasses extend both by calling the superclass method first.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkInfo implements Parcelable {
	
	private String linkType;
	private String linkValue;
	
	public LinkInfo() {
	
	}
	
	public LinkInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkValue() {
		return linkValue;
	}

	/**
	 * Protected so subclasses can read their own fields right after these two strings.
	 */
	protected void readFromParcel(Parcel in) {
		linkType = in.readString();
		linkValue = in.readString();
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(linkType);
		dest.writeString(linkValue);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public LinkInfo createFromParcel(Parcel in) {
			return new LinkInfo(in);
		}

		public LinkInfo[] newArray(int size) {
			return new LinkInfo[size];
		}
	};
}
