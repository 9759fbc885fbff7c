/*
 * Shows a download screen for a member's default emoticons, hosted either by an Activity or as an
 * overlay added by HeyUpService. On creation it requests the default emoticon list, then the info
 * for the profile's own emoticon; a member whose image type is 1 first fetches a photo emoticon
 * list. The combined list is handed to the download service one item at a time. Progress comes
 * back two ways: broadcasts from the service, and per-download pollers that query the bound
 * service every 200 ms. Shared counters decide when every item has succeeded or failed, and that
 * ends the screen or moves it to the failure state.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Brand;
import com.melralia.flashtalk.net.data.DefaultEmoticonListRequestData;
import com.melralia.flashtalk.net.data.EmoticonRequestData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.DownloadHelper;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.PhotoEmoticonHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The service listener side supplies onBindCompelte, which resumes downloads already on record
 * once the download service is bound.
 */
public class DefaultEmoticonDownloadView extends BaseFrameLayout implements View.OnClickListener, DownloadServiceMgr.OnDownloadServiceListener {

    private static final String TAG = DefaultEmoticonDownloadView.class.getSimpleName();

    /**
     * READY shows the download button, DOWNLOADING shows the progress rows, and DOWNLOAD_FAIL
     * shows the button again with failure text so the user can retry.
     */
    public enum DownloadState {
        READY,
        DOWNLOADING,
        DOWNLOAD_FAIL
    }

    private Context context;

    private FrameLayout mainLayout;
    private ImageButton closeButton;
    private ImageView loadingImage;
    private TextView infoText1;
    private TextView infoText2;
    private Button downloadButton;
    private LinearLayout downloadProgressLayout;

    private LinearLayout downloadProgressLayout2;
    private LinearLayout downloadProgressLayout3;

    private ImageButton cancelButton;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private FrameLayout loadingLayout;
    /**
     * Emoticons this screen will download. Entries are added from the two server responses and
     * removed in onSuccessFinal as each one finishes, so the list shrinks during a run.
     */
    private ArrayList<EmoticonData> emoticonsToDownload;
    /**
     * Emoticons the member already holds in the local database, loaded once in initValue and used
     * to skip default entries that need no download.
     */
    private ArrayList<EmoticonData> ownedEmoticonList;
    /**
     * Every default entry from the server, whether or not it is queued for download.
     */
    private ArrayList<EmoticonData> defaultEmoticonList;
    private AnimationDrawable loadingAnimation;

    private DownloadStatusReceiver downloadStatusReceiver;

    private LayoutInflater layoutInflater;
    /**
     * Keyed by download id, so adding a poller for an id already present replaces the earlier map
     * entry.
     */
    private HashMap<Long, ProgressPoller> pollers;
    /**
     * Each record whose download reached the final success broadcast is appended here.
     */
    private ArrayList<DownloadData> downloadDataList;
    private DownloadState downloadState = DownloadState.READY;

    /**
     * Fixed at the start of a run from the size of emoticonsToDownload and lowered in
     * onBindCompelte by items already finished. A run ends once successCount plus failCount
     * reaches it.
     */
    private int totalDownloadCount;
    private int successCount;
    private int failCount;

    /**
     * These two gate the loading dialog: pendingRequestCount grows only when requestData accepts a
     * request, and completedResponseCount grows in every response or error callback.
     */
    private int pendingRequestCount = 0;
    private int completedResponseCount = 0;

    /**
     * True when the hosting context is HeyUpService. It switches the view to its overlay look and
     * turns off the image and animation changes.
     */
    private boolean serviceMode = false;
    /**
     * Makes the emoticon info response start the downloads by itself once the list is ready,
     * instead of waiting for another tap.
     */
    private boolean startDownloadWhenReady = false;
    /**
     * Stays at -1 unless the profile's image type is 1, when it holds the id of the member's
     * "photo" emoticon row.
     */
    private long photoEmoticonId = -1l;

    public DefaultEmoticonDownloadView(Context context) {
        this(context, null);
    }

    public DefaultEmoticonDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        new Comparator<EmoticonData>() {
            @Override
            public int compare(EmoticonData lhs, EmoticonData rhs) {
                if (lhs.getServerEmoticonId() < rhs.getServerEmoticonId()) {
                    return -1;
                }
                if (lhs.getServerEmoticonId() > rhs.getServerEmoticonId()) {
                    return 1;
                }
                return 0;
            }
        };

        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initialize must run before the profile checks below, because the response handlers write
        // into the lists and views it creates.
        initialize();

        // A member whose image type is 1 needs the photo emoticon list first. Only after that
        // succeeds is the default list requested, and a failure goes straight to the failure state
        // without any server list request.
        if (mProfile.getImageType() == 1) {
            photoEmoticonId = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem("photo", mProfile.getMemberId()).getId();
            PhotoEmoticonHelper photoEmoticonHelper = new PhotoEmoticonHelper(this.context);
            photoEmoticonHelper.requestPhotoEmoticonList(photoEmoticonId, new PhotoEmoticonHelper.OnResultListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        AppDataManager.getInstance().setInitPhotoEmoticonList(true);
                        requestDefaultEmoticonList();
                    } else {
                        setDownloadState(DownloadState.DOWNLOAD_FAIL);
                    }
                }
            });
        } else {
            requestDefaultEmoticonList();
        }
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back handling is taken over only for the service overlay. A key release on Back closes
        // every overlay view unless a download is running, and in that case the event falls
        // through to the default handling.
        if (context instanceof HeyUpService) {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (downloadState != DownloadState.DOWNLOADING) {
                    closeAllViews();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // main_layout gets this listener only in service mode, so its own serviceMode check is an
        // extra guard. close_img_btn is hidden in service mode, which makes the Activity cast safe
        // there.
        switch (view.getId()) {
            case R.id.main_layout:
                if (serviceMode) {
                    closeAllViews();
                }
                break;

            case R.id.top_layout:
                Logger.d(TAG, "top_layout click~");
                closeAllViews();
                break;

            case R.id.close_img_btn:
                ((Activity) context).finish();
                break;

            case R.id.download_btn:
                Logger.d(TAG, "download_btn click~");

                // Checks run in order, and each failure returns before anything starts: network
                // first, then storage permission, which also opens the app's permission screen.
                if (!Utils.isEnableNetwork(context)) {
                    ToastMsgUtils.showCustom(context, R.string.network_alert_msg);
                    return;
                }

                if (!PermissionUtil.isGrantedStorage(context)) {
                    ToastMsgUtils.showMsg(context, R.string.need_permisson_storage_msg);
                    PermissionUtil.startAppPermissionScreen((Activity) context);
                    return;
                }

                // If the photo list is still needed, it is fetched first. On success the default
                // list is requested again with startDownloadWhenReady set, so the emoticon info
                // response calls downloadAllEmoticons by itself.
                if (mProfile.getImageType() == 1 && AppDataManager.getInstance().isNeedPhotoEmoticonList()) {
                    PhotoEmoticonHelper photoEmoticonHelper = new PhotoEmoticonHelper(context);
                    photoEmoticonHelper.requestPhotoEmoticonList(photoEmoticonId, new PhotoEmoticonHelper.OnResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                AppDataManager.getInstance().setInitPhotoEmoticonList(true);
                                startDownloadWhenReady = true;
                                requestDefaultEmoticonList();
                            } else {
                                setDownloadState(DownloadState.DOWNLOAD_FAIL);
                            }
                        }
                    });
                } else {
                    // Otherwise downloads start from the list already built, and
                    // downloadAllEmoticons requests it first if it is empty.
                    downloadAllEmoticons();
                }
                break;

            case R.id.download_cancel_btn:
                Logger.d(TAG, "download_cancel_btn click~");
                // Sends a cancel for each of the three progress slots. The results come back
                // through the status broadcasts and pollers.
                cancelDownloads();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "kht onDetachedFromWindow");
        // Unbinding and stopping pollers here keeps queries and handler messages from running
        // after the view has left the window.
        unbindDownloadService();
        stopPollers();
    }

    @Override
    protected void registerReceiver() {
        super.registerReceiver();

        // The receiver listens for the six download status actions handled in
        // DownloadStatusReceiver.onReceive. Any broadcast for a download not in
        // emoticonsToDownload is dropped there.
        downloadStatusReceiver = new DownloadStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_status_start_download");
        filter.addAction("action_status_fail_download");
        filter.addAction("action_status_success_download");
        filter.addAction("action_status_success_final");
        filter.addAction("action_status_success_unzip");
        filter.addAction("action_status_fail_file_process");
        context.registerReceiver(downloadStatusReceiver, filter);
    }

    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is caught and logged.
        try {
            context.unregisterReceiver(downloadStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // The service overlay uses its own in-layout loading view instead of the base dialog.
        if (serviceMode) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            // The dialog is only shown before any response has arrived, so the second request in
            // the chain does not bring it back.
            if (completedResponseCount == 0) {
                super.showLoadingDialog();
            }
        }
    }

    @Override
    protected void hideLoadingDilaog() {
        if (serviceMode) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            // The dialog is hidden only once every accepted request has been answered. For
            // example, with pendingRequestCount 2 and completedResponseCount 1, it stays up.
            if (completedResponseCount >= pendingRequestCount) {
                super.hideLoadingDilaog();
            }
        }
    }

    @Override
    protected int requestData(BaseRequestData requestData, boolean isCancelable) {
        // Outside service mode, no network means the request is not sent and the network error
        // screen opens with code 1. Returning -1 keeps callers from counting the request as
        // pending.
        if (!serviceMode && !Utils.isEnableNetwork(context)) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startNetworkErrorActivity(1);
            }

            return -1;
        } else {
            return super.requestData(requestData, isCancelable);
        }
    }

    @Override
    public void onBindCompelte() {
        Logger.d(TAG, "onBindCompelte()");

        // Runs once the download service is bound, and picks up downloads left over from an
        // earlier session. Records with status 0, 2 or 8 get a poller and a progress slot, and
        // records with status 10 count as completed.
        int completedCount = 0;
        int downloadCount = 0;

        for (EmoticonData data : emoticonsToDownload) {
            DownloadData d = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(mProfile.getMemberId(), "emoticon", data.getServerBrandId(), data.getServerEmoticonId());

            if (d != null) {
                Logger.d(TAG, "Already existed download status: " + d.getStatus());

                if (d.getStatus() == 0 || d.getStatus() == 2 || d.getStatus() == 8) {
                    long downloadId = d.getId();
                    addProgressPoller(downloadId);

                    // A slot whose tag is -1 is free. Only three slots exist, so a fourth active
                    // download still gets a poller but shows no progress row.
                    if ((Long) progressBar1.getTag() == -1) {
                        progressBar1.setTag(downloadId);
                    } else if ((Long) progressBar2.getTag() == -1) {
                        progressBar2.setTag(downloadId);
                    } else if ((Long) progressBar3.getTag() == -1) {
                        progressBar3.setTag(downloadId);
                    }

                    downloadCount++;
                } else if (d.getStatus() == 10) {
                    completedCount++;
                }
            }
        }

        Logger.d(TAG, "Already completed count: " + completedCount);

        // When every queued emoticon already has a completed record, the screen closes at once.
        // The completedCount > 0 test keeps an empty list from closing it.
        if (completedCount > 0 && completedCount == emoticonsToDownload.size()) {
            Logger.e(TAG, "All emoticon already downloaded.");
            finishView();
        } else {
            // Finished items are taken off the total, so the run can end on the remaining results
            // alone. For example, with 3 queued and 1 already complete, the run ends after 2
            // results.
            totalDownloadCount -= completedCount;

            // The empty branch leaves a READY screen alone unless every queued item is already
            // active. Any other combination switches to DOWNLOADING.
            if (downloadState == DownloadState.READY && downloadCount != emoticonsToDownload.size()) {
            } else {
                setDownloadState(DownloadState.DOWNLOADING);
            }
        }
    }

    public void onStartDownload(DownloadData downloadData) {
        Logger.d(TAG, String.format("onStartDownload() downloadId: %s", downloadData.getId()));
        long downloadId = downloadData.getId();
        // A poller is started for each newly started download, and it takes the first free
        // progress slot in order: bar 1, then 2, then 3.
        addProgressPoller(downloadId);

        if ((Long) progressBar1.getTag() == -1) {
            progressBar1.setTag(downloadId);
        } else if ((Long) progressBar2.getTag() == -1) {
            progressBar2.setTag(downloadId);
        } else if ((Long) progressBar3.getTag() == -1) {
            progressBar3.setTag(downloadId);
        }
    }

    public void onFailDownload(DownloadData downloadData) {
        // Only emoticons in this run count. The failed record is deleted from the database, so the
        // next tap on download can create a fresh one.
        if (containsEmoticon(downloadData)) {
            Logger.d(TAG, String.format("onFailDownload() downloadId: %s", downloadData.getId()));

            DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(downloadData);
            countDownloadResult(false);

            // The failure screen shows only when the last outstanding result arrives. Earlier
            // failures are counted and wait for the rest of the run.
            if ((successCount + failCount) >= totalDownloadCount) {
                resetProgressBars();
                stopAnimationDrawable();
                setDownloadState(DownloadState.DOWNLOAD_FAIL);
            }
        } else {
            Logger.e(TAG, "onFailDownload() download data is null");
        }
    }

    public void onFailFileProcess(DownloadData downloadData, int failType) {
        Logger.d(TAG, String.format("onFailFileProcess() %s failType: %s", downloadData.getId(), failType));

        // The count and the end check run on the view's message queue. Failure here does not
        // delete the download record, unlike onFailDownload.
        post(new Runnable() {
            @Override
            public void run() {
                countDownloadResult(false);

                if ((successCount + failCount) >= totalDownloadCount) {
                    resetProgressBars();
                    stopAnimationDrawable();
                    setDownloadState(DownloadState.DOWNLOAD_FAIL);
                }
            }
        });
    }

    public void onSuccessDownload(DownloadData downloadData) {
        if (downloadData != null) {
            Logger.d(TAG, String.format("onSuccessDownload downloadId: %s", downloadData.getId()));
            long downloadId = downloadData.getId();

            // Matches the download to its slot by the tagged id and fills that bar completely. An
            // id with no slot changes no bar.
            if (downloadId == (Long) progressBar1.getTag()) {
                progressBar1.setMax(100);
                progressBar1.setProgress(100);
            } else if (downloadId == (Long) progressBar2.getTag()) {
                progressBar2.setMax(100);
                progressBar2.setProgress(100);
            } else if (downloadId == (Long) progressBar3.getTag()) {
                progressBar3.setMax(100);
                progressBar3.setProgress(100);
            }
        } else {
            Logger.e(TAG, "onSuccessDownload() download data is null");
        }
    }

    public void onSuccessUnzip(DownloadData downloadData) {
        Logger.d(TAG, String.format("onSuccessUnzip() downloadId: %s", downloadData.getId()));
    }

    public void onSuccessFinal(DownloadData downloadData) {
        Logger.d(TAG, String.format("onSuccessFinal() downloadId: %s", downloadData.getId()));

        // Success is counted only for downloads that hold a progress slot. One without a slot
        // still reaches the end check below but adds nothing to the total.
        if (downloadData.getId() == (Long) progressBar1.getTag() || downloadData.getId() == (Long) progressBar2.getTag() || downloadData.getId() == (Long) progressBar3.getTag()) {
            countDownloadResult(true);
        }

        // With every result in, any failure shows the failure screen, and otherwise the screen
        // finishes and announces completion.
        if ((successCount + failCount) >= totalDownloadCount) {
            resetProgressBars();
            stopAnimationDrawable();

            if (failCount > 0) {
                setDownloadState(DownloadState.DOWNLOAD_FAIL);
            } else {
                finishView();
            }
        }

        // The item is removed from emoticonsToDownload after the end check. Later broadcasts for
        // that id then fail containsEmoticon and are ignored.
        downloadDataList.add(downloadData);
        removeDownloadedEmoticon(downloadData);
    }

    public void updateProgress(DownloadHelper.DownloadQueryData data) {
        long total = data.totalBytes;
        long progress = data.downloadedBytes;
        Logger.d(TAG, "onProgress() id: " + data.id + " , total: " + total + " , progress: " + progress);

        int maximum = 0;
        int current = 0;

        // ProgressBar takes int values, so totals above Integer.MAX_VALUE are scaled down. For
        // example, total 3,000,000,000 and progress 1,500,000,000 give max 2,147,483,647 and
        // current 1,073,741,823, about half.
        if (total > Integer.MAX_VALUE) {
            maximum = Integer.MAX_VALUE;
            current = (int) ((double) progress / ((double) total / (double) maximum));
        } else {
            maximum = (int) total;
            current = (int) progress;
        }

        if (data.id == (Long) progressBar1.getTag()) {
            progressBar1.setMax(maximum);
            progressBar1.setProgress(current);
        } else if (data.id == (Long) progressBar2.getTag()) {
            progressBar2.setMax(maximum);
            progressBar2.setProgress(current);
        } else if (data.id == (Long) progressBar3.getTag()) {
            progressBar3.setMax(maximum);
            progressBar3.setProgress(current);
        }
    }

    @Override
    public <T> void onResponse(int requestCode, T response) {
        // The count is raised before the base class handles the response, so hideLoadingDilaog
        // sees this response as answered.
        completedResponseCount++;
        super.onResponse(requestCode, response);

        if (response instanceof DefaultEmoticonListRequestData) {
            DefaultEmoticonListRequestData result = (DefaultEmoticonListRequestData) response;

            if (result.getResultData() != null) {
                ArrayList<DefaultEmoticonListRequestData.DefaultEmoticon> list = result.getResultData().getDefaultEmoticonList();

                if (!Utils.isEmpty(list)) {
                    for (DefaultEmoticonListRequestData.DefaultEmoticon d : list) {
                        Logger.d(TAG, "brandId: " + d.getBrandId());
                        Logger.d(TAG, "emoticonId: " + d.getEmoticonId());
                        Logger.d(TAG, "title: " + d.getTitle());
                        Logger.d(TAG, "img_url: " + d.getImgUrl());
                        Logger.d(TAG, "downUrl: " + d.getDownUrl());
                        Logger.d(TAG, "gender: " + d.getGender());

                        EmoticonData data = new EmoticonData();
                        data.setTitle(d.getTitle());
                        data.setTitleImg(d.getImgUrl());
                        data.setDownUrl(d.getDownUrl());
                        data.setServerBrandId(d.getBrandId());
                        data.setServerEmoticonId(d.getEmoticonId());

                        // Only entries whose gender is M or F (any case) are candidates for
                        // download. They are queued when the member does not own them, or owns
                        // only a dummy. Matching uses EmoticonData.equals via indexOf.
                        if (Utils.getString(d.getGender()).equalsIgnoreCase("M") || Utils.getString(d.getGender()).equalsIgnoreCase("F")) {
                            if (!Utils.isEmpty(ownedEmoticonList)) {
                                int index = ownedEmoticonList.indexOf(data);

                                if (index == -1 || ownedEmoticonList.get(index).isDummy()) {
                                    emoticonsToDownload.add(data);
                                }
                            } else {
                                emoticonsToDownload.add(data);
                            }
                        }

                        // Every entry lands in defaultEmoticonList, whatever its gender or owned
                        // status.
                        defaultEmoticonList.add(data);
                    }
                } else {
                    Logger.d(TAG, "DefaultEmoticon is empty.");
                }
            }

            // The profile's own emoticon is requested even when the default list came back empty
            // or with no result data, so the chain always goes on to the info response.
            requestEmoticonInfo(mProfile.getServerEmoticonId());
        } else if (response instanceof EmoticonRequestData) {
            EmoticonRequestData result = (EmoticonRequestData) response;

            if (result.getResultData() != null) {
                long id = result.getResultData().getId();
                String date = result.getResultData().getCreateDate();
                String emoticonTitle = result.getResultData().getEmoticonTitle();
                String emoticonDescription = result.getResultData().getEmoticonDescription();
                String downloadCount = result.getResultData().getDownloadCount();
                String downloadUrl = result.getResultData().getDownloadUrl();
                String period = result.getResultData().getPeriod();
                String price = result.getResultData().getPrice();
                String eventPrice = result.getResultData().getEventPrice();
                int isBuy = result.getResultData().getIsBuy();
                Brand brand = result.getResultData().getBrand();

                Logger.d(TAG, "id: " + id);
                Logger.d(TAG, "date: " + date);
                Logger.d(TAG, "emoticonTitle: " + emoticonTitle);
                Logger.d(TAG, "emoticonDescription: " + emoticonDescription);
                Logger.d(TAG, "downloadCount: " + downloadCount);
                Logger.d(TAG, "downloadUrl: " + downloadUrl);
                Logger.d(TAG, "period: " + period);
                Logger.d(TAG, "price: " + price);
                Logger.d(TAG, "eventPrice: " + eventPrice);
                Logger.d(TAG, "isBuy: " + isBuy);
                Logger.d(TAG, "brand id: " + brand.getId());
                Logger.d(TAG, "brand companyName: " + brand.getCompanyName());
                Logger.d(TAG, "brand companyLink: " + brand.getCompanyLink());
                Logger.d(TAG, "brand description: " + brand.getBrandDescription());
                Logger.d(TAG, "brand thumbImgUrl: " + brand.getThumbImgUrl());

                EmoticonData data = new EmoticonData();
                data.setTitle(emoticonTitle);
                data.setDownUrl(downloadUrl);
                data.setServerBrandId(brand.getId());
                data.setServerEmoticonId(id);

                // The profile's emoticon is added only when it is not already queued, which keeps
                // a default entry from being queued twice.
                if (Utils.isEmpty(emoticonsToDownload) || emoticonsToDownload.indexOf(data) == -1) {
                    emoticonsToDownload.add(data);
                }

                // The total is set here and set again in downloadAllEmoticons. READY is set before
                // binding, so onBindCompelte's check sees READY unless leftover work changes it.
                totalDownloadCount = getDownloadCount();
                setDownloadState(DownloadState.READY);
                bindDownloadService();

                // This is set by a tap that arrived before the list was ready, or by the photo
                // list path in onClick.
                if (startDownloadWhenReady) {
                    downloadAllEmoticons();
                }
            }
        }
    }

    @Override
    public <T> void onErrorResponse(int requestCode, T error) {
        // Each error callback raises completedResponseCount, so a failed request still releases
        // the loading dialog gate.
        completedResponseCount++;
        Logger.e(TAG, "onErrorResponse() error: " + error);
        hideLoadingDilaog();
        deleteRequestData(requestCode);

        // A timeout opens the error screen with code 2 and any other error uses code 3. The
        // opening only happens when hosted by a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startNetworkErrorActivity(error instanceof TimeoutError ? 2 : 3);
        }
    }

    @Override
    public void onInvalidSesstion(int requestCode, String errorMessage) {
        completedResponseCount++;
        super.onInvalidSesstion(requestCode, errorMessage);
    }

    @Override
    public void onParameterError(int requestCode, String errorMessage) {
        completedResponseCount++;
        super.onParameterError(requestCode, errorMessage);
    }

    @Override
    public void onResultError(int requestCode, String errorMessage) {
        completedResponseCount++;
        super.onResultError(requestCode, errorMessage);
    }

    @Override
    public void onServerError(int requestCode, String errorMessage) {
        completedResponseCount++;
        super.onServerError(requestCode, errorMessage);
    }

    private void increaseEmoticonDownloadCount(long emoticonId) {
        HeyUpUtil.getInstance().startActionIncreaseEmoticonDownloadCount(context, emoticonId);
    }

    /**
     * Builds a probe with only the brand and emoticon ids, then removes the first queued entry
     * equal to it, going by EmoticonData.equals. A null record leaves the list unchanged.
     */
    private void removeDownloadedEmoticon(DownloadData data) {
        Logger.d(TAG, "deleteDownloadEmoticonData()");

        if (data == null) {
            return;
        }

        EmoticonData compareData = new EmoticonData();
        compareData.setServerBrandId(data.getProductGroupId());
        compareData.setServerEmoticonId(data.getProductChildId());

        for (Iterator<EmoticonData> itr = emoticonsToDownload.iterator(); itr.hasNext(); ) {
            EmoticonData d = itr.next();

            if (d.equals(compareData)) {
                itr.remove();
                Logger.d(TAG, "delete emoticon ---> " + d.getServerEmoticonId());
                break;
            }
        }
    }

    private void setDownloadState(final DownloadState state) {
        // UI changes are posted to the view's queue, but the field is set at once below.
        // getDownloadState therefore reports the new state before the views show it.
        post(new Runnable() {
            @Override
            public void run() {
                // The text color is reset on every change, so the failure color set below does not
                // carry over into other states.
                infoText1.setTextColor(Utils.getColor(context, R.color.txt_base_color));

                if (state == DownloadState.READY) {
                    if (!serviceMode) {
                        loadingImage.setImageResource(R.drawable.talk_down_1);
                    }
                    infoText1.setText(R.string.default_emoticon_download_info_txt);
                    infoText2.setText(R.string.default_emoticon_download_info_txt2);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadProgressLayout.setVisibility(View.GONE);
                } else if (state == DownloadState.DOWNLOADING) {
                    if (!serviceMode) {
                        loadingImage.setImageResource(R.drawable.talk_down_2_1);
                    }
                    infoText1.setText(R.string.default_emoticon_downloading_info_txt1);
                    infoText2.setText(R.string.default_emoticon_downloading_info_txt2);
                    downloadButton.setVisibility(View.GONE);
                    downloadProgressLayout.setVisibility(View.VISIBLE);

                    // Unneeded progress rows are hidden for small runs. With a total of 1, rows 2
                    // and 3 are hidden, and with 2, only row 3 is.
                    if (totalDownloadCount == 1) {
                        downloadProgressLayout2.setVisibility(View.GONE);
                        downloadProgressLayout3.setVisibility(View.GONE);
                    } else if (totalDownloadCount == 2) {
                        downloadProgressLayout3.setVisibility(View.GONE);
                    }

                    // The animated image is built only outside service mode, so loadingAnimation
                    // stays null in the overlay and the start and stop helpers do nothing.
                    if (!serviceMode) {
                        loadingAnimation = EmoticonFactory.getInstance().createAnimationDrawableFromResource(context, R.drawable.talk_down_2_1, R.drawable.talk_down_2_2, R.drawable.talk_down_2_3, R.drawable.talk_down_2_4);
                        loadingImage.setImageDrawable(loadingAnimation);
                        startAnimationDrawable();
                    }
                } else if (state == DownloadState.DOWNLOAD_FAIL) {
                    if (!serviceMode) {
                        loadingImage.setImageResource(R.drawable.talk_down_3);
                    }
                    infoText1.setText(R.string.default_emoticon_download_fail_txt1);
                    infoText2.setText(R.string.default_emoticon_download_fail_txt2);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadProgressLayout.setVisibility(View.GONE);
                    infoText1.setTextColor(Utils.getColor(context, R.color.not_registered_txt_color));
                }
            }
        });

        this.downloadState = state;
    }

    private void countDownloadResult(boolean isSuccess) {
        if (isSuccess) {
            successCount++;
        } else {
            failCount++;
        }
    }

    /**
     * A download belongs to this run only when its product type is "emoticon" and its child id
     * matches a queued emoticon id. Brand id is not compared, and null or an empty queue returns
     * false.
     */
    private boolean containsEmoticon(DownloadData download) {
        boolean containsEmoticon = false;

        if (download == null) {
            return false;
        }

        if (!Utils.isEmpty(emoticonsToDownload)) {
            if (!Utils.isEmpty(emoticonsToDownload)) {
                if ("emoticon".equals(download.getProductType())) {
                    for (EmoticonData d : emoticonsToDownload) {
                        if (d.getServerEmoticonId() == download.getProductChildId()) {
                            containsEmoticon = true;
                            break;
                        }
                    }
                }
            }
        }

        return containsEmoticon;
    }

    private boolean startEmoticonDownload(EmoticonData emoticonData) {
        Logger.e(TAG, "startDownload()");

        // Rejects null data, non-positive brand or emoticon ids, and empty URLs. False tells the
        // caller no download was handed to the service.
        if (emoticonData == null || emoticonData.getServerBrandId() <= 0 || emoticonData.getServerEmoticonId() <= 0 || TextUtils.isEmpty(emoticonData.getDownUrl())) {
            Logger.e(TAG, "Invalid value.");
            return false;
        }

        DownloadData downloadData = new DownloadData();
        downloadData.setProductType("emoticon");
        downloadData.setProductGroupId(emoticonData.getServerBrandId());
        downloadData.setProductChildId(emoticonData.getServerEmoticonId());
        downloadData.setUrl(emoticonData.getDownUrl());
        downloadData.setUserId(mProfile.getMemberId());

        DownloadData.ExtraData extraData = new DownloadData.ExtraData();
        extraData.extra1 = emoticonData.getTitle();
        downloadData.setExtraData(extraData);

        // The download is only handed to the service here. Its record id and progress arrive later
        // through the start broadcast and the pollers.
        DownloadServiceMgr.getInstance().startDownloadService(context, "action_download_start", downloadData);
        return true;
    }

    private void startAnimationDrawable() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void stopAnimationDrawable() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    private void bindDownloadService() {
        DownloadServiceMgr.getInstance().bindService(context, this);
    }

    private void unbindDownloadService() {
        DownloadServiceMgr.getInstance().unbindService(context, this);
    }

    private void requestEmoticonInfo(long emoticonId) {
        Logger.d(TAG, "requestEmoticonData()");

        EmoticonRequestData _requestData = new EmoticonRequestData();
        _requestData.setMethod("getEmoticonInfo");
        _requestData.setAuth(mProfile.getAuth());
        _requestData.setEmail(mProfile.getEmail());
        _requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        EmoticonRequestData.Params params = new EmoticonRequestData.Params();
        params.setEmoticonId(String.valueOf(emoticonId));

        _requestData.setParams(params);

        // Only requests that requestData accepted, with a positive code, count toward the dialog
        // gate. This request is sent as not cancelable, and the list request uses the base
        // overload.
        if (requestData(_requestData, false) > 0) {
            pendingRequestCount++;
        }
    }

    private void requestDefaultEmoticonList() {
        Logger.d(TAG, "requestDefaultEmoticonListRequestData()");

        DefaultEmoticonListRequestData _requestData = new DefaultEmoticonListRequestData();
        _requestData.setMethod("getDefaultEmoticonListAfterBuy");
        _requestData.setAuth(mProfile.getAuth());
        _requestData.setEmail(mProfile.getEmail());
        _requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        DefaultEmoticonListRequestData.Params params = new DefaultEmoticonListRequestData.Params();
        params.setMarketType(AppDataManager.getInstance().getMarketType());
        params.setDeviceType(AppDataManager.getInstance().getDeviceType());

        _requestData.setParams(params);

        if (requestData(_requestData) > 0) {
            pendingRequestCount++;
        }
    }

    private void downloadAllEmoticons() {
        // With nothing queued yet, the list is fetched first and the flag makes the info response
        // call back into this method.
        if (Utils.isEmpty(emoticonsToDownload)) {
            requestDefaultEmoticonList();
            startDownloadWhenReady = true;
            return;
        }

        long emoticonSettingTime = mProfile.getEmoticonTabSettingTime();

        // The emoticon tab setting time is recorded on the first download only, while it is 0 or
        // less. It is written to the database and to the in-memory profile so both agree.
        if (emoticonSettingTime <= 0) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            DBMgr.getInstance().updateEmoticonTabSettingTime(mProfile.getMemberId(), currentTime);
            mProfile.setEmoticonTabSettingTime(currentTime);
        }

        // The total is fixed from the queue size before the loop, so items skipped below still
        // count toward it.
        totalDownloadCount = getDownloadCount();
        successCount = 0;
        failCount = 0;

        Logger.d(TAG, "DownloadEmoticonList size: " + emoticonsToDownload.size());

        for (EmoticonData ed : emoticonsToDownload) {
            Logger.d(TAG, "Download brand id: " + ed.getServerBrandId() + " , emoticon id: " + ed.getServerEmoticonId());

            DownloadData existedData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(mProfile.getMemberId(), "emoticon", ed.getServerBrandId(), ed.getServerEmoticonId());

            if (existedData != null) {
                Logger.e(TAG, "Already existed download status: " + existedData.getStatus());

                // Records with status 16, 17 or 18 are deleted and downloaded again. Any other
                // existing record is left alone and skipped, because onBindCompelte already tracks
                // it.
                if (existedData.getStatus() == 16 || existedData.getStatus() == 17 || existedData.getStatus() == 18) {
                    DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(existedData);
                } else {
                    continue;
                }
            }

            // The server download count is raised only when the service actually received the
            // download.
            if (startEmoticonDownload(ed)) {
                increaseEmoticonDownloadCount(ed.getServerEmoticonId());
            }
        }

        // DOWNLOADING is set even when every item was skipped, leaving onBindCompelte and the
        // broadcasts to finish the run.
        setDownloadState(DownloadState.DOWNLOADING);
    }

    private void addProgressPoller(long downloadId) {
        if (pollers == null) {
            pollers = new HashMap<>();
        }

        // Creating a ProgressPoller schedules its first poll right away, so nothing else needs to
        // start it.
        pollers.put(downloadId, new ProgressPoller(downloadId));
    }

    private void stopPollers() {
        try {
            if (pollers == null) {
                return;
            }

            // Each poller removes its pending poll messages. The map keeps its entries.
            for (Long key : pollers.keySet()) {
                pollers.get(key).cancelPolling();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelDownloads() {
        Logger.d(TAG, "downloadCancelProcess()");

        // Each slot's tagged id is looked up in the download table, and a cancel action is sent to
        // the service for each of the three, free slots included.
        DownloadData data1 = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem((Long) progressBar1.getTag());
        DownloadData data2 = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem((Long) progressBar2.getTag());
        DownloadData data3 = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem((Long) progressBar3.getTag());

        DownloadServiceMgr.getInstance().startDownloadService(context, "action_download_cancel", data1);
        DownloadServiceMgr.getInstance().startDownloadService(context, "action_download_cancel", data2);
        DownloadServiceMgr.getInstance().startDownloadService(context, "action_download_cancel", data3);
    }

    private void closeAllViews() {
        if (context instanceof HeyUpService) {
            ((HeyUpService) context).removeAllView();
        }
    }

    private void finishView() {
        // An Activity host returns RESULT_OK and finishes. Any other host is treated as
        // HeyUpService, which removes this view and is told the screen has finished.
        if (context instanceof Activity) {
            ((Activity) context).setResult(Activity.RESULT_OK);
            ((Activity) context).finish();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    ((HeyUpService) context).removeView(DefaultEmoticonDownloadView.this);
                    ((HeyUpService) context).onFinishedDefaultEmoticonDownloadView();
                }
            });
        }

        // The completion broadcast goes out for both hosts, after the finish or removal has been
        // requested.
        context.sendBroadcast(new Intent("action_completed_default_emoticon"));
    }

    private void initialize() {
        // The order matters: initValue sets serviceMode, which initView's setScreenMode reads, and
        // initListener needs the views. Any exception is only logged, which can leave fields null.
        try {
            initValue();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        closeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Tapping the background closes the screen only in the overlay.
        if (serviceMode) {
            mainLayout.setOnClickListener(this);
        }
    }

    private void initValue() {
        emoticonsToDownload = new ArrayList<EmoticonData>();
        defaultEmoticonList = new ArrayList<EmoticonData>();
        // Loaded once, so emoticons acquired while this screen is open are not reflected in the
        // filtering in onResponse.
        ownedEmoticonList = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItems(mProfile.getMemberId());
        downloadDataList = new ArrayList<DownloadData>();

        if (context instanceof HeyUpService) {
            serviceMode = true;
        }
    }

    private void initView() {
        layoutInflater.inflate(R.layout.activity_default_emoticon_download, this);
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        closeButton = (ImageButton) findViewById(R.id.close_img_btn);
        loadingImage = (ImageView) findViewById(R.id.emoticon_loading_img);
        infoText1 = (TextView) findViewById(R.id.download_info_txt_1);
        infoText2 = (TextView) findViewById(R.id.download_info_txt_2);
        downloadButton = (Button) findViewById(R.id.download_btn);

        downloadProgressLayout = (LinearLayout) findViewById(R.id.download_progress_layout);
        LinearLayout downloadProgressLayout1 = (LinearLayout) findViewById(R.id.download_progress_layout_1);
        TextView downloadInfoText = (TextView) findViewById(R.id.download_status_txt);
        cancelButton = (ImageButton) findViewById(R.id.download_cancel_btn);

        downloadProgressLayout2 = (LinearLayout) findViewById(R.id.download_progress_layout_2);
        downloadProgressLayout3 = (LinearLayout) findViewById(R.id.download_progress_layout_3);

        progressBar1 = (ProgressBar) findViewById(R.id.download_progress);
        progressBar2 = (ProgressBar) findViewById(R.id.download_progress2);
        progressBar3 = (ProgressBar) findViewById(R.id.download_progress3);
        loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);

        // The tags must hold Long values because every reader casts them to Long.
        // resetProgressBars below replaces these with -1, the free slot marker.
        progressBar1.setTag(Long.valueOf(0));
        progressBar2.setTag(Long.valueOf(0));
        progressBar3.setTag(Long.valueOf(0));

        setScreenMode();
        resetProgressBars();
    }

    private void setScreenMode() {
        // The overlay gets a dim background, top padding for the status bar, and a 240 by 360 dp
        // rounded content panel. Its close button is hidden, leaving Back or a tap on the
        // background to dismiss it.
        if (serviceMode) {
            mainLayout.setBackgroundColor(Utils.getColor(context, R.color.dialog_bg_color));
            mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);

            LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
            contentLayout.setBackground(Utils.getRectDrawable(context, Utils.getColor(context, R.color.talk_list_bg_color), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())));

            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics());
            contentLayout.setLayoutParams(params);
            closeButton.setVisibility(View.GONE);
        }
    }

    private void resetProgressBars() {
        progressBar1.setProgress(0);
        progressBar2.setProgress(0);
        progressBar3.setProgress(0);

        // Reset both clears the bars and frees all three slots. It runs at the end of a run, so a
        // retry can claim them again.
        progressBar1.setTag(Long.valueOf(-1));
        progressBar2.setTag(Long.valueOf(-1));
        progressBar3.setTag(Long.valueOf(-1));
    }

    private int getDownloadCount() {
        int size = 0;

        // Returns 0 for a null or empty queue.
        if (!Utils.isEmpty(emoticonsToDownload)) {
            size = emoticonsToDownload.size();
        }

        return size;
    }

    /**
     * Reads the DownloadData parcel from each status broadcast and sends it to the matching
     * handler. Broadcasts for downloads outside this run are dropped first.
     */
    class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.d(TAG, "onReceive action: " + action);

            DownloadData d = intent.getParcelableExtra("download_data");

            if (!containsEmoticon(d)) {
                return;
            }

            if ("action_status_start_download".equals(action)) {
                onStartDownload(d);
            } else if ("action_status_fail_download".equals(action)) {
                onFailDownload(d);
            } else if ("action_status_success_download".equals(action)) {
                onSuccessDownload(d);
            } else if ("action_status_success_final".equals(action)) {
                onSuccessFinal(d);
            } else if ("action_status_success_unzip".equals(action)) {
                onSuccessUnzip(d);
            } else if ("action_status_fail_file_process".equals(action)) {
                // The broadcast carries no failure type, so -1 is passed.
                onFailFileProcess(d, -1);
            }
        }
    }

    /**
     * Polls one download's progress every 200 ms through the bound download service until the
     * download finishes, fails or disappears. Each poller owns its own Handler.
     */
    class ProgressPoller {
        ProgressPoller(long downloadId) {
            schedulePoll(downloadId);
        }

        void schedulePoll(long downloadId) {
            Message m = new Message();
            m.what = 0;
            m.obj = downloadId;
            // Every poll uses what 0, which lets cancelPolling clear them all with one
            // removeMessages call.
            pollHandler.sendMessageDelayed(m, 200l);
        }

        void cancelPolling() {
            try {
                pollHandler.removeMessages(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A Handler made with no Looper argument uses the Looper of the thread that creates the
         * poller.
         */
        Handler pollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg == null) {
                    return;
                }

                long downloadId = (Long) msg.obj;

                // While the service is not bound, no query is made and the poll is simply
                // rescheduled.
                if (DownloadServiceMgr.getInstance().isBound()) {
                    DownloadHelper.DownloadQueryData data = DownloadServiceMgr.getInstance().getDonwloadQueryData(downloadId);

                    // A null query result means the service has no such download, so polling
                    // stops.
                    if (data == null) {
                        cancelPolling();
                        return;
                    } else {
                        int status = data.status;

                        // 1, 2, 4: still in progress; 8: finished; 16: failed
                        if (status == 2 || status == 1 || status == 4) {
                            updateProgress(data);
                        } else if (status == 8) {
                            // A finished download is handed back to the service as a success
                            // action, and polling stops. The final success then arrives as a
                            // broadcast.
                            DownloadServiceMgr.getInstance().startDownloadService(context, "action_success_download", data.id);
                            return;
                        } else if (status == 16) {
                            // A failure is routed through onFailDownload using the stored record,
                            // so it is counted like a broadcast failure.
                            DownloadData d = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(data.id);
                            onFailDownload(d);
                            return;
                        } else {
                            return;
                        }
                    }
                }

                // Only the in-progress statuses and the unbound case reach this line, so polling
                // continues only while the download is still running.
                schedulePoll(downloadId);
            }
        };
    }
}
