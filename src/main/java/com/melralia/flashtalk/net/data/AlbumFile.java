/*
 * Describes one file attached to an album as parsed from JSON. Gson can fill every field, but only
 * fileUri is written to and read from a Parcel. A copy rebuilt from a Parcel therefore keeps just
 * its URI, and the other fields stay zero or null.
 */
package com.melralia.flashtalk.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumFile implements Parcelable {
    @SerializedName("fileSeq")
    private long fileSeq;
    @SerializedName("albumSeq")
    private long albumSeq;
    @SerializedName("filenameOrg")
    private String fileNameOrg;
    @SerializedName("filenameSave")
    private String fileNameSave;
    @SerializedName("fileSize")
    private long fileSize;
    @SerializedName("fileType")
    private String fileType;
    @SerializedName("fileUri")
    private String fileUri;

    public AlbumFile(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileUri() {
        return fileUri;
    }

    /**
     * Must mirror writeToParcel, which writes the URI alone.
     */
    protected void readFromParcel(Parcel parcel) {
        fileUri = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileUri);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new AlbumFile(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
