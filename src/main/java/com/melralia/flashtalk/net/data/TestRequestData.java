/*
 * Sends a call whose only argument is a requestdate, and reads a reply listing friends in three
 * groups from listOfFriend, spamlistOfFriend and bestlistOfFriend. The caller sets auth, email,
 * memberid, method and Params before the object is written out. After a reply is parsed,
 * getResultData exposes the three lists.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestRequestData extends HeyUpBaseRequest {

    @SerializedName("auth")
    private String auth;
    @SerializedName("email")
    private String email;
    @SerializedName("memberid")
    private String memberId;
    @SerializedName("method")
    private String method;

    @SerializedName("params")
    private Params params;
    @SerializedName("data")
    private ResultData resultData;

    /**
     * Each list is null when its key is missing from the reply. The bestlistOfFriend key is the
     * one getEmotionFriendList returns.
     */
    public class ResultData {
        @SerializedName("listOfFriend")
        private ArrayList<Friend> friendList;
        @SerializedName("spamlistOfFriend")
        private ArrayList<Friend> spamFriendList;
        @SerializedName("bestlistOfFriend")
        private ArrayList<Friend> emotionFriendList;

        public ArrayList<Friend> getEmotionFriendList() {
            return emotionFriendList;
        }

        public ArrayList<Friend> getFriendList() {
            return friendList;
        }

        public ArrayList<Friend> getSpamFriendList() {
            return spamFriendList;
        }
    }


    /**
     * Has only a setter, so requestdate is read solely when the object is serialized.
     */
    public static class Params {
        @SerializedName("requestdate")
        private String requestDate;

        public void setRequestDate(String requestDate) {
            this.requestDate = requestDate;
        }
    }


    public String getEmail() {
        return email;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMethod() {
        return method;
    }

    public ResultData getResultData() {
        return resultData;
    }

    /**
     * auth can be set but has no getter in this class, unlike email, memberid and method.
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Params params) {
        this.params = params;
    }
}
