/*
 * Wraps a MemberData as one entry of a room's member list, together with a room id, the viewer's
 * id and a Member or Invite type. RoomData looks entries up by member id through equals and a
 * probe from createTempData. Member lists sort with compareTo, which puts the signed-in profile
 * first and then orders by display nickname. Most getters forward to the wrapped MemberData and
 * return an empty string, -1, false or null when none is set.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.util.HeyUpUtil;

import java.text.Collator;

public class RoomMemberData extends BaseData
{
    /**
     * Under equals, any two Invite entries are equal to each other.
     */
    public enum Type
    {
        Member, Invite
    }

    private long roomId;
    private long userId;
    private MemberData memberData;

    /**
     * These positions are only stored and returned, and they are not written to the parcel.
     */
    private int groupPosition;
    private int childPosition;

    /**
     * Not parceled, so an entry read back from a Parcel is always of type Member.
     */
    public Type mType = Type.Member;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public RoomMemberData createFromParcel(Parcel in)
        {
            return new RoomMemberData(in);
        }

        public RoomMemberData[] newArray(int size)
        {
            return new RoomMemberData[size];
        }
    };

    public RoomMemberData()
    {
        super();
    }

    /**
     * RoomData.createRoomData passes the viewer's id here; the member's own id comes from
     * memberData.
     */
    public RoomMemberData(long userId)
    {
        super();

        this.userId = userId;
    }

    public RoomMemberData(Type aType)
    {
        super();

        mType = aType;
    }

    public RoomMemberData(Parcel in)
    {
        super();

        readFromParcel(in);
    }

    /**
     * The order must match readFromParcel: roomId, userId, then memberData as a Parcelable, which
     * may be null.
     */
    @Override
    public void writeToParcel(Parcel out, int aFlags)
    {
        super.writeToParcel(out, aFlags);

        out.writeLong(roomId);
        out.writeLong(userId);

        out.writeParcelable(memberData, 0);
    }

    @Override
    protected void readFromParcel(Parcel in)
    {
        super.readFromParcel(in);

        roomId = in.readLong();
        userId = in.readLong();

        memberData = in.readParcelable(MemberData.class.getClassLoader());
    }

    /**
     * Uses a MemberData as it is, or converts a Profile through MemberData.createMemberData. For
     * any other object, including null, the result has userId set but no memberData and a roomId
     * of 0.
     */
    public static RoomMemberData createRoomMemberData(Object obj, long userId, long roomId)
    {
        RoomMemberData roomMemberData = new RoomMemberData(userId);

        MemberData memberData = null;

        if (obj instanceof MemberData)
        {
            memberData = (MemberData) obj;
        }
        else if (obj instanceof Profile)
        {
            memberData = MemberData.createMemberData((Profile) obj);
        }

        if (memberData != null)
        {
            roomMemberData.setMemberData(memberData);
            roomMemberData.setRoomId(roomId);
        }

        return roomMemberData;
    }

    public static RoomMemberData createTempData(long memberId)
    {
        return createTempData(memberId, 0);
    }

    /**
     * Builds a probe that holds only a member id, for indexOf lookups that rely on equals; userId
     * stays 0.
     */
    public static RoomMemberData createTempData(long memberId, long roomId)
    {
        MemberData memberData = new MemberData();
        memberData.setMemberId(memberId);

        RoomMemberData roomMemberData = new RoomMemberData();
        roomMemberData.setMemberData(memberData);
        roomMemberData.setRoomId(roomId);

        return roomMemberData;
    }

    /**
     * The signed-in profile always sorts first: -1 if this entry is that member, 1 if the other
     * one is. Otherwise display nicknames are compared by a Collator for the app locale at PRIMARY
     * strength, so only base letters decide and case differences are ignored. Any exception is
     * printed and the result is 0.
     */
    @Override
    public int compareTo(BaseData object)
    {
        try
        {
            if (AppDataManager.getInstance().getProfile().getMemberId() == memberData.getMemberId())
                return -1;

            if (AppDataManager.getInstance().getProfile().getMemberId() == ((RoomMemberData) object).memberData.getMemberId())
                return 1;

            if (object == null || !(object instanceof RoomMemberData))
                return 0;

            Collator localCollator = Collator.getInstance(HeyUpUtil.getInstance().getLocale());
            localCollator.setStrength(Collator.PRIMARY);

            return localCollator.compare(memberData.getDisplayNickname(), ((RoomMemberData) object).memberData.getDisplayNickname());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Two Invite entries are always equal. Otherwise both entries need memberData and the same
     * member id; in that case the type is not compared, and roomId and userId are never compared.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object != null && object instanceof RoomMemberData)
        {
            if (((RoomMemberData) object).mType == Type.Invite && mType == Type.Invite)
                return true;

            if (((RoomMemberData) object).memberData != null && memberData != null)
            {
                if (((RoomMemberData) object).getMemberId() == memberData.getMemberId())
                    return true;
            }
        }

        return false;
    }

    public int getChildPosition()
    {
        return childPosition;
    }

    public int getGroupPosition()
    {
        return groupPosition;
    }

    public String getGubun()
    {
        if (memberData == null)
            return "";

        return memberData.getGubun();
    }

    public MemberData getMemberData()
    {
        return memberData;
    }

    /**
     * Returns -1 when there is no memberData.
     */
    public long getMemberId()
    {
        if (memberData == null)
            return -1;

        return memberData.getMemberId();
    }

    public MyFeelingData getMyFeelData()
    {
        if (memberData == null)
            return null;

        return memberData.getMyFeelData();
    }

    public String getMyFeelMsg()
    {
        if (memberData == null)
            return "";

        return memberData.getMyFeelMsg();
    }

    public String getNickname()
    {
        if (memberData == null)
            return "";

        return memberData.getDisplayNickname();
    }

    public String getProfilePath()
    {
        if (memberData == null)
            return "";

        return memberData.getProfilePath();
    }

    public String getRandomColor()
    {
        if (memberData == null)
            return "";

        return memberData.getRandomColor();
    }

    public long getRoomId()
    {
        return roomId;
    }

    public Type getType()
    {
        return mType;
    }

    public long getUserId()
    {
        return userId;
    }

    public boolean isFriend()
    {
        if (memberData == null)
            return false;

        return memberData.isFriend();
    }

    public boolean isSpam()
    {
        if (memberData == null)
            return false;

        return memberData.isSpam();
    }

    public void setChildPosition(int childPosition)
    {
        this.childPosition = childPosition;
    }

    public void setGroupPosition(int groupPosition)
    {
        this.groupPosition = groupPosition;
    }

    public void setMemberData(MemberData memberData)
    {
        this.memberData = memberData;
    }

    public void setRoomId(long roomId)
    {
        this.roomId = roomId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
