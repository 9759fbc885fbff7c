/*
 * Carries one emoticon frame or photo emoticon between the database connector and Parcel-based
 * handoffs. It adds owner, emoticon, paging, favorite and send-time fields to the state inherited
 * from BaseFrameData. The Type value switches thumbnail path and storage-prefix resolution between
 * the Home case and the inherited behavior. writeToParcel writes inherited state first and then
 * these fields, and readFromParcel must consume them in the same order.
 */
package com.melralia.flashtalk.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseFrameData;

public class EmoticonFrameData extends BaseFrameData {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public EmoticonFrameData createFromParcel(Parcel source) {
            return new EmoticonFrameData(source);
        }

        @Override
        public EmoticonFrameData[] newArray(int size) {
            return new EmoticonFrameData[size];
        }
    };
    private long emoticonId;
    private long userId;
    private boolean defaultFlag;
    private int pagerIndex, position;
    private boolean favoriteFlag;
    /**
     * Defaults to EmoticonFrame, so the inherited path logic applies unless a caller selects Home.
     */
    private Type type = Type.EmoticonFrame;
    private long sendTime;

    public static enum Type {
        Home
        , EmoticonFrame
    }

    public EmoticonFrameData() {

    }

    public EmoticonFrameData(long id, long serverId, String name, int frameCount) {
        super(id, serverId, name, frameCount);
    }

    public EmoticonFrameData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmoticonFrameData) {
            if (id > 0 && ((EmoticonFrameData) o).id > 0) {
                return super.equals(o);
            } else if (serverEmoticonId > 0) {
                EmoticonFrameData comp = (EmoticonFrameData) o;
                if (comp.serverEmoticonId > 0 && !TextUtils.isEmpty(frameName) && !TextUtils.isEmpty(comp.frameName)) {
                    if (serverEmoticonId == comp.serverEmoticonId && frameName.equals(comp.frameName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public long getEmoticonId() {
        return emoticonId;
    }

    @Override
    public String getEmoticonThumbnailPath() {
        if (type == Type.Home) {
            // For Home items the thumbnail is the frame file itself, the frame directory plus "/"
            // plus the frame name.
            return getEmoticonFrameDirPath() + "/" + frameName;
        } else {
            return super.getEmoticonThumbnailPath();
        }
    }

    public int getPagerIndex() {
        return pagerIndex;
    }

    @Override
    protected String getPathPrefix() {
        if (type == Type.Home) {
            return AppDataManager.getInstance().getStoragePathPrefix();
        } else {
            return super.getPathPrefix();
        }
    }

    public int getPosition() {
        return position;
    }

    public long getSendTime() {
        return sendTime;
    }

    public Type getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public boolean isFavorite() {
        return favoriteFlag;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        emoticonId = in.readLong();
        userId = in.readLong();
        pagerIndex = in.readInt();
        position = in.readInt();
        defaultFlag = in.readInt() == 1 ? true : false;
        favoriteFlag = in.readInt() == 1 ? true : false;
        int typeOrdinal = in.readInt();
        // The ordinal follows declaration order in Type, so reordering its constants changes what
        // a written value reads back as; -1 restores null.
        type = typeOrdinal >= 0 ? Type.values()[typeOrdinal] : null;
        sendTime = in.readLong();
    }

    public void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setEmoticonId(long emoticonId) {
        this.emoticonId = emoticonId;
    }

    public void setFavorite(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(emoticonId);
        dest.writeLong(userId);
        dest.writeInt(pagerIndex);
        dest.writeInt(position);
        dest.writeInt(defaultFlag ? 1 : 0);
        dest.writeInt(favoriteFlag ? 1 : 0);
        // A null type is written as -1 so readFromParcel can restore it as null instead of
        // indexing Type.values().
        dest.writeInt(type != null ? type.ordinal() : -1);
        dest.writeLong(sendTime);
    }
}
