/*
 * Sends an email and a Facebook code and reads back two duplication flags as strings. Unlike most
 * of its sibling requests, it carries no auth, email or memberid at the top level, only method and
 * params.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class CheckEmailRequestData extends HeyUpBaseRequest
{
    public String getMethod() {
        return this.method;
    }

    public Params getParams() {
        return this.params;
    }

    public ResultData getResultData() {
        return this.resultData;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params
    {
        public void setEmail(String email) {
            this.email = email;
        }

        public void setFacebookCode(String facebookCode) {
            this.facebookCode = facebookCode;
        }

        /**
         * Either setter may be left unused. By default Gson skips null fields when writing, so an
         * unset value is simply absent from params.
         */
        @SerializedName("email")
        private String email;

        @SerializedName("facebookcode")
        private String facebookCode;
    }

    public class ResultData
    {
        public String getEmailDuplication() {
            return this.emailDuplication;
        }

        public String getFacebookDuplication() {
            return this.facebookDuplication;
        }

        @SerializedName("emailDuplication")
        private String emailDuplication;

        @SerializedName("facebookDuplication")
        private String facebookDuplication;
    }

    @SerializedName("method")
    private String method;

    @SerializedName("params")
    private Params params;

    @SerializedName("data")
    private ResultData resultData;
}
