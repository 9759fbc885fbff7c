/*
 * Loads a chat room's conversations from the server in two directions. "conversationsAfter"
 * fetches items changed since a local timestamp, and "conversationsBefore" pages backward from a
 * conversation sequence, 50 at a time. Callers set the room data, the known talk list and a
 * listener, then call startConversationAfter or startConversationBefore. Each request is recorded
 * by sequence so onResponse can tell which method it answers. The response becomes TalkData
 * objects, which are split into inserts and updates against talkDataList and written through
 * DBMgr. After that the room's paging cursors and badge count are updated, and the listener
 * receives the counts and the continue flag.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.util.SparseArray;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.OnHeyUpResultListener;
import com.melralia.flashtalk.net.data.HeyUpResult;
import com.melralia.flashtalk.net.data.TalkListRequestData;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;

public class ServerTalkDataHelper extends BaseNetworkObject {

    private static String logTag = "ServerTalkDataHelper";

    public enum RequestType {
        BEFORE,
        AFTER,
        NONE
    }

    private Context context;
    private OnHeyUpResultListener resultListener;
    /**
     * Must be set before a response arrives: onResponse writes the badge count and paging cursors
     * into it, and applyTalkByGubun2 reads its member list and id.
     */
    private RoomData roomData;

    // Other
    private SparseArray<BaseRequestData> requestDataMap;

    /**
     * Lookup list that decides between insert and update. The deprecated constructor clones it,
     * while setTalkDataList keeps the caller's list itself.
     */
    private ArrayList<TalkData> talkDataList;

    /**
     * Counts from the last applyTalkByGubun2 run, copied into the result sent to the listener.
     */
    private int addedTalkCount;
    private int updatedTalkCount;

    /**
     * talkDataList must be non-null here because it is cloned.
     */
    @Deprecated
    public ServerTalkDataHelper(final Context context, RoomData roomData, ArrayList<TalkData> talkDataList) {
        super(context);
        this.context = context;

        this.roomData = roomData;

        this.talkDataList = (ArrayList<TalkData>) talkDataList.clone();

        resetState();
    }

    /**
     * Leaves roomData and talkDataList null until their setters are called.
     */
    public ServerTalkDataHelper(final Context context) {
        super(context);
        this.context = context;

        resetState();
    }

    /**
     * Takes the sequence of the last element in the list as given. For example, seqs [120, 110,
     * 101] give 101, and an empty or null list gives 0.
     */
    private long getLastConversationSeq(ArrayList<TalkListRequestData.Conversations> talkList) {
        if (Utils.isEmpty(talkList)) {
            return 0L;
        }

        return Utils.getLong(talkList.get(talkList.size() - 1).getConversationseq());
    }

    /**
     * Finds a stored talk equal to the target through indexOf and returns the stored instance, so
     * its local id can be reused.
     */
    private TalkData findExistingTalk(TalkData targetData) {
        if (Utils.isEmpty(talkDataList) || targetData == null) {
            return null;
        }

        int index = talkDataList.indexOf(targetData);
        if (index == -1) {
            return null;
        }

        return talkDataList.get(index);
    }

    public void cancelAllNetwork() {
        requestAllCancel();
    }

    /**
     * Zeroes addedTalkCount only; updatedTalkCount keeps its value until the next
     * applyTalkByGubun2 run.
     */
    private void resetState() {
        requestDataMap = new SparseArray<BaseRequestData>();

        addedTalkCount = 0;
    }

    /**
     * Asks for up to 50 items before conversationSeq. When requestData returns -1 because the
     * network is off, the request is routed to onErrorResponse so the listener still hears back.
     */
    private void requestTalkListBefore(long serverRoomId, long conversationSeq) {
        Logger.d(logTag, "requestTalkListBeforeData() serverRoomId: " + serverRoomId + " , lastConversationSeq: " + conversationSeq);

        TalkListRequestData requestData = new TalkListRequestData();
        requestData.setMethod("conversationsBefore");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        TalkListRequestData.Params params = new TalkListRequestData.Params();
        params.setRoomId(String.valueOf(serverRoomId));
        params.setConversationseq(String.valueOf(conversationSeq));
        params.setCount(50);
        requestData.setParams(params);

        int currReqSequence = requestData(requestData, false);
        if (currReqSequence == -1) {
            onErrorResponse(-1, context.getString(R.string.network_alert_msg));
        }
    }

    /**
     * A requestDate of "0" marks the first load for the room, and only then is a count of 50 set.
     * Otherwise no count is sent.
     */
    private void requestTalkListAfter(long serverRoomId, String requestDate) {
        Logger.d(logTag, "requestTalkListAfterData() serverRoomId: " + serverRoomId + " , lastRequestDate: " + requestDate);

        TalkListRequestData requestData = new TalkListRequestData();
        requestData.setMethod("conversationsAfter");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        // params
        TalkListRequestData.Params params = new TalkListRequestData.Params();
        params.setRoomId(String.valueOf(serverRoomId));

        // 로컬에 기록된 마지막 업데이트 날짜
        params.setRequestDate(requestDate);

        // 첫방에 들어옴
        if (Utils.getString(requestDate).equals("0")) {
            params.setCount(50);
        }

        requestData.setParams(params);

        requestData(requestData, false);
    }

    /**
     * With isBefore true, every item is inserted or updated depending on whether it is already
     * known. With isBefore false, "add" items are handled the same way, "update" items go straight
     * to the update list, and other values are dropped. Example with false: add X (unknown), add Y
     * (known, id 7), update Z, other W give add [X] and update [Y as id 7, Z]. An empty list
     * returns true with both counts 0 and no DB call.
     */
    private boolean applyTalkByGubun2(ArrayList<TalkListRequestData.Conversations> talkList, boolean isBefore) {
        Logger.d(logTag, "applyTalkByGubun()");

        if (Utils.isEmpty(talkList)) {
            Logger.d(logTag, "talkList is empty.");
            addedTalkCount = 0;
            updatedTalkCount = 0;
            return true;
        }

        Logger.d(logTag, "applyTalkByGubun()");

        ArrayList<TalkData> addTalkList = new ArrayList<>();
        ArrayList<TalkData> updateTalkList = new ArrayList<>();

        for (TalkListRequestData.Conversations currTalk : talkList) {
            TalkData talkData = TalkData.createTalkData(currTalk, roomData.getRoomMemberList(), roomData.getId(), mProfile.getMemberId());

            if (Utils.getString(talkData.getGubun()).equalsIgnoreCase("add") || isBefore) {
                TalkData findData = findExistingTalk(talkData);

                if (findData == null) {
                    addTalkList.add(talkData);
                } else {
                    // Copies the local id so the DB update targets the existing row.
                    talkData.setId(findData.getId());
                    updateTalkList.add(talkData);
                }

            } else if (Utils.getString(talkData.getGubun()).equalsIgnoreCase("update")) {
                // The index is only logged; the item goes to the update list without a local id
                // being copied.
                int findIndex = talkDataList.indexOf(talkData);
                Logger.d(logTag, "Update talk index: " + findIndex);
                updateTalkList.add(talkData);
            }
        }

        addedTalkCount = addTalkList.size();
        updatedTalkCount = updateTalkList.size();

        if (!Utils.isEmpty(addTalkList)) {
            Logger.d(logTag, "Talk add size: " + addTalkList.size());
        } else {
            Logger.e(logTag, "There is not talk add item.");
        }

        if (!Utils.isEmpty(updateTalkList)) {
            Logger.d(logTag, "Talk update size: " + updateTalkList.size());
        } else {
            Logger.e(logTag, "There is not talk update item.");
        }

        // The success flag is whatever DBMgr returns for the combined write.
        return DBMgr.getInstance().applyTalkDataByGubun(addTalkList, updateTalkList, mProfile.getMemberId());
    }

    public void setOnResultListener(OnHeyUpResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setRoomData(RoomData roomData) {
        this.roomData = roomData;
    }

    public void setTalkDataList(ArrayList<TalkData> talkDataList) {
        this.talkDataList = talkDataList;
    }

    /**
     * A disabled network or a room id of 0 or below reports a failure label and sends nothing. A
     * recent date of 0 or below becomes "0".
     */
    public void startConversationAfter(long inputRoomId, long serverRoomId, long requestParamRecentDate) {
        Logger.d(logTag, "dev startGettingTalkList() [Start]");

        // 네트워크가 되는지 검사
        HeyUpResult resultData = null;
        if (!Utils.isEnableNetwork(context)) {
            resultData = new HeyUpResult("Not enabled network.");
        } else if (inputRoomId <= 0 || serverRoomId <= 0) { // 방 아이디 확인
            Logger.e(logTag, "Invalid arg.");
            resultData = new HeyUpResult("Invalid arg.");
        }

        if (resultData != null) {
            if (resultListener != null) {
                resultListener.onResult(resultData);
            }
            return;
        }

        // No recent date yet: request with "0" so the first page is fetched
        requestTalkListAfter(serverRoomId, requestParamRecentDate <= 0 ? "0" : DateUtils.getDateTimeStrKoreaSSS(context, requestParamRecentDate));
    }

    /**
     * Applies the same network and id checks as startConversationAfter, then pages backward from
     * lastConversationSeq.
     */
    public void startConversationBefore(long inputRoomId, long serverRoomId, long lastConversationSeq) {
        Logger.d(logTag, "dev startConversationBefore() [Start]");

        // 네트워크가 되는지 검사
        HeyUpResult resultData = null;
        if (!Utils.isEnableNetwork(context)) {
            resultData = new HeyUpResult("Not enabled network.");
        } else if (inputRoomId <= 0 || serverRoomId <= 0) { // 방 아이디 확인
            Logger.e(logTag, "Invalid arg.");
            resultData = new HeyUpResult("Invalid arg.");
        }

        if (resultData != null) {
            if (resultListener != null) {
                resultListener.onResult(resultData);
            }
            return;
        }

        requestTalkListBefore(serverRoomId, lastConversationSeq);
    }

    /**
     * Only TalkListRequestData may arrive here; the cast throws for any other type.
     */
    @Override
    protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSeq) {
        super.onSaveRequestDataInMemory(requestData, requestSeq);

        requestDataMap.put(requestSeq, (TalkListRequestData) requestData);
    }

    /**
     * The one-argument form shows a progress indicator by default.
     */
    @Override
    protected int requestData(BaseRequestData requestData) {
        return requestData(requestData, true);
    }

    /**
     * Returns -1 without reaching the base class when the network is off; requestTalkListBefore
     * checks for that value.
     */
    @Override
    protected int requestData(BaseRequestData requestData, boolean isShowProgress) {
        if (!Utils.isEnableNetwork(context)) {
            return -1;
        }
        return super.requestData(requestData, isShowProgress);
    }

    /**
     * Uses the recorded request to pick a branch. An "after" request with date "0" is a first
     * load: it sets the before cursor to the last item's seq, the after time and the more-before
     * flag. A later "after" request updates only the after time. A "before" request updates the
     * before cursor and the flag. Cursors are saved only when the DB write succeeds. The listener
     * is called even on failure, with isSuccess false, but a null result data reports nothing.
     */
    @Override
    public <T> void onResponse(int requestSequence, T response) {
        super.onResponse(requestSequence, response);

        if (response instanceof TalkListRequestData) {
            TalkListRequestData result = (TalkListRequestData) response;

            if (result.getResultData() != null) {

                ArrayList<TalkListRequestData.Conversations> talkList = result.getResultData().getTalkList();
                boolean isContinue = result.getResultData().isContinue();
                String lastUpdateDate = result.getResultData().getLastUpdateDate();
                result.getResultData().getTotalBadgeCount();
                int roomBadgeCount = result.getResultData().getBadgeCount();

                // The badge count is set in memory first and reaches the DB only through
                // updateRoomData in a successful branch.
                roomData.setBadgeCount(roomBadgeCount);

                int updateCount;
                TalkListRequestData requestData = (TalkListRequestData) requestDataMap.get(requestSequence);
                String method = Utils.getString(requestData.getMethod());

                HeyUpResult resultData = new HeyUpResult();

                if (method.equalsIgnoreCase("conversationsAfter")) {
                    long currTime = DateUtils.getTimeMillisecond(lastUpdateDate);

                    // A first load applies items with isBefore true, so every item is checked
                    // against talkDataList rather than filtered by its gubun value.
                    if (requestData.getParams() != null && Utils.getString(requestData.getParams().getRequestDate()).equals("0")) {
                        resultData.isSuccess = applyTalkByGubun2(talkList, true);

                        if (resultData.isSuccess) {
                            long lastServerBefReqTalkId = getLastConversationSeq(talkList);
                            roomData.setLastBeforeConversationSeq(lastServerBefReqTalkId);
                            roomData.setLastAfterConversationListTime(currTime);
                            roomData.setHasMoreBeforeConversation(isContinue);
                            updateCount = DBMgr.getInstance().updateRoomData(roomData);

                            Logger.d(logTag, "LastAfterConversationListTime and isContinue update result: " + updateCount);
                        }

                    } else {
                        resultData.isSuccess = applyTalkByGubun2(talkList, false);

                        if (resultData.isSuccess) {
                            roomData.setLastAfterConversationListTime(currTime);
                            updateCount = DBMgr.getInstance().updateRoomData(roomData);

                            Logger.d(logTag, "LastAfterConversationListTime update result: " + updateCount);
                        }
                    }

                } else if (method.equalsIgnoreCase("conversationsBefore")) {
                    resultData.isSuccess = applyTalkByGubun2(talkList, true);

                    if (resultData.isSuccess) {
                        long lastBeforeConversationSeq = getLastConversationSeq(talkList);
                        roomData.setLastBeforeConversationSeq(lastBeforeConversationSeq);
                        roomData.setHasMoreBeforeConversation(isContinue);
                        updateCount = DBMgr.getInstance().updateRoomData(roomData);

                        Logger.d(logTag, "LastServerTalkId update result: " + updateCount);
                    }
                }

                resultData.isContinue = isContinue;
                resultData.addedCount = addedTalkCount;
                resultData.updatedCount = updatedTalkCount;

                if (resultListener != null) {
                    resultListener.onResult(resultData);
                }

            } else {
                Logger.e(logTag, "Result msg is null.");
            }

            Logger.d(logTag, "dev startGettingTalkList() [End]");
        }
    }


    /**
     * Intentionally empty; this helper shows no dialogs.
     */
    @Override
    public void showDialog(String s) { }

    /**
     * Each error callback calls super first, then logs, then reports a result labelled with the
     * callback's own name.
     */
    @Override
    public void onParameterError(int i, String s) {
        super.onParameterError(i, s);
        Logger.e(logTag, "onParameterError() error: " + s);

        if (resultListener != null) {
            HeyUpResult result = new HeyUpResult("onParameterError");
            resultListener.onResult(result);
        }
    }

    @Override
    public void onResultError(int i, String s) {
        super.onResultError(i, s);
        Logger.e(logTag, "onResultError() error: " + s);

        if (resultListener != null) {
            HeyUpResult result = new HeyUpResult("onResultError");
            resultListener.onResult(result);
        }
    }

    @Override
    public void onInvalidSesstion(int i, String s) {
        super.onInvalidSesstion(i, s);
        Logger.e(logTag, "onInvalidSesstion() error: " + s);

        if (resultListener != null) {
            HeyUpResult resultData = new HeyUpResult("onInvalidSesstion");
            resultListener.onResult(resultData);
        }
    }

    @Override
    public void onServerError(int i, String s) {
        super.onServerError(i, s);
        Logger.e(logTag, "onServerError() error: " + s);

        if (resultListener != null) {
            HeyUpResult resultData = new HeyUpResult("onServerError");
            resultListener.onResult(resultData);
        }
    }

    @Override
    public <T> void onErrorResponse(int i, T t) {
        super.onErrorResponse(i, t);
        Logger.e(logTag, "onErrorResponse() error: " + t);

        if (resultListener != null) {
            HeyUpResult resultData = new HeyUpResult("onErrorResponse");
            resultListener.onResult(resultData);
        }
    }
}
