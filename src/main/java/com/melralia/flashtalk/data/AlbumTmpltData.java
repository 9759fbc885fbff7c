/*
 * Carries an album template's title, cText, type and open setting, together with the owning
 * member's sequence, and passes them between components as a Parcelable. A sequence of -1 marks a
 * template that has not yet been given one. Equality treats two templates as the same by sequence
 * only once both have a positive value. The parcel methods write and read the six fields in the
 * same order.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

//앨범제목, 앨범설명 ..
public class AlbumTmpltData implements Parcelable {
    /**
     * Starts at -1 so a freshly built template counts as having no sequence.
     */
    private long albumTmpleteSeq = -1;
    private long memberSeq; //회원정보번호
    private String title;
    private String cText;
    private String albumType;
    private String albumOpenType;



    public AlbumTmpltData() {
    }

    public AlbumTmpltData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Both sequences must be positive: 5 and 5 are equal. Two templates still at -1 fall
        // through to identity comparison and match only if they are the same object.
        if(o instanceof AlbumTmpltData && albumTmpleteSeq > 0 && ((AlbumTmpltData)o).getAlbumTmpleteSeq() > 0)
            if(albumTmpleteSeq == ((AlbumTmpltData)o).getAlbumTmpleteSeq())
                return true;

        return super.equals(o);
    }


    public String getAlbumOpenType() {
        return albumOpenType;
    }

    public long getAlbumTmpleteSeq() {
        return albumTmpleteSeq;
    }

    public String getAlbumType() {
        return albumType;
    }

    public long getMemberSeq() {
        return memberSeq;
    }

    public String getTitle() {
        return title;
    }
    public String getcText() {
        return cText;
    }


    /**
     * Must mirror writeToParcel: two longs (sequence, member) and then four strings (title, cText,
     * type, open type).
     */
    protected void readFromParcel(Parcel in) {
        albumTmpleteSeq = in.readLong();
        memberSeq = in.readLong();
        title = in.readString();
        cText = in.readString();

        albumType = in.readString();
        albumOpenType = in.readString();
    }


    public void setAlbumOpenType(String albumOpenType) {
        this.albumOpenType = albumOpenType;
    }

    public void setAlbumTmpleteSeq(long albumTmpleteSeq) {
        this.albumTmpleteSeq = albumTmpleteSeq;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public void setMemberSeq(long memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setcText(String cText) {
        this.cText = cText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumTmpleteSeq);
        dest.writeLong(memberSeq);
        dest.writeString(title);
        dest.writeString(cText);

        dest.writeString(albumType);
        dest.writeString(albumOpenType);

    }

    public static final Creator CREATOR = new Creator() {
        public AlbumTmpltData createFromParcel(Parcel in) {
            return new AlbumTmpltData(in);
        }

        public AlbumTmpltData[] newArray(int size) {
            return new AlbumTmpltData[size];
        }
    };


}
