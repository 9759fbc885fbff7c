/*
 * Holds one album article's sequence number, the sequence of the album template it belongs to, and
 * its like count, as plain fields set and read only through getters and setters.
 */
package com.melralia.flashtalk.data;

public class AlbumArticleData {
    private long albumSeq;
    private long albumTmpltSeq;

    private int likeCount;


    public long getAlbumSeq() {
        return albumSeq;
    }

    public long getAlbumTmpltSeq() {
        return albumTmpltSeq;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setAlbumSeq(long albumSeq) {
        this.albumSeq = albumSeq;
    }

    public void setAlbumTmpltSeq(long albumTmpltSeq) {
        this.albumTmpltSeq = albumTmpltSeq;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
