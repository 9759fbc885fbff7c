/*
 * Moves emoticon packs and "my_feel_bg" backgrounds from enqueue to installed content, and keeps
 * each step in the download table and in broadcasts. onStartCommand turns intent actions into an
 * enqueue, a cancel, a recheck of stored rows or a success report. A finished download reaches
 * successDownloadProcess2, which sets status 8 and records the id in downloadDataMap. Emoticons
 * then go to DownloadFileProcessHelper, whose callbacks lead to status 9 and then to
 * completeDownload (status 10) or onFail. Backgrounds are registered in place. initHelpers, run
 * from onCreate, must come before everything else, because it creates the two helpers and the map.
 */
package com.melralia.flashtalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.util.DownloadFileProcessHelper;
import com.melralia.flashtalk.util.DownloadHelper;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.FileUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as listener for both helpers: DownloadHelper reports downloads that finished or failed, and
 * DownloadFileProcessHelper reports unzip, setting-file and file-processing results.
 */
public class DownloadService extends Service implements DownloadHelper.OnDownloadHelperListener, DownloadFileProcessHelper.OnDownloadFileProcessListener {

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Bound clients receive this binder and get the running service back from it, for example to
     * call getDonwloadQueryData.
     */
    private final IBinder binder = new DownloadBinder();

    private DownloadHelper downloadHelper;

    private DownloadFileProcessHelper downloadFileProcessHelper;

    /**
     * Ids now in post-download processing. successDownloadProcess2 adds an entry, and
     * completeDownload or onFail removes it. While the id is present, another success report for
     * it is ignored.
     */
    private HashMap<Long, DownloadData> downloadDataMap;

    //DB에 남아 있는 다운로드 목록 점검 (실패 항목 삭제, 완료 항목 후속처리)
    private void checkDownloadList() {
        Profile profile = AppDataManager.getInstance().getProfile();

        if (profile == null) {
            Logger.e(TAG, "Profile is null.");
            return;
        }

        long memberId = profile.getMemberId();
        ArrayList<DownloadData> list = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItems(memberId, 10);

        // A null or empty list ends the check at once, so no helper query is made.
        if (Utils.isEmpty(list)) {
            Logger.d(TAG, "There is not downloading data list");
            return;
        }

        Logger.d(TAG, "Download data list size: " + list.size());

        for (DownloadData downloadData : list) {
            int status = downloadData.getStatus();
            Logger.d(TAG, "Download data status: " + status);
            // Rows at status 0 or 2 are checked against DownloadHelper. Rows at 8 are run through
            // success processing again. Rows at any other status are left alone.
            switch (status) {
                case 0:
                case 2:
                    DownloadHelper.DownloadQueryData downloadQueryData = downloadHelper.getDownloadQueryData(downloadData.getId());
                    Logger.d(TAG, "DownloadQueryData.status: " + (downloadQueryData != null ? downloadQueryData.status : null));
                    // A row is deleted when DownloadHelper no longer knows its id or reports 16,
                    // which notifyStatusChange maps to the failure action. A row that is still
                    // running stays and waits for its callback.
                    if (downloadQueryData == null || downloadQueryData.status == 16) {
                        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(downloadData);
                    }
                    break;

                case 8:
                    DownloadHelper.DownloadQueryData query = downloadHelper.getDownloadQueryData(downloadData.getId());
                    successDownloadProcess2(query);
                    break;

            }
        }
    }

    /**
     * Maps a status code to a broadcast action. Codes with no case, such as 2, return early and
     * send nothing. For example, 17 and 18 both send action_status_fail_file_process.
     */
    private void notifyStatusChange(int status, DownloadData downloadData) {
        String action = null;

        switch (status) {

            case 0:
                action = "action_status_start_download";
                break;

            case 8:
                action = "action_status_success_download";
                break;

            case 9:
                action = "action_status_success_unzip";
                break;

            case 10:
                action = "action_status_success_final";
                break;

            case 16:
                action = "action_status_fail_download";
                break;

            case 17:
            case 18:
                action = "action_status_fail_file_process";
                break;

            default:
                return;
        }


        sendActionBroadcast(action, downloadData);
    }

    /**
     * Synchronized, so two removals never interleave. It deletes the downloaded file, then the
     * product's DB record and its folder. For brand 3 and emoticon 7 the folder is <brand
     * folder>/brand_3/emoticon_7.
     */
    private synchronized void deleteItemProcess2(DownloadData element) {

        Logger.d(TAG, String.format("deleteItemProcess() serverBrandId: %s, serverEmoticonId: %s", element.getProductGroupId(), element.getProductChildId()));

        long memberId = currentMemberId();
        long serverBrandId = element.getProductGroupId();
        long serverEmoticonId = element.getProductChildId();
        String productType = element.getProductType();

        // If an id is not positive or the type is empty, it returns before touching anything,
        // including the local file.
        if (serverBrandId <= 0 || serverEmoticonId <= 0 || TextUtils.isEmpty(productType)) {
            Logger.e(TAG, "Invalid serverBrandId or serverEmoticonId or productType.");
            return;
        }

        if (!TextUtils.isEmpty(element.getLocalFilename())) {
            File dFile = new File(element.getLocalFilename());
            if (dFile.exists()) {
                boolean isDelete = dFile.delete();
                Logger.d(TAG, String.format("Local file %s isDelete ---> ", element.getLocalFilename()) + isDelete);
            }
        } else {
            Logger.e(TAG, "Local file is empty.");
        }

        // Types other than "emoticon" and "my_feel_bg" lose only the downloaded file.
        if ("emoticon".equalsIgnoreCase(productType)) { //이모티콘 삭제
            EmoticonData emot = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(memberId, serverEmoticonId);

            if (emot != null) {
                int cntEmot = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().deleteItem(emot);
                Logger.d(TAG, "Emoticon %s isDelete ---> " + (cntEmot > 0));
            }

            String emotDirPath = AppDataManager.getInstance().getBrandFolderFullPath() + "/brand_" + serverBrandId + "/emoticon_" + serverEmoticonId;
            File brandDir = new File(emotDirPath);
            boolean isEmotDeletedFiles = FileUtils.deleteDiretory(brandDir);

            Logger.e(TAG, "Is deleted emoticon directory? ---> " + isEmotDeletedFiles);
        } else if ("my_feel_bg".equalsIgnoreCase(productType)) { //사용자 배경 다운로드 삭제
            MyFeelImgInfo myFeelBg = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItem(memberId, serverEmoticonId);

            if (myFeelBg != null) {
                int cntMyFeelBg = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().deleteItem(myFeelBg);
                Logger.d(TAG, "MyFeelBg %s isDelete ---> " + (cntMyFeelBg > 0));
            }

            String myFeelBgDirPath = AppDataManager.getInstance().getBrandFolderFullPath() + "/brand_" + serverBrandId + "/wallpaper_" + serverEmoticonId;
            File wallPaperDir = new File(myFeelBgDirPath);
            boolean isBgFielDeleted = FileUtils.deleteDiretory(wallPaperDir);

            Logger.e(TAG, "Is deleted wallpaper directory? ---> " + isBgFielDeleted);
        }
    }

    /**
     * Takes one finished download to status 8, then finishes it or hands it off according to
     * product type. Callers are onSuccessDownload, the action_success_download intent and
     * checkDownloadList, so the same id can arrive more than once.
     */
    private void successDownloadProcess2(DownloadHelper.DownloadQueryData downloadQueryData) {
        Logger.d(TAG, "successDownloadProcess()");

        if (downloadQueryData == null) {
            Logger.e(TAG, "Invalid arg.");
            return;
        } else {
            // A second report for an id already in progress stops here, so the file is not
            // processed twice.
            if (downloadDataMap.containsKey(downloadQueryData.id)) {
                Logger.e(TAG, "Already processing successDownloadProcess.");
                return;
            }
        }

        DownloadData d = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(downloadQueryData.id);

        DownloadData element = d;

        // No row means the download was already removed, for example by checkDownloadList, so
        // nothing is processed.
        if (d == null) {
            Logger.e(TAG, "Already failed.");
            return;
        }

        int currentStatus = element.getStatus();

        // A download already at status 10 is left as it is, which makes repeated reports harmless.
        if (currentStatus == 10) {
            Logger.e(TAG, "Already STATUS_SUCCESS_FINAL.");
            return;
        }

        int status = 8;

        // The DB row gets status 8 and the downloaded file path. The in-memory copy gets the same
        // path, and that copy is what is broadcast and passed to file processing.
        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().updateStatusAndLocalFilename(downloadQueryData.id, status, downloadQueryData.localFilename);

        element.setLocalFilename(downloadQueryData.localFilename);

        notifyStatusChange(status, element);

        // Registered before the hand-off, so any report that comes in meanwhile is dropped at the
        // check above.
        downloadDataMap.put(element.getId(), element);

        // Emoticons continue asynchronously in the file process helper and end in
        // onSuccessReadSettingFile or onFail. Backgrounds are finished below, within this call.
        if ("emoticon".equalsIgnoreCase(element.getProductType())) {
            downloadFileProcessHelper.startFileProcess(element);
        } else if ("my_feel_bg".equalsIgnoreCase(element.getProductType())) {

            long serverBrandId = element.getProductGroupId();
            long serverBgId = element.getProductChildId();
            String bgImgPath = element.getLocalFilename();
            // Builds a thumbnail file from the downloaded background image and returns its path.
            String tumbImgPath = HeyUpUtil.createMyFeelBgThumb(serverBrandId, serverBgId, bgImgPath);

            long userId = AppDataManager.getInstance().getProfile().getMemberId();
            String bgImgUrl = element.getExtraData().extra1;
            String thumbImgUrl = element.getExtraData().extra2;

            Logger.d(TAG, "serverBrandId: " + serverBrandId);
            Logger.d(TAG, "serverWallpaperId: " + serverBgId);
            Logger.d(TAG, "bgImgPath: " + bgImgPath);
            Logger.d(TAG, "thumbImgPath: " + tumbImgPath);

            String tumImgPathUri = "file://" + tumbImgPath;
            String bgImgPathUri = "file://" + bgImgPath;

            boolean isSuccess = false;

            // If a placeholder row for this background id exists, it is converted into a normal
            // row. Otherwise a full new row is inserted. If either write fails, the download ends
            // with onFail and status 17.
            MyFeelImgInfo dummy = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getDummyItem(serverBgId);

            if (dummy != null) {
                isSuccess = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().updateFromDummyToNormal(dummy, tumImgPathUri, bgImgPathUri);

                if (isSuccess) {
                    Logger.d(TAG, "Successed updating dummy item to normal.");
                }
            } else {
                MyFeelImgInfo newItem = new MyFeelImgInfo();
                newItem.setServerBrandId(serverBrandId);
                newItem.setServerWallpaperId(serverBgId);

                newItem.setBgImgUrl(bgImgUrl);
                newItem.setThumbImgUrl(thumbImgUrl);

                newItem.setBgImgPath(bgImgPathUri);
                newItem.setThumbImgPath(tumImgPathUri);

                newItem.setCreateTime(Calendar.getInstance().getTimeInMillis());
                newItem.setUserId(userId);

                long rowId = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().addItem(newItem);

                // Only a positive row id from the insert counts as success.
                if (rowId > 0) {
                    isSuccess = true;
                    Logger.d(TAG, "Successed adding new my feel bg item.");
                }
            }

            if (isSuccess) {
                completeDownload(element);
            } else {
                onFail(element, 17);
            }
        }
    }

    private void sendActionBroadcast(final String action, final DownloadData downloadData) {
        if (TextUtils.isEmpty(action)) {
            Logger.d(TAG, "Action is empty.");
            return;
        }

        // The DownloadData travels as the "download_data" extra, the same key that onStartCommand
        // reads back with getParcelableExtra.
        Intent intent = new Intent(action);
        intent.putExtra("download_data", downloadData);
        sendBroadcast(intent);
    }

    /**
     * Returns -1 when no profile is loaded, and callers pass that value on to their DB lookups.
     */
    private long currentMemberId() {

        Profile profile = AppDataManager.getInstance().getProfile();

        if (profile != null) {
            Logger.d(TAG, String.format("memberId: %d, email: %s", profile.getMemberId(), profile.getEmail()));
            return profile.getMemberId();
        }

        return -1;
    }

    /**
     * What a cancel does depends on how far the download has got. At status 10 the row, files and
     * product data are removed. Below 8 the transfer itself is cancelled. At 8 or 9 the file
     * process helper is asked to stop.
     */
    private void cancelDownload(DownloadData downloadData) {
        if (downloadData != null) {
            Logger.d(TAG, String.format("downloadCancel downloadId: %d, brandId: %d, emoticonId: %d", downloadData.getId(), downloadData.getProductGroupId(), downloadData.getProductChildId()));

            if (downloadData.getStatus() == 10) {
                DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(downloadData.getProductType(), downloadData.getProductGroupId(), downloadData.getProductChildId(), currentMemberId());
                deleteItemProcess2(downloadData);
            } else {
                if (downloadData.getStatus() < 8) {
                    downloadHelper.cancel(downloadData.getId());
                } else {
                    Logger.d(TAG, "취소시점에 다운로드 완료 후 파일처리 중인 경우");
                    downloadFileProcessHelper.setRequestCancelData(downloadData);
                }
            }

        } else {
            Logger.e(TAG, "Download data is null.");
        }
    }

    public DownloadHelper.DownloadQueryData getDonwloadQueryData(long downloadId) {
        return downloadHelper.getDownloadQueryData(downloadId);
    }

    /**
     * Lets a bound client reach this service instance directly.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Called only from onCreate. Every other method uses these helpers or the map, so it must run
     * first. registerReceiver here is undone by unRegisterReceiver in onDestroy.
     */
    private void initHelpers() {
        Logger.d(TAG, "init()");

        downloadHelper = new DownloadHelper(this);
        downloadHelper.setDownloadListener(this);
        downloadHelper.registerReceiver();

        downloadFileProcessHelper = new DownloadFileProcessHelper(this);
        downloadFileProcessHelper.setOnDownloadFileProcessListener(this);

        downloadDataMap = new HashMap<Long, DownloadData>();
    }

    /**
     * Marks the download final (status 10) with a completion time, saves it and broadcasts it. It
     * then refreshes the profile's frame if needed and finally releases the id from
     * downloadDataMap.
     */
    private void completeDownload(DownloadData element) {
        element.setStatus(10);
        element.setCompleteTime(Calendar.getInstance().getTimeInMillis());
        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().updateItem(element);

        notifyStatusChange(10, element);

        if ("emoticon".equalsIgnoreCase(element.getProductType())) {
            Profile profile = AppDataManager.getInstance().getProfile();
            // If the profile's image type is 0 and its current frame uses the emoticon id just
            // installed, the frame data is reloaded from the DB and set back on the profile.
            if (profile != null && profile.getImageType() == 0) {
                EmoticonFrameData currentData = (EmoticonFrameData) profile.getMyFeelFrameData();
                if (currentData.getServerEmoticonId() == element.getProductChildId()) {
                    EmoticonFrameData frameData = DBMgr.getInstance().getEmoticonFrameData(profile.getFrameName(), profile.getMemberId());
                    profile.setMyFeelFrameData(frameData);
                }
            }
        }

        downloadDataMap.remove(element.getId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate()");

        // Creates the helpers and the map before any onStartCommand or callback can use them.
        initHelpers();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");

        // Stops the download broadcast receiver registered in initHelpers.
        downloadHelper.unRegisterReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing. START_STICKY is returned on every path, including when no
        // user is logged in.
        if (intent != null) {
            String action = intent.getAction();

            Logger.d(TAG, "onStartCommand() action: " + action);

            // With no login, every action is ignored.
            if (!AppDataManager.getInstance().isLogin()) {
                Logger.e(TAG, "Current status is not login.");
                return START_STICKY;
            }

            if ("action_download_start".equals(action)) {
                DownloadData downloadData = intent.getParcelableExtra("download_data");
                if (downloadData != null) {

                    // The status starts at 16, so an enqueue that returns an id of 0 or less
                    // broadcasts failure and stores no row. A positive id sets status 0, is kept
                    // on the data and is inserted into the DB.
                    int status = 16;
                    long downloadId = downloadHelper.download(this, downloadData);

                    if (downloadId > 0) {
                        status = 0;
                        downloadData.setId(downloadId);
                        downloadData.setStatus(status);
                        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().addItem(downloadData);
                    }

                    notifyStatusChange(status, downloadData);

                } else {
                    Logger.e(TAG, "Download data is null.");
                }
            } else if ("action_download_cancel".equals(action)) {
                DownloadData downloadData = intent.getParcelableExtra("download_data");
                cancelDownload(downloadData);
            } else if ("action_download_check".equals(action)) {
                checkDownloadList();
            } else if ("action_success_download".equals(action)) {
                // The id is -1 when the extra is missing. successDownloadProcess2 stops early if
                // the resulting query is null.
                long downloadId = intent.getLongExtra("download_id", -1);
                DownloadHelper.DownloadQueryData downloadQueryData = downloadHelper.getDownloadQueryData(downloadId);
                successDownloadProcess2(downloadQueryData);
            }
        }

        return START_STICKY;
    }

    @Override
    public void onSuccessDownload(DownloadHelper.DownloadQueryData downloadQueryData) {
        Logger.d(TAG, String.format("onSuccessDownload() downloadId: %s", downloadQueryData.id));
        successDownloadProcess2(downloadQueryData);
    }

    @Override
    public void onFailDownload(DownloadHelper.DownloadQueryData downloadQueryData) {
        if (downloadQueryData != null) {
            Logger.e(TAG, String.format("Download failed. downloadId: %s", downloadQueryData.id));
        } else {
            Logger.e(TAG, "Download failed. DownloadQueryData is null.");
            return;
        }
        int status = 16;

        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().updateStatusAndLocalFilename(downloadQueryData.id, status, null);
        DownloadData downloadData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(downloadQueryData.id);

        notifyStatusChange(status, downloadData);
    }

    @Override
    public void onSuccessUnzip(DownloadData downloadData) {
        Logger.d(TAG, String.format("onSuccessUnzip() downloadId: %s", downloadData.getId()));

        int status = 9;

        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().updateStatusAndLocalFilename(downloadData.getId(), status, null);

        notifyStatusChange(status, downloadData);
    }

    @Override
    public void onFail(DownloadData downloadData, int status) {
        Logger.e(TAG, String.format("Download failed. downloadId: %s", status, downloadData.getId()));

        downloadData.setStatus(status);

        DBMgr.getInstance().getDBConnector().getDownloadDBConnector().updateItem(downloadData);

        //파일 삭제 등 후속처리
        deleteItemProcess2(downloadData);


        notifyStatusChange(status, downloadData);

        downloadDataMap.remove(downloadData.getId());
    }

    @Override
    public void onSuccessReadSettingFile(DownloadData downloadData, JSONObject jsonObj) {
        Logger.d(TAG, String.format("onSuccessReadSettingFile() downloadId: %s \njsonObj: %s", downloadData.getId(), jsonObj));

        boolean isSuccess = false;

        Profile profile = AppDataManager.getInstance().getProfile();
        isSuccess = EmoticonFactory.getInstance().addDownloadEmoticonData(profile.getMemberId(), downloadData, jsonObj);

        if (isSuccess) {
            completeDownload(downloadData);
        } else {
            onFail(downloadData, 17);
        }
    }

}
