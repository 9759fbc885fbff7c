/*
 * Holds a response listing the prefer records of an album, together with a flag saying whether the
 * album itself has been deleted.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AlbumArticlePreferListRequestData extends HeyUpBaseRequest {
    public ResultData getResultData() {
        return resultData;
    }

    @SerializedName("data")
    private ResultData    resultData;

    public class ResultData {
        @SerializedName("albumDeleteYn")
        private String albumDeleteYn;

        public ArrayList<AlbumPrefer> getAlbumPreferList() {
            return albumPreferList;
        }

        @SerializedName("albumPreferList")
        private ArrayList<AlbumPrefer>    albumPreferList;

        /**
         * Only the exact value "Y" counts as deleted; any other string reads as not deleted.
         */
        public boolean isDeleteAlbum() {
            return Utils.getString(albumDeleteYn).equals("Y");
        }
    }
}
