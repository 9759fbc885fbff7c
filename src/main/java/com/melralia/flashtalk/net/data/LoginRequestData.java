/*
 * Models the login call in both directions. Params holds the credentials, device type,
 * registration key and Facebook fields sent under "params". ResultData maps the reply's data
 * block: the member's profile, settings flags and a token. The outgoing auth, email, memberid and
 * method override the empty setters of HeyUpBaseRequest. That base class's getToken reads
 * AppDataManager, not the token in this reply.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.util.Utils;

public class LoginRequestData extends HeyUpBaseRequest {
    @SerializedName("auth")
    private String auth;

    /**
     * Set only by Gson when a reply is parsed; a freshly built request leaves it null.
     */
    @SerializedName("data")
    private ResultData resultData;

    @SerializedName("email")
    private String email;

    @SerializedName("memberid")
    private String memberId;

    @SerializedName("method")
    private String method;

    @SerializedName("params")
    private Params params;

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

    /**
     * Most flags arrive as raw values and the is... methods below turn them into booleans. They
     * use three encodings: "Y" strings, a "1" string and an integer 1.
     */
    public class ResultData {
        @SerializedName("auth")
        private String auth;

        @SerializedName("cellnumber")
        private String cellnumber;

        @SerializedName("confirmEmail")
        private String confirmEmail;

        @SerializedName("country")
        private String country;

        @SerializedName("email")
        private String email;

        @SerializedName("friendConf")
        private String friendConf;

        @SerializedName("gender")
        private String gender;

        /**
         * Exposed raw through getIdOrPwError; this class does not interpret it.
         */
        @SerializedName("idorpasswderr")
        private String idOrPwError;

        @SerializedName("Is_auto_add_emotion")
        private String isAutoAddEmotion;

        @SerializedName("contactSync")
        private String isContactSync;

        @SerializedName("emotionFrinedListOpenYn")
        private String isEmotionFriendListOpen;

        @SerializedName("isHideEmoticon")
        private String isHideEmoticon;

        /**
         * An int, unlike the other flags, so a missing key yields 0 and isNeedLoginFacebook
         * returns false.
         */
        @SerializedName("needloginfacebook")
        private int isNeedLoginFacebook;

        @SerializedName("login_type")
        private String loginType;

        @SerializedName("memberid")
        private String memberId;

        @SerializedName("my_feel_info")
        private MyFeelingData myFeelingData;

        @SerializedName("nickname")
        private String nickName;

        @SerializedName("profilePath")
        private String profilePath;

        /**
         * Token taken from the reply. The getToken used by requests reads AppDataManager, not this
         * field.
         */
        @SerializedName("token")
        private String token;

        public String getAuth() {
            return this.auth;
        }

        public String getCellnumber() {
            return this.cellnumber;
        }

        public String getConfirmEmail() {
            return this.confirmEmail;
        }

        public String getCountry() {
            return this.country;
        }

        public String getEmail() {
            return this.email;
        }

        public String getFriendConf() {
            return this.friendConf;
        }

        public String getGender() {
            return this.gender;
        }

        public String getIdOrPwError() {
            return this.idOrPwError;
        }

        public String getLoginType() {
            return this.loginType;
        }

        public String getMemberId() {
            return this.memberId;
        }

        public MyFeelingData getMyFeelingData() {
            return this.myFeelingData;
        }

        public String getNickName() {
            return this.nickName;
        }

        public String getProfilePath() {
            return this.profilePath;
        }

        public String getToken() {
            return this.token;
        }

        /**
         * The value from Utils.getString is compared to "Y" ignoring case, so "y" also gives true.
         * The next two flags work the same way.
         */
        public boolean isAutoAddEmotion() {
            return Utils.getString(this.isAutoAddEmotion).equalsIgnoreCase("Y");
        }

        public boolean isContactSync() {
            return Utils.getString(this.isContactSync).equalsIgnoreCase("Y");
        }

        public boolean isEmotionListOpen() {
            return Utils.getString(this.isEmotionFriendListOpen).equalsIgnoreCase("Y");
        }

        /**
         * Matches "1" rather than "Y", unlike the three flags above, so "Y" here does not count as
         * true.
         */
        public boolean isHideEmoticon() {
            return Utils.getString(this.isHideEmoticon).equalsIgnoreCase("1");
        }

        /**
         * True only for exactly 1; 0, 2 or a missing key all give false.
         */
        public boolean isNeedLoginFacebook() {
            return this.isNeedLoginFacebook == 1;
        }
    }

    /**
     * Outgoing login parameters. They are set before sending, and only facebookCode can be read
     * back.
     */
    public static class Params {
        @SerializedName("devicetype")
        private String deviceType;

        @SerializedName("email")
        private String email;

        @SerializedName("facebookcode")
        private String facebookCode;

        @SerializedName("facebooklinked")
        private String facebookLinked;

        @SerializedName("password")
        private String password;

        @SerializedName("registerkey")
        private String registrationId;

        public String getFacebookCode() {
            return this.facebookCode;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFacebookCode(String facebookCode) {
            this.facebookCode = facebookCode;
        }

        public void setFacebookLinked(String facebookLinked) {
            this.facebookLinked = facebookLinked;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }
    }
}
