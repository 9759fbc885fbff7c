/*
 * Shows the articles of one album template as a scrolling list, starting from a copy of the album
 * list already held by AppDataManager so nothing has to load first. It fetches more 30-item pages
 * when the user scrolls to the end, and reloads from the current time on pull-to-refresh. Both
 * paths go through requestArticleList, then onResponse, then applyArticles, then a sort with
 * albumComparator, then updateAdapter. The flags refreshing, loading, firstPageApplied and hasMore
 * decide how each response is merged. DB change callbacks and a like broadcast keep albumList and
 * the confirm-time lists current. The "new" and "like" badges in AlbumAdapter are computed from
 * those confirm times.
 */
package com.melralia.flashtalk.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.widget.LoginButton;
import com.felipecsl.asymmetricgridview.AsymmetricItem;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumArticleDetailData;
import com.melralia.flashtalk.net.data.AlbumArticleListRequestData;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melralia.flashtalk.util.AlbumDialogHelper;
import com.melralia.flashtalk.util.AppShareHelper;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.LikeRequestHelper;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PhotoViewController;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.AlbumHomeListView;
import com.melralia.flashtalk.view.BaseFrameLayout;
import com.melralia.flashtalk.view.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Network responses and errors, DB change notices and dialog button events arrive through
 * overrides of BaseActivity hooks. This class also handles its own button clicks, list scrolling
 * and friend-request results.
 */
public class AlbumArticleListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, FriendDialogHelper.RequestFriendResultListener {

    private final static String TAG = AlbumArticleListActivity.class.getSimpleName();

    private CustomSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PhotoView zoomView;
    private Button addFriendButton;

    /**
     * Null means no adapter is attached yet. updateAdapter builds one lazily, and a refresh
     * response sets this back to null so a fresh adapter is built after the list is refilled.
     */
    private AlbumAdapter adapter;
    private long memberId;
    private long albumTmpltSeq;
    /**
     * Passed in by the caller and used by shouldShowNewBadge as the earliest baseline for the
     * "new" badge.
     */
    private long albumCreateTime;
    /**
     * While false, the pinned list (albumList0) of the next list response is added. A refresh sets
     * it false again so pinned articles are re-added once.
     */
    private boolean firstPageApplied = false;
    /**
     * Cleared after every list response. When it is set and the response is not a refresh,
     * updateAlbumList stores pinned state before the merge.
     */
    private boolean saveFirstPage = false;
    /**
     * True from refresh(false) until its response or failure, so scrolling cannot start a second
     * next-page request.
     */
    private boolean loading = false;
    private boolean lastItemVisible;
    /**
     * True between a pull-to-refresh request and its response or failure. It tells onResponse to
     * discard albumList before merging.
     */
    private boolean refreshing = false;
    /**
     * Starts from the intent extra. applyArticles then sets it true only when a page had at least
     * 30 items.
     */
    private boolean hasMore = false;
    /**
     * Set when a child activity returns SHOW_FLOATING. finish then returns no result.
     */
    private boolean resultSkipped = false;

    /**
     * Cursor sent as lastRequestDate. A refresh sets it to now, and each non-empty page moves it
     * to the create date of that page's last article.
     */
    private String lastUpdateDate;

    /**
     * Article to scroll to when the adapter is first attached. If it is -1 or not found, the list
     * starts at the top.
     */
    private long albumSeq;
    private AppShareHelper shareHelper;
    /**
     * onClick opens the friend dialog for 2 and sends a spam-delete request for 3. Any other value
     * does nothing.
     */
    private int buttonAction;
    private AlbumLikeReceiver likeReceiver;


    /**
     * Index applied once by updateAdapter when the first adapter is created, then set to -1.
     */
    private int pendingSelection;
    /**
     * Set by each item action (like, more, share, double-tap) before the request or dialog, so
     * later handlers know which article is meant.
     */
    private Album selectedAlbum;
    /**
     * Confirm times for the current member, loaded from the DB in initValue and kept current by
     * onChangedProcess. The badge checks read them.
     */
    private ArrayList<ContentsConfirmData> articleConfirmTimes;
    private ArrayList<ContentsConfirmData> preferConfirmTimes;
    private FriendDialogHelper friendDialogHelper;
    private LikeRequestHelper likeRequestHelper;
    private String currentDialogTag;
    /**
     * Sent back to the caller in finish, only when it is non-empty.
     */
    private HashMap<Long, Album> lastAlbumMap;
    private ArrayList<Album> albumList;
    /**
     * Request id of the detail request started by doShareAlbum. Only the matching response opens
     * the share dialog.
     */
    private int detailRequestId;
    /**
     * Replaced on every showAlbumMoreDialog call. onTouch, onPositiveButtonClick and
     * onCompleteInflateCustomDialog all act on the latest one.
     */
    private AlbumDialogHelper moreDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that onActivityResult and the share dialog can forward to it. The
        // Facebook SDK is initialised before the dialog's LoginButton is used.
        shareHelper = new AppShareHelper(this);
        shareHelper.initFacebookSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_album_home_list;
    }

    @Override
    protected void initListener() {
        super.initListener();

        addFriendButton.setOnClickListener(this);

        // Without a network connection, pull-to-refresh shows a toast and stops the spinner at
        // once instead of sending a request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG, "SwipeRefreshLayout onRefresh()");
                if(!Utils.isEnableNetwork(getBaseContext())) {
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.network_alert_msg);
                    stopRefresh();
                    return;
                }
                refresh(true);
            }
        });

        listView.setOnScrollListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

        // Absent extras default to -1. An albumSeq of -1 makes getSelectedIndex return 0.
        memberId = getIntent().getLongExtra("member_id", -1);
        albumTmpltSeq = getIntent().getLongExtra("album_tmplt_seq", -1);
        albumSeq = getIntent().getLongExtra("album_seq", -1);
        albumCreateTime = getIntent().getLongExtra("album_home_create_time", -1);

        hasMore = getIntent().getBooleanExtra("is_continue_article", false);
        lastUpdateDate = getIntent().getStringExtra("last_update_date");

        // 리스트 갱신없이 갤러리화면 데이터 공유
        albumList = (ArrayList<Album>) AppDataManager.getInstance().getAlbumList().clone();

        // Must come after albumList is assigned, because getSelectedIndex searches that list.
        pendingSelection = getSelectedIndex();

        refreshing = false;

        // Both lists are read for the signed-in member. shouldShowLikeBadge and shouldShowNewBadge
        // look up per-article entries in the article list.
        articleConfirmTimes = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumArticle", mProfile.getMemberId());
        preferConfirmTimes = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumPrefer", mProfile.getMemberId());
        likeRequestHelper = new LikeRequestHelper(this);
        lastAlbumMap = new HashMap<>();
    }

    @Override
    protected void initView() {
        super.initView();

        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.list);
        zoomView = (PhotoView) findViewById(R.id.article_img_zoom_view);
        addFriendButton = (Button) findViewById(R.id.add_friend_or_unblock_btn);
    }

    /**
     * Owner check used for the item view mode, both badge rules, the nickname shown in shares and
     * the like-list screen.
     */
    public boolean isMyAlbum() {
        return memberId == mProfile.getMemberId();
    }

    /**
     * A SHOW_FLOATING result only marks the result as skipped and still reaches super. Every other
     * result also goes on to shareHelper, for example the callback of a share login.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // 이 결과코드로 돌아온 경우엔 종료 시 결과를 돌려주지 않는다.
        if (resultCode == Constants.ResultCode.SHOW_FLOATING)
            resultSkipped = true;

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Constants.ResultCode.SHOW_FLOATING)
            return;

        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over albumList itself: the activity changes that list and then calls
     * notifyDataSetChanged. Expansion, ellipsis, bitmaps and zoom controllers are all kept in maps
     * keyed by adapter position, not by album.
     */
    class AlbumAdapter extends ArrayAdapter<AsymmetricItem> implements View.OnLongClickListener, View.OnTouchListener {

        private final LayoutInflater inflater;
        private Context context;

        /**
         * Screen width, used to build the image URL when the zoom view must load the image itself.
         */
        private int displayWidth;
        private DisplayImageOptions imageOptions;
        /**
         * Positions whose text is shown in full. A position is toggled only if ellipsizedMap says
         * its text was truncated.
         */
        private HashMap<Integer, Boolean> expandedMap;
        private HashMap<Integer, Boolean> ellipsizedMap;
        /**
         * Last bitmap loaded for each position, reused for the zoom view so the image need not be
         * fetched again.
         */
        private HashMap<Integer, Bitmap> bitmapCache;
        private HashMap<Integer, PhotoViewController> controllers;

        /**
         * The list passed in is the activity's albumList, which ArrayAdapter keeps by reference.
         */
        public AlbumAdapter(Context context, List objects) {
            super(context, 0, objects);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            initOptions();
        }

        private void initOptions() {
            displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
            // Images are cached in memory and on disk, with a transparent placeholder while
            // loading.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.transparent)
                    .build();

            expandedMap = new HashMap<>();
            ellipsizedMap = new HashMap<>();
            bitmapCache = new HashMap<>();
            controllers = new HashMap<>();
        }

        private void setExpanded(final int position, boolean expand) {
            expandedMap.put(position, expand);
        }

        /**
         * A position with no entry counts as collapsed. isEllipsized treats a missing entry the
         * same way.
         */
        private boolean isExpanded(final int position) {
            Boolean b = expandedMap.get(position);
            if(b != null && b)
                return true;

            return false;
        }

        private boolean isEllipsized(final int position) {
            Boolean b = ellipsizedMap.get(position);
            if(b != null && b)
                return true;

            return false;
        }

        private void markEllipsized(final int position) {
            ellipsizedMap.put(position, true);
        }

        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            Logger.d(TAG, "getView() " + position);
            View view = bindItemView(position, convertView, parent);

            return view;
        }

        /**
         * Reuses the row view and its holder when given one. Only Album items get configured; any
         * other item is returned as the bare view. A new listener and a new PhotoViewController
         * are created on each bind so their callbacks capture this position and album.
         */
        private View bindItemView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_album_home, null);
                holder = new ItemHolder();
                holder.container = (AlbumHomeListView) convertView.findViewById(R.id.album_home_list_view);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            Album album;
            Object item = getItem(position);
            Logger.d(TAG, "dev getViewListType() " + item);
            if(item instanceof Album) {
                album = (Album) item;

                AlbumHomeListView container = (AlbumHomeListView) holder.container;
                container.setMyAlbum(isMyAlbum());
                container.setMoreSee(isExpanded(position));
                container.updateView(position, album);
                // The badge rules read the confirm-time lists and the owner check, so a change to
                // either shows up on the next rebind.
                container.showNewArticleBadge(shouldShowNewBadge(album));
                container.showLikeBadge(shouldShowLikeBadge(album));

                container.setOnAlbumHomeListViewListener(new AlbumHomeListView.OnAlbumHomeListViewListener() {
                    @Override
                    public void onClickContentTxt(Album album) {

                        // Taps expand or collapse only text the view reported as ellipsized.
                        // notifyDataSetChanged rebinds the row so setMoreSee picks up the new
                        // state.
                        if(isEllipsized(position)) {
                            setExpanded(position, !isExpanded(position));
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onClickLike(Album album) {
                        selectedAlbum = album;
                        // Toggles the like: an already-liked article gets a delete request, any
                        // other an add request.
                        if(selectedAlbum.isLike()) {
                            likeRequestHelper.requestDeleteLike(selectedAlbum);
                        } else {
                            likeRequestHelper.requestAddLike(selectedAlbum);
                        }
                    }

                    @Override
                    public void onClickLikeCountTxt(Album album) {
                        openLikeList(album.getAlbumSeq());
                    }

                    @Override
                    public void onClickMore(Album album) {
                        selectedAlbum = album;
                        showAlbumMoreDialog(Constants.AlbumDialogType.AlbumArticleMore);
                    }

                    @Override
                    public void onClickShare(Album album) {
                        selectedAlbum = album;
                        doShareAlbum();
                    }

                    @Override
                    public void onCompleteLoadAlbumImg(Bitmap bitmap) {
                        bitmapCache.put(position, bitmap);
                    }

                    @Override
                    public void onEllipsized(boolean ellipsized) {
                        if(ellipsized) {
                            markEllipsized(position);
                        }
                    }
                });

                // Links the list, this row's image and the shared full-screen zoomView, so a pinch
                // on a row zooms into one overlay for the whole list.
                PhotoViewController controller = new PhotoViewController(listView, container.mArticleImg, zoomView, new PhotoViewController.OnPhotoViewListener() {

                    @Override
                    public void onScaleBegin() {
                        // Records the row's current top from getChildTop so the zoom overlay
                        // starts where the row is.
                        controllers.get(position).setOrgItemPositionY(getChildTop(position));
                    }

                    @Override
                    public void onDoubleTap() {
                        // Double-tap only ever adds a like. On an article that is already liked it
                        // just shows the like toast.
                        if(album.isLike()) {
                            ToastMsgUtils.showLikeToast(context);
                        } else {
                            selectedAlbum = album;
                            likeRequestHelper.requestAddLike(selectedAlbum);
                        }
                    }

                    @Override
                    public void onTouchDownOrgView() {
                        Logger.d(TAG, "onTouchDownOrgView() " + position);
                        // Uses the cached bitmap when present and not recycled. Otherwise it loads
                        // the image into zoomView at display width.
                        Bitmap bitmap = bitmapCache.get(position);
                        if(bitmap == null || bitmap.isRecycled()) {
                            ImageLoader.getInstance().displayImage(
                                    HeyUpUtil.getAlbumImgPath(album.getFileUri(), displayWidth), zoomView, imageOptions);
                        } else {
                            zoomView.setImageBitmap(bitmap);
                        }
                    }
                });

                // Replaces any controller stored earlier for the same position, so onScaleBegin
                // finds the current one.
                controllers.put(position, controller);
            }
            return convertView;
        }

        /**
         * Acts only on views with id album_home_grid_view whose tag holds the item position. It
         * opens the detail-type more dialog and returns false so the long click is not consumed.
         */
        @Override
        public boolean onLongClick(View v) {

            if (v.getId() == R.id.album_home_grid_view) {
                Logger.d(TAG, "dev content_layout long click~");
                Album album = (Album)getItem((int) v.getTag());
                selectedAlbum = album;
                showAlbumMoreDialog(Constants.AlbumDialogType.AlbumArticleDetail);
            }
            return false;
        }

        /**
         * On finger up or cancel while a more dialog is showing, it marks the touched article as
         * confirmed through the sync service and then closes the dialog. It always returns false
         * so normal touch handling continues.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!(v.getId() == R.id.album_home_grid_view))
                return false;

            final int position = (Integer) v.getTag();
            Logger.d(TAG, "dev content_layout onTouch() " + event.getAction());

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                // 더보기 다이얼로그가 열려 있으면 게시물 확인 처리 후 닫는다.
                if (moreDialogHelper != null && moreDialogHelper.isVisible()) {

                    Album album = (Album) getItem(position);
                    requestConfirmArticle(album.getAlbumSeq());

                    moreDialogHelper.dismissDialog();
                }
            }

            return false;
        }

        private class ItemHolder {
            BaseFrameLayout container;
        }
    }

    /**
     * The share dialog is not opened here. It opens only once the detail response shows the
     * article still exists, matched by detailRequestId.
     */
    public void doShareAlbum() {
        detailRequestId = requestArticleDetail(selectedAlbum.getAlbumSeq(), mProfile.getMemberId(), null);
    }

    /**
     * Handles three response types: an article list page, an article detail used for sharing, and
     * a spam-delete result.
     */
    @Override
    public <T> void onResponse(int requestId, T response) {
        super.onResponse(requestId, response);

        if(response instanceof AlbumArticleListRequestData) {
            boolean addToFirstList = true;
            // 새로고침 결과이면 기존 목록을 비우고 처음부터 다시 채운다.
            if (refreshing) {
                if (albumList != null)
                    albumList.clear();

                updateAdapter();

                refreshing = false;
                adapter = null;
                firstPageApplied = false;

                HeyUpUtil.updateConfirmData("albumTmplt", ((AlbumArticleListRequestData) mRequestDatas.get(requestId)).getAlbumTmpltSeq(), mProfile.getMemberId());
                addToFirstList = false;
            }

            // albumList0 is added only once per load cycle by applyArticles. albumList1 is the
            // regular page appended each time.
            AlbumArticleListRequestData data = (AlbumArticleListRequestData) response;
            if (data.getResultData() != null) {

                ArrayList<Album> pinnedAlbums = data.getResultData().getAlbumList0();
                ArrayList<Album> pageAlbums = data.getResultData().getAlbumList1();
                Logger.d(TAG, "dev album0 article count: " + (pinnedAlbums == null ? 0 : pinnedAlbums.size()));
                Logger.d(TAG, "dev album1 article count: " + (pageAlbums == null ? 0 : pageAlbums.size()));

                if (addToFirstList && saveFirstPage) {
                    updateAlbumList(pinnedAlbums);
                }

                applyArticles(pinnedAlbums, pageAlbums);

                // The merged list is re-sorted so pinned and new articles take their comparator
                // order rather than arrival order.
                Collections.sort(albumList, albumComparator);

                updateAdapter();
            }
            // Runs even when resultData is null. It ends the spinner and loading state and resumes
            // image loading, which refresh(false) had paused.
            stopRefresh();
            saveFirstPage = false;
            loading = false;
            ImageLoader.getInstance().resume();
        } else if(response instanceof AlbumArticleDetailData) {
            AlbumArticleDetailData data = (AlbumArticleDetailData) response;

            // The share dialog opens only if the article still exists and this is the share
            // request. Other detail responses are ignored.
            if(data.getResultData() != null && data.getResultData().getAlbum() != null) {

                if(requestId == detailRequestId) {
                    showShareDialog("share_album");
                }
            } else {
                Logger.d(TAG, "There is not albumArticle.");
                if(requestId == detailRequestId) {
                    ToastMsgUtils.showCustom(this, R.string.album_article_empty_txt);
                }
            }

        } else if(response instanceof SpamDeleteRequestData) {
            // The toast appears before the result is checked. The returned member is merged with
            // the local record and saved with friendAddedTime 0.
            ToastMsgUtils.showCustom(this, R.string.applied_msg);
            SpamDeleteRequestData data = (SpamDeleteRequestData) response;
            if(data.getResultData() != null) {
                Member member = data.getResultData().getMember();

                if (member != null) {
                    MemberData synData = new MemberData(mProfile.getMemberId());
                    synData.setMember(member);
                    MemberData local = DBMgr.getInstance().getMemberData(member.getMemberId(), mProfile.getMemberId());
                    MemberData.setPreiousLocalData(local, synData);

                    // 스팸사용자 해제일 경우엔 친구해제처리를 위해서
                    synData.setFriendAddedTime(0);
                    DBMgr.getInstance().updateOrAddMemberData(synData, mProfile.getMemberId());
                }
            }

            sendEventReport("친구", "차단해제");
        }
    }

    /**
     * One FriendDialogHelper is created and then reused, with only the target member changed.
     */
    private void showFriendDialog(final long memberId) {
        if(friendDialogHelper == null)
            friendDialogHelper = new FriendDialogHelper(this, memberId, this);
        else
            friendDialogHelper.setMemberInfo(memberId);

        friendDialogHelper.showDialog();
    }

    /**
     * A null member is logged and ignored. Otherwise the member is merged with the local record
     * and saved with the current time as friendAddedTime.
     */
    @Override
    public void onResult(Member member) {
        if(member == null) {
            Logger.d(TAG, "Member data is null.");
            return;
        }

        MemberData synData = new MemberData(mProfile.getMemberId());
        synData.setMember(member);
        MemberData local = DBMgr.getInstance().getMemberData(member.getMemberId(), mProfile.getMemberId());
        MemberData.setPreiousLocalData(local, synData);

        synData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
        DBMgr.getInstance().updateOrAddMemberData(synData, mProfile.getMemberId());
    }

    /**
     * The full URL is registered with the application under the request class name before
     * requestData. The request object itself only carries the template seq. rowSize sets the page
     * size, which applyArticles compares with 30.
     */
    private void requestArticleList(long albumTmpltSeq, String lastUpdateDate, int rowSize) {

        Logger.d(TAG, "requestAlbumArticleList() albumTmpltSeq: " + albumTmpltSeq +", mLastUpdateDate: " + lastUpdateDate);
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        HeyUpApplication application = (HeyUpApplication) getApplication();
        application.updateServerInfo(AlbumArticleListRequestData.class.getCanonicalName(), 0,
                serverConfig.ALBUM_ARTICLE_LIST_URL + "?albumTmpltSeq=" + albumTmpltSeq + "&myMemberseq=" + mProfile.getMemberId() +
                "&lastRequestDate=" + lastUpdateDate + "&rowSize="+ String.valueOf(rowSize));

        AlbumArticleListRequestData data = new AlbumArticleListRequestData();
        data.setAlbumTmpltSeq(albumTmpltSeq);

        requestData(data);
    }



    @Override
    public void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        Logger.d(TAG, "dev onChangedProcess()1");
        if (data instanceof AlbumTmplt) {
            AlbumTmplt album = (AlbumTmplt) data;

            switch (type) {
                case Add:
                    break;
                case Update:

                    break;
                case Delete:
                    if (albumTmpltSeq == album.getAlbumTmpleteSeq())
                        finish();
                    break;
            }
        } else if (data instanceof Album) {
            // A clone of the notified album is stored, so later changes to the notifying object do
            // not reach the list.
            Album album = (Album) data.clone();
            boolean notifyChange = false;
            switch (type) {
                case Add:
                    if (albumTmpltSeq != album.getAlbumTmpltSeq())
                        return;

                    addAlbum(album);
                    notifyChange = true;
                    break;

                case Update:
                    // The old entry is always removed. It is re-added only if it belonged to the
                    // list and still has this template, so an article moved to another template
                    // drops out.
                    int index = albumList.indexOf(album);
                    Album preAlbum = index == -1 ? null : albumList.get(index);
                    boolean removed = albumList.remove(album);
                    if(albumTmpltSeq == album.getAlbumTmpltSeq() && index != -1) {
                        // 정렬값이 0에서 1로 바뀐 항목이 남은 목록의 마지막 항목보다 오래되었으면 다시 추가하지 않는다.
                        boolean updated = false;
                        // Example: the old entry had sort 0 and create time 100, the update has
                        // sort 1, and the last remaining item was created at 200. Since 100 < 200
                        // the article is not re-added, because it would sit past the loaded page.
                        if(albumList.size() > 0 && preAlbum.getSort() == 0 && album.getSort() == 1) {
                            if(preAlbum.getCreateDateL() < albumList.get(albumList.size() - 1).getCreateDateL()) {
                                updated = true;
                            }
                        }

                        if (!updated)
                            addAlbum(album);

                        removed = true;
                    }

                    if (!removed)
                        return;

                    notifyChange = true;
                    break;
                case Delete:
                    if (albumTmpltSeq != album.getAlbumTmpltSeq())
                        return;

                    notifyChange = true;
                    albumList.remove(album);
                    break;
            }

            if (notifyChange) {
                updateAdapter();
            }
        } else if(data instanceof ContentsConfirmData) {
            ContentsConfirmData confirmData = (ContentsConfirmData)data;

            // Add appends and Update replaces in place at the same index, appending if no entry
            // exists. Article confirm times refresh the view only on the owner's own album,
            // because only there do they affect a badge.
            if(confirmData.getContentsType().equals("albumArticle")) {
                switch (type) {
                    case Add:
                        articleConfirmTimes.add(confirmData);
                        break;

                    case Update:
                        int index = articleConfirmTimes.indexOf(confirmData);
                        if (index != -1) {
                            articleConfirmTimes.remove(index);
                            articleConfirmTimes.add(index, confirmData);
                        } else {
                            articleConfirmTimes.add(confirmData);
                        }
                        break;
                }

                // 자신의 사진만 진행함.
                if(!isMyAlbum())
                    return;

                if(adapter == null)
                    return;

            } else if(confirmData.getContentsType().equals("albumPrefer")) {
                // Prefer confirm times are tracked the same way but refresh the view for any
                // owner. Delete notices change nothing.
                switch (type) {
                    case Add:
                        preferConfirmTimes.add(confirmData);
                        break;

                    case Update:
                        int index = preferConfirmTimes.indexOf(confirmData);
                        if(index != -1) {
                            preferConfirmTimes.remove(index);
                            preferConfirmTimes.add(index, confirmData);
                        } else {
                            preferConfirmTimes.add(confirmData);
                        }
                        break;

                    case Delete:

                        break;
                }

                if(adapter == null)
                    return;
            } else {
                return;
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each error path clears the list-loading state before calling super, so a failed page does
     * not leave the spinner or the loading flag stuck.
     */
    @Override
    public void onParameterError(int requestId, String errorMsg) {
        Logger.e(TAG, "onParameterError() error: " + errorMsg);
        onArticleListFailed(requestId);
        super.onParameterError(requestId, errorMsg);
    }

    @Override
    public void onServerError(int requestId, String errorMsg) {
        Logger.e(TAG, "onServerError() error: " + errorMsg);
        onArticleListFailed(requestId);

        super.onServerError(requestId, errorMsg);
    }

    @Override
    public <T> void onErrorResponse(int requestId, T error) {
        Logger.e(TAG, "onErrorResponse() error: " + error);
        onArticleListFailed(requestId);
        super.onErrorResponse(requestId, error);
    }

    @Override
    public void onResultError(int requestId, String errorMsg) {
        Logger.e(TAG, "onResultError() error: "+ errorMsg);
        onArticleListFailed(requestId);
        super.onResultError(requestId, errorMsg);
    }

    /**
     * Acts only when the failed request was a list request. Failures of detail or spam-delete
     * requests leave the paging state untouched.
     */
    private void onArticleListFailed(int requestId) {
        if (!(mRequestDatas.get(requestId) instanceof AlbumArticleListRequestData))
            return;
        stopRefresh();
        refreshing = false;
        loading = false;
        ImageLoader.getInstance().resume();
    }

    /**
     * true is pull-to-refresh: the cursor is reset to now and 30 items are requested immediately.
     * false is the next page: it sets loading, shows the loading dialog, pauses image loading and
     * sends the request 200 ms later on this thread's Handler, using the current cursor.
     */
    private void refresh(boolean isRefresh) {
        Logger.d(TAG, "refresh()~ " + isRefresh);
        if(isRefresh) {
            refreshing = true;
            lastUpdateDate = currentDateTimeStr();
            requestArticleList(albumTmpltSeq, lastUpdateDate, 30);
        } else {
            loading = true;
            showLoadingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestArticleList(albumTmpltSeq, lastUpdateDate, 30);
                }
            }, 200);
            ImageLoader.getInstance().pause();
        }
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Example: a page of 30 sets hasMore true, a page of 12 sets it false, and an empty or null
     * page sets it false without moving the cursor. The cursor becomes the formatted create date
     * of the page's last article, so the next request continues after it.
     */
    private void applyArticles(final ArrayList<Album> pinnedAlbums, final ArrayList<Album> pageAlbums) {
        Logger.d(TAG, "applyArticle()");
        // pinnedAlbums 데이터는 처음 한번만 리스트에 추가한다.
        if (!firstPageApplied) {
            if (!Utils.isEmpty(pinnedAlbums)) {
                Logger.d(TAG, "album0 article count: " + pinnedAlbums.size());
                albumList.addAll(pinnedAlbums);

                if(AppDataManager.getInstance().isDebug()) {
                    Logger.d(TAG, "album0 article size: " + (pinnedAlbums.size()));

                    for (Album data : pinnedAlbums) {
                        Logger.d(TAG, "album seq: " + data.getAlbumSeq());
                    }
                }
            }
            firstPageApplied = true;
        }

        if (!Utils.isEmpty(pageAlbums)) {
            Logger.d(TAG, "albumList1 article count: " + pageAlbums.size());
            albumList.addAll(pageAlbums);

            lastUpdateDate = DateUtils.getDateTimeStrKorea(this, DateUtils.getTimeMillisecond(pageAlbums.get(pageAlbums.size() - 1).getCreateDate()));

            if(AppDataManager.getInstance().isDebug()) {
                Logger.d(TAG, "album1 article size: " + (pageAlbums.size()));

                for (Album data : pageAlbums) {
                    Logger.d(TAG, "album seq: " + data.getAlbumSeq());
                }
            }

            if (pageAlbums.size() >= 30) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
    }

    /**
     * The first call builds the adapter and jumps to pendingSelection if it is above 0, since
     * index 0 is already the top. The selection is then used up. Later calls only notify the
     * existing adapter.
     */
    private void updateAdapter() {
        Logger.d(TAG, "setAdapterOrNotify() ");
        if(adapter == null) {
            adapter = new AlbumAdapter(this, albumList);
            listView.setAdapter(adapter);
            if (pendingSelection > 0) {
                listView.setSelection(pendingSelection);
                pendingSelection = -1;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The HomeMore type gets the owner's MemberData from the DB. Every other type gets
     * selectedAlbum, so callers must set it first.
     */
    public void showAlbumMoreDialog(Constants.AlbumDialogType dialogType) {
        if(dialogType == Constants.AlbumDialogType.HomeMore) {

            MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
            moreDialogHelper = new AlbumDialogHelper(this, dialogType, memberData);
        } else {
            moreDialogHelper = new AlbumDialogHelper(this, dialogType, selectedAlbum);
        }
        moreDialogHelper.showMoreDialog();
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * Finds the article through Album.equals, using a probe that carries only the seq. The result
     * is 0 for an empty list, a seq of 0 or less, or no match.
     */
    private int getSelectedIndex() {

        if(Utils.isEmpty(albumList) || albumSeq <= 0)
            return 0;

        Album album = new Album();
        album.setAlbumSeq(albumSeq);
        int index = albumList.indexOf(album);

        return index != -1 ? index : 0;
    }

    /**
     * Own nickname for one's own album. For others, the DB display nickname, or the intent extra
     * if there is no local record. It may be null.
     */
    private String getOwnerNickname() {
        String nickname = null;
        if(isMyAlbum()) {
            nickname = mProfile.getNickname();
        } else {
            MemberData friend = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
            if(friend != null)
                nickname = friend.getDisplayNickname();
            else
                nickname = getIntent().getStringExtra("album_home_nickname");
        }

        return nickname;
    }

    private String getAlbumDescription() {

        String description = getIntent().getStringExtra("album_home_description");

        return description;
    }

    /**
     * Confirming is handed to HeyUpSyncService with an action and album_seq. Its result comes back
     * through the confirm-time DB notices.
     */
    private void requestConfirmArticle(final long albumSeq) {
        Intent intent = new Intent(this, HeyUpSyncService.class);
        intent.setAction("action_confirm_article_data");
        intent.putExtra("album_seq", albumSeq);
        startService(intent);
    }

    Comparator<AlbumTmplt> comparator = new Comparator<AlbumTmplt>() {
        @Override
        public int compare(AlbumTmplt lhs, AlbumTmplt rhs) {
            if (lhs.getSort() < rhs.getSort())
                return -1;
            else if (lhs.getSort() > rhs.getSort())
                return 1;
            else
                return 0;
        }
    };

    /**
     * Orders by ascending sort value. Ties go to the newer sortUpdateDate when either is set, then
     * to the larger albumSeq. Example: two sort-0 articles with no sortUpdateDate and seqs 5 and 9
     * give 9 first, and any sort-0 article comes before a sort-1 article.
     */
    Comparator<Album> albumComparator = new Comparator<Album>() {
        @Override
        public int compare(Album lhs, Album rhs) {

            if (lhs.getSort() < rhs.getSort())
                return -1;
            else if (lhs.getSort() > rhs.getSort())
                return 1;
            else {

                if(lhs.getSortUpdateDate() > 0 || rhs.getSortUpdateDate() > 0) {
                    if(lhs.getSortUpdateDate() > rhs.getSortUpdateDate())
                        return -1;
                    else if(lhs.getSortUpdateDate() < rhs.getSortUpdateDate())
                        return 1;
                }

                if(lhs.getAlbumSeq() > rhs.getAlbumSeq())
                    return -1;
                else if(lhs.getAlbumSeq() < rhs.getAlbumSeq())
                    return 1;

                return 0;
            }
        }
    };

    /**
     * Each insert re-sorts the whole list, so albumList stays in comparator order after DB
     * notices.
     */
    private void addAlbum(Album album) {
        albumList.add(album);
        Collections.sort(albumList, albumComparator);
    }

    /**
     * The probe is set to compare by sort, so indexOf finds the first item with sort 1. Every item
     * before it is reset to sort 1 with no sortUpdateDate and saved. Example: sorts [0,0,1,1] give
     * index 2, so the first two are reset. Then the server's pinned albums are saved and replace
     * their old copies before the final sort.
     */
    private void updateAlbumList(ArrayList<Album> pinnedAlbums) {
        Album dummy = new Album();
        dummy.setSort(1);
        dummy.setCompareType(Album.CompareType.Sort);
        int index = albumList.indexOf(dummy);

        List<Album> topList = null;
        // subList is a view of albumList, so setting sort on its items changes the listed objects
        // directly. If no item has sort 1, nothing is reset.
        if(index != -1)
            topList = albumList.subList(0, index);

        if(!Utils.isEmpty(topList)) {
            for(Album album : topList) {
                album.setSort(1);
                album.setSortUpdateDate(0);
            }

            DBMgr.getInstance().updateAlbumArticleList(topList, mProfile.getMemberId());
        }

        if(!Utils.isEmpty(pinnedAlbums)) {

            DBMgr.getInstance().updateAlbumArticleList(pinnedAlbums, mProfile.getMemberId());

            if(!Utils.isEmpty(pinnedAlbums)) {
                for(Album album : pinnedAlbums) {
                    albumList.remove(album);
                    albumList.add(album);
                }
            }
        }

        Collections.sort(albumList, albumComparator);
    }

    /**
     * The filter takes two actions, but AlbumLikeReceiver reacts only to the album like action.
     */
    @Override
    protected void registerReceiver() {
        super.registerReceiver();
        likeReceiver = new AlbumLikeReceiver();
        IntentFilter filter = new IntentFilter("action_changed_following_count");
        filter.addAction("action_album_like");
        registerReceiver(likeReceiver, filter);
    }

    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();

        // unregisterReceiver throws if the receiver is not registered. The exception is caught so
        // tear-down can continue.
        try {
            unregisterReceiver(likeReceiver);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These registrations are what deliver the onChangedProcess calls above. unregisterDBListener
     * removes each one in turn.
     */
    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        DBMgr.getInstance().registerProfileListener(this);
        DBMgr.getInstance().registerAlbumHomeDBConnector(this);
        DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
        DBMgr.getInstance().registerAlbumArticleDBConnector(this);
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().addListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        DBMgr.getInstance().unregisterProfileListener(this);
        DBMgr.getInstance().unregisterAlbumHomeDBConnector(this);
        DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
        DBMgr.getInstance().unregisterAlbumArticleDBConnector(this);
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().removeListener(this);
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, String columnName) {
        super.onChangedProcess(type, columnName);
        Logger.d(TAG, "dev onChangedProcess() columnName: " + columnName);
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> datas) {
        Logger.d(TAG, "onChangedProcess()2");
    }

    /**
     * After recreation, leftover dialogs are closed first. The adapter is then built from the
     * copied list, so content appears before any network request.
     */
    @Override
    protected void onAfterCreateView() {

        if (mSavedInstanceState != null) {
            dismissDialogs();
        }

        mTitleView.setTitle(R.string.post_txt);

        updateAdapter();

        sendEventReport("사진앨범", "게시물보기(List)");
    }

    /**
     * The friend dialog is looked up first. Only one dialog is dismissed, and the method returns
     * if neither tag is found.
     */
    private void dismissDialogs() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag("more_dialog");
            if(fragment == null)
                return;
        }

        ((AlertDialogFragment) fragment).dismiss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.add_friend_or_unblock_btn:
                if(buttonAction == 2) {
                    showFriendDialog(memberId);
                } else if(buttonAction == 3) {
                    requestSpamDelete(memberId);
                }
                break;
        }
    }

    /**
     * Only the delete-article dialog is handled here: it is closed, then the action is passed to
     * the current more dialog helper.
     */
    @Override
    public void onPositiveButtonClick(View v, DialogFragment fragment) {
        super.onPositiveButtonClick(v, fragment);

        Logger.d(TAG, "onPositiveButtonClick() " + fragment.getTag());

        if("delete_article".equals(fragment.getTag())) {
            fragment.dismiss();
            if(moreDialogHelper != null)
                moreDialogHelper.onPositiveButtonClick(v, fragment);
        }
    }

    /**
     * Authentication fields come from the signed-in profile. The target member id goes in params,
     * and all ids are sent as strings.
     */
    private void requestSpamDelete(long memberId) {
        Logger.d(TAG, "requestSpamDelete() memberId: " + memberId);

        SpamDeleteRequestData data = new SpamDeleteRequestData();
        data.setMethod("deleteSpamUser");
        data.setAuth(mProfile.getAuth());
        data.setEmail(mProfile.getEmail());
        data.setMemberId(String.valueOf(mProfile.getMemberId()));

        SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
        params.setMemberId(String.valueOf(memberId));

        data.setParams(params);
        requestData(data);
    }

    @Override
    public void onEtcButtonClick(int which, DialogFragment fragment) {
        super.onEtcButtonClick(which, fragment);
        fragment.getTag().equals("album_home_display");
    }

    /**
     * The tag is recorded, then the matching helper is set up. The share dialog gets its list and
     * Facebook button wired to shareHelper before the share data and the list of apps are loaded.
     */
    @Override
    public void onCompleteInflateCustomDialog(View dialogView, DialogFragment fragment) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() ");

        currentDialogTag = fragment.getTag();
        if("more_dialog".equals(currentDialogTag)) {
            moreDialogHelper.onCompleteInflateCustomDialog(dialogView, fragment);
        } else if("share_album".equals(fragment.getTag())) {
            ListView listView = (ListView) dialogView.findViewById(R.id.list);
            LoginButton authButton = (LoginButton) dialogView.findViewById(R.id.facebook_login_btn);
            shareHelper.initView(fragment, listView, authButton);

            // The tag selects the share type and its extra value: the owner's member id for an
            // album home, or the selected album seq for an article. Title and description come
            // from the owner nickname and the intent's description.
            AppShareHelper.ShareData shareData = null;
            String title;
            String description;
            if ("share_album_home".equals(fragment.getTag())) {
                title = getString(R.string.share_heyup_album_home, getOwnerNickname());
                description = getAlbumDescription();
                shareData = new AppShareHelper.ShareData(title, description, "", AppShareHelper.ShareData.Type.AlbumHome);
                shareData.setExtraValues(memberId);
            } else if("share_album".equals(fragment.getTag())) {
                title = getString(R.string.share_heyup_album, getOwnerNickname());
                description = getAlbumDescription();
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

    private String currentDateTimeStr() {
        return DateUtils.getDateTimeStrKorea(this, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * The map is returned with RESULT_OK only when it is non-empty and no SHOW_FLOATING result
     * arrived. Otherwise no result is set before closing.
     */
    @Override
    public void finish() {
        if(!resultSkipped && lastAlbumMap != null && lastAlbumMap.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("last_album", lastAlbumMap);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    private boolean isLastItemVisible() {
        return lastItemVisible;
    }

    /**
     * Counts the end as reached one row early. Example: first 25, visible 4, total 30 gives 29 >=
     * 29, so it is true. An empty list is never at the end.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1)
            lastItemVisible = true;
        else
            lastItemVisible = false;
    }

    /**
     * The next page is requested only once scrolling stops at the end, no page is loading and the
     * last page was full. Without network only a toast is shown.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        Logger.d(TAG, "onScrollStateChanged() " + scrollState);
        if (isLastItemVisible() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Logger.d(TAG, "Last item~");
            if (!isLoading() && hasMore) {

                if(!Utils.isEnableNetwork(getBaseContext())) {
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.network_alert_msg);
                    return;
                }

                refresh(false);
            }
        }
    }

    /**
     * Only on one's own album, and only for articles with at least one like. The baseline is this
     * article's confirm time, or the login time if there is none. Example: a confirm time of 1000
     * and a last like at 1500 show the badge.
     */
    private boolean shouldShowLikeBadge(Album album) {

        if(!isMyAlbum() || album.getLikeCount() <= 0)
            return false;

        long lastConfirmTime;
        if (!Utils.isEmpty(articleConfirmTimes)) {

            ContentsConfirmData tempData = new ContentsConfirmData();
            tempData.setContentsType("albumArticle");
            tempData.setContentsServerId(album.getAlbumSeq());
            tempData.setUserId(mProfile.getMemberId());

            int idx = articleConfirmTimes.indexOf(tempData);
            if(idx != -1) {
                lastConfirmTime = articleConfirmTimes.get(idx).getConfirmTime();
            } else {
                lastConfirmTime = mProfile.getLoginTime();
            }

        } else {
            lastConfirmTime = mProfile.getLoginTime();
        }

        long lastLikeTime = album.getLike() != null ? album.getLike().getLastLikeDateL() : 0;
        if(lastConfirmTime < lastLikeTime) {
            return true;
        }

        return false;
    }

    /**
     * Only on other members' albums. The baseline is this article's confirm time if stored,
     * otherwise the later of login time and the album create time extra. Example: login 500, album
     * created 800 and article created 700 give a baseline of 800, so there is no badge.
     */
    private boolean shouldShowNewBadge(Album album) {
        // 자신의 foto는 항상 new가 표시되지 않는다.
        if(isMyAlbum())
            return false;

        if(album == null)
            return false;

        long albumCreateTime = mProfile.getLoginTime();
        if (!Utils.isEmpty(articleConfirmTimes)) {

            ContentsConfirmData tempData = new ContentsConfirmData();
            tempData.setContentsType("albumArticle");
            tempData.setContentsServerId(album.getAlbumSeq());
            tempData.setUserId(mProfile.getMemberId());

            int idx = articleConfirmTimes.indexOf(tempData);
            if(idx != -1) {
                albumCreateTime = articleConfirmTimes.get(idx).getConfirmTime();
            } else {

                // 로그인 시간이 앨범 생성시간보다 이전이면 앨범 생성시간을 기준으로 한다.
                if(albumCreateTime < this.albumCreateTime) {
                    albumCreateTime = this.albumCreateTime;
                }
            }

        } else {
            if(albumCreateTime < this.albumCreateTime) {
                albumCreateTime = this.albumCreateTime;
            }
        }

        if(albumCreateTime < album.getCreateDateL())
            return true;

        return false;
    }

    /**
     * Walks the visible rows and matches the position stored in the article_img tag, skipping
     * children with id 1000. It returns 0 when nothing matches or when reading a row throws.
     */
    private int getChildTop(final int position) {
        try {
            int childTop = 0;
            int childCount = listView.getChildCount();
            Logger.d(TAG, "dev AlbumArticleGridView child count: " + childCount);
            for(int i=0; i<childCount; i++) {

                ViewGroup child = (ViewGroup)listView.getChildAt(i);
                Logger.d(TAG, "dev child x: " + child.getX() + ", y: " + child.getTop());

                if(child.getId() == 1000) {
                    Logger.d(TAG, "dev This child view is header~");
                    continue;
                }

                ImageView img = (ImageView) child.findViewById(R.id.article_img);
                int p = (int) img.getTag();
                if (p == position) {
                    childTop = child.getTop();
                    break;
                }
            }

            return childTop;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * lastRequestDate is added only when it is non-empty. The returned id lets onResponse match
     * the answer to this request.
     */
    private int requestArticleDetail(long articleSeq, long myMemberSeq, String lastRequestDate) {
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        String url = serverConfig.ALBUM_ARTICLE_DETAIL_URL + "?albumSeq=" + articleSeq +"&myMemberseq=" + myMemberSeq;

        if(!TextUtils.isEmpty(lastRequestDate))
            url += "&lastRequestDate=" + lastRequestDate;

        HeyUpApplication application = (HeyUpApplication) getApplication();
        application.updateServerInfo(AlbumArticleDetailData.class.getCanonicalName(), 0, url);
        return requestData(new AlbumArticleDetailData());
    }

    /**
     * Reacts only to the album like action. It refreshes the list view only if the liked article
     * is in albumList, matched by a probe carrying only the seq.
     */
    class AlbumLikeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "dev onReceive action: " + action);
            if("action_album_like".equals(action)) {
                long albumTmplt = intent.getLongExtra("album_tmplt_seq", -1);
                long albumSeq = intent.getLongExtra("album_seq", -1);
                String date = intent.getStringExtra("registered_date");

                boolean needUpdate = false;
                if(!Utils.isEmpty(albumList)) {
                    Album album = new Album();
                    album.setAlbumSeq(albumSeq);
                    needUpdate = albumList.indexOf(album) != -1;
                }

                if(needUpdate) {
                    updateAdapter();
                }
            }
        }
    }

    /**
     * The tag passed in becomes the dialog tag, which onCompleteInflateCustomDialog checks to set
     * up the share contents.
     */
    public void showShareDialog(String dialogTag) {

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_share_store_emoticon);
        builder.showDialog(getSupportFragmentManager(), dialogTag);
    }

    /**
     * Opens the like list for one article, passing the owner flag and the caller name. It is
     * started for a result under the ALBUM_PREFER request code.
     */
    private void openLikeList(long articleSeq) {
        Intent intent = new Intent(this, LikeListActivity.class);
        intent.putExtra("album_seq", articleSeq);
        intent.putExtra("is_my_album", isMyAlbum());
        intent.putExtra("where_from", "WHERE_FROM_ALBUM_HOME");
        startActivityForResult(intent, Constants.RequestCode.ALBUM_PREFER);
    }
}
