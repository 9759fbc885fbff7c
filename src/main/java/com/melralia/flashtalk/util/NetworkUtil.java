/*
 * Maps a network error object of any type to a short user-facing message string and logs both.
 */
package com.melralia.flashtalk.util;

import android.content.Context;

import com.android.volley.fm.TimeoutError;
import com.android.volley.fm.VolleyError;

public class NetworkUtil {
    private final static String logTag = NetworkUtil.class.getSimpleName();

    public static <T> String getErrorMsg(Context context, T error) {

        String errorMsg;
        Logger.d(logTag, "getErrorMsg() " + error);

        // Timeout is tested before the general VolleyError branch, so a timeout gets its own text.
        // A VolleyError with a response yields a message carrying the HTTP status, and one without
        // a response yields a connection-failure message. Any other object, including null, falls
        // to the generic text.
        if (error instanceof TimeoutError) {
            errorMsg = "Timeout error";
        } else if (error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;

            if (volleyError.networkResponse != null) {
                Logger.e(logTag, "onErrorResponse() HTTP status code: " + volleyError.networkResponse.statusCode);
                errorMsg = "Error 발생\nHTTP status " + volleyError.networkResponse.statusCode;
            } else {
                errorMsg = "서버연결에 실패하였습니다.";
            }
        } else {
            errorMsg = "Error 발생";
        }

        Logger.d(logTag, "Error msg: " + errorMsg);
        return errorMsg;
    }
}
