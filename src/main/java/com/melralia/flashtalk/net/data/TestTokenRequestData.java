/*
 * Reads a reply whose "data" object holds a memberInfo entry and exposes it as a Member through
 * getResultData().getMember(). The class declares no request fields of its own.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class TestTokenRequestData extends HeyUpBaseRequest {
    @SerializedName("data")
    private ResultData resultData;

    public class ResultData {
        @SerializedName("memberInfo")
        private Member member;

        public Member getMember() {
            return member;
        }
    }

    public ResultData getResultData() {
        return resultData;
    }
}
