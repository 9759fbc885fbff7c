/*
 * Holds one member's preference record for an album. Gson fills it from JSON through the
 * serialized keys, and it is passed between Android components as a Parcelable. The creator
 * rebuilds it through readFromParcel, which must mirror writeToParcel field by field. Equality
 * depends on the member sequence alone.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.DateUtils;

public class AlbumPrefer implements Parcelable {
    @SerializedName("albumSeq")
    private long    albumSeq;

    @SerializedName("memberseq")
    private long     memberSeq;
    @SerializedName("preferTypeCd")
    private String   preferType;
    @SerializedName("member")
    private MemberAlbum memberAlbum;
    @SerializedName("createDate")
    private String     createDate;
    @SerializedName("deleteYn")
    private String deleteYn;

    /**
     * Sets only memberSeq and leaves every other field at 0 or null. That is enough for equals,
     * which compares memberSeq alone.
     */
    public AlbumPrefer(long memberSeq ) {
        this.memberSeq=memberSeq;
    }
    public AlbumPrefer(Parcel parcel) {
        readFromParcel( parcel );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAlbumSeq() {
        return albumSeq;
    }

    /**
     * Converts the createDate string to milliseconds through DateUtils.
     */
    public long getCreateDateL() {
        return DateUtils.getTimeMillisecond(createDate);
    }

    public String getDeleteYn() {
        return deleteYn;
    }

    public MemberAlbum getMemberAlbum() {
        return memberAlbum;
    }

    public long getMemberSeq() {
        return memberSeq;
    }

    public String getPreferType() {
        return preferType;
    }

    /**
     * The reads must follow writeToParcel's order exactly (long, long, string, string, parcelable,
     * string). A Parcel has no field names, so any change in order shifts every later value.
     */
    protected void readFromParcel(Parcel parcel) {
        albumSeq = parcel.readLong();
        memberSeq = parcel.readLong();
        preferType = parcel.readString();
        deleteYn = parcel.readString();
        memberAlbum = (MemberAlbum) parcel.readParcelable(MemberAlbum.class.getClassLoader());
        createDate = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(albumSeq);
        parcel.writeLong(memberSeq);
        parcel.writeString(preferType);
        parcel.writeString(deleteYn);
        parcel.writeParcelable(memberAlbum, i);
        parcel.writeString(createDate);
    }

    public static final Creator CREATOR = new Creator() {
        public Object createFromParcel(Parcel source) {
            return new AlbumPrefer(source);
        }

        public Object[] newArray(int size) {
            return new AlbumPrefer[size];
        }
    };

    /**
     * Two records for the same member are equal even if albumSeq or preferType differ. As a
     * result, list contains, indexOf and remove match by member only.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if ( (obj instanceof AlbumPrefer))
            return this.memberSeq==((AlbumPrefer)obj).memberSeq ? true:false;
        return false;
    }
}
