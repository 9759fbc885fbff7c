/*
 * Holds the signed-in user's session state in one shared instance: a cached profile with its
 * notification, floating and block settings, banner lists and albums, plus many flags kept in
 * SharedpreferenceUtils so they survive restarts. saveLoginUserData caches the profile and writes
 * the login flag, encoded credentials and member ID to preferences. Later, getProfile reloads the
 * profile from the database when the cache is empty and the login flag is set, and copies
 * credentials back from preferences. deleteUserLoginData drops the cached profile and clears
 * preferences but keeps the dev-server flag. Badge checks read the cached profile directly, so it
 * must already be loaded, and init must run for the resource-driven feature flags to be set.
 */
package com.melralia.flashtalk.data;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.util.AES256Cipher;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.InitialInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * User Data 관리
 */
public class AppDataManager {
    private static final String TAG = AppDataManager.class.getSimpleName();

    /**
     * Created on the first getInstance call. The constructor reads HeyUpApplication's context, so
     * that context must be available before anything touches this class.
     */
    private static AppDataManager instance = null;

    public static AppDataManager getInstance() {
        if(instance == null) {
            instance = new AppDataManager();
        }

        return instance;
    }

    /*
     * 로그아웃시 접속자 삭제여부
     * */
    private boolean shouldDeleteProfileOnLogout = true;

    private boolean resumeState = false;

    /**
     * Holds Long.MIN_VALUE until setPoint stores a value; no method here reads it except getPoint.
     */
    private long point = Long.MIN_VALUE;

    private Profile profile;
    private FloatingSettingData floatingSettingData;
    private NotifySettingData notifySettingData;
    private NotifyBlockData notifyBlockData;
    private ArrayList<BannerData> bannerList;

    /**
     * Banner lists keyed by banner type code, filled by setBanners. It stays null until then, and
     * the contact-sync methods work only on the "home_top" entry.
     */
    private HashMap<String, ArrayList<BannerData>> banners;

    private String brandFolder;
    private String baseSaveFolder;
    /**
     * Absolute form of brandFolder under external storage; getStoragePathPrefix turns it into a
     * file URI.
     */
    private String brandFolderFullPath;
    private VersionData versionPopupData;

    private long recentRegisteredDate;
    private long recentVersionInfoDate;
    private long recentNoticeInfoDate;
    private long recentStoreContentsDate;
    /**
     * Set together with recentLikeTime by setRecentLikeInfo; a value of 0 or less turns off the
     * like badge in isBadgeRecentLike.
     */
    private long recentLikeContentsId;
    private long recentLikeTime;
    private long recentFollowDate;

    private boolean devMode = false;
    private boolean debug = false;
    private boolean useApngImageLoader = false;
    private boolean enableGenderColor = false;
    private boolean enableMyFeelColorType = false;
    private boolean enableMyFeelPhotoType = false;
    private boolean enableForegroundNotification = false;
    private ArrayList<Album> albumList;

    private AppDataManager() {
        // For package name P this gives brandFolder "Android/data/P/brand" (relative),
        // baseSaveFolder "<external root>/Android/data/P" and brandFolderFullPath "<external
        // root>/Android/data/P/brand".
        String path = "Android/data/"+ HeyUpApplication.getContext().getPackageName();
        this.brandFolder = path +"/brand";
        this.baseSaveFolder = Environment.getExternalStorageDirectory() +"/"+ path;
        this.brandFolderFullPath = Environment.getExternalStorageDirectory() +"/"+ this.brandFolder;
    }

    /**
     * Copies auth, token, encoded password and push registration ID from preferences into the
     * profile. saveLoginUserData writes these keys, so a profile read back from the database gets
     * its credentials from preferences rather than from its own columns.
     */
    private void applyAuthInfo(Profile profile) {
        String auth = SharedpreferenceUtils.getInstance().getStringValue("auth");
        String token = SharedpreferenceUtils.getInstance().getStringValue("token");
        String encodedPw = SharedpreferenceUtils.getInstance().getStringValue("password");
        String pushDeviceToken = SharedpreferenceUtils.getInstance().getStringValue("registration_id");
        profile.setAuth(auth);
        profile.setToken(token);
        profile.setEncodedPassword(encodedPw);
        profile.setRegistrationId(pushDeviceToken);
    }

    /**
     * Adds a banner to the "home_top" list and keeps that list sorted by BannerData's natural
     * order. If the list is missing or empty, a new one-item list replaces it. The banners map
     * must already have been set through setBanners.
     */
    public void addBannerDataForContactSync(BannerData data) {
        if(data == null) {
            return;
        }

        ArrayList<BannerData> banners = this.banners.get("home_top");
        if(Utils.isEmpty(banners) == false) {
            banners.add(data);
            // Re-sorting after each add keeps the list in the order that BannerData's compareTo
            // defines, wherever the new item falls.
            Collections.sort(banners);
        } else {
            banners = new ArrayList<>();
            banners.add(data);
            this.banners.put("home_top", banners);
        }
    }

    /**
     * 시스템 배너리스트
     *   - banner_type이 "home_top"일 경우에 해당
     * @see com.melralia.flashtalk.data.BannerData
     */
    public void deleteBannerForContactSync() {
        if(this.banners == null) {
            return;
        }

        ArrayList<BannerData> banners = null;
        // Looks up the "home_top" entry by scanning the keys; the result is the same as a direct
        // get on that key.
        for(String key : this.banners.keySet()) {
            if("home_top".equals(key)) {
                banners = this.banners.get(key);
                break;
            }
        }

        if(Utils.isEmpty(banners) == false) {
            // Removal works by equality: a new BannerData whose type is "home_top_sync" serves as
            // a probe, and ArrayList.remove drops only the first stored entry that
            // BannerData.equals treats as equal to it.
            BannerData data = new BannerData();
            data.setType("home_top_sync");
            banners.remove(data);
        }
    }

    public void deleteUserLoginData() {
        if(this.shouldDeleteProfileOnLogout == true) {
            // Uses the cached profile's member ID, so a profile must be cached when the
            // delete-on-logout flag is true.
            int rtn = DBMgr.getInstance().deleteProfile(this.profile.getMemberId());
            Logger.d(TAG, "Delete user result: "+ rtn);
        }
        AppDataManager.getInstance().setProfile(null);

        // The dev-server choice lives in preferences. It is read before clear() and written back
        // afterwards, so logging out does not switch the server that getServerUrlPrefix points to.
        boolean isDevServer = this.isDevServer();
        SharedpreferenceUtils.getInstance().clear();
        this.setDevServer(isDevServer);

    }

    public ArrayList<Album> getAlbumList() {
        return albumList;
    }

    public String getAuth() {
        // Goes through getProfile, so the call may trigger a database load; returns an empty
        // string when no profile can be had.
        if (getProfile() != null) {
            return getProfile().getAuth();
        }
        return "";
    }

    public ArrayList<BannerData> getBanner(String code) {
        // Returns null both before setBanners has run and when the code has no entry.
        if(this.banners == null) {
            return null;
        }

        return this.banners.get(code);
    }

    public ArrayList<BannerData> getBannerList() {
        // Created on first use, so callers never receive null; loadProfile replaces the list with
        // the database result.
        if(this.bannerList == null) {
            this.bannerList = new ArrayList<BannerData>();
        }
        return this.bannerList;
    }

    public String getBaseSaveFolder() {
        return this.baseSaveFolder;
    }

    public String getBrandFolder() {
        return this.brandFolder;
    }

    public String getBrandFolderFullPath() {
        return this.brandFolderFullPath;
    }

    public String getDeviceType() {
        return "A"; // A:android
    }

    public FloatingSettingData getFloatingSettingData() {
        return this.floatingSettingData;
    }

    /**
     * 현재 입장상태인 방의 ID
     */
    public long getForegroundRoomId() {
        // Kept in preferences rather than in a field, so every reader of the preferences sees the
        // room last stored by setForegroundRoomId.
        return SharedpreferenceUtils.getInstance().getLongValue("foreground_server_room_id");
    }

    public String getMarketType() {
        return "google";
    }

    public NotifyBlockData getNotifyBlockData() {
        return this.notifyBlockData;
    }

    public NotifySettingData getNotifySettingData() {
        return this.notifySettingData;
    }

    public long getPoint() {
        return point;
    }

    public Profile getProfile() {
        // Loads only when nothing is cached and the "is_login" flag is true, so after logout
        // (profile set to null, preferences cleared) this returns null. loadProfile catches its
        // own exceptions, so a failed load can also end in null here.
        if(this.profile == null && this.isLogin()) {
            loadProfile();
        }
        return this.profile;
    }

    public Profile getProfile(SQLiteDatabase database) {
        // Same as getProfile(), but hands the caller's open database to loadProfile, which then
        // skips its own open, lock and close.
        if(this.profile == null && this.isLogin()) {
            loadProfile(database);
        }
        return this.profile;
    }

    public long getRecentFollowDate() {
        return recentFollowDate;
    }

    public long getRecentNoticeInfoDate() {
        return recentNoticeInfoDate;
    }

    public long getRecentRegisteredDate() {
        return recentRegisteredDate;
    }

    public long getRecentStoreContentsDate() {
        return recentStoreContentsDate;
    }

    public long getRecentVersionInfoDate() {
        return recentVersionInfoDate;
    }

    public String getServerUrlPrefix() {
        String prefix = "";
        // The base URL depends on the dev-server flag in preferences; either way "upload/brand" is
        // appended to it.
        if(AppDataManager.getInstance().isDevServer() == true) {
            prefix = "http://api.service.example:8100/";
        } else {
            prefix = "https://api.service.example:8443/";
        }

        prefix += "upload/brand";

        return prefix;
    }

    public String getStoragePathPrefix() {
        return "file://"+ this.brandFolderFullPath;
    }

    public String getToken() {
        if (getProfile() != null) {
            return getProfile().getToken();
        }
        return "";
    }

    public VersionData getVersionPopupData() {
        return this.versionPopupData;
    }

    public void init(Context context) {
        // Reads five build-time boolean resources. Until init runs, these flags keep their default
        // of false.
        this.devMode = context.getResources().getBoolean(R.bool.is_dev_mode);
        this.debug = context.getResources().getBoolean(R.bool.is_debug);
        this.enableMyFeelColorType = context.getResources().getBoolean(R.bool.is_enable_my_feel_color_type);
        this.enableMyFeelPhotoType = context.getResources().getBoolean(R.bool.is_enable_my_feel_photo_type);
        this.useApngImageLoader = context.getResources().getBoolean(R.bool.is_use_apng_img_loader);

    }

    public boolean isBadgeRecentLike(ArrayList<ContentsConfirmData> list) {
        // Returns false straight away when no liked content has been recorded through
        // setRecentLikeInfo.
        if(this.recentLikeContentsId <= 0) {
            return false;
        }

        boolean isBadge = false;

        // 마지막 좋아요 정보와, 현재 컨텐츠 확인 정보를 대조
        if(Utils.isEmpty(list)) {
            long lastLoginTime = this.profile.getLoginTime();
            if(this.recentLikeTime > lastLoginTime) {
                isBadge = true;
            }
        } else {
            // Builds a probe for indexOf from the contents type "albumTmplt", the liked item's
            // server ID and the user's ID. Finding the matching record depends on
            // ContentsConfirmData.equals.
            ContentsConfirmData data = new ContentsConfirmData();
            data.setContentsType("albumTmplt");
            data.setContentsServerId(this.recentLikeContentsId);
            data.setUserId(this.profile.getMemberId());

            int pos = list.indexOf(data);
            // No record exists for this content, so the check falls back to the login time, as in
            // the empty-list case.
            if(pos == -1) {
                long lastLoginTime = this.profile.getLoginTime();
                if(this.recentLikeTime > lastLoginTime) {
                    isBadge = true;
                }
            } else {
                data = list.get(pos);
                // A record exists, so the badge shows only if the like came after that record was
                // confirmed. For example, a like at 500 and a confirmation at 600 gives no badge.
                if(this.recentLikeTime > data.getConfirmTime()) {
                    isBadge = true;
                }
            }
        }

        return isBadge;
    }

    /**
     * Compares the stored display size with the current one and overwrites the stored size when
     * they differ. On the first call nothing is stored yet, so the size is saved and false is
     * returned. A stored 1080x1920 against a current 1920x1080 returns true and stores the new
     * size.
     */
    public boolean isChangedDiplaySize(Context context) {
        boolean isChanged = false;
        int width = SharedpreferenceUtils.getInstance().getIntValue("display_width");
        int height = SharedpreferenceUtils.getInstance().getIntValue("display_height");

        if(width > 0 && height > 0) {
            DisplayMetrics metrics = new DisplayMetrics();

            WindowManager wm = null;
            // The window manager comes from the Activity itself or from a Service's
            // WINDOW_SERVICE; the context must be one of these two types.
            if(context instanceof Activity) {
                Activity activity = (Activity)context;
                wm = activity.getWindowManager();

            } else if(context instanceof Service) {
                Service service = (Service)context;
                wm = (WindowManager) service.getSystemService(Service.WINDOW_SERVICE);
            }
            wm.getDefaultDisplay().getMetrics(metrics);

            if((width == metrics.widthPixels) && (height == metrics.heightPixels)) {
                isChanged = false;
            } else {
                isChanged = true;
                Logger.d(TAG, "kht width: "+ metrics.widthPixels +", height: "+ metrics.heightPixels);

                this.setDisplaySize(context);
            }
        } else {
            this.setDisplaySize(context);
        }

        return isChanged;
    }

    public boolean isCompletePermissionSetting() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_complete_permission_setting");
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDevMode() {
        return this.devMode;
    }

    public boolean isDevServer() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_dev_server");
    }

    @Deprecated
    public boolean isEnableContactSync() {
        return !SharedpreferenceUtils.getInstance().getBooleanValue("is_disable_contact_sync");
    }

    public boolean isEnableForegroundNotification() {
        // From Android 8.0 on this always returns true; below that it returns the field, which
        // this class never sets.
        if(OSVersion.isAfterO()) {
            /*
             * Android 8.0 이상에서는 항상 사용
             * */
            return true;

        } else {
            return this.enableForegroundNotification;
        }
    }

    public boolean isEnableGenderColor() {
        return enableGenderColor;
    }
    public boolean isEnableMyFeelPhotoType() {
        return this.enableMyFeelPhotoType;
    }

    public boolean isExecutedVersion92() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_executed_version_92");
    }

    /**
     * 방의 포그라운드 상태
     */
    public boolean isForegroundRoom() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_foreground_room");
    }

    /**
     * 실행 중인 앱의 포그라운드 + 해당 방의 ID로 입장 상태인지를 반환
     */
    public boolean isForegroundThisRoom(long roomId) {
        // 사용자가 방에 입장
        if(roomId <= 0) {
            return false;

        } else if(getForegroundRoomId() <= 0) {
            return false;

        } else if(isForegroundRoom() == false) {
            return false;

        } else {
            long foregroundRoomId = getForegroundRoomId();
            // For example, roomId 7 with a stored ID of 7 and the flag true gives true. A stored
            // ID of 8 gives false, and a stored ID of 0 already returned false above.
            if(roomId == foregroundRoomId) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isHideDoHideNotification() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_hide_do_hide_notification");
    }

    public boolean isIsEnableMyFeelColorType() {
        return enableMyFeelColorType;
    }

    public boolean isIsUseApngImageLoader() {
        return useApngImageLoader;
    }

    /**
     * This flag gates the lazy profile load in getProfile; saveLoginUserData sets it and
     * deleteUserLoginData clears it along with all other preferences.
     */
    public boolean isLogin() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_login");
    }

    /**
     * 키 값이 있으면, 포토 이모티콘 리스트 업데이트 필요없음
     */
    public boolean isNeedPhotoEmoticonList() {
        // Returns the negation of the flag stored by setInitPhotoEmoticonList(true).
        return !SharedpreferenceUtils.getInstance().getBooleanValue("is_init_photo_emoticon_list");
    }

    public boolean isNeedRegisterMeAsFriend() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_need_register_me_as_friend");
    }

    public boolean isNoSeeEditPhotoEmoticoAsCoverImgnDialog() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_no_see_edit_phohto_emoticon_as_cover_img_dialog");
    }

    public boolean isNoSeeHeymanPopupFacebook() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_no_see_heyman_popup_facebook");
    }

    public boolean isNoSeeHeymanPopupGoogle() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_no_see_heyman_popup_google");
    }

    public boolean isNoSeeHeymanPopupInstagram() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_no_see_heyman_popup_instagram");
    }

    public boolean isNoSeePhotoEmoticonDialog() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_no_see_phohto_emoticon_dialog");
    }

    /**
     * 퀵톡방 퀵톡 종료하기 다이얼로그 [>>> 다시보지 않기]
     */
    public boolean isNoSeeQuickTalkExitDialog() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_no_see_quick_talk_exit_dialog");
    }

    public boolean isResumeStateHeyUp() {
        return this.resumeState;
    }

    public boolean isSeeVersionBadge(Context context) {
        // 1. 새로운 버전정보가 있는지, 내가 버전정보를 봤는지를 확인
        boolean isBadge = false;
        // Reads the profile field directly instead of calling getProfile, so a profile must
        // already be loaded. A version date of 200 against a last-enter time of 150 starts the
        // badge as shown.
        if(this.recentVersionInfoDate > this.profile.getLastVersionEnterTime()) {
            isBadge = true;
        }

        // 2. 가장 최신 버전정보의 팝업 노출 여부를 확인
        if(isBadge == true) {
            VersionData data = this.versionPopupData;
            if(data != null) {
                isBadge = HeyUpUtil.isShowVersionPopup(context, data.getLatestVersion());
            }
        }

        return isBadge;
    }

    public boolean isShowPlusFriend() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_show_plus_friend");
    }

    public boolean isShownInitialInfo(InitialInfoView.Type type) {
        // Each known type maps to its own preference key; any other type returns false.
        boolean isShown = false;
        if(type == InitialInfoView.Type.MYPAGE) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_mypage");
        } else if(type == InitialInfoView.Type.MYPAGE2) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_mypage2");
        } else if(type == InitialInfoView.Type.MYPAGE3) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_mypage3");
        } else if(type == InitialInfoView.Type.ROOM) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_room");
        } else if(type == InitialInfoView.Type.QUICK_ROOM) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_quick_room");
        } else if(type == InitialInfoView.Type.CHANGE_MYFEELING) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_change_myfeeling");
        } else if(type == InitialInfoView.Type.ROOM_SETTING) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_room_setting");
        } else if(type == InitialInfoView.Type.ALBUM_HOME) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_album_home");
        } else if(type == InitialInfoView.Type.ALBUM_HOME2) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_album_home2");
        } else if(type == InitialInfoView.Type.ALBUM_TMPLT) {
            isShown = SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_initial_info_album_tmplt");
        }
        return isShown;
    }

    public boolean isShownPhotoEmoticonTabBadge() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_shown_photo_emoticon_tab_badge");
    }

    public boolean isStartSendPurchaseAlarm() {
        return SharedpreferenceUtils.getInstance().getBooleanValue("is_start_send_purchase_alarm");
    }

    public void	loadProfile() {

        Logger.d(TAG, "kht loadProfile()");
        // Passing null makes loadProfile open, lock and close the database itself.
        this.loadProfile(null);
    }

    public void loadProfile(SQLiteDatabase db) {
        Logger.d(TAG, "kht loadProfile() [Start]");
        boolean isExecute = false;

        try {
            if(db == null) {
                isExecute = true;
            }

            // Only a database opened here is locked and later unlocked and closed in finally. When
            // the caller passes a database, the caller keeps ownership of opening and closing it.
            if(isExecute == true) {
                db = DBMgr.getInstance().openDatabase(0);
                DBMgr.getInstance().setDBLock();
            }

            // The member ID written by saveLoginUserData chooses which user's rows are read.
            long userId = SharedpreferenceUtils.getInstance().getLongValue("memberId");

            // The profile is read first, and its credentials are then taken from preferences
            // through applyAuthInfo. The four settings and banner reads that follow use the same
            // user ID and database.
            this.profile = DBMgr.getInstance().getDBConnector().getProfileDBConnector().getItem(userId, db);
            this.applyAuthInfo(this.profile);

            this.floatingSettingData = DBMgr.getInstance().getDBConnector().getFloatingSettingDBConnector().getItem(userId, db);
            this.notifySettingData = DBMgr.getInstance().getDBConnector().getNotifySettingDBConnector().getItem(userId, db);
            this.notifyBlockData = DBMgr.getInstance().getDBConnector().getNotifyBlockDBConnector().getItem(userId, db);
            this.bannerList = DBMgr.getInstance().getDBConnector().getBannerDBConnector().getItems(userId, db);

        } catch(Exception e) {
            // Failures are only printed. Fields assigned before the failure keep their new values,
            // and later ones keep their old values.
            e.printStackTrace();

        } finally {
            if(isExecute == true) {
                DBMgr.getInstance().setDBUnLock();
                DBMgr.getInstance().closeDatabase();
            }
        }
        Logger.d(TAG, "kht loadProfile() [End]");
    }

    public Profile refreshProfile() {
        // Unlike getProfile, this always reloads, even when a profile is cached. It replaces only
        // the profile, not the settings or banner fields.
        long userId = SharedpreferenceUtils.getInstance().getLongValue("memberId");

        this.profile = DBMgr.getInstance().getProfile(userId);
        this.applyAuthInfo(this.profile);

        return this.profile;
    }

    /**
     * Caches the profile and its three settings objects, then writes the login state to
     * preferences. The profile must not be null, because its fields are read right away.
     */
    public void saveLoginUserData(Profile profile, NotifySettingData notifySettingData, FloatingSettingData floatingSettingData, NotifyBlockData notifyBlockData) {
        this.profile = profile;
        this.notifySettingData = notifySettingData;
        this.floatingSettingData = floatingSettingData;
        this.notifyBlockData = notifyBlockData;

        // The password and email are AES-encoded before being stored. applyAuthInfo later copies
        // this encoded password back into the profile.
        String encodedPw = AES256Cipher.getInstance().AES_Encode(Utils.getString(profile.getPassword()));
        String encodedEmail = AES256Cipher.getInstance().AES_Encode(Utils.getString(profile.getEmail()));
        Logger.d(TAG, "encodedPw and encodedEmail saved");

        // Setting "is_login" lets getProfile rebuild the profile from the database after the
        // cached one is lost, for example when the process restarts.
        SharedpreferenceUtils.getInstance().setValue("is_login", true);
        SharedpreferenceUtils.getInstance().setValue("auth", Utils.getString(profile.getAuth()));
        SharedpreferenceUtils.getInstance().setValue("token", Utils.getString(profile.getToken()));
        SharedpreferenceUtils.getInstance().setValue("email", encodedEmail);
        SharedpreferenceUtils.getInstance().setValue("password", encodedPw);
        // Stored as the key that loadProfile and refreshProfile use to look up the user's rows.
        SharedpreferenceUtils.getInstance().setValue("memberId", profile.getMemberId());
        SharedpreferenceUtils.getInstance().setValue("registration_id", Utils.getString(profile.getRegistrationId()));
    }

    public void setAlbumList(ArrayList<Album> albumList) {
        this.albumList = albumList;
    }

    public void setBanners(HashMap<String, ArrayList<BannerData>> banners) {
        this.banners = banners;
    }

    public void setCompletePermissionSetting() {
        SharedpreferenceUtils.getInstance().setValue("is_complete_permission_setting", true);
    }

    public void setDefaultEmoticonData(Profile profile, String type) {
        // 기본 이모티콘 데이터는 아직 설정하지 않음
        if (!type.equals("my_feel") && !type.equals("last_emoticon")) {
            type.equals("selected_emoticon");
        }
    }

    public void setDevServer(boolean isDevServer) {
        SharedpreferenceUtils.getInstance().setValue("is_dev_server", isDevServer);
    }

    /**
     * Records the current display size so that isChangedDiplaySize can later detect a change. The
     * context must be an Activity or a Service to supply a window manager.
     */
    public void setDisplaySize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = null;
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            wm = activity.getWindowManager();

        } else if(context instanceof Service) {
            Service service = (Service)context;
            wm = (WindowManager) service.getSystemService(Service.WINDOW_SERVICE);
        }
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Logger.d(TAG, "kht width: "+ width +", height: "+ height);
        SharedpreferenceUtils.getInstance().setValue("display_width", width);
        SharedpreferenceUtils.getInstance().setValue("display_height", height);
    }

    /**
     * @param isEnable - 연락처 연동을 사용 시 true, 연락처 연동을 사용하지 않으면 false
     */
    @Deprecated
    public void setEnableContactSync(boolean isEnable) {
        // Stored inverted as "is_disable_contact_sync"; isEnableContactSync inverts it back.
        SharedpreferenceUtils.getInstance().setValue("is_disable_contact_sync", !isEnable);
    }

    public void setExecuteVersion92(boolean isExecuted) {
        SharedpreferenceUtils.getInstance().setValue("is_executed_version_92", isExecuted);
    }

    public void setFloatingSettingData(FloatingSettingData floatingSettingData) {
        this.floatingSettingData = floatingSettingData;
    }

    public void setForegroundRoom(boolean isForegound) {
        SharedpreferenceUtils.getInstance().setValue("is_foreground_room", isForegound);
    }

    /**
     * 사용자가 들어와 있는 방의 번호를 SharedPreference에 저장
     */
    public void setForegroundRoomId(long roomId) {
        SharedpreferenceUtils.getInstance().setValue("foreground_server_room_id", roomId);
    }

    public void setHideDoHideNotification(boolean isHide) {
        SharedpreferenceUtils.getInstance().setValue("is_hide_do_hide_notification", isHide);
    }

    public void setInitPhotoEmoticonList(boolean isInit) {
        SharedpreferenceUtils.getInstance().setValue("is_init_photo_emoticon_list", isInit);
    }

    public void setNeedRegisterMeAsFriend(boolean isNeed) {
        SharedpreferenceUtils.getInstance().setValue("is_need_register_me_as_friend", isNeed);
    }

    public void setNoSeeEditPhotoEmoticoAsCoverImgDialog(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_no_see_edit_phohto_emoticon_as_cover_img_dialog", isEnable);
    }

    /**
     * 헤이맨 팝업 다시보지 않기
     * @param type
     * - 0 : Google
     * - 1: Instagram
     * - 2: Facebook
     */
    public void setNoSeeHeymanPopup(int type) {
        // Maps 0, 1 and 2 to Google, Instagram and Facebook respectively; any other value does
        // nothing.
        if(type == 0) {
            this.setNoSeeHeymanPopupGoogle(true);
        } else if(type == 1) {
            this.setNoSeeHeymanPopupInstagram(true);
        } else if(type == 2) {
            this.setNoSeeHeymanPopupFacebook(true);
        }
    }
    /**
     * Private; it is reached only through setNoSeeHeymanPopup, which always passes true.
     */
    private void setNoSeeHeymanPopupFacebook(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_no_see_heyman_popup_facebook", isEnable);
    }

    private void setNoSeeHeymanPopupGoogle(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_no_see_heyman_popup_google", isEnable);
    }

    private void setNoSeeHeymanPopupInstagram(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_no_see_heyman_popup_instagram", isEnable);
    }

    /**
     * 안보기 체크
     */
    public void setNoSeePhotoEmoticonDialog(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_no_see_phohto_emoticon_dialog", isEnable);
    }

    /**
     * 퀵톡방 퀵톡 종료하기 다이얼로그 [>>> 다시보지 않기]
     */
    public void setNoSeeQuickTalkExitDialog(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_no_see_quick_talk_exit_dialog", isEnable);
    }

    public void setNotifyBlockData(NotifyBlockData notifyBlockData) {
        this.notifyBlockData = notifyBlockData;
    }

    public void setNotifySettingData(NotifySettingData notifySettingData) {
        this.notifySettingData = notifySettingData;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setRecentFollowDate(long recentFollowDate) {
        this.recentFollowDate = recentFollowDate;
    }

    public void setRecentLikeInfo(long recentLikeContentsId, long recentLikeTime) {
        // The ID and time are stored together; isBadgeRecentLike needs both to decide whether the
        // like badge shows.
        this.recentLikeContentsId = recentLikeContentsId;
        this.recentLikeTime = recentLikeTime;
    }

    public void setRecentNoticeInfoDate(long recentNoticeInfoDate) {
        this.recentNoticeInfoDate = recentNoticeInfoDate;
    }

    public void setRecentRegisteredDate(long recentRegisteredDate) {
        this.recentRegisteredDate = recentRegisteredDate;
    }

    public void setRecentStoreContentsDate(long recentStoreContentsDate) {
        this.recentStoreContentsDate = recentStoreContentsDate;
    }

    public void setRecentVersionInfoDate(long recentVersionInfoDate) {
        this.recentVersionInfoDate = recentVersionInfoDate;
    }

    public void setResumeStateHeyUp(boolean resumeState) {
        this.resumeState = resumeState;
    }
    public void setShowPlusFriend(boolean isEnable) {
        SharedpreferenceUtils.getInstance().setValue("is_show_plus_friend", isEnable);
    }

    /**
     * Each known type only ever sets its key to true; only the preference clear in
     * deleteUserLoginData resets it.
     */
    public void setShownInitialInfo(InitialInfoView.Type type) {
        if(type == InitialInfoView.Type.MYPAGE) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_mypage", true);
        } else if(type == InitialInfoView.Type.MYPAGE2) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_mypage2", true);
        } else if(type == InitialInfoView.Type.MYPAGE3) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_mypage3", true);
        } else if(type == InitialInfoView.Type.ROOM) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_room", true);
        } else if(type == InitialInfoView.Type.QUICK_ROOM) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_quick_room", true);
        } else if(type == InitialInfoView.Type.CHANGE_MYFEELING) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_change_myfeeling", true);
        } else if(type == InitialInfoView.Type.ROOM_SETTING) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_room_setting", true);
        } else if(type == InitialInfoView.Type.ALBUM_HOME) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_album_home", true);
        } else if(type == InitialInfoView.Type.ALBUM_HOME2) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_album_home2", true);
        } else if(type == InitialInfoView.Type.ALBUM_TMPLT) {
            SharedpreferenceUtils.getInstance().setValue("is_shown_initial_info_album_tmplt", true);
        }
    }

    public void setShownPhotoEmoticonTabBadge(boolean isShown) {
        SharedpreferenceUtils.getInstance().setValue("is_shown_photo_emoticon_tab_badge", isShown);
    }

    public void setStartSendPurchaseAlarm(boolean isSend) {
        SharedpreferenceUtils.getInstance().setValue("is_start_send_purchase_alarm", isSend);
    }

    public void setVersionPopupData(VersionData versionPopupData) {
        this.versionPopupData = versionPopupData;
    }
}
