/*
 * Confirms conversation entries in one room and reads back badge counts. Params carries the
 * annotated wire fields: roomid, and a conversationList of Conversation entries, each with a seq
 * and a confirm time. It also carries unannotated fields: a RoomData, a list of TalkData and a
 * first-request flag. The reply's data object gives the confirmed entries under resultconfirm,
 * along with badgeCount and totalBadgeCount.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.TalkData;

import java.util.ArrayList;

public class ConfirmTalkRequestData extends HeyUpBaseRequest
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
     * Both fields are strings, so the caller chooses the time format. The same class is read back
     * from resultconfirm.
     */
    public static class Conversation
    {
        public String getConfirmtime() {
            return this.confirmtime;
        }

        public String getConversationseq() {
            return this.conversationseq;
        }

        public void setConfirmtime(String confirmtime) {
            this.confirmtime = confirmtime;
        }

        public void setConversationseq(String conversationseq) {
            this.conversationseq = conversationseq;
        }

        @SerializedName("confirmtime")
        private String confirmtime;

        @SerializedName("conversationseq")
        private String conversationseq;
    }

    /**
     * conversationList has a setter but no getter, so once set it cannot be read back through this
     * class.
     */
    public static class Params
    {
        public Params()
        {
            // Explicitly false, which matches the Java default. isFirstRequest() returns false
            // until setFirstRequest(true) is called.
            this.isFirstRequest = false;
        }

        public RoomData getRoomData() {
            return this.roomData;
        }

        public String getRoomId() {
            return this.roomId;
        }

        public ArrayList<TalkData> getUnConfirmTalkDataList() {
            return this.unConfirmTalkDataList;
        }

        public boolean isFirstRequest() {
            return this.isFirstRequest;
        }

        public void setConversationList(ArrayList<Conversation> conversationList) {
            this.conversationList = conversationList;
        }

        public void setFirstRequest(boolean isFirstRequest) {
            this.isFirstRequest = isFirstRequest;
        }

        public void setRoomData(RoomData roomData) {
            this.roomData = roomData;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setUnConfirmTalkDataList(ArrayList<TalkData> unConfirmTalkDataList) {
            this.unConfirmTalkDataList = unConfirmTalkDataList;
        }

        @SerializedName("conversationList")
        private ArrayList<Conversation> conversationList;
        private RoomData roomData;

        @SerializedName("roomid")
        private String roomId;

        private ArrayList<TalkData> unConfirmTalkDataList;
        private boolean isFirstRequest;
    }

    public class ResultData
    {
        /**
         * Both counts start at 0 when the object is constructed. As primitive ints they can never
         * be null.
         */
        public ResultData()
        {
            this.badgeCount = 0;
            this.totalBadgeCount = 0;
        }

        public int getBadgeCount() {
            return this.badgeCount;
        }

        public ArrayList<Conversation> getConversationList() {
            return this.conversationList;
        }

        public int getTotalBadgeCount() {
            return this.totalBadgeCount;
        }

        @SerializedName("badgeCount")
        private int badgeCount;

        @SerializedName("resultconfirm")
        private ArrayList<Conversation> conversationList;

        @SerializedName("totalBadgeCount")
        private int totalBadgeCount;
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
