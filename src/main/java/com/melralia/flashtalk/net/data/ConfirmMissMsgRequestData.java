/*
 * Sends a batch of conversation entries grouped by room and reads back a confirmed list. Params
 * wraps a list of ConfirmMissData, each pairing one room id with its own list of Conversation
 * entries. That list is sent under the key targetList. The reply's resultconfirm key is read into
 * a list of the same Conversation type, which holds only a conversationseq string, so one class
 * serves both directions.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfirmMissMsgRequestData extends HeyUpBaseRequest
{
    public String getAuth() {
        return this.auth;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getMethod() {
        return this.method;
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

    public static class Conversation
    {
        public String getConversationseq() {
            return this.conversationseq;
        }

        public void setConversationseq(String conversationseq) {
            this.conversationseq = conversationseq;
        }

        @SerializedName("conversationseq")
        private String conversationseq;
    }

    /**
     * Here roomId is a string, whereas ChangeRoomNotifyRequestData sends roomid as a long. A value
     * moving between the two requests has to be converted.
     */
    public static class ConfirmMissData
    {
        public void setConversationList(ArrayList<Conversation> conversationList) {
            this.conversationList = conversationList;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        @SerializedName("conversationList")
        private ArrayList<Conversation> conversationList;

        @SerializedName("roomid")
        private String roomId;
    }

    public static class Params
    {
        public ArrayList<ConfirmMissData> getConfirmMissDataList() {
            return this.confirmMissDataList;
        }

        public void setConfirmMissDataList(ArrayList<ConfirmMissData> confirmMissDataList) {
            this.confirmMissDataList = confirmMissDataList;
        }

        /**
         * The field name and the key differ: Gson writes this list under targetList.
         */
        @SerializedName("targetList")
        private ArrayList<ConfirmMissData> confirmMissDataList;
    }

    public class ResultData
    {
        public ArrayList<Conversation> getConversationList() {
            return this.conversationList;
        }

        /**
         * Filled from resultconfirm, and null if the reply lacks that key.
         */
        @SerializedName("resultconfirm")
        private ArrayList<Conversation> conversationList;
    }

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
}
