/*
 * Holds one chat message, or a Floating entry that equals compares by room, and builds it from
 * three sources: a push payload map, a push Intent, or a conversation row from the talk-list
 * response. The map and Intent paths look up the sender's nickname and profile path in the local
 * member database first and use the payload values only when no record is found. The Conversations
 * path also uses the local member database but has no payload fallback. copy clones a message
 * under a new Type, which changes the rule equals applies. The object passes between components as
 * a Parcelable whose fields follow the BaseFrameData part in one fixed order. compareTo puts
 * failed sends after sent ones and orders sent ones by server sequence number.
 */
package com.melralia.flashtalk.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.TalkListRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Map;

public class TalkData extends BaseFrameData {

    private static final String logTag = TalkData.class.getSimpleName();

    /**
     * Selects the rule in equals: Talk compares message identity, while Floating compares room
     * identity or the one-to-one sender; new objects start as Talk.
     */
    public enum Type {
        Talk,
        Floating
    }

    /**
     * Id of the account this object belongs to; the TalkData(long) constructor also makes it the
     * sender, and the Talk branch of equals requires it to match.
     */
    private long userId;

    public long getServerTalkId() {
        return serverTalkId;
    }

    public void setServerTalkId(long serverTalkId) {
        this.serverTalkId = serverTalkId;
    }

    public void setConfirmTime(long time) {
        this.confirmTime = time;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    private long serverTalkId;      // 친구톡 1개마다 key

    private String msg;
    private long roomId;
    private long senderMemberId;
    private String senderProfilePath;
    private String senderNickname;
    /**
     * Only the Conversations path of createTalkData fills this, from the room member list; the
     * push paths leave it null, and copy carries it over.
     */
    private String senderRandomColor;
    private long sendTime = 0;
    private long reservedLong;
    /**
     * Defaults to 1, the only value for which createTalkData copies emoticon, image and confirm
     * data from a Conversations row.
     */
    private int msgType = 1;
    /**
     * Second identity key in the Talk branch of equals, used when either side lacks a positive
     * serverTalkId.
     */
    private int requestSequence;
    /**
     * Failed-send flag; compareTo sorts flagged items after all others and orders them among
     * themselves by sendTime.
     */
    private boolean sendError = false;
    private Type type = Type.Talk;
    /**
     * Not written to the parcel, so an object rebuilt from a parcel always has false here.
     */
    private boolean newReceiveTalk = false;
    private int unconfirmCount;
    private boolean group = false;
    private String groupName;
    private boolean talkWithMe = false;
    private long serverRoomId;
    /**
     * getBadgeCount and setBadgeCount also read and write this field; totalBadgeCount is kept
     * separately.
     */
    private int roomBadgeCount;
    private int totalBadgeCount;
    private long confirmTime;

    /**
     * Filled only from the push map's standByYn key and written last in the parcel.
     */
    private String standByYn;

    /**
     * Set only from a Conversations row and not parcelled, so it is null after a parcel round
     * trip.
     */
    private String gubun;

    public TalkData() {
        super();
    }

    // The sender defaults to the user itself
    public TalkData(long userId) {
        this.userId = userId;
        senderMemberId = userId;
    }

    /**
     * Field initializers run first, then readFromParcel overwrites the fields in stream order.
     */
    public TalkData(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Builds a fresh object with origin's id, sender, room, send time, group flag and badge data,
     * under the given type. Image fields follow imageType: 0 copies brand, emoticon, frame name
     * and frame count, and any other value copies imageIdx and imageUrl. Fields not set here, such
     * as msgType, requestSequence, sendError, groupName, unconfirmCount, confirmTime and
     * standByYn, keep their declared defaults, for example msgType 1 and sendError false.
     */
    public static TalkData copy(TalkData originData, TalkData.Type type) {
        TalkData data = new TalkData();
        data.setId(originData.getId());
        data.setImageType(originData.getImageType());
        if (originData.getImageType() == 0) {
            data.setServerBrandId(originData.getServerBrandId());
            data.setServerEmoticonId(originData.getServerEmoticonId());
            data.setFrameName(originData.getFrameName());
            data.setFrameCount(originData.getFrameCount());
        } else {
            data.setImageIdx(originData.getImageIdx());
            data.setImageUrl(originData.getImageUrl());
        }
        data.setServerTalkId(originData.getServerTalkId());
        data.setMsg(originData.getMsg());
        data.setRoomId(originData.getRoomId());
        data.setUserId(originData.getUserId());
        data.setSenderMemberId(originData.getSenderMemberId());
        data.setSenderProfilePath(originData.getSenderProfilePath());
        data.setSenderNickname(originData.getSenderNickname());
        data.setSenderRandomColor(originData.getSenderRandomColor());
        data.setSendTime(originData.getSendTime());
        data.setType(type);
        data.setTalkWithMe(originData.talkWithMe);
        data.setServerRoomId(originData.getServerRoomId());
        data.setGroup(originData.group);
        data.setRoomBadgeCount(originData.getRoomBadgeCount());
        data.setTotalBadgeCount(originData.getTotalBadgeCount());
        return data;
    }

    public boolean isNewReceiveTalk() {
        return newReceiveTalk;
    }

    public void setNewReceiveTalk(boolean b) {
        newReceiveTalk = b;
    }

    public long getServerRoomId() {
        return serverRoomId;
    }

    public void setServerRoomId(long serverRoomId) {
        this.serverRoomId = serverRoomId;
    }

    /**
     * Delegates to the Object overload with no member list and roomId 0. The Intent branch there
     * uses neither, so roomId stays 0 and senderRandomColor stays null.
     */
    public static TalkData createTalkData(Intent intent, long userId) {
        return createTalkData(intent, null, 0L, userId);
    }

    /**
     * Returns null for a null map. Numeric and time strings go through Utils and DateUtils. The
     * sender's display data comes from the local member record when one exists for this sender and
     * user, and otherwise from the payload.
     */
    public static TalkData createTalkData(Map<String, String> data, long userId) {
        if (data == null) return null;

        TalkData talkData = new TalkData();

        String strRoomId = data.get("roomId");
        String strConversationSeq = data.get("conversationseq");
        String strSenderProfilePath = data.get("senderProfilePath");
        String strSenderName = data.get("senderName");
        String strSendMember = data.get("sendmember");
        String strSendTime = data.get("sendtime");
        String strIsgroup = data.get("isgroup");
        String strGroupName = data.get("groupName");
        String strUnConfirmCount = data.get("unConfirmCount");
        // Key presence decides, not the value: if "body" exists, its value is used even when null
        // and "msg" is ignored. The same holds for "badge" over "totalBadgeCount" and "roomBadge"
        // over "roomBadgeCount".
        String strMsg = data.containsKey("body") ? data.get("body") : data.get("msg");
        String strTotalBadgeCount = data.containsKey("badge") ? data.get("badge") : data.get("totalBadgeCount");
        String strRoomBadgeCount = data.containsKey("roomBadge") ? data.get("roomBadge") : data.get("roomBadgeCount");

        String strLinkType = data.get("linkType");
        String strLinkValue = data.get("linkValue");

        // The image fields are set unconditionally alongside the emoticon fields below;
        // hasEmoticonImg later decides by imageType which set matters.
        int imageType = Utils.getInt(data.get("imageType"));
        long imageIdx = Utils.getLong(data.get("imageIdx"));
        String imageUrl = data.get("imageUrl");

        String strBrandId = data.get("brand_id");
        String strEmoticonId = data.get("emoticon_id");
        String strEmoticonName = data.get("emoticon_name");
        String strFrameCount = data.get("frame_count");

        String standByYn = data.get("standByYn");

        Logger.d(logTag, "================= Push data (sendTalk) =================");
        Logger.d(logTag, "severRoomId: " + strRoomId);
        Logger.d(logTag, "conversationseq: " + strConversationSeq);
        Logger.d(logTag, "msg length: " + Utils.getString(strMsg).length());
        Logger.d(logTag, "msg: " + strMsg);
        Logger.d(logTag, "senderProfilePath: " + strSenderProfilePath);
        Logger.d(logTag, "senderName: " + strSenderName);
        Logger.d(logTag, "sendmember: " + strSendMember);
        Logger.d(logTag, "sendtime: " + strSendTime);
        Logger.d(logTag, "isGroup: " + strIsgroup + " , groupName: " + strGroupName);
        Logger.d(logTag, "totalBadgeCount: " + Utils.getInt(strTotalBadgeCount) + " , roomBadgeCount: " + Utils.getInt(strRoomBadgeCount));
        Logger.d(logTag, "unConfirmCount: " + Utils.getInt(strUnConfirmCount));
        Logger.d(logTag, "================= Emoticon info =================");
        Logger.d(logTag, "imageType: " + imageType);
        Logger.d(logTag, "imageIdx: " + imageIdx);
        Logger.d(logTag, "imageUrl: " + imageUrl);
        Logger.d(logTag, "brandId: " + strBrandId);
        Logger.d(logTag, "emoticonId: " + strEmoticonId);
        Logger.d(logTag, "emoticonFrameName: " + strEmoticonName);
        Logger.d(logTag, "frameCount: " + strFrameCount);
        Logger.d(logTag, "=======================================================");
        Logger.d(logTag, "linkType: " + strLinkType);
        Logger.d(logTag, "linkValue: " + strLinkValue);
        Logger.d(logTag, "standByYn: " + standByYn);

        talkData.setServerRoomId(Utils.getLong(strRoomId));                                 // 0. server roomId
        talkData.setServerTalkId(Utils.getLong(strConversationSeq));                        // 1. 서버에서 받은 대화번호 set
        talkData.setMsg(strMsg);                                                            // 2. msg

        talkData.setImageType(imageType);
        talkData.setImageIdx(imageIdx);
        talkData.setImageUrl(imageUrl);

        talkData.setServerBrandId(Utils.getLong(strBrandId));                               // 3. brandId
        talkData.setServerEmoticonId(Utils.getLong(strEmoticonId));                         // 4. emoticonId
        talkData.setFrameName(strEmoticonName);                                             // 5. frame name
        talkData.setFrameCount(Utils.getInt(strFrameCount));                                // 6. 이모티콘 TotalFrameCount
        talkData.setSenderMemberId(Utils.getLong(strSendMember));                           // 7. memberId
        talkData.setSendTime(DateUtils.getTimeMillisecond(strSendTime));                    // 8. send time
        // The comparison is exact, so a value such as "true" or "Y" yields a non-group message.
        talkData.setGroup(Utils.getString(strIsgroup).equals("1"));                         // 9. is Group?
        talkData.setGroupName(strGroupName);                                                // 10. groupName
        talkData.setUnconfirmCount(Utils.getInt(strUnConfirmCount));                        // 11. unconfirmCount
        talkData.setTotalBadgeCount(Utils.getInt(strTotalBadgeCount));                      // 12. badgeCount - total badgeCount
        talkData.setRoomBadgeCount(Utils.getInt(strRoomBadgeCount));                        // 13. badgeCount - room badgeCount

        // The local record wins because it supplies the display nickname and profile path;
        // senderName and senderProfilePath from the payload are used only when the lookup returns
        // null.
        MemberData sender = DBMgr.getInstance().getMemberData(Utils.getLong(strSendMember), userId);
        if (sender != null) {
            talkData.setSenderNickname(sender.getDisplayNickname());
            talkData.setSenderProfilePath(sender.getDisplayProfilePath());
        } else {
            talkData.setSenderNickname(strSenderName);                                      // 14. Sender의 닉네임 없으면 전송정보로
            talkData.setSenderProfilePath(strSenderProfilePath);                            // 15. Sender의 프로필 이미지 없으면 전송정보로
        }

        // roomId is never set on this path, so it stays 0 while serverRoomId carries the payload's
        // roomId.
        talkData.setUserId(userId);
        talkData.setStandByYn(standByYn);

        return talkData;
    }

    /**
     * Dispatches on the runtime class of object, either a talk-list Conversations row or a push
     * Intent. For any other object, including null, only userId is set and every other field keeps
     * its default. memberList feeds only the sender colour, and roomId is used only in the
     * Conversations branch.
     */
    public static TalkData createTalkData(Object object, ArrayList<RoomMemberData> memberList, long roomId, long userId) {
        TalkData data = new TalkData();

        if (object instanceof TalkListRequestData.Conversations) {
            TalkListRequestData.Conversations conversations = (TalkListRequestData.Conversations) object;

            data.setServerTalkId(Utils.getLong(conversations.getConversationseq()));
            data.setGubun(conversations.getGubun());
            data.setMsg(conversations.getMsg());
            data.setSenderMemberId(Utils.getLong(conversations.getSenderMemberId()));
            data.setSendTime(DateUtils.getTimeMillisecond(conversations.getCreateDate()));

            // Unlike the push paths, there is no fallback here: an unknown sender leaves nickname
            // and profile path null.
            MemberData member = DBMgr.getInstance().getMemberData(Utils.getLong(conversations.getSenderMemberId()), userId);
            if (member != null) {
                data.setSenderNickname(member.getDisplayNickname());
                data.setSenderProfilePath(member.getDisplayProfilePath());
            }

            data.setSenderRandomColor(HeyUpUtil.getInstance().getRandomColor(memberList, Utils.getLong(conversations.getSenderMemberId())));

            // A msgType of 3 skips this block, so the object keeps its default msgType 1 with no
            // emoticon, image or confirm data. Any other type is copied, and only type 1 also
            // pulls those fields. For example, msgType 2 sets msgType 2 and nothing more here.
            if (conversations.getMsgType() != 3) {
                data.setMsgType(conversations.getMsgType());

                if (data.getMsgType() == 1) {
                    data.setServerBrandId(Utils.getLong(conversations.getBrandId()));
                    data.setServerEmoticonId(Utils.getLong(conversations.getEmoticonId()));
                    data.setFrameName(conversations.getEmoticonFrameName());
                    data.setFrameCount(Utils.getInt(conversations.getFrameCount()));

                    data.setUnconfirmCount(conversations.getUnconfirmCount());
                    data.setConfirmTime(DateUtils.getTimeMillisecond(conversations.getConfirmTime()));
                    data.setImageType(conversations.getImageType());
                    data.setImageIdx(conversations.getImageIdx());
                    data.setImageUrl(conversations.getImageUrl());
                }
            }
            // Rows from the server list are marked as not failed, and the roomId argument is
            // attached; serverRoomId is not set on this path.
            data.setSendError(false);
            data.setRoomId(roomId);
        } else if (object instanceof Intent) {
            Intent intent = (Intent) object;

            String strRoomId = intent.getStringExtra("roomId");
            String strconversationseq = intent.getStringExtra("conversationseq");
            String strMsg = intent.getStringExtra("msg");
            String strSenderProfilePath = intent.getStringExtra("senderProfilePath");
            String strSenderName = intent.getStringExtra("senderName");
            String strSendMember = intent.getStringExtra("sendmember");
            String strSendTime = intent.getStringExtra("sendtime");
            String strIsgroup = intent.getStringExtra("isgroup");
            String strGroupName = intent.getStringExtra("groupName");
            String strUnConfirmCount = intent.getStringExtra("unConfirmCount");
            String strTotalBadgeCount = intent.getStringExtra("totalBadgeCount");
            String strRoomBadgeCount = intent.getStringExtra("roomBadgeCount");

            String strBrandId = intent.getStringExtra("brand_id");
            String strEmoticonId = intent.getStringExtra("emoticon_id");
            String strEmoticonName = intent.getStringExtra("emoticon_name");
            String strFrameCount = intent.getStringExtra("frame_count");
            Logger.d(logTag, "================= Push data (sendTalk) =================");
            Logger.d(logTag, "severRoomId: " + strRoomId);
            Logger.d(logTag, "conversationseq: " + strconversationseq);
            Logger.d(logTag, "msg: " + strMsg);
            Logger.d(logTag, "senderProfilePath: " + strSenderProfilePath);
            Logger.d(logTag, "senderName: " + strSenderName);
            Logger.d(logTag, "sendmember: " + strSendMember);
            Logger.d(logTag, "sendtime: " + strSendTime);
            Logger.d(logTag, "isGroup: " + strIsgroup + " , groupName: " + strGroupName);
            Logger.d(logTag, "totalBadgeCount: " + Utils.getInt(strTotalBadgeCount) + " , roomBadgeCount: " + Utils.getInt(strRoomBadgeCount));
            Logger.d(logTag, "unConfirmCount: " + Utils.getInt(strUnConfirmCount));
            Logger.d(logTag, "================= Emoticon info =================");
            Logger.d(logTag, "brandId: " + strBrandId);
            Logger.d(logTag, "emoticonId: " + strEmoticonId);
            Logger.d(logTag, "emoticonFrameName: " + strEmoticonName);
            Logger.d(logTag, "frameCount: " + strFrameCount);
            Logger.d(logTag, "=======================================================");

            data.setServerRoomId(Utils.getLong(strRoomId));                             // 0. server roomId
            data.setServerTalkId(Utils.getLong(strconversationseq));                    // 1. 서버에서 받은 대화번호 set
            data.setMsg(strMsg);                                                        // 2. msg
            data.setServerBrandId(Utils.getLong(strBrandId));                           // 3. brandId
            data.setServerEmoticonId(Utils.getLong(strEmoticonId));                     // 4. emoticonId
            data.setFrameName(strEmoticonName);                                         // 5. frame name
            data.setFrameCount(Utils.getInt(strFrameCount));                            // 6. 이모티콘 TotalFrameCount
            data.setSenderMemberId(Utils.getLong(strSendMember));                       // 7. memberId
            data.setSendTime(DateUtils.getTimeMillisecond(strSendTime));                // 8. send time
            data.setGroup(Utils.getString(strIsgroup).equals("1"));                     // 9. is Group?
            data.setGroupName(strGroupName);                                            // 10. groupName
            data.setUnconfirmCount(Utils.getInt(strUnConfirmCount));                    // 11. unconfirmCount
            data.setTotalBadgeCount(Utils.getInt(strTotalBadgeCount));                  // 12. badgeCount - total badgeCount
            data.setRoomBadgeCount(Utils.getInt(strRoomBadgeCount));                    // 13. badgeCount - room badgeCount

            MemberData member = DBMgr.getInstance().getMemberData(Utils.getLong(strSendMember), userId);
            if (member != null) {
                data.setSenderNickname(member.getDisplayNickname());
                data.setSenderProfilePath(member.getDisplayProfilePath());
            } else {
                data.setSenderNickname(strSenderName);                      // 14. Sender의 닉네임 없으면 전송정보로
                data.setSenderProfilePath(strSenderProfilePath);            // 15. Sender의 프로필 이미지 없으면 전송정보로
            }

        }
        // Runs after every branch, so even an unrecognised object returns a TalkData carrying the
        // owner's id.
        data.setUserId(userId);

        return data;
    }

    public String getSenderRandomColor() {
        return senderRandomColor;
    }

    public void setSenderRandomColor(String senderRandomColor) {
        this.senderRandomColor = senderRandomColor;
    }

    public String getGubun() {
        return gubun;
    }

    public void setGubun(String gubun) {
        this.gubun = gubun;
    }

    public int getUnconfirmCount() {
        return unconfirmCount;
    }

    public void setUnconfirmCount(int unconfirmCount) {
        this.unconfirmCount = unconfirmCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * These overrides read and write the inherited serverBrandId, serverEmoticonId and frameCount
     * fields directly; readFromParcel and writeToParcel here handle the same fields.
     */
    @Override
    public long getServerBrandId() {
        return serverBrandId;
    }

    @Override
    public void setServerBrandId(long brandId) {
        this.serverBrandId = brandId;
    }

    @Override
    public long getServerEmoticonId() {
        return serverEmoticonId;
    }

    @Override
    public void setServerEmoticonId(long emoticonId) {
        this.serverEmoticonId = emoticonId;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getSenderMemberId() {
        return senderMemberId;
    }

    public void setSenderMemberId(long senderMemberId) {
        this.senderMemberId = senderMemberId;
    }

    public String getSenderProfilePath() {
        return senderProfilePath;
    }

    public void setSenderProfilePath(String senderProfilePath) {
        this.senderProfilePath = senderProfilePath;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getRequestSequence() {
        return requestSequence;
    }

    public void setRequestSequence(int requestSequence) {
        this.requestSequence = requestSequence;
    }

    public boolean isSendError() {
        return sendError;
    }

    public void setSendError(boolean sendError) {
        this.sendError = sendError;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isTalkWithMe() {
        return talkWithMe;
    }

    public void setTalkWithMe(boolean talkWithMe) {
        this.talkWithMe = talkWithMe;
    }

    /**
     * False for both null and the empty string; text made only of whitespace still counts as a
     * message.
     */
    public boolean hasMessage() {
        return msg != null && !msg.isEmpty();
    }

    /**
     * imageType 1 means a URL image and needs a non-empty imageUrl; every other imageType needs a
     * non-empty frameName. For example, imageType 0 with frameName "a" returns true even when
     * imageUrl is empty.
     */
    public boolean hasEmoticonImg() {
        if (imageType == 1) {
            if (TextUtils.isEmpty(imageUrl))
                return false;
        } else {
            if (TextUtils.isEmpty(frameName))
                return false;
        }
        return true;
    }

    /**
     * Same field as getRoomBadgeCount; totalBadgeCount is a separate value.
     */
    public int getBadgeCount() {
        return roomBadgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.roomBadgeCount = badgeCount;
    }

    public int getRoomBadgeCount() {
        return roomBadgeCount;
    }

    public void setRoomBadgeCount(int roomBadgeCount) {
        this.roomBadgeCount = roomBadgeCount;
    }

    public int getTotalBadgeCount() {
        return totalBadgeCount;
    }

    public void setTotalBadgeCount(int totalBadgeCount) {
        this.totalBadgeCount = totalBadgeCount;
    }

    public String getStandByYn() {
        return standByYn;
    }

    public void setStandByYn(String standByYn) {
        this.standByYn = standByYn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read exactly the sequence writeToParcel writes, after the base-class part and type for
     * type; adding or reordering a field on one side only shifts every later value. Booleans
     * arrive as ints where 1 means true, type comes back through Serializable, and newReceiveTalk
     * and gubun are not in the stream.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        userId = in.readLong();
        serverTalkId = in.readLong();
        confirmTime = in.readLong();
        serverBrandId = in.readLong();
        serverEmoticonId = in.readLong();
        frameCount = in.readInt();
        msg = in.readString();
        roomId = in.readLong();
        senderMemberId = in.readLong();
        senderProfilePath = in.readString();
        senderNickname = in.readString();
        senderRandomColor = in.readString();
        groupName = in.readString();
        sendTime = in.readLong();
        reservedLong = in.readLong();
        requestSequence = in.readInt();
        msgType = in.readInt();
        unconfirmCount = in.readInt();
        group = in.readInt() == 1;
        talkWithMe = in.readInt() == 1;
        sendError = in.readInt() == 1;
        type = (Type) in.readSerializable();
        serverRoomId = in.readLong();

        roomBadgeCount = in.readInt();
        totalBadgeCount = in.readInt();

        standByYn = in.readString();
    }

    /**
     * Writes the base part first, then the fields in the order readFromParcel expects; a new field
     * has to go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(userId);
        dest.writeLong(serverTalkId);
        dest.writeLong(confirmTime);
        dest.writeLong(serverBrandId);
        dest.writeLong(serverEmoticonId);
        dest.writeInt(frameCount);
        dest.writeString(msg);
        dest.writeLong(roomId);
        dest.writeLong(senderMemberId);
        dest.writeString(senderProfilePath);
        dest.writeString(senderNickname);
        dest.writeString(senderRandomColor);
        dest.writeString(groupName);
        dest.writeLong(sendTime);
        dest.writeLong(reservedLong);
        dest.writeInt(requestSequence);
        dest.writeInt(msgType);
        dest.writeInt(unconfirmCount);
        dest.writeInt(group ? 1 : 0);
        dest.writeInt(talkWithMe ? 1 : 0);
        dest.writeInt(sendError ? 1 : 0);
        dest.writeSerializable(type);
        dest.writeLong(serverRoomId);
        dest.writeInt(roomBadgeCount);
        dest.writeInt(totalBadgeCount);

        dest.writeString(standByYn);
    }

    /**
     * Lets Android rebuild instances through the Parcel constructor, which hands off to
     * readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public TalkData[] newArray(int size) {
            return new TalkData[size];
        }

        @Override
        public TalkData createFromParcel(Parcel source) {
            return new TalkData(source);
        }
    };

    /**
     * Casts another to TalkData, so comparing with any other BaseData subtype throws
     * ClassCastException. Failed sends go after successful ones and are ordered among themselves
     * by sendTime. Successful sends are ordered by serverTalkId only when both ids are positive.
     * For example, ids 7 and 9 give -1, and ids 7 and 0 give 0.
     */
    @Override
    public int compareTo(BaseData another) {

        if (sendError && ((TalkData) another).sendError) {
            if (this.sendTime > ((TalkData) another).sendTime)
                return 1;
            else if (this.sendTime < ((TalkData) another).sendTime)
                return -1;
            else
                return 0;
        }

        if (this.sendError && !((TalkData) another).sendError) {
            return 1;
        }

        if (!this.sendError && ((TalkData) another).sendError) {
            return -1;
        }

        // A non-failed message without a positive serverTalkId compares as 0 against every other
        // non-failed message.
        if (serverTalkId > 0 && ((TalkData) another).getServerTalkId() > 0) {
            if (serverTalkId > ((TalkData) another).getServerTalkId())
                return 1;
            else if (serverTalkId < ((TalkData) another).getServerTalkId())
                return -1;
        }

        return 0;
    }

    /**
     * The receiver's type picks the rule, the argument's type is not checked, and a null type
     * returns false. Floating matches local roomId when both are positive, else serverRoomId when
     * both are positive, else two non-group entries with the same sender. Talk matches
     * serverTalkId plus userId when both ids are positive, else requestSequence when both are
     * positive, else userId plus sendTime. For example, two Talk messages with serverTalkId 0 and
     * requestSequence 4 are equal whatever their sendTime.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof TalkData))
            return false;

        if (this.type == Type.Floating) {
            if (this.roomId > 0 && ((TalkData) object).getRoomId() > 0) {
                return (this.roomId == ((TalkData) object).getRoomId());
            } else if (this.serverRoomId > 0 && ((TalkData) object).getServerRoomId() > 0) {
                return (this.serverRoomId == ((TalkData) object).getServerRoomId());
            } else {
                return (!group && !((TalkData) object).group &&
                              this.senderMemberId == ((TalkData) object).senderMemberId);
            }
        } else if (this.type == Type.Talk) {
            if (this.serverTalkId > 0 && ((TalkData) object).getServerTalkId() > 0) {
                return (this.serverTalkId == ((TalkData) object).getServerTalkId() &&
                              this.userId == ((TalkData) object).getUserId());
            } else if (this.requestSequence > 0 && ((TalkData) object).getRequestSequence() > 0) {
                return (this.requestSequence == ((TalkData) object).getRequestSequence());
            } else {
                return (this.userId == ((TalkData) object).getUserId() &&
                              this.sendTime == ((TalkData) object).sendTime);
            }
        }

        return false;
    }

}
