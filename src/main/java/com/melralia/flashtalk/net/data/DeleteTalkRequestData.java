/*
 * Sends a delete call for one conversation entry, identified by its conversationseq string. Auth,
 * email, memberid and method go at the top level, and params carries only conversationseq. The
 * reply's data object yields a memberid.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class DeleteTalkRequestData extends HeyUpBaseRequest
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

    public static class Params
    {
        /**
         * The sequence is a string, like the conversationseq strings in the confirm requests, so a
         * value from their replies can be passed straight in.
         */
        public void setConversationSeq(String conversationSeq) {
            this.conversationSeq = conversationSeq;
        }

        @SerializedName("conversationseq")
        private String conversationSeq;
    }

    /**
     * Stays null until Gson reads a data object. Its memberid is distinct from the outer memberId.
     */
    public class ResultData
    {
        public ResultData()
        {
        }

        public String getMemberid() {
            return this.memberid;
        }

        @SerializedName("memberid")
        private String memberid;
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
