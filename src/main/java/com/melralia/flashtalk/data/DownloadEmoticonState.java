/*
 * Bundles an emoticon tab state, Normal by default, with the list of EmoticonData entries still to
 * be downloaded, so both can be passed between Android components as one Parcelable. The enum is
 * parcelled as a Serializable and the list as a typed list of EmoticonData. Both are read back in
 * the order they were written.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melralia.flashtalk.constants.Constants;

import java.util.ArrayList;

public class DownloadEmoticonState implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DownloadEmoticonState createFromParcel(Parcel source) {
			return new DownloadEmoticonState(source);
		}

		public DownloadEmoticonState[] newArray(int size) {
			return new DownloadEmoticonState[size];
		}
	};

	private Constants.EmoticonTabState state = Constants.EmoticonTabState.Normal;
	private ArrayList<EmoticonData> needDownEmoticonDataList = new ArrayList<EmoticonData>();

	public DownloadEmoticonState() {
		super();
	}

	public DownloadEmoticonState(Parcel p) {
		super();
		readFromParcel(p);
	}

	private void readFromParcel(Parcel p) {
		state = (Constants.EmoticonTabState) p.readSerializable();
		// createTypedArrayList returns a new list that replaces the default empty one. A list
		// written as null comes back as null.
		needDownEmoticonDataList = p.createTypedArrayList(EmoticonData.CREATOR);
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<EmoticonData> getNeedDownEmoticonDataList() {
		return needDownEmoticonDataList;
	}

	public Constants.EmoticonTabState getState() {
		return state;
	}

	public void setNeedDownEmoticonDataList(ArrayList<EmoticonData> needDownEmoticonDataList) {
		this.needDownEmoticonDataList = needDownEmoticonDataList;
	}

	public void setState(Constants.EmoticonTabState state) {
		this.state = state;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(state);
		dest.writeTypedList(needDownEmoticonDataList);
	}
	
	
}
