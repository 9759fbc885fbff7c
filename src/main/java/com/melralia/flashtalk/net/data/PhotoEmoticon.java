/*
 * Emoticon image record that Gson fills from fileSeq, fileUri and memberseq, and that Android
 * passes between components as a Parcelable. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhotoEmoticon implements Parcelable, Cloneable
{
	@SerializedName("fileSeq")
	private long fileSeq;

	@SerializedName("fileUri")
	private String fileUri;

	@SerializedName("memberseq")
	private long memberId;

	/**
	 * Rebuilds instances through the Parcel constructor; newArray only allocates an array whose
	 * slots start as null.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PhotoEmoticon createFromParcel(Parcel in) {
			return new PhotoEmoticon(in);
		}

		public PhotoEmoticon[] newArray(int size) {
			return new PhotoEmoticon[size];
		}
	};

	public PhotoEmoticon(Parcel parcel)
	{
		readFromParcel(parcel);
	}

	/**
	 * Shallow copy through Object.clone; the fields are two longs and an immutable String, so the
	 * copy shares nothing mutable. If cloning throws, the stack trace is printed and null is
	 * returned.
	 */
	@Override
	public Object clone()
	{
		Object o = null;

		try
		{
			o = super.clone();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return o;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public long getFileSeq()
	{
		return fileSeq;
	}

	public String getFileUri()
	{
		return fileUri;
	}

	public long getMemberId()
	{
		return memberId;
	}

	/**
	 * Reads memberId, fileSeq, fileUri in exactly the order writeToParcel writes them; swapping
	 * the two longs would silently exchange their values.
	 */
	protected void readFromParcel(Parcel parcel)
	{
		memberId = parcel.readLong();
		fileSeq = parcel.readLong();
		fileUri = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeLong(memberId);
		parcel.writeLong(fileSeq);
		parcel.writeString(fileUri);
	}

}
