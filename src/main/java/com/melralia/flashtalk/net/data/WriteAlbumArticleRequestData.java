/*
 * Holds the "data" block of the album-article write call, whose only field is the Album read with
 * getResultData().getAlbum().
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class WriteAlbumArticleRequestData extends HeyUpBaseMultipartRequest {

    @SerializedName("data")
    private ResultData resultData;

    public WriteAlbumArticleRequestData() {

    }

    public ResultData getResultData() {
        return this.resultData;
    }

    public class ResultData {

        @SerializedName("album")
        private Album album;

        public Album getAlbum() {
            return this.album;
        }
    }
}
