/*
 * Base frame layout that sends network requests through NetworkManager, keeps each accepted
 * request in mRequestDatas under its sequence number, and cancels them when the view leaves the
 * window. Each response callback hides the loading dialog, shows any message through showDialog,
 * which uses an activity dialog or a toast, and drops the matching entry. Database change
 * notifications arrive through onChanged, are posted to the view's thread and passed to the
 * overridable onChangedProcess hook that matches the payload type. Subclasses fill the empty
 * register and unregister hooks, which run on attach and detach.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NetworkUtil;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.floting.AlertDialogFloatingView;
import com.melralia.flashtalk.view.floting.BaseFloatingView;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.BaseMultiPartRequestData;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.listener.BaseResponseListener;
import com.melbetix.network.listener.FileServerMngrListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFrameLayout extends FrameLayout implements BaseResponseListener,
        FileServerMngrListener, BaseDBConnector.OnDBChangeListener {
    private static final String TAG = BaseFrameLayout.class.getSimpleName();

    /**
     * Read from AppDataManager once in the constructor; the logout flow uses its member id to
     * reset the stored login time.
     */
    protected Profile mProfile;
    protected LoadingDialog mLoadingDialog;
    private Context context;
    private Tracker appTracker;
    /**
     * Requests in flight, keyed by request sequence. onSaveRequestDataInMemory adds entries, and
     * the response callbacks remove them through deleteRequestData.
     */
    protected SparseArray<BaseRequestData> mRequestDatas;


    /**
     * Per-name cache, so each analytics tracker is created at most once for this view.
     */
    private HashMap<HeyUpApplication.TrackerName, Tracker> trackers = new HashMap<HeyUpApplication.TrackerName, Tracker>();

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        mProfile = AppDataManager.getInstance().getProfile();
        mRequestDatas = new SparseArray<BaseRequestData>();
    }

    /**
     * Synchronized so two callers cannot both miss the cache and create the same tracker twice.
     * APP_TRACKER is built from a string resource id, GLOBAL_TRACKER from an XML config, and any
     * other name falls through to the ecommerce XML config. Dev mode selects the dev variant in
     * each case.
     */
    synchronized private Tracker getTracker(HeyUpApplication.TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

            Tracker t = null;
            if (trackerId == HeyUpApplication.TrackerName.APP_TRACKER) {
                t = analytics.newTracker(context.getString(AppDataManager.getInstance().isDevMode()
                        ? R.string.ga_tracker_id_dev : R.string.ga_tracker_id));
            } else if (trackerId == HeyUpApplication.TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(AppDataManager.getInstance().isDevMode() ? R.xml.global_tracker_dev
                        : R.xml.global_tracker);
            } else {
                t = analytics.newTracker(AppDataManager.getInstance().isDevMode() ? R.xml.ecommerce_commerce_tracker_dev
                        : R.xml.ecommerce_commerce_tracker);

            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // request data template methods.
    //
    private void cancelAllRequests() {
        if (Utils.isEmpty(mRequestDatas)) {
            return;
        }

        int requestCount = mRequestDatas.size();
        // Entries are only cancelled here, not removed from the array. requestCancel skips
        // sequences of zero or less.
        for (int i = 0; i < requestCount; ++i) {
            final int key = mRequestDatas.keyAt(i);
            BaseRequestData requestData = mRequestDatas.get(key);
            if (requestData != null) {
                requestCancel(requestData.getRequestSequence());
            }
        }
    }

    /**
     * The key is the sequence the network layer returned, so a second request with the same
     * sequence replaces the first entry.
     */
    private void putRequestData(BaseRequestData requestData) {
        if (mRequestDatas != null) {
            mRequestDatas.put(requestData.getRequestSequence(), requestData);
        }
    }

    private void goSplashActivity() {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK is required because context may be the service rather than an Activity.
        // CLEAR_TOP with SINGLE_TOP reuses an existing splash instance and closes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    protected void deleteRequestData(int requestSequence) {
        if (mRequestDatas != null) {
            mRequestDatas.remove(requestSequence);
        }
    }

    protected LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }

        return mLoadingDialog;
    }

    /**
     * Logs the user out locally, then restarts at the splash screen. It clears the saved login
     * state, removes the service's floating views and the notification, and asks the sync service
     * to unregister from push.
     */
    protected void goLoginAfterDeleteLoginDataAndUnregistration() {
        showLoadingDialog();

        try {
            // 로그인 데이타 관련 삭제.
            DBMgr.getInstance().updateLoginTime(mProfile.getMemberId(), 0L);
            AppDataManager.getInstance().deleteUserLoginData();

            if (context instanceof HeyUpService) {
                ((HeyUpService) context).removeAllEmoticonView();
                ((HeyUpService) context).removeAllView();
            }

            NotificationMgr.getInstance().removeNotification(-1);

            // GCM UnRegistration.
            HeyUpUtil.startHeyUpSyncService(context, "action_gcm_unregister");

            // Reached only if no earlier step threw. An exception skips hiding the dialog and the
            // navigation, and it is only printed.
            hideLoadingDilaog();

            goSplashActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideLoadingDilaog() {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on attach so that it pairs with the unregister calls in
        // onDetachedFromWindow.
        registerReceiver();
        registerDBListener();
    }

    @Override
    public <T> void onChanged(final BaseDBConnector.NotifyType type, final T data) {
        // The notifier may call from any thread, so dispatch is posted to the view's thread before
        // any hook touches the UI.
        post(new Runnable() {

            @Override
            public void run() {
                // Null data matches none of these branches and is dropped, as are empty lists,
                // empty strings and any other type.
                if (data instanceof BaseData) {
                    onChangedProcess(type, (BaseData) data);

                } else if (data instanceof ArrayList<?>) {
                    if (!Utils.isEmpty((ArrayList<?>) data)) {
                        // The cast is unchecked; the element types of the list are not verified,
                        // so an override can receive non-BaseData items.
                        onChangedProcess(type, (ArrayList<BaseData>) data);
                    }

                } else if (data instanceof String) {
                    if (!TextUtils.isEmpty((String) data)) {
                        onChangedProcess(type, (String) data);
                    }
                }
            }
        });
    }

    /**
     * The default hooks only log; subclasses override the overloads they need.
     */
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        Logger.d(TAG, "onChangedProcess() 1");
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> datas) {
        Logger.d(TAG, "onChangedProcess() 2");
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, String profileUrl) {
        Logger.d(TAG, "onChangedProcess() 3: " + profileUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
        unregisterDBListener();
        // Cancelling last means no response callback is expected for these requests after the view
        // is gone.
        cancelAllRequests();
    }

    @Override
    public <T> void onErrorResponse(int requestSeq, T t) {
        Logger.e(TAG, "onErrorResponse() error: " + t);
        hideLoadingDilaog();
        // NetworkUtil turns the error object into a user-facing message.
        showDialog(NetworkUtil.getErrorMsg(context, t));
        deleteRequestData(requestSeq);
    }

    @Override
    public void onInvalidSesstion(int requestSeq, String msg) {
        Logger.e(TAG, "onInvalidSesstion() error: " + msg);
        hideLoadingDilaog();
        deleteRequestData(requestSeq);
        // Which alert is shown depends on the host. An Activity shows its own dialog tagged
        // "invalid_session". The floating service adds a floating alert. Any other context only
        // gets the log line.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(
                    new int[]{R.string.invalid_session_alert_msg,
                            R.string.invalid_session_description_alert_msg},
                    new int[]{R.string.login_long_txt}, "invalid_session", false, false);

        } else if (context instanceof HeyUpService) {
            ((HeyUpService) context)
                    .addAlertDialogFloatingView(new AlertDialogFloatingView.OnDialogButtonClickListener() {

                                                    @Override
                                                    public void onEtcButtonClick(
                                                            int index,
                                                            BaseFloatingView floatingView) {
                                                        // Only the first extra button on an
                                                        // "invalid_session" alert starts the logout. Every
                                                        // button path then removes the floating view.
                                                        if ("invalid_session".equals(floatingView
                                                                .getTag())) {
                                                            if (index == 0) {
                                                                goLoginAfterDeleteLoginDataAndUnregistration();
                                                            }
                                                        }

                                                        if (context instanceof HeyUpService) {
                                                            ((HeyUpService) context)
                                                                    .removeView(floatingView);
                                                        }
                                                    }

                                                    @Override
                                                    public void onNagativeButtonClick(
                                                            View v, BaseFloatingView floatingView) {
                                                        if (context instanceof HeyUpService) {
                                                            ((HeyUpService) context)
                                                                    .removeView(floatingView);
                                                        }
                                                    }

                                                    @Override
                                                    public void onPositiveButtonClick(
                                                            View v, BaseFloatingView floatingView) {
                                                        if (context instanceof HeyUpService) {
                                                            ((HeyUpService) context)
                                                                    .removeView(floatingView);
                                                        }
                                                    }
                                                },
                            new int[]{R.string.invalid_session_alert_msg,
                                    R.string.invalid_session_description_alert_msg},
                            new int[]{R.string.login_long_txt}, "invalid_session");
        }
    }

    @Override
    public void onParameterError(int requestSeq, String msg) {
        Logger.e(TAG, "onParameterError() error: " + msg);
        hideLoadingDilaog();
        showDialog(msg);
        deleteRequestData(requestSeq);
    }

    @Override
    public <T> void onResponse(int requestSeq, T t) {
        Logger.d(TAG, "onResponse() response: " + t);
        hideLoadingDilaog();
        deleteRequestData(requestSeq);
    }

    @Override
    public void onResultError(int requestSeq, String msg) {
        Logger.e(TAG, "onResultError() error: " + msg);
        hideLoadingDilaog();
        showDialog(msg);
        deleteRequestData(requestSeq);
    }

    protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSequence) {
        Logger.d(TAG, "saveRequestDataInMemory()~");
        // A sequence below 1 means the network layer did not accept the request, so nothing is
        // stored.
        if (requestSequence < 1) {
            Logger.e(TAG, "setRequestDataInMemory() request failed~");
            return;
        }

        requestData.setRequestSequence(requestSequence);
        putRequestData(requestData);
    }

    @Override
    public void onServerError(int requestSeq, String msg) {
        Logger.e(TAG, "onServerError() error: " + msg);
        hideLoadingDilaog();
        // Shows the generic network message, not the server-supplied msg.
        showDialog(context.getString(R.string.network_alert_msg));
    }

    @Override
    public void onSetTotalSize(Long totalSize) {
        Logger.d(TAG, "onSetTotalSize(): " + totalSize);
    }

    @Override
    public void onTransferred(Long transSize) {
        Logger.d(TAG, "onTransferred(): " + transSize);
    }

    protected void registerDBListener() {
    }

    protected void registerReceiver() {
    }

    protected void requestCancel(int requestSequence) {
        // Non-positive sequences are the failure values returned by requestData, so they are
        // ignored.
        if (requestSequence <= 0) {
            Log.e(TAG, "invalid arg: requestSequence.");
            return;
        }

        NetworkManager.getInstance().cancelRequest(requestSequence);
    }

    protected int requestData(final BaseMultiPartRequestData requestData) {
        return requestData(requestData, true);
    }

    /**
     * File uploads run on a background AsyncTask. The upload is not added to mRequestDatas, and
     * the method returns -1 on both paths, so callers get no sequence for it.
     */
    protected int requestData(final BaseMultiPartRequestData requestData, boolean bProgress) {
        // Network check.
        if (!Utils.isEnableNetwork(context)) {
            // With no network, a message is shown and no loading dialog is opened.
            showDialog(context.getString(R.string.network_alert_msg));
            return -1;
        }

        if (bProgress) {
            showLoadingDialog();
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                NetworkManager.getInstance().requestFileUpload(requestData, BaseFrameLayout.this);

                return null;
            }
        }.execute();


        return -1;
    }

    protected int requestData(BaseRequestData requestData) {
        return requestData(requestData, true);
    }

    protected int requestData(BaseRequestData requestData, boolean bProgress) {

        // Network check.
        if (!Utils.isEnableNetwork(context)) {
            showDialog(context.getString(R.string.network_alert_msg));
            return -1;
        }

        if (bProgress) {
            showLoadingDialog();
        }

        // Example: if the manager returns 5, the request is stored under key 5 and 5 is returned.
        // A result of 0 or -1 closes the dialog, shows the network message and returns -1.
        int requestSequence = NetworkManager.getInstance().requestData(requestData, this);
        if (requestSequence < 1) {
            hideLoadingDilaog();
            showDialog(context.getString(R.string.network_alert_msg));
            return -1;
        }

        onSaveRequestDataInMemory(requestData, requestSequence);

        return requestSequence;
    }

    protected void sendEventReport(String category, String action) {
        Logger.d(TAG, "Event Report: [" + category + "] " + action);
        // The app tracker is fetched once and then reused for every event.
        if (appTracker == null) {
            appTracker = getTracker(HeyUpApplication.TrackerName.APP_TRACKER);
        }
        // The action is sent as both the action and the label.
        appTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(action)
                .build());
    }

    protected void showDialog(String msg) {
        // Outside a BaseActivity, for example in the floating service, there is no window for a
        // dialog, so a custom toast is used.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(msg);

        } else {
            ToastMsgUtils.showCustom(context, msg);
        }
    }

    protected void showLoadingDialog() {
        // Checking isShowing makes repeated show and hide calls harmless; getLoadingDialog creates
        // the dialog on first use.
        if (!getLoadingDialog().isShowing()) {
            getLoadingDialog().show();
        }
    }

    protected void unregisterDBListener() {
    }

    protected void unregisterReceiver() {
    }
}
