/*
 * Read-only Gson model of one message summary: its text, a conversation sequence, image fields and
 * emoticon fields. There are no setters, so values come only from deserialization. A key missing
 * from the JSON leaves null in the String fields and 0 in imageIdx and imageType.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class LastTalk {

    @SerializedName("brand_id")
    private String brandId;

    @SerializedName("conversationseq")
    private String conversationseq;

    @SerializedName("emoticon_name")
    private String emoticonFrameName;

    @SerializedName("emoticon_id")
    private String emoticonId;

    /**
     * Kept as a String, so callers have to parse it before using it as a number.
     */
    @SerializedName("frame_count")
    private String frameCount;

    @SerializedName("imageIdx")
    private long imageIdx;

    @SerializedName("imageType")
    private int imageType;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("msg")
    private String msg;

    public String getBrandId() {
        return this.brandId;
    }

    public String getConversationseq() {
        return this.conversationseq;
    }

    public String getEmoticonFrameName() {
        return this.emoticonFrameName;
    }

    public String getEmoticonId() {
        return this.emoticonId;
    }

    public String getFrameCount() {
        return this.frameCount;
    }

    public long getImageIdx() {
        return this.imageIdx;
    }

    public int getImageType() {
        return this.imageType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getMsg() {
        return this.msg;
    }
}
