/*
 * Runs an Android service that draws chat emoticons as overlay windows above other apps, each
 * paired with a speech-bubble message view, plus a set of full-screen dialog overlays. Start
 * intents reach onStartCommand, and their action string decides what happens: add a talk as a new
 * floating emoticon, update one already shown, open a send view, hide or remove views, or start
 * and end a notification-block period. Emoticon views and their bubbles live in index-aligned
 * lists inside an EmoticonController, while dialogs and menus are tracked in floatingViews so
 * removeAllView can clear them together. Drag, fling, delete, edge, long-press and scale callbacks
 * from EmoticonView come back here and reposition bubbles through calculateMsgPosition and
 * onUpdateLayoutParam. A foreground notification that counts the floating emoticons is refreshed
 * as emoticons are added and deleted.
 */
package com.melralia.flashtalk.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.NotifySettingActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.FeedbackData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.LinkInfo;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.ImageLoadListenerStub;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonController;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.DefaultEmoticonDownloadView;
import com.melralia.flashtalk.view.InitialInfoView;
import com.melralia.flashtalk.view.ProfileView;
import com.melralia.flashtalk.view.QuickMenuAddView;
import com.melralia.flashtalk.view.StatusBarkCheckView;
import com.melralia.flashtalk.view.TalkAllSeeView;
import com.melralia.flashtalk.view.floting.AlertDialogFloatingView;
import com.melralia.flashtalk.view.floting.BaseFloatingView;
import com.melralia.flashtalk.view.floting.EmoticonDeleteView;
import com.melralia.flashtalk.view.floting.EmoticonMsgView;
import com.melralia.flashtalk.view.floting.EmoticonSelectDialogFloatingView;
import com.melralia.flashtalk.view.floting.EmoticonSendView;
import com.melralia.flashtalk.view.floting.EmoticonView;
import com.melralia.flashtalk.view.floting.FeedbackMenuView;
import com.melralia.flashtalk.view.floting.NotifySettingDialogFloatingView;
import com.melralia.flashtalk.view.floting.PhotoEmoticonAlertFloatingView;
import com.melralia.flashtalk.view.floting.QuickTalkExitAlertFloatingView;
import com.melralia.flashtalk.view.floting.RequestFriendAlertFloatingView;
import com.melralia.flashtalk.view.floting.RoomDetailGroupView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 플로팅 이모티콘을 관리하는 서비스
 */
public class HeyUpService extends BaseService implements EmoticonView.OnMoveListener, StatusBarkCheckView.OnFullScreenListener {

    private static final String TAG = HeyUpService.class.getSimpleName();

    /**
     * Cached WindowManager that carries every overlay add, update and remove in this service. It
     * is set in initialize and fetched again lazily by getWindowManager and onUpdateLayoutParam if
     * it is null. addStatusBarCheckView reads the field directly, so it relies on initialize
     * having run.
     */
    private WindowManager windowManager;

    /**
     * Profile of the logged-in user. It is captured in initialize and read again in onStartCommand
     * after the login check. Its member id scopes the database lookups in showTalkWithMeEmoticon
     * and createPendingIntent.
     */
    private Profile profile;

    /**
     * Zero-width overlay whose full-screen status callbacks are forwarded to the controller.
     * addStatusBarCheckView creates it once and reuses it while it stays attached.
     */
    private StatusBarkCheckView statusBarCheckView;

    // 이모티콘 삭제 뷰
    private EmoticonDeleteView emoticonDeleteView;

    // 이모티콘 전송 뷰
    private EmoticonSendView emoticonSendView;

    // 기본 이모티콘 다운로드 뷰
    private DefaultEmoticonDownloadView defaultEmoticonDownloadView;

    // 퀵톡 종료 다이얼로그 뷰
    private QuickTalkExitAlertFloatingView quickTalkExitAlertView;

    // 포토 이모티콘 다이얼로그 뷰
    private PhotoEmoticonAlertFloatingView photoEmoticonAlertView;

    // 친구 요청 다이얼로그 뷰
    private RequestFriendAlertFloatingView requestFriendAlertView;

    // 피드백 메뉴 뷰
    private FeedbackMenuView feedbackMenuView;

    // 시스템 이벤트 수신자
    private SystemEventReceiver systemEventReceiver;

    // 플로팅 뷰 리스트
    private ArrayList<View> floatingViews;

    // 방향 타입
    public enum PushDirection {

        /**
         * None marks that no corner is chosen. Each of the other four constants names one screen
         * corner.
         */
        None,
        LeftTop,    // 좌측 상단
        RightTop,   // 우측 상단
        LeftBottom, // 좌측 하단
        RightBottom // 우측 하단
    }

    /**
     * Flag reported by isShowEmoticonMenuView. It starts as false, and no method in this class
     * assigns it.
     */
    private boolean emoticonMenuShown = false;

    // 이모티콘 관리
    private EmoticonController emoticonController;

    // 현재 orientation
    private int lastOrientation;

    /**
     * Returns null, so binding yields no interface. The service is driven through the intents
     * handled in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * initialize runs before the receiver is registered because the receiver's handlers use
     * floatingViews and emoticonController. The starting orientation is recorded so the first
     * configuration change has a value to compare against.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate()");

        initialize();

        registerSystemReceiver();

        lastOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Unregisters the system receiver and removes the foreground notification together with the
     * service's foreground state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");

        unregisterSystemReceiver();

        stopForeground(true);
    }

    /**
     * Relays out the emoticons only when the orientation value actually changes. Other
     * configuration changes just refresh lastOrientation. For example, going from portrait to
     * landscape calls refreshDisplayLayout, while a second landscape callback does nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged() " + newConfig.getLayoutDirection());

        int orientation = newConfig.orientation;

        if(lastOrientation != orientation) {

            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.d(TAG, "onConfigurationChanged() ORIENTATION_LANDSCAPE");
            } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.d(TAG, "onConfigurationChanged() ORIENTATION_PORTRAIT");
            }

            // Recomputes display metrics and moves every floating emoticon into the new coordinate
            // space.
            refreshDisplayLayout(this);
        }

        // Stored after the comparison so the next callback compares against the orientation that
        // is now current.
        lastOrientation = orientation;
    }
    
    /**
     * 기능 : 초기화
     */
    private void initialize() {
        // Builds the shared state used by every other method. The controller receives the same
        // WindowManager instance that the service uses for its own overlays.
        profile = AppDataManager.getInstance().getProfile();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        emoticonController = new EmoticonController(windowManager);
        floatingViews = new ArrayList<>();
    }

    /**
     * 기능 : WindowManager 를 반환한다. 없으면 시스템에서 가져온다.
     */
    private WindowManager getWindowManager() {
        // Lazily re-fetches the system WindowManager so callers never receive null even if the
        // cached field was cleared.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        return windowManager;
    }

    /**
     * 기능 : 시스템 이벤트 리시버 등록
     */
    private void registerSystemReceiver() {
        // Screen on and screen off broadcasts are delivered only to receivers registered at
        // runtime, so the filter is registered here rather than statically. The filter also covers
        // system-dialog close, device idle changes, and an app-defined screen-size action.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // The device idle change is only logged by the receiver.
        filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");

        // 기능 : 스크린 온
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 기능 : 스크린 오프
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // 기능 : 스크린 사이즈 변경
        filter.addAction("action_changed_screen_size");

        // The instance is kept in a field so unregisterSystemReceiver can pass the same object
        // back.
        systemEventReceiver = new SystemEventReceiver();
        registerReceiver(systemEventReceiver, filter);
    }

    /**
     * 기능 : 시스템 이벤트 리시버 해제
     */
    private void unregisterSystemReceiver() {
        // unregisterReceiver throws when the receiver is not registered. The exception is caught
        // and logged so onDestroy can continue.
        try {
            unregisterReceiver(systemEventReceiver);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기능 : 시스템 이벤트 리시버
     */
    class SystemEventReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the broadcast action. An intent with no matching action is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null) {
                String action = intent.getAction();
                Logger.d(TAG, "action: " + action);

                if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // On a system-dialog close, every tracked dialog overlay is torn down and the
                    // emoticons are shown again after 200 ms, unless the resume-state check in
                    // showAllEmoticonPostAfterCheckHeyUpState holds them back.
                    removeAllView();
                    showAllEmoticonPostAfterCheckHeyUpState(200);

                } else if("android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(action)) {
                    Logger.d(TAG, "Is doze mode? ---> " + Utils.isDosMode(context));

                } else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Screen off hides the emoticons without removing them. Screen on shows them
                    // again with no delay, subject to the same resume-state check.
                    hideAllEmoticon();

                } else if(Intent.ACTION_SCREEN_ON.equals(action)) {
                    showAllEmoticonPostAfterCheckHeyUpState(0);

                } else if("action_changed_screen_size".equals(action)) {
                    // 디스플레이 사이즈 변경.
                    HeyUpUtil.getInstance().refreshSize(context);
                    // After a display size change, the size references are refreshed first, then
                    // every emoticon window and every dialog overlay is removed.
                    // removeAllEmoticonView also drops the foreground notification.
                    refreshEmoticonSizes();
                    removeAllEmoticonView();

                    // 사이즈가 변경되면 모든 뷰를 삭제한다.
                    removeAllView();
                    // Clearing the reference makes addEmoticonDeleteView2 construct a fresh delete
                    // view the next time an emoticon is added. Until then, showEmoticonDeleteView
                    // has no view to work on.
                    emoticonDeleteView = null;
                }

            }
        }
    }

    /**
     * Moves every emoticon into the rotated coordinate space. For each emoticon it takes the
     * centre point, scales it by the width-to-height ratio, turns it back into a top-left corner,
     * and clamps it inside the display. Docked emoticons are then snapped back onto their edge.
     * After all views have moved, the animation rects are reset and a push pass separates
     * overlapping emoticons.
     */
    private void refreshDisplayLayout(Context context) {
        HeyUpUtil.getInstance().initDisplaySize(context);

        // Display size is re-read even when the controller is missing. Only the repositioning is
        // skipped.
        if(emoticonController == null) {
            return;
        }

        // 기준 좌표 업데이트
        emoticonController.updateStandardCoordinate();

        // 새 좌표 적용
        int currentDisplayWidth = HeyUpUtil.getInstance().getDisplayWidth();
        // The vertical extent used here is the coordinate-area height rather than the full display
        // height, so the clamps and bottom snaps below use that area.
        int currentDisplayHeight = HeyUpUtil.getInstance().getCoordinateAreaHeight();

        int emoticonCount = emoticonController.getEmoticonViewCount();

        for(int i = 0; i < emoticonCount; i++) {
            EmoticonView emoticonView = emoticonController.getEmoticonView(i);

            // Null entries in the controller are skipped so one missing view does not stop the
            // others from being moved.
            if(emoticonView == null) {
                continue;
            }

            int changedFullScreenEmoticonLastX = emoticonView.getLastX();
            int changedFullScreenEmoticonLastY = emoticonView.getLastY();

            // 이모티콘 중심을 기준으로 계산한다.
            EmoticonView.EdgeDirection edgeDirection = emoticonView.getEdgeDirection();
            Constants.Emoticon.EmoticonSizeInfo emoticonSizeInfo = emoticonView.getEmoticonSizeInfo();

            int middleX = 0;
            int middleY;

            // A free emoticon's centre uses its full size, while a docked one uses the small
            // docked size. Example: lastX 100 with a full width of 200 gives middleX 200.
            if (edgeDirection == EmoticonView.EdgeDirection.None) {
                middleX = changedFullScreenEmoticonLastX + emoticonSizeInfo.width / 2;
                middleY = changedFullScreenEmoticonLastY + emoticonSizeInfo.height / 2;
            } else {
                middleX = changedFullScreenEmoticonLastX + HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 2;
                middleY = changedFullScreenEmoticonLastY + HeyUpUtil.getInstance().getSmallEmoticonHeight() / 2;
            }

            // 표준 좌표를 얻는다.
            int standardMiddleX = (middleX * currentDisplayWidth / currentDisplayHeight);
            int standardMiddleY = (middleY * currentDisplayHeight / currentDisplayWidth);

            int standardLastX = 0;
            int standardLastY = 0;

            if (edgeDirection == EmoticonView.EdgeDirection.None) { // 일반 상태
                standardLastX = standardMiddleX - emoticonSizeInfo.width / 2;
                standardLastY = standardMiddleY - emoticonSizeInfo.height / 2;
            } else {
                standardLastX = standardMiddleX - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 2;
                standardLastY = standardMiddleY - HeyUpUtil.getInstance().getSmallEmoticonHeight() / 2;
            }

            // Clamps using the full emoticon size. Example: display width 1080, emoticon width 200
            // and standardLastX 950 give 880. Docked emoticons have these values replaced by the
            // edge snaps below.
            if(standardLastX < 0) {
                standardLastX = 0;
            } else if((standardLastX + emoticonSizeInfo.width) > currentDisplayWidth) {
                standardLastX = currentDisplayWidth - emoticonSizeInfo.width;
            }

            if(standardLastY < 0) {
                standardLastY = 0;
            } else if ((standardLastY + emoticonSizeInfo.height) > currentDisplayHeight) {
                standardLastY = currentDisplayHeight - emoticonSizeInfo.height;
            }

            // Docked emoticons sit partly off-screen, and the small width is used for both axes.
            // With a small width of 90 and display width 1080, left gives x -30 and right gives x
            // 1080-60=1020. Top gives y -15, and bottom gives y = height-75, because 90/6*5 = 75
            // in integer division.
            if (edgeDirection == EmoticonView.EdgeDirection.LeftTop) { // 좌측 상단.
                standardLastX = -HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 3;
                standardLastY = -HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 6;

            } else if (edgeDirection == EmoticonView.EdgeDirection.RightTop) { // 우측 상단.
                standardLastX = currentDisplayWidth - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 3 * 2;
                standardLastY = -HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 6;

            } else if (edgeDirection == EmoticonView.EdgeDirection.LeftBottom) { // 좌측 하단.
                standardLastX = -HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 3;
                standardLastY = currentDisplayHeight - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 6 * 5;

            } else if (edgeDirection == EmoticonView.EdgeDirection.RightBottom) { // 우측 하단.
                standardLastX = currentDisplayWidth - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 3 * 2;
                standardLastY = currentDisplayHeight - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 6 * 5;

            } else if (edgeDirection == EmoticonView.EdgeDirection.Left) { // 좌측.
                standardLastX = -HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 3;

            } else if (edgeDirection == EmoticonView.EdgeDirection.Right) { // 우측.
                standardLastX = currentDisplayWidth - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 3 * 2;

            } else if (edgeDirection == EmoticonView.EdgeDirection.Top) { // 상단.
                standardLastY = -HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 6;

            } else if (edgeDirection == EmoticonView.EdgeDirection.Bottom) { // 하단.
                standardLastY = currentDisplayHeight - HeyUpUtil.getInstance().getSmallEmoticonWidgth() / 6 * 5;
            }

            // onUpdateLayoutParam moves the window and, for an EmoticonView, its bubble too. The
            // last coordinates are stored afterwards so later drags and scale changes start from
            // the new place.
            onUpdateLayoutParam(emoticonView, standardLastX, standardLastY);

            emoticonView.setLastX(standardLastX);
            emoticonView.setLastY(standardLastY);
        }

        // Runs once, after every view has its new position and before any push is started.
        emoticonController.initRectByAnimation();

        // 밀어내기 한다.
        for(int i = 0; i < emoticonCount; i++) {
            EmoticonView emoticonView = emoticonController.getEmoticonView(i);

            if(emoticonView == null) {
                continue;
            }

            // Each emoticon is pushed in turn, so later pushes act on positions already changed by
            // earlier ones.
            startPushNearEmoticon(emoticonView);
        }
    }

    /**
     * 기능 : 퀵메뉴 추가 뷰
     */
    public void addQuickMenuAddView(final QuickMenuAddView.OnQuickMenuChangeListener listener) {
        // Full-screen, portrait-locked overlay. It is tracked in floatingViews so removeAllView
        // and a system-dialog close dismiss it.
        QuickMenuAddView quickMenuAddView = new QuickMenuAddView(this);
        quickMenuAddView.setOnChangeQuickMenuListener(listener);
        getWindowManager().addView(quickMenuAddView, createLayoutParams(1, true));
        floatingViews.add(quickMenuAddView);
    }

    /**
     * 기능 : 다이얼로그 뷰
     * @param finishListener
     * @param contentStringIds
     * @param buttonStringIds
     * @param buttonBGResourceName
     */
    public void addAlertDialogFloatingView(AlertDialogFloatingView.OnDialogButtonClickListener finishListener, int contentStringIds[], int buttonStringIds[], String buttonBGResourceName) {
        // Generic full-screen dialog. Button handling is left entirely to the caller's listener.
        AlertDialogFloatingView dialogView = new AlertDialogFloatingView(this, finishListener, contentStringIds, buttonStringIds, buttonBGResourceName);
        getWindowManager().addView(dialogView, createLayoutParams(1, true));
        floatingViews.add(dialogView);
    }

    /**
     * If the user turned this dialog off, all overlays are cleared and the room opens directly.
     * Passing -1 for a null room makes openEmoticonRoom omit room_id, so the member list is then
     * the only target.
     */
    public void addAlertDialogFloatingViewForPhotoEmoticon(RoomData roomData, ArrayList<RoomMemberData> memberDataList, String msg) {

        if(AppDataManager.getInstance().isNoSeePhotoEmoticonDialog()) {
            removeAllView();
            openEmoticonRoom((roomData == null ? -1 : roomData.getId()), memberDataList, true);
            return;
        }

        // The previous photo dialog is removed first, so at most one is on screen. removeView
        // returns immediately for null.
        removeView(photoEmoticonAlertView);

        photoEmoticonAlertView = new PhotoEmoticonAlertFloatingView(this, new AlertDialogFloatingView.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick(View view, BaseFloatingView floatingView) {
            }

            @Override
            public void onNagativeButtonClick(View view, BaseFloatingView floatingView) {
            }

            @Override
            public void onEtcButtonClick(int whichButton, BaseFloatingView floatingView) {
                // Button 0 closes only this dialog. Button 1 clears every tracked overlay and then
                // opens the room with the photo-emoticon flag set.
                if(whichButton == 0) {
                    removeView(photoEmoticonAlertView);
                } else if(whichButton == 1) {
                    removeAllView();

                    openEmoticonRoom((roomData == null ? -1 : roomData.getId()), memberDataList, true);
                }
            }
        }, msg);
        getWindowManager().addView(photoEmoticonAlertView, createLayoutParams(1, true));
        floatingViews.add(photoEmoticonAlertView);
    }

    /**
     * 기능 : 퀵방 종료 다이얼로그 뷰
     * @param sendView : 퀵톡 전송 뷰.
     * @param msg : 다이얼로그 메시지
     */
    public void addAlertDialogFloatingViewForQuickTalkExit(EmoticonSendView sendView, String msg) {
        // Keeps at most one exit dialog. Button 0 confirms the exit by closing both the dialog and
        // the send view, and button 1 only closes the dialog.
        removeView(quickTalkExitAlertView);

        quickTalkExitAlertView = new QuickTalkExitAlertFloatingView(this, new AlertDialogFloatingView.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick(View view, BaseFloatingView floatingView) {
            }

            @Override
            public void onNagativeButtonClick(View view, BaseFloatingView floatingView) {
            }

            @Override
            public void onEtcButtonClick(int whichButton, BaseFloatingView floatingView) {
                if(whichButton == 0) {
                    removeView(quickTalkExitAlertView);
                    removeView(sendView);
                } else if(whichButton == 1) {
                    removeView(quickTalkExitAlertView);
                }
            }
        }, msg);
        getWindowManager().addView(quickTalkExitAlertView, createLayoutParams(1, true));
        floatingViews.add(quickTalkExitAlertView);
    }

    /**
     * 기능 : 퀵방 친구 요청하기
     * @param memberId: 요청 받아지는 멤버.
     */
    public void addAlertDialogFloatingViewForRequestFriend(long memberId, FriendDialogHelper.RequestFriendResultListener listener) {
        // Replaces any earlier friend-request dialog before adding the new one for memberId.
        removeView(requestFriendAlertView);

        requestFriendAlertView = new RequestFriendAlertFloatingView(this, memberId, listener);

        getWindowManager().addView(requestFriendAlertView, createLayoutParams(1, true));
        floatingViews.add(requestFriendAlertView);
    }

    /**
     * 기능 : 이모티콘 뷰를 새로 만들어 가장 위로 올린다.
     */
    public EmoticonView bringToFront(EmoticonView emoticonView, boolean isShowMsg, boolean isMoveEnabled) {
        try {
            // The index is taken from frame data before the swap, so the copy lands in the same
            // slot and stays aligned with its bubble's index.
            int emoticonIndex = emoticonController.getIndexOfEmoticon(emoticonView.getFrameData());
            Logger.d(TAG, "bringToFront() " + emoticonIndex + "lastY: " + emoticonView.getLastY());

            Logger.d(TAG, "Delete talk1 ---> " + emoticonView.getTalkData().getServerTalkId());

            TalkData talkData = emoticonView.getTalkData();

            EmoticonView newEmoticonView = new EmoticonView(this, talkData, emoticonView.getFrameData(), emoticonView.getEdgeDirection(), isMoveEnabled);
            newEmoticonView.setOnMoveListener(this);
            newEmoticonView.setBadgeMargin(emoticonView.getBadgeMargin());

            // 이동시켰을 경우에는 좌표 저장
            newEmoticonView.setLastX(emoticonView.getLastX());
            newEmoticonView.setLastY(emoticonView.getLastY());

            // Removing and inserting at the same index keeps the controller's view list in step
            // with its message list.
            emoticonController.removeEmoticonView(emoticonIndex);
            emoticonController.addEmoticonView(emoticonIndex, newEmoticonView);

            // 기존 레이아웃 파라미터를 그대로 재사용한다.
            LayoutParams emoticonLayoutParam = (LayoutParams) emoticonView.getLayoutParams();
            getWindowManager().addView(newEmoticonView, emoticonLayoutParam);

            EmoticonMsgView emoticonMsgView = emoticonController.getEmoticonMsgView(emoticonIndex);

            if(emoticonMsgView != null) {
                // The bubble is re-added after the emoticon so its window stacks above the new
                // emoticon window.
                bringToFrontEmoticonMsg(emoticonMsgView, emoticonView.getLastX(), emoticonView.getLastY(), emoticonView.getEmoticonSizeInfo(), emoticonView.getEdgeDirection(), isShowMsg);
            } else {
                Logger.e(TAG, "Emoticon msg is null.");
            }

            // 중복 콜 받지 않기 위해 본래 뷰 터치 금지
            emoticonView.setTouchLock();

            // The Handler is created on the calling thread's looper. The old window is removed
            // only after the replacement is already on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkData deleteTalkData = emoticonView.getTalkData();
                    Logger.d(TAG, "Previous emoticonView delete. " + emoticonView);
                    Logger.d(TAG, "Delete talk2 ---> " + deleteTalkData.getServerTalkId());
                    removeView(emoticonView);
                }
            }, 100);

            return newEmoticonView;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The resume state is read when the runnable fires, not when it is posted. When AppDataManager
     * reports it as true, nothing is shown. A delay of 0 still defers the work to a later turn of
     * the message loop.
     */
    public void showAllEmoticonPostAfterCheckHeyUpState(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isResumeStateHeyup = AppDataManager.getInstance().isResumeStateHeyUp();
                Logger.d(TAG, "kht isResumeStateHeyup: " + isResumeStateHeyup);

                if(!isResumeStateHeyup) {
                    showAllEmoticon();
                }

            }
        }, delay);
    }

    /**
     * 기능 : 퀵톡 메시지 뷰 가장 위에 올리기
     */
    public void bringToFrontEmoticonMsg(EmoticonMsgView emoticonMsgView, int lastX, int lastY, Constants.Emoticon.EmoticonSizeInfo sizeInfo, EmoticonView.EdgeDirection edgeDirection, boolean isShowMsg) {
        Logger.d(TAG, "bringToFrontEmoticonMsg()");

        try {
            EmoticonMsgView newMsgView = new EmoticonMsgView(this, emoticonMsgView.getTalkData(), emoticonMsgView.getFrameData(), edgeDirection);
            newMsgView.setShowMsg(isShowMsg || edgeDirection == EmoticonView.EdgeDirection.None);

            // A measure spec of 0 means UNSPECIFIED on both axes, so the measured size is the
            // content's natural size, independent of any window limits.
            emoticonMsgView.measure(0, 0);
            int msgWidth = emoticonMsgView.getMeasuredWidth();
            int msgHeight = emoticonMsgView.getMeasuredHeight();

            Logger.d(TAG, "bringToFrontEmoticonMsg() msgHeight: " + msgHeight);

            int[] points = calculateMsgPosition(msgWidth, msgHeight, lastX, lastY, sizeInfo, edgeDirection);
            // points[2] picks the bubble background: 0 for no side, 1 for left, 2 for right.
            newMsgView.setMsgBackground(points[2]);

            LayoutParams msgLayoutParam = (LayoutParams) emoticonMsgView.getLayoutParams();
            msgLayoutParam.x = points[0];
            msgLayoutParam.y = points[1];
            getWindowManager().addView(newMsgView, msgLayoutParam);

            int emoticonMsgIndex = emoticonController.getIndexOfEmoticonMsgView(emoticonMsgView);
            emoticonController.removeEmoticonMsgView(emoticonMsgIndex);
            emoticonController.addEmoticonMsgView(emoticonMsgIndex, newMsgView);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeView(emoticonMsgView);
                }
            }, 100);

            // When isShowMsg is false the new bubble is hidden even though setShowMsg may have
            // been given true for a free emoticon.
            if(!isShowMsg) {
                newMsgView.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기능 : 플로팅 이모티콘 추가
     *
     * @param ignoreStandbyMode : true 이면 standby 알림 방식이어도 우측 엣지에 붙이지 않는다.
     */
    private EmoticonView addFloatingEmoticon(TalkData talkData, boolean ignoreStandbyMode) {
        if (talkData == null) {
            return null;
        }

        Logger.d(TAG, "addViewEmoticon() [Start] server talk id: " + talkData.getServerTalkId());

        // 개수 제한
        if (emoticonController.getEmoticonViewCount() == 5 || emoticonController.getEmoticonViewCount() >= 7) {
            ToastMsgUtils.showCustom(this, getString(R.string.character_notify_max_msg, 7));
        }

        if (emoticonController.getEmoticonViewCount() >= 7) {
            return null;
        }

        FloatingSettingData data = AppDataManager.getInstance().getFloatingSettingData();

        // standby 알림 방식이거나 standby 톡이면 우측 엣지에 작게 붙인다.
        boolean isBottom = (!ignoreStandbyMode
                && Utils.getString(data.getNotiMode()).equalsIgnoreCase("standby"))
                || Utils.getString(talkData.getStandByYn()).equals("Y");

        // The talk doubles as the frame data because TalkData is passed where BaseFrameData is
        // expected.
        EmoticonView emoticonView = addEmoticonView2(talkData, talkData, isBottom);
        addEmoticonMsgView2(talkData, talkData, emoticonView);

        // 밀어내기 한다.
        startPushNearEmoticon(emoticonView);

        // 전체 삭제 뷰 추가.
        addEmoticonDeleteView2();

        // Foreground notification.
        if (AppDataManager.getInstance().isEnableForegroundNotification()) {
            if(!HeyUpUtil.getInstance().isNotifyBlockTime()) {
                showForegroundNotification(talkData);
            }
        }

        Logger.d(TAG, "addViewEmoticon() [End] server talk id: " + talkData.getServerTalkId());

        // Added once and reused while it stays attached.
        addStatusBarCheckView();

        return emoticonView;
    }

    /**
     * 기능 : 이모티콘 추가하는곳.
     * @param talkData
     * @param isBottom : 우측 엣지에 작은 크기로 붙일지 여부
     * @return
     */
    private EmoticonView addEmoticonView2(TalkData talkData, BaseFrameData frameData, boolean isBottom) {
        Logger.d(TAG, "addEmoticonView()");

        EmoticonView emoticonView = new EmoticonView(this, talkData, frameData, (isBottom ? EmoticonView.EdgeDirection.Right : EmoticonView.EdgeDirection.None));
        emoticonView.setOnMoveListener(this);

        int x = -1, y = -1, width = -1, height = -1;

        // 위치 보정
        if (isBottom) {
            width = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
            height = HeyUpUtil.getInstance().getSmallEmoticonHeight();

            // 오른쪽에 살짝 나오게 하기 위해서 width 로 계산한다.
            x = HeyUpUtil.getInstance().getDisplayWidth() - (width / 3 * 2);

            y = HeyUpUtil.getInstance().getDisplayHeight() / 3 - (height / 2);
        } else {
            x = (HeyUpUtil.getInstance().getDisplayWidth() / 2) - (frameData.getEmoticonSizeInfo().width / 2);
            y = (HeyUpUtil.getInstance().getDisplayHeight() / 2) - (frameData.getEmoticonSizeInfo().width / 2);
        }

        // Type 0 makes a touchable, non-focusable window that wraps its content.
        // FLAG_LAYOUT_NO_LIMITS lets it take negative or off-screen coordinates, as the docked x
        // requires.
        LayoutParams emoticonLayoutParam = createLayoutParams(0, false);

        // -1 marks a dimension left as WRAP_CONTENT. Only docked emoticons get an explicit small
        // size.
        if(width != -1) {
            emoticonLayoutParam.width = width;
        }

        if(height != -1) {
            emoticonLayoutParam.height = height;
        }

        emoticonLayoutParam.x = x;
        emoticonLayoutParam.y = y;

        getWindowManager().addView(emoticonView, emoticonLayoutParam);

        // 이모티콘 매니저에 추가
        emoticonController.addEmoticonView(emoticonView);

        // 애니메이션 중 speech 이동을 위해
        emoticonView.setLastX(x);
        emoticonView.setLastY(y);

        return emoticonView;
    }

    /**
     * 기능 : 말풍선 추가
     */
    private EmoticonMsgView addEmoticonMsgView2(TalkData talkData, BaseFrameData frameData, EmoticonView emoticonView) {
        Logger.d(TAG, "addEmoticonMsgView()");

        LayoutParams msgLayoutParam = createLayoutParams(4, false);

        final EmoticonMsgView msgView = new EmoticonMsgView(this, talkData, frameData, emoticonView.getEdgeDirection());

        msgLayoutParam.x = Integer.MIN_VALUE;
        msgLayoutParam.y = Integer.MIN_VALUE;
        getWindowManager().addView(msgView, msgLayoutParam);

        // width, height 구함.
        msgView.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "After addEmoticonMsgView");

                if (emoticonView.getEdgeDirection() == EmoticonView.EdgeDirection.None) {
                    msgView.measure(0, 0);
                    // The free case positions from the display-centred base point rather than the
                    // emoticon's stored last coordinates.
                    int msgWidth = msgView.getWidth();
                    int msgHeight = msgView.getHeight();

                    int baseX = HeyUpUtil.getInstance().getDisplayWidth() / 2 - frameData.getEmoticonSizeInfo().width / 2;
                    int baseY = HeyUpUtil.getInstance().getDisplayHeight() / 2 - frameData.getEmoticonSizeInfo().height / 2;
                    int[] points = calculateMsgPosition(msgWidth, msgHeight, baseX, baseY, frameData.getEmoticonSizeInfo(), EmoticonView.EdgeDirection.None);
                    onUpdateLayoutParam(msgView, points[0], points[1]);
                } else if (emoticonView.getEdgeDirection() == EmoticonView.EdgeDirection.Right) {
                    msgView.measure(0, 0);
                    int msgWidth = msgView.getMeasuredWidth();
                    int msgHeight = msgView.getMeasuredHeight();

                    // The docked case positions from the emoticon's stored last coordinates and
                    // sets the bubble's side background from points[2].
                    int[] points = calculateMsgPosition(msgWidth, msgHeight, emoticonView.getLastX(), emoticonView.getLastY(), frameData.getEmoticonSizeInfo(), emoticonView.getEdgeDirection());
                    msgView.setMsgBackground(points[2]);

                    Logger.d(TAG, "kht msg pos left: " + points[0] + ", top: " + points[1]);

                    onUpdateLayoutParam(msgView, points[0], points[1]);
                } else {
                    return;
                }
            }
        });

        // 이모티콘 매니저에 추가
        emoticonController.addEmoticonMsgView(msgView);

        return msgView;
    }

    /**
     * 토크 데이터 받아서 플로팅 이모티콘 갱신
     *
     * @param talkData
     */
    private void updateEmoticonView(int index, TalkData talkData, boolean isResumeStateHeyup) {
        Logger.d(TAG, "udpateViewEmoticon() isResumeStateHeyup: " + isResumeStateHeyup);

        View[] views = emoticonController.getEmoticonAndMsgView(index);

        // A null array means the index has no views, so nothing is updated.
        if (views == null) {
            Logger.e(TAG, "There is no updateView");
            return;
        }

        final EmoticonView emoticonView = (EmoticonView) views[0];
        final EmoticonMsgView emoticonMsgView = (EmoticonMsgView) views[1];

        Logger.d(TAG, "emoticonView: " + emoticonView + " , emoticonMsgView: " + emoticonMsgView);

        Constants.Emoticon.EmoticonSizeInfo pastSizeInfo = emoticonView.getEmoticonSizeInfo();

        emoticonView.setFrameData(talkData);
        emoticonMsgView.setFrameData(talkData);

        // 이미지 갱신.
        emoticonView.setTalkData(talkData);
        emoticonView.updateAll(true);

        Constants.Emoticon.EmoticonSizeInfo currentSizeInfo = emoticonView.getEmoticonSizeInfo();

        // Only free emoticons are re-centred. The size infos are compared by reference, so a
        // different object counts as a change.
        if(emoticonView.getEdgeDirection() == EmoticonView.EdgeDirection.None && pastSizeInfo != currentSizeInfo) {
            // Center is fixed. Above the message is need to change the layout parmas.
            int middleX = (emoticonView.getLastX() + (((emoticonView.getLastX() + pastSizeInfo.width) - (emoticonView.getLastX() + currentSizeInfo.width)) / 2));
            int middleY = (emoticonView.getLastY() + (((emoticonView.getLastY() + pastSizeInfo.height) - (emoticonView.getLastY() + currentSizeInfo.height)) / 2));

            emoticonView.setLastX(middleX);
            emoticonView.setLastY(middleY);

            LayoutParams layoutParams = (LayoutParams) emoticonView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;

            emoticonView.setLayoutParams(layoutParams);

            onUpdateLayoutParam(emoticonView, middleX, middleY);
        }

        // The bubble stays hidden while its content changes and is shown again, if allowed, once
        // it has been repositioned.
        emoticonMsgView.setVisibility(View.GONE);
        emoticonMsgView.setTalkData(talkData);
        emoticonMsgView.updateAll(emoticonView.getEdgeDirection());

        // 메시지 뷰 레이아웃 이후 위치를 계산한다.
        emoticonMsgView.post(new Runnable() {
            @Override
            public void run() {

                final TalkData emoticonViewTalkData = emoticonView.getTalkData();
                Logger.d(TAG, "Emoticon msg view! server talk id: " + talkData.getServerTalkId() + " , emoticonView: " + emoticonViewTalkData.getServerTalkId());

                // Drops stale updates. If an update for talk id 10 is posted and talk id 11 is set
                // before it runs, the runnable for id 10 sees 11 and returns.
                if (talkData.getServerTalkId() < emoticonViewTalkData.getServerTalkId()) {
                    Logger.d(TAG, "Emoticon updating will instead of lastest item.");
                    return;
                }

                // While the resume state holds, or the send view for this talk is open, the bubble
                // is only re-placed. Otherwise the emoticon is raised to the front unless the user
                // is currently dragging it.
                if (isResumeStateHeyup || isSendViewShowing(talkData)) {
                    emoticonMsgView.measure(0, 0);
                    int msgWidth = emoticonMsgView.getMeasuredWidth();
                    int msgHeight = emoticonMsgView.getMeasuredHeight();
                    int[] points = calculateMsgPosition(msgWidth, msgHeight, emoticonView.getLastX(), emoticonView.getLastY(), currentSizeInfo, emoticonView.getEdgeDirection());
                    emoticonMsgView.setMsgBackground(points[2]);
                    onUpdateLayoutParam(emoticonMsgView, points[0], points[1]);
                } else {
                    // 터치가 들어와서 move 가 된 경우는 올리지 않는다.
                    if (!emoticonView.isMove()) {
                        bringToFront(emoticonView, true, true);
                    }
                }

                // 메시지 뷰를 다시 보여준다.
                if (isResumeStateHeyup || emoticonView.isMove()) {
                } else {
                    emoticonMsgView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Displays type -1, which falls into the full-screen branch of createLayoutParams. The delete
     * view is created hidden once and attached only when it is not already attached, since adding
     * an attached view to WindowManager throws. Failures are logged.
     */
    private void addEmoticonDeleteView2() {
        Logger.d(TAG, "addEmoticonDeleteView()");

        try {
            LayoutParams msgLayoutParam = createLayoutParams(-1, false);

            if (emoticonDeleteView == null) {
                emoticonDeleteView = new EmoticonDeleteView(this);
                emoticonDeleteView.setVisibility(View.GONE);
            }

            if (!emoticonDeleteView.isAttach()) {
                getWindowManager().addView(emoticonDeleteView, msgLayoutParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isFloatingShown : 플로팅 이모티콘 표시 대상인지 여부
     */
    private void showNotification2(final TalkData talkData, final boolean isSound, boolean isFloatingShown) {
        Logger.d(TAG, "showNotification() server talk id: " + talkData.getServerTalkId());

        // 첫번째 프레임 이미지를 가져온다.
        EmoticonFactory.getInstance().loadEmoticonFirstFrame(talkData, new ImageLoadListenerStub() {

            @Override
            public void onFinish(Bitmap bitmap) {
                Logger.d(TAG, "loadEmoticonFirstFrame() server talk id: " + talkData.getServerTalkId());

                Profile profile = AppDataManager.getInstance().getProfile();

                // 로그 아웃 상태 처리.
                if (profile == null) {
                    return;
                }

                RoomData roomData = DBMgr.getInstance().getRoomDataWhereServerRoomId(profile.getMemberId(), talkData.getServerRoomId());

                // 방을 이미 나간 경우 노티는 삭제 처리 한다.
                if (talkData.getRoomId() > 0 && roomData == null) {
                    Logger.e(TAG, "Already out room. server room id: " + talkData.getServerRoomId());
                    NotificationMgr.getInstance().removeNotification(talkData.getServerRoomId());
                    return;
                }

                // 퀵 톡이 표시되고 있는 경우에는 소리 대신 진동한다.
                boolean isServerTalkIdSame = isSendViewShowing(talkData);
                Logger.d(TAG, "isShowQuickTalk: " + isServerTalkIdSame);
                boolean tmpIsSound = isSound;

                if (isServerTalkIdSame) {
                    tmpIsSound = false;
                    // A 50 ms vibration replaces the sound.
                    HeyUpUtil.getInstance().vibrator(HeyUpService.this, 50L);
                }

                NotificationMgr.getInstance().showNotification(talkData, bitmap, tmpIsSound, isFloatingShown);
            }
        });
    }

    /**
     * 기능 : 이모티콘 전송 뷰 추가
     */
    public void addEmoticonSendView(TalkData talkData) {
        // Index 값을 Tag 에 저장한다.
        int emoticonIndex = emoticonController.getIndexOfEmoticon(talkData);
        Logger.d(TAG, "kht emoticon index: " + emoticonIndex);

        if (emoticonSendView != null && (emoticonIndex == (Integer) emoticonSendView.getTag())
                && emoticonSendView.isShown()) {
            Logger.d(TAG, "Already see~");
            return;
        }

        // The field is pointed at the new view. An earlier send view remains tracked in
        // floatingViews.
        emoticonSendView = new EmoticonSendView(this, talkData);
        emoticonSendView.setTag(emoticonIndex);
        getWindowManager().addView(emoticonSendView, createLayoutParams(1, true));
        floatingViews.add(emoticonSendView);
    }

    /**
     * 기능 : 모든 이모티콘 삭제.
     */
    public void removeAllEmoticonView() {
        Logger.d(TAG, "removeAllEmoticonView()");

        try {
            ArrayList<TalkData> emoticonDataList = emoticonController.getEmoticonList();
            ArrayList<? extends View> emoticonViewList = emoticonController.getEmoticonViewList();
            ArrayList<? extends View> emoticonMsgViewList = emoticonController.getEmoticonMsgViewList();

            removeViews(emoticonViewList);
            removeViews(emoticonMsgViewList);

            emoticonDataList.clear();
            emoticonViewList.clear();
            emoticonMsgViewList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopForeground(true);
        }
    }

    /**
     * 플로팅 뷰 리스트의 모든 뷰를 삭제한다.
     */
    public void removeAllView() {
        Logger.d(TAG, "removeAllView()");

        try {
            removeViews(floatingViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each view through the iterator so the list can be emptied while it is walked without
     * a ConcurrentModificationException. Keypads are hidden first. Each window removal has its own
     * try, so one failure does not stop the rest, and the entry is dropped from the list either
     * way.
     */
    private void removeViews(ArrayList<? extends View> views) {
        Iterator<? extends View> ii = views.iterator();

        while(ii.hasNext()) {
            View view = ii.next();

            if(view instanceof BaseFloatingView) {
                ((BaseFloatingView) view).hideKeypad();
            }

            try {
                getWindowManager().removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ii.remove();
        }
    }

    /**
     * For an EmoticonView, its bubble is removed first by a recursive call. List removal does
     * nothing when the view is absent, and removing a window that is not attached throws and is
     * only logged.
     */
    public synchronized void removeView(View view) {
        Logger.d(TAG, "removeView() " + view);

        if (view == null) {
            return;
        }

        if (view instanceof EmoticonView) {
            EmoticonMsgView msgView = emoticonController.getEmoticonMsgView((EmoticonView) view);
            removeView(msgView);
        }

        try {
            floatingViews.remove(view);
            getWindowManager().removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기능 : 톡 데이터에 해당하는 이모티콘과 말풍선 삭제
     */
    public void removeEmoticon(TalkData talkData) {
        if (talkData == null) {
            return;
        }

        try {
            int emoticonIndex = emoticonController.getIndexOfEmoticon(talkData);
            View[] views = emoticonController.getEmoticonAndMsgView(emoticonIndex);

            for (View view : views) {
                removeView(view);
            }

            emoticonController.removeEmoticon(emoticonIndex);

            if (emoticonController.getEmoticonViewCount() == 0) {
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기능 : 전송 뷰의 Tag 인덱스에 해당하는 이모티콘 톡 데이터에 방 아이디를 설정
     */
    public void setRoomIdInTalkData(EmoticonSendView sendView, TalkData talkData) {
        int emoticonIndex = (Integer) sendView.getTag();

        if (emoticonIndex != -1) {
            EmoticonView emoticonView = (EmoticonView) emoticonController.getEmoticonAndMsgView(emoticonIndex)[0];
            TalkData emoticonTalkData = emoticonView.getTalkData();
            emoticonTalkData.setRoomId(talkData.getRoomId());
            emoticonView.setTalkData(emoticonTalkData);

            emoticonController.getEmoticonData(emoticonIndex).setRoomId(talkData.getRoomId());
            Logger.d(TAG, "After room id: " + emoticonController.getEmoticonData(emoticonIndex).getRoomId());
        }
    }

    /**
     * 기능 : 퀵메시지 방식 알림 설정
     */
    public void addNotifySettingDialogView(RoomData roomData) {
        NotifySettingDialogFloatingView dialogFloatingView = new NotifySettingDialogFloatingView(this, roomData);
        getWindowManager().addView(dialogFloatingView, createLayoutParams(1, true));
        floatingViews.add(dialogFloatingView);
    }

    /**
     * 기능 : 이모티콘 삭제 메뉴 보이기
     */
    public void showEmoticonDeleteView(boolean isShow) {
        if (isShow) {
            emoticonDeleteView.setVisibility(View.VISIBLE);
            emoticonDeleteView.showDeleteArea(true);
        } else {
            emoticonDeleteView.showDeleteArea(false);
        }
    }

    /**
     * 기능 : 주변 이모티콘 밀어내기
     */
    public void startPushNearEmoticon(EmoticonView emoticonView) {
        emoticonController.startPushNearEmoticon(emoticonView);
    }

    /**
     * 기능 : 퀵톡(EmoticonSendView)이 보이는 중이고 같은 톡 데이터인지 체크
     */
    private boolean isSendViewShowing(TalkData nextTalkData) {

        if (emoticonSendView != null && (floatingViews != null && floatingViews.indexOf(emoticonSendView) != -1)
                && emoticonSendView.isShown()) {
            return emoticonSendView.getTalkData().equals(nextTalkData);
        }

        return false;
    }

    /**
     * 기능 : 이모지 선택 다이얼로그 표시
     */
    public void addEmoticonSelectDialogView(EmoticonFrameData emoticonFrameData) {
        EmoticonSelectDialogFloatingView dialogFloatingView = new EmoticonSelectDialogFloatingView(this, emoticonFrameData);
        getWindowManager().addView(dialogFloatingView, createLayoutParams(1, true));
        floatingViews.add(dialogFloatingView);
    }

    /**
     * 기능 : 이모티콘의 삭제
     */
    public void deleteEmoticonView(EmoticonView deleteView) {
        try {
            int emoticonIndex = emoticonController.getIndexOfEmoticon(deleteView.getTalkData());
            EmoticonMsgView msgView = emoticonController.getEmoticonMsgView(emoticonIndex);

            removeView(deleteView);
            removeView(msgView);

            emoticonController.removeEmoticon(emoticonIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(HeyUpUtil.getInstance().isNotifyBlockTime()) {
            Logger.d(TAG, "Noti block time.");
            return;
        }

        int emoticonFloatingCount = emoticonController.getEmoticonViewCount();
        Logger.d(TAG, "emoticonFloatingCount: " + emoticonFloatingCount);

        if (AppDataManager.getInstance().isEnableForegroundNotification()) {
            if (Utils.isEmpty(emoticonController.getEmoticonList())) {
                stopForeground(true);
            } else {
                TalkData talkData = emoticonController.getEmoticonList().get(emoticonController.getEmoticonList().size() - 1);
                showForegroundNotification(talkData);
            }
        }
    }

    /**
     * 기능 : 모든 이모티콘 보이기
     */
    public void showAllEmoticon() {
        Logger.d(TAG, "showAllEmoticon()");

        if (emoticonController == null) {
            return;
        }

        emoticonController.showAllEmoticon();

        showTalkWithMeEmoticon();
    }

    /**
     * Hides without removing anything, so showAllEmoticon can bring the same views back.
     */
    public void hideAllEmoticon() {
        Logger.d(TAG, "hideAllEmoticon()");

        if (emoticonController == null) {
            return;
        }

        emoticonController.hideAllEmoticon();
    }

    /**
     * 기능 : 보류해 둔 나와의 대화 톡을 플로팅으로 표시한다.
     */
    private void showTalkWithMeEmoticon() {
        TalkData talkWithMeTalkData = emoticonController.getTalkWithMeTalkData();
        Logger.d(TAG, "kht TalkWithMeTalkData: " + talkWithMeTalkData);

        if (talkWithMeTalkData == null) {
            return;
        }

        emoticonController.setTalkWithMeTalkData(null);

        if (DBMgr.getInstance().getRoomData(profile.getMemberId(), talkWithMeTalkData.getRoomId()) != null) {
            View[] views = emoticonController.getEmoticonAndMsgView(talkWithMeTalkData);

            if (views[0] == null) {
                if (addFloatingEmoticon(talkWithMeTalkData, false) != null) {
                    emoticonController.addEmoticon(talkWithMeTalkData);
                }
            } else if (views[1] != null) {
                views[1].setVisibility(View.VISIBLE);
            }
        } else {
            Logger.d(TAG, "kht Already outed room.");
        }
    }

    /**
     * 기능 : 퀵메시지 보내기 화면에 있는 방 상세 화면
     */
    public void addRoomDetailGroupView(EmoticonSendView sendView, RoomData roomData) {
        RoomDetailGroupView roomDetailGroupView = new RoomDetailGroupView(this, roomData);
        roomDetailGroupView.setParentView(sendView);
        getWindowManager().addView(roomDetailGroupView, createLayoutParams(1, true));
        floatingViews.add(roomDetailGroupView);
    }

    /**
     * 기능 : 프로필 다이얼로그
     */
    public void addProfileView(long memberId) {
        ProfileView profileView = new ProfileView(this, memberId);
        getWindowManager().addView(profileView, createLayoutParams(1, true));
        floatingViews.add(profileView);
    }

    /**
     * 기능 : 퀵메시지 모두 보기 창
     */
    public void addTalkAllSeeView(long roomId, String roomName) {
        TalkAllSeeView talkAllSeeView = new TalkAllSeeView(this, roomId, roomName);
        getWindowManager().addView(talkAllSeeView, createLayoutParams(1, true));
        floatingViews.add(talkAllSeeView);
    }

    /**
     * 기능 : InitialInfoView 플로팅 뷰.
     */
    public void addInitialInfoView(InitialInfoView.Type type) {
        InitialInfoView initialInfoView = new InitialInfoView(this, InitialInfoView.Type.QUICK_ROOM);
        getWindowManager().addView(initialInfoView, createLayoutParams(1, true));
        floatingViews.add(initialInfoView);
    }

    /**
     * 기능 : 기본 이모티콘 다운로드 뷰 버전 2
     */
    public void addDefaultEmoticonDownloadV2() {
        defaultEmoticonDownloadView = new DefaultEmoticonDownloadView(this);
        getWindowManager().addView(defaultEmoticonDownloadView, createLayoutParams(1, true));
        floatingViews.add(defaultEmoticonDownloadView);
    }

    /**
     * 기능 : 기본 이모티콘 다운로드 완료를 첫번째 전송 뷰에 알린다.
     */
    public void onFinishedDefaultEmoticonDownloadView() {
        if (Utils.isEmpty(floatingViews)) {
            return;
        }

        for (View view : floatingViews) {
            if (view instanceof EmoticonSendView) {
                ((EmoticonSendView) view).onFinishedDefaultEmoticonDownloadView();
                return;
            }
        }
    }

    /**
     * 기능 : 스테이터스 바 표시/숨김 검사 뷰 추가
     */
    private void addStatusBarCheckView() {
        if (statusBarCheckView != null && statusBarCheckView.isAttach()) {
            Logger.d(TAG, "Already exist StatusBarCheckView.");
            return;
        }

        try {
            statusBarCheckView = new StatusBarkCheckView(this);
            statusBarCheckView.setOnFullScreenListener(this);

            WindowManager.LayoutParams statusBarCheckLayoutParam = new WindowManager.LayoutParams();

            statusBarCheckLayoutParam.width = 0;
            statusBarCheckLayoutParam.height = WindowManager.LayoutParams.MATCH_PARENT;
            statusBarCheckLayoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY. Earlier versions use
            // the system overlay type.
            if (OSVersion.isAfterO()) {
                statusBarCheckLayoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                statusBarCheckLayoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }

            statusBarCheckLayoutParam.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(statusBarCheckView, statusBarCheckLayoutParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기능 : LayoutParams 를 만들어주는 메서드.
     * @param displayType : 0 터치 가능한 wrap 뷰, 4 터치 불가 wrap 뷰, 그 외 전체 화면
     *                    (2 는 시스템 바 플래그 없음, 3 은 하단 정렬)
     * @param isPortraitMode
     * @return
     */
    private LayoutParams createLayoutParams(int displayType, boolean isPortraitMode) {
        LayoutParams layoutParams = new LayoutParams();

        if (displayType == 0) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else if (displayType == 4) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;

            // Picks the system-bar flag by OS level: system bar backgrounds from Lollipop,
            // translucent status on KitKat, and layout in screen before KitKat.
            if (displayType != 2) {
                if (OSVersion.isAfterLolliPop()) {
                    layoutParams.flags = layoutParams.flags | LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                } else if (!OSVersion.isAfterKikat()) {
                    layoutParams.flags = layoutParams.flags | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                } else {
                    layoutParams.flags = layoutParams.flags | LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
            }
        }

        // 기능 : OS별 타입 설정.
        if (OSVersion.isAfterO()) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }

        layoutParams.flags = layoutParams.flags | LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Top-start gravity makes x and y offsets from the top-left corner, which all position
        // maths here assumes. Type 3 measures y from the bottom.
        layoutParams.gravity = (displayType == 3 ? (Gravity.START | Gravity.BOTTOM) : (Gravity.START | Gravity.TOP));

        if(isPortraitMode) {
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        return layoutParams;
    }

    /**
     * 기능 : 뷰의 Layout Params 를 업데이트 한다.
     */
    public void onUpdateLayoutParam(View view, int x, int y) {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        try {
            LayoutParams emoticonLayoutParam = (LayoutParams) view.getLayoutParams();

            emoticonLayoutParam.x = x;
            emoticonLayoutParam.y = y;

            windowManager.updateViewLayout(view, emoticonLayoutParam);

            if (view instanceof EmoticonView) {
                EmoticonView emoticonView = (EmoticonView) view;

                FrameLayout emoticonMsmView = emoticonController.getEmoticonMsgView(emoticonView);

                if (emoticonMsmView == null) {
                    return;
                }

                emoticonMsmView.measure(0, 0);
                int[] points = calculateMsgPosition(emoticonMsmView.getMeasuredWidth(), emoticonMsmView.getMeasuredHeight(), x, y
                        , emoticonView.getEmoticonSizeInfo(), emoticonView.getEdgeDirection());
                onUpdateLayoutParam(emoticonMsmView, points[0], points[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기능 : 메시지 뷰의 위치 계산해서 반환
     * @param x - 레이아웃 파라매터로 넘어오는 좌상단 x.
     * @param y - 레이아웃 파라매터로 넘어오는 좌상단 y.
     */
    private int[] calculateMsgPosition(int msgWidth, int msgHeight, int x, int y ,
                                       Constants.Emoticon.EmoticonSizeInfo sizeInfo,
                                       EmoticonView.EdgeDirection edgeDirection) {
        int[] points = new int[3];
        // points[0], points[1] ==> x, y 그리고 points[2]는 배경 위치
        // 0: 없음 1: Left 2: Right

        // 엣지에 붙지 않았을 때.
        if (EmoticonView.EdgeDirection.None == edgeDirection) {
            int marign = Utils.getDipValue(this, 4); // 이미지와 위치를 겹치기 위해서.
            points[0] = x + ((sizeInfo.width - msgWidth) / 2);
            points[1] = y - msgHeight + HeyUpUtil.getInstance().getNameAreaHeight() + sizeInfo.height - marign;
            points[2] = 0;
        }
        // 좌측일때.
        else if (EmoticonView.EdgeDirection.Left == edgeDirection || EmoticonView.EdgeDirection.LeftTop == edgeDirection
                || EmoticonView.EdgeDirection.LeftBottom == edgeDirection
        ) {
            // Left docking puts the bubble just right of the small emoticon, vertically centred on
            // it and raised by the correction margin.
            points[0] = x + HeyUpUtil.getInstance().getSmallEmoticonWidgth();
            points[1] = y + (HeyUpUtil.getInstance().getSmallEmoticonHeight() / 2) - (msgHeight / 2) - (HeyUpUtil.getInstance().getMsgLeftRightCorrectMargin());
            points[2] = 1;
        }
        // 우측일때.
        else if (EmoticonView.EdgeDirection.Right == edgeDirection || EmoticonView.EdgeDirection.RightTop == edgeDirection
                || EmoticonView.EdgeDirection.RightBottom == edgeDirection
        ) {
            // Right docking ends the bubble at the emoticon's left edge, so x is the emoticon's x
            // minus the bubble width.
            points[0] = x - msgWidth;
            points[1] = y + (HeyUpUtil.getInstance().getSmallEmoticonHeight() / 2) - (msgHeight / 2) - (HeyUpUtil.getInstance().getMsgLeftRightCorrectMargin());
            points[2] = 2;
        }
        // 하단일때.
        else if (EmoticonView.EdgeDirection.Bottom == edgeDirection) {
            // Bottom docking centres the bubble horizontally over the small emoticon and places it
            // above, lowered by the correction margin.
            points[0] = x + ((HeyUpUtil.getInstance().getSmallEmoticonWidgth() - msgWidth) / 2);
            points[1] = y - msgHeight + HeyUpUtil.getInstance().getMsgLeftRightCorrectMargin();
            points[2] = 0;
        }
        // 상단일떄.
        else if (EmoticonView.EdgeDirection.Top == edgeDirection) {
            // top 의 경우 중간을 기준으로 해야된다.
            if ((x + (sizeInfo.width / 2)) < (HeyUpUtil.getInstance().getDisplayWidth() / 2)) {    // 상단 좌측.
                points[0] = x + HeyUpUtil.getInstance().getSmallEmoticonWidgth();
                points[1] = y + (HeyUpUtil.getInstance().getSmallEmoticonHeight() / 2) - (msgHeight / 2) - (HeyUpUtil.getInstance().getMsgLeftRightCorrectMargin());
                points[2] = 1;
            } else {    // 상단 우측.
                points[0] = x - msgWidth;
                points[1] = y + (HeyUpUtil.getInstance().getSmallEmoticonHeight() / 2) - (msgHeight / 2) - (HeyUpUtil.getInstance().getMsgLeftRightCorrectMargin());
                points[2] = 2;
            }
        }

        return points;
    }

    /**
     * Returns emoticonMenuShown.
     */
    public boolean isShowEmoticonMenuView() {
        return emoticonMenuShown;
    }

    /**
     * Sends a synthetic ACTION_DOWN at (0, 0) stamped with the current uptime, as if the emoticon
     * had just been touched.
     */
    public void setTouchView(EmoticonView emoticonView) {
        // 터치다운 이벤트를 전달한다.
        emoticonView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
    }

    /**
     * Order matters: the push-exclude index and rects are reset before the drag moves anything,
     * and bubbles are hidden while dragging. The room's system notification is cleared once the
     * user touches the emoticon.
     */
    @Override
    public void onDragStart(EmoticonView emoticonView) {
        Logger.d(TAG, "onDragStart()");
        // 밀어내기 제외 인덱스를 미리 초기화 해준다.
        emoticonController.initPushExcludeIndex();

        // 이동시키고 있는 이모티콘의 사각형 위치를 계산하기 위해 rect 도 미리 초기화 시켜준다.
        emoticonController.initRectByAnimation();

        // drag 상태로 들어가면 이모티콘 msg view 를 숨긴다.
        emoticonController.hideAllEmoticonMsg();

        // 터치가 되면 해당 메시지 방의 푸시를 제거한다.
        if (emoticonView.getTalkData() != null) {
            NotificationMgr.getInstance().removeNotification(emoticonView.getTalkData().getServerRoomId());
        }
    }

    /**
     * Forwards full-screen changes from the status-bar check view to the controller.
     */
    @Override
    public void onChangeDisplayStatus(StatusBarkCheckView.DisplayStatus status) {
        emoticonController.onChangeDisplayStatus(status);
    }

    /**
     * The index is taken before bringToFront, which reuses the same slot, so the lookup afterwards
     * returns the raised copy. A fling raises the emoticon unless its send view is open. Then the
     * delete area closes, bubbles are shown again, neighbours are pushed, and only a free emoticon
     * restarts its animation.
     */
    @Override
    public void onDragEnd(EmoticonView emoticonView, boolean isFling) {
        int emoticonIndex = emoticonController.getIndexOfEmoticon(emoticonView.getTalkData());

        Logger.d(TAG, "kht onDragEnd() " + emoticonIndex + " , isHaveToBringToFront: " + isFling);

        if(isFling && !isSendViewShowing(emoticonView.getTalkData())) {
            bringToFront(emoticonView, true, false);
        }

        showEmoticonDeleteView(false);

        EmoticonView lastEmoticon = emoticonController.getEmoticonView(emoticonIndex);

        if (lastEmoticon != null) {
            emoticonController.showEmoticonMsg(emoticonIndex);
            emoticonController.showAllEmoticonMsg(true);
            startPushNearEmoticon(lastEmoticon);

            if(lastEmoticon.getEdgeDirection() == EmoticonView.EdgeDirection.None) {
                lastEmoticon.startAnimationDrawable();
            }
        }
    }

    /**
     * Closes the delete area, removes the emoticon with its bubble and foreground update, then
     * shows the remaining bubbles.
     */
    @Override
    public void onDelete(EmoticonView emoticonView) {
        Logger.d(TAG, "onDelete()");

        emoticonDeleteView.showDeleteArea(false);
        deleteEmoticonView(emoticonView);
        emoticonController.showAllEmoticonMsg(true);
    }

    @Override
    public void onEnableDelete() {
        Logger.d(TAG, "onEnableDelete()");

        showEmoticonDeleteView(true);
    }

    /**
     * Lets the controller decide which edge, if any, the released emoticon docks to, and returns
     * that direction.
     */
    @Override
    public EmoticonView.EdgeDirection moveEdge(EmoticonView emoticonView) {
        Logger.d(TAG, "onTouchUp() view: " + emoticonView);

        return emoticonController.processMoveEdge(emoticonView);
    }

    /**
     * Joining requires at least two emoticons. With fewer, the long press is only logged.
     */
    @Override
    public void onLongClick(EmoticonView emoticonView) {
        if (emoticonController.getEmoticonViewCount() < 2) {
            Logger.e(TAG, "to joinEmoticon, neeed 2 more then emoticon~");
            return;
        }

        emoticonController.processJoinEmoticon(emoticonView);
    }

    /**
     * Toggles the feedback menu. The first call builds it, and if the emoticon is docked, re-adds
     * it as a free emoticon with standby mode ignored before showing the menu. A second call hides
     * and removes the menu and clears the field so the next call builds it again.
     */
    public void showFeedbackMenuView(EmoticonView emoticonView) {
        if (emoticonView == null) {
            Logger.e(TAG, "Invalid arg.");
            return;
        }

        if (feedbackMenuView == null) {
            addFeedbackMenu(emoticonView.getTalkData());
            if (emoticonView.getEdgeDirection() != EmoticonView.EdgeDirection.None) {
                removeEmoticon(emoticonView.getTalkData());
                addFloatingEmoticon(emoticonView.getTalkData(), true);
                emoticonController.addEmoticon(emoticonView.getTalkData());
            }
            feedbackMenuView.showMenu();
        } else {
            feedbackMenuView.hideMenu();
            removeView(feedbackMenuView);
            feedbackMenuView = null;
        }
    }

    /**
     * Builds a fan menu centred on the display. The radius is sqrt(2·d²)/2 ≈ 0.707·d for a
     * diameter d of 140 dp; d = 420 px gives about 297. The window is item + 2r wide and item + r
     * tall, so an item size of 120 gives 714 × 417. x = 540 - (60 + 297) = 183 on a width of 1080,
     * and y gets the dimension correction added.
     */
    public void addFeedbackMenu(TalkData talkData) {
        Logger.d(TAG, "addFeedbackMenu()");

        if(talkData == null) {
            Logger.e(TAG, "Invalid arg.");
            return;
        }

        FeedbackData feedbackData = HeyUpUtil.getFeedbackImageData();

        double radius = 0;
        double circleDiameter = Utils.getDipValue(this, 140);
        radius = Math.sqrt(2 * Math.pow(circleDiameter, 2)) / 2;

        int printMilitaryItemImageSize = getResources().getDimensionPixelSize(R.dimen.heyup_unfold_circle_menu_item_size);
        int printMilitaryYCorrectDimen = getResources().getDimensionPixelSize(R.dimen.heyup_unfold_circle_menu_y_correct_dimen); // y 위치 보정값.

        feedbackMenuView = new FeedbackMenuView(this, feedbackData.getLinkInfoList(), radius);
        feedbackMenuView.setOnClickFeedbackMenuItemListener(new FeedbackMenuView.OnClickFeedbackMenuItemListener() {
            @Override
            public void onClickMenu(View view, LinkInfo linkInfo, int index) {
                Logger.d(TAG, "onClickMenu() " + index);
            }
        });

        LayoutParams menuLayoutParam = createLayoutParams(0, false);
        menuLayoutParam.width = (int) (printMilitaryItemImageSize + (radius * 2));
        menuLayoutParam.height = (int) (printMilitaryItemImageSize + radius);

        // 화면 중앙을 기준으로 메뉴 위치를 계산한다.
        double x = (double) ((HeyUpUtil.getInstance().getDisplayWidth() / 2) - ((printMilitaryItemImageSize / 2) + radius));
        double y = (double) ((HeyUpUtil.getInstance().getDisplayHeight() / 2) - ((printMilitaryItemImageSize / 2) + radius)) ;

        menuLayoutParam.x = (int) (x);
        menuLayoutParam.y = (int) (y) + printMilitaryYCorrectDimen;
        getWindowManager().addView(feedbackMenuView, menuLayoutParam);
        floatingViews.add(feedbackMenuView);
    }

    /**
     * Swaps the emoticon for a new view at a new scale. A factor below 1 shrinks it to the small
     * docked size on its edge, and any other factor restores full size around the same centre. The
     * new view takes the old one's controller slot, its bubble is re-placed, and the old view is
     * touch-locked and removed after 100 ms.
     */
    @Override
    public void onScaleChange(EmoticonView emoticonView, float scaleFactor) {
        Logger.d(TAG, "onScaleChange() scale: " + scaleFactor);

        int x = emoticonView.getLastX();
        int y = emoticonView.getLastY();

        Logger.d(TAG, "emoticon x: " + x + " , lastY: " + y);

        LayoutParams emoticonLayoutParams = (LayoutParams) emoticonView.getLayoutParams();

        Constants.Emoticon.EmoticonSizeInfo sizeInfo = emoticonView.getEmoticonSizeInfo();

        int semiscalableWidth = 0;
        int semiscalableHeight = 0;

        if (scaleFactor < 1.0f) {
            semiscalableWidth = sizeInfo.width;
            semiscalableHeight = sizeInfo.height;

            int smallWidth = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
            int smallHeight = HeyUpUtil.getInstance().getSmallEmoticonHeight();

            EmoticonView.EdgeDirection direction = emoticonView.getEdgeDirection();
            EmoticonView halfScaleView = new EmoticonView(this, emoticonView.getTalkData(),
                    emoticonView.getFrameData(), direction, false);
            halfScaleView.setOnMoveListener(this);

            int correctedX = x;
            int correctedY = y;

            // Each edge keeps the old centre along the free axis. Left uses y + (fullWidth -
            // smallHeight)/2, so a width of 200 and a small height of 90 give y + 55. Bottom snaps
            // use the coordinate-area height minus five sixths of the small width.
            if(direction == EmoticonView.EdgeDirection.Left) { // L
                correctedX = -smallWidth / 3;
                correctedY = y + ((semiscalableWidth - smallHeight) / 2);
            } else if(direction == EmoticonView.EdgeDirection.Right) { // R
                correctedX = HeyUpUtil.getInstance().getDisplayWidth() - smallWidth / 3 * 2;
                correctedY = y + ((semiscalableWidth - smallHeight) / 2);
            } else if(direction == EmoticonView.EdgeDirection.Top) { // T
                correctedX = x + ((semiscalableWidth - smallWidth) / 2);
                correctedY = -smallHeight / 6;
            } else if(direction == EmoticonView.EdgeDirection.Bottom) { // B
                correctedX = x + ((semiscalableWidth - smallWidth) / 2);
                correctedY = HeyUpUtil.getInstance().getCoordinateAreaHeight() - smallWidth / 6 * 5;
            } else if(direction == EmoticonView.EdgeDirection.LeftTop) { // LT
                correctedX = -smallWidth / 3;
                correctedY = -smallHeight / 6;
            } else if(direction == EmoticonView.EdgeDirection.RightTop) { // RT
                correctedX = HeyUpUtil.getInstance().getDisplayWidth() - smallWidth / 3 * 2;
                correctedY = -smallHeight / 6;
            } else if(direction == EmoticonView.EdgeDirection.LeftBottom) { // LB
                correctedX = -smallWidth / 3;
                correctedY = HeyUpUtil.getInstance().getCoordinateAreaHeight() - smallWidth / 6 * 5;
            } else if(direction == EmoticonView.EdgeDirection.RightBottom) { // RB
                correctedX = HeyUpUtil.getInstance().getDisplayWidth() - smallWidth / 3 * 2;
                correctedY = HeyUpUtil.getInstance().getCoordinateAreaHeight() - smallWidth / 6 * 5;
            }

            Logger.d(TAG, "kht scale 1/2 x: " + correctedX + " , y: " + correctedY);

            emoticonLayoutParams.width = smallWidth;
            emoticonLayoutParams.height = smallHeight;
            emoticonLayoutParams.x = correctedX;
            emoticonLayoutParams.y = correctedY;

            halfScaleView.setLastX(correctedX);
            halfScaleView.setLastY(correctedY);

            // The reused params object now carries the small size and corrected position for the
            // new window.
            getWindowManager().addView(halfScaleView, emoticonLayoutParams);

            // 새로 추가한 이모티콘 주변의 이모티콘을 밀어낸다.
            halfScaleView.post(new Runnable() {
                @Override
                public void run() {
                    startPushNearEmoticon(halfScaleView);
                }
            });

            // 말풍선 위치도 갱신한다.
            FrameLayout msgLayout = emoticonController.getEmoticonMsgView(emoticonView);

            if(msgLayout != null) {
                msgLayout.measure(0, 0);
                int msgWidth = msgLayout.getMeasuredWidth();
                int msgHeight = msgLayout.getMeasuredHeight();
                int[] msgPoints = calculateMsgPosition(msgWidth, msgHeight, correctedX, correctedY, halfScaleView.getEmoticonSizeInfo(), halfScaleView.getEdgeDirection());
                onUpdateLayoutParam(msgLayout, msgPoints[0], msgPoints[1]);
            }

            // An index below 0 falls back to slot 0, so the replacement always lands in the list.
            int emoticonIndex = emoticonController.getIndexOfEmoticonView(emoticonView);

            if(emoticonIndex < 0) {
                emoticonIndex = 0;
            }

            emoticonController.removeEmoticonView(emoticonIndex);
            emoticonController.addEmoticonView(emoticonIndex, halfScaleView);

            // 이모티콘 데이터 리스트에 없는 톡 데이터의 뷰는 삭제한다.
            halfScaleView.post(new Runnable() {
                @Override
                public void run() {
                    if(!Utils.isEmpty(emoticonController.getEmoticonList())) {
                        int index = emoticonController.getEmoticonList().indexOf(halfScaleView.getTalkData());

                        Logger.d(TAG, "kht Floating data index: " + index);
                        if (index == -1) {
                            removeView(halfScaleView);
                            removeView(halfScaleView);
                        }
                    }
                }
            });
        } else {
            semiscalableWidth = sizeInfo.width;
            semiscalableHeight = sizeInfo.height;

            int smallWidth = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
            int smallHeight = HeyUpUtil.getInstance().getSmallEmoticonHeight();

            EmoticonView fullScaleView = new EmoticonView(this, emoticonView.getTalkData(),
                    emoticonView.getFrameData(), emoticonView.getEdgeDirection(), false);

            fullScaleView.setOnMoveListener(this);

            // Re-centres the full-size view on the small one. Example: x 1020, full width 200 and
            // small width 90 give 1020 - 55 = 965.
            int correctedX = x - ((semiscalableWidth - smallWidth) / 2);
            int correctedY = y - ((semiscalableHeight - smallHeight) / 2);

            emoticonLayoutParams.width = sizeInfo.width;
            emoticonLayoutParams.height = sizeInfo.height;
            emoticonLayoutParams.x = correctedX;
            emoticonLayoutParams.y = correctedY;

            fullScaleView.setLastX(correctedX);
            fullScaleView.setLastY(correctedY);

            getWindowManager().addView(fullScaleView, emoticonLayoutParams);

            // 기존 말풍선 위치를 갱신하고 새로 만들어 올린다.
            EmoticonMsgView halfScaleMsgView = emoticonController.getEmoticonMsgView(emoticonView);

            // The bubble's direction is updated and it is positioned for the full-size view, then
            // raised above the new emoticon and kept hidden by passing false.
            if(halfScaleMsgView != null) {
                EmoticonView.EdgeDirection edgeDirection = emoticonView.getEdgeDirection();
                halfScaleMsgView.updateDirectionEmoticonMsg(edgeDirection);

                halfScaleMsgView.measure(0, 0);
                int msgWidth = halfScaleMsgView.getMeasuredWidth();
                int msgHeight = halfScaleMsgView.getMeasuredHeight();
                int[] msgPoints = calculateMsgPosition(msgWidth, msgHeight, correctedX, correctedY, emoticonView.getEmoticonSizeInfo(), edgeDirection);
                onUpdateLayoutParam(halfScaleMsgView, msgPoints[0], msgPoints[1]);
                bringToFrontEmoticonMsg(halfScaleMsgView, correctedX, correctedY, emoticonView.getEmoticonSizeInfo(), emoticonView.getEdgeDirection(), false);
            }

            fullScaleView.startNomalSizeAnimation();
            int emoticonIndex = emoticonController.getIndexOfEmoticonView(emoticonView);

            if(emoticonIndex < 0) {
                emoticonIndex = 0;
            }

            emoticonController.removeEmoticonView(emoticonIndex);
            emoticonController.addEmoticonView(emoticonIndex, fullScaleView);
        }

        // 이전 뷰는 터치를 막고 잠시 후 삭제한다.
        emoticonView.setTouchLock();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(emoticonView);
            }
        }, 100);
    }

    /**
     * A null intent, as on a sticky restart, changes nothing. The remove-all action runs before
     * the login check, so it works while logged out. An empty action only drops the foreground
     * notification. START_STICKY is returned on every path.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Logger.d(TAG, "onStartCommand() intent is null~");
            return START_STICKY;
        }

        String action = intent.getAction();
        Logger.d(TAG, "kht onStartCommand() action: " + action);

        // 모든 플로팅 이모티콘을 삭제한다.
        if ("action_remove_all_floating_view".equals(action)) {
            removeAllEmoticonView();
            return START_STICKY;
        }

        // 로그인이 안 되어 있으면,
        if (!AppDataManager.getInstance().isLogin()) {
            Logger.e(TAG, "Current status is not login.");
            return START_STICKY;
        }

        profile = AppDataManager.getInstance().getProfile();

        if (TextUtils.isEmpty(action)) {
            stopForeground(true);
        } else {

            boolean isBlockTime = isInNotifyBlockPeriod();
            Logger.d(TAG, "isNotifyBlock: " + isBlockTime);

            if ("action_show_floating".equals(action)) {

                // The talk is marked Floating before the lookup. A new talk is added with standby
                // mode ignored, so it is docked only when the talk itself is flagged "Y". An
                // existing one is updated in place and replaced in the controller at the same
                // index.
                TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                talkData.setType(TalkData.Type.Floating);

                int emoticonIdx = emoticonController.getIndexOfEmoticon(talkData);

                if (emoticonIdx == -1) {        // 표시되고 있지 않은 경우.
                    addFloatingEmoticon(talkData, true);
                    emoticonController.addEmoticon(talkData);
                } else {                        // 이미 표시되고 있다면
                    updateEmoticonView(emoticonIdx, talkData, false);
                    emoticonController.replaceEmoticon(emoticonIdx, talkData);
                }

            } else if ("action_show_emoticon_msg_view".equals(action)) {
                // Decides between a floating emoticon and a notification. If the room is in the
                // foreground, nothing is shown. Otherwise a new talk floats only when the resume
                // state is false, floating is enabled, and the room allows floating, and a
                // notification is requested in either case. An existing emoticon is always
                // updated. A missing roomData counts as floating and notify allowed.
                profile = AppDataManager.getInstance().getProfile();
                TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                RoomData roomData = intent.getParcelableExtra("room_data");

                boolean isForegroundRoom = false;
                // 같은 방 판단.
                if (roomData != null) {
                    isForegroundRoom = AppDataManager.getInstance().isForegroundThisRoom(roomData.getId());
                }

                boolean isFloating = true;
                if (roomData != null) {
                    isFloating = roomData.isFloating();
                }

                boolean allowNotify = true;
                if (roomData != null) {
                    allowNotify = roomData.isNotify();
                }

                boolean isResumeState = AppDataManager.getInstance().isResumeStateHeyUp();
                int emoticonIdx = emoticonController.getIndexOfEmoticon(talkData);
                boolean isShowNotification = false;
                boolean isFloatingShown = false;

                Logger.d(TAG, "Floating emoticon index: " + emoticonIdx);

                // 나와의 대화 톡은 나중에 표시하기 위해 보관한다.
                boolean isTalkWithMe = roomData != null ? roomData.isTalkWithMe() : false;

                if (isTalkWithMe) {
                    emoticonController.setTalkWithMeTalkData(talkData);
                }

                if (emoticonIdx == -1) {
                    if (isForegroundRoom) {
                        // 해당 방에 나와 있으면 플로팅을 띄우지 않고, 푸시도 보내지 않는다.
                    } else {
                        FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();

                        if (!isResumeState && floatingSettingData.isEnable() && isFloating) {

                            boolean isAdd = addFloatingEmoticon(talkData, false) != null;

                            if (isAdd) {
                                emoticonController.addEmoticon(talkData);
                                // The event report is sent only when the emoticon was actually
                                // added under the limit.
                                sendEventReport("\ud50c\ub85c\ud305", "\ub300\ud654\uc218\uc2e0_\uce90\ub9ad\ud130");
                            }

                            isFloatingShown = true;
                        }

                        isShowNotification = true;
                    }
                } else {
                    if (isForegroundRoom) {
                        // 해당 방에 나와 있으면 플로팅을 띄우지 않고, 푸시도 보내지 않는다.
                    } else {
                        FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();
                        isFloatingShown = !isResumeState && floatingSettingData.isEnable() && isFloating;
                        isShowNotification = true;
                    }

                    updateEmoticonView(emoticonIdx, talkData, isResumeState);
                    emoticonController.replaceEmoticon(emoticonIdx, talkData);
                }

                // No notification during block time. The room's notify setting is passed as the
                // sound flag, and isFloatingShown tells the notification whether a floating
                // emoticon is also shown.
                if (!HeyUpUtil.getInstance().isNotifyBlockTime() && isShowNotification) { // 노티피케이션 표시
                    showNotification2(talkData, allowNotify, isFloatingShown);
                }

                // 뱃지 카운트를 업데이트 한다.
                Utils.updateTotalBadgeCount(this, talkData.getTotalBadgeCount());

            } else if ("action_show_emoticon_msg_send_view".equals(action)) {
                TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                addEmoticonSendView(talkData);

            } else if ("action_hide_all_emoitcon_and_remove_floating".equals(action)) {
                hideAllEmoticon();
                removeAllView();

            } else if ("action_hide_all_emoitcon".equals(action)) {
                hideAllEmoticon();

            } else if ("action_show_all_emoitcon".equals(action)) {
                showAllEmoticonPostAfterCheckHeyUpState(200);

            } else if ("update_floating_badge_count".equals(action)) {
                long roomId = intent.getLongExtra("room_id", -1);
                this.updateTotalBadgeCount2(roomId);
            } else if ("remove_emoticon".equals(action)) {
                TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                removeEmoticon(talkData);

            } else if ("action_notify_block_time_start".equals(action)) {
                // An end time of 0 means the extra was missing, so only an error is logged.
                // Otherwise a foreground notification shows the block's time range and links to
                // notification settings, and an alarm is set for the block's end.
                long endTime = intent.getLongExtra("end_time", 0);
                Logger.d(TAG, "end time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endTime)));

                if(endTime != 0) {
                    NotifyBlockData notifyBlockData = AppDataManager.getInstance().getNotifyBlockData();
                    String contentText = DateUtils.getSmallTimeStr(this, notifyBlockData.getStartTime()) + " ~ " + DateUtils.getSmallTimeStr(this, notifyBlockData.getEndTime());
                    NotificationMgr.getInstance().startForeground(this, getString(R.string.notification_notify_block_time_msg), contentText, createNotifySettingIntent());

                    HeyUpUtil.getInstance().setNotifyBlockEndTimeAlarm(this, endTime);
                } else {
                    Logger.e(TAG, "notify block end time error.");
                }

            } else if ("action_notify_block_time_end".equals(action)) {
                // When the block ends, either stops foreground with no emoticons or restores the
                // floating notification for the last talk, then re-arms the next block if blocking
                // is enabled.
                Logger.d(TAG, "notify block end");

                if(emoticonController.getEmoticonViewCount() == 0) {
                    stopForeground(true);
                } else {
                    int emoticonLastIndex = emoticonController.getEmoticonViewCount();

                    if(emoticonLastIndex > 0) {
                        TalkData lastTalkData = emoticonController.getEmoticonData(emoticonLastIndex - 1);
                        showForegroundNotification(lastTalkData);
                    }
                }

                NotifyBlockData notifyBlockData = AppDataManager.getInstance().getNotifyBlockData();

                if(notifyBlockData.isEnable()) {
                    HeyUpUtil.getInstance().setNotifyBlock(this, notifyBlockData.getStartTime(), notifyBlockData.getEndTime());
                }

            } else if ("action_notify_block_notification_remove".equals(action)) {
                // Drops the block notification and, if emoticons remain, restores the floating
                // notification for the last talk.
                stopForeground(true);

                int emoticonLastIndex = emoticonController.getEmoticonViewCount();

                if(emoticonLastIndex > 0) {
                    TalkData lastTalkData = emoticonController.getEmoticonData(emoticonLastIndex - 1);
                    showForegroundNotification(lastTalkData);
                }
            }
        }

        // 기능 : START_STICKY 로 반환하면 서비스가 종료되어도 다시 시작된다.
        return START_STICKY;
    }

    /**
     * 기능 : 퀵메시지 노티피케이션 (forground service notification)을 표시한다.
     * @param lastTalkData
     **/
    private void showForegroundNotification(TalkData lastTalkData) {
        if (!AppDataManager.getInstance().isEnableForegroundNotification()) {
            Logger.d(TAG, "Current forground notification is not enable.");
            return;
        }

        int floatingCount = emoticonController.getEmoticonViewCount();
        String contentTitle;
        String contentText;

        if (Utils.isKorean(HeyUpService.this)) {
            contentTitle = getString(R.string.app_name);

            if (floatingCount == 1) {
                contentText = getString(R.string.notification_floating_open_one_msg, lastTalkData.getSenderNickname());
            } else {
                contentText = getString(R.string.notification_floating_open_msg, floatingCount);
            }

        } else {
            contentTitle = getString(R.string.notification_floating_title_txt);
            if (floatingCount == 1) {
                contentText = getString(R.string.notification_floating_open_one_txt);
            } else {
                contentText = getString(R.string.notification_floating_open_multi_txt, floatingCount);
            }
        }

        NotificationMgr.getInstance().startForeground(HeyUpService.this, contentTitle, contentText,
                createPendingIntent(floatingCount, lastTalkData.getRoomId(), lastTalkData.getSenderMemberId()));
    }

    /**
     * 기능 : PendingIntent 만들기.
     *
     * @param floatingCount : 현재 보여지고 있는 이모티콘 개수. 1개일 때만 방으로 이동한다.
     * 그렇지 않은 경우는 splash 로 이동
     * @param roomId : 이동할 방 아이디
     * @param memberId : 룸 아이디가 유효하지 않는 경우 멤버 데이터로 방 멤버를 직접 생성하기 위함.
     * @return
     */
    private PendingIntent createPendingIntent(int floatingCount, long roomId, long memberId) {
        Intent intent = new Intent(HeyUpService.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (floatingCount == 1) {
            intent.putExtra("launch_activity_class", EmoticonRoomActivity.class);
            intent.putExtra("index", 1);

            if (roomId > 0) {
                intent.putExtra("room_id", roomId);
            } else {
                MemberData memberData = DBMgr.getInstance().getMemberData(memberId, profile.getMemberId());
                ArrayList<RoomMemberData> roomMemberDataList = new ArrayList<>();
                if(memberData != null) {
                    roomMemberDataList.add(RoomMemberData.createRoomMemberData(memberData, profile.getMemberId(), 0L));
                }
                intent.putExtra("room_member_data_list", roomMemberDataList);
            }
        }

        intent.putExtra("from_floating_notification", true);

        return PendingIntent.getActivity(HeyUpService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens notification settings through the splash screen. It shares the same PendingIntent
     * identity as createPendingIntent, so the latest call's extras apply.
     */
    private PendingIntent createNotifySettingIntent() {
        Intent intent = new Intent(HeyUpService.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("launch_activity_class", NotifySettingActivity.class);

        return PendingIntent.getActivity(HeyUpService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 기능 : 방의 플로팅 이모티콘 뱃지카운트 업데이트
     */
    private void updateTotalBadgeCount2(long roomId) {
        Logger.d(TAG, "updateTotalBadgeCount() roomId: " + roomId);

        if(roomId == -1) {
            return;
        }

        TalkData fakeTalkData = new TalkData();
        fakeTalkData.setType(TalkData.Type.Floating);
        fakeTalkData.setRoomId(roomId);
        TalkData realTalkData = emoticonController.getEmoticonData(fakeTalkData);

        // null 이면 아예 찾을 수 없는것이기 때문에 처리하지 않는다.
        if(realTalkData == null) {
            return;
        }

        realTalkData.setBadgeCount(realTalkData.getBadgeCount() + 1);

        View[] views = emoticonController.getEmoticonAndMsgView(fakeTalkData);

        if (views != null && views.length >= 2) {
            EmoticonView emoticonView = (EmoticonView) views[0];
            EmoticonMsgView emoticonMsgView = (EmoticonMsgView) views[1];
            emoticonView.updateBadgeCount();
            emoticonMsgView.updateBadgeCount();
        }
    }

    /***
     * 기능 : 이모티콘 방 화면을 연다. 포토 이모티콘 화면으로 이동할지 여부를 함께 전달한다.
     */
    private void openEmoticonRoom(long roomId, ArrayList<RoomMemberData> roomMemberDataList, boolean isMoveToPhotoEmoticon) {
        Intent intent = new Intent(HeyUpService.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("launch_activity_class", EmoticonRoomActivity.class);
        intent.putExtra("index", 1);

        intent.putExtra("move_to_photo_emoticon", isMoveToPhotoEmoticon);

        if (roomId > 0) {
            intent.putExtra("room_id", roomId);
        }

        if (roomMemberDataList != null) {
            intent.putExtra("room_member_data_list", roomMemberDataList);
        }
        startActivity(intent);
    }

    /**
     * 기능 : 현재 시간이 알림 차단 시간대에 포함되는지 확인
     */
    private boolean isInNotifyBlockPeriod() {
        boolean result = false;
        NotifyBlockData data = AppDataManager.getInstance().getNotifyBlockData();

        if (data != null && data.isEnable()) {
            result = DateUtils.isIndcludeTime(data.getStartTime(), data.getEndTime());
        }

        return result;
    }

    /**
     * The controller's reference sizes are refreshed first, then the sizes used for loading
     * emoticon images.
     */
    private void refreshEmoticonSizes() {
        // 기준 사이즈 변경.
        emoticonController.refreshSize();

        // Load 할 이모티콘 사이즈값 변경.
        EmoticonFactory.getInstance().refreshEmoticonSizeInfo();
    }
}
