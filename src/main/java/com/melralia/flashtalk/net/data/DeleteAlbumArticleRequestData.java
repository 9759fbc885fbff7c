/*
 * Maps the reply's data key to an empty ResultData. getResultData is non-null only when that key
 * was present, and nothing else is read.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class DeleteAlbumArticleRequestData extends HeyUpBaseRequest
{
    public ResultData getResultData()
    {
        return this.resultData;
    }

    public class ResultData
    {

        public ResultData()
        {
        }

    }

    @SerializedName("data")
    private ResultData resultData;
}
