/*
 * Links an album template to a friend, storing the date the link was made and the friend's member
 * details. The Parcel constructor and writeToParcel must use the same order: template sequence,
 * friend sequence, creation date, then the nested MemberAlbum.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.DateUtils;

public class AlbumOpenMember implements Parcelable {


    @SerializedName("albumTmpltSeq")
    private long albumTmpltSeq;

    @SerializedName("friendSeq")
    private long    friendSeq;

    @SerializedName("credate")
    private String createDate;

    @SerializedName("member")
    private MemberAlbum memberAlbum;


    public AlbumOpenMember() {

    }

    /**
     * Reads the nested MemberAlbum with that class's own class loader, which readParcelable needs
     * in order to find the class.
     */
    public AlbumOpenMember(Parcel parcel) {

        albumTmpltSeq = parcel.readLong();
        friendSeq = parcel.readLong();
        createDate = parcel.readString();
        memberAlbum = parcel.readParcelable(MemberAlbum.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new AlbumOpenMember(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new AlbumOpenMember[size];
        }
    };

    public long getAlbumTmpltSeq() {
        return albumTmpltSeq;
    }

    /**
     * Parses createDate on every call, with no empty check and no stored value.
     */
    public long getCreateDateL() {
        return DateUtils.getTimeMillisecond(createDate);
    }

    public long getFriendSeq() {
        return friendSeq;
    }

    public MemberAlbum getMemberAlbum() {
        return memberAlbum;
    }

    public void setAlbumTmpltSeq(long albumTmpltSeq) {
        this.albumTmpltSeq = albumTmpltSeq;
    }

    public void setFriendSeq(long friendSeq) {
        this.friendSeq = friendSeq;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeLong(albumTmpltSeq);
        parcel.writeLong(friendSeq);
        parcel.writeString(createDate);
        parcel.writeParcelable(memberAlbum, i);
    }
}
