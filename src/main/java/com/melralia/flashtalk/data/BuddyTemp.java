/*
 * Holds a buddy's id, nickname, stateFeel, profile path and int profileImg, and carries them as a
 * Parcelable. Two buddies with the same id are equal; any other pair falls back to identity.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BuddyTemp implements Parcelable {
	private long id;
	private String nickname, stateFeel;
	private String profilePath;
	private int profileImg;
	
	public BuddyTemp() {

	}
	public BuddyTemp(long id) {
		this.id = id;
	}
	


	public BuddyTemp(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Reads in the order writeToParcel writes: id, nickname, stateFeel, profile path, then
	 * profileImg.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readLong();
		nickname = in.readString();
		stateFeel = in.readString();
		profilePath = in.readString();
		profileImg = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {

		// Only the id counts, so a buddy with id 10 equals any other id-10 buddy whatever its
		// nickname or images.
		if(o != null && o instanceof BuddyTemp)
		{

			if(((BuddyTemp) o).id == id){
				return true;
			}

		}
		return super.equals(o);
	}


	public long getId() {
		return id;
	}

	
	/**
	 * getImgUrl and setImgUrl work on profilePath, so both name pairs read and write the same
	 * field.
	 */
	public String getImgUrl() {
		return profilePath;
	}
	

	public String getNickname() {
		return nickname;
	}


	public int getProfileImg() {
		return profileImg;
	}

	
	public String getProfilePath() {
		return profilePath;
	}
	
	public String getStateFeel() {
		return stateFeel;
	}
	
	

	public void setId(long id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.profilePath = imgUrl;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}



	public void setProfileImg(int profileImg) {
		this.profileImg = profileImg;
	}


	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}


	public void setStateFeel(String stateFeel) {
		this.stateFeel = stateFeel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeString(nickname);
		dest.writeString(stateFeel);
		dest.writeString(profilePath);
		dest.writeInt(profileImg);
		
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BuddyTemp createFromParcel(Parcel in) {
			return new BuddyTemp(in);
		}

		public BuddyTemp[] newArray(int size) {
			return new BuddyTemp[size];
		}
	};
}
