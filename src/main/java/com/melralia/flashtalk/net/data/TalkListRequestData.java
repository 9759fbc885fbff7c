/*
 * Builds a request that fetches one page of conversations, and holds the reply to it. The caller
 * sets auth, email, memberid and method with the setters and attaches a Params naming the room, a
 * conversationseq, a requestdate and a count; Gson writes these under the keys given in
 * @SerializedName. When a reply is parsed into this class, its "data" object goes into resultData,
 * which has no setter. ResultData holds the page as a list of Conversations, two badge counts and
 * a continuation flag, and the caller reads it through getResultData.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TalkListRequestData extends HeyUpBaseRequest {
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
    /**
     * Stays null on a request built through the setters, because nothing here assigns it, so
     * callers must null-check getResultData before reading a reply.
     */
    @SerializedName("data")
    private ResultData resultData;

    /**
     * One page of the conversation list. getTalkList returns the list as parsed: null when the
     * reply has no "conversations" key, empty when that key holds an empty array.
     */
    public class ResultData {
        @SerializedName("lastUpdateDate")
        private String lastUpdateDate; // 마지막 대화 목록 갱신 시간
        @SerializedName("is_continue")
        private int isContinue; // 다음페이지 연속 여부
        @SerializedName("badgeCount")
        private int badgeCount; // 개별 채팅방 읽지 않은 대화갯수
        @SerializedName("totalBadgeCount")
        private int totalBadgeCount; // 전체 채팅방 읽지 않은 대화갯수
        @SerializedName("conversations")
        private ArrayList<Conversations> talkList;

        public int getBadgeCount() {
            return badgeCount;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public ArrayList<Conversations> getTalkList() {
            return talkList;
        }

        public int getTotalBadgeCount() {
            return totalBadgeCount;
        }

        /**
         * 다음페이지가 이어지는 지의 여부를 알려주는 함수
         *
         * @return 다음페이지가 이어지면 true를 반환
         *          이어지지 않으면 false를 반환
         */
        public boolean isContinue() {
            // Only the exact value 1 means another page follows. 0, 2, -1, or a missing
            // is_continue (which leaves the int at 0) all give false.
            return (isContinue == 1) ? true : false;
        }

    }

    /**
     * One message row of the list. No field has a setter, so instances come only from parsing a
     * reply. frame_count is kept as a String here, while the send-side Params in TalkRequestData
     * declare it as an int, so moving a value between them needs a conversion.
     */
    public static class Conversations {
        @SerializedName("conversationseq")
        private String conversationseq; //매세지 시퀀스
        @SerializedName("sendermemberid")
        private String senderMemberId;
        @SerializedName("msgtype")
        private int msgType; //메시지 유형
        @SerializedName("msg")
        private String msg;
        @SerializedName("create_date")
        private String createDate;
        @SerializedName("confirmtime")
        private String confirmTime;
        /**
         * Kept as the raw confirmyn string with no boolean helper, so callers compare the text
         * themselves.
         */
        @SerializedName("confirmyn")
        private String confirmYN;
        @SerializedName("gubun")
        private String gubun;
        /**
         * An int, so a reply without unconfirmCount reads as 0, not as unknown.
         */
        @SerializedName("unconfirmCount")
        private int unconfirmCount;
        @SerializedName("imageIdx")
        private long imageIdx; // 배경 이미지의 Key값
        @SerializedName("imageUrl")
        private String imageUrl; // 이미지 URL
        @SerializedName("imageType")
        private int imageType; // 이미지 type // 0 : png, 1 : gif
        @SerializedName("emoticon_name")
        private String emoticonFrameName;
        @SerializedName("emoticon_id")
        private String emoticonId;
        @SerializedName("frame_count")
        private String frameCount;
        @SerializedName("brand_id")
        private String brandId;

        public String getBrandId() {
            return brandId;
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        public String getConfirmYN() {
            return confirmYN;
        }

        public String getConversationseq() {
            return conversationseq;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getEmoticonFrameName() {
            return emoticonFrameName;
        }

        public String getEmoticonId() {
            return emoticonId;
        }

        public String getFrameCount() {
            return frameCount;
        }

        public String getGubun() {
            return gubun;
        }

        public long getImageIdx() {
            return imageIdx;
        }

        public int getImageType() {
            return imageType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMsg() {
            return msg;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getSenderMemberId() {
            return senderMemberId;
        }

        public int getUnconfirmCount() {
            return unconfirmCount;
        }
    }

    /**
     * Arguments for the page fetch. count has a setter but no getter, so it is read only when the
     * object is serialized. Because it is a primitive int, leaving it unset sends 0 rather than
     * leaving the key out.
     */
    public static class Params {
        @SerializedName("roomid")
        private String roomId;
        /**
         * Uses the same JSON key as Conversations.conversationseq, so a value read from a received
         * message can be passed back unchanged.
         */
        @SerializedName("conversationseq")
        private String conversationseq;
        @SerializedName("requestdate")
        private String requestDate;
        @SerializedName("count")
        private int count;

        public String getConversationseq() {
            return conversationseq;
        }

        public String getRequestDate() {
            return requestDate;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setConversationseq(String conversationseq) {
            this.conversationseq = conversationseq;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRequestDate(String requestDate) {
            this.requestDate = requestDate;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    public String getAuth() {
        return auth;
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

    public Params getParams() {
        return params;
    }

    public ResultData getResultData() {
        return resultData;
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

    /**
     * Keeps the given reference rather than a copy, so setters called on that Params afterwards
     * still change what this request holds.
     */
    public void setParams(Params params) {
        this.params = params;
    }
}
