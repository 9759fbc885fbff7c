/*
 * Requests the default emoticon list for a device type and market type. The reply's data object is
 * read back as a list of DefaultEmoticon entries. The request side is filled through setters on
 * the outer class and its static Params. ResultData and DefaultEmoticon expose only getters, so
 * they get their values from JSON. There is no getAuth, so auth can be set but not read back from
 * this object.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DefaultEmoticonListRequestData extends HeyUpBaseRequest
{
    public DefaultEmoticonListRequestData()
    {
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

    public class ResultData
    {
        public ResultData()
        {
        }

        public ArrayList<DefaultEmoticon> getDefaultEmoticonList() {
            return this.defaultEmoticonList;
        }

        @SerializedName("defaultEmoticonList")
        private ArrayList<DefaultEmoticon> defaultEmoticonList;
    }

    /**
     * Unlike Params, this is a non-static inner class. Constructing one by hand therefore needs an
     * enclosing DefaultEmoticonListRequestData instance.
     */
    public class DefaultEmoticon
    {
        public long getBrandId() {
            return this.brandId;
        }

        public String getDownUrl() {
            return this.downUrl;
        }

        public long getEmoticonId() {
            return this.emoticonId;
        }

        public String getGender() {
            return this.gender;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public DefaultEmoticon()
        {
        }

        /**
         * brand_id and emoticonid are primitive longs and can never be null. The URL, gender and
         * title strings stay null when their keys are absent.
         */
        @SerializedName("brand_id")
        private long brandId;

        /**
         * The key is download_url although the field is downUrl; only the annotation string
         * governs the mapping.
         */
        @SerializedName("download_url")
        private String downUrl;

        @SerializedName("emoticonid")
        private long emoticonId;

        @SerializedName("gender")
        private String gender;

        @SerializedName("img_url")
        private String imgUrl;

        @SerializedName("title")
        private String title;
    }

    public static class Params
    {
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setMarketType(String marketType) {
            this.marketType = marketType;
        }

        public Params()
        {
        }

        @SerializedName("devicetype")
        private String deviceType;

        @SerializedName("market_type")
        private String marketType;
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
