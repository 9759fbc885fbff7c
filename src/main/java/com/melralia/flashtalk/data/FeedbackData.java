/*
 * Holds a list of LinkInfo entries and a linkType code: 2 when the first added entry was a
 * MenuItemLinkInfo, 1 for any other first entry, and -1 while nothing has been added. When
 * parcelling, the code is written before the list so the reader can pick the matching creator.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedbackData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public FeedbackData createFromParcel(Parcel source) {
			return new FeedbackData(source);
		}

		public FeedbackData[] newArray(int size) {
			return new FeedbackData[size];
		}
	};

	private int linkType = -1;

	private ArrayList<LinkInfo> linkInfoList;

	public FeedbackData() {
		super();

	}

	public FeedbackData(Parcel p) {
		this();
		readFromParcel(p);
	}

	public void addLinkInfo(LinkInfo linkInfo) {

		if (linkInfoList == null) {
			linkInfoList = new ArrayList<LinkInfo>();
		}

		linkInfoList.add(linkInfo);

		// Only the first added entry sets the type. For example, adding a MenuItemLinkInfo and
		// then a LinkInfo leaves linkType at 2.
		if (linkType == -1) {
			if (linkInfo instanceof MenuItemLinkInfo) {
				linkType = 2;
			} else {
				linkType = 1;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<LinkInfo> getLinkInfoList() {
		return linkInfoList;
	}

	/**
	 * Protected so that subclasses can call it first and then read their own fields from the same
	 * parcel.
	 */
	protected void readFromParcel(Parcel source) {
		linkType = source.readInt();

		// the link type decides which creator reads the list
		Creator creator = null;
		if (linkType == 1) {
			creator = LinkInfo.CREATOR;
		} else if (linkType == 2) {
			creator = MenuItemLinkInfo.CREATOR;
		} else {
			creator = LinkInfo.CREATOR;
		}

		linkInfoList = source.createTypedArrayList(creator);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(linkType);
		dest.writeTypedList(linkInfoList);
	}
}
