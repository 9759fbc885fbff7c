/*
 * Parses the album home info response under the data key. It carries the AlbumHome itself,
 * follower and following counts, a follower badge count, the owner's nickname, and a flag for
 * whether the emotion friend list is open. Gson sets every value; the client sets none.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

public class AlbumHomeInfoRequestData extends HeyUpBaseRequest {

    public ResultData getResultData() {
        return resultData;
    }

    @SerializedName("data")
    private ResultData          resultData;

    public class ResultData {

        @SerializedName("albumHome")
        private AlbumHome               albumHome;

        public AlbumHome getAlbumHome() {
            return albumHome;
        }

        public int getFollowerBadgeCount() {
            return followerBadgeCount;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * True only for the exact value "Y". The JSON key is spelled emotionFrinedListOpenYn, and
         * the annotation must keep that exact spelling for Gson to fill the field.
         */
        public boolean isEmotionFriendListOpen() {

            if ( Utils.getString(emotionFrinedListOpenYn).equals("Y")) {
                return true;
            }
            else {
                return false;
            }
        }

        @SerializedName("followerBadgeCount")
        private int             followerBadgeCount;

        @SerializedName("followerCount")
        private int followerCount;

        @SerializedName("followingCount")
        private int followingCount;

        @SerializedName("nickname")
        private String          nickname;

        @SerializedName("emotionFrinedListOpenYn")
        private String          emotionFrinedListOpenYn;
    }


}
