/*
 * Carries a purchase-cancel exchange with no @SerializedName annotations, so under Gson's default
 * naming each JSON key is the field name itself. The caller sets the order id, cancel code and
 * cancel time, and responseCode and error are read back through getters.
 */
package com.melralia.flashtalk.net.data;

public class CancelPurchaseRequestDataForOneStore extends HeyUpBaseRequest
{
    public String getDeveloperOrderId()
    {
        return this.developerOrderId;
    }

    public Error getError()
    {
        return this.error;
    }

    public int getResponseCode()
    {
        return this.responseCode;
    }

    public void setCancelCd(String cancelCd)
    {
        this.cancelCd = cancelCd;
    }

    public void setCancelTime(long cancelTime)
    {
        this.cancelTime = cancelTime;
    }

    public void setDeveloperOrderId(String developerOrderId)
    {
        this.developerOrderId = developerOrderId;
    }

    public static class Error
    {
        public int getCode()
        {
            return this.code;
        }

        public String getMessage()
        {
            return this.message;
        }

        private int code;
        private String message;

    }

    private String developerOrderId;

    private String cancelCd;
    private long cancelTime;
    private Error error;
    /**
     * This is a primitive int, so it can never be null: it is 0 unless a value is read into it.
     */
    private int responseCode;
}
