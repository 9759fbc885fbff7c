/*
 * Fetches shared app data from the server with one "getCommonData" request and keeps banner and
 * version-popup data in step between the member's DB rows and AppDataManager. The constructor
 * reads the member's stored banners into bannerDataList. startBaseServerData then takes one of two
 * paths. When the network is off, it publishes those stored banners. Otherwise it sends the
 * request, and onResponse diffs the server promotions against the stored banners, ensures the
 * contact-sync banner, saves version info and copies several recent-date fields. Each outcome,
 * including every error callback, is reported to the optional listener as a HeyUpResult carrying a
 * label string.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.data.VersionData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.OnHeyUpResultListener;
import com.melralia.flashtalk.net.data.CommonDataRequestData;
import com.melralia.flashtalk.net.data.HeyUpResult;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerCommonDataHelper extends BaseNetworkObject {

    private static String logTag = "ServerCommonDataHelper";

    private Context context;
    private OnHeyUpResultListener resultListener;

    /**
     * Sequence returned by requestData for the last getCommonData call. It stays 0 until a request
     * is sent, and cancelNetwork refuses values of 0 or below.
     */
    private int requestSequence;

    /**
     * Snapshot of the member's banners read at construction. saveBanners writes to the DB but does
     * not reassign this list, so ensureContactSyncBanner searches this same snapshot.
     */
    private ArrayList<BannerData> bannerDataList;

    // Other
    private SparseArray<BaseRequestData> requestDataMap;

    /**
     * Loads the banner list at construction so the offline path in startBaseServerData can publish
     * it without another DB read.
     */
    public ServerCommonDataHelper(final Context context) {
        super(context);
        this.context = context;

        loadBannerList();
    }

    /**
     * Groups the stored banners into three buckets by type and skips hidden ones. Types other than
     * the three, such as "home_top_sync", are dropped. For example, [main_popup A, home_top B
     * hidden, my_page C] becomes main_popup [A], home_top [], my_page [C]. An empty or null list
     * returns before setBanners is called, so AppDataManager keeps whatever banners it held.
     */
    private void createBannerDataFromDb() {
        Logger.d(logTag, "createBannerDataFromDB()");

        if (Utils.isEmpty(bannerDataList)) {
            Logger.e(logTag, "There is not banner data in DB.");
            return;
        }

        HashMap<String, ArrayList<BannerData>> bannerMap = new HashMap<>();

        ArrayList<BannerData> mainPopupBannerDataList = new ArrayList<>();
        ArrayList<BannerData> homeTopBannerDataList = new ArrayList<>();
        ArrayList<BannerData> myPageBannerDataList = new ArrayList<>();
        for (BannerData data : bannerDataList) {
            if (data.isNoSee()) {
                continue;
            }

            if ("main_popup".equals(data.getType())) {
                mainPopupBannerDataList.add(data);
            } else if ("home_top".equals(data.getType())) {
                homeTopBannerDataList.add(data);
            } else if ("my_page".equals(data.getType())) {
                myPageBannerDataList.add(data);
            }
        }

        // All three keys are put even when their lists are empty, so readers get an empty list
        // rather than a missing key.
        bannerMap.put("main_popup", mainPopupBannerDataList);
        bannerMap.put("home_top", homeTopBannerDataList);
        bannerMap.put("my_page", myPageBannerDataList);

        AppDataManager.getInstance().setBanners(bannerMap);
    }

    /**
     * Compares the server's latest version string, case-insensitively, with the stored record. On
     * a match (stored "1.2.0", server "1.2.0") only the version id and popup image are updated.
     * Otherwise, for example server "1.3.0", a new record is built from the server data and added.
     */
    private void saveVersionInfo(CommonDataRequestData.VersionInfo version) {
        VersionData currVersionData = DBMgr.getInstance().getDBConnector().getVersionDBConnector().getLastestVersionItem(mProfile.getMemberId());

        if (currVersionData != null && Utils.getString(version.getLatestVersion()).equalsIgnoreCase(currVersionData.getLatestVersion())) {
            currVersionData.setVersionId(Utils.getLong(version.getVersionId()));
            currVersionData.setImgUrl(version.getPopupImg());
            DBMgr.getInstance().getDBConnector().getVersionDBConnector().updateItem(currVersionData, mProfile.getMemberId());
        } else {
            currVersionData = VersionData.createData(version);
            DBMgr.getInstance().getDBConnector().getVersionDBConnector().addItem(currVersionData, mProfile.getMemberId());
        }

        // Publishes whichever record was kept: the updated stored one or the newly added one.
        AppDataManager.getInstance().setVersionPopupData(currVersionData);
    }

    /**
     * Diffs server promotions against stored banners into add, update and delete sets and rebuilds
     * the in-memory banner map. Matching uses BannerData.equals through indexOf. Example: stored
     * [P1, P2, sync] and server [P1, P3] give update [P1], add [P3], and leftovers [P2, sync].
     * After the sync entry is removed, delete is [P2].
     */
    private void saveBanners(ArrayList<CommonDataRequestData.Promotion> promotionList) {
        Logger.d(logTag, "saveBanner()");

        HashMap<String, ArrayList<BannerData>> bannerMap = new HashMap<>();

        // DB Save banner data
        ArrayList<BannerData> currBannerList = new ArrayList<>();
        if (!Utils.isEmpty(bannerDataList)) {
            // Works on a clone because matched entries are removed below; removing from
            // bannerDataList itself would change the snapshot.
            currBannerList = (ArrayList<BannerData>) bannerDataList.clone();
        }

        ArrayList<BannerData> addBannerList = new ArrayList<>();
        ArrayList<BannerData> deleteBannerList = new ArrayList<>();
        ArrayList<BannerData> updateBannerList = new ArrayList<>();

        ArrayList<BannerData> mainPopupBannerDataList = new ArrayList<>();
        ArrayList<BannerData> homeTopBannerDataList = new ArrayList<>();
        ArrayList<BannerData> myPageBannerDataList = new ArrayList<>();

        if (!Utils.isEmpty(promotionList)) {
            Logger.d(logTag, "promotionList size: " + promotionList.size());

            for (CommonDataRequestData.Promotion promotion : promotionList) {
                Logger.d(logTag, "id: " + promotion.getId());
                Logger.d(logTag, "type: " + promotion.getType());
                Logger.d(logTag, "imgUrl: " + promotion.getImgUrl());
                Logger.d(logTag, "linkType: " + promotion.getLinkType());
                Logger.d(logTag, "linkValue: " + promotion.getLinkValue());
                Logger.d(logTag, "startDate: " + promotion.getStartDate());
                Logger.d(logTag, "endDate: " + promotion.getEndDate());
                Logger.d(logTag, "isForce: " + promotion.getIsForce());

                BannerData bannerData = BannerData.createData(promotion, mProfile.getMemberId());

                // DB에 기록을 할 데이터 목록을 구성
                if (!Utils.isEmpty(currBannerList)) {
                    // Each match is removed from currBannerList, so after the loop the list holds
                    // only stored banners the server no longer sends.
                    int equalDataIndex = currBannerList.indexOf(bannerData);

                    if (equalDataIndex != -1) {
                        BannerData currData = currBannerList.get(equalDataIndex);

                        // Carries the user's hidden flag and the original create date onto the
                        // server copy, so an update does not unhide a banner or reset its date.
                        bannerData.setNoSee(currData.isNoSee());
                        bannerData.setCreateDate(currData.getCreateDate());

                        updateBannerList.add(bannerData);

                        currBannerList.remove(equalDataIndex);
                    } else {
                        addBannerList.add(bannerData);
                    }

                } else {
                    addBannerList.add(bannerData);
                }

                // 현재 캠페인 배너 정보를 메모리에 저장
                if (!bannerData.isNoSee()) {
                    if ("main_popup".equals(bannerData.getType())) {
                        mainPopupBannerDataList.add(bannerData);
                    } else if ("home_top".equals(bannerData.getType())) {
                        homeTopBannerDataList.add(bannerData);
                    } else if ("my_page".equals(bannerData.getType())) {
                        myPageBannerDataList.add(bannerData);
                    }
                }
            }

        } else {
            Logger.e(logTag, "promotionList is null");
        }

        // 현재 목록에서 삭제할 데이터 추출
        if (!Utils.isEmpty(currBannerList)) {
            // The contact-sync banner is created locally, not by the server, so it is taken out of
            // the leftovers before they become the delete set. remove(Object) drops only the first
            // equal element.
            BannerData compareData = new BannerData();
            compareData.setType("home_top_sync");
            currBannerList.remove(compareData);
            // The leftovers become the delete list. When currBannerList is empty, deleteBannerList
            // stays empty and nothing is deleted. The three lists are then written to the DB in
            // one updateItems call.
            deleteBannerList = (ArrayList<BannerData>) currBannerList.clone();
        }

        // DB에 업데이트
        DBMgr.getInstance().getDBConnector().getBannerDBConnector().updateItems(addBannerList,
                deleteBannerList, updateBannerList, mProfile.getMemberId());

        // DataManager에 업데이트
        bannerMap.put("main_popup", mainPopupBannerDataList);
        bannerMap.put("home_top", homeTopBannerDataList);
        bannerMap.put("my_page", myPageBannerDataList);
        AppDataManager.getInstance().setBanners(bannerMap);
    }

    /**
     * Creates a fresh request map and reads the member's banners from the DB.
     */
    private void loadBannerList() {
        requestDataMap = new SparseArray<BaseRequestData>();

        bannerDataList = DBMgr.getInstance().getDBConnector().getBannerDBConnector().getItems(mProfile.getMemberId());
    }

    /**
     * Builds the getCommonData request from the profile's auth, email and member id, plus the
     * system language and market type. It sends with no progress indicator and keeps the sequence
     * for cancelNetwork.
     */
    private void requestCommonData2() {
        Logger.d(logTag, "requestCommonData()");

        CommonDataRequestData requestData = new CommonDataRequestData();
        requestData.setMethod("getCommonData");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        CommonDataRequestData.Params params = new CommonDataRequestData.Params();
        params.setLangType(Utils.getSystemLanguage(context));
        params.setMarketType(AppDataManager.getInstance().getMarketType());
        requestData.setParams(params);

        requestSequence = requestData(requestData, false);
    }

    /**
     * Acts only while contact sync is disabled. With no stored sync banner, it creates one, adds
     * it to the DB and publishes it. With a stored one, it publishes that banner, or null if the
     * user hid it.
     */
    private void ensureContactSyncBanner() {
        if (!mProfile.isEnableContactSync()) {
            BannerData compareData = new BannerData();
            compareData.setType("home_top_sync");

            // Looks for a stored banner equal to a BannerData whose only set field is the type
            // "home_top_sync".
            int contactSyncBannerIndex = bannerDataList.indexOf(compareData);

            BannerData newBannerData;
            if (contactSyncBannerIndex == -1) {
                // 첫 생성
                newBannerData = BannerData.createContactSyncTypeData(mProfile.getMemberId());

                DBMgr.getInstance().getDBConnector().getBannerDBConnector().addItem(newBannerData, mProfile.getMemberId());

            } else {
                newBannerData = bannerDataList.get(contactSyncBannerIndex);
                if (newBannerData.isNoSee()) {
                    // A hidden sync banner is passed on as null rather than as the stored object.
                    newBannerData = null;
                }

            }

            AppDataManager.getInstance().addBannerDataForContactSync(newBannerData);
        }
    }

    /**
     * Cancels only the last getCommonData request. Before any request is sent the sequence is 0,
     * so the call just logs and returns.
     */
    public void cancelNetwork() {
        if (requestSequence <= 0) {
            Log.e(logTag, "invalid arg: requestSequence.");
            return;
        }
        NetworkManager.getInstance().cancelRequest(requestSequence);
    }

    public void setOnResultListener(OnHeyUpResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Offline, it publishes DB banners and the contact-sync banner, then reports "Network
     * disable." at once. Online, the result arrives later through onResponse or one of the error
     * callbacks.
     */
    public void startBaseServerData() {
        Logger.d(logTag, "dev startGettingUserData() [Start]");

        // 네트워크가 되는지 검사
        if (!Utils.isEnableNetwork(context)) {
            Logger.d(logTag, "dev network disable.");

            // 네트워크가 안되면 DB에서 데이터를 읽는다
            createBannerDataFromDb();
            ensureContactSyncBanner();

            if (resultListener != null) {
                HeyUpResult result = new HeyUpResult("Network disable.");
                resultListener.onResult(result);
            }
            return;
        }

        requestCommonData2();
    }

    /**
     * Records each outgoing request under its sequence after the base class has handled it.
     */
    @Override
    protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSeq) {
        super.onSaveRequestDataInMemory(requestData, requestSeq);

        requestDataMap.put(requestSeq, requestData);
    }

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
            HeyUpResult result = new HeyUpResult("onInvalidSesstion");
            resultListener.onResult(result);
        }
    }

    @Override
    public void onServerError(int i, String s) {
        super.onServerError(i, s);
        Logger.e(logTag, "onServerError() error: " + s);

        if (resultListener != null) {
            HeyUpResult result = new HeyUpResult("onServerError");
            resultListener.onResult(result);
        }
    }

    @Override
    public <T> void onErrorResponse(int i, T t) {
        super.onErrorResponse(i, t);
        Logger.e(logTag, "onErrorResponse() error: " + t);

        if (resultListener != null) {
            HeyUpResult result = new HeyUpResult("onErrorResponse");
            resultListener.onResult(result);
        }
    }

    /**
     * The one-argument form always sends without a progress indicator.
     */
    @Override
    protected int requestData(BaseRequestData requestData) {
        return requestData(requestData, false);
    }

    /**
     * Handles only CommonDataRequestData responses. Banners are saved before
     * ensureContactSyncBanner runs, then version info and dates are stored. Any exception during
     * this work reports "onResponseError" and returns without "Success". A response with null
     * result data skips all saving but still reports "Success".
     */
    @Override
    public <T> void onResponse(int requestSequence, T response) {
        super.onResponse(requestSequence, response);

        if (response instanceof CommonDataRequestData) {
            Logger.d(logTag, "dev response promotion notify");

            CommonDataRequestData result = (CommonDataRequestData) response;

            try {
                if (result.getResultData() != null) {
                    CommonDataRequestData.VersionInfo versionInfo = result.getResultData().getVersionInfo();

                    ArrayList<CommonDataRequestData.Promotion> promotionList = result.getResultData().getPromotionList();

                    saveBanners(promotionList);
                    ensureContactSyncBanner();

                    saveVersionInfo(versionInfo);

                    String str = result.getResultData().getRecentRegisteredDate();
                    // DateUtils.getTimeMillisecond turns each server date string into milliseconds
                    // before it is stored.
                    AppDataManager.getInstance().setRecentRegisteredDate(DateUtils.getTimeMillisecond(str));

                    String versionDate = result.getResultData().getRecentVersionDate();
                    AppDataManager.getInstance().setRecentVersionInfoDate(DateUtils.getTimeMillisecond(versionDate));

                    String noticeDate = result.getResultData().getRecentNoticeDate();
                    AppDataManager.getInstance().setRecentNoticeInfoDate(DateUtils.getTimeMillisecond(noticeDate));

                    String contentsDate = result.getResultData().getRecentContentsDate();
                    AppDataManager.getInstance().setRecentStoreContentsDate(DateUtils.getTimeMillisecond(contentsDate));

                    CommonDataRequestData.RecentLikeInfo recentLikeInfo = result.getResultData().getRecentLikeInfo();
                    // The like date is stored only when the template id is positive; for 0 or
                    // below both values are ignored.
                    long templateId = recentLikeInfo.getAlbumTmpltSeq();
                    String recentLikeDate = recentLikeInfo.getRecentLikeDate();
                    if (templateId > 0) {
                        AppDataManager.getInstance().setRecentLikeInfo(templateId, DateUtils.getTimeMillisecond(recentLikeDate));
                    }

                    String followDate = result.getResultData().getRecentFollowDate();
                    AppDataManager.getInstance().setRecentFollowDate(DateUtils.getTimeMillisecond(followDate));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(logTag, "onResponse() error: " + e);

                if (resultListener != null) {
                    HeyUpResult data = new HeyUpResult("onResponseError");
                    resultListener.onResult(data);
                }
                return;
            }

            if (resultListener != null) {
                Logger.d(logTag, "dev startGettingUserData() [End]");
                HeyUpResult data = new HeyUpResult("Success");
                resultListener.onResult(data);
            }
        }
    }

    /**
     * Intentionally empty; this helper shows no dialogs.
     */
    @Override
    public void showDialog(String s) { }
}
