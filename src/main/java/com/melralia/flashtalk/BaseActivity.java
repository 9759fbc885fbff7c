/*
 * Abstract base screen that runs a fixed setup sequence in onCreate: an optional network check,
 * portrait lock and status bar color, then initValue, initAdValue, setContentView, initView,
 * initListener and onAfterCreateView, followed by a download check and DB and receiver
 * registration. Any exception during setup finishes the activity. Server calls go through
 * NetworkManager with this activity as the listener. Accepted request sequences are kept in
 * mRequestDatas so onDestroy can cancel them, and the response and error callbacks hide the
 * loading dialog and show alerts. The floating emoticon view is shown on pause and hidden on
 * resume, and optional banner ads are added only to containers that exist in the layout.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NetworkUtil;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.InitialInfoView;
import com.melralia.flashtalk.view.LoadingDialog;
import com.melralia.flashtalk.view.TitleView;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.BaseMultiPartRequestData;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.listener.BaseResponseListener;
import com.melbetix.network.listener.FileServerMngrListener;

import java.util.ArrayList;

/**
 * Implements the network, DB-change, file-transfer, dialog and title callbacks so subclasses get
 * default handling and override only the ones they need.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseResponseListener, BaseDBConnector.OnDBChangeListener, FileServerMngrListener, AlertDialogFragment.OnDialogButtonClickListener, AlertDialogFragment.OnCustomDialogCompleteInflateListener,
        View.OnClickListener, TitleView.OnTitleListener{
    private final static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Filled from AppDataManager in initValue, so it is null until onCreate reaches that step.
     */
    public Profile mProfile;
    protected Bundle mSavedInstanceState;
    /**
     * Maps a request sequence (always 1 or more) to its request data. It is created in initValue
     * and read by cancelAllRequests during onDestroy.
     */
    protected SparseArray<BaseRequestData> mRequestDatas;
    /**
     * Becomes true only after sendScreenReport has sent a screen view. Until then, onStart and
     * onStop skip the Google Analytics activity start and stop reports.
     */
    private boolean mScreenReported = false;

    /**
     * Fetched lazily on the first sendEventReport call.
     */
    private Tracker mTracker;
    protected TitleView mTitleView;
    protected LoadingDialog mLoadingDialog;
    protected FrameLayout mAdBannerContainer;
    protected FrameLayout mAdBannerContainerForSecond;

    /**
     * Each ad view is created only when its container is found in the layout, so either may stay
     * null.
     */
    protected AdView mAdViewForFacebook;
    protected AdView mAdViewForFacebookForSecond;

    /**
     * Reset by initAdValue just before initView runs. showAd builds banners only when the value is
     * Facebook.
     */
    protected Constants.ADType mAdType = Constants.ADType.Facebook;

    /**
     * Values for setTitleColorMode. Any value other than COLOR_MODE_DARK gets the white style.
     */
    protected static final int COLOR_MODE_WHITE = 0;
    protected static final int COLOR_MODE_DARK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "kht onCreate() savedInstanceState: " + savedInstanceState);

        mSavedInstanceState = savedInstanceState;
        // A subclass that needs the network and finds none shows a toast and finishes. The return
        // skips all view setup and registration that follows.
        if (isNecessaryNetwork() && !Utils.isEnableNetwork(this)) {
            ToastMsgUtils.showCustom(this, R.string.network_alert_msg);
            finish();
            return;
        }

        //화면 고정
        try {
            // A refused orientation request is only logged, so it cannot stop the rest of
            // onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 상태바 색상 적용
        if (OSVersion.isAfterLolliPop()) {
            // Window.setStatusBarColor exists only from Lollipop (API 21), hence the version
            // check.
            getWindow().setStatusBarColor(getStatusColor());
        }

        // The order matters. initValue and initAdValue prepare the fields that initView and showAd
        // read, and setContentView must come before initView because findViewById needs the
        // layout.
        try {
            initValue();
            initAdValue();

            // A layout id of 0 or less skips setContentView, leaving the subclass to set its own
            // content.
            if (getContentLayoutId() > 0) {
                setContentView(getContentLayoutId());
            }

            initView();
            initListener();

            onAfterCreateView();

            checkDownloadingData();
            registerDBListener();
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Asks the download service to check for pending downloads. It runs on every successful
     * create.
     */
    private void checkDownloadingData() {
        Logger.d(TAG, "checkDownloadingData()");
        DownloadServiceMgr.getInstance().startDownloadService(this, "action_download_check");
    }

    /**
     * No-op hooks. onDestroy calls the unregister pair even when onCreate returned early, so an
     * override must cope with never having been registered.
     */
    protected void registerDBListener() {}

    protected void unregisterDBListener() {}

    protected void registerReceiver() {}

    protected void unregisterReceiver() {}

    /**
     * Override to give the status bar a color other than white. It is only applied on Lollipop and
     * later.
     */
    protected int getStatusColor(){
        return Color.WHITE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, "kht onDestroy()");

        // Listeners and receivers are released first, then every stored request is cancelled so no
        // callback arrives for a destroyed screen.
        unregisterDBListener();
        unregisterReceiver();

        cancelAllRequests();

        if(mAdViewForFacebook != null){
            mAdViewForFacebook.destroy();
        }
    }

    /**
     * False by default. A subclass returns true to refuse to open while offline.
     */
    protected boolean isNecessaryNetwork() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);

        // Result codes are checked before request codes, so LOG_OUT from any child wins. It is
        // passed up with super.finish(), which bypasses a subclass finish override. Example: a
        // child returns LOG_OUT, so this screen also returns LOG_OUT to its caller, and so on up
        // the stack.
        if(resultCode == Constants.ResultCode.LOG_OUT){
            setResult(Constants.ResultCode.LOG_OUT);
            super.finish();
        } else if(resultCode == Constants.ResultCode.SHOW_FLOATING){
            setResult(Constants.ResultCode.SHOW_FLOATING);
            finish();
        } else if(requestCode == Constants.RequestCode.PERMISSION_INFO && resultCode == RESULT_CANCELED){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "kht onPause()");
        // Leaving the foreground marks the app as not resumed and shows the floating emoticons.
        showFloatingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "kht onResume()");

        // Coming back to the foreground hides the floating emoticons and marks the app as resumed.
        hideFloatingView();

        // 실행 중에 Setting 에서 화면 크기가 변경되었다면 Splash Activity 실행
        boolean isChangedDiplaySize = false;
        // The display size changed while the app was running. Sizes are refreshed, and every
        // screen except SplashActivity closes. The home screen, marked by the
        // "this_is_homeactivity" extra, first starts the splash, and any other screen returns
        // result 1007 to its caller.
        if ((isChangedDiplaySize = AppDataManager.getInstance().isChangedDiplaySize(this))) {
            Logger.d(TAG, "kht Changed display size.");
            HeyUpUtil.getInstance().refreshSize(this);
            if (getClass() != SplashActivity.class) {
                if (getIntent().getBooleanExtra("this_is_homeactivity", false)) {
                    startSplashActivity();
                } else {
                    setResult(1007);
                }
                finish();
            }
        }
    }

    protected void hideFloatingView(){
        AppDataManager.getInstance().setResumeStateHeyUp(true);
        HeyUpUtil.getInstance().hideAllEmoticonAndRemoveFloating(this);
    }

    protected void showFloatingView(){
        AppDataManager.getInstance().setResumeStateHeyUp(false);
        HeyUpUtil.getInstance().showAllEmoticon(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.d(TAG, "kht onStart() isNeedPermission: " + PermissionUtil.isNeedPermission(this));

        // Permissions are checked on every start, not only on create. If PermissionInfoActivity is
        // cancelled, onActivityResult finishes this screen.
        if(PermissionUtil.isNeedPermission(BaseActivity.this)){
            startPermissionInfoActivity();
        }

        // Activity start is reported only after this screen has sent a screen view through
        // sendScreenReport.
        if(mScreenReported == true){
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }

        // When AppDataManager flags it, the sync service is started to register the user as a
        // friend.
        if (AppDataManager.getInstance().isNeedRegisterMeAsFriend()) {
            HeyUpUtil.startHeyUpSyncService(this, "action_register_me_as_friend_and_emoticon_friend");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.d(TAG, "kht onStop()");

        if(mScreenReported == true){
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }

    protected abstract int getContentLayoutId();

    /**
     * An override must call super. Otherwise mRequestDatas stays null and storeRequestData quietly
     * stores nothing.
     */
    protected void initValue() {
        mProfile = AppDataManager.getInstance().getProfile();

        mRequestDatas = new SparseArray<BaseRequestData>();
    }

    /**
     * Override to choose another ad type. Only Facebook leads showAd to create banners.
     */
    protected void initAdValue(){
        mAdType = Constants.ADType.Facebook;
    }

    protected void initView(){
        // The layout may lack title_view. initListener then skips the listener because mTitleView
        // is null.
        mTitleView = (TitleView)findViewById(R.id.title_view);

        showAd();
    }

    private void showAd(){
        Logger.d(TAG, "[ADTest] showAd() " + mAdType);

        if(mAdType == Constants.ADType.Facebook){
            showFacebookBanners();
        }
    }

    protected abstract void onAfterCreateView();

    protected void initListener() {
        if(mTitleView != null){
            mTitleView.setOnTitleListener(this);
        }
    }

    /**
     * Both setTitleTxt variants need a title_txt view in the layout.
     */
    protected void setTitleTxt(int titleResourceId) {
        TextView txtTitle = (TextView) findViewById(R.id.title_txt);
        txtTitle.setText(titleResourceId);
    }

    protected void setTitleTxt(String title) {
        TextView txtTitle = (TextView) findViewById(R.id.title_txt);
        txtTitle.setText(title);
    }

    /**
     * When enabled, clicks on the text go to onClick, which handles only back_layout by default. A
     * subclass using this button must override onClick.
     */
    protected void setEnableTitleRightBtnTxt(boolean isEnable) {
        TextView txt = (TextView) findViewById(R.id.right_btn_txt);
        if (isEnable) {
            txt.setVisibility(View.VISIBLE);
            txt.setOnClickListener(this);
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    /**
     * back_img and title_txt must exist in the layout, while the right button is optional. Dark
     * mode uses the talk_back icon and the base text color. Every other value uses etc_back and
     * white text.
     */
    protected void setTitleColorMode(int colorMode){

        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        TextView txtTitle = (TextView) findViewById(R.id.title_txt);
        TextView txtRightButton = (TextView) findViewById(R.id.right_btn_txt);

        switch(colorMode){
            case COLOR_MODE_DARK:
                imgBack.setBackgroundResource(R.drawable.talk_back);

                txtTitle.setTextColor(Utils.getColor(BaseActivity.this, R.color.txt_base_color));

                if(txtRightButton != null){
                    txtRightButton.setTextColor(Utils.getColor(BaseActivity.this, R.color.txt_base_color));
                }
                break;
            default:
                imgBack.setBackgroundResource(R.drawable.etc_back);

                txtTitle.setTextColor(Utils.getColor(BaseActivity.this, R.color.white));

                if(txtRightButton != null){
                    txtRightButton.setTextColor(Utils.getColor(BaseActivity.this, R.color.white));
                }
                break;
        }
    }

    /**
     * @param isTransparent true : 투명 배경, false : 기본 배경색
     */
    protected void setTitleTransparent(boolean isTransparent){
        // The layout must contain title_bg_layout.
        View titleView = findViewById(R.id.title_bg_layout);
        int titleBgColor;

        if(isTransparent == true){
            titleBgColor = Utils.getColor(this, R.color.transparent);
        } else{
            titleBgColor = Utils.getColor(this, R.color.base_bg_color);
        }

        titleView.setBackgroundColor(titleBgColor);
    }

    /**
     * Tapping the title's back area closes the screen. The other title buttons do nothing unless
     * overridden.
     */
    @Override
    public void onClickTitleBackLayout() {
        finish();
    }

    @Override
    public void onClickTitleRightTxt() {

    }

    @Override
    public void onClickTitleRightTxt2() {

    }

    @Override
    public void onClickTitleRightBtn() {

    }

    @Override
    public void onClickTitleRightBtn2() {

    }

    /**
     * This only starts the splash. Each caller finishes the current screen itself.
     */
    protected void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * These overloads always show the loading dialog.
     */
    protected int requestData(BaseRequestData data) {
        return requestData(data, true);
    }

    protected int requestData(BaseMultiPartRequestData data) {
        return requestData(data, true);
    }

    protected int requestDataFromOther(BaseRequestData data) {
        return requestDataFromOther(data, true);
    }

    /**
     * When offline, this opens NetworkErrorActivity with type 1 instead of showing a dialog. The
     * sequence stays -1 on every path, so callers get no id and the upload is never stored in
     * mRequestDatas.
     */
    protected int requestData(BaseMultiPartRequestData data, boolean isShowLoading) {
        int requestSequence = -1;
        if (!Utils.isEnableNetwork(BaseActivity.this)) {
            startNetworkErrorActivity(1);
            return requestSequence;
        }

        if (isShowLoading) {
            showLoadingDialog();
        }

        // The upload runs on an AsyncTask background thread, and its results arrive through this
        // activity's listener callbacks.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                NetworkManager.getInstance().requestFileUpload(data, BaseActivity.this);
                return null;
            }
        }.execute();

        return requestSequence;
    }

    /**
     * When offline, this shows the network alert and returns -1. A sequence below 1 means
     * NetworkManager did not accept the request, so the loading dialog is closed at once. Example:
     * a sequence of 0 hides the dialog, logs a failure, stores nothing and returns 0.
     */
    protected int requestData(BaseRequestData data, boolean isShowLoading) {
        int requestSequence = -1;
        if (!Utils.isEnableNetwork(BaseActivity.this)) {
            showDialog(getString(R.string.network_alert_msg));
            return requestSequence;
        }

        if (isShowLoading) {
            showLoadingDialog();
        }

        requestSequence = NetworkManager.getInstance().requestData(data, this);
        if (requestSequence < 1) {
            hideLoadingDilaog();
        }

        onSaveRequestDataInMemory(data, requestSequence);

        return requestSequence;
    }

    /**
     * Same flow as requestData, but sent through NetworkManager.requestDataFromOther. The request
     * is stored only when its sequence is 1 or more.
     */
    protected int requestDataFromOther(BaseRequestData data, boolean isShowLoading) {
        int requestSequence = -1;
        if (!Utils.isEnableNetwork(BaseActivity.this)) {
            showDialog(getString(R.string.network_alert_msg));
            return requestSequence;
        }

        if (isShowLoading) {
            showLoadingDialog();
        }

        requestSequence = NetworkManager.getInstance().requestDataFromOther(data, this);

        onSaveRequestDataInMemory(data, requestSequence);

        return requestSequence;
    }

    /**
     * Stamps the sequence onto the request data before storing it, so the stored entry and its key
     * always match.
     */
    protected void onSaveRequestDataInMemory(BaseRequestData baseRequestData, int requestSequence) {
        Logger.d(TAG, "saveRequestDataInMemory()~");

        if (requestSequence < 1) {
            Logger.e(TAG, "setRequestDataInMemory() request failed~");
        } else {
            baseRequestData.setRequestSequence(requestSequence);
            storeRequestData(baseRequestData);
        }
    }

    private void storeRequestData(BaseRequestData requestData) {
        if (mRequestDatas != null) {
            /*
             * Keyed by the request sequence number returned at the time of
             * the request, so that the response can be matched to its
             * request data.
             */
            mRequestDatas.put(requestData.getRequestSequence(), requestData);
        }
    }

    /**
     * Sequences of 0 or less are never valid ids, so they are logged and ignored.
     */
    protected void requestCancel(int requestSequence) {
        if (requestSequence <= 0) {
            Log.e(TAG, "invalid arg: requestSequence.");
            return;
        }
        NetworkManager.getInstance().cancelRequest(requestSequence);
    }

    /**
     * The isShowing checks make showing and hiding safe to call repeatedly. getLoadingDialog
     * creates the dialog on first use.
     */
    protected void showLoadingDialog() {
        if (!getLoadingDialog().isShowing()) {
            getLoadingDialog().show();
        }
    }

    protected void hideLoadingDilaog() {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Empty by default. Every response and error callback here calls it with the finished
     * sequence, so an override can drop its own entries.
     */
    protected void deleteRequestData(int requestSequence) {
    }

    /**
     * Cancels each stored request through NetworkManager. Entries are not removed from the map
     * here.
     */
    private void cancelAllRequests() {
        if (Utils.isEmpty(mRequestDatas)) {
            return;
        }
        int size = mRequestDatas.size();
        for (int i = 0; i < size; i++) {
            int requestSequence = mRequestDatas.keyAt(i);

            // Entries stored with no data are skipped rather than cancelled.
            BaseRequestData data = mRequestDatas.get(requestSequence);
            if (data == null) {
                continue;
            }
            requestCancel(data.getRequestSequence());
        }
    }

    protected LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }

        return mLoadingDialog;
    }

    @Override
    public <T> void onChanged(BaseDBConnector.NotifyType notifyType, final T t) {
        try {
            final BaseDBConnector.NotifyType type = notifyType;
            runOnUiThread(new Runnable() {
                public void run() {
                    if(t instanceof BaseData){
                        onChangedProcess(type, (BaseData)t);
                    } else if(t instanceof ArrayList<?>){
                        if(!Utils.isEmpty((ArrayList)t)){
                            onChangedProcess(type, (ArrayList)t);
                        }
                    } else if(t instanceof String){
                        if (!TextUtils.isEmpty((String)t)){
                            onChangedProcess(type, (String)t);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default handlers only log. Subclasses override the ones matching the notifications they
     * register for.
     */
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        Logger.d(TAG, "onChangedProcess() 1");
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> datas) {
        Logger.d(TAG, "onChangedProcess() 2");
    }

    protected void onChangedProcess(BaseDBConnector.NotifyType type, String id) {
        Logger.d(TAG, "onChangedProcess() 3: " + id);
    }

    /**
     * The event label defaults to the action text.
     */
    public void sendEventReport(String category, String action) {
        sendEventReport(category, action, action);
    }

    protected void sendEventReport(String category, String action,
            String label) {
        Logger.d(TAG, "Event Report: [" + category + "] " + action);

        if (mTracker == null) {
            // The cast requires the application object to be HeyUpApplication.
            mTracker = ((HeyUpApplication) getApplication()).getTracker(HeyUpApplication.TrackerName.APP_TRACKER);
        }

        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    protected void sendScreenReport(String screenName) {
        // Empty names are ignored and do not set mScreenReported.
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        Logger.d(TAG, "Screen Report: [" + screenName + "]");

        Tracker t = ((HeyUpApplication) getApplication()).getTracker(HeyUpApplication.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // From now on, onStart and onStop report activity start and stop to Google Analytics.
        mScreenReported = true;
    }

    @Override
    public void onClick(View v) {
        // Only back_layout is handled here. Every other id is ignored unless a subclass overrides
        // onClick.
        switch (v.getId()) {
            case R.id.back_layout:
                onClickBackLayout();
                break;
            default:
                break;
        }
    }

    protected void onClickBackLayout() {
        finish();
    }

    public void onClickPositiveButton() {
        Logger.e(TAG, "onClickPositiveButton()");
    }

    /**
     * Every single-message alert, including raw server error text, shares the
     * "network_alert_dialog" tag.
     */
    public void showDialog(String message) {
        showDialog(message, "network_alert_dialog");
    }

    public void showDialog(String message, String tag) {
        String[] messages = { message };
        int[] btnTxtIds = { R.string.ok_txt };

        showDialog(messages, btnTxtIds, tag);
    }

    /**
     * Defaults to a dialog that can be dismissed by touching outside it or by cancelling.
     */
    public void showDialog(int[] messages, int[] btnTxtIds, String tag) {
        showDialog(messages, btnTxtIds, tag, true, true);
    }

    public void showDialog(int[] messages, int[] btnTxtIds, String tag, boolean isTouch, boolean isCancel) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setButtonTxtString(btnTxtIds);
        builder.setMessage(messages);
        builder.setCanceledOnTouchOutside(isTouch);
        builder.setCancelable(isCancel);
        builder.showDialog(getSupportFragmentManager(), tag);
    }

    /**
     * Touch and cancel behaviour is left at the builder's defaults.
     */
    public void showDialog(String[] messages, int[] btnTxtIds, String tag) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setButtonTxtString(btnTxtIds);
        builder.setMessage(messages);
        builder.showDialog(getSupportFragmentManager(), tag);
    }

    @Override
    public void onNagativeButtonClick(View dialogView, DialogFragment dialogFragment) {
        Logger.d(TAG, "onNagativeButtonClick()");

        dialogFragment.dismiss();
    }

    @Override
    public void onPositiveButtonClick(View dialogView, DialogFragment dialogFragment) {
        Logger.d(TAG, "onPositiveButtonClick()");

        dialogFragment.dismiss();
    }

    @Override
    public void onEtcButtonClick(int buttonIndex,
            DialogFragment dialogFragment) {
        Logger.d(TAG, "onEtcButtonClick() btnIndex: " + buttonIndex);

        // The dialog is dismissed before its tag is checked. For the "invalid_session" dialog, the
        // first button logs the user out.
        dialogFragment.dismiss();
        String dialogTag = dialogFragment.getTag();
        if ("invalid_session".equals(dialogTag)) {
            if (buttonIndex == 0) { // 다시 로그인 버튼
                logout();
            }
        }
    }

    /**
     * This overload, which also receives a Bundle, only logs the tag.
     */
    public void onCompleteInflateCustomDialog(View customDialog, DialogFragment dialogFragment, Bundle bundle) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() " + dialogFragment.getTag());
    }

    @Override
    public void onCompleteInflateCustomDialog(View customDialog, DialogFragment dialogFragment) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() " + dialogFragment.getTag());
    }

    @Override
    public void onSetTotalSize(Long totalSize) {
        Logger.d(TAG, "onSetTotalSize(): " + totalSize);
    }

    @Override
    public void onTransferred(Long transferredSize) {
        Logger.d(TAG, "onTransferred(): " + transferredSize);
    }

    @Override
    public <T> void onErrorResponse(int requestSequence, T error) {
        Logger.e(TAG, "onErrorResponse() error: " + error);

        // NetworkUtil turns the error object into a displayable message.
        hideLoadingDilaog();
        showDialog(NetworkUtil.getErrorMsg(this, error));

        deleteRequestData(requestSequence);
    }

    @Override
    public void onInvalidSesstion(int requestSequence, String error) {
        Logger.e(TAG, "onInvalidSesstion() error: " + error);

        hideLoadingDilaog();

        deleteRequestData(requestSequence);

        int[] btnTxtIds = { R.string.login_long_txt };
        int[] messages = { R.string.invalid_session_alert_msg, R.string.invalid_session_description_alert_msg };

        // The dialog cannot be cancelled or dismissed by an outside touch, so its single login
        // button, which leads to logout, is the only way out.
        showDialog(messages, btnTxtIds, "invalid_session", false, false);

    }

    @Override
    public void onParameterError(int requestSequence, String error) {
        Logger.e(TAG, "onParameterError() error: " + error);

        hideLoadingDilaog();
        showDialog(error);

        deleteRequestData(requestSequence);
    }

    @Override
    public void onResultError(int requestSequence, String error) {
        Logger.e(TAG, "onResultError() error: " + error);

        hideLoadingDilaog();
        showDialog(error);

        deleteRequestData(requestSequence);
    }

    @Override
    public void onServerError(int requestSequence, String error) {
        Logger.e(TAG, "onServerError() error: " + error);

        hideLoadingDilaog();
        // Server errors show the generic network message instead of the server's text.
        showDialog(getString(R.string.network_alert_msg));

        deleteRequestData(requestSequence);
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        Logger.d(TAG, "onResponse() requestSequence: " + requestSequence
                + " , response: " + response);

        hideLoadingDilaog();

        deleteRequestData(requestSequence);
    }

    /**
     * Each banner builds itself only if its container is in the layout.
     */
    private void showFacebookBanners(){
        showFacebookBanner();
        showFacebookSecondBanner();
    }

    private void showFacebookBanner(){
        mAdBannerContainer = (FrameLayout) findViewById(R.id.ad_banner_container);

        if (mAdBannerContainer == null) {
            return;
        }

        // The placement id and size come from overridable hooks. By default these are the banner
        // placement and a 50dp height.
        mAdViewForFacebook = new AdView(BaseActivity.this, getFacebookPlaceId(), getFacebookAdSize());

        // Set a listener to get notified on changes or when the user interact
        // with the ad.
        mAdViewForFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.e(TAG, "[ADTest Audience-Network] onError() " + adError.getErrorCode() + ": " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.d(TAG, "[ADTest Audience-Network] onAdLoaded()");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.e(TAG, "[ADTest Audience-Network] onAdClicked() ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.e(TAG, "[ADTest Audience-Network] onLoggingImpression() ");
            }

        });

        // Add the ad view to your activity layout
        mAdBannerContainer.addView(mAdViewForFacebook);

        // Request an ad
        mAdViewForFacebook.loadAd();
    }

    protected void showFacebookSecondBanner(){
        mAdBannerContainerForSecond = (FrameLayout) findViewById(R.id.ad_banner_container_for_second);

        if (mAdBannerContainerForSecond == null) {
            return;
        }

        // The second banner has a fixed placement and a 250dp rectangle, and neither can be
        // changed through a hook.
        mAdViewForFacebookForSecond = new AdView(BaseActivity.this, getString(R.string.audience_network_placement_id_for_big_banner), AdSize.RECTANGLE_HEIGHT_250);

        // Set a listener to get notified on changes or when the user interact
        // with the ad.
        mAdViewForFacebookForSecond.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.e(TAG, "[ADTest Audience-Network] 2 onError() " + adError.getErrorCode() + ": " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.d(TAG, "[ADTest Audience-Network] 2 onAdLoaded()");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.e(TAG, "[ADTest Audience-Network] o2 nAdClicked() ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.e(TAG, "[ADTest Audience-Network] 2 onLoggingImpression() ");
            }

        });

        // Add the ad view to your activity layout
        mAdBannerContainerForSecond.addView(mAdViewForFacebookForSecond);

        // Request an ad
        mAdViewForFacebookForSecond.loadAd();
    }

    protected String getFacebookPlaceId(){
        return getString(R.string.audience_network_placement_id_for_banner);
    }

    protected AdSize getFacebookAdSize(){
        return AdSize.BANNER_HEIGHT_50;
    }

    /**
     * Clears the login data, emoticon views and notifications, and starts the sync service with
     * the unregister action. The home screen restarts the splash, and other screens return
     * LOG_OUT, which onActivityResult passes up the stack. A failure is only logged, so the screen
     * may stay open.
     */
    private void logout() {
        try {
            AppDataManager.getInstance().deleteUserLoginData();
            HeyUpUtil.getInstance().removeAllEmoticonView(this);
            // 모든 노티피케이션 삭제
            NotificationMgr.getInstance().removeNotification(-1);

            HeyUpUtil.startHeyUpSyncService(this, "action_gcm_unregister");

            if (getIntent().getBooleanExtra("this_is_homeactivity", false)) {
                startSplashActivity();
            } else {
                setResult(Constants.ResultCode.LOG_OUT);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error type is passed as "error_type". onActivityResult has no specific branch for the
     * NETWORK_ERROR request code.
     */
    public void startNetworkErrorActivity(int type){
        Intent intent = new Intent(BaseActivity.this, NetworkErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("error_type", type);
        startActivityForResult(intent, Constants.RequestCode.NETWORK_ERROR);
    }

    public void startInitialInfoActivity(InitialInfoView.Type type){
        startInitialInfoActivity(type, -1);
    }

    /**
     * A position of -1 means the "initial_info_standard_position" extra is left out.
     */
    public void startInitialInfoActivity(InitialInfoView.Type type, int standardPosition){
        Intent intent = new Intent(BaseActivity.this, InitialInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("initial_info_type", type);
        if(standardPosition != -1){
            intent.putExtra("initial_info_standard_position", standardPosition);
        }
        startActivityForResult(intent, Constants.RequestCode.INITIAL_INFO);
    }

    /**
     * The SINGLE_TOP flag avoids stacking a second copy, since onStart can call this on every
     * start.
     */
    protected void startPermissionInfoActivity() {
        Intent intent = new Intent(BaseActivity.this, PermissionInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, Constants.RequestCode.PERMISSION_INFO);
    }
}
