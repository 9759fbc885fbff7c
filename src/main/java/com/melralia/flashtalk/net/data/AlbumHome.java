/*
 * Represents a member's album home as returned by the server: title, text, display flag, creation
 * date, link and the list of album templates. It is passed between components as a Parcelable.
 * linkUrl and the client-side nickname are not in the parcel, so they are lost on that route.
 * displayYn is read through isDisplay, where only "Y" counts as displayed.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AlbumHome extends BaseData {
    @SerializedName("memberseq")
    private long memberId;
    @SerializedName("title")
    private String title;
    @SerializedName("ctext")
    private String cText;
    @SerializedName("displayYn")
    private String displayYn;
    @SerializedName("credate")
    private String albumHomeCreateDate;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("albumTmplts")
    private ArrayList<AlbumTmplt> albumTmpltList;


    // 클라이언트 변수
    private String      nickname;

    public AlbumHome() {

    }

    public String getAlbumHomeCreateDate() {
        return albumHomeCreateDate;
    }

    /**
     * Creates and stores an empty list when none was parsed or parceled. Callers can iterate or
     * add without a null check, and items they add stay in this object.
     */
    public ArrayList<AlbumTmplt> getAlbumTmpltList() {

        if ( albumTmpltList == null ) {
            albumTmpltList = new ArrayList<AlbumTmplt>();
        }

        return albumTmpltList;
    }

    public String getDisplayYn() {
        return displayYn;
    }


    public String getLinkUrl() {
        return linkUrl;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getcText() {
        return cText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any value other than the exact string "Y", such as "N", returns false.
     */
    public boolean isDisplay() {
        if ( Utils.getString(displayYn).equals("Y")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Field order must match writeToParcel exactly. AlbumTmplt.CREATOR rebuilds each template in
     * the list.
     */
    @Override
    protected void readFromParcel(Parcel parcel) {
        memberId = parcel.readLong();
        title = parcel.readString();
        cText = parcel.readString();
        displayYn = parcel.readString();
        albumHomeCreateDate = parcel.readString();
        albumTmpltList = parcel.createTypedArrayList(AlbumTmplt.CREATOR);
    }

    public void setAlbumTmpltList(ArrayList<AlbumTmplt> albumTmpltList) {
        this.albumTmpltList = albumTmpltList;
    }

    public void setDisplayYn(String displayYn) {
        this.displayYn = displayYn;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setcText(String cText) {
        this.cText = cText;
    }

    public AlbumHome(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Writes the five scalar fields and the template list that readFromParcel expects; linkUrl and
     * nickname are left out. A null template list is written as absent and read back as null, and
     * getAlbumTmpltList then replaces it with an empty list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(memberId);
        parcel.writeString(title);
        parcel.writeString(cText);
        parcel.writeString(displayYn);
        parcel.writeString(albumHomeCreateDate);
        parcel.writeTypedList(albumTmpltList);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new AlbumHome(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new AlbumHome[size];
        }
    };
}
