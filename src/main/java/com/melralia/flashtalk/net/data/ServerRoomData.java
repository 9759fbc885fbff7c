/*
 * Models a chat room record as read from the server and decides whether the room is a conversation
 * with oneself. isTalkWithMe compares the single member of a non-group room against the profile
 * held by AppDataManager, so its answer depends on that profile being loaded.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

/**
 * 서버에서 받은 대화방 데이터.
 *
 */
public class ServerRoomData {
	@SerializedName("badgeCount")
	private String badgeCount;
	@SerializedName("gubun")
	private String gubun;
	@SerializedName("isgroup")
	private String isGroup;
	@SerializedName("lastTalk")
	private LastTalk lastTalk;
	@SerializedName("lastTalktime")
	private String lastTalkTime;
	@SerializedName("memberList")
	private ArrayList<Member> memberList;
	@SerializedName("notifyyn")
	private String notifyYN;
	@SerializedName("roomid")
	private long roomId;

	public String getBadgeCount() {
		return badgeCount;
	}

	public String getGubun() {
		return gubun;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public LastTalk getLastTalk() {
		return lastTalk;
	}

	public String getLastTalkTime() {
		return lastTalkTime;
	}

	public ArrayList<Member> getMemberList() {
		return memberList;
	}

	public String getNotifyYN() {
		return notifyYN;
	}

	public long getRoomId() {
		return roomId;
	}

	/**
	 * Example: isgroup "0" and one member whose id matches the profile returns true; isgroup "1",
	 * more than one member, or no loaded profile returns false.
	 */
	public boolean isTalkWithMe() {
		if (Utils.getString(isGroup).equals("1"))
			return false;
		if (Utils.isEmpty(memberList))
			return false;
		if (memberList.size() > 1)
			return false;

		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {
			return false;
		} else {
			if (memberList.get(0).getMemberId() == profile.getMemberId()) {
				return true;
			}
		}
		return false;
	}

}
