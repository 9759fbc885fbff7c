/*
 * Models a contact-sync call as one Gson object. The caller fills auth, email, memberid, method
 * and params, where params holds numberFriends entries of a cell number plus a contact nickname.
 * The same type then receives the reply's data block, which holds an add-or-update flag and the
 * ids of the members that were added. The request token comes from HeyUpBaseRequest, which reads
 * it from AppDataManager on each call.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FriendSyncRequestData extends HeyUpBaseRequest {

    /**
     * setAuth overrides the empty base setter so that the value reaches the "auth" key; there is
     * no getter for it here.
     */
    @SerializedName("auth")
    private String auth;

    /**
     * Filled only when a reply is parsed, since there is no setter; on a request built in code it
     * stays null.
     */
    @SerializedName("data")
    private ResultData resultData;

    @SerializedName("email")
    private String email;

    @SerializedName("memberid")
    private String memberId;

    @SerializedName("method")
    private String method;

    @SerializedName("params")
    private Params params;

    public String getEmail() {
        return this.email;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getMethod() {
        return this.method;
    }

    public Params getParams() {
        return this.params;
    }

    public ResultData getResultData() {
        return this.resultData;
    }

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

    /**
     * One entry of addedMemberIds. The id is a long here, while the outer request carries memberid
     * as a String.
     */
    public static class MemberId {
        @SerializedName("memberid")
        private long memberId;

        public long getMemberId() {
            return this.memberId;
        }
    }

    /**
     * A non-static inner class read from the reply's data object. getAddedMemberIds returns the
     * held list itself, not a copy, so any change to that list is seen by every holder of this
     * object.
     */
    public class ResultData {
        @SerializedName("addOrUpdateYn")
        private String addOrUpdateYN;

        @SerializedName("addedMemberIds")
        private ArrayList<MemberId> addedMemberIds;

        /**
         * Returned as the raw string from the reply; no boolean conversion happens here.
         */
        public String getAddOrUpdateYN() {
            return this.addOrUpdateYN;
        }

        public ArrayList<MemberId> getAddedMemberIds() {
            return this.addedMemberIds;
        }
    }

    public static class NumberFriend {
        @SerializedName("cellnumber")
        private String cellnumber;

        @SerializedName("contact_nickname")
        private String contactNickname;

        public void setCellnumber(String cellnumber) {
            this.cellnumber = cellnumber;
        }

        public void setContactNickname(String contactNickname) {
            this.contactNickname = contactNickname;
        }
    }

    public static class Params {
        private boolean isFirstSync = false;

        @SerializedName("numberFriends")
        private ArrayList<NumberFriend> numberFriendList;

        public boolean isFirstSync() {
            return this.isFirstSync;
        }

        public void setFirstSync(boolean isFirstSync) {
            this.isFirstSync = isFirstSync;
        }

        public void setNumberFriendList(ArrayList<NumberFriend> numberFriendList) {
            this.numberFriendList = numberFriendList;
        }
    }
}
