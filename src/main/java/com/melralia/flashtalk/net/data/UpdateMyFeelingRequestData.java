/*
 * Updates the user's status through a Params holding a status message, background colors, URL and
 * type, an optional image and emoticon selection, and a hide-emoticon flag. The caller attaches it
 * with setParams next to auth, email, memberid and method. A parsed reply puts its "data" object
 * into resultData, which carries the same settings back plus a statusdate. ResultData turns the
 * isHideEmoticon string into a boolean, while Params takes that flag as whatever string the caller
 * supplies.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

public class UpdateMyFeelingRequestData extends HeyUpBaseRequest {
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
     * Only emoticonId and statusMessage can be read back; every other field is written only
     * through serialization. The primitive fields bgType, imageIdx, imageType and frameCount are
     * always written, so one left unset goes out as 0.
     */
    public static class Params {
        @SerializedName("statusmessage")
        private String statusMessage;
        @SerializedName("bgstartcolor")
        private String bgStartColor;
        @SerializedName("bgendcolor")
        private String bgEndColor;
        @SerializedName("bgurl")
        private String bgUrl;
        @SerializedName("bgtype")
        private int bgType;
        @SerializedName("imageIdx")
        private long imageIdx; // 배경 이미지의 Key값
        @SerializedName("imageUrl")
        private String imageUrl; // 이미지 URL
        @SerializedName("imageType")
        private int imageType; // 이미지 type // 0 : png, 1 : gif
        /**
         * Holds the image content as a String. Nothing here encodes it, so the caller must supply
         * it already in the form the server expects.
         */
        @SerializedName("image_data")
        private String imageData;
        @SerializedName("emoticon_name")
        private String emoticonName;
        @SerializedName("emoticon_id")
        private String emoticonId;
        @SerializedName("frame_count")
        private int frameCount;
        @SerializedName("brand_id")
        private String brandId;
        /**
         * Sent as a raw string. The matching key in ResultData counts only "1" as true, so values
         * such as "Y" or "true" would read back as false.
         */
        @SerializedName("isHideEmoticon")
        private String isHideEmoticon;

        public String getEmoticonId() {
            return emoticonId;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setBgEndColor(String bgEndColor) {
            this.bgEndColor = bgEndColor;
        }

        public void setBgStartColor(String bgStartColor) {
            this.bgStartColor = bgStartColor;
        }

        public void setBgType(int bgType) {
            this.bgType = bgType;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setEmoticonId(String emoticonId) {
            this.emoticonId = emoticonId;
        }

        public void setEmoticonName(String emoticonName) {
            this.emoticonName = emoticonName;
        }

        public void setFrameCount(int frameCount) {
            this.frameCount = frameCount;
        }

        /**
         * Named without the "is" prefix, but it writes the isHideEmoticon field; the value is
         * stored without any check.
         */
        public void setHideEmoticon(String isHideEmoticon) {
            this.isHideEmoticon = isHideEmoticon;
        }

        public void setImageData(String imageData) {
            this.imageData = imageData;
        }

        public void setImageIdx(long imageIdx) {
            this.imageIdx = imageIdx;
        }

        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }
    }

    /**
     * Mirrors Params and adds statusdate. It has no image_data field, so Gson ignores that key if
     * a reply carries it.
     */
    public class ResultData {
        @SerializedName("statusdate")
        private String statusdate;
        @SerializedName("statusmessage")
        private String statusmessage;
        @SerializedName("bgstartcolor")
        private String bgStartColor;
        @SerializedName("bgendcolor")
        private String bgEndColor;
        @SerializedName("bgurl")
        private String bgUrl;
        @SerializedName("bgtype")
        private int bgType;
        @SerializedName("imageIdx")
        private long imageIdx; // 배경 이미지의 Key값
        @SerializedName("imageUrl")
        private String imageUrl; // 이미지 URL
        @SerializedName("imageType")
        private int imageType; // 이미지 type // 0 : png, 1 : gif
        @SerializedName("emoticon_name")
        private String emoticonName;
        @SerializedName("emoticon_id")
        private String emoticonId;
        @SerializedName("frame_count")
        private int frameCount;
        @SerializedName("brand_id")
        private String brandId;
        @SerializedName("isHideEmoticon")
        private String isHideEmoticon;

        public String getBgEndColor() {
            return bgEndColor;
        }

        public String getBgStartColor() {
            return bgStartColor;
        }

        public int getBgType() {
            return bgType;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getEmoticonId() {
            return emoticonId;
        }

        public String getEmoticonName() {
            return emoticonName;
        }

        public int getFrameCount() {
            return frameCount;
        }

        public long getImageIdx() {
            return imageIdx;
        }

        public int getImageType() {
            return imageType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getStatusdate() {
            return statusdate;
        }

        public String getStatusmessage() {
            return statusmessage;
        }

        /**
         * Passes the raw field through Utils.getString and compares the result with "1": "1" gives
         * true, while "0" or "Y" give false.
         */
        public boolean isHideEmoticon() {
            return (Utils.getString(isHideEmoticon).equals("1")) ? true : false;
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

    public Params getParams() {
        return params;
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

    /**
     * Keeps the reference, so later setter calls on that Params still change this request.
     */
    public void setParams(Params params) {
        this.params = params;
    }
}
