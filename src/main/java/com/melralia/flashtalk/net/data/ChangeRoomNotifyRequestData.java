/*
 * Builds the request that switches notification for a single room, and it has no reply payload
 * field. Auth, email, memberid and method go at the top level, and params holds the room id and
 * the notify value. Every top-level field has both a getter and a setter.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class ChangeRoomNotifyRequestData extends HeyUpBaseRequest
{
    public ChangeRoomNotifyRequestData()
    {
    }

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

    public static class Params
    {
        public Params()
        {
        }

        /**
         * Returns the notify field despite the different method name. No check is made on the
         * string that was set.
         */
        public String getNotifyYN() {
            return this.notify;
        }


        public void setNotify(String notify) {
            this.notify = notify;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        @SerializedName("notify")
        private String notify;

        /**
         * This is a primitive long, so an unset room id is written as 0 rather than left out.
         */
        @SerializedName("roomid")
        private long roomId;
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
}
