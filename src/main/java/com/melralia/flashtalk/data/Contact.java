/*
 * Holds one contact entry for list display: a name, an optional phone number, ids, an image given
 * either as a Bitmap or as an InputStream, a checked flag and an item type. Each constructor fills
 * a different subset of these fields and leaves the rest at their defaults: ids of -1, an empty
 * name and NormalType. Contacts are passed between components as Parcelables. On both sides the
 * image stream is turned into a byte array and rebuilt. The Bitmap, checked flag, item type and
 * random color are not carried across. Sorting uses the checked flag, and equality uses either the
 * id or, for search items, a name match.
 */
package com.melralia.flashtalk.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.melralia.flashtalk.constants.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Contact implements Parcelable, Comparable<Contact> {

	
	/**
	 * Rebuilds contacts through the Parcel constructor, so the field order in readFromParcel must
	 * match writeToParcel.
	 */
	public static final Creator<Contact> CREATOR = new Creator<Contact>() {
		public Contact createFromParcel(Parcel source) {
			return new Contact(source);
		}

		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	private long id = -1;
	private long photoId = -1;
	private String name = "";
	private String phoneNumber;
	private Bitmap photoBmp = null;
	private boolean checked = false;
	private InputStream imgInputStream;
	private int descriptionIndex = -1;
	private Constants.ItemType itemType = Constants.ItemType.NormalType;
	private String randomColor;

	public Contact() {
		super();
	}

	public Contact(String name, InputStream imgInputStream, boolean checked) {
		super();
		this.name = name;
		this.imgInputStream = imgInputStream;
		this.checked = checked;
	}

	public Contact(String name, Constants.ItemType itemType) {
		super();
		this.name = name;
		this.itemType = itemType;
	}

	public Contact(String name, String phoneNumber) {
		super();
		this.name = name;
		this.phoneNumber = phoneNumber;
	}

	public Contact(String name, long id, long photoId) {
		super();
		this.name = name;
		this.id = id;
		this.photoId = photoId;
	}

	public Contact(String name, long id, Bitmap photoBmp) {
		super();
		this.name = name;
		this.id = id;
		this.photoBmp = photoBmp;
	}

	public Contact(String name, long id, InputStream imgInputStream) {
		super();
		this.name = name;
		this.id = id;
		this.imgInputStream = imgInputStream;
	}

	public Contact(String name, boolean checked) {
		super();
		this.name = name;
		this.checked = checked;
	}

	public Contact(Parcel p) {
		super();
		readFromParcel(p);
	}

	/**
	 * Reads fields in the exact order writeToParcel wrote them; a written image length of zero
	 * leaves imgInputStream null.
	 */
	private void readFromParcel(Parcel p) {
		this.id = p.readLong();
		this.photoId = p.readLong();
		this.name = p.readString();
		this.phoneNumber = p.readString();
		this.descriptionIndex = p.readInt();
		
		// image bytes are read back whenever a size greater than zero was written
		int size = p.readInt();
		if(size > 0){
			byte[] byteArray = new byte[size];
			p.readByteArray(byteArray);
			
			imgInputStream = new ByteArrayInputStream(byteArray);
		}
	}

	/**
	 * Puts checked contacts before unchecked ones. For example, checked versus unchecked gives -1
	 * and unchecked versus checked gives 1. Two contacts with the same flag compare as 0, so a
	 * stable sort such as Collections.sort keeps their earlier order.
	 */
	@Override
	public int compareTo(Contact other) {
		try {
			if (other instanceof Contact) {
				if (checked && (other.isChecked() == false)) {
					return -1;
				} else if ((checked == false) && other.isChecked()) {
					return 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A SearchType contact acts as a query: it equals any Contact whose name contains this name,
	 * ignoring case. Pattern.quote makes regex characters in the query literal, so a query of
	 * "kim" matches "Kimberly". Otherwise ids decide, so two contacts both left at the default id
	 * of -1 compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof Contact && itemType == Constants.ItemType.SearchType) {
				return ((Contact) o).getName().toString().matches("(?i:.*" + Pattern.quote(name.toString()) + ".*)");
			}

			if (((Contact) o).getId() == id) {
				return true;
			}
		}

		return false;
	}

	public int getDescriptionIndex() {
		return descriptionIndex;
	}

	public long getId() {
		return id;
	}

	public InputStream getImgInputStream() {
		return imgInputStream;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public Bitmap getPhotoBmp() {
		return photoBmp;
	}

	public long getPhotoId() {
		return photoId;
	}

	public String getRandomColor() {
		return randomColor;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDescriptionIndex(int descriptionIndex) {
		this.descriptionIndex = descriptionIndex;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImgInputStream(InputStream imgInputStream) {
		this.imgInputStream = imgInputStream;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhotoBmp(Bitmap photoBmp) {
		this.photoBmp = photoBmp;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setRandomColor(String randomColor) {
		this.randomColor = randomColor;
	}

	@Override
	public String toString() {
		return name;
	}

	public void toggleChecked() {
		checked = !checked;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(photoId);
		dest.writeString(name);
		dest.writeString(phoneNumber);
		dest.writeInt(descriptionIndex);
		
		// Starts as an empty array, so when there is no stream or the read fails a length of 0 is
		// written, which readFromParcel treats as no image.
		byte[] tempArray = new byte[0];
		try {
			if(imgInputStream != null){
				// Reads as many bytes as available() reports in a single read. It then replaces
				// the used-up stream with a fresh ByteArrayInputStream over the same bytes, so the
				// contact can still be read or parcelled again later.
				byte[] readArray = new byte[imgInputStream.available()];				
				imgInputStream.read(readArray);
				tempArray = readArray;
				imgInputStream = new ByteArrayInputStream(tempArray);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The length goes before the bytes so readFromParcel can size its buffer. The array is
		// written only when it is non-empty, which matches the size > 0 check on the reading side.
		dest.writeInt(tempArray.length);
		if(tempArray.length > 0){
			dest.writeByteArray(tempArray);
		}
		
	}

}
