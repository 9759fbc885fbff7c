/*
 * Wraps an album-detail response. Gson fills the data block, whose only content is one Album
 * reached through getResultData().getAlbum().
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class AlbumArticleDetailData extends HeyUpBaseRequest {

    public ResultData getResultData() {
        return resultData;
    }

    @SerializedName("data")
    private ResultData      resultData;

    public class ResultData {

        @SerializedName("album")
        private Album album;

        public Album getAlbum() {
            return album;
        }
    }
}
