/*
 * A developer test screen: each button runs one diagnostic or developer action and mostly reports
 * the result through the log or a toast. Actions include switching servers by logging out, logging
 * in, backing up the database, seeding photo emoticons, sending test network requests, opening
 * other test screens, and logging device, locale, permission and push-token details. initView
 * stores the buttons in fields, initListener wires them, and onClick dispatches on the clicked
 * view id to private helpers. Requests sent through the inherited requestData are answered in
 * onResponse, which handles a logout reply by clearing login state and finishing the screen. Most
 * helpers read the inherited mProfile and assume it is non-null.
 */
package com.melralia.flashtalk;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.PhotoEmoticonDBConnector;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.net.data.FriendSyncRequestData;
import com.melralia.flashtalk.net.data.LogoutRequestData;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.net.data.TestRequestData;
import com.melralia.flashtalk.util.AES256Cipher;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.FileUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.util.VoiceMediaPlayer;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.listener.BaseResponseListener;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity implements View.OnClickListener, BaseResponseListener {
    private static final String TAG = TestActivity.class.getSimpleName();

    /**
     * Request code for the login screen: openLogin sends it with startActivityForResult and
     * onActivityResult matches it before refreshing the account block.
     */
    private static final int REQUEST_LOGIN = 1003;

    private ScrollView mainLayout;

    private LinearLayout accountInfoLayout;

    private TextView accountInfoText;

    private TextView lastSyncTimeText;

    private Button devServerButton;

    private Button logInOutButton;

    private Button backupDbButton;

    private Button initKeypadHeightButton;

    private Button roomDeleteButton;

    private Button lastTalkButton;

    private Button friendSyncButton;

    private Button deleteUserButton;

    private Button downloadEmoticonButton;

    private Button changePwButton;

    private PhotoView photoView;

    private Button notificationButton;

    private Button inputModeAfterSendTalkButton;

    /**
     * Country code to display name, rebuilt from scratch each time logCountryCodes runs and read
     * only inside that method.
     */
    private HashMap<String, String> countryMap;

    /**
     * Seeded from AppDataManager in initValue and set to true after a successful login result; the
     * log in/out button uses it to choose between requestLogout and openLogin.
     */
    private boolean isLoggedIn = false;

    /**
     * Mirrors the stored "show plus friend" setting: onAfterCreateView loads it, the toggle button
     * flips it and persists it, and updatePlusFriendButton renders it.
     */
    private boolean plusFriendShown = false;

    /**
     * Set by the dev server button just before it sends a logout request, so that onResponse also
     * flips the server flag when the logout reply arrives; a plain log out leaves it false.
     */
    private boolean devServerRequested = false;

    private void openMyPage() {
        Intent intent = new Intent(this, MyPageActivity.class);
        startActivity(intent);
    }

    /**
     * The 1234 request code is local; onActivityResult only logs it, so nothing here re-checks the
     * overlay grant when the settings screen returns.
     */
    private void requestOverlayPermission() {
        int REQUEST_CODE_OVERLAY = 1234;
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_OVERLAY);
    }

    /**
     * Passes the current member id under the "member_id" extra, so mProfile must already be
     * loaded.
     */
    private void openAlbumHome() {
        Intent intent = new Intent(this, AlbumHomeActivity.class);
        intent.putExtra("member_id", mProfile.getMemberId());
        startActivity(intent);
    }

    private void openSyncPaymentForOneStore() {
        Intent intent = new Intent(this, SyncPaymentForOneStoreActivity.class);
        startActivity(intent);
    }

    private void openTestDragList() {
        Intent intent = new Intent(this, TestDragListActivity.class);
        startActivity(intent);
    }

    private void openTestEmoticon() {
        Intent intent = new Intent(this, TestEmoticonActivity.class);
        startActivity(intent);
    }

    private void openGridViewTest() {
        Intent intent = new Intent(this, GridViewTestActivity.class);
        startActivity(intent);
    }

    private void openTestMasking() {
        Intent intent = new Intent(this, TestMaskingActivity.class);
        startActivity(intent);
    }

    private void openTestRecyclerGridView() {
        Intent intent = new Intent(this, TestRecyclerGridViewActivity.class);
        startActivity(intent);
    }

    private void openTestRecyclerView() {
        Intent intent = new Intent(this, TestRecyclerViewActivity.class);
        startActivity(intent);
    }

    /**
     * Starts two daemon timers whose tasks have ids 1 and 2. Each task runs immediately and then
     * every 1000 ms, so each logs run indexes 1 to 5 over about four seconds before
     * LoggingTimerTask cancels itself.
     */
    private void startTimerTask() {
        Logger.d(TAG, "startTimerTask()");


        for (int i = 0; i < 2; i++) {
            Timer timer = new Timer(true);
            timer.schedule(new LoggingTimerTask(i+1), 0, 1000 );
        }
    }

    /**
     * deleteInstanceId blocks on network I/O and must not run on the main thread, so it runs on a
     * fresh thread; a failure is only printed and the screen is not told.
     */
    private void unregisterPushToken() {
        Logger.d(TAG, "[Push] unregisterPushToken()");


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * The label reflects the global server flag; onResponse flips that flag after a logout that
     * the dev server button started.
     */
    private void updateDevServerButton() {
        if(AppDataManager.getInstance().isDevServer()) {
            devServerButton.setText("Dev server (On)");
        } else {
            devServerButton.setText("Dev server (Off)");
        }
    }

    /**
     * Sizes the emoticon view to 100 dp in pixels, for example 300 px at a display density of 3.0,
     * and loads only the first APNG frame. The animation starts in onLoadFinish, and only when the
     * load succeeded.
     */
    private void setupEmoticonImage() {
        final ImageView imageView = (ImageView)findViewById(R.id.emoticon_img);
        EmoticonFactory.getInstance().getEmoticonSizeType(mProfile.getFrameName());
        int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        imageView.setLayoutParams(layoutParams);
        MyApngListener apngListener = new MyApngListener(imageView, null) {
            @Override
            public void onLoadFinish(boolean isSuccess) {
                super.onLoadFinish(isSuccess);
                Logger.d(TAG, "onLoadFinish() isSuccess: " + isSuccess);

                if(isSuccess) {
                    EmoticonFactory.getInstance().startAnimationDrawable(imageView);
                }
            }
        };
        EmoticonFactory.getInstance().displayApngFirstFrame(imageView, mProfile, apngListener);
    }

    /**
     * On login the email and member id are read from AppDataManager's profile, not from mProfile;
     * on logout the account block is hidden and only the button label changes.
     */
    private void updateAccountInfo(boolean isLogin) {
        if(isLogin) {
            accountInfoLayout.setVisibility(View.VISIBLE);
            logInOutButton.setText("Log out");
            String email = AppDataManager.getInstance().getProfile().getEmail();
            long memberId = AppDataManager.getInstance().getProfile().getMemberId();
            accountInfoText.setText(email + " / memberId: " + memberId);
        } else {
            accountInfoLayout.setVisibility(View.GONE);
            logInOutButton.setText("Log in");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting_v2;
    }

    /**
     * getSize reports the area usable by the app, which on devices with an on-screen navigation
     * bar excludes that bar.
     */
    public int getDisplayHeight(Context context ) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); //디스플레이 크기 가져오기

        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    /**
     * On API 17 and later both heights are logged: getMetrics gives the usable height and
     * getRealMetrics the full panel height. For example 2208 usable against 2340 real means 132 px
     * go to system bars. Older APIs fall back to the usable size from getSize.
     */
    public int getDisplayRealHeight() { //진짜 해상도 가져오기 위한 메소드 호출

        if (Build.VERSION.SDK_INT >= 17) {

            WindowManager wm = (WindowManager) HeyUpApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            int usableHeight = metrics.heightPixels;

            display.getRealMetrics(metrics);
            int realHeight2 = metrics.heightPixels;

            Logger.d(TAG, "Display info usableHeight: " + usableHeight + " , realHeight: " + realHeight2);
            return realHeight2;

        }
        else {
            WindowManager wm = (WindowManager) HeyUpApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            return size.y;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        devServerButton.setOnClickListener(this);
        logInOutButton.setOnClickListener(this);
        backupDbButton.setOnClickListener(this);
        initKeypadHeightButton.setOnClickListener(this);
        roomDeleteButton.setOnClickListener(this);
        lastTalkButton.setOnClickListener(this);
        friendSyncButton.setOnClickListener(this);
        deleteUserButton.setOnClickListener(this);
        downloadEmoticonButton.setOnClickListener(this);
        changePwButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        inputModeAfterSendTalkButton.setOnClickListener(this);

        findViewById(R.id.sync_payment_for_onestore_btn).setOnClickListener(this); // 인앱 결제 앱 스토어 연동
        findViewById(R.id.register_me_btn).setOnClickListener(this);
        findViewById(R.id.register_heyman_btn).setOnClickListener(this);
        findViewById(R.id.badge_count_btn).setOnClickListener(this);
        findViewById(R.id.init_badge_count_btn).setOnClickListener(this);
        findViewById(R.id.download_test_btn).setOnClickListener(this);
        findViewById(R.id.old_emotion_manage_btn).setOnClickListener(this);
        findViewById(R.id.my_page_btn).setOnClickListener(this);
        findViewById(R.id.download_default_emoticon_btn).setOnClickListener(this);
        findViewById(R.id.send_talk_btn).setOnClickListener(this);
        findViewById(R.id.send_ui_type_a).setOnClickListener(this);
        findViewById(R.id.send_ui_type_b).setOnClickListener(this);
        findViewById(R.id.send_ui_type_c).setOnClickListener(this);
        findViewById(R.id.plus_friend_setting_btn).setOnClickListener(this);
        findViewById(R.id.input_mode_after_send_talk_keep_btn).setOnClickListener(this);
        findViewById(R.id.popup_munu_btn).setOnClickListener(this);
        findViewById(R.id.can_draw_overaly_setting_btn).setOnClickListener(this);
        findViewById(R.id.permission_dialog_btn).setOnClickListener(this);
        findViewById(R.id.push_token_btn).setOnClickListener(this);
        findViewById(R.id.push_token_unregister_btn).setOnClickListener(this);
        findViewById(R.id.country_code_btn).setOnClickListener(this);
        findViewById(R.id.get_download_info_btn).setOnClickListener(this);
        findViewById(R.id.webview_activity_btn).setOnClickListener(this);
        findViewById(R.id.server_test1_btn).setOnClickListener(this);
        findViewById(R.id.send_email_btn).setOnClickListener(this);
        findViewById(R.id.filter_phone_number_btn).setOnClickListener(this);
        findViewById(R.id.start_load_emoticon_btn).setOnClickListener(this);
        findViewById(R.id.get_phone_number).setOnClickListener(this);
        findViewById(R.id.remove_notification_btn).setOnClickListener(this);
        findViewById(R.id.timer_task_btn).setOnClickListener(this);
        findViewById(R.id.drag_list_btn).setOnClickListener(this);
        findViewById(R.id.recycle_view_btn).setOnClickListener(this);
        findViewById(R.id.recycle_grid_view_btn).setOnClickListener(this);
        findViewById(R.id.emoticon_test_btn).setOnClickListener(this);
        findViewById(R.id.facebook_move_btn).setOnClickListener(this);
        findViewById(R.id.test_grid_btn).setOnClickListener(this);
        findViewById(R.id.puoll_to_refresh_grid_btn).setOnClickListener(this);
        findViewById(R.id.asymmetric_grid_btn).setOnClickListener(this);
        findViewById(R.id.url_validator_btn).setOnClickListener(this);
        findViewById(R.id.voice_btn).setOnClickListener(this);
        findViewById(R.id.photo_emoticon_btn).setOnClickListener(this);
        findViewById(R.id.init_photo_emoticon_btn).setOnClickListener(this);
        findViewById(R.id.notification_setting_btn).setOnClickListener(this);
        findViewById(R.id.photo_templt_btn).setOnClickListener(this);
        findViewById(R.id.test_popup_btn).setOnClickListener(this);
        findViewById(R.id.contact_sync_shared_btn).setOnClickListener(this);

    }

    @Override
    protected void initValue() {
        super.initValue();

        isLoggedIn = AppDataManager.getInstance().isLogin();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        if(OSVersion.isAfterO()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            ArrayList<NotificationChannel> channelList = (ArrayList<NotificationChannel>) notificationManager.getNotificationChannels();
            if(!Utils.isEmpty(channelList)) {
                NotificationChannel nc;
                String id, importance;
                for(int i = 0; i < channelList.size(); i++) {
                    nc = channelList.get(i);
                    id = nc.getId();
                    importance = "" + nc.getImportance();
                    Logger.d(TAG, "Channel id: " + id + ", importance: " + importance);
                }
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();

        mainLayout = (ScrollView)findViewById(R.id.main_layout);
        boolean isOneStore = AppDataManager.getInstance().getMarketType().equals("oneStore");
        findViewById(R.id.sync_payment_for_onestore_btn).setVisibility(isOneStore ? View.VISIBLE : View.GONE);
        accountInfoLayout = (LinearLayout)findViewById(R.id.account_info_layout);
        accountInfoText = (TextView)findViewById(R.id.account_info_txt);
        lastSyncTimeText = (TextView)findViewById(R.id.last_sync_time_txt);
        devServerButton = (Button)findViewById(R.id.dev_server_btn);
        logInOutButton = (Button)findViewById(R.id.log_in_out_btn);
        backupDbButton = (Button)findViewById(R.id.backup_db_btn);
        initKeypadHeightButton = (Button)findViewById(R.id.init_keypad_height_btn);
        roomDeleteButton = (Button)findViewById(R.id.room_delete_btn);
        lastTalkButton = (Button)findViewById(R.id.last_talk_btn);
        friendSyncButton = (Button)findViewById(R.id.friend_sync_btn);
        deleteUserButton= (Button)findViewById(R.id.delete_user_btn);
        downloadEmoticonButton= (Button)findViewById(R.id.download_emoticon_btn);
        changePwButton= (Button)findViewById(R.id.change_pw_btn);
        notificationButton= (Button)findViewById(R.id.notification_btn);
        inputModeAfterSendTalkButton= (Button)findViewById(R.id.input_mode_after_send_talk_btn);
        photoView= (PhotoView)findViewById(R.id.test_photo_view);

        mainLayout.requestFocus();

        updateDevServerButton();
        updateLastSyncTime();

        setupEmoticonImage();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.home_photo_default_1)
                .showImageOnFail(R.drawable.home_photo_default_1)
                .build();


        // The PhotoView listeners below only log gestures, except the touch listener, which snaps
        // the zoom back.
        photoView.setOnMatrixChangeListener(new MatrixChangedListener());

        photoView.setOnPhotoTapListener(new PhotoTapListener());

        photoView.setOnSingleFlingListener(new FlingListener());

        photoView.setOnViewDragListener(new OnViewDragListener() {

            @Override
            public void onDrag(float dx, float dy) {
                Logger.d(TAG, "onDrag() " + dx + ", dy: " + dy);
            }
        });

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                Logger.d(TAG, "onViewTap() x: " + x + ", y: " + y);
            }
        });

        photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleBegin() {
                Logger.d(TAG, "onScaleBegin()");
            }

            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                Logger.d(TAG, "onScaleChange() scaleFactor: " + scaleFactor + ", focusX: " + focusX + ", focusY: " + focusY);
            }

            @Override
            public void onScaleEnd() {
                Logger.d(TAG, "onScaleEnd()");
            }
        });

        // On every finger lift the scale is reset to 1.0 with animation, so any pinch zoom springs
        // back. Returning false lets PhotoView keep processing the same events.
        photoView.setOnTouchListener2(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "onTouch() " + event.getAction());

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    photoView.setScale(1.0F, true);
                }

                return false;
            }
        });


        // Contact sync is turned off each time this screen builds its views; the contact sync
        // button turns it back on.
        AppDataManager.getInstance().setEnableContactSync(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);



        if(requestCode == REQUEST_LOGIN) {
            if(resultCode == RESULT_OK) {
                updateAccountInfo(true);
                isLoggedIn = true;
            }
        }
    }

    @Override
    protected void onAfterCreateView() {
        // Runs after the views exist, so updateAccountInfo can use accountInfoLayout and
        // logInOutButton.
        updateAccountInfo(isLoggedIn);


        String regiKey = SharedpreferenceUtils.getInstance().getStringValue("registration_id");

        Logger.d(TAG, "registration key: " + regiKey);

        String emoticonPath = "file://" + AppDataManager.getInstance().getBrandFolderFullPath() + "/df_tb_blbear_01_1";

        Logger.d(TAG, "emoticonPath: " + emoticonPath);

        Logger.d(TAG, "emoticonPath uri: " + Uri.fromFile(new File(emoticonPath)).toString());

        File file = new File(emoticonPath);
        FileUtils.deleteFile(file);

        file = new File(AppDataManager.getInstance().getBrandFolderFullPath() + "/df_tb_blbear_01_1");
        FileUtils.deleteFile(file);

        // JSONObject.getInt coerces the stored string "1" to the int 1, so this logs "test.xml:
        // 1"; a non-numeric string would throw JSONException and be printed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("test.xml", "1");

            int test = jsonObject.getInt("test.xml");
            Logger.d(TAG, "test.xml: " + test);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        // When the screen was opened through a link, logs the parts of the incoming URI; a normal
        // launch has no data and skips this.
        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.d(TAG, "uri : " + uri.toString());

            Logger.d(TAG, "dev scheme : " + uri.getScheme());
            Logger.d(TAG, "dev host : " + uri.getHost());
            Logger.d(TAG, "dev path : " + uri.getPath());
            Logger.d(TAG, "dev query : " + uri.getQuery());
        }



        plusFriendShown = AppDataManager.getInstance().isShowPlusFriend();
        updatePlusFriendButton();

        logKeyHash();

        logPhoneNumber();

        // Logs the cipher's encoding of one literal and its decoding of three stored literals.
        Logger.d(TAG, AES256Cipher.getInstance().AES_Encode("01055500123"));
        Logger.d(TAG, AES256Cipher.getInstance().AES_Decode("g+QAowRRvbgHuyWr7km9WQ=="));
        Logger.d(TAG, AES256Cipher.getInstance().AES_Decode("Cv1MBmqbdfkbPvZaQ6uFzQ=="));
        Logger.d(TAG, "dreamwiz: " + AES256Cipher.getInstance().AES_Decode("y6fAVNoZALKtBWihJ96Til+Fr1zjfUS5ByylD68t2aQ="));


        Logger.d(TAG, "dev display height: " + getDisplayHeight(this));
        Logger.d(TAG, "dev display real-height: " + getDisplayRealHeight());
        Logger.d(TAG, "dev navi-bar height: " + HeyUpUtil.getInstance().getNaviBarHeight());

        // Logs member ids 100 to 104 from the generated list.
        ArrayList<MemberData> temp = createTestMembers();
        MemberData memberData;
        for(int i = 0; i < temp.size(); i++) {
            memberData = temp.get(i);
            Logger.d(TAG, "dev memberId: " + memberData.getMemberId());
        }
    }

    /**
     * Builds five members whose ids are the loop index plus 100, so 100, 101, 102, 103 and 104; no
     * other field is set.
     */
    private ArrayList<MemberData> createTestMembers() {
        Logger.d(TAG, "dev getTest()");
        ArrayList<MemberData> list = new ArrayList<>();
        for(int i = 0; i < 5; i++) {
            MemberData memberData = new MemberData();
            memberData.setMemberId(i + 100);
            list.add(memberData);
        }
        return list;
    }


    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.sync_payment_for_onestore_btn:
                Logger.d(TAG, "sync_payment_for_onestore_btn click~");
                openSyncPaymentForOneStore();
                break;
            case R.id.asymmetric_grid_btn:
                openAsymmetricGrid();
                break;
            case R.id.puoll_to_refresh_grid_btn:
                openAlbumHome();
                break;
            case R.id.my_page_btn:
                Logger.d(TAG, "my_page_btn click~");
                openMyPage();
                break;
            case R.id.register_me_btn:
                requestFriendFollow();
                break;
            case R.id.dev_server_btn:
                // The server is not switched here: the flag makes onResponse flip it once the
                // logout reply arrives.
                devServerRequested = true;
                requestLogout();
                break;
            case R.id.log_in_out_btn:
                Logger.d(TAG, "log out click~");

                if(isLoggedIn) {
                    requestLogout();
                } else {
                    openLogin();
                }
                break;
            case R.id.backup_db_btn:
                Logger.d(TAG, "log out click~");
                // Copies the database on a background thread; DbBackupTask toasts the outcome on
                // the main thread.
                new DbBackupTask().execute();
                break;
            case R.id.init_keypad_height_btn:
                Logger.d(TAG, "init_keypad_height_btn click~");
                setKeypadHeight();
                break;
            case R.id.room_delete_btn:
                Logger.d(TAG, "room delete click~");
                // Deletes the room row with id 1 directly in the database.
                DBMgr.getInstance().getDBConnector().getRoomDBConnector().deleteItem(1L);
                break;
            case R.id.last_talk_btn:
                Logger.d(TAG, "last talk click~");
                DBMgr.getInstance().getRoomDataList(AppDataManager.getInstance().getProfile().getMemberId(), null);
                break;
            case R.id.friend_sync_btn:
                Logger.d(TAG, "friend_sync_btn click~");
                syncFriends();
                break;
            case R.id.register_heyman_btn:
                requestFriendHeyman();
                break;
            case R.id.delete_user_btn:
                Logger.d(TAG, "delete_user_btn click~");
                int delRs = DBMgr.getInstance().deleteProfile(mProfile.getMemberId());
                Logger.d(TAG, "Delete user result: " + delRs);
                break;
            case R.id.download_emoticon_btn:
                Logger.d(TAG, "download_emoticon_btn click~");
                break;
            case R.id.change_pw_btn:
                Logger.d(TAG, "change_pw_btn click~");
                openApiActivity();
                break;
            case R.id.old_emotion_manage_btn:
                Logger.d(TAG, "old_emotion_manage_btn click~");
                openEmoticonManage();
                break;
            case R.id.download_test_btn:
                Logger.d(TAG, "download_test_btn click~");
                openDownloadActivity();
                break;
            case R.id.notification_btn:
                Logger.d(TAG, "notification_btn click~");
                // Broadcasts an intent with the push receive action and a "notify" push type, so a
                // receiver registered for that action treats it like an incoming push.
                Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
                i.putExtra("pushtype", "notify");
                sendBroadcast(i);
                break;
            case R.id.input_mode_after_send_talk_btn:
                Logger.d(TAG, "input_mode_after_send_talk_btn click~");
                toggleInputModeAfterSendTalk();
                break;
            case R.id.download_default_emoticon_btn:
                Logger.d(TAG, "download_default_emoticon_btn click~");
                // Starts four downloads for brand 2 with emoticon ids 17 to 20; each goes to the
                // download service as a separate request.
                startEmoticonDownload(2, 17, "https://api.chatservice.example:8443/upload/brand/brand_2/emoticon_17/blbear.zip");
                startEmoticonDownload(2, 18, "https://api.chatservice.example:8443/upload/brand/brand_2/emoticon_18/pkbear.zip");
                startEmoticonDownload(2, 19, "https://api.chatservice.example:8443/upload/brand/brand_2/emoticon_19/rabbit.zip");
                startEmoticonDownload(2, 20, "https://api.chatservice.example:8443/upload/brand/brand_2/emoticon_20/bee.zip");
                break;
            case R.id.send_talk_btn:
                Logger.d(TAG, "send_talk_btn click~");
                Logger.d(TAG, "Test msg sending start!");
                // Sequence numbers are zero-padded to four digits: 1000 iterations starting at
                // 2001 produce "2001" through "3000".
                int seq = 2001;
                for(int i1 = 0; i1 < 1000; i1++) {
                    String sequence = String.format("%04d", seq);

                    requestSendMsg(sequence, "df_tb_blbear_08", "1002", "192", "형태TG");

                    seq++;
                }
                Logger.d(TAG, "Test msg sending end!");
                break;
            case R.id.send_ui_type_a:
                Logger.d(TAG, "send_ui_type_a click~");

                // The database is updated first and mProfile is changed only when at least one row
                // was affected, so memory never runs ahead of storage.
                int upd = DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateSendUiType(mProfile.getMemberId(), "a");
                if(upd > 0) {
                    mProfile.setSendUiType("a");
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.applied_msg);
                }

                break;
            case R.id.send_ui_type_b:
                Logger.d(TAG, "send_ui_type_b click~");
                upd = DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateSendUiType(mProfile.getMemberId(), "b");
                if(upd > 0) {
                    mProfile.setSendUiType("b");
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.applied_msg);
                }
                break;
            case R.id.send_ui_type_c:
                Logger.d(TAG, "send_ui_type_c click~");
                upd = DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateSendUiType(mProfile.getMemberId(), "c");
                if(upd > 0) {
                    mProfile.setSendUiType("c");
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.applied_msg);
                }
                break;
            case R.id.plus_friend_setting_btn:
                Logger.d(TAG, "plus_friend_setting_btn click~");
                // Flips the setting, persists it through AppDataManager and then refreshes the
                // label, so the stored value and the label always match.
                plusFriendShown = !plusFriendShown;
                AppDataManager.getInstance().setShowPlusFriend(plusFriendShown);
                updatePlusFriendButton();
                break;
            case R.id.input_mode_after_send_talk_keep_btn:
                Logger.d(TAG, "plus_friend_setting_btn click~");
                // Writes the profile only when the mode is not already "keep", so repeated taps
                // cause no extra database writes.
                if(!"keep".equals(mProfile.getInputModeAfterSendTalk())) {
                    mProfile.setInputModeAfterSendTalk("keep");
                    DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateItem(mProfile);
                    ToastMsgUtils.showCustom(this, "적용됨");
                } else {
                    ToastMsgUtils.showCustom(this, "이미 적용됨");
                }
                break;
            case R.id.popup_munu_btn:
                Logger.d(TAG, "popup_munu_btn click~");
                showPopupMenu();
                break;
            case R.id.can_draw_overaly_setting_btn:
                Logger.d(TAG, "can_draw_overaly_setting_btn click~");
                requestOverlayPermission();
                break;
            case R.id.permission_dialog_btn:
                Logger.d(TAG, "permission_dialog_btn click~");
                checkPermissions();
                break;
            case R.id.push_token_btn:
                Logger.d(TAG, "push_token_btn click~");
                logPushToken();
                break;
            case R.id.push_token_unregister_btn:
                Logger.d(TAG, "push_token_unregister_btn click~");
                unregisterPushToken();
                break;
            case R.id.country_code_btn:
                Logger.d(TAG, "country_code_btn click~");
                logCountryCodes();
                break;
            case R.id.get_download_info_btn:
                Logger.d(TAG, "get_download_info_btn click~");
                String downloadId = ((EditText)findViewById(R.id.down_id_et_txt)).getText().toString();
                // Passes the typed id, converted by Utils.getLong, to the download service with
                // the success action.
                DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_success_download", Utils.getLong(downloadId));
                break;
            case R.id.webview_activity_btn:
                Logger.d(TAG, "webview_activity_btn click~");

                startActivity(new Intent(this, WebActivity.class));
                break;
            case R.id.server_test1_btn:
                Logger.d(TAG, "server_test1_btn click~");
                requestData(new TestRequestData());
                break;
            case R.id.send_email_btn:
                sendEmail();
                break;
            case R.id.start_load_emoticon_btn:
                startEmoticonAnimation();
                break;
            case R.id.filter_phone_number_btn:
                EditText filterPhoneNumberTxt = (EditText)findViewById(R.id.filter_phone_number_et_txt);
                String phoneNumber = filterPhoneNumberTxt.getText().toString();
                String filtered = HeyUpUtil.filteringPhoneNumber(phoneNumber);
                Logger.d(TAG, "phoneNumber: " + filtered);

                ToastMsgUtils.showCustom(this, filtered);
                break;
            case R.id.get_phone_number:
                EditText phoneNumberTxt = (EditText)findViewById(R.id.phone_number_et_txt);
                String number = phoneNumberTxt.getText().toString();
                lookupContactName(number);
                break;
            case R.id.remove_notification_btn:
                // Passes -1 to remove the notification for the "registered me" event.
                NotificationMgr.getInstance().removeNotificationRegisteredMe(-1L);
                break;
            case R.id.timer_task_btn:
                startTimerTask();
                break;
            case R.id.drag_list_btn:
                openTestDragList();
                break;
            case R.id.recycle_view_btn:
                openTestRecyclerView();
                break;
            case R.id.recycle_grid_view_btn:
                openTestRecyclerGridView();
                break;
            case R.id.emoticon_test_btn:
                openTestEmoticon();
                break;
            case R.id.facebook_move_btn:
                String facebookUrl = "100000000000001";
                Utils.startUserPage(this, facebookUrl);
                break;
            case R.id.test_grid_btn:
                openGridViewTest();
                break;
            case R.id.url_validator_btn:
                EditText urlValidatorTxt = (EditText)findViewById(R.id.url_validator_et_txt);
                String url= urlValidatorTxt.getText().toString();

                boolean validU = Utils.isValidUrl(url);
                Logger.d(TAG, "Is valid url? ---> " + validU);
                break;
            case R.id.voice_btn:
                VoiceMediaPlayer voicePlayer = new VoiceMediaPlayer(getBaseContext());
                voicePlayer.startPlay();
                break;
            case R.id.photo_emoticon_btn:
                togglePhotoEmoticons();
                break;
            case R.id.init_photo_emoticon_btn:
                deleteAllPhotoEmoticons();
                break;
            case R.id.notification_setting_btn:
                openChannelNotificationSettings(this);
                break;
            case R.id.photo_templt_btn:
                openTestMasking();
                break;
            case R.id.test_popup_btn:
                openLockScreenTalk();
                break;
            case R.id.contact_sync_shared_btn:
                // Re-enables contact sync, clears the version 92 execution flag and marks the
                // profile as not yet synced, then persists the profile, so the next sync pass
                // starts from scratch.
                AppDataManager.getInstance().setEnableContactSync(true);
                AppDataManager.getInstance().setExecuteVersion92(false);
                mProfile.setContactSync(false);
                DBMgr.getInstance().updateProfile(mProfile);

                break;
        }
    }

    private void openLockScreenTalk() {
        Intent i = new Intent(this, LockScreenTalkActivity.class);
        startActivity(i);
    }

    /**
     * Opens the system settings page for the "talk" channel of this package; any failure, such as
     * no activity handling the action on an older OS, is printed and otherwise ignored.
     */
    private void openChannelNotificationSettings(Context context) {
        try {
            String action_channel_notificaion_settings = "android.settings.CHANNEL_NOTIFICATION_SETTINGS";
            Intent intent = new Intent(action_channel_notificaion_settings);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "talk");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the number through the contacts PhoneLookup filter URI, with the number
     * URI-encoded, and logs only the first match's display name. Without READ_CONTACTS the query
     * throws, and the generic catch prints it. The cursor is closed in finally on every path.
     */
    private void lookupContactName(String phoneNumber) {
        Cursor cursor= null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };

            cursor = getContentResolver().query(uri, projection, null, null, null);


            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME); //Name
                    String displayName = cursor.getString(nameFieldColumnIndex);
                    Logger.d(TAG, "displayName: " + displayName);

                } else {
                    Logger.d(TAG, "Not exist number.");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
    }

    /**
     * Starts the emoticon animation on demand; setupEmoticonImage starts it itself after a
     * successful load.
     */
    private void startEmoticonAnimation() {
        ImageView imageView = (ImageView)findViewById(R.id.emoticon_img);
        EmoticonFactory.getInstance().startAnimationDrawable(imageView);
    }

    @Override
    protected void startPermissionInfoActivity() {

    }

    private void openEmoticonManage() {
        Intent intent = new Intent(this, EmoticonManageActivity.class);
        startActivity(intent);
    }

    private void openDownloadActivity() {
        Intent intent = new Intent(this, DownloadActivity.class);
        startActivity(intent);
    }

    private void openApiActivity() {
        Intent intent = new Intent(this, APIActivity.class);
        startActivity(intent);
    }

    private void openAsymmetricGrid() {
        Intent intent = new Intent(this, AsymmetricGridActivity.class);
        startActivity(intent);
    }

    /**
     * Renders plusFriendShown as an On or Off suffix on the plus friend button.
     */
    private void updatePlusFriendButton() {
        if(plusFriendShown) {
            ((Button)findViewById(R.id.plus_friend_setting_btn)).setText("감성친구 리스트에  플러스친구 보이기(On)");
        } else {
            ((Button)findViewById(R.id.plus_friend_setting_btn)).setText("감성친구 리스트에  플러스친구 보이기(Off)");
        }
    }

    /**
     * Anchors the menu to the button that opened it; each item click shows its title in a toast
     * and returns true to mark the click handled.
     */
    private void showPopupMenu() {

        PopupMenu popup = new PopupMenu(this, findViewById(R.id.popup_munu_btn));

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(TestActivity.this,"You Clicked : " + item.getTitle(),Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        popup.show();

    }

    /**
     * Returns without touching the label when no profile is loaded; otherwise formats the
     * profile's last sync time through DateUtils.
     */
    void updateLastSyncTime() {
        if(mProfile == null) return;

        long lastSyncTime = mProfile.getLastSyncTime();
        String text = "최근 동기화 시간: " + DateUtils.getDateTimeFullString(this, lastSyncTime);
        lastSyncTimeText.setText(text);
    }

    private void syncFriends() {
    }

    private int requestSendMsg(String seq, String emoticonName, String emoticonId, String userId, String message) {
        Logger.d(TAG, "requestSendMsg()");

        int result = -1;

        return result;
    }

    /**
     * Describes one emoticon download: product type "emoticon", group id is the brand, child id is
     * the emoticon, owner is the current member. It is handed to the download service with the
     * start action.
     */
    private void startEmoticonDownload(long brandId, long emoticonId, String downloadUrl) {
        DownloadData downloadData = new DownloadData();
        downloadData.setProductType("emoticon");
        downloadData.setProductGroupId(brandId);
        downloadData.setProductChildId(emoticonId);
        downloadData.setUrl(downloadUrl);
        downloadData.setUserId(mProfile.getMemberId());

        DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_start", downloadData);
    }

    private void sendEmail() {
    }

    /**
     * The reply comes back through onResponse as a LogoutRequestData. Building the request reads
     * mProfile, so any failure here, such as a missing profile, is only printed and no request is
     * sent.
     */
    private void requestLogout() {
        try {
            LogoutRequestData reqData = new LogoutRequestData();
            reqData.setMethod("logoutFlashtalk");

            LogoutRequestData.Params params = new LogoutRequestData.Params();
            params.setAuth(mProfile.getAuth());
            params.setMemberId(String.valueOf(mProfile.getMemberId()));
            params.setEmail(mProfile.getEmail());
            reqData.setParams(params);

            requestData(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a friend request whose target id is the caller's own member id, with follow "Y" and
     * alarm "N"; the sequence number returned by requestData is only logged.
     */
    private void requestFriendFollow() {
        long memberId = mProfile.getMemberId();

        try {

            RequestFriendRequestData reqData = new RequestFriendRequestData();
            reqData.setMethod("requestFriend");
            reqData.setAuth(mProfile.getAuth());
            reqData.setEmail(mProfile.getEmail());
            reqData.setMemberId(String.valueOf(mProfile.getMemberId()));

            RequestFriendRequestData.Params params = new RequestFriendRequestData.Params();
            params.setMemberId(String.valueOf(memberId));
            params.setFollowYn("Y");
            params.setAlramYn("N");
            reqData.setParams(params);


            int rs = requestData(reqData);
            Logger.d(TAG, "requestFriend() requestSequence: " + rs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as requestFriendFollow, but the target member id is fixed at 1 and the alarm
     * flag is "Y".
     */
    private void requestFriendHeyman() {
        long memberId = 1;

        try {

            RequestFriendRequestData reqData = new RequestFriendRequestData();
            reqData.setMethod("requestFriend");
            reqData.setAuth(mProfile.getAuth());
            reqData.setEmail(mProfile.getEmail());
            reqData.setMemberId(String.valueOf(mProfile.getMemberId()));

            RequestFriendRequestData.Params params = new RequestFriendRequestData.Params();
            params.setMemberId(String.valueOf(memberId));
            params.setFollowYn("Y");
            params.setAlramYn("Y");
            reqData.setParams(params);


            int rs = requestData(reqData);
            Logger.d(TAG, "requestFriend() requestSequence: " + rs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps "emoticon" and "message". Any other value, such as "keep", is left as is but still
     * written. If the update affects no rows, the old value is restored so mProfile matches the
     * database.
     */
    private void toggleInputModeAfterSendTalk() {

        String afterAction = mProfile.getInputModeAfterSendTalk();
        if(afterAction.equals("emoticon")) {
            // 메시지
            mProfile.setInputModeAfterSendTalk("message");
        } else if(afterAction.equals("message")){
            // 이모티콘
            mProfile.setInputModeAfterSendTalk("emoticon");
        }

        int rs = DBMgr.getInstance().updateProfile(mProfile);

        if(rs > 0) {
            ToastMsgUtils.showMsg(getBaseContext(), "적용되었습니다.");
        } else {
            // 롤백
            mProfile.setInputModeAfterSendTalk(afterAction);
        }

    }

    @Override
    public <T> void onResponse(int i, T response) {

        super.onResponse(i, response);

        if(response instanceof LogoutRequestData) {
            LogoutRequestData result = (LogoutRequestData) response;

            try {
                Logger.d(TAG, "onResponse() resultCode: " + result.getResultCode() + " , resultMsg: " + result.getResultMsg());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppDataManager.getInstance().deleteUserLoginData();
                HeyUpUtil.getInstance().removeAllEmoticonView(TestActivity.this);
                NotificationMgr.getInstance().removeNotification(-1);
                Utils.updateTotalBadgeCount(TestActivity.this, 0);

                // Flips the server flag, then reinitialises the network manager with the API info
                // the application builds, so later requests go to the newly selected server.
                if(devServerRequested) {
                    // 개발 서버 전환
                    AppDataManager.getInstance().setDevServer(!AppDataManager.getInstance().isDevServer());
                    HeyUpApplication app = (HeyUpApplication)getApplication();
                    NetworkManager.getInstance().init(TestActivity.this, app.createServerApiInfo());
                    ToastMsgUtils.showCustom(TestActivity.this, R.string.applied_msg);
                }

                // Asks the sync service to unregister push, then finishes with the LOG_OUT result
                // code for the caller to handle.
                HeyUpUtil.startHeyUpSyncService(this, "action_gcm_unregister");

                setResult(Constants.ResultCode.LOG_OUT);
                finish();
            }

        } else if(response instanceof FriendSyncRequestData) {
            FriendSyncRequestData data = (FriendSyncRequestData)response;

        }
    }

    /**
     * The result comes back in onActivityResult under REQUEST_LOGIN.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Deletes the member's photo emoticons one row at a time, then resets the stored init flag for
     * the photo emoticon list.
     */
    private void deleteAllPhotoEmoticons() {
        PhotoEmoticonDBConnector dbClient = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector();


        long userId = mProfile.getMemberId();
        ArrayList<PhotoEmoticonData> allItems = dbClient.getAllItems(userId);
        PhotoEmoticonData item;
        for(int i = 0; i < allItems.size(); i++) {
            item = allItems.get(i);
            dbClient.deleteItem(item);
        }

        AppDataManager.getInstance().setInitPhotoEmoticonList(false);
    }

    /**
     * Acts as a toggle: with no photo emoticons stored it inserts 20 sample items, otherwise it
     * deletes every stored one, and toasts which of the two happened.
     */
    private void togglePhotoEmoticons() {
        String msg;
        PhotoEmoticonDBConnector dbClient = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector();


        long userId = mProfile.getMemberId();
        ArrayList<PhotoEmoticonData> allItems = dbClient.getAllItems(userId);
        if(Utils.isEmpty(allItems)) {
            msg = "추가 완료!";
            PhotoEmoticonData item = null;
            String emoticonUrl;
            boolean hasTitle= false;
            // 아이템 추가
            for(int i = 0; i < 20; i++) {
                // Each item gets image index i + 1 (1 to 20), order index i (0 to 19) and emoticon
                // id 2. The image URL is chosen by i % 6: remainders 1, 2, 3 and 5 each get their
                // own image, and the default branch covers the rest.
                item = new PhotoEmoticonData();
                item.setImageIdx(i + 1);
                item.setTitle(false);

                // 첫 번째 (i % 6 == 4) 항목만 타이틀로 지정
                if(i % 6 == 1) emoticonUrl = "http://api.chatservice.example:8100/upload/image/image_2/member_2_2.jpg";
                else if(i % 6 == 2) emoticonUrl = "http://api.chatservice.example:8100/upload/image/image_2/member_2_3.jpg";
                else if(i % 6 == 3) emoticonUrl = "http://api.chatservice.example:8100/upload/image/image_2/member_2_6.jpg";
                else if(i % 6 == 4 && !hasTitle) {
                    // Only i = 4 takes this branch and becomes the title item; i = 10 and i = 16
                    // also have remainder 4, but hasTitle is already true, so they fall through to
                    // the default URL.
                    emoticonUrl = "http://api.chatservice.example:8100/upload/image/image_2/member_2_4.jpg";
                    item.setTitle(true);
                    hasTitle = true;
                }
                else if(i % 6 == 5) emoticonUrl = "http://api.chatservice.example:8100/upload/image/image_2/member_2_5.jpg";
                else emoticonUrl = "http://api.chatservice.example:8100/upload/image/image_2/member_2_1.jpg";

                item.setImageUrl(emoticonUrl);
                item.setOrderIndex(i);
                item.setEmoticonId(2L);
                item.setUserId(mProfile.getMemberId());
                dbClient.addItem(item);
            }
        } else {
            msg = "삭제 완료!";
            // 아이템 삭제
            PhotoEmoticonData item;
            for(int i = 0; i < allItems.size(); i++) {
                item = allItems.get(i);
                dbClient.deleteItem(item);
            }
        }

        ToastMsgUtils.showCustom(this, msg);
    }

    /**
     * Stores a fixed keypad height of 850 under the key the emoticon selector reads.
     */
    private void setKeypadHeight() {

        int height = 850;
        SharedpreferenceUtils.getInstance().setValue("keypad_height_of_emoticon_select", height);
        ToastMsgUtils.showCustom(this, "Applied");
    }

    /**
     * Logs the grant state of five runtime permissions and of overlay drawing, then requests three
     * of them. Request code 997 is the value onRequestPermissionsResult matches.
     */
    private void checkPermissions() {

        boolean isPermission_READ_CONTACTS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        boolean isPermission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean isPermission_READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean isPermission_READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean isPermission_CALL_PHONE = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean isPermission_SYSTEM_ALERT_WINDOW = PermissionUtil.isGrantedCanDrawOverlays(this);

        Logger.d(TAG, "isPermission_READ_CONTACTS: " + isPermission_READ_CONTACTS);
        Logger.d(TAG, "isPermission_WRITE_EXTERNAL_STORAGE: " + isPermission_WRITE_EXTERNAL_STORAGE);
        Logger.d(TAG, "isPermission_READ_EXTERNAL_STORAGE: " + isPermission_READ_EXTERNAL_STORAGE);
        Logger.d(TAG, "isPermission_READ_PHONE_STATE: " + isPermission_READ_PHONE_STATE);
        Logger.d(TAG, "isPermission_CALL_PHONE: " + isPermission_CALL_PHONE);
        Logger.d(TAG, "isPermission_SYSTEM_ALERT_WINDOW: " + isPermission_SYSTEM_ALERT_WINDOW);


        boolean showRat = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
        Logger.d(TAG, "shouldShowRequestPermissionRationale: " + showRat);


        int requestCode = 997;
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Shows an animation drawable in the PhotoView and starts it; a null drawable is ignored.
     */
    public void startAnimationDrawable(AnimationDrawable drawable) {
        Logger.d(TAG, "startAnimationDrawable()");
        if(drawable != null) {
            photoView.setImageDrawable(drawable);
            drawable.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(TAG, "requestCode: " + requestCode);



        if(requestCode == 997) {
            for (String permission : permissions) {
                Logger.d(TAG, "permission: " + permission);
            }
        }
    }

    /**
     * Collects one display name per two-letter country code from all available locales. Locales
     * without a country, such as a language-only one, are skipped. When several locales share a
     * code, for example en_US and es_US, the first one reached provides the name.
     */
    private void logCountryCodes() {

        countryMap = new HashMap<>();

        Locale[] locales = Locale.getAvailableLocales();
        String code, name, code3, language;
        for (Locale locale : locales) {
            code3 = "";

            // getISO3Country throws MissingResourceException for countries without a three-letter
            // code; code3 then stays empty for that locale and the loop continues.
            try {
                code3 = locale.getISO3Country();
            } catch (MissingResourceException e) {
                e.printStackTrace();
            }

            code = locale.getCountry();         //Get Country Code from Locale
            name = locale.getDisplayCountry(); //Get Country Name from Locale
            language = locale.getLanguage();   //Get Language Code from Locale

            Log.d(TAG, code3 + ", " + code + ", " + name + ", " + language);

            if (!TextUtils.isEmpty(code) && !countryMap.containsKey(code)) {
                countryMap.put(code.trim(), name.trim());
            }
        }
        Logger.d(TAG, "[Country] code size: " + countryMap.size());

        for(String keyCode : countryMap.keySet()) {
            name = countryMap.get(keyCode);
            Logger.d(TAG, "[Country] code: " + keyCode+ " , name: " + name);

        }

    }

    /**
     * For each signing certificate, takes its SHA-1 digest ("SHA" resolves to SHA-1) and logs it
     * Base64-encoded. Flag 0 is Base64.DEFAULT, which appends a line break.
     */
    private void logKeyHash() {
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", something);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }

    /**
     * getLine1Number may return null or an empty string and needs phone-state permission; a
     * SecurityException is caught below.
     */
    private void logPhoneNumber() {

        try {
            String phoneNumber;
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = mgr.getLine1Number();     //Get phone number
            Logger.d(TAG, "PhoneNumber: " + phoneNumber);


            // The order of replacements matters: "+82" becomes "0" before "+" is stripped, or the
            // country code digits would remain. For example "+8212-34(+1)" becomes "012-34(+1)",
            // then "01234(+1)", then "01234(1)", then "012341".
            phoneNumber = "+8210-5550-0123(+1)";
            phoneNumber = phoneNumber.replace("+82", "0");
            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace("+", "");
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            Logger.d(TAG, "PhoneNumber2: " + phoneNumber);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void logPushToken() {
        // The listener is tied to this activity, so the Task API drops it when the activity stops,
        // and a token that arrives after that is not logged; failures have no listener.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Logger.d(TAG, "Push toke: " + newToken);
                    }
                });
    }

    /**
     * Backs up the database file "heyUp.db" on a worker thread, then reports success or failure on
     * the main thread.
     */
    class DbBackupTask extends AsyncTask<Void, Void, Void>{

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask guarantees the write is
         * visible when onPostExecute runs.
         */
        boolean backupSucceeded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final String dbFileName = "heyUp.db";
            backupSucceeded = Utils.backupDB(getBaseContext(), dbFileName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Logger.d(TAG, "Is success DB backup? ---> " + backupSucceeded);
            String msg;
            if(backupSucceeded) msg = "Success db backup~";
            else            msg = "Fail db backup~";
            ToastMsgUtils.showCustom(getBaseContext(), msg);
        }
    }

    /**
     * Timer task that logs its id and run count; it cancels itself on its fifth run, so no sixth
     * run is ever scheduled.
     */
    class LoggingTimerTask extends TimerTask {
        int runCount = 0;
        int id;

        LoggingTimerTask(int id) {
            super();
            this.id = id;
        }
        @Override
        public void run() {
            runCount++;
            Logger.d(TAG, "[" + id + "] run index: " + runCount);

            if(runCount == 5) cancel();
        }
    }

    /**
     * PhotoView reports tap coordinates as fractions from 0 to 1 of the shown image, so
     * multiplying by 100 gives percentages; for example x = 0.25 logs "25.00 %".
     */
    private class PhotoTapListener implements OnPhotoTapListener {


        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;

            Log.d(TAG, String.format("Photo Tap! X: %.2f %% Y:%.2f %% ID: %d",
                    xPercentage,
                    yPercentage,
                    (view == null) ? 0 : view.getId()));
        }
    }

    private class FlingListener implements OnSingleFlingListener {

        /**
         * 화면을 플링 할 때 호출된다.
         *
         * @param e1        the original on down motion event
         * @param e2        the move motion event that triggered the current onFling
         * @param velocityX The velocity of this fling measured on the X axis
         * @param velocityY The velocity of this fling measured on the Y axis
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, String.format("Fling velocityX: %.2f, velocityY: %.2f", velocityX, velocityY));

            // Returning true reports the fling as handled.
            return true;
        }

    }


    /**
     * Logs the displayed image's bounds after every drag, zoom or reset changes the PhotoView
     * matrix.
     */
    private class MatrixChangedListener implements OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {

            Logger.d(TAG, "onMatrixChanged() " + rect.toString());

        }
    }
}
