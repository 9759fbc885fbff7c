/*
 * Gson mapping of the general wallpaper-list call. The caller sets method, email, memberid, auth
 * and a Params with last_id, count, devicetype and market_type, and the server's "data" block is
 * read back as a ResultData holding the wallpapers and an is_continue value. It mirrors the brand
 * variant, except that Params carries device and market type instead of a brand id, and ResultData
 * has no recent_date.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WallpaperListRequestData extends HeyUpBaseRequest {

    @SerializedName("method")
    private String method;

    @SerializedName("email")
    private String email;

    @SerializedName("memberid")
    private String memberId;

    @SerializedName("auth")
    private String auth;

    @SerializedName("params")
    private Params params;

    /**
     * Stays null in a request built in code until a reply is parsed into this type.
     */
    @SerializedName("data")
    private ResultData resultData;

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

    public class ResultData {

        @SerializedName("wallpaper")
        private ArrayList<Wallpaper> wallpaperList;

        /**
         * Handed out raw by getIsContinue, so callers compare the int themselves instead of
         * getting a boolean as the brand list reply gives.
         */
        @SerializedName("is_continue")
        private int isContinue;
        public int getIsContinue() {
            return this.isContinue;
        }

        public ArrayList<Wallpaper> getWallpaperList() {
            return this.wallpaperList;
        }
    }

    /**
     * Of its four fields only lastId can be read back, through getLastValue; the rest exist for
     * serialization.
     */
    public static class Params {
        @SerializedName("last_id")
        private long lastId;

        @SerializedName("count")
        private int count;

        @SerializedName("devicetype")
        private String deviceType;

        @SerializedName("market_type")
        private String marketType;

        public Params() {
        }

        public long getLastValue() {
            return this.lastId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setLastId(long lastId) {
            this.lastId = lastId;
        }

        public void setMarketType(String marketType) {
            this.marketType = marketType;
        }
    }
}
