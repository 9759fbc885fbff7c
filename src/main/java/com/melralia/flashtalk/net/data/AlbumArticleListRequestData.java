/*
 * Carries both the request's album template sequence and the parsed response in one object. The
 * caller sets albumTmpltSeq before sending. Gson then fills resultData with two separate album
 * lists, albumList0 and albumList1, which are returned as stored.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumArticleListRequestData extends HeyUpBaseRequest {

    public long getAlbumTmpltSeq() {
        return albumTmpltSeq;
    }

    public ResultData getResultData() {
        return resultData;
    }

    public void setAlbumTmpltSeq(long albumTmpltSeq) {
        this.albumTmpltSeq = albumTmpltSeq;
    }

    @SerializedName("albumTmpltSeq")
    private long albumTmpltSeq;

    /**
     * No setter exists, so this is filled only by deserialization.
     */
    @SerializedName("data")
    private ResultData resultData;

    public class ResultData {
        @SerializedName("albumList0")
        private ArrayList<Album> albumList0;
        @SerializedName("albumList1")
        private ArrayList<Album> albumList1;

        public ArrayList<Album> getAlbumList0() {
            return albumList0;
        }

        public ArrayList<Album> getAlbumList1() {
            return albumList1;
        }
    }
}
