/*
 * Holds one payment-cancel call in the shape Gson maps to and from JSON. The caller fills auth,
 * email, memberid, method and a nested params object through setters. The reply's data object
 * comes back as ResultData. Only the @SerializedName strings decide the keys on the wire, so
 * fields can be renamed but those strings cannot. Params is a static nested class, so it can be
 * built on its own before it is passed to setParams.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class CancelPaymentRequestData extends HeyUpBaseRequest
{
    public String getEmail()
    {
        return email;
    }

    public String getMemberId()
    {
        return memberId;
    }

    public String getMethod()
    {
        return method;
    }

    public ResultData getResultData()
    {
        return this.resultData;
    }

    public void setAuth(String auth)
    {
        this.auth = auth;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setMemberId(String memberId)
    {
        this.memberId = memberId;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public void setParams(Params params)
    {
        this.params = params;
    }

    /**
     * Has no setter, so its one field is filled only when Gson reads a data key. If a reply lacks
     * that key, getResultData returns null.
     */
    public class ResultData
    {
        public ResultData()
        {
        }

        public String getAlreadyCancel()
        {
            return alreadyCancel;
        }

        @SerializedName("alreadyCancel")
        private String alreadyCancel;
    }

    public static class Params
    {
        public void setMemberId(String memberId)
        {
            this.memberId = memberId;
        }

        public void setMyItemId(String myItemId)
        {
            this.myItemId = myItemId;
        }

        public void setPaymentId(String paymentId)
        {
            this.paymentId = paymentId;
        }

        public void setPoint(String point)
        {
            this.point = point;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        /**
         * This is a second member id, nested inside params. It is set apart from the top-level
         * memberid field, so each must be filled on its own.
         */
        @SerializedName("memberid")
        private String memberId;

        @SerializedName("myitemid")
        private String myItemId;

        @SerializedName("paymentid")
        private String paymentId;

        /**
         * The point value is typed as a string, so any number must be turned into text before
         * setPoint.
         */
        @SerializedName("point")
        private String point;

        @SerializedName("type")
        private String type;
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
