/*
 * Adds an image URL, width and height to FeedbackData. Parcelling writes the parent's link type
 * and list first, then imageUrl, width and height. readFromParcel reads them back in that same
 * order after the parent's part.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackImageData extends FeedbackData {
	/**
	 * This class's own CREATOR hides the parent's, so unparcelling a FeedbackImageData goes
	 * through this constructor and keeps the image fields.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public FeedbackImageData createFromParcel(Parcel source) {
			return new FeedbackImageData(source);
		}

		public FeedbackImageData[] newArray(int size) {
			return new FeedbackImageData[size];
		}
	};

	private int width, height;
	private String imageUrl;
	
	public FeedbackImageData() {
		super();
	}

	public FeedbackImageData(Parcel p) {
		super();
		readFromParcel(p);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getHeight() {
		return height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getWidth() {
		return width;
	}

	@Override
	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);

		imageUrl = source.readString();
		width = source.readInt();
		height = source.readInt();
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(imageUrl);
		dest.writeInt(width);
		dest.writeInt(height);

	}
}
