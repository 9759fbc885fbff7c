/*
 * Models one album post that Gson parses from JSON and that is passed between Android components
 * as a Parcelable. Dates and the open type arrive as strings. The date getters prefer a locally
 * set millisecond value and otherwise parse the string through DateUtils. Like state is delegated
 * to the nested Like object, and local overrides (likeCount, isLike) take priority when they are
 * set. Both equals and compareTo depend on sort, and equals also depends on compareType, so the
 * same album can match by sort position or by sequence number depending on what the caller set.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.AsymmetricStubItem;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class Album extends AsymmetricStubItem {

    public enum CompareType {
        Same,
        Sort
    }

    /**
     * Swaps in a clone of the Like, so like-related setters on the copy (badge count, last like
     * date, prefer record) act on a separate Like object. What happens to the other fields is
     * decided by the parent's clone.
     */
    @Override
    public Object clone() {

        Album album = (Album)super.clone();
        if ( like != null ) {
            album.like = (Like)like.clone();
        }

       return album;
    }

    @SerializedName("albumSeq")
    private long                    albumSeq;
    @SerializedName("albumTmpltSeq")
    private long                    albumTmpltSeq;
    @SerializedName("memberseq")
    private long                    memberSeq;
    private long                    userId;

    /**
     * -1 means there is no local override, and getLikeCount then falls back to the nested Like's
     * count.
     */
    private int		                likeCount = -1;


    @SerializedName("title")
    private String                  title;
    @SerializedName("ctext")
    private String                  cText;
    @SerializedName("albumPrivateConfCd")
    private String                  albumOpenType;
    @SerializedName("credate")
    private String                  createDate;
    @SerializedName("sort")
    private int                     sort;
    @SerializedName("albumFiles")
    private ArrayList<AlbumFile>    albumFiles;
    /**
     * -1 marks the millisecond value as unset, so getSortUpdateDate parses the sortUpdateDate
     * string instead.
     */
    private long sortUpdateDateL = -1L;
    @SerializedName("sortUpdateDate")
    private String  sortUpdateDate;
    @SerializedName("like")
    private Like like;

    // 내가 좋아요 준 게시글 or 나의 좋아요 리스트
    private boolean isLike;

    // 클라이언트에서 저장용
    private long createDateL = -1L;
    /**
     * When non-empty, getFileUri returns this path ahead of the first attached file's URI.
     */
    private String          thumbImgPath;
    /**
     * Selects the equals rule. The default Same matches by albumSeq only.
     */
    private CompareType compareType = CompareType.Same;

    public Album() {

    }

    public Album(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * With compareType Sort, two albums with equal sort values are equal whatever their albumSeq.
     * Otherwise both albumSeq values must be positive and equal, so two albums with albumSeq 0
     * never match. Only this instance's compareType is consulted, so a.equals(b) and b.equals(a)
     * can differ when only one of them is set to Sort.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if ( (obj instanceof Album)) {
            if ( compareType == CompareType.Sort && sort == ((Album)obj).sort ) {
                return true;
            }
            else if ( albumSeq > 0 && ((Album)obj).albumSeq > 0 && albumSeq == ((Album)obj).albumSeq ) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;

    }

    /**
     * When sort values are equal, orders newest first by comparing createDate strings, so those
     * strings must sort chronologically as text. When sort differs, an album with sort 0 goes
     * before one with a non-zero sort. Example: this sort 0 and other sort 2 gives -1. Two
     * different non-zero sorts, or an empty createDate on either side, return 0.
     */
    @Override
    public int compareTo(@NonNull BaseData otherData) {

        if ( !TextUtils.isEmpty(createDate) && !TextUtils.isEmpty(((Album)otherData).getCreateDate()) ) {
            if ( otherData != null && otherData instanceof Album ) {
                // sort 가 같을때는 생성날자로 비교
                if ( sort == ((Album) otherData).getSort() ) {
                    // The operands are reversed: a later createDate on this album gives a negative
                    // result and places it first.
                    return ((Album) otherData).getCreateDate().compareTo(createDate);
                } //if

                // 고정게시글과 일반 게시글은 고정레시글을 우선
                else {
                    // this가 고정게시글 other가 일반 게시글일 경우
                    if (sort == 0 && ((Album) otherData).getSort() != 0) {
                        return -1;
                    } // if

                    // this가 일반게시글이고 other가 고정 게시글일 경우
                    else if (sort != 0 && ((Album) otherData).getSort() == 0) {
                        return 1;
                    } // else if
                }           //else
            }               // if

        }

        return 0;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public String getAlbumOpenType() {
        return albumOpenType;
    }

    public long getAlbumSeq() {
        return albumSeq;
    }

    public long getAlbumTmpltSeq() {
        return albumTmpltSeq;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns the value stored by setCreateDateL when one exists; otherwise 0 for an empty
     * createDate, else the parsed string. The parsed result is not stored back, so the parse
     * repeats on each call.
     */
    public long getCreateDateL() {

        if ( createDateL != -1 ) {
            return createDateL;
        }
        if ( TextUtils.isEmpty(createDate)) {
            return 0L;
        }
        return DateUtils.getTimeMillisecond(createDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prefers the local thumbnail path, then the first attached file's URI, and returns an empty
     * string when neither exists.
     */
    public String getFileUri() {
        if ( !TextUtils.isEmpty(thumbImgPath) ) {
            return thumbImgPath;
        }
        if ( Utils.isEmpty(albumFiles)) {
            return "";
        }
        else {
            return albumFiles.get(0).getFileUri();
        }
    }

    public long getLastLikeDateL() {
        if ( like != null ) {
            return like.getLastLikeDateL();
        }
        return 0;
    }

    public Like getLike() {
        return like;
    }

    public int getLikeBadgeCount() {
        if ( like != null )
            return like.getLikeBadgeCount();
        return 0;
    }

    /**
     * A value from setLikeCount wins over the Like's count, even when it is 0. Only -1 restores
     * the fallback.
     */
    public int getLikeCount() {

        if ( likeCount != -1 ) { return likeCount; }
        if ( like != null ) { return like.getLikeCount(); }
        return 0;
    }

    public long getMemberSeq() {
        return memberSeq;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Same lookup order as getCreateDateL: the stored millisecond value first, then 0 for an empty
     * string, then a parse.
     */
    public long getSortUpdateDate() {
        if ( sortUpdateDateL != -1 )
            return sortUpdateDateL;

        if ( TextUtils.isEmpty(sortUpdateDate) )
            return 0L;

        return DateUtils.getTimeMillisecond(sortUpdateDate);
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public String getcText() {
        return cText;
    }

    /**
     * True when the local flag is set. Otherwise true only if the Like holds a prefer record whose
     * deleteYn is not "Y" and whose member sequence equals the current profile's member id from
     * AppDataManager.
     */
    public boolean isLike() {

        if ( isLike )
            return true;

        if ( like != null ) {
            if ( like.getMyAlbumPrefer() != null && !Utils.getString(like.getMyAlbumPrefer().getDeleteYn()).equals("Y")) {
                if ( like.getMyAlbumPrefer().getMemberSeq() == AppDataManager.getInstance().getProfile().getMemberId() ) {
                    return true;
                }
                else
                    return false;
            }
            else
                return false;
        }
        return false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together. userId, likeCount, isLike, thumbImgPath, the sort-update values, createDateL and
     * compareType are not in the parcel and come back at their initial values.
     */
    @Override
    protected void readFromParcel(Parcel parcel) {
        albumSeq = parcel.readLong();
        albumTmpltSeq = parcel.readLong();
        memberSeq = parcel.readLong();
        title = parcel.readString();
        cText = parcel.readString();
        albumOpenType = parcel.readString();
        createDate = parcel.readString();
        sort = parcel.readInt();
        albumFiles = parcel.createTypedArrayList(AlbumFile.CREATOR);
        like = parcel.readParcelable(Like.class.getClassLoader());
    }

    public void setAlbumOpenType(String albumOpenType) {
        this.albumOpenType = albumOpenType;
    }

    public void setAlbumSeq(long albumSeq) {
        this.albumSeq = albumSeq;
    }

    public void setAlbumTmpltSeq(long albumTmpltSeq) {
        this.albumTmpltSeq = albumTmpltSeq;
    }

    public void setCompareType(CompareType compareType) {
        this.compareType = compareType;
    }

    /**
     * Sets the millisecond value and the createDate string together. getCreateDateL then returns
     * dateL directly, and compareTo sees the formatted string.
     */
    public void setCreateDateL(long dateL) {
        this.createDateL = dateL;
        this.createDate = DateUtils.getDateTimeStrKorea(HeyUpApplication.getContext(),dateL);
    }

    /**
     * Ignored when there is no Like object; setLikeBadgeCount behaves the same way.
     */
    public void setLastLikeDate(String lastLikeDate) {
        if ( like != null )
            like.setLastLikeDate(lastLikeDate);
    }

    /**
     * Clearing the flag also removes the Like's prefer record; without that, isLike could still
     * return true from the record. Setting the flag to true leaves the record untouched.
     */
    public void setLike(boolean isLike) {
        this.isLike = isLike;

        if ( !this.isLike ) {
            if ( like != null )
                like.setMyAlbumPrefer(null);
        }
    }

    public void setLikeBadgeCount(int likeBadgeCount) {
        if ( like != null )
            like.setLikeBadgeCount(likeBadgeCount);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMemberSeq(long memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Sets only the millisecond value; the sortUpdateDate string keeps whatever it held.
     */
    public void setSortUpdateDate(long sortUpdateDate) {
        this.sortUpdateDateL = sortUpdateDate;
    }

    public void setThumbImgPath(String thumbImgPath) {
        this.thumbImgPath = thumbImgPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setcText(String cText) {
        this.cText = cText;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(albumSeq);
        parcel.writeLong(albumTmpltSeq);
        parcel.writeLong(memberSeq);
        parcel.writeString(title);
        parcel.writeString(cText);
        parcel.writeString(albumOpenType);
        parcel.writeString(createDate);
        parcel.writeInt(sort);
        parcel.writeTypedList(albumFiles);
        parcel.writeParcelable(like,0);

    }

    /**
     * Rebuilds an Album through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Album[size];
        }
    };
}
