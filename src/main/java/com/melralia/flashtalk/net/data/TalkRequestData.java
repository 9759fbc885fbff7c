/*
 * Describes a send-message call and its reply. The caller fills Params with a room id, a group
 * flag, the text or image and emoticon details and Receiver entries, then attaches it with
 * setParams next to auth, email, memberid and method. A parsed reply puts its "data" object into
 * resultData, which gives back the stored message's conversationseq, sender, send time and room
 * id. Receiver equality compares non-empty member ids, so it decides how receiverList answers
 * contains or remove.
 */
package com.melralia.flashtalk.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TalkRequestData extends HeyUpBaseRequest {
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
     * Wraps one recipient id so it serializes as an object with a memberid key inside the receiver
     * array.
     */
    public static class Receiver {
        @SerializedName("memberid")
        private String memberId;

        public Receiver(String memberId) {
            this.memberId = memberId;
        }

        /**
         * Two receivers are equal only when both ids are non-empty and identical. Receiver("a")
         * equals Receiver("a"), but a receiver with a null or empty id equals nothing, itself
         * included.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Receiver)) {
                return false;
            }

            // Checked before the final comparison, so a null id on this side returns false instead
            // of throwing from memberId.equals.
            if (TextUtils.isEmpty(memberId)) {
                return false;
            }

            Receiver other = (Receiver) obj;
            // The other side's id must be non-empty as well, so two empty-string ids never match.
            if (TextUtils.isEmpty(other.memberId)) {
                return false;
            }

            return memberId.equals(other.memberId);
        }
    }

    public static class Params {
        @SerializedName("roomid")
        private String roomId;
        @SerializedName("isgroup")
        private String isGroup;
        @SerializedName("msg")
        private String msg;
        /**
         * Starts null. addReceiver creates it on first use, while setReceiverList replaces it
         * outright, with null too.
         */
        @SerializedName("receiver")
        private ArrayList<Receiver> receiverList;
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
        private int frameCount;
        @SerializedName("brand_id")
        private String brandId;

        /**
         * Creates the list lazily, so a Params with no receivers holds null rather than an empty
         * list. Duplicates are not checked, so adding the same id twice lists it twice.
         */
        public void addReceiver(Receiver receiver) {
            if (receiverList == null) {
                receiverList = new ArrayList<Receiver>();
            }
            receiverList.add(receiver);
        }

        public String getBrandId() {
            return brandId;
        }

        public String getEmoticonFrameName() {
            return emoticonFrameName;
        }

        public String getEmoticonId() {
            return emoticonId;
        }

        public int getFrameCount() {
            return frameCount;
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

        public String getIsGroup() {
            return isGroup;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Returns the live list, so adding to it changes this Params. It is null until a receiver
         * is added or a list is set.
         */
        public ArrayList<Receiver> getReceiverList() {
            return receiverList;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setEmoticonFrameName(String emoticonFrameName) {
            this.emoticonFrameName = emoticonFrameName;
        }

        public void setEmoticonId(String emoticonId) {
            this.emoticonId = emoticonId;
        }

        public void setFrameCount(int frameCount) {
            this.frameCount = frameCount;
        }

        public void setImageIdx(long imageIdx) {
            this.imageIdx = imageIdx;
        }

        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsGroup(String isGroup) {
            this.isGroup = isGroup;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setReceiverList(ArrayList<Receiver> receiverList) {
            this.receiverList = receiverList;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * Filled only from a reply. Every field is a String, sendtime and conversationseq included, so
     * callers parse them themselves.
     */
    public class ResultData {
        @SerializedName("conversationseq")
        private String conversationSeq;
        @SerializedName("sendmember")
        private String sendmember;
        @SerializedName("sendtime")
        private String sendtime;
        @SerializedName("roomid")
        private String roomId;

        public String getConversationSeq() {
            return conversationSeq;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getSendmember() {
            return sendmember;
        }

        public String getSendtime() {
            return sendtime;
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
     * Keeps the reference, so receivers added to the Params after this call are still part of the
     * request.
     */
    public void setParams(Params params) {
        this.params = params;
    }
}
