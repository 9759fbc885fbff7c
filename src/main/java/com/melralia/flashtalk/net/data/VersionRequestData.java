/*
 * Checks the app version by sending a Params with a market_type alongside auth, email, memberid
 * and method. The parsed reply's "data" object gives the latest version, the OS, a date, a
 * description, and a link given as a type and value pair. All reply fields stay strings, so
 * comparing latest_version with the installed version is left to the caller.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class VersionRequestData extends HeyUpBaseRequest {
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
     * link_type and link_value are returned as raw strings; nothing here interprets what kind of
     * link the type names.
     */
    public class ResultData {
        @SerializedName("latest_version")
        private String latest_version;
        @SerializedName("os")
        private String os;
        @SerializedName("date")
        private String date;
        @SerializedName("description")
        private String description;
        @SerializedName("link_type")
        private String link_type;
        @SerializedName("link_value")
        private String link_value;

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getLatest_version() {
            return latest_version;
        }

        public String getLink_type() {
            return link_type;
        }

        public String getLink_value() {
            return link_value;
        }

        public String getOs() {
            return os;
        }
    }


    /**
     * market_type is the only argument. It has only a setter and is read solely through
     * serialization, so a Params left unset carries a null market type.
     */
    public static class Params {
        @SerializedName("market_type")
        private String marketType;

        public void setMarketType(String marketType) {
            this.marketType = marketType;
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

    public void setParams(Params params) {
        this.params = params;
    }
}
