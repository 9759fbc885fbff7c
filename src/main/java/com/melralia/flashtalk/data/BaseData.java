/*
 * Base for parcelable data objects keyed by one long id. Subclasses extend readFromParcel and
 * writeToParcel and call the parent first, so the id leads each parcel.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseData implements Parcelable, Comparable<BaseData>, Cloneable {
	protected long id;

	public BaseData() {
		
	}
	
	public BaseData(Parcel in) {
		readFromParcel(in);
	}


	/**
	 * Returns a shallow field-by-field copy, or null if copying throws.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public int compareTo(BaseData another) {
		
		return 0;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// This check ignores the subclass: any two BaseData objects with the same id are equal,
		// and null yields false.
		if(o != null && o instanceof BaseData)
			return id == ((BaseData)o).getId();
		
		return super.equals(o);
	}

	
	public long getId() {
		return id;
	}

	protected void readFromParcel(Parcel in) {
		id = in.readLong();
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
	}
	public static final Creator CREATOR = new Creator() {
		public BaseData createFromParcel(Parcel in) {
			return new BaseData(in);
		}

		public BaseData[] newArray(int size) {
			return new BaseData[size];
		}
	};
	
	
}
