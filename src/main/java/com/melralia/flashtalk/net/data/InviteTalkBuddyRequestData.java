/*
 * Builds an invite-to-room request. memberid and roomid are longs, and invited_member lists the
 * ids of the invitees. The reply's data block returns a list of Member objects under the same
 * "invited_member" key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InviteTalkBuddyRequestData extends HeyUpBaseRequest {

    @SerializedName("auth")
    private String auth;

    @SerializedName("data")
    private ResultData resultData;

    @SerializedName("invited_member")
    private ArrayList<InvitedMember> invitedMemberList;

    @SerializedName("memberid")
    private long memberId;

    @SerializedName("roomid")
    private long roomId;

    public String getAuth() {
        return this.auth;
    }

    public ResultData getResultData() {
        return this.resultData;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setInvitedMemberList(ArrayList<InvitedMember> invitedMemberList) {
        this.invitedMemberList = invitedMemberList;
    }

    /**
     * Takes a long, so it overloads the base setMemberId(String) rather than overriding it. A
     * String call on this type still reaches the base's empty body.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public static class InvitedMember {
        @SerializedName("memberid")
        long memberId;

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }
    }

    public class ResultData {
        @SerializedName("invited_member")
        private ArrayList<Member> memberList;

        public ArrayList<Member> getMemberList() {
            return this.memberList;
        }
    }
}
