/*
 * Shows one member's photo album home: a header with follow counts, title text and AlbumTmplt
 * tabs, above a grid or list of the selected tab's Album articles. The owner can write articles,
 * publish the home and manage tabs, while other members can like, share, add a friend or unblock.
 * Loading goes to the server first and falls back to DBMgr: onAfterCreateView fetches friend info
 * when no local member row exists, then album home info, whose response picks a tab and requests
 * the first 30 articles; network errors pass through reloadRequest into LoadHomeTask or
 * LoadArticlesTask. albumList is shared with AlbumHomeAdapter, kept ordered by
 * albumSortComparator, and paged from lastUpdateDate when the last row comes into view. DB
 * notifications, broadcasts and dialog callbacks patch albumList, the tabs and the confirm lists
 * in place, then refresh the adapter.
 */
package com.melralia.flashtalk.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.widget.LoginButton;
import com.felipecsl.asymmetricgridview.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.AsymmetricGridViewAdapter;
import com.felipecsl.asymmetricgridview.AsymmetricItem;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.adapter.asymmetricGrid.DemoAdapter;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.OnDispatchTouchEventListener;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumArticleDetailData;
import com.melralia.flashtalk.net.data.AlbumArticleListRequestData;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumHomeInfoRequestData;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.FriendInfoRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SaveAlbumHomeRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltRequestData;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melralia.flashtalk.util.AlbumDialogHelper;
import com.melralia.flashtalk.util.AppShareHelper;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.LikeRequestHelper;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.PhotoViewController;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.AlbumHomeGridView;
import com.melralia.flashtalk.view.AlbumHomeHeaderView;
import com.melralia.flashtalk.view.AlbumHomeListView;
import com.melralia.flashtalk.view.AlbumTmpltTabView;
import com.melralia.flashtalk.view.BaseFrameLayout;
import com.melralia.flashtalk.view.CustomSwipeRefreshLayout;
import com.melralia.flashtalk.view.InitialInfoView;
import com.melralia.flashtalk.view.TitleView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 앨범 홈 화면
 */
public class AlbumHomeActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, FriendDialogHelper.RequestFriendResultListener, AlbumHomeHeaderView.OnAlbumHeaderListener,
        OnDispatchTouchEventListener {

    private static final String TAG = AlbumHomeActivity.class.getSimpleName();

    /**
     * Values accepted in the "where_from" extra. sendWhereFromReport maps each of these constants
     * to an analytics sub type, and any other value, including a missing extra, sends no report.
     */
    public static final String WHERE_FROM_FOLLOWER_PROFILE = "WHERE_FROM_FOLLOWER_PROFILE";
    public static final String WHERE_FROM_FOLLOWING_PROFILE = "WHERE_FROM_FOLLOWING_PROFILE";
    public static final String WHERE_FROM_ROOM_PROFILE = "WHERE_FROM_ROOM_PROFILE";
    public static final String WHERE_FROM_LIKE_PROFILE = "WHERE_FROM_LIKE_PROFILE";
    public static final String WHERE_FROM_REGISTERED_ME_PROFILE = "WHERE_FROM_REGISTERED_ME_PROFILE";
    public static final String WHERE_FROM_QUICK_ROOM_PROFILE = "WHERE_FROM_QUICK_ROOM_PROFILE";
    public static final String WHERE_FROM_ROOM_MY_FEEL = "WHERE_FROM_ROOM_MY_FEEL";
    public static final String WHERE_FROM_eFRIEND_PROFILE = "WHERE_FROM_eFRIEND_PROFILE";
    public static final String WHERE_FROM_FRIEND_PROFILE = "WHERE_FROM_FRIEND_PROFILE";
    public static final String WHERE_FROM_SEARCH_PROFILE = "WHERE_FROM_SEARCH_PROFILE";
    public static final String WHERE_FROM_SPAM_PROFILE = "WHERE_FROM_SPAM_PROFILE";
    public static final String WHERE_FROM_eFRIEND = "WHERE_FROM_eFRIEND";
    public static final String WHERE_FROM_LIKE = "WHERE_FROM_LIKE";
    public static final String WHERE_FROM_MY_HOME = "WHERE_FROM_MY_HOME";
    public static final String WHERE_FROM_MY_PAGE = "WHERE_FROM_MY_PAGE";
    public static final String WHERE_FROM_SETTING = "WHERE_FROM_SETTING";
    public static final String WHERE_FROM_EMOTION_FRIEND_MORE = "WHERE_FROM_EMOTION_FRIEND_MORE";

    /**
     * Grid shows three columns and makes the first article span 2x2; List shows one column with
     * every article at 1x1. Switch only through applyListType or changeListType so the column
     * count, the header buttons and this field stay in step.
     */
    public enum ListType {
        List,
        Grid
    }

    /**
     * Read by getItemViewType, updateFirstItemSpan and addAlbumToList, so it must be assigned
     * before the adapter is rebuilt; applyListType is the only place that writes it.
     */
    private ListType listType = ListType.Grid;

    /**
     * Set when the owner confirms the display dialog. The next SaveAlbumTmplt or SaveAlbumHome
     * response shows the "displayed" toast once and then clears the flag.
     */
    private boolean showDisplayToast = false;

    /**
     * True from the moment the home info response builds the tabs until the next article list
     * response ends. While it is true, the first-load branch of that response also refreshes the
     * tab badges, since the tabs now exist to show them.
     */
    private boolean tmpltLoaded = false;

    /**
     * Ensures the top (sort 0) articles are appended only once per load. The first-load branch of
     * the article list response clears it, applyArticles sets it after its first run, and
     * LoadArticlesTask sets it when the DB holds top articles.
     */
    private boolean firstPageApplied = false;

    /**
     * True from loadAlbumArticle until the next article list response finishes. While set,
     * canViewFriendList reads the local member row instead of the server flag, and a follow-up
     * response merges the server's top articles with the DB ones through refreshArticles.
     */
    private boolean loadingArticles = false;

    /**
     * Paging guard returned by isLoadingNow. refresh(false) sets it; the article list response and
     * reloadRequest clear it, so a failed page request does not block scrolling for good.
     */
    private boolean isLoading = false;

    /**
     * When true, the next article load replaces albumList instead of appending to it. initValue,
     * refresh(true) and onClickAlbumTmplt set it; the first article list response or
     * LoadArticlesTask.onPreExecute clears it. onResume also reads it to skip the like push check
     * during a reset.
     */
    private boolean isFirstLoad = true;
    /**
     * Cleared when a home info request starts and set once its response has been applied, so
     * onResume refreshes tabs and badges only from server data that has fully arrived.
     */
    private boolean homeLoaded = false;

    private AsymmetricGridView articleGridView;

    private LinearLayout articleEmptyLayout;

    /**
     * Written in onScroll and read in onScrollStateChanged, so paging starts only once scrolling
     * has settled with the end of the list in view.
     */
    private boolean lastItemVisible;

    private AlbumHistoryReceiver receiver;

    /**
     * Owner of the album on screen, read from the "member_id" extra. The value -1 finishes the
     * activity in initValue; isMyAlbum compares it with the logged-in profile.
     */
    private long memberId;

    /**
     * Returned to the caller under "last_album" by finish, but only when it is non-empty and no
     * album deletion was reported through onActivityResult.
     */
    private HashMap<Long, Album> lastAlbums;

    /**
     * Formatted date string sent as lastRequestDate when a page of articles is requested. It
     * starts at the current time, moves to the create date of the last article appended, and is
     * passed to AlbumArticleListActivity so that screen can continue paging.
     */
    private String lastUpdateDate;

    /**
     * Article targeted by the latest more, share, like, double tap or long press action. Dialogs,
     * doShareAlbum and the share dialog setup read it afterwards, so it must be set before any of
     * them runs.
     */
    private Album selectedAlbum;

    private AlbumHomeAdapter adapter;

    /**
     * Request index returned by requestData for the detail request that doShareAlbum sends.
     * onResponse compares the index against it so that only that response opens the share dialog
     * or shows the empty-article toast.
     */
    private int shareRequestId;

    private Button addFriendOrUnblockBtn;

    /**
     * 1 for the owner or a friend, 2 for a non-friend, 3 for a blocked member, as computed by
     * getRelationType. updateRightButton stores it and onClick reads it to decide what the
     * add/unblock button does.
     */
    private int relationType;

    /**
     * Limits the second initial-info screen to one launch per activity instance, even though
     * setAdapterOrNotify calls showInitialInfo on every refresh.
     */
    private boolean initialInfoShown = false;

    /**
     * Confirm records loaded from the contents confirm DB on the first article list response and
     * kept in sync by onChangedProcess. The tmplt list feeds the tab badges; the article list
     * feeds hasNewArticle and hasNewLike.
     */
    private ArrayList<ContentsConfirmData> albumTmpltConfirmList;

    private ArrayList<ContentsConfirmData> albumArticleConfirmList;

    private ArrayList<ContentsConfirmData> albumPreferConfirmList;

    /**
     * Held only so onDestroy can cancel a DB load that is still running.
     */
    private LoadHomeTask loadHomeTask;

    private LoadArticlesTask loadArticlesTask;

    /**
     * Compares the album owner with the logged-in profile; many branches switch between owner
     * behaviour (write, display, like badges) and visitor behaviour (friend button, new-article
     * badges) on this result.
     */
    public boolean isMyAlbum() {
        return memberId == mProfile.getMemberId();
    }

    /**
     * The owner can always open the list. For a visitor, the local member row is the source while
     * a DB article load is in progress; otherwise the flag from the last home info response is
     * used, which is false until that response arrives.
     */
    private boolean canViewFriendList() {
        if (!isMyAlbum()) {
            if (loadingArticles) {
                MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
                return memberData != null && memberData.isEmotionFriendListOpen();
            } else {
                return emotionFriendOpen;
            }
        }

        return true;
    }

    /**
     * Offline counterpart of the article list request. It reads the selected tab's articles from
     * DBMgr on a background thread and then appends them on the main thread, using the same paging
     * rules as the server path.
     */
    class LoadArticlesTask extends AsyncTask<Long, Void, Void> {

        private final ArrayList<Album> loadedAlbums = new ArrayList<>();

        /**
         * Number of articles already in albumList when the task starts; doInBackground uses it to
         * size the request so the grid ends on a full row.
         */
        private int baseSize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // First load for a tab: empty the list and notify the current adapter so stale rows
            // disappear before any new rows arrive.
            if (isFirstLoad) {
                if(albumList != null) {
                    albumList.clear();
                }

                refreshAdapter();

                // Dropping the adapter makes the next refreshAdapter build a fresh
                // AlbumHomeAdapter and grid adapter with the current list type and first-item
                // span, instead of notifying the old ones.
                adapter = null;

                isFirstLoad = false;
            }

            // Read on the main thread before doInBackground starts, so the background code never
            // touches albumList while computing its row count.
            baseSize = albumList.size();
        }

        @Override
        protected Void doInBackground(Long... params) {
            long albumTmpltSeq = params[0];

            // The true flag with -1 reads the top (pinned) articles of this tab; finding any marks
            // the first page as applied, so a later server response does not append them a second
            // time.
            ArrayList<Album> topAlbums = DBMgr.getInstance().getAlbumArticleList(albumTmpltSeq, memberId, true, -1);
            if (!Utils.isEmpty(topAlbums)) {
                loadedAlbums.addAll(topAlbums);
                firstPageApplied = true;
            }

            // Fill up to 30 items, then up to the next full row of 3
            int totalSize = baseSize + loadedAlbums.size();
            // Worked numbers: with 0 already shown and 4 top articles, the total is 4, so 26 more
            // are requested, giving 30. With a total of 31, 3 - 1 = 2 are requested, giving 33.
            // With a total of 33, 3 - 0 = 3 are requested, which adds a whole row.
            int rowSize = (totalSize < 30) ?
                    (30 - totalSize) :
                    (3 - (totalSize % 3));

            ArrayList<Album> pagedAlbums = DBMgr.getInstance().getAlbumArticleList(albumTmpltSeq, memberId, false, rowSize);
            if (!Utils.isEmpty(pagedAlbums)) {
                loadedAlbums.addAll(pagedAlbums);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread, so appending to the list shared with the adapter is done
            // here rather than in doInBackground.
            albumList.addAll(loadedAlbums);

            if (!Utils.isEmpty(albumList)) {
                // The last article's create time becomes the paging cursor, so a later network
                // page continues after the oldest article loaded from the DB.
                long createDateL = albumList.get(albumList.size() - 1).getCreateDateL();
                lastUpdateDate = DateUtils.getDateTimeStrKorea(getBaseContext(), createDateL);
            }

            // Set to true whatever the DB returned, so reaching the bottom still tries a network
            // page; applyArticles then decides from the page size whether more remain.
            hasMoreArticles = true;

            refreshAdapter();

            // Reads albumHome, so the task needs the home cached by initValue or set by an earlier
            // response.
            updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());

            updateEmptyView();
        }
    }

    /**
     * Offline counterpart of the home info request: it reads the cached AlbumHome for memberId
     * from DBMgr and then builds the header and tabs from it.
     */
    class LoadHomeTask extends AsyncTask<Void, Void, AlbumHome> {

        @Override
        protected AlbumHome doInBackground(Void... params) {
            return DBMgr.getInstance().getAlbumHome(memberId);
        }

        @Override
        protected void onPostExecute(AlbumHome albumHome) {
            super.onPostExecute(albumHome);

            if (albumHome != null) {
                showFailLayout(false);

                // Following count comes from the local DB and the follower counts from the profile
                // that the last home info response saved, because no server counts are available
                // offline.
                int followingCount = DBMgr.getInstance().getFollowingCount(mProfile.getMemberId());
                int followerCount = mProfile.getFollowerCount();
                int followerBadgeCount = mProfile.getFollowerBadgeCount();

                updateAlbumHomeInfo(albumHome, followingCount, followerCount, followerBadgeCount);

                ArrayList<AlbumTmplt> albumTmpltList = albumHome.getAlbumTmpltList();
                if (!Utils.isEmpty(albumTmpltList)) {

                    // recent selected tab
                    int tabIndex = findTmpltIndex(albumTmpltList);
                    // Both headers receive the same tabs and index so the selected tab stays the
                    // same whichever header is visible.
                    headerView.updateAlbumTmpltTab(albumTmpltList, isMyAlbum(), tabIndex);
                    emptyHeaderView.updateAlbumTmpltTab(albumTmpltList, isMyAlbum(), tabIndex);

                    // Chains straight into the DB article load for the selected tab, mirroring the
                    // server path where the home response triggers the article request.
                    loadAlbumArticle(albumTmpltList.get(tabIndex).getAlbumTmpleteSeq());

                }
            } else {
                // No cached home: the fail layout offers a retry button, and the title still uses
                // the member's display nickname when a local member row exists.
                showFailLayout(true);
                MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
                if (memberData != null) {
                    updateTitle(memberData.getDisplayNickname());
                }
            }

        }
    }

    /**
     * Pull-to-refresh container. It also reports horizontal flings (used to change tabs) and
     * forwards raw touches to delegateOnTouch.
     */
    private CustomSwipeRefreshLayout swipeRefreshLayout;

    /**
     * headerView is added inside the grid and shows while the tab has articles; emptyHeaderView
     * sits in the layout above the empty message. Both carry the same tabs, and articleEmpty
     * selects which one is read.
     */
    private AlbumHomeHeaderView headerView;
    private AlbumHomeHeaderView emptyHeaderView;

    /**
     * Shared overlay used by each list item's PhotoViewController to show the pinch-zoomed image
     * above the grid.
     */
    private PhotoView zoomView;

    /**
     * Copied from the last home info response; canViewFriendList uses it when no DB article load
     * is in progress.
     */
    private boolean emotionFriendOpen = false;

    /**
     * True when another page may exist. applyArticles sets it from the page size and
     * LoadArticlesTask sets it to true; onScrollStateChanged pages only while it is set.
     */
    private boolean hasMoreArticles = false;

    /**
     * Home data for memberId. It comes from the DB in initValue and is replaced by the save
     * response and by DB notifications; many handlers dereference it without a null check.
     */
    private AlbumHome albumHome;
    /**
     * Tab list used by updateEmptyView and hasNoArticles. It is set from the cached home in
     * initValue and from each home info response.
     */
    private ArrayList<AlbumTmplt> albumTmpltList;
    /**
     * Backing list of the adapter, which ArrayAdapter keeps by reference, so every add, remove or
     * sort here is visible after notifyDataSetChanged.
     */
    private ArrayList<Album> albumList;
    /**
     * Seq of the tab to select. The "album_tmplt_seq" extra seeds it; findTmpltIndex resets it to
     * the first tab when it does not match any tab, and onClickAlbumTmplt updates it on each tab
     * change.
     */
    private long albumTmpltSeq;
    private LikeRequestHelper likeRequestHelper;
    private AlbumDialogHelper albumDialogHelper;
    private String currentDialogTag;
    private Constants.AlbumDialogType dialogType;
    private AppShareHelper shareHelper;
    private FriendDialogHelper friendDialogHelper;
    /**
     * Set when a child activity returns SHOW_FLOATING; finish then leaves the result unset.
     */
    private boolean albumDeleted = false;

    /**
     * True while the selected tab shows no articles, meaning emptyHeaderView is the visible
     * header. getTabInfo, getCurrentAlbumTmpltSeq and delegateOnTouch pick their header from it.
     */
    private boolean articleEmpty = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The share helper is created here because onActivityResult forwards every result to it
        // and the share dialogs configure it later.
        shareHelper = new AppShareHelper(this);
        shareHelper.initFacebookSdk();
    }

    @Override
    public void finish() {
        // Hands lastAlbums back to the caller only if it has entries and no album was deleted;
        // otherwise the result is left to the base class.
        if (!albumDeleted && lastAlbums != null && lastAlbums.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("last_album", lastAlbums);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_album_home_v2;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The add/unblock button, the retry button, the empty link and the owner's empty layout
        // route through onClick; header actions come through OnAlbumHeaderListener.
        addFriendOrUnblockBtn.setOnClickListener(this);
        findViewById(R.id.refresh_album_btn).setOnClickListener(this);
        findViewById(R.id.empty_link_txt).setOnClickListener(this);
        findViewById(R.id.album_article_empty_layout_me).setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG, "SwipeRefreshLayout onRefresh()");

                // Pull-to-refresh without a network only shows a toast and stops the spinner; it
                // never falls back to the DB.
                if (!Utils.isEnableNetwork(getBaseContext())) {
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.network_alert_msg);
                    stopRefresh();
                    return;
                }

                refresh(true);
            }
        });

        // Scroll events drive paging, and the swipe layout forwards horizontal flings and raw
        // touches to this activity.
        articleGridView.setOnScrollListener(this);
        swipeRefreshLayout.setListener(this);
        headerView.setListener(this);
        emptyHeaderView.setListener(this);

        headerView.initListener();
        emptyHeaderView.initListener();
    }

    @Override
    protected void initValue() {
        super.initValue();

        // Initial paging cursor is the current time, so the first request asks for articles from
        // now backwards.
        lastUpdateDate = currentDateTimeStr();

        // An intent without a member id cannot show anything, so the activity finishes before any
        // field below is set.
        memberId = getIntent().getLongExtra("member_id", -1);

        albumTmpltSeq = getIntent().getLongExtra("album_tmplt_seq", -1);

        if (memberId == -1) {
            Logger.e(TAG, "Not exist selected member.");
            finish();
            return;
        }

        albumList = new ArrayList<>();
        likeRequestHelper = new LikeRequestHelper(this);

        lastAlbums = new HashMap<>();

        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        albumArticleConfirmList = new ArrayList<>();
        albumPreferConfirmList = new ArrayList<>();

        // A cached home lets tabs and the empty view work before the server responds, and it
        // decides later whether the response adds or updates the DB row.
        albumHome = DBMgr.getInstance().getAlbumHome(memberId);

        if (albumHome != null) {
            albumTmpltList = albumHome.getAlbumTmpltList();
        }

        isFirstLoad = true;
        articleEmpty = true;
    }

    @Override
    protected void initView() {
        super.initView();

        // initView runs after initValue, so isMyAlbum can already choose which empty layout to
        // show.
        addFriendOrUnblockBtn = findViewById(R.id.add_friend_or_unblock_btn);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnableHorizontalFling(true);
        articleGridView = findViewById(R.id.album_article_grid);
        articleGridView.setDebugging(AppDataManager.getInstance().isDevMode());
        articleEmptyLayout = findViewById(R.id.article_empty_layout);
        headerView = new AlbumHomeHeaderView(this);
        // Id 1000 marks the header among the grid's children; findItemAt and findArticleTop skip a
        // child with this id.
        headerView.setId(1000);
        emptyHeaderView = findViewById(R.id.album_header_view_for_empty);
        zoomView = findViewById(R.id.article_img_zoom_view);

        // The owner's empty layout is clickable to start writing; visitors get a separate empty
        // layout.
        if (isMyAlbum()) {
            findViewById(R.id.album_article_empty_layout_me).setVisibility(View.VISIBLE);
            findViewById(R.id.album_article_empty_layout_other).setVisibility(View.GONE);
        } else {
            findViewById(R.id.album_article_empty_layout_me).setVisibility(View.GONE);
            findViewById(R.id.album_article_empty_layout_other).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAfterCreateView() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#009cff"));

        // One dp between columns; the header must be added before the adapter is set in
        // applyListType and refreshAdapter.
        articleGridView.setRequestedHorizontalSpacing((int) Utils.getDp(this, 1));
        articleGridView.setDebugging(true);
        articleGridView.addHeaderView(headerView);
        headerView.showWriteAlbumLayout(isMyAlbum());
        emptyHeaderView.showWriteAlbumLayout(isMyAlbum());

        // Sets three columns before any adapter exists; listType starts as Grid, so changeListType
        // would return early and is not used here.
        applyListType(ListType.Grid);

        // Without a local member row, friend info is fetched first, and its response then requests
        // the album home; otherwise the home is requested directly.
        MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
        if (memberData == null) {
            requestFriendInfo();
        } else {
            requestAlbumHome();
        }

        // After recreation from saved state, any friend or more dialog left over is dismissed
        // because its helper objects were not restored.
        if (mSavedInstanceState != null) {
            dismissDialogs();
        }

        sendWhereFromReport();
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "kht First visible position: " + articleGridView.getFirstVisiblePosition());

        // First back press scrolls the grid to the top; the delayed setSelection snaps it there in
        // case the smooth scroll stops short. A back press at the top leaves the screen.
        if (articleGridView.getFirstVisiblePosition() != 0) {
            articleGridView.smoothScrollToPosition(0);
            articleGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    articleGridView.setSelection(0);
                }
            }, 200);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend_or_unblock_btn:
                // Matches getRelationType: 2 opens the add-friend dialog and 3 sends the unblock
                // request; for 1 the button is hidden and the click does nothing.
                if (relationType == 2) {
                    showFriendDialog(memberId);
                } else if (relationType == 3) {
                    requestSpamDelete(memberId);
                }
                break;

            case R.id.album_article_empty_layout_me:
                Logger.d(TAG, "album_article_empty_layout_me click~");
                // getCurrentAlbumTmpltSeq returns -1 when the visible header has no tab selected;
                // that value is passed on unchanged.
                startWriteArticle(getCurrentAlbumTmpltSeq(), null);
                break;

            case R.id.album_grid_type_btn:
                Logger.d(TAG, "album_grid_type_btn click~");
                sendEventReport("사진앨범", "게시물보기(Grid)");
                changeListType(ListType.Grid);
                break;

            case R.id.album_list_type_btn:
                Logger.d(TAG, "album_list_type_btn click~");
                sendEventReport("사진앨범", "게시물보기(List)");
                changeListType(ListType.List);
                break;

            case R.id.empty_link_txt:
                Logger.d(TAG, "empty_link_txt click~");
                // The empty link just closes the screen.
                finish();
                break;

            case R.id.refresh_album_btn:
                requestAlbumHome();
                break;

            case R.id.write_album_camera_btn:
                Logger.d(TAG, "write_album_camera_btn click~");
                startWriteArticle(getCurrentAlbumTmpltSeq(), "camera");
                break;

            case R.id.write_album_gallery_btn:
                Logger.d(TAG, "write_album_gallery_btn click~");
                startWriteArticle(getCurrentAlbumTmpltSeq(), "gallery");
                break;

            case R.id.write_album_layout:
                Logger.d(TAG, "write_album_layout click~");
                startWriteArticle(getCurrentAlbumTmpltSeq(), null);
                break;

            default:
                break;
        }
    }

    /**
     * Hit test for the long-press preview. It walks the grid's on-screen children, skips the
     * header, and offsets each item by its row so item bounds share the grid's coordinate space
     * with the touch. It returns the adapter position stored in the item's img_view tag, or -1
     * when nothing is hit or the view tree has another shape (any exception is caught).
     */
    private int findItemAt(float xPos, float yPos) {
        int result = -1;

        try {
            int childCount = articleGridView.getChildCount();

            Logger.d(TAG, "kht AlbumArticleGridView child count: " + childCount);

            for (int i = 0; i < childCount; i++) {
                ViewGroup child = (ViewGroup) articleGridView.getChildAt(i);
                Logger.d(TAG, "kht child x: " + child.getX() + ", y: " + child.getY());

                // The header holds no article items and has no img_view, so the cast and tag read
                // below would fail on it.
                if (child.getId() == 1000) {
                    Logger.d(TAG, "kht This child view is header~");
                    continue;
                }

                int itemCount = child.getChildCount();

                boolean filled = false;
                float rowY = child.getY();


                for (int k = 0; k < itemCount; k++) {
                    ViewGroup row = (ViewGroup) child.getChildAt(k);

                    // Before the item tagged 0 (the first, spanning article) has been seen, each
                    // child is an item. After it, the remaining children are column containers,
                    // and their own children are the items.
                    if (filled) {
                        int columnCount = row.getChildCount();

                        for (int c = 0; c < columnCount; c++) {
                            ViewGroup columnView = (ViewGroup) row.getChildAt(c);

                            int itemPosition = checkItemHit(columnView, row.getX(), rowY, xPos, yPos);
                            if (itemPosition != -1) {
                                result = itemPosition;
                                return result;
                            }
                        }
                    } else {
                        // The img_view tag holds the adapter position; when it is 0, the children
                        // that follow in this row are stacked columns beside the spanning first
                        // item.
                        ImageView imageView = row.findViewById(R.id.img_view);
                        int index = (Integer) imageView.getTag();
                        if (index == 0) {
                            filled = true;
                        }

                        // Direct items are offset by their row's position inside the grid.
                        int itemPosition = checkItemHit(row, child.getX(), child.getY(), xPos, yPos);
                        if (itemPosition != -1) {
                            result = itemPosition;
                            return result;
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the item's rectangle from the offset plus its own position and size, then tests the
     * touch point. Example: offset (0, 300), item at (360, 0) sized 360x360 gives the rectangle
     * 360,300 to 720,660, so a touch at (400, 350) returns the tag's position.
     */
    private int checkItemHit(ViewGroup itemView, float offX, float offY, float touchX, float touchY) {
        ImageView imageView = itemView.findViewById(R.id.img_view);
        int position = (Integer) imageView.getTag();
        float itemViewX = offX + itemView.getX();
        float itemViewY = offY + itemView.getY();

        Logger.d(TAG, "kht Item view x: " + itemViewX + ", y: " + itemViewY);

        Rect rect = new Rect((int) itemViewX, (int) itemViewY, (int) (itemViewX + itemView.getWidth()), (int) (itemViewY + itemView.getHeight()));
        if (rect.contains((int) touchX, (int) touchY)) {
           return position;
        }

        return -1;
    }

    // 1: my album or friend, 2: not a friend, 3: blocked
    private int getRelationType(MemberData memberData) {
        // Order matters: the owner check comes first, then a missing row counts as "not a friend",
        // and a spam flag wins over a friend flag.
        if (isMyAlbum()) {
            return 1;
        }

        if (memberData == null) {
            return 2;
        }

        if (memberData.isSpam()) {
            return 3;
        }

        if (memberData.isFriend()) {
            return 1;
        }

        return 2;
    }

    /**
     * Reads the tab state from whichever header the caller names. The result is null unless a tab
     * with an AlbumTmplt is selected, so callers only need one null check.
     */
    private AlbumTmpltTabView.CurrentTabInfo getTabInfo(boolean empty) {
        AlbumTmpltTabView.CurrentTabInfo tabInfo = (empty) ? emptyHeaderView.getCurrentTabInfo() : headerView.getCurrentTabInfo();

        if (tabInfo != null && tabInfo.albumTmplt != null) {
            return tabInfo;
        }

        return null;
    }

    /**
     * Keeps only the AlbumTmplt entries, in their original order, from a mixed DB notification
     * list.
     */
    private ArrayList<AlbumTmplt> filterAlbumTmplts(ArrayList<BaseData> baseDatas) {
        ArrayList<AlbumTmplt> result = new ArrayList<>();
        for (BaseData data : baseDatas) {
            if (!(data instanceof AlbumTmplt)) {
                continue;
            }

            result.add((AlbumTmplt) data);
        }

        return result;
    }

    /**
     * Status 1 moves to the next tab and 2 to the previous one; either one stops at the ends.
     * Example: with 4 tabs and the current one at index 3, status 1 returns without changes. Any
     * other status reselects the current tab, which reloads its articles through
     * onClickAlbumTmplt.
     */
    private void moveAlbumTmplt(int status) {
        Logger.d(TAG, "kht doChangeAlbumTmplt() " + status);

        if (albumTmpltSeq > 0) {
            AlbumTmplt findData = new AlbumTmplt();
            findData.setAlbumTmpleteSeq(albumTmpltSeq);
            // The tab is found with a probe AlbumTmplt that carries only the seq; nothing happens
            // when no tab seq is set yet or the seq is not in albumTmpltList.
            int foundIndex = albumTmpltList.indexOf(findData);

            if (foundIndex == -1) {
                return;
            }

            int changeIndex = foundIndex;
            if (status == 1) {
                if (foundIndex >= (albumTmpltList.size() - 1)) {
                    return;
                }

                changeIndex = foundIndex + 1;
            } else if (status == 2) {
                if (foundIndex <= 0) {
                    return;
                }

                changeIndex = foundIndex - 1;
            }

            headerView.updateAlbumTmpltTab(albumTmpltList, isMyAlbum(), changeIndex);
            emptyHeaderView.updateAlbumTmpltTab(albumTmpltList, isMyAlbum(), changeIndex);

            AlbumTmplt albumTmplt = albumTmpltList.get(changeIndex);
            onClickAlbumTmplt(albumTmplt.getAlbumTmpleteSeq());
        }
    }

    /**
     * One helper is reused across clicks; only its target member is swapped in.
     */
    private void showFriendDialog(long targetId) {
        if (friendDialogHelper == null) {
            friendDialogHelper = new FriendDialogHelper(this, targetId, this);
        } else {
            friendDialogHelper.setMemberInfo(targetId);
        }

        friendDialogHelper.showDialog();
    }

    /**
     * Online, the request goes to the server; only the owner sends the last follower enter time.
     * Offline, the cached home is read from the DB instead.
     */
    private void requestAlbumHome() {
        if (Utils.isEnableNetwork(this)) {
            homeLoaded = false;
            requestAlbumHomeInfo(memberId, isMyAlbum() ? mProfile.getLastFollowerEnterTime() : 0L);
        } else {
            loadAlbumHome();
        }
    }

    private void requestAlbumHomeInfo(long memberId, long lastFollowerConfirmTime) {
        Logger.d(TAG, "requestAlbumHomeInfo()");

        // A time of 0 or less is sent as "0" rather than formatted.
        String lastFollowerConfirm = (lastFollowerConfirmTime > 0) ? DateUtils.getDateTimeStrKorea(this, lastFollowerConfirmTime) : "0";
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        // The URL with its query is registered under the request class name before requestData
        // sends an instance of that class.
        HeyUpApplication.updateServerInfo(AlbumHomeInfoRequestData.class.getCanonicalName(), 0, serverConfig.ALBUM_HOME_INFO_URL + "?memberseq=" + memberId + "&myMemberseq=" + mProfile.getMemberId() + "&lastFollowerConfirmTime=" + lastFollowerConfirm);

        requestData(new AlbumHomeInfoRequestData());
    }

    /**
     * A directType of "camera" or "gallery" is passed on so the write screen opens that source
     * directly; null or empty leaves the extra out.
     */
    private void startWriteArticle(long albumTmpltSeq, String directType) {
        Intent intent = new Intent(this, WriteAlbumArticleActivity.class);
        intent.putExtra("album_tmplt_seq", albumTmpltSeq);

        if (!TextUtils.isEmpty(directType)) {
            intent.putExtra("album_write_direct_type", directType);
        }

        startActivityForResult(intent, Constants.RequestCode.WRITE_ALBUM_ARTICLE);
    }

    /**
     * The detail fetch is only a check that the article still exists; onResponse opens the share
     * dialog when its request index matches shareRequestId.
     */
    public void doShareAlbum() {
        shareRequestId = requestAlbumArticleDetail(selectedAlbum.getAlbumSeq(), mProfile.getMemberId(), null);
    }

    /**
     * rowSize is the page size the server is asked for; applyArticles treats a page of 30 or more
     * as a sign that another page may exist.
     */
    private void requestAlbumArticleList(long albumTmpltSeq, String lastUpdateDate, int rowSize) {
        Logger.d(TAG, "requestAlbumArticleList() albumTmpltSeq: " + albumTmpltSeq + ", mLastUpdateDate: " + lastUpdateDate);

        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        HeyUpApplication.updateServerInfo(AlbumArticleListRequestData.class.getCanonicalName(), 0, serverConfig.ALBUM_ARTICLE_LIST_URL + "?albumTmpltSeq=" + albumTmpltSeq + "&myMemberseq=" + mProfile.getMemberId() + "&lastRequestDate=" + lastUpdateDate + "&rowSize=" + rowSize);

        AlbumArticleListRequestData requestData = new AlbumArticleListRequestData();
        requestData.setAlbumTmpltSeq(albumTmpltSeq);

        requestData(requestData);
    }

    /**
     * lastRequestDate is appended only when non-empty. The returned request index lets onResponse
     * match the reply to the action that sent it.
     */
    private int requestAlbumArticleDetail(long albumSeq, long myMemberId, String lastRequestDate) {
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        String url = serverConfig.ALBUM_ARTICLE_DETAIL_URL + "?albumSeq=" + albumSeq + "&myMemberseq=" + myMemberId;

        if (!TextUtils.isEmpty(lastRequestDate)) {
            url += "&lastRequestDate=" + lastRequestDate;
        }

        HeyUpApplication.updateServerInfo(AlbumArticleDetailData.class.getCanonicalName(), 0, url);

        AlbumArticleDetailData requestData = new AlbumArticleDetailData();

        return requestData(requestData);
    }

    /**
     * Offline, a network error screen opens instead. The list activity receives the kind of list
     * and the album owner.
     */
    private void startMemberList(CommonMemberListActivity.Type selectType) {
        if(!Utils.isEnableNetwork(this)) {
            startNetworkErrorActivity(1);
            return;
        }

        Intent intent = new Intent(this, CommonMemberListActivity.class);
        intent.putExtra("select_type", selectType);
        intent.putExtra("target_id", memberId);
        startActivityForResult(intent, 999);
    }

    /**
     * Applying the same type again is skipped; a real change rebuilds the adapter because the grid
     * adapter takes the list mode at construction.
     */
    private void changeListType(ListType type) {
        if (listType == type) {
            return;
        }

        applyListType(type);
        setAdapterOrNotify(true);
    }

    /**
     * Inserts an article, re-sorts, and moves the 2x2 span to the new first item if it changed.
     * Example: with [X(2x2), Y], adding Z that sorts first resets X to 1x1 and makes Z 2x2 in Grid
     * or 1x1 in List; if Z sorts later, the spans stay as they are.
     */
    private void addAlbumToList(Album album) {
        Album oldFirstItem = null;
        if (!Utils.isEmpty(albumList)) {
            oldFirstItem = albumList.get(0);
        }

        albumList.add(album);

        Collections.sort(albumList, albumSortComparator);
        Album firstItem = albumList.get(0);

        if (!firstItem.equals(oldFirstItem)) {
            if (oldFirstItem != null) {
                oldFirstItem.setRowSpan(1);
                oldFirstItem.setColumnSpan(1);
            }

            if (listType == ListType.Grid) {
                firstItem.setRowSpan(2);
                firstItem.setColumnSpan(2);
            } else {
                firstItem.setRowSpan(1);
                firstItem.setColumnSpan(1);
            }
        }
    }

    /**
     * Saves the home as the logged-in member, using the title, description and display flag held
     * in the given AlbumHome.
     */
    private void requestSaveAlbumHome(AlbumHome albumHome) {
        Logger.d(TAG, "requestSaveAlbumHome()");
        long memberId = mProfile.getMemberId();
        String title = albumHome.getTitle();
        String cText = albumHome.getcText();
        String isDisplay = albumHome.getDisplayYn();

        SaveAlbumHomeRequestData requestData = new SaveAlbumHomeRequestData();
        requestData.setMemberId(memberId);
        requestData.setTitle(title);
        requestData.setcText(cText);
        requestData.setDisplayYn(isDisplay);

        requestData(requestData);
    }

    /**
     * Pushes home data into the title, the right button, the empty text and both headers. A count
     * of -1 in any of the three follow values leaves the follow text unchanged.
     */
    private void updateAlbumHomeInfo(AlbumHome albumHome, int followingCount, int followerCount, int followerBadgeCount) {
        Logger.d(TAG, "updateAlbumHomeInfo()");

        String nickname = albumHome.getNickname();
        String title = albumHome.getTitle();
        String cText = albumHome.getcText();
        String linkUrl = albumHome.getLinkUrl();
        boolean isDisplay = albumHome.isDisplay();

        Logger.d(TAG, "nickname: " + nickname);
        Logger.d(TAG, "title: " + title);
        Logger.d(TAG, "ctext: " + cText);
        Logger.d(TAG, "linkUrl: " + linkUrl);
        Logger.d(TAG, "isDisplay: " + isDisplay);
        Logger.d(TAG, "followingCount: " + followingCount);
        Logger.d(TAG, "followerCount: " + followerCount);
        Logger.d(TAG, "followerBadgeCount: " + followerBadgeCount);

        updateTitle(nickname);
        updateRightButton(isDisplay, title, cText, linkUrl);

        updateEmptyInfoText(isDisplay);

        if (followingCount != -1 && followerCount != -1 && followerBadgeCount != -1) {
            headerView.updateFollowTxt(followingCount, followerCount, followerBadgeCount);
            emptyHeaderView.updateFollowTxt(followingCount, followerCount, followerBadgeCount);
        }

        updateAlbumHomeViews(albumHome.isDisplay(), title, cText, linkUrl);

    }

    /**
     * Copies the server's tmplt fields into the AlbumTmplt object held by the visible tab, in
     * place, so that tab reflects the saved values without rebuilding the tabs.
     */
    private void applyAlbumTmpltInfo(AlbumTmplt albumTmplt) {
        AlbumTmpltTabView.CurrentTabInfo tabInfo = getTabInfo(articleEmpty);
        if (tabInfo == null || tabInfo.albumTmplt == null) {
            return;
        }

        tabInfo.albumTmplt.setAlbumTmpleteSeq(albumTmplt.getAlbumTmpleteSeq());
        tabInfo.albumTmplt.setMemberSeq(albumTmplt.getMemberSeq());
        tabInfo.albumTmplt.setTitle(albumTmplt.getTitle());
        tabInfo.albumTmplt.setName(albumTmplt.getName());
        tabInfo.albumTmplt.setcText(albumTmplt.getcText());
        tabInfo.albumTmplt.setAlbumType(albumTmplt.getAlbumType());
        tabInfo.albumTmplt.setAlbumOpenType(albumTmplt.getAlbumOpenType());
    }

    /**
     * An empty nickname falls back to the default album name string.
     */
    private void updateTitle(String displayName) {
        String title = (TextUtils.isEmpty(displayName)) ? getString(R.string.default_album_tmplt_name_txt) : displayName;
        mTitleView.setTitle(title);
    }

    /**
     * Appends a server page to albumList and writes it to the DB. The top list is taken only on
     * the first call of a load (firstPageApplied), while the paged list is appended on every call.
     */
    private void applyArticles(ArrayList<Album> topAlbums, ArrayList<Album> pagedAlbums) {
        Logger.d(TAG, "applyArticle()");

        if (!firstPageApplied) {
            if (!Utils.isEmpty(topAlbums)) {
                Logger.d(TAG, "album0 article count: " + topAlbums.size());

                albumList.addAll(topAlbums);

                DBMgr.getInstance().updateAlbumArticleList(topAlbums, mProfile.getMemberId());

                if (AppDataManager.getInstance().isDebug()) {
                    Logger.d(TAG, "album0 article size: " + topAlbums.size());
                    for (Album album : topAlbums) {
                        Logger.d(TAG, "album seq: " + album.getAlbumSeq());
                    }
                }
            }

            firstPageApplied= true;
        }

        if (!Utils.isEmpty(pagedAlbums)) {
            Logger.d(TAG, "albumList1 article count: " + pagedAlbums.size());

            albumList.addAll(pagedAlbums);

            DBMgr.getInstance().updateAlbumArticleList(pagedAlbums, mProfile.getMemberId());

            // The last paged article's create date becomes the next cursor; the top list never
            // moves the cursor.
            long createDateL = DateUtils.getTimeMillisecond(pagedAlbums.get(pagedAlbums.size() - 1).getCreateDate());
            lastUpdateDate = DateUtils.getDateTimeStrKorea(this, createDateL);

            if (AppDataManager.getInstance().isDebug()) {
                Logger.d(TAG, "album1 article size: " + pagedAlbums.size());
                for (Album album : pagedAlbums) {
                    Logger.d(TAG, "album seq: " + album.getAlbumSeq());
                }
            }

            // Example: a page of 30 sets hasMoreArticles to true, while a page of 12 or an empty
            // page sets it to false, which stops bottom-of-list paging.
            if (pagedAlbums.size() >= 30) {
                hasMoreArticles = true;
                return;
            } else {
                hasMoreArticles = false;
            }
        } else {
            hasMoreArticles = false;
        }
    }

    /**
     * Both headers get the text so either can be shown, then the adapter and empty state are
     * refreshed.
     */
    private void updateAlbumHomeViews(boolean isDisplay, String title, String cText, String linkUrl) {
        headerView.updateAlbumHomeTxt(isDisplay, title, cText, linkUrl);
        emptyHeaderView.updateAlbumHomeTxt(isDisplay, title, cText, linkUrl);

        refreshAdapter();
        updateEmptyView();
    }

    /**
     * Returns the top of the grid child whose article_img tag equals the position, or 0 when that
     * item is off screen, is the header, or the lookup throws.
     */
    private int findArticleTop(int selectedPosition) {
        int result = 0;

        try {
            int childCount = articleGridView.getChildCount();

            Logger.d(TAG, "kht AlbumArticleGridView child count: " + childCount);

            for (int i = 0; i < childCount; i++) {
                ViewGroup child = (ViewGroup) articleGridView.getChildAt(i);

                Logger.d(TAG, "kht child x: " + child.getX() + ", y: " + child.getTop());

                if (child.getId() == 1000) {
                    Logger.d(TAG, "kht This child view is header~");
                    continue;
                }

                ImageView imageView = child.findViewById(R.id.article_img);

                int position = (Integer) imageView.getTag();

                if (position == selectedPosition) {
                    result = child.getTop();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the index of the tab matching albumTmpltSeq, or 0. When there is no match,
     * albumTmpltSeq is set to the first tab's seq as a side effect. The list must not be empty.
     */
    private int findTmpltIndex(ArrayList<AlbumTmplt> albumTmpltList) {
        if (albumTmpltSeq > 0) {
            AlbumTmplt findData = new AlbumTmplt();
            findData.setAlbumTmpleteSeq(albumTmpltSeq);
            int foundIndex = albumTmpltList.indexOf(findData);

            if (foundIndex != -1) {
                return foundIndex;
            }
        }

        AlbumTmplt albumTmplt = albumTmpltList.get(0);
        albumTmpltSeq = albumTmplt.getAlbumTmpleteSeq();

        return 0;
    }

    /**
     * No tabs at all shows the tmplt empty layout and hides the friend button and title button.
     * Otherwise the visible header follows whether albumList is empty.
     */
    private void updateEmptyView() {
        if (Utils.isEmpty(albumTmpltList)) {
            findViewById(R.id.album_tmplt_empty_layout).setVisibility(View.VISIBLE);
            addFriendOrUnblockBtn.setVisibility(View.GONE);
            mTitleView.showRightBtn(false);
        } else {
            boolean oldArticleEmpty = articleEmpty;
            findViewById(R.id.album_tmplt_empty_layout).setVisibility(View.GONE);

            if (Utils.isEmpty(albumList)) {
                headerView.setVisibility(View.GONE);
                articleEmptyLayout.setVisibility(View.VISIBLE);
                articleEmpty = true;
            } else {
                if (headerView.getVisibility() == View.GONE) {
                    headerView.setVisibility(View.VISIBLE);
                }

                if (articleEmptyLayout.getVisibility() == View.VISIBLE) {
                    articleEmptyLayout.setVisibility(View.GONE);
                }

                articleEmpty = false;
            }

            // When the empty state flips, the selected tab is copied from the header that was
            // visible to the one now shown, so the tab selection survives. Example: articles
            // existed and the tab was emptied, so headerView's tab goes to emptyHeaderView.
            if (!oldArticleEmpty && articleEmpty) {
                Logger.d(TAG, "Changed empty state.");
                AlbumTmpltTabView.CurrentTabInfo tabInfo = getTabInfo(false);
                emptyHeaderView.updateTab(tabInfo);
                if (DBMgr.getInstance().hasAlbumArticle(memberId, mProfile.getMemberId())) {
                    hideListTypeButtons(true);
                } else {
                    hideListTypeButtons(false);
                }
            } else if (oldArticleEmpty && !articleEmpty) {
                AlbumTmpltTabView.CurrentTabInfo tabInfo = getTabInfo(true);
                headerView.updateTab(tabInfo);
                hideListTypeButtons(true);
            }

        }
    }

    /**
     * Hides the list/grid buttons on both headers and returns to Grid; the argument does not
     * change what happens.
     */
    private void hideListTypeButtons(boolean hasArticles) {
        headerView.showListTypeBtnLayout(false);
        emptyHeaderView.showListTypeBtnLayout(false);
        changeListType(ListType.Grid);
    }

    /**
     * Orders tabs by ascending getSort; ties keep their insertion order because Collections.sort
     * is stable.
     */
    Comparator<AlbumTmplt> tmpltSortComparator = new Comparator<AlbumTmplt>() {
        @Override
        public int compare(AlbumTmplt t, AlbumTmplt t1) {
            if (t.getSort() < t1.getSort()) {
                return -1;
            } else if (t.getSort() > t1.getSort()) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * Ascending sort first, so sort 0 (top) articles lead; within equal sort, a later
     * sortUpdateDate goes first when either one is set, then a higher albumSeq. Example: A(sort 0,
     * update 500), B(sort 0, update 0), C(sort 1, seq 9), D(sort 1, seq 12) orders as A, B, D, C.
     */
    Comparator<Album> albumSortComparator = new Comparator<Album>() {
        @Override
        public int compare(Album t, Album t1) {

            if (t.getSort() < t1.getSort()) {
                return -1;
            } else if (t.getSort() > t1.getSort()) {
                return 1;
            } else {
                if (t.getSortUpdateDate() > 0 || t1.getSortUpdateDate() > 0) {
                    if (t.getSortUpdateDate() > t1.getSortUpdateDate()) {
                        return -1;
                    } else if (t.getSortUpdateDate() < t1.getSortUpdateDate()) {
                        return 1;
                    }
                }

                if (t.getAlbumSeq() > t1.getAlbumSeq()) {
                    return -1;
                } else if (t.getAlbumSeq() < t1.getAlbumSeq()) {
                    return 1;
                }

                return 0;
            }
        }
    };


    /**
     * Unblock request: it authenticates as the logged-in member and names the album owner as the
     * member to remove from the blocked list.
     */
    private void requestSpamDelete(long memberId) {
        Logger.d(TAG, "requestSpamDelete() memberId: " + memberId);
        SpamDeleteRequestData requestData = new SpamDeleteRequestData();
        requestData.setMethod("deleteSpamUser");

        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
        params.setMemberId(String.valueOf(memberId));
        requestData.setParams(params);

        requestData(requestData);
    }

    /**
     * Switches between the main album layout and the retry layout.
     */
    private void showFailLayout(boolean isFailed) {
        if (isFailed) {
            findViewById(R.id.album_main_layout).setVisibility(View.GONE);
            findViewById(R.id.album_fail_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.album_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.album_fail_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The article list activity receives the paging state (hasMoreArticles and lastUpdateDate) so
     * it can continue where this screen stopped; the home create time is sent only for another
     * member's album.
     */
    private void startArticleList(long tmpltSeq, long selectedSeq) {
        Intent intent = new Intent(this, AlbumArticleListActivity.class);
        intent.putExtra("member_id", memberId);
        intent.putExtra("album_tmplt_seq", tmpltSeq);
        intent.putExtra("album_seq", selectedSeq);
        intent.putExtra("album_home_nickname", albumHome.getNickname());
        intent.putExtra("album_home_description", albumHome.getcText());
        intent.putExtra("is_continue_article", hasMoreArticles);
        intent.putExtra("last_update_date", lastUpdateDate);

        if (!isMyAlbum()) {
            intent.putExtra("album_home_create_time", DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
        }

        startActivity(intent);
    }

    /**
     * Sets the column count and forces the grid to recompute its columns before the header buttons
     * and listType are updated.
     */
    private void applyListType(ListType type) {
        if (type == ListType.Grid) {
            articleGridView.setRequestedColumnCount(3);
        } else if (type == ListType.List) {
            articleGridView.setRequestedColumnCount(1);
        }

        articleGridView.determineColumns();

        headerView.updateListModeBtn(type);
        emptyHeaderView.updateListModeBtn(type);

        listType = type;
    }

    /**
     * isReset restarts from the home request with the cursor back at now. Otherwise the next page
     * is requested after 200 ms with a loading dialog, and image loading pauses until the response
     * or an error resumes it.
     */
    private void refresh(boolean isReset) {
        Logger.d(TAG, "refresh()~ " + isReset);
        if (isReset) {
            lastUpdateDate = currentDateTimeStr();
            isFirstLoad = true;
            requestAlbumHome();
        } else {
            isLoading = true;
            showLoadingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAlbumArticleList(getCurrentAlbumTmpltSeq(), lastUpdateDate, 30);
                }
            }, 200);

            ImageLoader.getInstance().pause();
        }
    }

    /**
     * Returns -1 when the visible header has no selected tab.
     */
    private long getCurrentAlbumTmpltSeq() {
        AlbumTmpltTabView.CurrentTabInfo tabInfo = getTabInfo(articleEmpty);
        if (tabInfo == null || tabInfo.albumTmplt == null) {
            return -1;
        }

        return tabInfo.albumTmplt.getAlbumTmpleteSeq();
    }

    /**
     * For the owner of a home not yet displayed, the right side shows a "display" text; any other
     * case shows the more icon or the add/unblock button based on relationType. Only the colour
     * shows whether display is possible; onClickTitleRightTxt checks again.
     */
    private void updateRightButton(boolean isDisplay, String title, String cText, String linkUrl) {
        if (isMyAlbum() && !isDisplay) {
            mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_txt));
            TitleView.RightViewInfo rightInfo = null;
            // Example: empty title, description and link gives the disabled colour; a title of
            // "Trip" with at least one article in the DB gives the enabled colour.
            if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(cText) && TextUtils.isEmpty(linkUrl)) || hasNoArticles()) {
                rightInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.display_txt, Utils.getColorStateList(this, R.color.txt_base_disable_color), 14);
            } else {
                rightInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.display_txt, Utils.getColorStateList(this, R.color.txt_ok_enable_color), 14);
            }

            mTitleView.updateRightView(rightInfo);
        } else {
            // The relation is re-read from the DB on every call, so a friend or unblock change
            // shows up the next time this runs.
            MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
            relationType = getRelationType(memberData);

            if (relationType == 1) {
                addFriendOrUnblockBtn.setVisibility(View.GONE);
                mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_btn));
                TitleView.RightViewInfo rightInfo = new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton, R.drawable.title_icon_more_b);
                mTitleView.updateRightView(rightInfo);
            } else {
                addFriendOrUnblockBtn.setVisibility(View.VISIBLE);
                if (relationType == 2) {
                    addFriendOrUnblockBtn.setText(R.string.add_freind_txt);
                    addFriendOrUnblockBtn.setBackgroundResource(R.drawable.base_btn_blue_selector);
                } else if (relationType == 3) {
                    addFriendOrUnblockBtn.setText(R.string.unblock_txt);
                    addFriendOrUnblockBtn.setBackgroundResource(R.drawable.base_btn_brown_selector);
                } else {
                    return;
                }
            }

        }

    }

    /**
     * Only the owner gets a different empty message; the display flag does not change the text.
     */
    private void updateEmptyInfoText(boolean isDisplay) {
        if (isMyAlbum()) {
            ((TextView) findViewById(R.id.album_empty_info_txt)).setText(R.string.album_articlle_not_info_txt);
        }
    }

    /**
     * True when there are no tabs, or when none of them has an article in the local DB. It runs
     * one DB query per tab until one returns articles.
     */
    private boolean hasNoArticles() {
        if (Utils.isEmpty(albumTmpltList)) {
            return true;
        }

        for (AlbumTmplt albumTmplt : albumTmpltList) {
            ArrayList<Album> articleList = DBMgr.getInstance().getAlbumArticleList(albumTmplt.getAlbumTmpleteSeq(), mProfile.getMemberId());
            if (!Utils.isEmpty(articleList)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Visitors only. The baseline is the login time, raised to the home create time if that is
     * later, unless a confirm record for this article exists. Example: login 1000, home created
     * 1500 and no record give 1500, so an article created at 1700 shows the new badge.
     */
    private boolean hasNewArticle(Album albumData) {
        if (isMyAlbum()) {
            return false;
        }

        if (albumData == null) {
            return false;
        }

        long confirmTime = mProfile.getLoginTime();
        long albumCreateTime = DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate());

        // With no confirm records loaded, the baseline rule is applied without searching.
        if (Utils.isEmpty(albumArticleConfirmList)) {
            confirmTime = (confirmTime < albumCreateTime) ? albumCreateTime : confirmTime;
        } else {
            ContentsConfirmData findData = new ContentsConfirmData();
            findData.setContentsType("albumArticle");
            findData.setContentsServerId(albumData.getAlbumSeq());
            findData.setUserId(mProfile.getMemberId());
            int foundIndex = albumArticleConfirmList.indexOf(findData);
            if (foundIndex != -1) {
                ContentsConfirmData confirmData = albumArticleConfirmList.get(foundIndex);
                confirmTime = confirmData.getConfirmTime();
            } else {
                confirmTime = (confirmTime < albumCreateTime) ? albumCreateTime : confirmTime;
            }
        }

        return (confirmTime < albumData.getCreateDateL());
    }

    /**
     * Owner only, and only for articles with at least one like. The badge shows when the last like
     * is later than this article's confirm time, or the login time when no record exists. Example:
     * record 1200 and last like 1300 show it; a last like at 1100 does not.
     */
    private boolean hasNewLike(Album albumData) {
        if (!isMyAlbum()) {
            return false;
        }

        if (albumData.getLikeCount() <= 0) {
            return false;
        }

        long confirmTime = mProfile.getLoginTime();

        if (!Utils.isEmpty(albumArticleConfirmList)) {
            ContentsConfirmData findData = new ContentsConfirmData();
            findData.setContentsType("albumArticle");
            findData.setContentsServerId(albumData.getAlbumSeq());
            findData.setUserId(mProfile.getMemberId());
            int foundIndex = albumArticleConfirmList.indexOf(findData);
            if (foundIndex != -1) {
                ContentsConfirmData confirmData = albumArticleConfirmList.get(foundIndex);
                confirmTime = confirmData.getConfirmTime();
            }
        }

        // An article with no like data counts its last like as 0, which is never later than the
        // confirm time.
        long lastLikeDate = (albumData.getLike() != null) ? albumData.getLike().getLastLikeDateL() : 0;

        return (confirmTime < lastLikeDate);
    }

    /**
     * Shorthand for notifying, or building the adapter when it was dropped.
     */
    private void refreshAdapter() {
        setAdapterOrNotify(false);
    }

    /**
     * Merges the server's top list into a list already filled from the DB. Articles sorted before
     * the first sort-1 article are demoted to sort 1 and saved, then each server top article
     * replaces its old entry, and everything is re-sorted.
     */
    private void refreshArticles(ArrayList<Album> topAlbums) {
        Album findData = new Album();
        findData.setSort(1);
        findData.setCompareType(Album.CompareType.Sort);

        // Probe set to compare by sort, so indexOf finds the first article with sort 1; with none
        // present nothing is demoted.
        int foundIndex = albumList.indexOf(findData);
        List<Album> oldTopAlbums = null;
        if (foundIndex != -1) {
            // subList is a view of albumList, so the demotion below edits the same Album objects
            // the adapter shows.
            oldTopAlbums = albumList.subList(0, foundIndex);
        }

        if (!Utils.isEmpty(oldTopAlbums)) {
            for (Album album : oldTopAlbums) {
                album.setSort(1);
                album.setSortUpdateDate(0L);
            }

            DBMgr.getInstance().updateAlbumArticleList(oldTopAlbums, mProfile.getMemberId());
        }

        if (!Utils.isEmpty(topAlbums)) {
            DBMgr.getInstance().updateAlbumArticleList(topAlbums, mProfile.getMemberId());

            if (!Utils.isEmpty(topAlbums)) {
                for (Album album : topAlbums) {
                    // Remove then add, so an article already in the list is replaced by the server
                    // copy instead of appearing twice.
                    albumList.remove(album);
                    albumList.add(album);
                }
            }
        }

        Collections.sort(albumList, albumSortComparator);

        updateFirstItemSpan();

        // The tab thumbnail may depend on the new first article, so it is checked after sorting.
        AlbumTmplt currentAlbumTmplt = getCurrentAlbumTmplt();
        HeyUpUtil.updateAlbumTmpltThumbIfChanged(currentAlbumTmplt);
    }

    /**
     * Gives the first article 2x2 in Grid or 1x1 in List. Only the first entry is set here;
     * addAlbumToList resets the previous first item.
     */
    private void updateFirstItemSpan() {
        if (Utils.isEmpty(albumList)) {
            return;
        }

        Album firstItem = albumList.get(0);
        if (firstItem != null) {
            int span = (listType == ListType.Grid) ? 2 : 1;

            firstItem.setRowSpan(span);
            firstItem.setColumnSpan(span);
        }
    }

    /**
     * Builds new adapters when none exists or a reset is requested, because the grid adapter fixes
     * the list mode when it is created; otherwise it only notifies. Spans are updated before
     * building so the grid lays out the first item correctly.
     */
    private void setAdapterOrNotify(boolean isResetAdapter) {
        Logger.d(TAG, "setAdapterOrNotify() " + isResetAdapter);
        if (adapter == null || isResetAdapter) {
            updateFirstItemSpan();

            adapter= new AlbumHomeAdapter(this, albumList);

            AsymmetricGridViewAdapter asymmetricAdapter =
                    new AsymmetricGridViewAdapter(getBaseContext(), articleGridView, adapter, listType == ListType.List);

            articleGridView.setAdapter(asymmetricAdapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        // When the screen was opened for one article, the initial info is not shown over it.
        if (!getIntent().hasExtra("album_seq")) {
            showInitialInfo();
        }
    }

    /**
     * Dismisses at most one dialog, checking the friend dialog first and then the more dialog.
     */
    private void dismissDialogs() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag("more_dialog");
            if (fragment == null) {
                return;
            }
        }

        AlertDialogFragment dialogFragment = (AlertDialogFragment) fragment;
        dialogFragment.dismiss();
    }

    /**
     * Error fallback: a failed friend or home request loads the cached home from the DB. A failed
     * article page loads the DB articles only when the list is empty, then releases the paging
     * guard and resumes image loading.
     */
    private void reloadRequest(int requestIndex) {
        Logger.d(TAG, "loadFromDB() " + requestIndex);

        BaseRequestData requestData = mRequestDatas.get(requestIndex);

        if (requestData instanceof AlbumHomeInfoRequestData || requestData instanceof FriendInfoRequestData) {
            loadAlbumHome();
        } else if (requestData instanceof AlbumArticleListRequestData) {
            if (Utils.isEmpty(albumList)) {
                loadAlbumArticle(getCurrentAlbumTmpltSeq());
            }
            isLoading = false;
            ImageLoader.getInstance().resume();
        }
    }

    /**
     * Each call starts a new task; onDestroy cancels only the last one stored here.
     */
    public void loadAlbumHome() {
        loadHomeTask = new LoadHomeTask();
        loadHomeTask.execute();
    }

    /**
     * execute returns before the task runs, and onPostExecute runs later on the main thread, so
     * the flag below is set before the loaded articles are applied.
     */
    public void loadAlbumArticle(long albumTmpltSeq) {
        loadArticlesTask = new LoadArticlesTask();
        loadArticlesTask.execute(albumTmpltSeq);
        
        loadingArticles = true;
    }

    /**
     * Opens the like list for one article and tells it whether the viewer owns the album.
     */
    private void startLikeList(long albumSeq) {
        Intent intent = new Intent(this, LikeListActivity.class);
        intent.putExtra("album_seq", albumSeq);
        intent.putExtra("is_my_album", isMyAlbum());
        intent.putExtra("where_from", "WHERE_FROM_ALBUM_HOME");
        startActivityForResult(intent, Constants.RequestCode.ALBUM_PREFER);
    }

    /**
     * Every error callback (error response, parameter, server and result errors) ends in
     * reloadRequest, so each failure falls back to local data.
     */
    @Override
    public <T> void onErrorResponse(int requestIndex, T error) {
        Logger.e(TAG, "onErrorResponse() error: " + error);
        super.onErrorResponse(requestIndex, error);
        reloadRequest(requestIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A SHOW_FLOATING result marks the album as deleted before anything else and stops further
        // handling here.
        if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
            albumDeleted = true;
        }

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
            return;
        }

        shareHelper.onActivityResult(requestCode, resultCode, data);

        // The right button uses the returned title and description, while the header text is read
        // from albumHome as it currently stands.
        if (requestCode == Constants.RequestCode.ALBUM_HOME_TITLE_UPDATE) {
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("album_home_title");
                String description = data.getStringExtra("album_home_description");

                updateRightButton(albumHome.isDisplay(), title, description, albumHome.getLinkUrl());
                updateAlbumHomeViews(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
            }
        } else if (requestCode == Constants.RequestCode.ALBUM_TMPLT_MANAGE) {
            // Tab management can ask for the articles to be cleared; the list and empty view are
            // reset without a reload.
            if (resultCode == Constants.ResultCode.INIT_ALBUM_ARTICLE) {
                if (!Utils.isEmpty(albumList)) {
                    albumList.clear();
                }

                refreshAdapter();
                updateEmptyView();
            }
        } else if (requestCode == Constants.RequestCode.ALBUM_ARTICLE_DETAIL) {
            // Returning from an article's detail can trigger the initial info, and for the owner a
            // like push check when that article is the one with stacked like pushes.
            showInitialInfo();

            long albumSeq = data.getLongExtra("album_seq", -1);
            if (albumSeq != -1 && isMyAlbum()) {
                long stackedAlbumSeq = NotificationMgr.getInstance().getAlbumSeqForStackedLikePush1();
                if (stackedAlbumSeq == albumSeq) {
                    HeyUpUtil.startPushCheck(this, "like", String.valueOf(mProfile.getMemberId()), null);
                }
            }

        }

    }

    @Override
    public void onPositiveButtonClick(View contentView, DialogFragment dialog) {
        super.onPositiveButtonClick(contentView, dialog);

        Logger.d(TAG, "onPositiveButtonClick() " + dialog.getTag());

        // Only the delete dialog is dismissed here and passed on to the album dialog helper.
        if ("delete_article".equals(dialog.getTag())) {
            dialog.dismiss();
            if (albumDialogHelper != null) {
                albumDialogHelper.onPositiveButtonClick(contentView, dialog);
            }
        }
    }

    /**
     * Routes inflated custom dialogs by tag. The more and friend dialogs go to their helpers; the
     * share dialogs get a share list whose data points at the home (memberId) or at selectedAlbum.
     */
    @Override
    public void onCompleteInflateCustomDialog(View contentView, DialogFragment dialog) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() ");
        currentDialogTag = dialog.getTag();

        if ("more_dialog".equals(currentDialogTag)) {
            albumDialogHelper.onCompleteInflateCustomDialog(contentView, dialog);
        } else if ("add_request_friend_dialog".equals(currentDialogTag)) {
            friendDialogHelper.onCompleteInflateCustomDialog(contentView, dialog);
        } else if ("share_album_home".equals(dialog.getTag()) || "share_album".equals(dialog.getTag())) {
            ListView listView = contentView.findViewById(R.id.list);
            LoginButton facebookLoginBtn = contentView.findViewById(R.id.facebook_login_btn);
            shareHelper.initView(dialog, listView, facebookLoginBtn);

            AppShareHelper.ShareData shareData = null;
            if ("share_album_home".equals(dialog.getTag())) {
                String title = getString(R.string.share_heyup_album_home, getDisplayName());
                String description = albumHome.getcText();
                shareData = new AppShareHelper.ShareData(title, description, "", AppShareHelper.ShareData.Type.AlbumHome);
                shareData.setExtraValues(memberId);
            } else if ("share_album".equals(dialog.getTag())){
                String title = getString(R.string.share_heyup_album, getDisplayName());
                String description = albumHome.getcText();
                shareData = new AppShareHelper.ShareData(title, description, "", AppShareHelper.ShareData.Type.AlbumArticle);
                shareData.setExtraValues(selectedAlbum.getAlbumSeq());
            } else {
                return;
            }

            shareData.isMy = isMyAlbum();
            shareHelper.setShareData(shareData);
            shareHelper.loadAppInfos();
        }
    }

    /**
     * Owner's own nickname, else the local display nickname of the member, else the nickname
     * stored in the home.
     */
    private String getDisplayName() {
        if (isMyAlbum()) {
            return mProfile.getNickname();
        }

        MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
        if (memberData != null) {
            return memberData.getDisplayNickname();
        }

        return albumHome.getNickname();
    }

    /**
     * Each time the screen resumes, the visible header rebuilds its tabs from albumHome and
     * refreshes badges, but only after the server home has loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (albumHome != null && homeLoaded) {
            ArrayList<AlbumTmplt> albumTmpltList = albumHome.getAlbumTmpltList();
            if (articleEmpty) {
                emptyHeaderView.updateTab(albumTmpltList);
            } else {
                headerView.updateTab(albumTmpltList);
            }

            if (!Utils.isEmpty(albumTmpltConfirmList)) {
                headerView.updateAlbumTmpltBadge(albumTmpltConfirmList, DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
                emptyHeaderView.updateAlbumTmpltBadge(albumTmpltConfirmList, DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
            }
        }

        // Refresh 상태라면 푸시 조회 하지 않는다.
        if (isMyAlbum() && !isFirstLoad) {
            // The check runs only when no stacked like push is pending, which is marked by -1.
            long stackedAlbumSeq = NotificationMgr.getInstance().getAlbumSeqForStackedLikePush1();

            if (stackedAlbumSeq == -1) {
                HeyUpUtil.startPushCheck(this, "like", String.valueOf(mProfile.getMemberId()), null);
            }
        }
    }

    /**
     * Status comes from the swipe layout; 1 and 2 move to the next and previous tab in
     * moveAlbumTmplt.
     */
    @Override
    public void onHorizontalFling(int status) {
        moveAlbumTmplt(status);
    }

    /**
     * The following list is gated by canViewFriendList; the follower list below has no such gate.
     */
    @Override
    public void onClickFollowingTxt() {
        if (!canViewFriendList()) {
            ToastMsgUtils.showCustom(this, R.string.emotion_friend_private_msg);
            return;
        }

        startMemberList(CommonMemberListActivity.Type.Following);

        String label = "";
        if (isMyAlbum()) {
            label = "팔로잉리스트(본인)";
        } else {
            label = "팔로잉리스트(친구)";
        }

        sendEventReport("친구", label);
    }

    @Override
    public void onClickFollowerTxt() {
        startMemberList(CommonMemberListActivity.Type.Follower);

        String label = "";
        if (isMyAlbum()) {
            label = "팔로워리스트(본인)";
        } else {
            label = "팔로워리스트(친구)";
        }

        sendEventReport("친구", label);
    }

    /**
     * The display action needs a title or description and at least one article anywhere in the
     * local DB; then a confirmation dialog is shown.
     */
    @Override
    public void onClickTitleRightTxt() {
        super.onClickTitleRightTxt();

        String title = albumHome.getTitle();
        String cText = albumHome.getcText();

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(cText)) {
            ToastMsgUtils.showCustom(this, R.string.album_tmplt_title_alert_msg);
            return;
        }

        if (hasNoArticles()) {
            ToastMsgUtils.showCustom(this, R.string.album_tmplt_article_alert_msg);
            return;
        }

        showDialog(new int[] {R.string.album_home_display_alert_title, R.string.album_home_display_alert_description},
                new int[] {R.string.cancel_txt, R.string.start_long_txt},
                "album_home_display");
    }

    @Override
    public void onEtcButtonClick(int btnIndex, DialogFragment dialog) {
        super.onEtcButtonClick(btnIndex, dialog);

        // Button index 1 is the confirm button of the display dialog; the save response then shows
        // the toast.
        if (dialog.getTag().equals("album_home_display") && btnIndex == 1) {
            albumHome.setDisplayYn("Y");
            requestSaveAlbumHome(albumHome);

            showDisplayToast = true;
        }
    }

    /**
     * The owner gets the owner's more menu and visitors get the home more menu.
     */
    @Override
    public void onClickTitleRightBtn() {
        super.onClickTitleRightBtn();

        Constants.AlbumDialogType type = (isMyAlbum()) ? Constants.AlbumDialogType.HomeMyMore : Constants.AlbumDialogType.HomeMore;
        showAlbumMoreDialog(type);
    }

    /**
     * HomeMore needs the member row; every other type works on selectedAlbum. dialogType is kept
     * so delegateOnTouch can tell when the long-press preview is open.
     */
    public void showAlbumMoreDialog(Constants.AlbumDialogType type) {
        if (type == Constants.AlbumDialogType.HomeMore) {
            MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
            albumDialogHelper = new AlbumDialogHelper(this, type, memberData);
        } else {
            albumDialogHelper = new AlbumDialogHelper(this, type, selectedAlbum);
        }

        albumDialogHelper.showMoreDialog();
        dialogType = type;
    }

    /**
     * The share dialog's content is set up later in onCompleteInflateCustomDialog, which matches
     * on the same tag.
     */
    public void showShareDialog(String tag) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_share_store_emoticon);
        builder.showDialog(getSupportFragmentManager(), tag);
    }

    /**
     * Adapter over albumList that inflates a grid cell or a full list row depending on listType.
     * Grid cells handle click, long press and touch release here; list rows get like, share, more,
     * text expansion and pinch zoom callbacks.
     */
    class AlbumHomeAdapter extends ArrayAdapter<AsymmetricItem> implements DemoAdapter, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        private final LayoutInflater inflater;
        private Context context;
        private int displayWidth;
        private DisplayImageOptions imageOptions;
        /**
         * All four maps are keyed by adapter position rather than by article, and they start empty
         * only when a new adapter is built.
         */
        private HashMap<Integer, Boolean> moreSeeMap;
        private HashMap<Integer, Boolean> ellipsizedMap;
        private HashMap<Integer, Bitmap> bitmapMap;
        private HashMap<Integer, PhotoViewController> controllerMap;

        private class ItemHolder {
            BaseFrameLayout itemView;
        }

        /**
         * ArrayAdapter keeps the list it is given, so this adapter shares albumList with the
         * activity.
         */
        public AlbumHomeAdapter(Context context, List objects) {
            super(context, 0, objects);
            this.context = context;
            inflater = LayoutInflater.from(context);

            initSettings();
        }

        private void initSettings() {
            displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
            // Images loaded into the zoom view are cached in memory and on disk, and show a
            // transparent drawable while loading.
            imageOptions= new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.transparent).build();

            moreSeeMap = new HashMap<>();
            ellipsizedMap = new HashMap<>();
            bitmapMap = new HashMap<>();
            controllerMap = new HashMap<>();
        }

        private void setMoreSee(int position, boolean value) {
            moreSeeMap.put(position, value);
        }

        private boolean isMoreSee(int position) {
            Boolean result = moreSeeMap.get(position);
            return (result != null && result);
        }

        private void markEllipsized(int position) {
            ellipsizedMap.put(position, true);
        }

        private boolean isEllipsized(int position) {
            Boolean result = ellipsizedMap.get(position);
            return (result != null && result);
        }

        /**
         * The view type follows the current listType, so all rows use the same type until the
         * adapter is rebuilt.
         */
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Logger.d(TAG, "getView() " + position);

            int itemType = getItemViewType(position);

            if (itemType == 1) {
                return getGridView(position, convertView, parent);
            } else {
                return getListView(position, convertView, parent);
            }
        }

        private View getGridView(int position, View convertView, ViewGroup parent) {
            ItemHolder gridViewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_album_home, parent, false);
                gridViewHolder = new ItemHolder();

                gridViewHolder.itemView = convertView.findViewById(R.id.album_home_grid_view);

                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (ItemHolder) convertView.getTag();
            }

            Object item = getItem(position);
            if (item instanceof Album) {
                Album albumItem = (Album) item;

                AlbumHomeGridView itemView = (AlbumHomeGridView) gridViewHolder.itemView;

                // The position tag is what onClick, onLongClick and onTouch read to find the
                // article.
                itemView.setTag(position);

                itemView.updateView(position, albumItem);
                // Both badge checks read the confirm lists each time the cell is bound; only one
                // of them can be true for a given album, since one needs the owner and the other a
                // visitor.
                itemView.showNewArticleBadge(hasNewArticle(albumItem));
                itemView.showLikeBadge(hasNewLike(albumItem));

                itemView.setOnClickListener(this);
                itemView.setOnTouchListener(this);
                itemView.setOnLongClickListener(this);
                itemView.setOnAlbumHomeGridViewListener(new AlbumHomeGridView.OnAlbumHomeGridViewListener() {
                    @Override
                    public void onClickLikeCountTxt(Album albumItem) {
                        if (albumItem != null) {
                            startLikeList(albumItem.getAlbumSeq());
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * A list row shows the full article with like, share and more actions, text that can
         * expand, and a PhotoViewController for pinch zoom over the shared zoomView.
         */
        private View getListView(int position, View convertView, ViewGroup parent) {
            ItemHolder listViewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_album_home, null);

                listViewHolder = new ItemHolder();

                listViewHolder.itemView = convertView.findViewById(R.id.album_home_list_view);

                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ItemHolder) convertView.getTag();
            }

            Object item = getItem(position);
            if (item instanceof Album) {
                Album albumItem = (Album) item;

                AlbumHomeListView itemView = (AlbumHomeListView) listViewHolder.itemView;

                itemView.setMyAlbum(isMyAlbum());
                // The expanded state is re-applied from moreSeeMap because rows are recycled
                // across positions.
                itemView.setMoreSee(isMoreSee(position));
                itemView.updateView(position, albumItem);
                itemView.showNewArticleBadge(hasNewArticle(albumItem));
                itemView.showLikeBadge(hasNewLike(albumItem));

                itemView.setOnAlbumHomeListViewListener(new AlbumHomeListView.OnAlbumHomeListViewListener() {
                    @Override
                    public void onCompleteLoadAlbumImg(Bitmap bitmap) {
                        // Keeps the decoded image so a later pinch can show it at once in the zoom
                        // view.
                        bitmapMap.put(position, bitmap);
                    }

                    @Override
                    public void onEllipsized(boolean isEllipsized) {
                        if (isEllipsized) {
                            markEllipsized(position);
                        }
                    }

                    @Override
                    public void onClickLikeCountTxt(Album albumItem) {
                        startLikeList(albumItem.getAlbumSeq());
                    }

                    @Override
                    public void onClickContentTxt(Album albumData) {
                        // Tapping the text toggles between collapsed and expanded only if the text
                        // was cut off at least once, then rebinds the rows.
                        if (isEllipsized(position)) {
                            boolean moreSee = false;
                            if (!isMoreSee(position)) {
                                moreSee = true;
                            }

                            setMoreSee(position, moreSee);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onClickMore(Album albumItem) {
                        selectedAlbum = albumItem;
                        showAlbumMoreDialog(Constants.AlbumDialogType.AlbumArticleMore);
                    }

                    @Override
                    public void onClickShare(Album albumItem) {
                        selectedAlbum = albumItem;
                        doShareAlbum();
                    }

                    @Override
                    public void onClickLike(Album albumItem) {
                        selectedAlbum = albumItem;
                        if (selectedAlbum.isLike()) {
                            likeRequestHelper.requestDeleteLike(selectedAlbum);
                        } else {
                            likeRequestHelper.requestAddLike(selectedAlbum);
                        }
                    }

                });

                // A new controller is built on every bind and replaces the previous one for this
                // position in controllerMap.
                PhotoViewController controller = new PhotoViewController(articleGridView, itemView.mArticleImg, zoomView, new PhotoViewController.OnPhotoViewListener() {
                    @Override
                    public void onDoubleTap() {
                        // A double tap only adds a like; on an article already liked it shows a
                        // toast instead.
                        if (albumItem.isLike()) {
                            ToastMsgUtils.showLikeToast(context);
                            return;
                        }

                        selectedAlbum = albumItem;
                        likeRequestHelper.requestAddLike(selectedAlbum);
                    }

                    @Override
                    public void onTouchDownOrgView() {
                        Logger.d(TAG, "onTouchDownOrgView() " + position);
                        // The cached bitmap is used when it is still valid; otherwise the zoom
                        // view loads the image at the display width.
                        Bitmap bitmap = bitmapMap.get(position);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            zoomView.setImageBitmap(bitmap);
                        } else {
                            String imgPath = HeyUpUtil.getAlbumImgPath(albumItem.getFileUri(), displayWidth);
                            ImageLoader.getInstance().displayImage(imgPath, zoomView, imageOptions);
                        }
                    }

                    @Override
                    public void onScaleBegin() {
                        // The controller gets the row's current top so the zoom starts where the
                        // row is; findArticleTop returns 0 if the row is off screen.
                        PhotoViewController photoViewController = controllerMap.get(position);
                        int itemTop = findArticleTop(position);
                        photoViewController.setOrgItemPositionY(itemTop);
                    }
                });

                controllerMap.put(position, controller);
            }

            return convertView;
        }

        /**
         * Two types, grid cell (1) and list row (2), so recycled views are not handed across
         * layouts.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (listType == ListType.Grid) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Because the adapter shares albumList, addAll and clear here also change the activity's
         * list.
         */
        @Override
        public void appendItems(List<AsymmetricItem> newItems) {
            addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public void setItems(List<AsymmetricItem> moreItems) {
            clear();
            appendItems(moreItems);
        }

        /**
         * A tap on a grid cell opens the article list positioned at this article.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            selectedAlbum = (Album) getItem(position);

            if (v.getId() == R.id.album_home_grid_view) {
                Logger.d(TAG, "kht grid item click~");
                startArticleList(selectedAlbum.getAlbumTmpltSeq(), selectedAlbum.getAlbumSeq());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.album_home_grid_view) {
                Logger.d(TAG, "kht content_layout long click~");
                Album albumItem = (Album) getItem((int) v.getTag());

                // Holding the swipe layout keeps a pull-to-refresh from starting while the finger
                // drags over the preview; delegateOnTouch releases it on up or cancel.
                swipeRefreshLayout.setTouchHold(true);

                selectedAlbum = albumItem;

                showAlbumMoreDialog(Constants.AlbumDialogType.AlbumArticleDetail);
            }

            // Returning false lets the touch stream continue, so moves keep reaching
            // delegateOnTouch and the release reaches onTouch.
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.album_home_grid_view) {
                int position = (int) v.getTag();
                Logger.d(TAG, "kht content_layout onTouch() " + event.getAction());

                // Lifting the finger while the preview dialog is open marks the article under this
                // cell as confirmed through the sync service and closes the preview.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (albumDialogHelper != null && albumDialogHelper.isVisible()) {
                        Album albumItem = (Album) getItem(position);
                        startConfirmService(albumItem.getAlbumSeq());
                        albumDialogHelper.dismissDialog();
                    }
                }
            }

            return false;
        }
    }


    /**
     * Pending DB tasks are cancelled so their onPostExecute does not touch views after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadHomeTask != null) {
            loadHomeTask.cancel(true);
        }

        if (loadArticlesTask != null) {
            loadArticlesTask.cancel(true);
        }
    }

    /**
     * The sync service records that this article was viewed.
     */
    private void startConfirmService(long albumSeq) {
        Intent intent = new Intent(this, HeyUpSyncService.class);
        intent.setAction("action_confirm_article_data");
        intent.putExtra("album_seq", albumSeq);
        startService(intent);
    }

    /**
     * Offline, the network error screen opens instead; the result INIT_ALBUM_ARTICLE clears the
     * list in onActivityResult.
     */
    private void startTmpltManage() {
        if(!Utils.isEnableNetwork(this)) {
            startNetworkErrorActivity(1);
            return;
        }

        Intent intent = new Intent(this, AlbumTmpltManageActivity.class);
        startActivityForResult(intent, Constants.RequestCode.ALBUM_TMPLT_MANAGE);
    }

    /**
     * Pages when scrolling settles with the end of the list in view, no page is loading, and more
     * articles may exist. Offline, it shows a toast and does not fall back to the DB.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.d(TAG, "onScrollStateChanged() " + scrollState);
        if (lastItemVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Logger.d(TAG, "Last item~");
            if (!isLoadingNow()) {

                if (hasMoreArticles) {
                    if (!Utils.isEnableNetwork(getBaseContext())) {
                        ToastMsgUtils.showCustom(getBaseContext(), R.string.network_alert_msg);
                        return;
                    }

                    refresh(false);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 20, 6 visible, 27 in total gives 26 >= 26, so the end counts as
        // visible one row early.
        lastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

    }

    private boolean isLoadingNow() {
        return isLoading;
    }

    /**
     * Opens the article list only when both the tmplt seq and the album seq extras are present.
     */
    private void openAlbumFromIntent() {
        long albumTmpltSeq = getIntent().getLongExtra("album_tmplt_seq", -1L);
        long albumSeq = getIntent().getLongExtra("album_seq", -1L);

        if (albumTmpltSeq != -1L && albumSeq != -1L) {
            startArticleList(albumTmpltSeq, albumSeq);
        }
    }

    /**
     * Returns the selected AlbumTmplt of the visible header, or null.
     */
    private AlbumTmplt getCurrentAlbumTmplt() {

        AlbumTmpltTabView.CurrentTabInfo tabInfo = getTabInfo(articleEmpty);
        if (tabInfo == null || tabInfo.albumTmplt == null) {
            return null;
        }

        return tabInfo.albumTmplt;
    }

    /**
     * Current time formatted the same way as the paging cursor.
     */
    private String currentDateTimeStr() {
        Calendar cal = Calendar.getInstance();
        return DateUtils.getDateTimeStrKorea(this, cal.getTimeInMillis());
    }

    @Override
    public void onParameterError(int requestIndex, String message) {
        Logger.e(TAG, "onParameterError() error: " + message);
        super.onParameterError(requestIndex, message);
        reloadRequest(requestIndex);
    }

    @Override
    public void onServerError(int requestIndex, String error) {
        Logger.e(TAG, "onServerError() error: " + error);
        super.onServerError(requestIndex, error);
        reloadRequest(requestIndex);
    }

    /**
     * Title bar plus header height is where the first article starts; it needs the header to be
     * measured, hence the post in showInitialInfo.
     */
    private int getHeaderHeight() {
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        int headerHeight = headerView.getHeight();

        Logger.d(TAG, "titleHeight: " + titleHeight + ", headerHeight: " + headerHeight);
        return (titleHeight + headerHeight);
    }

    /**
     * Stops the pull-to-refresh spinner; called after each article list response and after an
     * offline pull.
     */
    private void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Registers this activity for home, tmplt, article and confirm-time changes, which arrive in
     * the onChangedProcess overloads.
     */
    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        DBMgr.getInstance().registerAlbumHomeDBConnector(this);
        DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
        DBMgr.getInstance().registerAlbumArticleDBConnector(this);
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().addListener(this);
    }

    /**
     * Exceptions from unregistering are caught, for example when the receiver was never
     * registered.
     */
    @Override
    protected void unregisterReceiver() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for following count changes and album likes while the receiver is registered.
     */
    @Override
    protected void registerReceiver() {
        super.registerReceiver();
        receiver = new AlbumHistoryReceiver();
        IntentFilter filter = new IntentFilter("action_changed_following_count");
        filter.addAction("action_album_like");
        registerReceiver(receiver, filter);
    }

    /**
     * A following count change updates both headers. An album like marks the liked tab as
     * confirmed or badges the tab, then raises the like count of the matching article in the list.
     */
    class AlbumHistoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "kht onReceive action: " + action);
            boolean notify = false;

            if ("action_changed_following_count".equals(action)) {
                int changedCount = intent.getIntExtra("changed_count", 0);

                headerView.updateFollowingCount(changedCount);
                emptyHeaderView.updateFollowingCount(changedCount);
            } else if ("action_album_like".equals(action)) {
                long albumTmpltSeq = intent.getLongExtra("album_tmplt_seq", -1);
                long albumSeq = intent.getLongExtra("album_seq", -1);
                String registeredDate = intent.getStringExtra("registered_date");

                // For the owner, a like on the tab being viewed is marked confirmed at once; a
                // like on another tab updates its last like date and rebuilds the tabs so that tab
                // shows a badge.
                if (isMyAlbum()) {
                    if (albumTmpltSeq == getCurrentAlbumTmpltSeq()) {
                        HeyUpUtil.updateConfirmData("albumTmplt", albumTmpltSeq, mProfile.getMemberId());
                    } else if (!Utils.isEmpty(albumHome.getAlbumTmpltList())) {
                        AlbumTmplt findTmplt = new AlbumTmplt();
                        findTmplt.setAlbumTmpleteSeq(albumTmpltSeq);
                        int foundIndex = albumHome.getAlbumTmpltList().indexOf(findTmplt);
                        if (foundIndex != -1) {
                            AlbumTmplt tmplt = albumHome.getAlbumTmpltList().get(foundIndex);
                            tmplt.setLastLikeDate(registeredDate);

                            int index = findTmpltIndex(albumHome.getAlbumTmpltList());
                            headerView.updateAlbumTmpltTab(albumHome.getAlbumTmpltList(), isMyAlbum(), index);
                            emptyHeaderView.updateAlbumTmpltTab(albumHome.getAlbumTmpltList(), isMyAlbum(), index);

                            headerView.updateAlbumTmpltBadge(albumTmpltConfirmList);
                            emptyHeaderView.updateAlbumTmpltBadge(albumTmpltConfirmList);
                        }
                    }
                }

                // The count is raised locally by one and the adapter refreshes only when the
                // article is currently loaded.
                if (!Utils.isEmpty(albumList)) {
                    Album findData = new Album();
                    findData.setAlbumSeq(albumSeq);
                    int foundIndex = albumList.indexOf(findData);
                    if (foundIndex != -1) {
                        Album foundData = albumList.get(foundIndex);
                        foundData.setLikeCount(foundData.getLikeCount() + 1);
                        foundData.setLastLikeDate(registeredDate);

                        notify = true;
                    }
                }

                if (notify) {
                    refreshAdapter();
                }
            }

        }
    }

    /**
     * Header buttons repeat the guard that changeListType already has.
     */
    @Override
    public void onClickListTypeBtn() {
        if (listType == ListType.List) {
            return;
        }

        changeListType(ListType.List);
    }

    @Override
    public void onClickGridTypeBtn() {
        if (listType == ListType.Grid) {
            return;
        }

        changeListType(ListType.Grid);
    }

    @Override
    public void onClickAddAlbumTmplt() {
        startTmpltManage();
    }

    /**
     * Requests the album owner's member info as the logged-in member; onResponse stores it and
     * then requests the home.
     */
    private void requestFriendInfo() {
        Logger.d(TAG, "requestFriendInfoData()");

        FriendInfoRequestData requestData = new FriendInfoRequestData();
        requestData.setMethod("friendInfo");

        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        FriendInfoRequestData.Params params = new FriendInfoRequestData.Params();
        params.setMemberId(String.valueOf(memberId));
        requestData.setParams(params);

        requestData(requestData, false);
    }

    /**
     * Result of the friend dialog: the member is stored with the friend-added time set to now, so
     * the right button switches to the friend state.
     */
    @Override
    public void onResult(Member member) {
        if (member == null) {
            Logger.d(TAG, "Member data is null.");
            return;
        }

        MemberData newMemberData = new MemberData(mProfile.getMemberId());
        newMemberData.setMember(member);
        MemberData previousLocalData = DBMgr.getInstance().getMemberData(member.getMemberId(), mProfile.getMemberId());
        MemberData.setPreiousLocalData(previousLocalData, newMemberData);
        newMemberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
        DBMgr.getInstance().updateOrAddMemberData(newMemberData, mProfile.getMemberId());

        updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
    }

    @Override
    public void onResultError(int requestIndex, String error) {
        Logger.e(TAG, "onResultError() error: " + error);
        super.onResultError(requestIndex, error);
        reloadRequest(requestIndex);
    }

    /**
     * Dispatches every successful network response by request type; each branch updates state and
     * views for one kind of request.
     */
    @Override
    public <T> void onResponse(int requestIndex, T result) {

        super.onResponse(requestIndex, result);

        if (result instanceof FriendInfoRequestData) {
            FriendInfoRequestData requestData = (FriendInfoRequestData) result;
            if (requestData.getResultData() != null) {
                Member member = requestData.getResultData().getMember();
                if (member != null) {
                    // A member whose gubun is "leave" is not stored, but the home is still
                    // requested.
                    if (!"leave".equals(member.getGubun())) {
                        MemberData newMemberData = new MemberData(mProfile.getMemberId());
                        newMemberData.setMember(member);
                        MemberData requestMemberData = MemberData.setPreiousLocalData(null, newMemberData);
                        boolean success = DBMgr.getInstance().updateOrAddMemberData(requestMemberData, mProfile.getMemberId());
                        Logger.d(TAG, "Is successe friend info update? ---> " + success);
                    }

                    requestAlbumHome();
                } else {
                    Logger.e(TAG, "There is not friend data.");
                }
            }
        } else if (result instanceof AlbumHomeInfoRequestData) {
            // Applies server home data, selects a tab and requests its first 30 articles. It also
            // caches the home in the DB, saves the follower counts to the profile and marks the
            // home as loaded.
            AlbumHomeInfoRequestData requestData = (AlbumHomeInfoRequestData) result;
            if (requestData.getResultData() != null) {
                showFailLayout(false);

                String nickname = requestData.getResultData().getNickname();

                AlbumHome albumHome = requestData.getResultData().getAlbumHome();
                albumHome.setNickname(nickname);
                albumHome.isDisplay();

                int followerCount = requestData.getResultData().getFollowerCount();
                int followingCount = requestData.getResultData().getFollowingCount();
                int followerBadgeCount = requestData.getResultData().getFollowerBadgeCount();

                // Server flag used by canViewFriendList when no DB article load is in progress.
                emotionFriendOpen = requestData.getResultData().isEmotionFriendListOpen();

                updateAlbumHomeInfo(albumHome, followingCount, followerCount, followerBadgeCount);

                ArrayList<AlbumTmplt> albumTmpltList = albumHome.getAlbumTmpltList();
                this.albumTmpltList = albumTmpltList;

                if (!Utils.isEmpty(albumTmpltList)) {

                    // recent selected tab
                    int tabIndex = findTmpltIndex(albumTmpltList);
                    Logger.d(TAG, "AlbumTmplt tabIndex: " + tabIndex);

                    if (tabIndex == -1) {
                        String msg = getResources().getString(R.string.album_tmplt_empty_alert_msg);
                        showDialog(msg);
                    }


                    headerView.updateAlbumTmpltTab(albumTmpltList, isMyAlbum(), tabIndex);
                    emptyHeaderView.updateAlbumTmpltTab(albumTmpltList, isMyAlbum(), tabIndex);

                    tmpltLoaded = true;

                    // The first page is requested with the cursor as it now stands; the first-load
                    // branch of its response resets list state.
                    requestAlbumArticleList(albumTmpltList.get(tabIndex).getAlbumTmpleteSeq(), lastUpdateDate, 30);
                } else {
                    Logger.d(TAG, "There is not albumTmplt.");
                    refreshAdapter();
                    updateEmptyView();
                }

                // Adds the home to the DB when none was cached at startup, otherwise updates the
                // existing row.
                if (this.albumHome == null) {
                    DBMgr.getInstance().addAlbumHome(albumHome);
                } else {
                    DBMgr.getInstance().updateAlbumHome(albumHome, memberId);
                }

                // Save follower counts to my profile
                mProfile.setFollowerCount(followerCount);
                mProfile.setFollowerBadgeCount(followerBadgeCount);
                DBMgr.getInstance().updateProfile(mProfile);

                // Lets onResume refresh the tabs from now on.
                homeLoaded = true;

                if (!this.albumHome.isDisplay()) {
                    if (!AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.ALBUM_HOME)) {
                        startInitialInfoActivity(InitialInfoView.Type.ALBUM_HOME);
                    }
                }

            }
        } else if (result instanceof AlbumArticleListRequestData) {

            // Only a follow-up response merges the server's top articles into the list
            boolean refresh = true;

            // First response after a reset or tab change: the list is emptied and the adapter
            // dropped, the confirm lists are reloaded, the tab is marked confirmed and a push
            // check starts.
            if (isFirstLoad) {
                if (albumList != null) {
                    albumList.clear();
                }

                refreshAdapter();

                // Dropping the adapter makes the refreshAdapter below build new adapters for this
                // tab.
                adapter = null;

                isFirstLoad = false;
                firstPageApplied = false;

                // Confirm lists are reloaded from the DB on each first load so the badges match
                // what is stored.
                albumTmpltConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt", mProfile.getMemberId());
                albumArticleConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumArticle", mProfile.getMemberId());
                albumPreferConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumPrefer", mProfile.getMemberId());

                if (tmpltLoaded && !Utils.isEmpty(albumTmpltConfirmList)) {
                    headerView.updateAlbumTmpltBadge(albumTmpltConfirmList, DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
                    emptyHeaderView.updateAlbumTmpltBadge(albumTmpltConfirmList, DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
                }

                AlbumArticleListRequestData requestData = (AlbumArticleListRequestData) mRequestDatas.get(requestIndex);
                // The tmplt seq is read from the stored request at this index, not from the
                // response object.
                HeyUpUtil.updateConfirmData("albumTmplt", requestData.getAlbumTmpltSeq(), mProfile.getMemberId());

                // The owner checks for like pushes; a visitor checks for write pushes about this
                // album owner.
                if (isMyAlbum()) {
                    HeyUpUtil.startPushCheck(this, "like", String.valueOf(mProfile.getMemberId()), null);
                } else {
                    HeyUpUtil.startPushCheck(this, "write_album", String.valueOf(mProfile.getMemberId()), String.valueOf(memberId));
                }

                refresh = false;
            }

            AlbumArticleListRequestData requestData = (AlbumArticleListRequestData) result;

            if (requestData.getResultData() != null) {

                ArrayList<Album> topAlbums = requestData.getResultData().getAlbumList0();
                ArrayList<Album> pagedAlbums = requestData.getResultData().getAlbumList1();

                Logger.d(TAG, "kht album0 article count: " + ((topAlbums == null) ? 0 : topAlbums.size()));
                Logger.d(TAG, "kht album1 article count: " + ((pagedAlbums == null) ? 0 : pagedAlbums.size()));

                // Only a paging response that arrives while a DB load is in progress merges the
                // top list through refreshArticles.
                if (refresh && loadingArticles) {
                    refreshArticles(topAlbums);
                }

                // Sorting after applyArticles keeps top articles first whatever order the two
                // server lists had.
                applyArticles(topAlbums, pagedAlbums);

                Collections.sort(albumList, albumSortComparator);

                refreshAdapter();

                updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
            }

            // The list and its state are finalized whether or not the response had data, so the
            // spinner, flags and image loading never stay stuck.
            AppDataManager.getInstance().setAlbumList(albumList);
            stopRefresh();
            updateEmptyView();
            tmpltLoaded = false;
            loadingArticles = false;

            // The album extra is removed after use so later responses do not open the article list
            // again.
            if (getIntent().hasExtra("album_seq")) {
                openAlbumFromIntent();
                getIntent().removeExtra("album_seq");
            }

            isLoading = false;
            ImageLoader.getInstance().resume();

        } else if (result instanceof SaveAlbumTmpltRequestData) {
            // A tmplt save copies the server's tmplt into the selected tab; the display toast is
            // shown only if it was requested.
            SaveAlbumTmpltRequestData requestData = (SaveAlbumTmpltRequestData) result;
            if (requestData.getResultData() != null) {
                applyAlbumTmpltInfo(requestData.getResultData().getAlbumTmplt());

                updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
            }

            if (!showDisplayToast) return;

            ToastMsgUtils.showCustom(this, R.string.album_tmplt_displayed);
            showDisplayToast = false;
        } else if (result instanceof SaveAlbumHomeRequestData) {
            // The saved home replaces the one held here and refreshes the right button and both
            // headers.
            SaveAlbumHomeRequestData requestData = (SaveAlbumHomeRequestData) result;

            if (requestData.getResultData() != null) {
                albumHome = requestData.getResultData().getAlbumHome();
                updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
                updateAlbumHomeViews(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
            }

            if (!showDisplayToast) return;

            ToastMsgUtils.showCustom(this, R.string.album_tmplt_displayed);
            showDisplayToast = false;
        } else if (result instanceof AlbumArticleDetailData) {
            // A detail reply is acted on only when it answers the share request; a missing article
            // shows a toast instead.
            AlbumArticleDetailData requestData = (AlbumArticleDetailData) result;
            if (requestData.getResultData() != null && requestData.getResultData().getAlbum() != null) {
                if (requestIndex == shareRequestId) {
                    showShareDialog("share_album");
                }
            } else {
                Logger.d(TAG, "There is not albumArticle.");

                if (requestIndex == shareRequestId) {
                    ToastMsgUtils.showCustom(this, R.string.album_article_empty_txt);
                }
            }
        } else if (result instanceof SpamDeleteRequestData) {

            // The unblock reply stores the member with a friend-added time of 0 and updates the
            // right button.
            ToastMsgUtils.showCustom(this, R.string.applied_msg);

            SpamDeleteRequestData requestData = (SpamDeleteRequestData) result;

            if (requestData.getResultData() != null) {
                Member member = requestData.getResultData().getMember();
                if (member != null) {
                    MemberData newMemberData = new MemberData(mProfile.getMemberId());
                    newMemberData.setMember(member);
                    MemberData previousLocalData = DBMgr.getInstance().getMemberData(member.getMemberId(), mProfile.getMemberId());
                    MemberData.setPreiousLocalData(previousLocalData, newMemberData);
                    newMemberData.setFriendAddedTime(0);
                    DBMgr.getInstance().updateOrAddMemberData(newMemberData, mProfile.getMemberId());

                    updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
                }
            }

            sendEventReport("친구", "차단해제");

        }
    }

    /**
     * Mirrors registerDBListener so no further change callbacks reach this activity.
     */
    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterAlbumHomeDBConnector(this);
        DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
        DBMgr.getInstance().unregisterAlbumArticleDBConnector(this);
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().removeListener(this);
    }

    /**
     * Applies one DB change. Home changes replace albumHome for this member, tmplt changes edit
     * its tab list, article changes edit albumList for the selected tab, and confirm records
     * update the lists behind the badges.
     */
    @Override
    public void onChangedProcess(BaseDBConnector.NotifyType type, BaseData newData) {
        Logger.d(TAG, "kht onChangedProcess()1");

        if (newData instanceof AlbumHome) {
            AlbumHome newAlbumHome = (AlbumHome) newData;

            if (memberId == newAlbumHome.getMemberId()) {
                albumHome = newAlbumHome;
            }
        } else if (newData instanceof AlbumTmplt) {
            AlbumTmplt albumTmplt = (AlbumTmplt) newData;

            // Delete removes the tab; any other change replaces the tab and re-sorts by getSort,
            // after which both headers rebuild their tabs.
            if (type == BaseDBConnector.NotifyType.Delete) {
                albumHome.getAlbumTmpltList().remove(albumTmplt);
            } else {
                ArrayList<AlbumTmplt> tmpltList = albumHome.getAlbumTmpltList();
                tmpltList.remove(albumTmplt);
                tmpltList.add(albumTmplt);
                Collections.sort(tmpltList, tmpltSortComparator);
            }

            headerView.updateTab(albumHome.getAlbumTmpltList());
            emptyHeaderView.updateTab(albumHome.getAlbumTmpltList());
        } else if (newData instanceof Album) {
            // Works on a clone so the list holds its own copy apart from the object the DB layer
            // notified with.
            Album album = (Album) newData.clone();

            AlbumTmplt currentAlbumTmplt = getCurrentAlbumTmplt();
            // New articles are added only when they belong to the selected tab.
            if (type == BaseDBConnector.NotifyType.Add) {
                if (currentAlbumTmplt.getAlbumTmpleteSeq() == album.getAlbumTmpltSeq()) {
                    addAlbumToList(album);

                    refreshAdapter();
                    updateEmptyView();
                }
            } else if (type == BaseDBConnector.NotifyType.Update) {
                // An update first removes the old copy. It is re-added only when it belongs to the
                // selected tab and was already loaded, so updates to unloaded articles do not
                // appear.
                Album oldAlbum = null;

                int oldIndex = albumList.indexOf(album);
                if (oldIndex != -1) {
                    oldAlbum = albumList.get(oldIndex);
                }

                boolean changed = albumList.remove(album);

                if (currentAlbumTmplt.getAlbumTmpleteSeq() == album.getAlbumTmpltSeq() && oldIndex != -1) {
                    boolean skip = false;
                    if (albumList.size() > 0) {
                        // An article demoted from top (sort 0 to 1) that is older than the oldest
                        // loaded article belongs to an unloaded page and is dropped. Example:
                        // oldest loaded created at 1000 and demoted article created at 900, so it
                        // is skipped.
                        if (oldAlbum.getSort() == 0) {
                            if (album.getSort() == 1) {
                                long oldCreateDate = oldAlbum.getCreateDateL();
                                long lastCreateDate = albumList.get(albumList.size() - 1).getCreateDateL();

                                if (oldCreateDate < lastCreateDate) {
                                    skip = true;
                                }
                            }
                        }
                    }

                    if (!skip) {
                        addAlbumToList(album);
                    }

                    changed = true;
                }

                // Span and adapter are refreshed when something was removed or re-added.
                if (changed) {
                    updateFirstItemSpan();

                    refreshAdapter();
                }
            } else if (type == BaseDBConnector.NotifyType.Delete) {
                // Deletes touch the list only for the selected tab, and the empty view is
                // refreshed since the last article may be gone.
                if (currentAlbumTmplt.getAlbumTmpleteSeq() == album.getAlbumTmpltSeq()) {
                    albumList.remove(album);

                    updateFirstItemSpan();

                    refreshAdapter();
                    updateEmptyView();
                }
            }

            updateRightButton(albumHome.isDisplay(), albumHome.getTitle(), albumHome.getcText(), albumHome.getLinkUrl());
        } else if (newData instanceof ContentsConfirmData) {
            ContentsConfirmData data = (ContentsConfirmData) newData;
            // Tmplt records matter only for the selected tab; Add appends, Update replaces in
            // place or appends, and the badges are redrawn.
            if (data.getContentsType().equals("albumTmplt")) {
                if (data.getContentsServerId() == getCurrentAlbumTmpltSeq()) {
                    if (type == BaseDBConnector.NotifyType.Add) {
                        albumTmpltConfirmList.add(data);
                    } else if (type == BaseDBConnector.NotifyType.Update) {
                        int foundIndex = albumTmpltConfirmList.indexOf(data);
                        if (foundIndex != -1) {
                            albumTmpltConfirmList.remove(foundIndex);
                            albumTmpltConfirmList.add(foundIndex, data);
                        } else {
                            albumTmpltConfirmList.add(data);
                        }
                    }

                    headerView.updateAlbumTmpltBadge(albumTmpltConfirmList, DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
                    emptyHeaderView.updateAlbumTmpltBadge(albumTmpltConfirmList, DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
                }
            } else if (data.getContentsType().equals("albumArticle")) {

                // Article records update the list read by hasNewArticle and hasNewLike.
                if (type == BaseDBConnector.NotifyType.Add) {
                    albumArticleConfirmList.add(data);
                } else if (type == BaseDBConnector.NotifyType.Update) {
                    int foundIndex = albumArticleConfirmList.indexOf(data);
                    if (foundIndex != -1) {
                        albumArticleConfirmList.remove(foundIndex);
                        albumArticleConfirmList.add(foundIndex, data);
                    } else {
                        albumArticleConfirmList.add(data);
                    }
                }

                // The owner's rows rebind in either mode; for a visitor, rows rebind only in Grid.
                if (isMyAlbum()) {
                    if (adapter == null) return;

                    adapter.notifyDataSetChanged();
                } else {
                    if (listType != ListType.Grid || adapter == null) {
                        return;
                    }

                    adapter.notifyDataSetChanged();
                }
            } else if (data.getContentsType().equals("albumPrefer")) {
                // Prefer records are kept the same way, and the rows rebind when an adapter
                // exists.
                if (type == BaseDBConnector.NotifyType.Add) {
                    albumPreferConfirmList.add(data);
                } else if (type == BaseDBConnector.NotifyType.Update) {
                    int foundIndex = albumPreferConfirmList.indexOf(data);
                    if (foundIndex != -1) {
                        albumPreferConfirmList.remove(foundIndex);
                        albumPreferConfirmList.add(foundIndex, data);
                    } else {
                        albumPreferConfirmList.add(data);
                    }
                }

                if (adapter == null) return;

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the first entry decides: if it is an AlbumTmplt update for this home's member, the
     * whole list filtered to AlbumTmplt entries replaces the home's tabs. The loop returns after
     * one pass.
     */
    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> newData) {
        Logger.d(TAG, "onChangedProcess()2");

        for (BaseData data : newData) {
            if (data instanceof AlbumTmplt) {
                if (type == BaseDBConnector.NotifyType.Update) {
                    ArrayList<AlbumTmplt> albumTmpltList = filterAlbumTmplts(newData);
                    if (albumHome == null || albumHome.getMemberId() != albumTmpltList.get(0).getMemberSeq()) {
                        return;
                    }

                    albumHome.setAlbumTmpltList(albumTmpltList);
                    headerView.updateTab(albumTmpltList);
                    emptyHeaderView.updateTab(albumTmpltList);
                }
            }

            return;
        }

    }

    /**
     * Receives every touch from the swipe layout. While the long-press preview is open, a move
     * updates the preview to the article under the finger. Up or cancel releases the swipe hold,
     * and each event is also passed to the visible header.
     */
    @Override
    public void delegateOnTouch(MotionEvent event) {
        Logger.d(TAG, "kht delegateOnTouch() " + event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // The preview follows the finger only for the AlbumArticleDetail dialog opened by
                // a long press.
                if (albumDialogHelper != null && albumDialogHelper.isVisible() && dialogType == Constants.AlbumDialogType.AlbumArticleDetail) {
                    float xPos = event.getX();
                    float yPos = event.getY();
                    Logger.d(TAG, "kht delegateOnTouch() xPos: " + xPos + ", yPos: " + yPos);

                    int itemPosition = findItemAt(xPos, yPos);
                    Logger.d(TAG, "kht touch item position: " + itemPosition);

                    if (itemPosition != -1) {
                        Object item = adapter.getItem(itemPosition);
                        if (item instanceof Album) {
                            Album albumItem = (Album) item;
                            albumDialogHelper.updateAlbum(albumItem);
                        }
                    }
                }

                break;

            // Releasing the hold here pairs with the hold set in onLongClick.
            case  MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeRefreshLayout.setTouchHold(false);
                break;
        }

        // Only the visible header receives the event, chosen by articleEmpty.
        if (articleEmpty) {
            emptyHeaderView.setEvent(event);
        } else {
            headerView.setEvent(event);
        }

    }

    /**
     * Switching tabs resets paging to the current time and marks the next load as a first load;
     * online it requests 30 articles, offline it reads the DB.
     */
    @Override
    public void onClickAlbumTmplt(long albumTmpltSeq) {
        isFirstLoad = true;

        lastUpdateDate = currentDateTimeStr();
        lastItemVisible = false;
        this.albumTmpltSeq = albumTmpltSeq;

        if (Utils.isEnableNetwork(this)) {
            requestAlbumArticleList(albumTmpltSeq, lastUpdateDate, 30);
        } else {
            loadAlbumArticle(albumTmpltSeq);
        }
    }

    @Override
    public void onClickWriteAlbum() {
        startWriteArticle(getCurrentAlbumTmpltSeq(), null);
    }

    @Override
    public void onClickTitleTxt() {
        startUpdateAlbumTitleActivity(1);
    }

    @Override
    public void onClickDescriptionTxt() {
        startUpdateAlbumTitleActivity(2);
    }

    @Override
    public void onClickLinkUrlEditTxt() {
        startUpdateAlbumTitleActivity(3);
    }

    /**
     * The edit screen gets the current title, description and link, plus which field was tapped: 1
     * title, 2 description, 3 link, as passed by the header callbacks.
     */
    public void startUpdateAlbumTitleActivity(int convertState) {
        Intent intent = new Intent(this, UpdateAlbumTitleActivity.class);
        intent.putExtra("album_home_title", albumHome.getTitle());
        intent.putExtra("album_home_description", albumHome.getcText());
        intent.putExtra("album_home_link_url", albumHome.getLinkUrl());
        intent.putExtra("album_home_title_click_txt", convertState);
        startActivityForResult(intent, Constants.RequestCode.ALBUM_HOME_TITLE_UPDATE);
    }

    /**
     * An empty link shows a toast; otherwise the link opens in a browser.
     */
    @Override
    public void onClickLinkUrlTxt(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            ToastMsgUtils.showCustom(this, R.string.album_home_link_url_alert_msg);
        } else {
            // 웹 링크
            Utils.startWeb(this, linkUrl);
        }
    }

    @Override
    public void onClickWriteAlbumCameraBtn() {
        startWriteArticle(getCurrentAlbumTmpltSeq(), "camera");
    }

    @Override
    public void onClickWriteAlbumGalleryBtn() {
        startWriteArticle(getCurrentAlbumTmpltSeq(), "gallery");
    }

    /**
     * Each known where_from value maps to one analytics sub type, and any other value, including a
     * missing extra, returns without a report.
     */
    private void sendWhereFromReport() {
        String whereFrom = getIntent().getStringExtra("where_from");

        Logger.d(TAG, "sendReportByCase() whereFrom: " + whereFrom);

        String subType = "";
        if (Utils.getString(whereFrom).equals(WHERE_FROM_MY_HOME)) {
            subType = "마이홈_내앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_MY_PAGE)) {
            subType = "마이페이지_내앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_SETTING)) {
            subType = "상세설정_내앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_EMOTION_FRIEND_MORE)) {
            subType = "감성친구_더보기_내앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_eFRIEND)) {
            subType = "감성친구_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_eFRIEND_PROFILE)) {
            subType = "감성친구_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FRIEND_PROFILE)) {
            subType = "친구_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FOLLOWING_PROFILE)) {
            subType = "팔로잉_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FOLLOWER_PROFILE)) {
            subType = "팔로워_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_REGISTERED_ME_PROFILE)) {
            subType = "나를등록한친구_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_SEARCH_PROFILE)) {
            subType = "검색_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_SPAM_PROFILE)) {
            subType = "차단목록_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_LIKE)) {
            subType = "좋아요_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_LIKE_PROFILE)) {
            subType = "좋아요_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_ROOM_PROFILE)) {
            subType = "대화방_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_QUICK_ROOM_PROFILE)) {
            subType = "퀵대화_프로필_앨범";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_ROOM_MY_FEEL)) {
            subType = "대화방_대화상대기분_앨범";
        } else {
            return;
        }

        sendEventReport("사진앨범", subType);
    }

    /**
     * Shown once per instance and only with at least 3 articles when the user has not seen it
     * before. The post waits for layout so getHeaderHeight returns a measured height.
     */
    private void showInitialInfo() {
        if (!Utils.isEmpty(albumList) && albumList.size() >= 3) {
            if (!AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.ALBUM_HOME2) && !initialInfoShown) {
                headerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The info screen is placed where the first article starts, below the
                        // title bar and the header.
                        int firstItemPos = getHeaderHeight();
                        Logger.d(TAG, "firstItemPos: " + firstItemPos);
                        startInitialInfoActivity(InitialInfoView.Type.ALBUM_HOME2, firstItemPos);
                    }
                });

                initialInfoShown = true;
            }
        }
    }
}
