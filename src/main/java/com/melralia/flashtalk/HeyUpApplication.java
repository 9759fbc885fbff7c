/*
 * Sets up the app process when it starts: onCreate initialises the database, app data, emoticons,
 * utilities, preferences, networking, image loaders, notification channels and the ad SDK in a
 * fixed order. It also keeps the base context in a static field for code that has no Context of
 * its own. createServerApiInfo builds the routing table given to NetworkManager, which maps each
 * request class's canonical name to a ServerApiInfo holding its endpoint, and updateServerInfo
 * later replaces single entries in that table. getTracker lazily builds and caches Google
 * Analytics trackers, choosing dev or release configuration from AppDataManager's dev-mode flag.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ex.apng.ApngImageLoader;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.AlbumArticleDetailData;
import com.melralia.flashtalk.net.data.AlbumArticleListRequestData;
import com.melralia.flashtalk.net.data.AlbumArticlePreferListRequestData;
import com.melralia.flashtalk.net.data.AlbumHomeBadgeRequestData;
import com.melralia.flashtalk.net.data.AlbumHomeInfoRequestData;
import com.melralia.flashtalk.net.data.AlbumTmpltListRequestData;
import com.melralia.flashtalk.net.data.AlbumTmpltOpenSelectedFriendRequestData;
import com.melralia.flashtalk.net.data.AllFriendListRequestData;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.BestListRequestData;
import com.melralia.flashtalk.net.data.BrandListRequestData;
import com.melralia.flashtalk.net.data.BrandRequestData;
import com.melralia.flashtalk.net.data.BuyEmoticonRequestData;
import com.melralia.flashtalk.net.data.CancelPaymentRequestData;
import com.melralia.flashtalk.net.data.ChangeFriendNicknameRequestData;
import com.melralia.flashtalk.net.data.ChangePhoneNumberRequestData;
import com.melralia.flashtalk.net.data.ChangePwRequestData;
import com.melralia.flashtalk.net.data.ChangeRoomNotifyRequestData;
import com.melralia.flashtalk.net.data.CheckEmailRequestData;
import com.melralia.flashtalk.net.data.CommonDataRequestData;
import com.melralia.flashtalk.net.data.ConfirmMissMsgRequestData;
import com.melralia.flashtalk.net.data.ConfirmTalkRequestData;
import com.melralia.flashtalk.net.data.CountrySettingRequestData;
import com.melralia.flashtalk.net.data.DefaultEmoticonListRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumArticleRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumTmpltOpenSelectedFriendRequestData;
import com.melralia.flashtalk.net.data.DeleteFriendRequestData;
import com.melralia.flashtalk.net.data.DeletePhotoEmoticonRequestData;
import com.melralia.flashtalk.net.data.DeleteTalkRequestData;
import com.melralia.flashtalk.net.data.EmoticonListOfBrandRequestData;
import com.melralia.flashtalk.net.data.EmoticonListRequestData;
import com.melralia.flashtalk.net.data.EmoticonRequestData;
import com.melralia.flashtalk.net.data.EventListRequestData;
import com.melralia.flashtalk.net.data.EventRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.FriendInfoRequestData;
import com.melralia.flashtalk.net.data.FriendListRequestData;
import com.melralia.flashtalk.net.data.FriendSyncRequestData;
import com.melralia.flashtalk.net.data.IncreaseEmoticonDownloadCountRequestData;
import com.melralia.flashtalk.net.data.IncreaseMyFeelBgDownloadCountRequestData;
import com.melralia.flashtalk.net.data.InviteTalkBuddyRequestData;
import com.melralia.flashtalk.net.data.LoginRequestData;
import com.melralia.flashtalk.net.data.LogoutRequestData;
import com.melralia.flashtalk.net.data.MemberConfRequestData;
import com.melralia.flashtalk.net.data.MemberLeaveRequestData;
import com.melralia.flashtalk.net.data.MemberRequestData;
import com.melralia.flashtalk.net.data.MissTalkRequestData;
import com.melralia.flashtalk.net.data.MyEmoticonListRequestData;
import com.melralia.flashtalk.net.data.MyFeelColorListRequestData;
import com.melralia.flashtalk.net.data.MyPointInfoRequestData;
import com.melralia.flashtalk.net.data.MyPointListRequestData;
import com.melralia.flashtalk.net.data.MyWallpaperListRequestData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.NoticeListRequestData;
import com.melralia.flashtalk.net.data.NoticeRequestData;
import com.melralia.flashtalk.net.data.PaymentListRequestData;
import com.melralia.flashtalk.net.data.PhotoEmoticonListRequestData;
import com.melralia.flashtalk.net.data.PointHistoryRequestData;
import com.melralia.flashtalk.net.data.ProductListRequestData;
import com.melralia.flashtalk.net.data.ProfileEditRequestData;
import com.melralia.flashtalk.net.data.PushCheckRequestData;
import com.melralia.flashtalk.net.data.RegisteredFriendRequestData;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.net.data.RoomInfoRequestData;
import com.melralia.flashtalk.net.data.RoomListRequestData;
import com.melralia.flashtalk.net.data.RoomOutRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumArticleDeletePreferRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumArticlePreferRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumHomeRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltOpenSelectedFriendRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltRequestData;
import com.melralia.flashtalk.net.data.SaveMyPointInfoRequestData;
import com.melralia.flashtalk.net.data.SavePaymentRequestData;
import com.melralia.flashtalk.net.data.SavePhotoEmoticonRequestData;
import com.melralia.flashtalk.net.data.SaveSortAlbumTmpltRequestData;
import com.melralia.flashtalk.net.data.SearchEmoticonRequestData;
import com.melralia.flashtalk.net.data.SearchFriendRequestData;
import com.melralia.flashtalk.net.data.SearchPwRequestData;
import com.melralia.flashtalk.net.data.SpamAddRequestData;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.net.data.SpamListRequestData;
import com.melralia.flashtalk.net.data.StoreCommonDataRequestData;
import com.melralia.flashtalk.net.data.TalkInfoRequestData;
import com.melralia.flashtalk.net.data.TalkListRequestData;
import com.melralia.flashtalk.net.data.TalkRequestData;
import com.melralia.flashtalk.net.data.TestRequestData;
import com.melralia.flashtalk.net.data.TestTokenRequestData;
import com.melralia.flashtalk.net.data.UpdateMyFeelingRequestData;
import com.melralia.flashtalk.net.data.VersionRequestData;
import com.melralia.flashtalk.net.data.WallpaperInfoRequestData;
import com.melralia.flashtalk.net.data.WallpaperListOfBrandRequestData;
import com.melralia.flashtalk.net.data.WallpaperListRequestData;
import com.melralia.flashtalk.net.data.WriteAlbumArticleRequestData;
import com.melralia.flashtalk.util.CustomImageDownloader;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationChannelMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.ServerApiInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends MultiDexApplication, which installs multidex class loading in attachBaseContext, so
 * secondary dex classes are loadable before onCreate runs.
 */
public class HeyUpApplication extends MultiDexApplication {

    /**
     * Evaluates to "HeyUpApplication" and tags every Logger call in this class.
     */
    private final static String logTag = HeyUpApplication.class.getSimpleName();

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    /**
     * Cache holding at most one Tracker per TrackerName, filled on first request by getTracker. It
     * is only touched inside that synchronized method, so the plain HashMap is guarded by the
     * instance lock.
     */
    private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * Assigned at the start of onCreate and never cleared; getContext returns null if it is called
     * before onCreate has run.
     */
    private static Context baseContext;

    /**
     * Must run after AppDataManager.init in onCreate, because both branches read or change
     * AppDataManager state.
     */
    private void initSharedPreferences() {
        Logger.d(logTag, "dev initSharedPreerence() [Start]");

        // Below API 23 (M) Android grants permissions at install time and has no runtime prompts,
        // so permission setup is marked complete straight away. On M and later the flag is left
        // for other code to set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppDataManager.getInstance().setCompletePermissionSetting();
        }

        // The stored profile is loaded only for a logged-in user; otherwise there is no profile to
        // load.
        if(AppDataManager.getInstance().isLogin()) {
            AppDataManager.getInstance().loadProfile();
        }

        Logger.d(logTag, "dev initSharedPreerence() [End]");
    }

    /**
     * Debug logging is on and verbose logging is off; init must come after these setters so the
     * loader starts with these log settings.
     */
    private void initApngImageLoader(Context context) {
        ApngImageLoader apngImageLoader = ApngImageLoader.getInstance();
        apngImageLoader.setEnableDebugLog(true);
        apngImageLoader.setEnableVerboseLog(false);
        apngImageLoader.init(context);
    }

    /**
     * Static accessor for code without its own Context; it returns the base context captured in
     * onCreate, or null before that.
     */
    public static Context getContext() {
        return baseContext;
    }

    /**
     * Convenience overload that passes a null header, so the new entry gets no header, and any
     * header the old entry had under the same key is lost.
     */
    public static void updateServerInfo(String url, int netMode, String netType) {
        updateServerInfo(url, netMode, netType, null);
    }

    /**
     * Replaces the whole entry for the key with a new ServerApiInfo built from netType and
     * netMode, editing the map returned by getServerInfos in place. Entries built by
     * createServerApiInfo are keyed by request class canonical names, so replacing one of those
     * needs that name as the key. The header is set only when one is given.
     */
    public static void updateServerInfo(String url, int netMode, String netType, Map<String, String> header){
        HashMap<String, ServerApiInfo> serverApiInfos = NetworkManager.getInstance().getServerInfos();
        // HashMap.put would overwrite the key anyway; the remove makes the replacement explicit
        // and has no effect when the key is absent.
        serverApiInfos.remove(url);
        ServerApiInfo serverApiInfo = new ServerApiInfo(netType, netMode);
        if (header != null) {
            serverApiInfo.setHeader(header);
        }
        serverApiInfos.put(url, serverApiInfo);
    }

    /**
     * Builds a new routing table on each call: each request data class's canonical name maps to a
     * ServerApiInfo naming its endpoint URL. A request class missing from this map has no route
     * here. Putting the same class twice would silently keep only the later entry.
     */
    public HashMap<String, ServerApiInfo> createServerApiInfo() {

        HashMap<String, ServerApiInfo> serverInfoTmps = new HashMap<>();

        // URL fields are read from a fresh ServerConfig instance, so every entry below takes
        // whatever values that config holds when this method runs.
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();

        // General data requests (version, common data, notices, events) share COMMON_URL and use
        // the one-argument ServerApiInfo constructor.
        serverInfoTmps.put(VersionRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON_URL));
        serverInfoTmps.put(CommonDataRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON_URL));
        serverInfoTmps.put(NoticeListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON_URL));
        serverInfoTmps.put(NoticeRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON_URL));
        serverInfoTmps.put(EventListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON_URL));
        serverInfoTmps.put(EventRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON_URL));

        // Login, password search, email check and member requests go to COMMON2_URL, kept separate
        // from the member group below.
        serverInfoTmps.put(LoginRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON2_URL));
        serverInfoTmps.put(SearchPwRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON2_URL));
        serverInfoTmps.put(CheckEmailRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON2_URL));
        serverInfoTmps.put(MemberRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.COMMON2_URL));

        // Account actions for a member (logout, feeling update, password change, spam list,
        // leaving, phone and country changes, friend deletion) share MEMBER_URL.
        serverInfoTmps.put(LogoutRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(UpdateMyFeelingRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(ChangePwRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(SpamAddRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(SpamDeleteRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(SpamListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(MemberLeaveRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(ChangePhoneNumberRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(DeleteFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(MyFeelColorListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));
        serverInfoTmps.put(CountrySettingRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.MEMBER_URL));


        // Chat room and message requests all share TALK_URL. Only the buddy invite below is routed
        // to its own URL.
        serverInfoTmps.put(TalkRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(RoomListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(RoomInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(TalkListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(DeleteTalkRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(ConfirmTalkRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(RoomOutRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(MissTalkRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(ConfirmMissMsgRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(ChangeRoomNotifyRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));
        serverInfoTmps.put(TalkInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TALK_URL));

        // Inviting buddies to a room uses INVITE_ROOM_URL instead of TALK_URL.
        serverInfoTmps.put(InviteTalkBuddyRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.INVITE_ROOM_URL));


        // Friend search, requests, lists, sync, best-friend handling and nickname changes share
        // FRIENDS_URL.
        serverInfoTmps.put(SearchFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(RequestFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(FriendListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(FriendSyncRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(BestAddRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(BestDeleteRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(BestListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(RegisteredFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(AllFriendListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(FriendInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));
        serverInfoTmps.put(ChangeFriendNicknameRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIENDS_URL));

        // Store traffic for emoticons, brands, wallpapers, payments and points is routed to
        // EMOTICON_URL, the largest group in the table.
        serverInfoTmps.put(EmoticonRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(BrandRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(StoreCommonDataRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(EmoticonListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(BrandListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(MyEmoticonListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(ProductListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(PaymentListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(SavePaymentRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(MyPointInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(MyPointListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(SaveMyPointInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(BuyEmoticonRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(IncreaseEmoticonDownloadCountRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(PointHistoryRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(DefaultEmoticonListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(SearchEmoticonRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(CancelPaymentRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(WallpaperListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(WallpaperInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(IncreaseMyFeelBgDownloadCountRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(MyWallpaperListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(EmoticonListOfBrandRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));
        serverInfoTmps.put(WallpaperListOfBrandRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTICON_URL));

        // Profile edits use their own PROFILE_URL entry.
        serverInfoTmps.put(ProfileEditRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.PROFILE_URL));

        // These two entries use the two-argument constructor and pass 2 as the second value,
        // unlike the one-argument entries above. The value is passed through unchanged.
        serverInfoTmps.put(FollowNotifySettingRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.EMOTION_ALRAM_URL, 2));
        serverInfoTmps.put(MemberConfRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.FRIEND_CONF_URL, 2));

        // Each album operation has its own URL field. Some entries pass a second value (0, 2 or 3)
        // and the rest use the one-argument constructor, so a new album entry must copy the form
        // used by its nearest matching call.
        serverInfoTmps.put(AlbumHomeInfoRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_HOME_INFO_URL, 0));
        serverInfoTmps.put(SaveAlbumHomeRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_HOME_SAVE_URL));
        serverInfoTmps.put(SaveAlbumTmpltRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_SAVE_URL));
        serverInfoTmps.put(DeleteAlbumRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_DELETE_URL, 3));
        serverInfoTmps.put(AlbumTmpltListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_LIST_URL, 0));
        serverInfoTmps.put(SaveSortAlbumTmpltRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_SORT_URL, 2));
        serverInfoTmps.put(WriteAlbumArticleRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_WRITE_URL));
        // Keyed by AlbumArticleDetailData's canonical name, so a request must be an instance of
        // exactly this class to be routed here.
        serverInfoTmps.put(AlbumArticleDetailData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_DETAIL_URL, 0));
        serverInfoTmps.put(AlbumArticleListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_LIST_URL, 0));
        serverInfoTmps.put(DeleteAlbumArticleRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_DELETE_URL, 3));
        serverInfoTmps.put(SaveAlbumArticlePreferRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_PREFER_URL));
        serverInfoTmps.put(SaveAlbumArticleDeletePreferRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_DELETE_PREFER_URL));
        serverInfoTmps.put(AlbumArticlePreferListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_ARTICLE_PREFER_LIST_URL));
        serverInfoTmps.put(AlbumHomeBadgeRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_HOME_BADGE_URL));

        // Friend selection for opening an album template has separate list, save and delete
        // endpoints. The list and delete calls pass 0 and 3, matching the other album list and
        // delete entries.
        serverInfoTmps.put(AlbumTmpltOpenSelectedFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_OPEN_SELECTED_FRIEND_LIST_URL, 0));
        serverInfoTmps.put(SaveAlbumTmpltOpenSelectedFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_OPEN_SELECTED_FRIEND_SAVE_URL));
        serverInfoTmps.put(DeleteAlbumTmpltOpenSelectedFriendRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.ALBUM_TMPLT_OPEN_SELECTED_FRIEND_DELETE_URL, 3));

        // Push check is the only entry here that passes 1 as the second value.
        serverInfoTmps.put(PushCheckRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.PUSH_CHECK_URL, 1));

        // 포토이모티콘 관련 API
        serverInfoTmps.put(SavePhotoEmoticonRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.SAVE_PHOTO_EMOTICON_URL));
        // Photo emoticon list and delete pass 0 and 3, the same values used by the album list and
        // delete entries above.
        serverInfoTmps.put(PhotoEmoticonListRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.PHOTO_EMOTICON_LIST_URL, 0));
        serverInfoTmps.put(DeletePhotoEmoticonRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.DELETE_PHOTO_EMOTICON_URL, 3));

        // 테스트
        serverInfoTmps.put(TestRequestData.class.getCanonicalName(), new ServerApiInfo("https://api.sample-host.example:8443/test.xml.do"));

        // The test token request reads its URL from ServerConfig, like the other entries.
        serverInfoTmps.put(TestTokenRequestData.class.getCanonicalName(), new ServerApiInfo(serverConfig.TEST_TOKEN_URL));



        // The map is not kept by this class; onCreate hands it straight to NetworkManager.init,
        // and later changes go through updateServerInfo.
        return serverInfoTmps;
    }

    /**
     * Synchronized so that two threads asking for the same TrackerName at once cannot both create
     * a tracker. Dev mode is read only when a tracker is first built, so a cached tracker keeps
     * its dev or release configuration for the life of the process.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER is built from a tracking-ID string resource. The other two are built
            // from XML tracker configuration resources, each with a dev and a release variant.
            if(trackerId == TrackerName.APP_TRACKER) {
                int resId = AppDataManager.getInstance().isDevMode() ? R.string.ga_tracker_id_dev : R.string.ga_tracker_id;
                t = analytics.newTracker(getString(resId));
            } else if(trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(AppDataManager.getInstance().isDevMode() ? R.xml.global_tracker_dev : R.xml.global_tracker);
            } else {
                t = analytics.newTracker(AppDataManager.getInstance().isDevMode() ? R.xml.ecommerce_commerce_tracker_dev : R.xml.ecommerce_commerce_tracker);
            }
            // Stored under the requested id so later calls return the same instance without
            // building another.
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        // The super call runs first so the framework's own Application setup is done before any of
        // the app's initialisers.
        super.onCreate();

        // Captured before anything else so getContext is usable during the initialisers below;
        // initImageLoader reads this field for its downloader.
        baseContext = getBaseContext();
        MultiDex.install(this);
        // The database and AppDataManager are initialised before initSharedPreferences, which
        // reads login state and loads the profile through AppDataManager.
        DBMgr.getInstance().init(this);
        AppDataManager.getInstance().init(this);
        Logger.d(logTag, "dev onCreate() ");

        EmoticonFactory.getInstance().init();
        HeyUpUtil.getInstance().init(this);
        SharedpreferenceUtils.getInstance().init(this);
        // The routing table is handed over at init, so every request class must be registered in
        // createServerApiInfo before any request is sent.
        NetworkManager.getInstance().init(this, createServerApiInfo());
        initSharedPreferences();

        // Both image loaders are set up after the networking and data singletons and before any
        // screen can ask them for an image.
        initImageLoader(this);
        initApngImageLoader(this);

        // Notification channels are created only on Android O (API 26) and later.
        if (OSVersion.isAfterO()) {
            NotificationChannelMgr.getInstance().initNotificationChannel();
        }

        // The Audience Network ad SDK is initialised last, after the app's own components.
        AudienceNetworkAds.initialize(this);
    }


    /**
     * Configures the shared Universal Image Loader singleton once; the downloader gets the static
     * baseContext rather than the context argument, so onCreate must set baseContext first.
     */
    public void initImageLoader(Context context) {
        // Thread priority 4 sits just below Java's normal priority of 5, so decoding threads yield
        // to the UI thread. Only one decoded size per image URI is kept in memory. Disk cache file
        // names are MD5 hashes of the URI, and memory-cached bitmaps are held weakly, so the
        // garbage collector can reclaim them. LIFO order serves the most recent request first, so
        // the latest request is handled before older queued ones.
        ImageLoaderConfiguration localImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                context).threadPriority(4).denyCacheImageMultipleSizesInMemory()
                                                                                  .diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new CustomImageDownloader(baseContext))
                                                                                  .memoryCache(new WeakMemoryCache())
                                                                                  .tasksProcessingOrder(QueueProcessingType.LIFO)
                                                                                  .writeDebugLogs()
                                                                                  .build();
        // ImageLoader must be given this configuration before any display or load call; calling
        // init again on an already configured loader does not replace its configuration.
        ImageLoader.getInstance().init(localImageLoaderConfiguration);
    }

}
