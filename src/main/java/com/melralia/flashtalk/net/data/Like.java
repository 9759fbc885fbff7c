/*
 * Holds a like count, a badge count, the last like date and an AlbumPrefer. Gson fills these
 * fields, and the object moves between Android components as a Parcelable. Only likeCount and
 * myAlbumPrefer go through the parcel, so after a round trip the badge count comes back as 0 and
 * the date as null.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.DateUtils;

public class Like implements Parcelable, Cloneable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public Like createFromParcel(Parcel parcel) {
            return new Like(parcel);
        }

        @Override
        public Like[] newArray(int i) {
            return new Like[i];
        }
    };

    @SerializedName("lastLikeDate")
    private String lastLikeDate;

    @SerializedName("likeBadgeCount")
    private int likeBadgeCount;

    @SerializedName("likeCount")
    private int likeCount;

    @SerializedName("myAlbumPrefer")
    private AlbumPrefer myAlbumPrefer;

    @Override
    public int describeContents() {
        return 0;
    }

    public Like(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public AlbumPrefer getMyAlbumPrefer() {
        return this.myAlbumPrefer;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMyAlbumPrefer(AlbumPrefer myAlbumPrefer) {
        this.myAlbumPrefer = myAlbumPrefer;
    }

    /**
     * The write order must match readFromParcel: first the int, then the parcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.likeCount);
        parcel.writeParcelable(this.myAlbumPrefer, 0);
    }

    protected void readFromParcel(Parcel parcel) {
        this.likeCount = parcel.readInt();
        this.myAlbumPrefer = (AlbumPrefer) parcel.readParcelable(AlbumPrefer.class.getClassLoader());
    }

    public int getLikeBadgeCount() {
        return this.likeBadgeCount;
    }

    /**
     * Converts the stored date string through DateUtils.getTimeMillisecond on every call; the raw
     * string itself has no getter.
     */
    public long getLastLikeDateL() {
        return DateUtils.getTimeMillisecond(this.lastLikeDate);
    }

    public void setLikeBadgeCount(int likeBadgeCount) {
        this.likeBadgeCount = likeBadgeCount;
    }

    public void setLastLikeDate(String lastLikeDate) {
        this.lastLikeDate = lastLikeDate;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same AlbumPrefer instance.
     * Because the class is Cloneable, the catch branch and its null result are reached only on an
     * unexpected exception.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
