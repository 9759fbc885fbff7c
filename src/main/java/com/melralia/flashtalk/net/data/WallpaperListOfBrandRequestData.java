/*
 * Maps, through Gson field names, the body of a call that lists the wallpapers of one brand and
 * the "data" block that comes back for it. A caller fills method, email, memberid, auth and a
 * Params holding last_id, count and brand_id. The reply's data is read through getResultData as a
 * ResultData with the wallpaper list, recent_date and is_continue.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WallpaperListOfBrandRequestData extends HeyUpBaseRequest {

    @SerializedName("method")
    private String method;

    @SerializedName("email")
    private String email;

    @SerializedName("memberid")
    private String memberId;

    /**
     * Set by callers but never read back, since this class gives it no getter.
     */
    @SerializedName("auth")
    private String auth;

    @SerializedName("params")
    private Params params;

    /**
     * Filled from the "data" key of a parsed reply and has no setter, so a request built in code
     * returns null from getResultData.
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

        @SerializedName("recent_date")
        private String recentDate;

        @SerializedName("is_continue")
        private int isContinue;

        public String getRecentDate() {
            return this.recentDate;
        }

        public ArrayList<Wallpaper> getWallpaperList() {
            return this.wallpaperList;
        }

        /**
         * Turns the numeric flag into a boolean: exactly 1 gives true, while 0, 2 or an absent key
         * (which leaves the int at 0) give false.
         */
        public boolean isContinue() {
            if(this.isContinue == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Built empty with the no-arg constructor and filled by setters. Only lastId can be read back,
     * through getLastValue; count and brandId have no getters.
     */
    public static class Params {
        @SerializedName("last_id")
        private long lastId;

        @SerializedName("count")
        private int count;

        @SerializedName("brand_id")
        private long brandId;

        public Params() {
        }

        public long getLastValue() {
            return this.lastId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLastId(long lastId) {
            this.lastId = lastId;
        }
    }
}
