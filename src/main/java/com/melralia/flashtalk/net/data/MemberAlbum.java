/*
 * Describes a member as shown in an album listing, read by Gson with an optional nested Attribute
 * block that holds names, friend and spam flags, a template count and the last album. Equality and
 * hashing use memberId alone, so two entries for one member match in sets and lists. Parcelling
 * writes a presence flag before the Attribute fields, and the album inside Attribute is not
 * carried across.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

public class MemberAlbum implements Parcelable {
	
	@SerializedName("memberseq")
	private long memberId;
	@SerializedName("profilePath")
	private String profilePath;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("statusmessage")
	private String statusMessage;
	@SerializedName("attributes")
	private Attribute attribute;
	
	
	private String randomColor;
	
	public MemberAlbum() {
		
	}
	
	public MemberAlbum(long memberId) {
		this.memberId = memberId;
	}
	
	public MemberAlbum(Parcel p) {
		readFromParcel(p);
	}
	
	
	private void readFromParcel(Parcel p) {
		memberId = p.readLong();
		profilePath = p.readString();
		nickname = p.readString();
		statusMessage = p.readString();
		randomColor = p.readString();
		// A 0 means attribute was null when written and nothing more follows, so it stays null
		// here; the album is never read, so it stays null inside a rebuilt Attribute.
		if (p.readInt() != 0) {
			attribute = new Attribute();
			attribute.changedNickname = p.readString();
			attribute.contactNickname = p.readString();
			attribute.spamYn = p.readString();
			attribute.friendYn = p.readString();
			attribute.albumTmpltCount = p.readInt();
		}
	}
	
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof MemberAlbum) {
			return (memberId == ((MemberAlbum)o).memberId);
		} else {
			return false;
		}
		
	}

	@Override
	public int hashCode() {
		// Folds the high and low 32 bits with XOR, as Long.hashCode does, so memberId 5 gives 5;
		// this matches equals, which compares memberId only.
		return (int) (memberId ^ (memberId >>> 32));
	}
	
	/**
	 * Requires a non-null attribute, and a MemberAlbum built by either non-parcel constructor has
	 * none; isFriend, isSpam, setFriendYn and setSpamYn need the same.
	 */
	public int getAlbumTmpltCount() {
		return attribute.getAlbumTmpltCount();
	}
	
	/**
	 * Returns an empty string, not null, when the attribute has no last album, which is the case
	 * whenever the attribute came from a parcel.
	 */
	public String getAlbumTmpltThumbUri() {
		if (attribute.getAlbum() == null) {
			return "";
		}
		
		return attribute.getAlbum().getFileUri();
	}
	
	public Attribute getAttribute() {
		return attribute;
	}
	
	public long getMemberId() {
		return memberId;
	}
	
	
	/**
	 * Display name order: changedNickname first, then contactNickname, then the member's own
	 * nickname, with empty strings counting as missing. With changedNickname "" and
	 * contactNickname "A", the result is "A".
	 */
	public String getNickname() {
		
		if (attribute != null) {
			if (!TextUtils.isEmpty(attribute.getChangedNickname())) {
				return attribute.getChangedNickname();
			} else {
				if (!TextUtils.isEmpty(attribute.getContactNickname())) {
					return attribute.getContactNickname();
				} else {
					return nickname;
				}
			}
		}
		
		return nickname;
	}
	
	public String getProfilePath() {
		return profilePath;
	}
	
	
	public String getRandomColor() {
		return randomColor;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	
	/**
	 * Flags here use "Y", unlike the "1" strings in Member.
	 */
	public boolean isFriend() {
		if(Utils.getString(attribute.getFriendYn()).equals("Y")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSpam() {
		if(Utils.getString(attribute.getSpamYn()).equals("Y")) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setFriendYn(String friendYn) {
		attribute.setFriend(friendYn);
	}

	public void setRandomColor(String randomColor) {
		this.randomColor = randomColor;
	}
	
	public void setSpamYn(String spamYn) {
		attribute.setSpamYn(spamYn);
	}
	
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MemberAlbum createFromParcel(Parcel p) {
			return new MemberAlbum(p);
		}

		public MemberAlbum[] newArray(int size) {
			return new MemberAlbum[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(memberId);
		dest.writeString(profilePath);
		dest.writeString(nickname);
		dest.writeString(statusMessage);
		dest.writeString(randomColor);
		// Writes the presence flag first; readFromParcel reads the Attribute fields only when it
		// sees a non-zero value. The album field is not written.
		dest.writeInt(attribute != null ? 1 : 0);
		if (attribute != null) {
			dest.writeString(attribute.changedNickname);
			dest.writeString(attribute.contactNickname);
			dest.writeString(attribute.spamYn);
			dest.writeString(attribute.friendYn);
			dest.writeInt(attribute.albumTmpltCount);
		}
	}
	
	
	/**
	 * An inner (non-static) class, so each instance is bound to a MemberAlbum; readFromParcel
	 * creates it with new Attribute() on the enclosing object.
	 */
	public class Attribute {
		@SerializedName("changed_nickname")
		private String changedNickname;
		@SerializedName("contact_nickname")
		private String contactNickname;
		@SerializedName("spamYn")
		private String spamYn;
		@SerializedName("friendYn")
		private String friendYn;
		@SerializedName("lastAlbum")
		private Album album;
		@SerializedName("albumTmpltCount")
		private int albumTmpltCount;
		
		public Album getAlbum() {
			return album;
		}
		
		public int getAlbumTmpltCount() {
			return albumTmpltCount;
		}
		
		public String getChangedNickname() {
			return changedNickname;
		}
		
		public String getContactNickname() {
			return contactNickname;
		}
		
		public String getFriendYn() {
			return friendYn;
		}
		public String getSpamYn() {
			return spamYn;
		}
		
		public void setFriend(String friendYn) {
			this.friendYn = friendYn;
		}
		
		public void setSpamYn(String spamYn) {
			this.spamYn = spamYn;
		}
	}

}
