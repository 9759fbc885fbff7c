/*
 * Runs as a started Android service that turns action intents into server requests and applies the
 * responses to local storage, app state and broadcasts. onStartCommand picks a request builder by
 * action string. Each builder fills the caller's auth, email and member id from the current
 * Profile and hands the request to sendRequest, which stores it in mRequestDatas under the
 * sequence number returned by NetworkManager. The response and error callbacks come back with that
 * sequence number, so onResponse can read fields the server reply lacks, such as room data or push
 * type, and then drop the entry. A separate billing path (checkPayment2, startConsume2,
 * consumePurchases, requestSavePayment) consumes leftover purchases and reports them so the point
 * balance can be refreshed.
 */
package com.melralia.flashtalk.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.onestore.iap.api.PurchaseData;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.ConfirmMissMsgRequestData;
import com.melralia.flashtalk.net.data.ConfirmTalkRequestData;
import com.melralia.flashtalk.net.data.IncreaseEmoticonDownloadCountRequestData;
import com.melralia.flashtalk.net.data.IncreaseMyFeelBgDownloadCountRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MemberConfRequestData;
import com.melralia.flashtalk.net.data.MemberList;
import com.melralia.flashtalk.net.data.MissTalkRequestData;
import com.melralia.flashtalk.net.data.PushCheckRequestData;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.net.data.RoomInfoRequestData;
import com.melralia.flashtalk.net.data.SavePaymentRequestData;
import com.melralia.flashtalk.net.data.ServerRoomData;
import com.melralia.flashtalk.util.ContactSyncUtil;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.FCMUtil;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.OneStoreInAppHelper;
import com.melralia.flashtalk.util.Utils;
import com.melralia.payment.IabHelper;
import com.melralia.payment.IabResult;
import com.melralia.payment.Inventory;
import com.melralia.payment.Purchase;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.listener.BaseResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for every request it sends, so all network results for these
 * requests arrive in the callbacks below.
 */
public class HeyUpSyncService extends BaseService implements BaseResponseListener {

	private static final String logTag = HeyUpSyncService.class.getSimpleName();

	/**
	 * Billing helper created in onCreate and disposed in onDestroy; the non-oneStore payment check
	 * runs setup and inventory queries through it.
	 */
	private IabHelper iabHelper;
	/**
	 * Assigned only on the oneStore path of checkPayment2, and read back inside its own
	 * support-check callback to fetch purchases.
	 */
	private OneStoreInAppHelper oneStoreHelper;
	/**
	 * Sequence number of the pending self-friend registration, or -1 when the request could not be
	 * sent. onStartCommand looks it up in mRequestDatas to refuse a second registration while the
	 * first is still waiting for a reply.
	 */
	private int registerFriendRequestSeq = -1;

	/**
	 * Pending requests keyed by sequence number, created in initIabHelper, so any request sent
	 * before onCreate would fail. Entries are read in onResponse to recover the original
	 * parameters and are removed by the result callbacks.
	 */
	protected SparseArray<BaseRequestData> mRequestDatas;

	/**
	 * Returns -1 and stores nothing when the network is unavailable, so later lookups for that
	 * request find nothing. Otherwise the sequence number from NetworkManager becomes the key for
	 * the stored request. Only requestFriendMe2 uses the return value.
	 */
	private int sendRequest(BaseRequestData data) {
		if (!Utils.isEnableNetwork(this)) {
			return -1;
		}
		int requestSeq = NetworkManager.getInstance().requestData(data, this);
		mRequestDatas.put(requestSeq, data);

		return requestSeq;
	}

	/**
	 * seq에 해당하는 request data 얻기
	 *
	 * @param seq
	 * @return
	 */
	private BaseRequestData getRequestData(int seq) {
		// Because sendRequest never stores a request under -1, looking up -1 always yields null,
		// which lets the friend-registration guard treat an unsent request as absent.
		if (mRequestDatas != null && mRequestDatas.size() > 0) {
			return mRequestDatas.get(seq);
		}
		return null;
	}

	/**
	 * Miss Talk 조회 시 talkList내에 memberList를 response json으로 변환.
	 *
	 * @param memberList
	 * @return
	 */
	private String createMemberListJson(ArrayList<MemberList> memberList) {

		// An empty string, not an empty JSON object, is what goes into the member_list extra when
		// a room carries no members.
		if (memberList == null || memberList.isEmpty()) {
			return "";
		}

		JSONObject result = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		Gson gson = new Gson();

		try {
			Profile profile = AppDataManager.getInstance().getProfile();
			for (MemberList member : memberList) {
				// Leaves out the signed-in user. The server id is a string that is parsed with
				// Utils.getLong before the comparison, so for profile id 42 an entry with "42" is
				// skipped.
				if (profile.getMemberId() == Utils.getLong(member.getMemberId())) {
					continue;
				}

				// The my-feel data becomes a JSON string through Gson and is stored as a string
				// value under my_feel_info, not as a nested object, so receivers must parse it a
				// second time.
				String member_my_feel_json = gson.toJson(member.getMyFeelData());

				JSONObject memberData = new JSONObject();
				memberData.put("memberid", member.getMemberId());
				memberData.put("nickname", member.getNickname());
				memberData.put("profilePath", member.getProfilePath());
				memberData.put("my_feel_info", member_my_feel_json);

				jsonArray.put(memberData);
			}

			result.put("member_list", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.d(logTag, "createMemberToJsonStr json: " + result.toString());

		return result.toString();
	}

	/**
	 * Sends addEmotiDownCnt with the emoticon id as a decimal string. The reply is only logged in
	 * onResponse, so no local state changes.
	 */
	private void requestIncreaseEmoticonDownloadCount(long emoticonId) {

		Logger.d(logTag, "requestIncreaseEmoticonDownloadCountRequestData()");
		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {

			Logger.d(logTag, "Profile is null.");
			return;
		}

		IncreaseEmoticonDownloadCountRequestData requestData = new IncreaseEmoticonDownloadCountRequestData();
		requestData.setMethod("addEmotiDownCnt");
		requestData.setAuth(profile.getAuth());
		requestData.setEmail(profile.getEmail());
		requestData.setMemberId(String.valueOf(profile.getMemberId()));

		IncreaseEmoticonDownloadCountRequestData.Params iparams = new IncreaseEmoticonDownloadCountRequestData.Params();
		iparams.setEmoticonId(String.valueOf(emoticonId));
		requestData.setParams(iparams);

		sendRequest(requestData);
	}

	/**
	 * isEnterRoom travels inside the request parameters. onResponse reads it back from the stored
	 * request to choose the last flag passed to updateOrAddMemberDatas.
	 */
	private void requestRoomInfo(long serverRoomId, boolean isEnterRoom) {
		Logger.d(logTag, "requestRoomInfoData() serverRoomId: " + serverRoomId + " , isEnterRoom: " + isEnterRoom);

		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {
			Logger.d(logTag, "Profile is null.");
			return;
		}

		RoomInfoRequestData request = new RoomInfoRequestData();
		request.setMethod("roomInfo");
		request.setAuth(profile.getAuth());
		request.setEmail(profile.getEmail());
		request.setMemberId(String.valueOf(profile.getMemberId()));

		RoomInfoRequestData.Params params = new RoomInfoRequestData.Params();
		params.setRoomId(String.valueOf(serverRoomId));
		params.setEnterRoom(isEnterRoom);
		request.setParams(params);

		sendRequest(request);
	}

	/**
	 * Guarded entry for the confirm-talk action: it needs a network, a room with a positive server
	 * id and a non-empty talk list before requestConfirmTalk, which itself checks only the
	 * profile.
	 */
	private void confirmTalkSync(RoomData roomData, ArrayList<TalkData> list) {
		Logger.d(logTag, "confrimTalk()");

		if (!Utils.isEnableNetwork(this)) {
			Logger.e(logTag, "Network disable.");
			return;
		}

		if (roomData == null || roomData.getServerRoomId() <= 0 || Utils.isEmpty(list)) {
			Logger.e(logTag, "Invalid data.");
			return;
		}

		requestConfirmTalk(roomData, list);
	}

	private void consumePurchases(Inventory inventory) {

		ArrayList<Purchase> purchases = (ArrayList<Purchase>) inventory.getAllPurchases();

		if (Utils.isEmpty(purchases)) {
			Logger.e(logTag, "PurchaseList is empty.");
			return;
		}

		// Only purchases whose developer payload passes HeyUpUtil.isValidDeveloperPayload are
		// consumed and reported; null entries and failed payloads are dropped silently.
		ArrayList<Purchase> validPurchases = new ArrayList<Purchase>();
		for (Purchase purchase : purchases) {
			if (purchase == null) {
				continue;
			}
			// 위변조 여부 체크
			String developerPayload = purchase.getDeveloperPayload();
			if (!HeyUpUtil.isValidDeveloperPayload(developerPayload)) {
				continue;
			}

			validPurchases.add(purchase);
		}

		iabHelper.consumeAsync(validPurchases, new IabHelper.OnConsumeMultiFinishedListener() {
			@Override
			public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
				if (Utils.isEmpty(purchases) || Utils.isEmpty(results)) {
					return;
				}

				// Results are paired with purchases by position. With three valid purchases and
				// results [success, failure, success], requestSavePayment runs for purchases 0 and
				// 2 only.
				int i = 0;
				for (IabResult result : results) {

					if (result.isSuccess()) {
						Logger.d(logTag, "Success consuming.");
						// Get purchase receipt
						Purchase purchase = purchases.get(i);
						requestSavePayment(purchase);

					} else {
						Logger.d(logTag, "Fail consuming: " + result);
					}

					i++;
				}
			}
		});
	}

	/**
	 * Takes Object because both the billing Purchase and the oneStore PurchaseData arrive here.
	 * HeyUpUtil builds the request, and a null result means nothing is sent. The reply is handled
	 * in the SavePaymentRequestData branch of onResponse.
	 */
	private void requestSavePayment(Object purchase) {
		Logger.d(logTag, "requestSavePaymentData()");
		SavePaymentRequestData data = HeyUpUtil.requestSavePaymentData(purchase);
		if (data == null)
			return;

		sendRequest(data);
	}

	/**
	 * Sends addWallPaperCnt with the wallpaper id passed through unchanged, null included. The
	 * reply is only logged.
	 */
	private void requestIncreaseWallpaperDownloadCount(String wallpaperId) {
		Logger.d(logTag, "requestIncreaseEmoticonDownloadCountRequestData()");
		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {

			Logger.d(logTag, "Profile is null.");
			return;
		}

		IncreaseMyFeelBgDownloadCountRequestData requestData = new IncreaseMyFeelBgDownloadCountRequestData();
		requestData.setMethod("addWallPaperCnt");
		requestData.setAuth(profile.getAuth());
		requestData.setEmail(profile.getEmail());
		requestData.setMemberId(String.valueOf(profile.getMemberId()));

		IncreaseMyFeelBgDownloadCountRequestData.Params iparams = new IncreaseMyFeelBgDownloadCountRequestData.Params();
		iparams.setWallpaperId(wallpaperId);
		requestData.setParams(iparams);

		sendRequest(requestData);
	}

	/**
	 * Push type and receiver are required, while the sender may be empty. onResponse takes the
	 * push type and sender back from the stored request to decide which notification to clear.
	 */
	private void requestPushCheck(String pushType, String receiveMemberSeq, String sendMemberSeq) {
		Logger.d(logTag, "requestPushCheck: " + pushType + ", revSeq: " + receiveMemberSeq + ", sndSeq: " + sendMemberSeq);

		if (TextUtils.isEmpty(pushType) || TextUtils.isEmpty(receiveMemberSeq)) {
			Logger.e(logTag, "Invalid arg.");
			return;
		}

		PushCheckRequestData data = new PushCheckRequestData();
		data.setPushType(pushType);
		data.setReeciveMemberSeq(receiveMemberSeq);
		data.setSendMemberSeq(sendMemberSeq);

		sendRequest(data);
	}

	/**
	 * Runs a contact sync against the user's own cellphone number. A broadcast and an event report
	 * follow only when the sync actually added friends, and the broadcast carries the caller's
	 * flag as is_apply_new_friend.
	 */
	private void addFriendByContact2(final boolean isApplyNewFriend) {

		Logger.d(logTag, "kht addFriendByContact() isShowNewFriend: " + isApplyNewFriend);

		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {

			Logger.d(logTag, "Profile is null.");
			return;
		}

		ContactSyncUtil util = new ContactSyncUtil(this);
		util.setOnContactSyncListener(new ContactSyncUtil.OnContactSyncListener() {
			@Override
			public void onCompleted(boolean isAddedFriendBySync) {
				if (isAddedFriendBySync) {
					Logger.d(logTag, "kht Exist added friend by contact sync.");

					Intent intent = new Intent("action_complete_contact_sync");
					intent.putExtra("is_apply_new_friend", isApplyNewFriend);
					sendBroadcast(intent);

					sendEventReport("친구", "친구추가");
				}

			}
		});

		util.startContactSync(profile.getCellphone(), false);
	}

	/**
	 * 사용자의 설정값을 변경한다.
	 *
	 * @param isAutoAddEmotion
	 * @param isHideEmoticon
	 */
	private void requestMemberConf(boolean isAutoAddEmotion, boolean isHideEmoticon, boolean isContactSync, boolean isEmotionListOpen) {
		// Packs the four booleans into one friend-conf value with HeyUpUtil.getMemberConf. Any
		// exception while building, a null profile included, is printed and no request is sent.
		// The server's reply is applied in the MemberConfRequestData branch.
		try {
			Profile profile = AppDataManager.getInstance().getProfile();

			MemberConfRequestData data = new MemberConfRequestData();
			data.setAuth(profile.getAuth());
			data.setMemberSeq(profile.getMemberId());
			data.setFriendConf(HeyUpUtil.getMemberConf(isAutoAddEmotion, isHideEmoticon, isContactSync, isEmotionListOpen));
			sendRequest(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 결제 항목 중 구매하였으나 consume 처리되지 않은 데이터가 있다면 consume 처리.
	 */
	private void checkPayment2() {
		// Does nothing unless a user is logged in. The market type then picks between the oneStore
		// helper and the IabHelper flow.
		Logger.d(logTag, "checkPayment()");
		if (!AppDataManager.getInstance().isLogin()) {
			Logger.e(logTag, "Current not login status.");
			return;
		}

		String marketType = AppDataManager.getInstance().getMarketType();

		if ("oneStore".equalsIgnoreCase(marketType)) {

			// The listener reads the oneStoreHelper field, so the field must already be assigned
			// when the support check calls back.
			oneStoreHelper = new OneStoreInAppHelper(this, new OneStoreInAppHelper.OnCompleteCheckSupportListener() {
				@Override
				public void onCompletedCheckSupport(boolean isSupported) {
					if (isSupported) {
						oneStoreHelper.getPurchase(new OneStoreInAppHelper.MyConsumeListener() {
							@Override
							public void onSuccess(PurchaseData purchaseData) {
								super.onSuccess(purchaseData);
								// 위변조 여부 체크
								String developerPayload = purchaseData.getDeveloperPayload();
								if (!HeyUpUtil.isValidDeveloperPayload(developerPayload)) {
									Logger.e(logTag, "Error purchasing. Authenticity verification failed.");
									return;
								}

								requestSavePayment(purchaseData);
							}
						});

					}
				}
			});

		} else {
			try {
				// A successful setup goes on to query the inventory through startConsume2. A
				// failed setup is only logged.
				iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {

							Logger.e(logTag, "setup error. " + result);

						} else {

							Logger.e(logTag, "setup success");
							Logger.d(logTag, "Setup successful. Querying inventory.");

							startConsume2();
						}
					}
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Logger.d(logTag, "Msg: " + e.getMessage());
				if (e.getMessage().contains("already set up")) {
					startConsume2();
				}
			}

		}
	}

	/**
	 * Called by every result callback so finished requests do not stay in the map and the
	 * friend-registration guard can let a new request through.
	 */
	private void removeRequestData(int requestSeq) {
		mRequestDatas.remove(requestSeq);
	}

	/**
	 * Tells the server which missed messages were delivered by sending room ids and conversation
	 * sequence numbers only; message texts are not sent back.
	 */
	private void confirmMissTalk(ArrayList<MissTalkRequestData.TalkList> missTalkList) {
		if (missTalkList == null || missTalkList.isEmpty()) {
			Logger.d(logTag, "Not exist miss talk.");
			return;
		}

		Profile profile = AppDataManager.getInstance().getProfile();

		ConfirmMissMsgRequestData confirmRequestData = new ConfirmMissMsgRequestData();
		confirmRequestData.setMethod("confirmMissMsg");
		confirmRequestData.setAuth(profile.getAuth());
		confirmRequestData.setEmail(profile.getEmail());
		confirmRequestData.setMemberId(String.valueOf(profile.getMemberId()));

		ConfirmMissMsgRequestData.Params params = new ConfirmMissMsgRequestData.Params();
		ArrayList<ConfirmMissMsgRequestData.ConfirmMissData> confirmMissDataList = new ArrayList<ConfirmMissMsgRequestData.ConfirmMissData>();
		for (MissTalkRequestData.TalkList roomData : missTalkList) {
			ConfirmMissMsgRequestData.ConfirmMissData confirmMissData = new ConfirmMissMsgRequestData.ConfirmMissData();

			Logger.d(logTag, "Miss room id: " + roomData.getRoomId());

			confirmMissData.setRoomId(roomData.getRoomId());

			ArrayList<ConfirmMissMsgRequestData.Conversation> conversationList = new ArrayList<ConfirmMissMsgRequestData.Conversation>();
			for (MissTalkRequestData.Talk talkData : roomData.getTalkList()) {

				Logger.d(logTag, "Conversasition seq: " + talkData.getConversationseq() + " , msg: " + talkData.getMsg());

				ConfirmMissMsgRequestData.Conversation conversation = new ConfirmMissMsgRequestData.Conversation();
				conversation.setConversationseq(talkData.getConversationseq());
				conversationList.add(conversation);
			}

			confirmMissData.setConversationList(conversationList);

			confirmMissDataList.add(confirmMissData);
		}

		params.setConfirmMissDataList(confirmMissDataList);
		confirmRequestData.setParams(params);

		sendRequest(confirmRequestData);
	}

	/**
	 * Also creates the pending-request map, so every request path depends on onCreate having run
	 * first.
	 */
	private void initIabHelper() {
		mRequestDatas = new SparseArray<BaseRequestData>();

		iabHelper = new IabHelper(
				this,
				"YOUR_BASE64_LICENSE_PUBLIC_KEY");

		iabHelper.enableDebugLogging(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d(logTag, "kht onCreate()");
		initIabHelper();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.d(logTag, "kht onDestroy()");

		if (iabHelper != null) {
			iabHelper.dispose();
		}

		iabHelper = null;
	}

	@Override
	public <T> void onErrorResponse(int requestSeq, T result) {
		Logger.d(logTag, "onErrorResponse()");

		removeRequestData(requestSeq);
	}

	@Override
	public void onInvalidSesstion(int requestSeq, String message) {
		Logger.d(logTag, "onInvalidSesstion()");

		removeRequestData(requestSeq);
	}

	@Override
	public void onParameterError(int requestSeq, String message) {
		Logger.d(logTag, "onParameterError()");

		removeRequestData(requestSeq);
	}

	@Override
	public <T> void onResponse(int requestSeq, T result) {
		Logger.d(logTag, "kht onResponse()~");

		if (result instanceof MissTalkRequestData) {
			Logger.d(logTag, "kht Miss talk sync successed~");

			MissTalkRequestData response = (MissTalkRequestData) result;

			ArrayList<MissTalkRequestData.TalkList> talkLists = response.getResultData().getTalkList();
			// Each missed talk is rebroadcast as a push-style intent limited to this package, so
			// the app's own push receiver shows it as if it had arrived by push.
			for (MissTalkRequestData.TalkList talkList : talkLists) {
				// One intent per room: room-level extras are set once, per-talk extras are
				// overwritten before each broadcast, and sendtime is always empty.
				Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
				intent.setPackage(getPackageName());
				intent.putExtra("pushtype", "sendTalk");
				intent.putExtra("roomId", talkList.getRoomId());
				intent.putExtra("isgroup", talkList.getIsGroup());
				intent.putExtra("member_list", createMemberListJson(talkList.getMemberList()));
				for (MissTalkRequestData.Talk talkData : talkList.getTalkList()) {
					intent.putExtra("msg", talkData.getMsg());
					intent.putExtra("senderProfilePath", talkData.getSenderProfilePath());
					intent.putExtra("senderName", talkData.getSenderNickname());
					intent.putExtra("sendmember", talkData.getSenderMemberId());
					intent.putExtra("sendtime", "");
					intent.putExtra("brand_id", talkData.getBrandId());
					intent.putExtra("emoticon_id", talkData.getEmoticonId());
					intent.putExtra("emoticon_name", talkData.getEmoticonFrameName());
					intent.putExtra("frame_count", talkData.getFrameCount());
					intent.putExtra("conversationseq", talkData.getConversationseq());

					sendBroadcast(intent);
				}

			}

			// Confirmation is sent only after every missed talk has been broadcast.
			confirmMissTalk(talkLists);

		} else if (result instanceof ConfirmMissMsgRequestData) {
			Logger.d(logTag, "kht Confirm Miss talk successed~");

		} else if (result instanceof ConfirmTalkRequestData) {
			Logger.d(logTag, "kht confirm msg success");

			Profile profile = AppDataManager.getInstance().getProfile();
			if (profile == null) {
				return;
			}

			ConfirmTalkRequestData response = (ConfirmTalkRequestData) result;
			if (response.getResultData() != null) {
				// resultData 이용해서 미확인 카운트 업데이트.
				response.getResultData().getConversationList();
				// The response gives the total unread badge count and the count for this room; the
				// room and the talk list come from the stored request.
				int totalBageCnt = response.getResultData().getTotalBadgeCount();
				int roomBadgeCount = response.getResultData().getBadgeCount();

				Logger.d(logTag, "Room badge count: " + roomBadgeCount);

				BaseRequestData baseReqData = mRequestDatas.get(requestSeq);
				if (baseReqData instanceof ConfirmTalkRequestData) {
					ConfirmTalkRequestData request = (ConfirmTalkRequestData) baseReqData;
					RoomData roomData = request.getParams().getRoomData();
					ArrayList<TalkData> unConfirmList = request.getParams().getUnConfirmTalkDataList();

					// Applies the total badge, then the room badge, then marks every talk in the
					// original request as confirmed by its server talk id.
					Utils.updateTotalBadgeCount(this, totalBageCnt);

					DBMgr.getInstance().updateBadgeCount(roomData, roomBadgeCount, profile.getMemberId());

					ArrayList<Long> serverTalkIds = new ArrayList<Long>();
					for (TalkData data : unConfirmList) {
						serverTalkIds.add(data.getServerTalkId());
					}

					DBMgr.getInstance().getDBConnector().getTalkDBConnector()
							.updateUnconfirmCountAndConfirmTime(serverTalkIds, true, profile.getMemberId());
				}
			}

		} else if (result instanceof IncreaseEmoticonDownloadCountRequestData) {
			Logger.d(logTag, "kht increase emoticon download count~");

			IncreaseEmoticonDownloadCountRequestData response = (IncreaseEmoticonDownloadCountRequestData) result;
			Logger.d(logTag, String.format("ResultCode: %s, resultMsg: %s", response.getResultCode(), response.getResultMsg()));

		} else if (result instanceof IncreaseMyFeelBgDownloadCountRequestData) {
			Logger.d(logTag, "kht increase my feel bg download count~");

			IncreaseMyFeelBgDownloadCountRequestData response = (IncreaseMyFeelBgDownloadCountRequestData) result;
			Logger.d(logTag, String.format("ResultCode: %s, resultMsg: %s", response.getResultCode(), response.getResultMsg()));

		} else if (result instanceof SavePaymentRequestData) {
			Logger.d(logTag, "kht complete apply point~");

			SavePaymentRequestData response = (SavePaymentRequestData) result;
			Logger.d(logTag, String.format("ResultCode: %s, resultMsg: %s", response.getResultCode(), response.getResultMsg()));

			// The point balance arrives as a string and is parsed with Utils.getLong before being
			// stored, and listeners are told through action_changed_point.
			String pointStr = response.getResultData().getPoint();
			AppDataManager.getInstance().setPoint(Utils.getLong(pointStr));

			sendBroadcast(new Intent("action_changed_point"));

			sendEventReport("스토어", "하트충전_A");

		} else if (result instanceof RoomInfoRequestData) {
			RoomInfoRequestData response = (RoomInfoRequestData) result;
			// isEnterRoom comes from the stored request, because the reply does not carry it.
			boolean isEnterRoom = ((RoomInfoRequestData) mRequestDatas.get(requestSeq)).getParams().isEnterRoom();
			Logger.d(logTag, "Responsed roomInfo. isEnterRoom: " + isEnterRoom);
			if (response.getResultData() != null) {

				Profile profile = AppDataManager.getInstance().getProfile();
				if (profile == null) {
					return;
				}

				ServerRoomData serverRoomData = response.getResultData().getServerRoomData();

				// Looks up the local room by server room id. A missing room is built from the
				// server data and inserted. An existing room is updated only when the notify flag,
				// badge count or last talk time differs.
				RoomData roomData = DBMgr.getInstance().getRoomDataWhereServerRoomId(profile.getMemberId(), serverRoomData.getRoomId());
				ArrayList<MemberData> changedMembers = new ArrayList<MemberData>();
				ArrayList<MemberData> completeHandleMemberDatas = new ArrayList<MemberData>();

				if (roomData == null) {
					roomData = RoomData.createRoomData(serverRoomData, profile.getMemberId());

					if (roomData != null) {
						DBMgr.getInstance().addRoomData(roomData);
					}

				} else {
					String isNotify = serverRoomData.getNotifyYN();
					String badcgCount = serverRoomData.getBadgeCount();
					String lastTalkTime = serverRoomData.getLastTalkTime();

					// 기존 방: 알림 여부, 배지 수, 마지막 대화 시간이 바뀌었으면 갱신.
					if (roomData.isNotify() != Utils.getString(isNotify).equalsIgnoreCase("Y")
							|| roomData.getBadgeCount() != Utils.getInt(badcgCount)
							|| roomData.getLastTalkTime() != DateUtils.getTimeMillisecond(lastTalkTime)) {
						Logger.d(logTag, "update room~");

						roomData.setNotify(Utils.getString(isNotify).equalsIgnoreCase("Y"));
						roomData.setBadgeCount(Utils.getInt(badcgCount));
						roomData.setLastTalkTime(DateUtils.getTimeMillisecond(lastTalkTime));
						DBMgr.getInstance().updateRoomData(roomData);
					}

					ArrayList<Member> roomMembers = serverRoomData.getMemberList();
					// Returning here also skips the completion broadcast for this room.
					if (Utils.isEmpty(roomMembers)) {
						Logger.d(logTag, "Room member is empty.");
						return;
					}

					Logger.d(logTag, "update room member~");

					int memberIndex = -1;
					MemberData memberData = null;

					ArrayList<RoomMemberData> newRoomMembers = new ArrayList<RoomMemberData>();
					// Classifies each member except the user. "leave" deletes the local member and
					// shows the short leave text as nickname. "delete", or a member already in the
					// room, keeps earlier local data. Anyone else becomes a new room-member row.
					for (Member member : roomMembers) {

						if (member == null || member.getMemberId() == profile.getMemberId()) {
							continue;
						}

						String gubun = Utils.getString(member.getGubun());
						Logger.d(logTag, "Room member id: " + member.getMemberId() + " , gubun: " + gubun);

						memberData = new MemberData(profile.getMemberId());
						memberData.setMember(member);

						if (gubun.equalsIgnoreCase("leave")) {
							DBMgr.getInstance().deleteMember(memberData, profile.getMemberId());

							memberData.setChangedNickname(getResources().getString(R.string.member_leave_short_txt));

						} else {

							ArrayList<RoomMemberData> localRoomMembers = roomData.getRoomMemberList();

							memberIndex = -1;
							if (!Utils.isEmpty(localRoomMembers)) {
								// indexOf with a temporary entry built from the member id finds
								// this member among the local room members; -1 means not found.
								RoomMemberData tmp = RoomMemberData.createTempData(member.getMemberId());
								memberIndex = localRoomMembers.indexOf(tmp);
							}

							if (gubun.equalsIgnoreCase("delete") || memberIndex != -1) {
								if (memberIndex != -1) {
									RoomMemberData tmpRoomMember = localRoomMembers.get(memberIndex);
									MemberData localMember = tmpRoomMember.getMemberData();
									MemberData.setPreiousLocalData(localMember, memberData);
								}

							} else {
								RoomMemberData roomMemberData = new RoomMemberData();
								roomMemberData.setMemberData(memberData);
								roomMemberData.setRoomId(roomData.getId());
								roomMemberData.setUserId(profile.getMemberId());
								newRoomMembers.add(roomMemberData);
							}

							// Members who left are not saved through updateOrAddMemberDatas but
							// are still included in the completion broadcast.
							changedMembers.add(memberData);
						}

						completeHandleMemberDatas.add(memberData);
					}

					// The last flag is the inverse of isEnterRoom, so saving while entering a room
					// passes false.
					boolean isMemberSaved = DBMgr.getInstance().updateOrAddMemberDatas(changedMembers, profile.getMemberId(), true, !isEnterRoom);
					Logger.d(logTag, "Success room member add/update? " + isMemberSaved);

					if (!Utils.isEmpty(newRoomMembers)) {
						DBMgr.getInstance().addRoomMemberData(roomData.getId(), newRoomMembers, true);
					}
				}

				// The broadcast needs a local room id above zero, so a room that could not be
				// created or saved is not reported.
				if (roomData != null && roomData.getId() > 0) {
					HeyUpUtil.getInstance().sendBRCompleteRoomInfo(this, roomData.getId(), completeHandleMemberDatas);
				}
			}

		} else if (result instanceof PushCheckRequestData) {

			if (result == null) {
				return;
			}

			// Each known push type clears its own notification. write_album uses a tag formed from
			// the type and the sender sequence, and like also resets the stacked-like album
			// sequence to -1. Unknown types clear nothing.
			PushCheckRequestData sendData = (PushCheckRequestData) mRequestDatas.get(requestSeq);
			String pushType = sendData.getPushType();
			String sndPushSendMemberSeq = sendData.getSendMemberSeq();

			if ("registered_me".equals(Utils.getString(pushType))) {
				NotificationMgr.getInstance().removeNotification(2);

			} else if ("follow".equals(Utils.getString(pushType))) {
				NotificationMgr.getInstance().removeNotification(5);

			} else if ("write_album".equals(Utils.getString(pushType))) {
				NotificationMgr.getInstance().removeNotification(
						"write_album" + sndPushSendMemberSeq, 8);

			} else if ("like".equals(Utils.getString(pushType))) {
				NotificationMgr.getInstance().removeNotification(7);
				NotificationMgr.getInstance().setAlbumSeqForStackedLikePush1(-1L);
			}
		} else if (result instanceof RequestFriendRequestData) {

			RequestFriendRequestData response = (RequestFriendRequestData) result;
			if (response.getResultData() != null) {

				Logger.d(logTag, "Registered me as friend by app updating.");

				// Saves the returned member as the user's own member row with the profile's random
				// color, then clears the flag so the registration is not requested again.
				Member member = response.getResultData().getMember();

				Profile profile = AppDataManager.getInstance().getProfile();

				MemberData myData = new MemberData(profile.getMemberId());
				myData.setMember(member);
				myData.setRandomColor(profile.getRandomColor());

				DBMgr.getInstance().updateOrAddMemberData(myData, profile.getMemberId());

				AppDataManager.getInstance().setNeedRegisterMeAsFriend(false);
			}

		} else if (result instanceof MemberConfRequestData) {

			MemberConfRequestData response = (MemberConfRequestData) result;
			if (response.getResultData() != null) {

				Member member = response.getResultData().getMember();

				// All four settings are decoded from the server's friend-conf value. The hide flag
				// is kept only inside the rebuilt friend-conf value, because the profile has no
				// separate setter call for it here.
				boolean autoAddEmotions = HeyUpUtil.isAutoAddEmotion(member.getFriendConf());
				boolean isHideEmoticon = HeyUpUtil.isHideEmoticon(member.getFriendConf());
				boolean isContactSync = HeyUpUtil.isContactSync(member.getFriendConf());
				boolean isEmotionListOpen = HeyUpUtil.isEmotionListOpen(member.getFriendConf());

				Profile profile = AppDataManager.getInstance().getProfile();
				profile.setAutoAddEmotion(autoAddEmotions);
				profile.setContactSync(isContactSync);
				profile.setEmotionFriendListOpen(isEmotionListOpen);
				profile.setFriendConf(HeyUpUtil.getMemberConf(autoAddEmotions, isHideEmoticon, isContactSync, isEmotionListOpen));

				DBMgr.getInstance().updateProfile(profile);

				AppDataManager.getInstance().setExecuteVersion92(true);

			} else {
				Logger.e(logTag, "Response is null~");
			}
		}

		// Removal happens only when the branch above has not returned early.
		removeRequestData(requestSeq);
	}

	@Override
	public void onResultError(int requestSeq, String message) {
		Logger.d(logTag, "onResultError()");

		removeRequestData(requestSeq);
	}

	@Override
	public void onServerError(int requestSeq, String message) {
		Logger.d(logTag, "onServerError()");

		removeRequestData(requestSeq);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent == null) {
			Logger.d(logTag, "kht onStartCommand() intent is null~");
			return START_STICKY;
		}

		String action = intent.getAction();

		Logger.d(logTag, "kht onStartCommand() action: " + action);

		if ("action_contact_sync".equals(action)) {

			if (!AppDataManager.getInstance().isLogin()) {
				// 현재 로그인한 사용자가 없는 경우에는 친구 동기화를 수행할 수 없다.
				return START_STICKY;
			}

			// Defaults to true when the sender omits the extra.
			boolean isApplyNewFriend = intent.getBooleanExtra("is_apply_new_friend", true);
			addFriendByContact2(isApplyNewFriend);

		} else if ("action_confirm_talk_sync".equals(action)) {

			if (!AppDataManager.getInstance().isLogin()) {
				return START_STICKY;
			}

			RoomData roomData = intent.getParcelableExtra("room_data");
			ArrayList<TalkData> updatedUnConfirmTalkDataList = (ArrayList<TalkData>) intent.getSerializableExtra("talk_list");

			confirmTalkSync(roomData, updatedUnConfirmTalkDataList);

		} else if ("action_gcm_unregister".equals(action)) {
			unregisterFcm();

		} else if ("action_increase_emoticon_download_count".equals(action)) {

			if (!AppDataManager.getInstance().isLogin()) {
				return START_STICKY;
			}

			// -1 marks a missing emoticon id, and no request is sent for it.
			long emoticonId = intent.getLongExtra("server_emoticon_id", -1);
			if (emoticonId != -1) {
				requestIncreaseEmoticonDownloadCount(emoticonId);
			}

		} else if ("action_increase_wallpaper_download_count".equals(action)) {

			String wallpaperId = intent.getStringExtra("wallpaper_id");
			requestIncreaseWallpaperDownloadCount(wallpaperId);

		} else if ("action_payment_check".equals(action)) {

			checkPayment2();

		} else if ("action_room_info".equals(action)) {

			// -1 marks a missing server room id, and the room-info request is skipped.
			long serverRoomId = intent.getLongExtra("server_room_id", -1);
			boolean isEnterRoom = intent.getBooleanExtra("is_enter_room", false);
			if (serverRoomId != -1) {
				requestRoomInfo(serverRoomId, isEnterRoom);
			}

		} else if ("action_confirm_article_data".equals(action)) {
			long albumSeq = intent.getLongExtra("album_seq", -1);
			if (albumSeq != -1) {
				// Confirms the album article locally through HeyUpUtil; no server request is sent
				// from here.
				HeyUpUtil.updateConfirmData("albumArticle", albumSeq, AppDataManager.getInstance().getProfile().getMemberId());
			}

		} else if ("action_push_check".equals(action)) {
			String pushType = intent.getStringExtra("push_type");
			String receiveMemberSeq = intent.getStringExtra("receive_member_seq");
			String sendMemberSeq = intent.getStringExtra("send_member_seq");
			requestPushCheck(pushType, receiveMemberSeq, sendMemberSeq);
		} else if ("action_register_me_as_friend_and_emoticon_friend".equals(action)) {

			// A stored request under the saved sequence means a registration is still waiting for
			// a reply, so a repeated action is ignored until a result callback removes it.
			BaseRequestData requestData = getRequestData(registerFriendRequestSeq);

			if (requestData != null) {
				// 이미 친구 등록 요청을 한 상황
				Logger.d(logTag, "Already requested to register me as friend.");

				return START_STICKY;
			}

			if (AppDataManager.getInstance().isLogin()) {
				registerFriendRequestSeq = requestFriendMe2();
			} else {
				Logger.d(logTag, "Not login status.");
			}
		} else if ("action_send_conatct_sync_value_to_server".equals(action)) {
			// The emotion-list-open flag is always sent as true. The profile is saved locally
			// first, and the server's reply later overwrites the profile settings.
			boolean isContactSync = AppDataManager.getInstance().isEnableContactSync();
			Profile profile = AppDataManager.getInstance().getProfile();
			profile.setFriendConf(HeyUpUtil.getMemberConf(profile.isAutoAddEmotion(), profile.isHideEmoticon(), isContactSync, true));
			DBMgr.getInstance().updateProfile(profile);

			requestMemberConf(profile.isAutoAddEmotion(), profile.isHideEmoticon(), isContactSync, true);
		}

		return START_STICKY;
	}

	/**
	 * Expects a non-null list, since its size is logged first. Server talk ids become string
	 * conversation sequences, so ids 101 and 102 are sent as "101" and "102". The room and list
	 * are kept in the parameters for use when the response arrives.
	 */
	public void requestConfirmTalk(RoomData roomData, ArrayList<TalkData> updatedUnConfirmTalkDataList) {

		Logger.d(logTag, "requestConfirmTalk() unconfirm talk count: " + updatedUnConfirmTalkDataList.size());

		Profile profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {

			Logger.d(logTag, "Profile is null.");
			return;
		}

		long[] serverTalkId = new long[updatedUnConfirmTalkDataList.size()];
		int index = 0;
		for (TalkData data : updatedUnConfirmTalkDataList) {
			Logger.d(logTag, "confirm server talk id: " + data.getServerTalkId());
			serverTalkId[index] = data.getServerTalkId();

			index++;
		}

		ConfirmTalkRequestData requestData = new ConfirmTalkRequestData();
		requestData.setMethod("confirmTalk");
		requestData.setAuth(profile.getAuth());
		requestData.setEmail(profile.getEmail());
		requestData.setMemberId(String.valueOf(profile.getMemberId()));

		ConfirmTalkRequestData.Params params = new ConfirmTalkRequestData.Params();
		ArrayList<ConfirmTalkRequestData.Conversation> conversationList = new ArrayList<ConfirmTalkRequestData.Conversation>();
		for (long id : serverTalkId) {
			ConfirmTalkRequestData.Conversation conversation = new ConfirmTalkRequestData.Conversation();
			conversation.setConversationseq(String.valueOf(id));
			conversationList.add(conversation);
		}

		params.setRoomId(String.valueOf(roomData.getServerRoomId()));
		params.setConversationList(conversationList);
		params.setRoomData(roomData);
		params.setUnConfirmTalkDataList(updatedUnConfirmTalkDataList);

		requestData.setParams(params);

		sendRequest(requestData);
	}

	/**
	 * Registers the user's own member id with follow "Y" and alarm "N". The result is the request
	 * sequence number, or -1 when there is no network or building the request throws.
	 */
	private int requestFriendMe2() {
		Logger.d(logTag, "kht requestFriendMe()");

		try {
			Profile profile = AppDataManager.getInstance().getProfile();

			RequestFriendRequestData request = new RequestFriendRequestData();
			request.setMethod("requestFriend");
			request.setAuth(profile.getAuth());
			request.setEmail(profile.getEmail());
			request.setMemberId(String.valueOf(profile.getMemberId()));

			RequestFriendRequestData.Params params = new RequestFriendRequestData.Params();
			params.setMemberId(String.valueOf(profile.getMemberId()));
			params.setFollowYn("Y");
			params.setAlramYn("N");
			request.setParams(params);

			int requestSequence = sendRequest(request);

			Logger.d(logTag, "requestFriend() requestSequence: " + requestSequence);

			return requestSequence;

		} catch (Exception e) {
			e.printStackTrace();

			return -1;
		}
	}

	/**
	 * Queries the inventory and consumes any purchases it holds. A failed query is logged and
	 * stops the flow, and an exception thrown when starting the query is printed.
	 */
	private void startConsume2() {
		Logger.d(logTag, "startConsume()");

		try {
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

					Logger.d(logTag, "Query inventory finished.");

					// Is it a failure?
					if (result.isFailure()) {
						Logger.e(logTag, "Failed to query inventory: " + result);
						return;
					}

					// We're trying to consume all item if don't consume yet.
					consumePurchases(inventory);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterFcm() {
		// The registration callback is left empty because only unregistration is started here, and
		// its result is only logged.
		FCMUtil util = new FCMUtil(getBaseContext(), null, new FCMUtil.OnRegistrationListener() {
			@Override
			public void onFinishedRegistrationId(String regId) {

			}

			@Override
			public void onFinishedUnregistration(boolean success) {
				Logger.d(logTag, "kht FCM Unregistration finished isSuccess: " + success);
			}
		});

		util.unregisteration();
	}
}
