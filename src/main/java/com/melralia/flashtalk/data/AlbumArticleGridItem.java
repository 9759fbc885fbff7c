/*
 * Describes one cell of an asymmetric grid: how many columns and rows it spans, its position, and
 * the image URL to show in it. The grid library reads the spans through AsymmetricItem. The item
 * moves between components as a Parcelable, so writeToParcel and readFromParcel must keep the same
 * field order.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.AsymmetricItem;

public class AlbumArticleGridItem implements AsymmetricItem {

    public static final Parcelable.Creator<AlbumArticleGridItem> CREATOR =
            new Parcelable.Creator<AlbumArticleGridItem>() {
                @Override
                public AlbumArticleGridItem createFromParcel(@NonNull Parcel in) {
                    return new AlbumArticleGridItem(in);
                }

                @Override
                @NonNull
                public AlbumArticleGridItem[] newArray(int size) {
                    return new AlbumArticleGridItem[size];
                }
            };
    private int position;
    private int columnSpan;
    private int rowSpan;

    private String albumImgUrl;

    /**
     * A default item takes one column and one row.
     */
    public AlbumArticleGridItem() {
        this(1, 1);
    }

    public AlbumArticleGridItem(int columnSpan, int rowSpan) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    public AlbumArticleGridItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes: column span, row span, position, then image
     * URL. Swapping the two span reads would turn a 2x1 cell into a 1x2 cell.
     */
    private void readFromParcel(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
        albumImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbumImgUrl(){
        return albumImgUrl;
    }


    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    @Override
    public String toString() {
        // Prints position, then rows by columns, so position 3 spanning 2 rows and 1 column gives
        // "3: 2x1".
        return String.format("%s: %sx%s", position, rowSpan, columnSpan);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
        dest.writeString(albumImgUrl);
    }
}
