/*
 * Models one chat room: server and local ids, display flags, member lists and a snapshot of the
 * latest talk used to show and order the room. createRoomData builds a room from a ServerRoomData
 * response, and setLastTalkInfo later moves the last-talk snapshot forward only when a newer talk
 * arrives. Instances pass between Android components as Parcelables, and writeToParcel and
 * readFromParcel must keep one shared field order. compareTo puts the room with the newest talk
 * first, and equals matches rooms by server id when both have one, otherwise by local id.
 */
package com.melralia.flashtalk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melralia.flashtalk.net.data.LastTalk;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.ServerRoomData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class RoomData extends BaseData
{
    private static final String logTag = RoomData.class.getSimpleName();

    /**
     * Server-side room id; 0 means it is not known yet, which makes equals fall back to the local
     * id.
     */
    private long serverRoomId;
    private long creatorId;
    private String name;
    private boolean notify = true;
    private boolean floating = true;
    private boolean sendError = false;
    private boolean group = false;
    private boolean favorite = false;

    private String imagePath;
    private String randomColor;
    private int badgeCount;
    /**
     * createRoomData fills this together with memberDataList, and each entry wraps the same
     * MemberData object found at the same position there.
     */
    private ArrayList<RoomMemberData> roomMemberList;

    /**
     * These three paging values and sendError are not written to the parcel, so a copy read back
     * from a Parcel gets their declared defaults.
     */
    private long lastAfterConversationListTime;
    private long lastBeforeConversationSeq;
    private boolean hasMoreBeforeConversation = false;
    private int lastTalkImageType;
    private long lastTalkImageIdx;
    private String lastTalkImageUrl;
    /**
     * Server sequence of the last talk; setLastTalkInfo accepts only a talk with a strictly larger
     * id.
     */
    private long lastTalkServerId;
    private String lastTalkMsg;
    private long lastTalkBrandId;
    private long lastTalkEmoticonId;
    private String lastTalkEmoticonName;
    private int lastTalkFrameCount;
    /**
     * Milliseconds; compareTo sorts rooms on this value.
     */
    private long lastTalkTime;

    /**
     * createRoomData stores the viewer's id here and uses it to drop the viewer's own entry from
     * the member lists.
     */
    private long userId;                                // talk with me 인지 아닌지를 판단하려고 사용함.
    private ArrayList<MemberData> memberDataList;
    private long senderId;
    private boolean spamAndOTORoom = false;  // 스팸방 혹은 1:1

    /**
     * Android rebuilds a RoomData read from a Parcel through this creator, which delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public RoomData createFromParcel(Parcel in)
        {
            return new RoomData(in);
        }

        public RoomData[] newArray(int size)
        {
            return new RoomData[size];
        }
    };

    public RoomData()
    {
        super();
    }

    /**
     * Sets only the local id; every other field keeps its declared default, so notify and floating
     * are true.
     */
    public RoomData(long roomId)
    {
        this.id = roomId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public RoomData(Parcel in)
    {
        super();

        readFromParcel(in);
    }

    /**
     * Copies every field of data. Both lists are copied with ArrayList.clone, so the copy gets its
     * own list object but shares the element objects. A null or empty source list leaves the
     * copy's list null.
     */
    public RoomData(RoomData data)
    {
        super();

        this.id = data.getId();
        this.serverRoomId = data.getServerRoomId();
        this.name = data.getName();
        this.notify = data.isNotify();
        this.floating = data.isFloating();
        this.sendError = data.isSendError();
        this.group = data.isGroup();
        this.favorite = data.isFavorite();

        this.imagePath = data.getImagePath();
        this.randomColor = data.getRandomColor();
        this.lastAfterConversationListTime = data.getLastAfterConversationListTime();
        this.lastBeforeConversationSeq = data.getLastBeforeConversationSeq();
        this.hasMoreBeforeConversation = data.isHasMoreBeforeConversation();

        this.lastTalkImageType = data.getLastTalkImageType();
        this.lastTalkImageIdx = data.getLastTalkImageIdx();
        this.lastTalkImageUrl = data.getLastTalkImageUrl();
        this.lastTalkServerId = data.getLastTalkServerId();
        this.lastTalkMsg = data.getLastTalkMsg();
        this.lastTalkBrandId = data.getLastTalkBrandId();
        this.lastTalkEmoticonId = data.getLastTalkEmoticonId();
        this.lastTalkEmoticonName = data.getLastTalkEmoticonName();
        this.lastTalkFrameCount = data.getLastTalkFrameCount();
        this.lastTalkTime = data.getLastTalkTime();

        this.userId = data.getUserId();
        this.creatorId = data.getCreatorId();
        this.badgeCount = data.getBadgeCount();

        if (!Utils.isEmpty(data.getRoomMemberList()))
            this.roomMemberList = (ArrayList) data.getRoomMemberList().clone();

        if (!Utils.isEmpty(data.getMemberDataList()))
            this.memberDataList = (ArrayList) data.getMemberDataList().clone();

        this.senderId = data.getSenderId();

        this.spamAndOTORoom = data.isSpamAndOTORoom();
    }

    /**
     * This field order is the wire format. readFromParcel must read the same types in the same
     * order, so a field added here must be added there at the same position. Booleans are written
     * as the ints 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int aFlags)
    {
        super.writeToParcel(out, aFlags);

        out.writeLong(serverRoomId);
        out.writeLong(creatorId);
        out.writeString(name);
        out.writeInt(notify ? 1 : 0);
        out.writeInt(favorite ? 1 : 0);
        out.writeInt(floating ? 1 : 0);
        out.writeInt(group ? 1 : 0);

        out.writeLong(userId);

        out.writeString(imagePath);
        out.writeString(randomColor);

        out.writeInt(badgeCount);

        out.writeInt(lastTalkImageType);
        out.writeLong(lastTalkImageIdx);
        out.writeString(lastTalkImageUrl);
        out.writeString(lastTalkMsg);
        out.writeLong(lastTalkBrandId);
        out.writeLong(lastTalkEmoticonId);
        out.writeString(lastTalkEmoticonName);
        out.writeLong(lastTalkTime);
        out.writeLong(lastTalkServerId);
        out.writeInt(lastTalkFrameCount);
        out.writeLong(senderId);
        out.writeInt(spamAndOTORoom ? 1 : 0);

        // roomMemberList is written as a typed list of RoomMemberData. memberDataList is written
        // as a generic list, which records each element's class.
        out.writeTypedList(roomMemberList);
        out.writeList(memberDataList);
    }

    @Override
    protected void readFromParcel(Parcel in)
    {
        super.readFromParcel(in);

        serverRoomId = in.readLong();
        creatorId = in.readLong();
        name = in.readString();
        // Only 1 counts as true, matching the 1 or 0 that writeToParcel writes.
        notify = (in.readInt() == 1);
        favorite = (in.readInt() == 1);
        floating = (in.readInt() == 1);
        group = (in.readInt() == 1);
        userId = in.readLong();

        imagePath = in.readString();
        randomColor = in.readString();

        badgeCount = in.readInt();

        lastTalkImageType = in.readInt();
        lastTalkImageIdx = in.readLong();
        lastTalkImageUrl = in.readString();
        lastTalkMsg = in.readString();
        lastTalkBrandId = in.readLong();
        lastTalkEmoticonId = in.readLong();
        lastTalkEmoticonName = in.readString();
        lastTalkTime = in.readLong();
        lastTalkServerId = in.readLong();
        lastTalkFrameCount = in.readInt();
        senderId = in.readLong();
        spamAndOTORoom = (in.readInt() == 1);

        // createTypedArrayList needs RoomMemberData.CREATOR, and readArrayList needs MemberData's
        // class loader to rebuild the elements.
        roomMemberList = in.createTypedArrayList(RoomMemberData.CREATOR);
        memberDataList = in.readArrayList(MemberData.class.getClassLoader());
    }

    /**
     * Returns null for a missing response or a room id of 0 or below; otherwise it maps the
     * response onto a new room. Notify is true only for "Y" in any letter case, and group only for
     * "1". Floating is forced true and favorite false. A fresh random color is picked on every
     * call, so two rooms built from the same response can differ in color.
     */
    public static RoomData createRoomData(ServerRoomData serverRoomData, long userId)
    {
        if (serverRoomData == null || serverRoomData.getRoomId() <= 0)
            return null;

        RoomData room = new RoomData();

        room.setServerRoomId(serverRoomData.getRoomId());
        room.setNotify(Utils.getString(serverRoomData.getNotifyYN()).equalsIgnoreCase("Y"));
        room.setFloating(true);
        room.setGroup(Utils.getString(serverRoomData.getIsGroup()).equals("1"));
        room.setFavorite(false);
        room.setBadgeCount(Utils.getInt(serverRoomData.getBadgeCount()));
        room.setRandomColor(HeyUpUtil.getInstance().getRandomColor());

        // key: lasttalk
        LastTalk lastTalk = serverRoomData.getLastTalk();
        // The last-talk snapshot comes from the response's LastTalk object. The time comes from
        // the response itself and is converted to milliseconds by DateUtils.
        room.setLastTalkServerId(Utils.getLong(lastTalk.getConversationseq()));
        room.setLastTalkMsg(lastTalk.getMsg());
        room.setLastTalkBrandId(Utils.getLong(lastTalk.getBrandId()));
        room.setLastTalkEmoticonId(Utils.getLong(lastTalk.getEmoticonId()));
        room.setLastTalkEmoticonName(lastTalk.getEmoticonFrameName());
        room.setLastTalkFrameCount(Utils.getInt(lastTalk.getFrameCount()));
        room.setLastTalkImageType(lastTalk.getImageType());
        room.setLastTalkImageUrl(lastTalk.getImageUrl());
        room.setLastTalkImageIdx(lastTalk.getImageIdx());
        room.setLastTalkTime(DateUtils.getTimeMillisecond(serverRoomData.getLastTalkTime()));

        room.setUserId(userId);

        // key: memberList
        ArrayList<Member> memberList = serverRoomData.getMemberList();
        // When the response has no members, both member lists stay null.
        if (!Utils.isEmpty(memberList))
        {
            ArrayList<MemberData> members = new ArrayList<>();
            ArrayList<RoomMemberData> roomMembers = new ArrayList<>();
            for (Member item : memberList)
            {
                // In an ordinary room the viewer's own entry is skipped, so a 1:1 room keeps only
                // the other member. In a talk-with-me room the viewer's entry is kept, and that is
                // what isTalkWithMe checks for.
                if (!serverRoomData.isTalkWithMe())
                {
                    if (item.getMemberId() == userId)
                        continue;
                }
                else
                    Logger.d(logTag, "kht Talk with me.");

                // The RoomMemberData built below wraps this same MemberData instance, so a change
                // made through one list shows in the other.
                MemberData memberData = new MemberData(userId);
                memberData.setMember(item);
                memberData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
                members.add(memberData);

                RoomMemberData roomMemberData = new RoomMemberData(userId);
                roomMemberData.setMemberData(memberData);
                roomMembers.add(roomMemberData);
            }

            room.setMemberDataList(members);
            room.setRoomMemberList(roomMembers);
        }

        return room;
    }

    /**
     * Updates room in place and returns the same object. A null talk is replaced by an empty
     * TalkData before the check. The snapshot only moves forward: with lastTalkServerId 120, a
     * talk with server id 118 or 120 is logged and ignored, while 121 overwrites every last-talk
     * field, taking the time from getSendTime.
     */
    public static RoomData setLastTalkInfo(RoomData room, TalkData talk)
    {
        if (room == null)
            return null;

        if (talk == null)
            talk = new TalkData();

        if (room.getLastTalkServerId() >= talk.getServerTalkId())
        {
            Logger.e(logTag, "This talk is not lastest talk.");
            return room;
        }

        room.setLastTalkImageType(talk.getImageType());
        room.setLastTalkImageIdx(talk.getImageIdx());
        room.setLastTalkImageUrl(talk.getImageUrl());
        room.setLastTalkServerId(talk.getServerTalkId());
        room.setLastTalkMsg(talk.getMsg());
        room.setLastTalkBrandId(talk.getServerBrandId());
        room.setLastTalkEmoticonId(talk.getServerEmoticonId());
        room.setLastTalkEmoticonName(talk.getFrameName());
        room.setLastTalkFrameCount(talk.getFrameCount());
        room.setLastTalkTime(talk.getSendTime());

        return room;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * When both rooms have a server id, only that id is compared: server ids 7 and 7 are equal
     * even with different local ids, and 7 and 8 are not equal even when the local ids match. If
     * either server id is 0, the local ids decide.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof  RoomData)
        {
            if (serverRoomId != 0 && ((RoomData) obj).getServerRoomId() != 0)
                return (serverRoomId == ((RoomData) obj).getServerRoomId());
            else if (this.id == ((RoomData) obj).getId())
                return true;
        }

        return false;
    }

    /**
     * Sorts the newest talk first: a room with lastTalkTime 2000 compared with one at 1000 returns
     * -1, so it comes earlier. Equal times, null and non-RoomData arguments give 0.
     */
    @Override
    public int compareTo(BaseData another)
    {
        if (another == null || !(another instanceof RoomData))
            return 0;

        if (lastTalkTime > ((RoomData) another).getLastTalkTime())
            return -1;
        else if (lastTalkTime < ((RoomData) another).getLastTalkTime())
            return 1;

        return 0;
    }

    public int getBadgeCount()
    {
        return badgeCount;
    }

    public long getCreatorId()
    {
        return creatorId;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public long getLastAfterConversationListTime()
    {
        return lastAfterConversationListTime;
    }

    public long getLastBeforeConversationSeq()
    {
        return lastBeforeConversationSeq;
    }

    public long getLastTalkBrandId()
    {
        return lastTalkBrandId;
    }

    public long getLastTalkEmoticonId()
    {
        return lastTalkEmoticonId;
    }

    public String getLastTalkEmoticonName()
    {
        return lastTalkEmoticonName;
    }

    public int getLastTalkFrameCount()
    {
        return lastTalkFrameCount;
    }

    public long getLastTalkImageIdx()
    {
        return lastTalkImageIdx;
    }

    public int getLastTalkImageType()
    {
        return lastTalkImageType;
    }

    public String getLastTalkImageUrl()
    {
        return lastTalkImageUrl;
    }

    public String getLastTalkMsg()
    {
        return lastTalkMsg;
    }

    public long getLastTalkServerId()
    {
        return lastTalkServerId;
    }

    public long getLastTalkTime()
    {
        return lastTalkTime;
    }

    /**
     * Counts roomMemberList, not memberDataList; returns 0 when that list is null or empty.
     */
    public int getMemberCount()
    {
        if (Utils.isEmpty(roomMemberList))
            return 0;

        return roomMemberList.size();
    }

    public ArrayList<MemberData> getMemberDataList()
    {
        return memberDataList;
    }

    public String getName()
    {
        return name;
    }

    public String getRandomColor()
    {
        return randomColor;
    }

    /**
     * Finds a member by id using a probe from RoomMemberData.createTempData; indexOf relies on
     * RoomMemberData.equals, which matches on member id. Returns null when the list is empty or no
     * entry matches.
     */
    public RoomMemberData getRoomMemberData(long memberId)
    {
        if (!Utils.isEmpty(roomMemberList))
        {
            RoomMemberData tempData = RoomMemberData.createTempData(memberId);
            int pos = roomMemberList.indexOf(tempData);
            if (pos != -1)
            {
                tempData = roomMemberList.get(pos);
                if (tempData != null)
                    return tempData;
            }
        }

        return null;
    }

    public ArrayList<RoomMemberData> getRoomMemberList()
    {
        return roomMemberList;
    }

    public long getSenderId()
    {
        return senderId;
    }

    public long getServerRoomId()
    {
        return serverRoomId;
    }

    public long getUserId()
    {
        return userId;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public boolean isFloating()
    {
        return floating;
    }

    public boolean isGroup()
    {
        return group;
    }

    public boolean isHasMoreBeforeConversation()
    {
        return hasMoreBeforeConversation;
    }

    public boolean isNotify()
    {
        return notify;
    }

    public boolean isSendError()
    {
        return sendError;
    }

    public boolean isSpamAndOTORoom()
    {
        return spamAndOTORoom;
    }

    /**
     * Looks only at the first entry of roomMemberList, which in a 1:1 room built by createRoomData
     * is the other member.
     */
    public boolean isSpamAndOTORoomV2()
    {
        // 스팸유저
        return (!group && roomMemberList.get(0).isSpam());
    }

    // talk with me. 판단할려면 2인이면서 나와 상대가 동일 != 나의 id
    public boolean isTalkWithMe()
    {
        // Group rooms and rooms without members never count. Otherwise every entry must carry the
        // current profile's member id, and a single other member makes the result false. An
        // ordinary 1:1 room from createRoomData holds only the other member, so it returns false.
        if (group || Utils.isEmpty(roomMemberList))
            return false;

        Profile profile = AppDataManager.getInstance().getProfile();
        for (RoomMemberData item : roomMemberList)
        {
            if (profile.getMemberId() != item.getMemberId())
                return false;
        }

        return true;
    }

    public void setBadgeCount(int badgeCount)
    {
        this.badgeCount = badgeCount;
    }

    public void setCreatorId(long creatorId)
    {
        this.creatorId = creatorId;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public void setFloating(boolean floating)
    {
        this.floating = floating;
    }

    public void setGroup(boolean group)
    {
        this.group = group;
    }

    public void setHasMoreBeforeConversation(boolean hasMoreBeforeConversation)
    {
        this.hasMoreBeforeConversation = hasMoreBeforeConversation;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public void setLastAfterConversationListTime(long lastAfterConversationListTime)
    {
        this.lastAfterConversationListTime = lastAfterConversationListTime;
    }

    public void setLastBeforeConversationSeq(long lastBeforeConversationSeq)
    {
        this.lastBeforeConversationSeq = lastBeforeConversationSeq;
    }

    public void setLastTalkBrandId(long lastTalkBrandId)
    {
        this.lastTalkBrandId = lastTalkBrandId;
    }

    public void setLastTalkEmoticonId(long lastTalkEmoticonId)
    {
        this.lastTalkEmoticonId = lastTalkEmoticonId;
    }

    public void setLastTalkEmoticonName(String lastTalkEmoticonName)
    {
        this.lastTalkEmoticonName = lastTalkEmoticonName;
    }

    public void setLastTalkFrameCount(int lastTalkFrameCount)
    {
        this.lastTalkFrameCount = lastTalkFrameCount;
    }

    public void setLastTalkImageIdx(long lastTalkImageIdx)
    {
        this.lastTalkImageIdx = lastTalkImageIdx;
    }

    public void setLastTalkImageType(int lastTalkImageType)
    {
        this.lastTalkImageType = lastTalkImageType;
    }

    public void setLastTalkImageUrl(String lastTalkImageUrl)
    {
        this.lastTalkImageUrl = lastTalkImageUrl;
    }

    public void setLastTalkMsg(String lastTalkMsg)
    {
        this.lastTalkMsg = lastTalkMsg;
    }

    public void setLastTalkServerId(long lastTalkServerId)
    {
        this.lastTalkServerId = lastTalkServerId;
    }

    public void setLastTalkTime(long lastTalkTime)
    {
        this.lastTalkTime = lastTalkTime;
    }

    /**
     * Stores the given list object itself. Nothing here keeps roomMemberList in step with it.
     */
    public void setMemberDataList(ArrayList<MemberData> memberDataList)
    {
        this.memberDataList = memberDataList;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNotify(boolean notify)
    {
        this.notify = notify;
    }

    public void setRandomColor(String randomColor)
    {
        this.randomColor = randomColor;
    }

    /**
     * Stores the given list object itself. getMemberCount and getRoomMemberData read from this
     * list.
     */
    public void setRoomMemberList(ArrayList<RoomMemberData> roomMemberList)
    {
        this.roomMemberList = roomMemberList;
    }

    public void setSendError(boolean sendError)
    {
        this.sendError = sendError;
    }

    public void setSenderId(long senderId)
    {
        this.senderId = senderId;
    }

    public void setServerRoomId(long serverRoomId)
    {
        this.serverRoomId = serverRoomId;
    }

    public void setSpamAndOTORoom(boolean spamAndOTORoom)
    {
        this.spamAndOTORoom = spamAndOTORoom;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
