/*
 * Looks up one wallpaper by id. The caller sets a Params with wallp_id plus auth, email, memberid
 * and method. The parsed reply fills resultData with the purchase state, period, flags, price,
 * image URLs and a nested Brand. ResultData gives is_buy both raw through getIsBuy and as a
 * boolean through isBuy.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class WallpaperInfoRequestData extends HeyUpBaseRequest {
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
     * Its keys differ from Wallpaper's for similar values, such as defaultyn against is_default,
     * and a nested brand object against a numeric brand_id, so the two classes cannot parse each
     * other's JSON.
     */
    public class ResultData {
        @SerializedName("is_buy")
        private int isBuy;
        @SerializedName("wallpid")
        private long wallPid;
        @SerializedName("period")
        private String period;
        @SerializedName("topmost")
        private String topmost;
        @SerializedName("newyn")
        private String newyn;
        @SerializedName("price")
        private String price;
        @SerializedName("thumb_url")
        private String thumbUrl;
        @SerializedName("myfeel_url")
        private String myFeelUrl;
        @SerializedName("brand")
        private Brand brand;
        @SerializedName("defaultyn")
        private String defaultYN;

        public Brand getBrand() {
            return brand;
        }

        public String getDefaultYN() {
            return defaultYN;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public String getMyFeelUrl() {
            return myFeelUrl;
        }

        public String getNewyn() {
            return newyn;
        }

        public String getPeriod() {
            return period;
        }

        public String getPrice() {
            return price;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getTopmost() {
            return topmost;
        }

        public long getWallPid() {
            return wallPid;
        }

        /**
         * True only for exactly 1, the same rule as Wallpaper.isBuy; 0, a missing key or any other
         * number gives false.
         */
        public boolean isBuy() {
            return (isBuy == 1) ? true : false;
        }
    }


    /**
     * The request key is wallp_id, while the reply uses wallpid. As a primitive long it is always
     * written, so an unset id sends 0.
     */
    public static class Params {
        @SerializedName("wallp_id")
        private long wallpaperId;

        public void setWallpaperId(long wallpaperId) {
            this.wallpaperId = wallpaperId;
        }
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
