/*
 * Holds a member id to remove and maps the reply's data key to an empty ResultData.
 * mDeleteMemberId has no annotation, so Gson's default naming uses mDeleteMemberId itself as its
 * key.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class DeleteAlbumTmpltOpenSelectedFriendRequestData extends HeyUpBaseRequest
{
    public long getDeleteMemberId()
    {
        return mDeleteMemberId;
    }


    public ResultData getResultData()
    {
        return resultData;
    }


    public void setDeleteMemberId(long deleteMemberId)
    {
        this.mDeleteMemberId = deleteMemberId;
    }


    public class ResultData
    {

    }

    @SerializedName("data")
    private ResultData resultData;

    private long mDeleteMemberId;
}
