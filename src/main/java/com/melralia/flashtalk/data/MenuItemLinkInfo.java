/*
 * Extends the link type and value pair with a menu type, name and image URL, all carried through
 * Parcel. Its read and write each call the superclass first, so the two link strings come before
 * menuType, menuName and menuImgUrl in the stream.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItemLinkInfo extends LinkInfo {
	private String menuImgUrl;
	private String menuName;
	private int menuType = 1;
	
	public MenuItemLinkInfo() {
		
	}
	
	/**
	 * The implicit no-arg superclass constructor runs first, then the overridden readFromParcel
	 * reads the link strings and the menu fields once.
	 */
	public MenuItemLinkInfo(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getMenuImgUrl() {
		return menuImgUrl;
	}
	
	public String getMenuName() {
		return menuName;
	}

	public int getMenuType() {
		return menuType;
	}
	
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		
		menuType = in.readInt();
		menuName = in.readString();
		menuImgUrl = in.readString();
	}
	
	public void setMenuImgUrl(String url) {
		this.menuImgUrl = url; 
	}
	
	public void setMenuName(String name) {
		menuName = name;
	}
	
	public void setMenuType(int type) {
		menuType = type;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeInt(menuType);
		dest.writeString(menuName);
		dest.writeString(menuImgUrl);
	}
	


	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MenuItemLinkInfo createFromParcel(Parcel in) {
			return new MenuItemLinkInfo(in);
		}

		public MenuItemLinkInfo[] newArray(int size) {
			return new MenuItemLinkInfo[size];
		}
	};
}
