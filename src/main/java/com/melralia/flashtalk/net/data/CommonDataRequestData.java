/*
 * Fetches a bundle of app-wide data in one call. The request sends auth, email, memberid and
 * method, plus a params object holding language and market type. The reply's data object is
 * unpacked into ResultData, which gathers a promotion list, a recent-like record, a version popup
 * record and several recent-date strings. Promotion, RecentLikeInfo and VersionInfo expose only
 * getters, so within this class they get their values only from JSON. Every date is kept as a raw
 * string, and parsing is left to code outside this class.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommonDataRequestData extends HeyUpBaseRequest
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

    /**
     * Both keys use snake_case (lang_type, market_type). The annotation strings, not the field
     * names, decide which keys are written.
     */
    public static class Params
    {
        public void setLangType(String langType) {
            this.langType = langType;
        }

        public void setMarketType(String mMarketType) {
            this.marketType = mMarketType;
        }

        @SerializedName("lang_type")
        private String langType;

        @SerializedName("market_type")
        private String marketType;
    }

    /**
     * One entry of the promotion list. Every field is a string, including the start and end dates
     * and the is_force flag, so any comparison or date check needs a conversion first.
     */
    public static class Promotion
    {
        public String getEndDate() {
            return this.endDate;
        }

        public String getId() {
            return this.id;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        public String getIsForce() {
            return this.isForce;
        }

        public String getLinkType() {
            return this.linkType;
        }

        public String getLinkValue() {
            return this.linkValue;
        }

        public String getStartDate() {
            return this.startDate;
        }

        public String getType() {
            return this.type;
        }

        @SerializedName("end_date")
        private String endDate;

        @SerializedName("id")
        private String id;

        @SerializedName("img_url")
        private String imgUrl;

        @SerializedName("is_force")
        private String isForce;

        @SerializedName("link_type")
        private String linkType;

        @SerializedName("link_value")
        private String linkValue;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("type")
        private String type;
    }

    /**
     * Here albumTmpltSeq is camelCase while recent_like_date is snake_case. Both styles coexist in
     * one object, so copy each key exactly when adding fields.
     */
    public static class RecentLikeInfo
    {
        public long getAlbumTmpltSeq() {
            return this.albumTmpltSeq;
        }

        public String getRecentLikeDate() {
            return this.recentLikeDate;
        }

        @SerializedName("albumTmpltSeq")
        private long albumTmpltSeq;

        @SerializedName("recent_like_date")
        private String recentLikeDate;
    }

    /**
     * Each getter returns null when its key is missing from the reply. getPromotionList hands back
     * the stored list itself, not a copy.
     */
    public class ResultData
    {
        public ResultData()
        {
        }

        public ArrayList<Promotion> getPromotionList() {
            return this.promotionList;
        }

        public String getRecentContentsDate() {
            return this.recentContentsDate;
        }

        public String getRecentFollowDate() {
            return this.recentFollowDate;
        }

        public RecentLikeInfo getRecentLikeInfo() {
            return this.recentLikeInfo;
        }

        public String getRecentNoticeDate() {
            return this.recentNoticeDate;
        }

        public String getRecentRegisteredDate() {
            return this.recentRegisteredDate;
        }

        public String getRecentVersionDate() {
            return this.recentVersionDate;
        }

        public VersionInfo getVersionInfo() {
            return this.versionInfo;
        }

        /**
         * The JSON key is spelled promitionList. Gson matches only the annotated spelling, so
         * changing this string stops the list from being filled.
         */
        @SerializedName("promitionList")
        private ArrayList<Promotion> promotionList;

        @SerializedName("recent_contents_date")
        private String recentContentsDate;

        @SerializedName("recent_follow_date")
        private String recentFollowDate;

        @SerializedName("recent_like_info")
        private RecentLikeInfo recentLikeInfo;

        @SerializedName("recent_notice_date")
        private String recentNoticeDate;

        @SerializedName("recent_registered_date")
        private String recentRegisteredDate;

        @SerializedName("recent_version_date")
        private String recentVersionDate;

        /**
         * This field is read from the versionPopupInfo key. getVersionInfo returns null if the
         * reply lacks that key.
         */
        @SerializedName("versionPopupInfo")
        private VersionInfo versionInfo;
    }

    /**
     * Holds the version popup details. forceYn and latest_version arrive as strings, so any yes/no
     * check or version comparison is left to code outside this class.
     */
    public static class VersionInfo
    {
        public String getDate() {
            return this.date;
        }

        public String getDescription() {
            return this.description;
        }

        public String getForceYn() {
            return this.forceYn;
        }

        public String getLatestVersion() {
            return this.latestVersion;
        }

        public String getLinkType() {
            return this.linkType;
        }

        public String getLinkValue() {
            return this.linkValue;
        }

        public String getMarketType() {
            return this.marketType;
        }

        public String getPopupImg() {
            return this.popupImg;
        }

        public String getVersionId() {
            return this.versionId;
        }

        @SerializedName("date")
        private String date;

        @SerializedName("description")
        private String description;

        @SerializedName("forceYn")
        private String forceYn;

        @SerializedName("latest_version")
        private String latestVersion;

        @SerializedName("link_type")
        private String linkType;

        @SerializedName("link_value")
        private String linkValue;

        @SerializedName("market_type")
        private String marketType;

        @SerializedName("popup_img")
        private String popupImg;

        @SerializedName("versionId")
        private String versionId;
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
