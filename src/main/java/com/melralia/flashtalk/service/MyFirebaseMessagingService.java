/*
 * Receives Firebase Cloud Messaging pushes and routes each data message by its "pushtype" field to
 * a handler. Handlers update the local chat database, show system notifications or a floating
 * message view, and send package-scoped broadcasts so open screens can refresh. onMessageReceived
 * stores the signed-in profile in a field before dispatching, and the handlers and the retry task
 * read the member id from it to scope their database queries. A read-receipt push updates the
 * unconfirmed count of a stored talk. When that talk is not stored yet, a daemon Timer retries the
 * lookup once a second, up to five times. A refreshed registration token is rebroadcast inside the
 * app.
 */
package com.melralia.flashtalk.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String logTag = MyFirebaseMessagingService.class.getSimpleName();
	
	/**
	 * Signed-in member captured in onMessageReceived after the login and null checks. Handlers and
	 * PendingTalkConfirmTask call getMemberId() on it without their own null check, so it must be
	 * set before any handler runs.
	 */
	private Profile profile;
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(logTag, "[Push] From: " + remoteMessage.getFrom() + " , is doze mode: " + Utils.isDosMode(this));

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			// The notification payload is only logged here; everything this service shows is
			// driven by the data payload below.
			RemoteMessage.Notification notification = remoteMessage.getNotification();
			Log.d(logTag, "[Push] Notification title: " + notification.getTitle());
			Log.d(logTag, "[Push] Notification body: " + notification.getBody());
			Log.d(logTag, "[Push] Notification sound: " + notification.getSound());
		}

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			// A message with an empty data map ends after logging, so notification-only pushes
			// change nothing.
			Map<String, String> dataMap = remoteMessage.getData();
			
			// Raw payload contents are dumped only when both dev mode and debug are enabled.
			if (AppDataManager.getInstance().isDevMode() && AppDataManager.getInstance().isDebug()) {
				Log.d(logTag, "[Push] Data payload: " + remoteMessage.getData());
				for (String key : dataMap.keySet()) {
					Logger.d(logTag, "[Push] " + key + ":" + dataMap.get(key));
				}
			}
			
			String pushType = dataMap.get("pushtype");
			Logger.e(logTag, "pushType: " + pushType);
			
			// A push with a missing or empty pushtype is dropped before any login or profile
			// check.
			if (TextUtils.isEmpty(pushType)) {
				Logger.e(logTag, "There is not pushType.");
				return;
			}
			
			// Pushes that arrive while logged out are ignored, so nothing is written for a
			// signed-out user.
			if (!AppDataManager.getInstance().isLogin()) {
				Logger.e(logTag, "Current is logout status.");
				return;
			}
			
			// Fetched again for every data push, so the field follows the current login before the
			// handlers read it.
			profile = AppDataManager.getInstance().getProfile();
			if (profile == null) {
				Logger.e(logTag, "There is not ProfileData.");
				return;
			}
			
			//채팅방 내 채팅 발송 푸시
			if ("sendTalk".equals(pushType)){
				// Push types are matched exactly and case-sensitively, and at most one handler
				// runs per message.
				handleSendTalkPush(dataMap);
			}
			//멤버 퇴장 푸시
			else if ("outRoom".equals(pushType)) {
				handleOutRoomPush(dataMap);
			}
			//채팅 송신 컨펌 메시지
			else if ("confirmMsg".equals(pushType)) {
				handleConfirmMsgPush(dataMap);
			}
			//공지사항 알림 푸시
			else if ("notify".equals(pushType)) {
				handleNotificationPush(dataMap);
			}
			//누군가 나를 눌렀다.
			else if ("registered_me".equals(pushType)) {
				handleRegisteredMePush(dataMap);
			}
			//회원 탈퇴 알림 푸시
			else if ("leave".equals(pushType)) {
				handleLeavePush(dataMap);
			}
			//방에 초대되는 경우
			else if ("inviteRoomMember".equals(pushType)) {
				handleInviteRoomMemberPush(dataMap);
			}
			//나를 Follow 하고 있어요
			else if ("follow".equals(pushType)) {
				handleFollowMePush(dataMap);
			}
			//스티커 앨범 게시글에 좋아요 알림
			else if ("like".equals(pushType)) {
				handleLikePush(dataMap);
			}
			//내가 팔로우하는 유저가 새 게시물을 작성하면 알림
			else if("write_album".equals(pushType)) {
				handleWriteAlbumPush(dataMap);
			}
			else {
				// Unknown push types are only logged; no state changes.
				Logger.e(logTag, "Invalid push type.");
			}
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		
		Logger.d(logTag, "[Push] push token: " + token);
		
		// The new token goes out as extra "registration_key" on the
		// "action_fcm_get_registrationkey" action. setPackage limits delivery to receivers in this
		// app's package.
		Intent intent = new Intent("action_fcm_get_registrationkey");
		intent.putExtra("registration_key", token);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Parses JSON of the form {"talkList":[{"roomId","memberid","conversationseq","confirmtime"},
	 * ...]} into entries. Null input returns an empty list. Any exception ends the loop and
	 * returns the entries collected so far, so an error at element 3 keeps elements 0 to 2.
	 */
	private ArrayList<TalkConfirmEntry> parseConfirmTalkList(String confrimTalkStr) {
		ArrayList<TalkConfirmEntry> entryList = new ArrayList<>();
		if (confrimTalkStr == null) {
			return entryList;
		}
		try{
			JSONObject json = Utils.convertToJson(confrimTalkStr);
			JSONArray talkList = (JSONArray)json.get("talkList");
			
			int talkListCount = talkList.length();
			for (int i=0; i<talkListCount; i++) {
				JSONObject talkData = (JSONObject)talkList.get(i);
				if (talkData == null) {
					continue;
				}
				
				// The casts require string values. A missing key throws JSONException and a
				// numeric value throws ClassCastException, and either one ends parsing. These
				// locals are used only for logging.
				String roomId = (String)talkData.get("roomId");
				String memberId = (String)talkData.get("memberid");
				String conversationSeq = (String)talkData.get("conversationseq");
				String confirmTime = (String)talkData.get("confirmtime");
				
				Logger.d(logTag, "roomId: " + roomId);
				Logger.d(logTag, "memberId: " + memberId);
				Logger.d(logTag, "conversationseq: " + conversationSeq);
				Logger.d(logTag, "confirmTime: " + confirmTime);
				
				// The entry reads the same four keys again from the JSON object.
				TalkConfirmEntry entry = new TalkConfirmEntry(talkData);
				entryList.add(entry);
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return entryList;
	}
	
	/**
	 * 플로팅 메시지 뷰를 표시한다.
	 */
	private void sendDataToHeyUpService2(Context context, TalkData talkMsgData, RoomData roomData) {
		Logger.d(logTag, "sendDataToHeyUpService() ");
		//Floating msg view 표시
		Intent intent2 = new Intent(context, HeyUpService.class);
		// The talk and room travel as extras to HeyUpService. roomData can be null here, because
		// handleSendTalkPush calls this method even when no local room matched.
		intent2.setAction("action_show_emoticon_msg_view");
		intent2.putExtra("emoticon_frame_data", talkMsgData);
		intent2.putExtra("room_data", roomData);
		context.startService(intent2);
	}
	
	/**
	 * Sends a package-scoped broadcast with the talk attached. The room extra is left out when
	 * roomData is null, so receivers can tell the two cases apart with hasExtra("room_data").
	 */
	private void broadcastRoomPush(Context context, String broadcastAction, RoomData roomData, TalkData talkData) {
		Intent broadcastIntent = new Intent(broadcastAction);
		if (roomData != null) {
			broadcastIntent.putExtra("room_data", roomData);
		}
		broadcastIntent.putExtra("emoticon_frame_data", talkData);
		broadcastIntent.setPackage(context.getPackageName());
		context.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Applies one read receipt: the unconfirmed count drops by one (3 becomes 2) and the confirm
	 * time is stored as milliseconds. The DB call receives only this talk's server id, the false
	 * flag and the member id, not the changed object. A null talk is logged and ignored.
	 */
	private void confirmTalkData(TalkData talkData, String confirmTime) {
		if (talkData == null) {
			Logger.e(logTag, "Talk data is null.");
			return;
		}
		
		Logger.d(logTag, "kht Server talk id: " + talkData.getServerTalkId() + ", unconfrim count: " + talkData.getUnconfirmCount());
		
		//미확인 회원 수 정보 갱신.
		talkData.setUnconfirmCount(talkData.getUnconfirmCount() - 1);
		//마지막 컨펌 시간 정보 저장.
		talkData.setConfirmTime(DateUtils.getTimeMillisecond(confirmTime));
		
		//DB에 업데이트 한다.
		ArrayList<Long> serverTalkIds = new ArrayList<>();
		serverTalkIds.add(talkData.getServerTalkId());
		DBMgr.getInstance().getDBConnector().getTalkDBConnector().updateUnconfirmCountAndConfirmTime(serverTalkIds, false, profile.getMemberId());
	}
	
	/**
	 * Timer task that retries a read receipt whose talk row was not found, for example when the
	 * receipt is handled before the matching sendTalk push has been saved. It looks the talk up by
	 * server talk id on each run.
	 */
	private class PendingTalkConfirmTask extends TimerTask {
		final String tag = PendingTalkConfirmTask.class.getSimpleName();
		TalkConfirmEntry talkEntry;
		/**
		 * Number of runs so far, starting at 0 before the first run.
		 */
		int runCount;
		
		PendingTalkConfirmTask(TalkConfirmEntry talkEntry) {
			this.talkEntry = talkEntry;
		}
		
		@Override
		public void run() {
			// Incremented first, so the first run counts as 1 and the cap check below sees values
			// 1 to 5.
			++runCount;
			
			Logger.d(tag, "["+talkEntry.conversationSeq+"] run count: " + runCount);
			
			//메시지 전송 확인 처리를 한다. (Server Talk ID만 있으면 된다.)
			TalkData talkData = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getItemWithServerTalkId(Utils.getLong(talkEntry.conversationSeq), profile.getMemberId());
			// Once the talk is found, it is confirmed exactly once and cancel() stops any further
			// runs of this task.
			if (talkData != null) {
				confirmTalkData(talkData, talkEntry.confirmTime);
				
				//성공했으므로 더이상 시도하지 않는다.
				cancel();
			}
			else {
				Logger.e(tag, "TalkData is still null.");
			}
			
			//최대 5번만 시도한다.
			if (runCount >= 5) {
				cancel();
			}
		}
		
	}
	
	/**
	 * Starts one retry schedule for a single receipt entry. A null entry, or a conversationSeq for
	 * which Utils.getLong gives zero or less, is rejected before any Timer is created.
	 */
	private void startConfirmTalkTimer(TalkConfirmEntry entry) {
		Logger.d(logTag, "startConfirmTalkWhenNotExistTalkData()");
		
		if (entry == null || Utils.getLong(entry.conversationSeq) <= 0) {
			Logger.e(logTag, "Invalid arg.");
			return;
		}

		Logger.d(logTag, "server talk id: " + entry.conversationSeq);
		//TalkData가 존재하지 않는다면 1초 간격으로 재시도한다.
		Timer timer = new Timer(true);
		timer.schedule(new PendingTalkConfirmTask(entry), 0, 1000);
	}
	
	/**
	 * One read-receipt record with string fields copied from the JSON object. If a key is missing,
	 * the JSONException is printed and the fields not yet read stay null.
	 */
	class TalkConfirmEntry {
		String roomId;
		String conversationSeq;
		String confirmTime;

		public TalkConfirmEntry(JSONObject talkData) {
			try{
				roomId = (String)talkData.get("roomId");
				String memberId = (String)talkData.get("memberid");
				conversationSeq = (String)talkData.get("conversationseq");
				confirmTime = (String)talkData.get("confirmtime");
			}
			catch(JSONException e){
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Stores an incoming chat message. It looks up the room by server room id. For one-to-one
	 * chats it falls back to the existing one-to-one room with the sender. It then refreshes the
	 * room's last talk and badge and inserts the talk unless a talk with the same server id
	 * exists. Finally it shows the floating view, broadcasts new talks and turns the screen on.
	 * The DB stays opened and locked for the whole sequence and is released in finally.
	 */
	private void handleSendTalkPush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushSendTalkProcess() " + "Is doze mode? ---> " + Utils.isDosMode(this));
		
		try {
			Context context = getBaseContext();
			long profileId = profile.getMemberId();
			TalkData talkData = TalkData.createTalkData(dataMap, profileId);
			
			//Floating Type 채팅 데이터이다.
			talkData.setType(TalkData.Type.Floating);
			
			// Open and lock are paired with setDBUnLock and closeDatabase in the finally block
			// below.
			DBMgr.getInstance().openDatabase(1);
			DBMgr.getInstance().setDBLock();
			RoomData roomData = DBMgr.getInstance().getRoomDataWhereServerRoomId(profileId, talkData.getServerRoomId());
			// Group chats have no fallback, so an unmatched group room leaves roomData null and
			// nothing is written.
			if (roomData == null && talkData.isGroup()==false) {
				roomData = DBMgr.getInstance().getOTORoomDataWithMemberId(talkData.getSenderMemberId(), profileId);
				if (roomData != null) {
					Logger.d(logTag, "ServerRoomId\uc758 \ub300\ud654\ubc29\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc9c0\ub9cc, \ud574\ub2f9 \uc0ac\uc6a9\uc790\uc640 1:1\ub300\ud654\ubc29\uc774 \uc788\ub2e4.");
					// The found one-to-one room takes the pushed server room id, and
					// updateRoomData below saves it, so the next push matches on the first lookup.
					roomData.setServerRoomId(talkData.getServerRoomId());
				}
			}
			
			boolean isExistTalk = false;
			if (roomData != null) {
				// The room is updated before the duplicate check, so a repeated push still
				// refreshes the last talk info and the badge.
				RoomData.setLastTalkInfo(roomData, talkData);
				// The badge is replaced by the count from the payload, not incremented.
				roomData.setBadgeCount(talkData.getBadgeCount());
				
				int result = DBMgr.getInstance().updateRoomData(roomData);
				Logger.d(logTag, "updateRoomData result: " + result);
				
				if (!TextUtils.isEmpty(roomData.getName())) {
					talkData.setGroupName(roomData.getName());
				}
				
				//톡 데이터가 있는지 server talk id만 체크한다.
				TalkData savedTalkData = DBMgr.getInstance().getTalkDataWithServerId(talkData.getServerTalkId(), profileId);
				boolean isExist = savedTalkData != null;
				Logger.d(logTag, "Already exist talk? ---> " + isExist);
				
				if (!isExist) {
					// A new talk is linked to the local room id and gets a bubble colour chosen
					// from the room's member list for this sender.
					talkData.setRoomId(roomData.getId());
					//채팅 말풍선 컬러 설정
					talkData.setSenderRandomColor(HeyUpUtil.getInstance().getRandomColor(roomData.getRoomMemberList(), talkData.getSenderMemberId()));
					DBMgr.getInstance().addTalkData(talkData);
				}
				else {
					// The saved count is lowered only when the pushed count is smaller. A saved 3
					// with a pushed 1 becomes 1, while a pushed 3 or higher leaves it unchanged.
					int unconfirmCount = talkData.getUnconfirmCount();
					int savedUnconfirCount = savedTalkData.getUnconfirmCount();
					if (unconfirmCount < savedUnconfirCount) {
						ArrayList<Long> serverTalkIds = new ArrayList<>();
						savedTalkData.setUnconfirmCount(unconfirmCount);
						DBMgr.getInstance().getDBConnector().getTalkDBConnector().updateUnconfirmCountAndConfirmTime(serverTalkIds, false, profileId);
					}
					
					// Marks a duplicate. The floating view is still shown below, but the room
					// broadcast is skipped.
					isExistTalk = true;
				}
			}
			else {
				Logger.d(logTag, "Not exist chat room.");
			}
			
			//헤이업 서비스로 채팅 데이터를 보내 메시지 플로팅 창을 표시한다.
			sendDataToHeyUpService2(context, talkData, roomData);

			//이미 해당 채팅이 존재하지 않을 때만 전송한다.
			if (!isExistTalk) {
				// Only talks not seen before are broadcast. The floating view above is shown for
				// new talks, duplicates and talks with no matched room.
				broadcastRoomPush(context, "action_receive_send_talk_push_msg", roomData, talkData);
			}
			
			//스크린이 OFF 상태이면 스크린을 ON 시킨다.
			boolean isScreeOn = Utils.isScreenOn(context);
			// The screen is turned on whether or not a room was found, as long as no exception
			// occurred earlier.
			if (!isScreeOn) {
				Utils.displayScreenOn(context);
			}
		}
		catch(Exception e){
			// Failures are only printed, and the push is then dropped without a retry.
			e.printStackTrace();
		}
		finally{
			DBMgr.getInstance().setDBUnLock();
			DBMgr.getInstance().closeDatabase();	
		}		
	}

	/**
	 * Records a member leaving a room. It stores a talk row with msgType 4, deletes that member
	 * from the room's member rows and broadcasts "action_receive_out_room_push_msg". Nothing
	 * happens unless both the room and the leaving member exist locally for the current profile.
	 */
	private void handleOutRoomPush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushOutRoomProcess()");
		Context context = getBaseContext();
		String serverRoomId=dataMap.get("roomId");
		String conversationseq=dataMap.get("conversationseq");
		String outedMemeber=dataMap.get("outed_member");
		String outTime=dataMap.get("outtime");
		
		Logger.d(logTag, "serverRoomId: " + serverRoomId);
		Logger.d(logTag, "serverTalkId: " + conversationseq);
		Logger.d(logTag, "outedMemeber: " + outedMemeber);
		Logger.d(logTag, "outTime: " + outTime);
		
		// outed_member is itself a JSON string. It gives -1 when it cannot be parsed, and that id
		// then finds no local member.
		long outMemberId = getOutedMemberId(outedMemeber);
		long roomServerId=Utils.getLong(serverRoomId);
		long talkServerId=Utils.getLong(conversationseq);
		long sendTime=DateUtils.getTimeMillisecond(outTime);
		
		Logger.d(logTag, "outMemberId: " + outMemberId);
		
		MemberData outMemberData =DBMgr.getInstance().getMemberData(outMemberId, profile.getMemberId());
		RoomData roomData =DBMgr.getInstance().getRoomDataWhereServerRoomId(profile.getMemberId(), roomServerId);
		if (roomData != null && outMemberData != null) {
			TalkData talkData = new TalkData();
			talkData.setServerTalkId(talkServerId);
			talkData.setRoomId(roomData.getId());
			talkData.setSenderMemberId(outMemberId);
			talkData.setSendTime(sendTime);
			// The message body holds the raw outed_member JSON string, not display text.
			talkData.setMsg(outedMemeber);
			talkData.setMsgType(4);
			talkData.setUserId(profile.getMemberId());
			talkData.setSenderNickname(outMemberData.getDisplayNickname());
			DBMgr.getInstance().addTalkData(talkData);
			
			//방 정보에서 대화 참석자 정보를 삭제한다. 
			RoomMemberData roomMemberData =new RoomMemberData();
			roomMemberData.setMemberData(outMemberData);
			roomMemberData.setRoomId(roomData.getId());
			roomMemberData.setUserId(profile.getMemberId());
			DBMgr.getInstance().deleteRoomMemberData(roomMemberData);
			
			broadcastRoomPush(context, "action_receive_out_room_push_msg", roomData, talkData);
		}
	}

	/**
	 * Expects {"outed_member":[{"memberid":<int>}, ...]} and uses only the first element, so
	 * {"outed_member":[{"memberid":42},{"memberid":7}]} gives 42. It returns -1 for null JSON, an
	 * empty array or any exception. A memberid too large for an int is parsed by org.json as a
	 * Long, which makes the Integer cast throw.
	 */
	private long getOutedMemberId(String outedMemeber) {
		long outedMemberId =-1;
		JSONObject json = Utils.convertToJson(outedMemeber);
		if (json != null) {
			try {
				JSONArray outNumberList=(JSONArray)json.get("outed_member");
				int memberLen=outNumberList.length();
				if (memberLen >0) {
					JSONObject outMemberData =(JSONObject)outNumberList.get(0);
					outedMemberId =(Integer)outMemberData.get("memberid");
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return outedMemberId;
	}
	
	/**
	 * Handles read receipts. The talkList field is decoded with Utils.getDecodeString and then
	 * parsed. An empty result returns before the DB is opened. Each entry needs a local room for
	 * its roomId, otherwise it is skipped. A stored talk is confirmed at once, and a missing one
	 * is handed to a retry timer.
	 */
	private void handleConfirmMsgPush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushConfirmMsgProcess()");
		String confrimTalkStr = Utils.getDecodeString(dataMap.get("talkList"));
		Logger.d(logTag, "confrimTalkStr: " + confrimTalkStr);
		ArrayList<TalkConfirmEntry> confirmTalkList = parseConfirmTalkList(confrimTalkStr);
		
		Logger.d(logTag, "confirmTalkList.size: " + confirmTalkList.size());
		if (confirmTalkList.isEmpty()) {
			Logger.e(logTag, "confirmTalkList is empty.");
			return;
		}
		
		try{
			DBMgr.getInstance().openDatabase(1);
			DBMgr.getInstance().setDBLock();
			
			// Despite its name, the loop variable is a TalkConfirmEntry, not a TalkData.
			for(TalkConfirmEntry talkData : confirmTalkList){
				RoomData roomData =DBMgr.getInstance().getRoomDataWhereServerRoomId(profile.getMemberId(), Utils.getLong(talkData.roomId));
				if (roomData == null){
					Logger.e(logTag, "room data is null.");
					continue;
				}
				TalkData msgData = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getItemWithServerTalkId(Utils.getLong(talkData.conversationSeq), profile.getMemberId());
				if(msgData == null){
					Logger.e(logTag, "Talk data is null.");
					// The retry runs on the Timer's own thread, apart from the open/lock scope
					// held by this method.
					startConfirmTalkTimer(talkData);
				}
				else {
					confirmTalkData(msgData, talkData.confirmTime);
				}
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBMgr.getInstance().setDBUnLock();
			DBMgr.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Shows an announcement notification unless the current time is a notification block time. A
	 * non-empty imgUrl switches the type from 2 to 3.
	 */
	private void handleNotificationPush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushNotificationProcess()");
		String title=dataMap.get("title");
		String msg=dataMap.get("body");
		String imageUrl = dataMap.get("imgUrl");
		String linkType=dataMap.get("linkType");
		String linkValue=dataMap.get("linkValue");
		Logger.d(logTag,"title: " + title + "\nmsg: " + msg + "\nimgUrl: " + imageUrl + "\nlinkType: " + linkType + "\nlinkValue: " + linkValue);
		
		if (!HeyUpUtil.getInstance().isNotifyBlockTime()){
			
			// 2: 텍스트, 3: 이미지 알림
			int type = 2;
			if (!TextUtils.isEmpty(imageUrl)) {
				type = 3;
			}
			
			NotificationMgr.NotificationData notifyData = new NotificationMgr.NotificationData(title, msg, linkType, linkValue, null, imageUrl, R.raw.sound_4, 3, type, "ad"); 
			PendingIntent pendingIntent = NotificationMgr.createPendingIntent(this, -1, notifyData);
			
			// Sound and vibration both stay off unless notifications are enabled. When enabled,
			// each one follows its own stored setting.
			NotifySettingData notifySettingData = AppDataManager.getInstance().getNotifySettingData();
			boolean isSound = false;
			boolean isVibrate = false;

			//알림이 켜져 있을 때만 사운드/진동을 적용한다.
			if (notifySettingData.isEnable()) {
				//현 이용자는 기본설정된 사운드/진동 설정 값에 의해 정해진다.
				isSound = notifySettingData.isSound();
				isVibrate = notifySettingData.isVibrate();
			}
			NotificationMgr.getInstance().showNotification(notifyData, pendingIntent, null, isSound, isVibrate);
		}
		else{
			Logger.e(logTag, "Current time is block time.");
		}
	}

	/**
	 * Shows a notification when someone registers the current member. Empty title or body fall
	 * back to string resources. Any earlier notification of this kind is removed first, and the
	 * new one is silent. The registered date is saved and "action_registerd_me" is broadcast even
	 * during block time.
	 */
	private void handleRegisteredMePush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushReisteredMeProcess()");
		String title=dataMap.get("title");
		String content = dataMap.get("body");
		String registeredMemberId=dataMap.get("registered_member_id");
		String registeredDate = dataMap.get("registered_date");
		String linkType=dataMap.get("linkType");
		String linkValue=dataMap.get("linkValue");
		
		if(TextUtils.isEmpty(title)){
			title=getString(R.string.notification_registered_me_title_txt);
		}
		
		if (TextUtils.isEmpty(content)) {
			content = getString(R.string.notification_registered_me_content_txt);
		}
		
		Logger.d(logTag, "title: " + title);
		Logger.d(logTag, "content: " + content);
		Logger.d(logTag, "registeredMemberId: " + registeredMemberId);
		Logger.d(logTag, "registeredDate: " + registeredDate);
		Logger.d(logTag, "linkType: " + linkType);
		Logger.d(logTag, "linkValue: " + linkValue);
		
		if(!HeyUpUtil.getInstance().isNotifyBlockTime()){
			// Clears the previous notification of this kind so only the latest one stays visible.
			NotificationMgr.getInstance().removeNotificationRegisteredMe(-1);
			
			NotificationMgr.NotificationData notifyData = new NotificationMgr.NotificationData(title, content, linkType, linkValue, null, R.raw.sound_4, 2); 
			PendingIntent pendingIntent = NotificationMgr.createPendingIntent(this, -1, notifyData);
			NotificationMgr.getInstance().showNotification(notifyData, pendingIntent, null, false, false);
		}
		else{
			Logger.e(logTag, "Current time is block time.");
		}
		
		// The date is stored outside the block-time check, so in-app state stays current even when
		// no notification is shown.
		long registeredDateL = DateUtils.getTimeMillisecond(registeredDate);
		AppDataManager.getInstance().setRecentRegisteredDate(registeredDateL);
		
		sendBroadcast(new Intent("action_registerd_me").setPackage(getPackageName()));
	}
	
	/**
	 * Deletes a member who left the service, identified by a temporary MemberData built from the
	 * pushed id and the current owner id. This handler reads the profile into a local variable of
	 * the same name as the field.
	 */
	private void handleLeavePush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushLeaveProcess()");
		Profile profile = AppDataManager.getInstance().getProfile();
		String memberId=dataMap.get("memberId");
		String leaveTime=dataMap.get("leaveTime");

		Logger.d(logTag, "memberId: " + memberId + " , leaveTime: " + leaveTime);
		MemberData memberData =MemberData.createTempData(Utils.getLong(memberId), profile.getMemberId());
		DBMgr.getInstance().deleteMember(memberData, profile.getMemberId());
	}

	/**
	 * Handles a room invite only when the pushed memberid matches the current member and the room
	 * already exists locally. It starts a room-info request for the room and stores a talk with
	 * msgType 2 whose message is the raw invited_member string. It then broadcasts
	 * "action_invite_talk_buddy" with the room and the talk.
	 */
	private void handleInviteRoomMemberPush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushInviteRoomMember()");
		String serverRoomId=dataMap.get("roomid");
		String conversationSeq=dataMap.get("conversationseq");
		String invitedMemberIds=dataMap.get("memberid");
		String memberidWhoInvited=dataMap.get("memberid_who_invited");
		String invitedMember=dataMap.get("invited_member");
		String inviteTime=dataMap.get("invite_time");
		
		Profile profile = AppDataManager.getInstance().getProfile();
		//자신에게 초대 메시지를 보낸 경우에만 처리
		if (profile != null && profile.getMemberId()==Utils.getLong(invitedMemberIds)) {
			BaseData roomData=DBMgr.getInstance().getRoomDataWhereServerRoomId(profile.getMemberId(), Utils.getLong(serverRoomId));
			if (roomData == null){
				Logger.e(logTag, "RoomData is null.");
				return;
			}
			
			//방에 새로운 회원이 추가되었으므로 최신 정보를 받아온다.
			HeyUpUtil.getInstance().startRoomInfoRequest(this, Utils.getLong(serverRoomId), false);
			
			TalkData talkData=new TalkData();
			talkData.setServerTalkId(Utils.getLong(conversationSeq));
			talkData.setRoomId(roomData.getId());
			talkData.setSenderMemberId(Utils.getLong(memberidWhoInvited));
			talkData.setMsg(invitedMember);
			talkData.setMsgType(2);
			talkData.setSendTime(DateUtils.getTimeMillisecond(inviteTime));
			talkData.setUserId(this.profile.getMemberId());
			DBMgr.getInstance().addTalkData(talkData);
			
			Intent intent=new Intent("action_invite_talk_buddy");
			intent.putExtra("room_data", roomData);
			intent.putExtra("emoticon_frame_data", talkData);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Shows a silent follow notification (type 5) unless it is block time. It then stores the
	 * follow date and broadcasts "action_follow_me" whether or not the notification was shown.
	 */
	private void handleFollowMePush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushFollowMe()");
		AppDataManager.getInstance().getProfile();
		
		String title=dataMap.get("title");
		String msg = dataMap.get("body");
		String registeredDate = dataMap.get("registered_date");
		
		String linkType=dataMap.get("linkType");
		String linkValue=dataMap.get("linkValue");

		if(!HeyUpUtil.getInstance().isNotifyBlockTime()){
			NotificationMgr.NotificationData notifyData = new NotificationMgr.NotificationData(title, msg, linkType, linkValue, null, R.raw.sound_4, 5); 
			PendingIntent pendingIntent = NotificationMgr.createPendingIntent(this, -1, notifyData);
			NotificationMgr.getInstance().showNotification(notifyData, pendingIntent, null, false, false);
		}	
		else{
			Logger.e(logTag, "Current time is block time.");
		}
		
		long registeredDateL = DateUtils.getTimeMillisecond(registeredDate);
		AppDataManager.getInstance().setRecentFollowDate(registeredDateL);
		
		sendBroadcast(new Intent("action_follow_me").setPackage(getPackageName()));
	}
	
	/**
	 * 스티커 앨범 좋아요 알림을 처리한다.
	 */
	private void handleLikePush(Map<String, String> dataMap) {
		// Handles a like on a sticker album post. The notification is built in the image loader
		// callback, after the album image has been fetched. The album template's last like time,
		// the recent like info and the "action_album_like" broadcast are updated even during block
		// time.
		Logger.d(logTag, "pushRegisteredMeAndFollow()");
        AppDataManager.getInstance().getProfile();

        final String title=dataMap.get("title");
		final String msg = dataMap.get("body");
		String registeredDate = dataMap.get("registered_date");
		
		final String linkType=dataMap.get("linkType");
		final String linkValue=dataMap.get("linkValue");
		final String linkValue2=dataMap.get("linkValue2");
        final String albumFileUri=dataMap.get("albumFileUri");
        final int stackedCount = Utils.getInt(dataMap.get("stackedPushCount"));
        
        final long alumSeq = Utils.getLong(dataMap.get("albumSeq"));
		if(!HeyUpUtil.getInstance().isNotifyBlockTime()){
            //앨범 이미지를 받아와서 notification에 로드하기
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.transparent)
                    .build();
            // Requests the album image at a size derived from 37 dp. The options cache it in
            // memory and on disk, so repeated likes on the same album reuse it.
            String imgPath = HeyUpUtil.getAlbumImgPath(albumFileUri, Utils.getDipValue(getBaseContext(), 37));
            // The notification is created only inside onLoadingComplete, so it appears after the
            // image load finishes rather than when the push arrives.
            ImageLoader.getInstance().loadImage(imgPath, options,  new ImageLoadingListenerStub(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    Bitmap album_icon = null;
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                    	// The corner radius is half the loaded width passed through getDipValue.
                    	// Without a usable bitmap, the notification is shown with no icon.
                    	int r = Utils.getDipValue(getBaseContext(), loadedImage.getWidth() / 2);
                    	album_icon = BitmapUtils.getRoundedBitmap(loadedImage, r);
                    }
                    
                    NotificationMgr.NotificationData notifyData = new NotificationMgr.NotificationData(title, msg, linkType, linkValue, linkValue2, R.raw.sound_4, 7); 
                    // The PendingIntent is created with the current profile's member id as its
                    // second argument.
                    PendingIntent pendingIntent = NotificationMgr.createPendingIntent(MyFirebaseMessagingService.this.getBaseContext(), AppDataManager.getInstance().getProfile().getMemberId(), notifyData);
                    NotifySettingData notifySettingData = AppDataManager.getInstance().getNotifySettingData();
                    boolean isSound = false;
                    boolean isVibrate = false;
                    
                    if (notifySettingData.isEnable()){
                        isVibrate = notifySettingData.isVibrate();
                        // Vibration applies to every stacked like when enabled, but sound only
                        // when stackedPushCount is 1. A count of 3 therefore vibrates silently.
                        if (stackedCount == 1) {
                        	isSound = notifySettingData.isSound();
                        }
                    }

                    NotificationMgr.getInstance().showNotification(notifyData, pendingIntent, album_icon, isSound, isVibrate);
                    // For the first push in a stack, linkValue2 is recorded as the album seq.
                    // Later stacked pushes reset it to -1.
                    if (stackedCount == 1) {
                    	NotificationMgr.getInstance().setAlbumSeqForStackedLikePush1(Utils.getLong(linkValue2));
                    }
                    else {
                    	NotificationMgr.getInstance().setAlbumSeqForStackedLikePush1(-1);
                    }
                }
            });
		}
		else{
			Logger.e(logTag, "Current time is block time.");
		}

        // linkValue is read as the album template seq. It keys both the local template update and
        // the recent like info.
        long albumTmplSeq = Utils.getLong(linkValue);
        AlbumTmplt data = DBMgr.getInstance().getAlbumTmplt(albumTmplSeq);
        if(data!=null){
            data.setLastLikeTime(DateUtils.getTimeMillisecond(registeredDate));
            DBMgr.getInstance().updateAlbumTmplt(data, this.profile.getMemberId());
        }
        //최근 좋아요 정보를 업데이트한다.
        AppDataManager.getInstance().setRecentLikeInfo(albumTmplSeq, DateUtils.getTimeMillisecond(registeredDate));

        //좋아요 버튼 정보를 업데이트하도록 알린다.
        Intent intent = new Intent("action_album_like");
        // The template seq, the album seq and the raw registered date string go to receivers so
        // they can refresh their like buttons.
        intent.putExtra("album_tmplt_seq", albumTmplSeq);
        intent.putExtra("album_seq", alumSeq);
        intent.putExtra("registered_date", registeredDate);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
	
	/**
	 * Shows a notification when a followed user posts a new album. It uses the same image loading
	 * and stacked-sound rules as handleLikePush but stores nothing and sends no broadcast.
	 */
	private void handleWriteAlbumPush(Map<String, String> dataMap) {
		Logger.d(logTag, "pushWriteAlbum()");
		AppDataManager.getInstance().getProfile();
        final long senderSeq = Utils.getLong(dataMap.get("senderSeq"));
		final String title = dataMap.get("title");
		final String msg = dataMap.get("body");
		String registeredDate = dataMap.get("registered_date");
		
		final String linkType = dataMap.get("linkType");
		final String linkValue = dataMap.get("linkValue");
		final String linkValue2 =dataMap.get("linkValue2");
        final String albumFileUri=dataMap.get("albumFileUri");
        final int stackedCount = Utils.getInt(dataMap.get("stackedPushCount"));
		if(!HeyUpUtil.getInstance().isNotifyBlockTime()){
            //앨범 이미지를 받아와서 notification에 로드하기
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.transparent)
                    .build();
            String imgPath = HeyUpUtil.getAlbumImgPath(albumFileUri, Utils.getDipValue(getBaseContext(), 37));
            ImageLoader.getInstance().loadImage(imgPath, options, new ImageLoadingListenerStub(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    
                    Bitmap album_icon = null;
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                    	int r = Utils.getDipValue(getBaseContext(), loadedImage.getWidth() / 2);
                    	album_icon = BitmapUtils.getRoundedBitmap(loadedImage, r);
                    }
                    
                    // The tag joins "write_album" and the sender seq, so 15 gives "write_album15".
                    // The same value is used below to create the PendingIntent.
                    String tagMsg = "write_album" + senderSeq;
                    
                    NotificationMgr.NotificationData notifyData = new NotificationMgr.NotificationData(title, msg, linkType, linkValue, linkValue2, R.raw.sound_4, 8, tagMsg);
                    PendingIntent pendingIntent = NotificationMgr.createPendingIntent(MyFirebaseMessagingService.this.getBaseContext(), senderSeq, notifyData);
                    NotifySettingData notifySettingData = AppDataManager.getInstance().getNotifySettingData();
                    
                    boolean isSound = false;
                    boolean isVibrate = false;
                    // Vibration follows the setting on every push when enabled, while sound plays
                    // only for the first push in a stack.
                    if (notifySettingData.isEnable()){
                        isVibrate = notifySettingData.isVibrate();
                        if (stackedCount == 1) {
                        	isSound = notifySettingData.isSound();
                        }
                    }
                    
                    NotificationMgr.getInstance().showNotification(notifyData, pendingIntent, album_icon, isSound, isVibrate);
                }
            });
		}
		else{
			Logger.e(logTag, "Current time is block time.");
		}
    }
}
