/*
 * Shows the members who liked one album post, with a pull-to-refresh list, and lets the user act
 * on each row. A server request loads the list, and its response in onResponse replaces
 * albumPreferList, rebuilds LikeListAdapter and updates the like count shown in the title. Row
 * buttons in the adapter send friend-request dialogs, unblock requests or member-info requests
 * back through the activity, and every response path ends in completeRefresh. Member changes saved
 * to the database come back through onChangedProcess and patch the cached list in place. On finish
 * the activity returns the last loaded count to its caller.
 */
package com.melralia.flashtalk.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.ProfileActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumArticlePreferListRequestData;
import com.melralia.flashtalk.net.data.AlbumPrefer;
import com.melralia.flashtalk.net.data.FriendInfoRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MemberAlbum;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListHeaderTempView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives the adapter's item clicks and the friend dialog's result, and shares the list, the
 * confirm data and the pending template sequence with its inner adapter.
 */
public class LikeListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        FriendDialogHelper.RequestFriendResultListener {

    private static final String TAG = LikeListActivity.class.getSimpleName();

    /**
     * Values of the "where_from" extra; updateConfirmData compares the incoming extra against
     * WHERE_FROM_ALBUM_HOME to decide whether the post itself is also marked as confirmed.
     */
    public static final String WHERE_FROM_ALBUM_ARTICLE = "WHERE_FROM_ALBUM_ARTICLE";
    public static final String WHERE_FROM_ALBUM_HOME = "WHERE_FROM_ALBUM_HOME";

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private FrameLayout emptyLayout;
    private LikeListAdapter adapter;

    /**
     * The list from the latest response, read by the adapter and by the member-cache helpers; it
     * stays null until the first successful load, which is why onChangedProcess checks for null.
     */
    private ArrayList<AlbumPrefer> albumPreferList;
    private FriendDialogHelper friendDialogHelper;
    /**
     * Post being listed, read from the "album_seq" extra; it is -1 when the extra is missing.
     */
    private long albumSeq;
    /**
     * Last time the owner confirmed likes on this post, loaded once in initValue and only for the
     * owner's own album; isNewLike compares like times against it.
     */
    private ContentsConfirmData confirmData;
    /**
     * Template sequence stored by the thumbnail click so the FriendInfoRequestData response can
     * open the album home with it after the member info arrives.
     */
    private long albumTmpltSeq;
    /**
     * -1 means no list has loaded yet, and finish then returns no result; a load sets it to the
     * list size, which can be 0.
     */
    private int likeCount = -1;
    private boolean isMyAlbum = false;
    /**
     * Blocks a second profile launch from quick repeated taps until onResume clears it.
     */
    private boolean isProfileLaunching = false;
    /**
     * Set when a child activity returns SHOW_FLOATING so finish does not overwrite that result
     * with the like count.
     */
    private boolean isSkipResult = false;

    /**
     * The count is grouped by locale with "%,d", so 1234 likes shows as "1,234" in the title.
     */
    private void showLikeCount(int count) {
        mTitleView.setTitle(getString(R.string.album_article_like_list_title_txt,
                String.format("%,d", count)));
    }

    /**
     * 앨범 글 좋아요 목록 요청.
     *
     * @param albumSeq
     */
    private void loadAlbumPreferList(long albumSeq) {
        Logger.d(TAG, "requestAlbumArticlePreferList()");

        final NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
        HeyUpApplication app = (HeyUpApplication) getApplication();
        // Passes the request class's canonical name together with the full list URL: the post,
        // LIKE as the prefer type and the viewer's member id as query parameters. The empty
        // request object sent next carries no parameters of its own.
        HeyUpApplication.updateServerInfo(AlbumArticlePreferListRequestData.class.getCanonicalName(), 0,
                config.ALBUM_ARTICLE_PREFER_LIST_URL +
                        "?albumSeq=" + albumSeq +
                        "&preferTypeCd=LIKE" +
                        "&myMemberseq=" + mProfile.getMemberId()
        );

        AlbumArticlePreferListRequestData reqData = new AlbumArticlePreferListRequestData();
        requestData(reqData);
    }

    /**
     * 앨범 홈 화면으로 이동.
     *
     * @param memberId
     * @param albumTmpltSeq
     */
    private void startAlbumHome(long memberId, long albumTmpltSeq, final String whereFrom) {
        // Opens the album home of the given member at the given template; the result comes back
        // through onActivityResult, where a SHOW_FLOATING code suppresses this screen's own
        // result.
        Intent intent = new Intent(this,
                AlbumHomeActivity.class);
        intent.putExtra("member_id", memberId);
        intent.putExtra("album_tmplt_seq", albumTmpltSeq);
        if (!TextUtils.isEmpty(whereFrom)) {
            intent.putExtra("where_from", whereFrom);
        }
        startActivityForResult(intent, 999);
    }

    /**
     * 수신된 회원 정보 저장.
     *
     * @param mData
     * @param isAddedToFriend
     */
    private void saveMemberData(MemberData mData, boolean isAddedToFriend) {
        // Passes false for the listen-time reset, so only a friend-added time may be written.
        updateCachedMember(mData, isAddedToFriend, false);
    }

    /**
     * 캐시된 AlbumPrefer 목록의 랜덤 색상을 적용하여 MemberData를 DB에 저장한다.
     *
     * @param mData
     * @param isAddToFriend
     * @param isRemoveListenTime
     * @return
     */
    private boolean updateCachedMember(MemberData mData, boolean isAddToFriend, boolean isRemoveListenTime) {
        // The probe holds only the member id, so indexOf finds a cached row only if AlbumPrefer
        // equality matches on that id; no match leaves the database untouched and returns false.
        AlbumPrefer ap = new AlbumPrefer(mData.getMemberId());
        int apIdx = albumPreferList.indexOf(ap);
        if (apIdx == -1) {
            return false;
        }

        // Copies the color last drawn for this member in the list, so the stored member keeps the
        // color shown on screen.
        mData.setRandomColor(albumPreferList.get(apIdx)
                .getMemberAlbum().getRandomColor());

        if (isAddToFriend) {
            mData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
        }

        // Runs after the friend check, so when both flags are true the added time ends at 0; the
        // unblock response passes true here, which clears the time even for a friend.
        if (isRemoveListenTime) {
            mData.setFriendAddedTime(0);
        }
        return DBMgr.getInstance().updateOrAddMemberData(mData, mProfile.getMemberId());
    }

    /**
     * 당겨서 새로고침 상태를 완료 처리한다.
     */
    private void completeRefresh() {
        if (pullToRefreshList != null) {
            // Posting queues the completion on the list view's message queue, so the refresh
            // indicator stops on the UI thread even when a response callback arrives elsewhere.
            pullToRefreshList.post(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshList.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 친구 요청 다이얼로그를 표시한다.
     *
     * @param memberSeq
     */
    private void showFriendDialog(long memberSeq) {
        // One helper is created lazily and then reused, with only the target member swapped, for
        // later dialogs.
        if (friendDialogHelper == null) {
            friendDialogHelper = new FriendDialogHelper(this, memberSeq, this);
        } else {
            friendDialogHelper.setMemberInfo(memberSeq);
        }
        friendDialogHelper.showDialog();
    }

    private void setAdapter() {
        adapter = new LikeListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * 회원 정보 요청.
     *
     * @param memberSeq
     */
    private void requestMemberInfo(long memberSeq) {
        // The response is handled in onResponse, which saves the member and then opens the album
        // home using the template sequence stored in albumTmpltSeq before this call.
        Logger.d(TAG, "requestMemberInfoData()");

        FriendInfoRequestData reqData = new FriendInfoRequestData();
        reqData.setMethod("friendInfo");
        reqData.setAuth(mProfile.getAuth());
        reqData.setEmail(mProfile.getEmail());
        reqData.setMemberId(String.valueOf(mProfile.getMemberId()));

        FriendInfoRequestData.Params params = new FriendInfoRequestData.Params();
        params.setMemberId(String.valueOf(memberSeq));
        reqData.setParams(params);

        requestData(reqData, false);
    }

    /**
     * 리스트 헤더를 생성한다. <br>
     *
     * @return
     */

    private View createHeaderView() {

        return new ListHeaderTempView(this);
    }

    /**
     * 회원 차단 해제 요청.
     *
     * @param memberSeq
     */
    private void requestSpamDelete(long memberSeq) {
        // Asks the server to unblock the member; onResponse then shows a toast, writes the
        // returned member to the database with its friend-added time cleared and sends an event
        // report.
        Logger.d(TAG, "requestSpamDelete() memberId: " + memberSeq);

        SpamDeleteRequestData reqData = new SpamDeleteRequestData();
        reqData.setMethod("deleteSpamUser");
        reqData.setAuth(mProfile.getAuth());
        reqData.setEmail(mProfile.getEmail());
        reqData.setMemberId(String.valueOf(mProfile.getMemberId()));

        SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
        params.setMemberId(String.valueOf(memberSeq));
        reqData.setParams(params);

        requestData(reqData);
    }

    /**
     * 컨펌 데이터를 업데이트한다.
     *
     * @param contentId
     */
    private void updateConfirmData(long contentId) {
        // Writes confirm times for the post; the album-home case adds the article confirm before
        // the like confirm. The confirmData field is not reloaded here, so new-like badges keep
        // using the time read in initValue.
        Intent intent = getIntent();
        String whereFrom = intent.getStringExtra("where_from");
        Logger.d(TAG, "sendReportByCase() "
                + "whereFrom: " + whereFrom);

        Calendar currentTime = Calendar.getInstance();
        long currentTimeLong = currentTime.getTimeInMillis();

        if (Utils.getString(whereFrom).equals(WHERE_FROM_ALBUM_HOME)) {
            // 앨범글 확인 시각 저장.
            HeyUpUtil.updateConfirmData(
                    "albumArticle",
                    contentId,
                    mProfile.getMemberId());
        }

        // 좋아요 확인 시각 저장
        HeyUpUtil.updateConfirmData(
                "albumPrefer",
                contentId,
                mProfile.getMemberId());
    }

    @Override
    public void finish() {
        // A result is set only after at least one successful load and when no child activity asked
        // to skip it; otherwise the caller receives whatever result was set before.
        if (!isSkipResult && likeCount != -1) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("like_count", likeCount);
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_album_article_like_list;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // A pull reloads the whole list from the server; no paging is done.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d(TAG, "ListView onRefresh()");

                loadAlbumPreferList(albumSeq);
            }
        });

        // Item clicks reach onItemClick with list positions that include header rows.
        pullToRefreshList.setOnItemClickListener(this);

    }

    @Override
    protected void initValue() {
        super.initValue();

        Intent intent = getIntent();
        // Both extras are read before the first load in onAfterCreateView, which needs albumSeq.
        albumSeq = intent.getLongExtra("album_seq", -1);
        isMyAlbum = intent.getBooleanExtra("is_my_album", false);

        // Only the owner sees new-like badges, so the confirm record is read only for one's own
        // album; null means no record, and isNewLike then falls back to the login time.
        if (isMyAlbum) {
            confirmData = DBMgr.getInstance().getDBConnector()
                    .getContentsConfirmTimeDBConnector()
                    .getItem("albumPrefer", albumSeq, mProfile.getMemberId());
        }

    }

    @Override
    protected void initView() {
        super.initView();

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.list);
        listView = pullToRefreshList.getRefreshableView();
        emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);

        // The header shifts list positions by one, which is why onItemClick reads items through
        // the parent rather than indexing the list directly.
        listView.addHeaderView(createHeaderView());
        // The empty layout appears whenever the adapter count is 0, including before the first
        // response.
        listView.setEmptyView(emptyLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The flag is set before the base class handles the result, and it stays set for the rest
        // of this activity's life.
        if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
            isSkipResult = true; // 이 경우 finish()에서 likeCount를 넘기지 않도록 한다.
        }

        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "requestCode: " + requestCode + " , "
                + "resultCode: " + resultCode);
    }

    @Override
    protected void onAfterCreateView() {
        // First load runs once the views exist, since the response needs listView to attach the
        // adapter.
        loadAlbumPreferList(albumSeq);
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        super.onChangedProcess(type, data);

        // Only member records that match a liked row change the list; friend and spam flags are
        // copied as "Y"/"N" strings, so an unblock or a friend accept saved elsewhere redraws that
        // row's buttons.
        if (data instanceof MemberData) {
            MemberData memberData = (MemberData) data;
            AlbumPrefer ap = new AlbumPrefer(memberData.getMemberId());
            int apIdx = albumPreferList == null ? -1 : albumPreferList.indexOf(ap);
            if (apIdx == -1) {
                return;
            }

            AlbumPrefer cacheAP = albumPreferList.get(apIdx);
            cacheAP.getMemberAlbum()
                    .setFriendYn(memberData.isFriend() ? "Y" : "N");
            cacheAP.getMemberAlbum()
                    .setSpamYn(memberData.isSpam() ? "Y" : "N");

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onCompleteInflateCustomDialog(View dialogView,
                                              DialogFragment dialogFrag) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() ");
        String tag = dialogFrag.getTag();

        // The friend dialog can be inflated after the helper is gone, for example after
        // recreation; the dialog is then dismissed because nothing could fill it.
        if ("add_request_friend_dialog".equals(tag)) {
            if (friendDialogHelper == null) {
                dialogFrag.dismiss();
                return;
            }
            friendDialogHelper.onCompleteInflateCustomDialog(dialogView,
                    dialogFrag);
        }
    }

    @Override
    public <T> void onErrorResponse(int reqCode, T resultData) {
        super.onErrorResponse(reqCode, resultData);
        // Each failure callback stops the pull-to-refresh spinner, so a failed reload does not
        // leave it spinning.
        completeRefresh();
    }

    @Override
    public void onInvalidSesstion(int rcode, String message) {
        super.onInvalidSesstion(rcode, message);
        completeRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.d(TAG, "onItemClick click~ " + position);

        // getItemAtPosition accounts for the header views; a header row yields null, so tapping it
        // does nothing.
        AlbumPrefer ap = (AlbumPrefer) parent.getItemAtPosition(position);
        if (ap == null) {
            return;
        }

        startProfileActivity(ap.getMemberSeq());
    }

    @Override
    public void onParameterError(int rcode, String message) {
        super.onParameterError(rcode, message);
        completeRefresh();
    }

    @Override
    public <T> void onResponse(int reqCode, T data) {
        super.onResponse(reqCode, data);

        if (data instanceof AlbumArticlePreferListRequestData) {
            // This local shadows the field; it stays 0 when the list is null or empty, so an empty
            // response still records a count of 0 in the field.
            int likeCount = 0;
            AlbumArticlePreferListRequestData resData = (AlbumArticlePreferListRequestData) data;
            if (resData.getResultData() != null) {
                // A deleted post shows a toast and starts finishing, but the rest of the response
                // is still applied.
                if (resData.getResultData().isDeleteAlbum()) {
                    ToastMsgUtils.showCustom(this, R.string.album_article_empty_txt);
                    finish();
                }

                albumPreferList = resData.getResultData().getAlbumPreferList();
                // Each response builds a new adapter, so scroll position and recycled rows are not
                // kept across refreshes.
                setAdapter();

                if (!Utils.isEmpty(albumPreferList)) {
                    likeCount = albumPreferList.size();
                }

                showLikeCount(likeCount);

                this.likeCount = likeCount;
            }

            // Confirm times are written after the list has been drawn with the badges computed
            // from the older confirm time, so new likes stay marked for this viewing.
            if (isMyAlbum) {
                // 컨펌 데이터 업데이트
                updateConfirmData(albumSeq);
            }

            completeRefresh();

        } else if (data instanceof SpamDeleteRequestData) {
            ToastMsgUtils.showCustom(this, R.string.applied_msg);

            SpamDeleteRequestData resData = (SpamDeleteRequestData) data;
            if (resData.getResultData() != null) {
                Member member = resData.getResultData().getMember();

                // The member record is keyed to the viewer's id, and the returned member's own id
                // is what updateCachedMember uses to find the cached row.
                MemberData mData = new MemberData(mProfile.getMemberId());
                mData.setMember(member);
                // If the member is not in the current list, nothing is written; otherwise the
                // friend-added time ends at 0 because the listen-time reset is true.
                updateCachedMember(mData, mData.isFriend(), true);
            }

            sendEventReport(
                    "\uce5c\uad6c",
                    "\ucc28\ub2e8\ud574\uc81c");
        } else if (data instanceof FriendInfoRequestData) {
            FriendInfoRequestData resData = (FriendInfoRequestData) data;
            if (resData.getResultData() != null) {
                Member member = resData.getResultData().getMember();

                MemberData mData = new MemberData(mProfile.getMemberId());
                mData.setMember(member);

                // Saved without a friend-added time, then the album home opens with the template
                // sequence stored by the thumbnail click.
                saveMemberData(mData, false);
                startAlbumHome(mData.getMemberId(), albumTmpltSeq, "WHERE_FROM_LIKE");

            }
        }
    }

    @Override
    public void onResult(Member member) {
        // A null member means the friend dialog produced no result, so nothing is stored.
        if (member == null) {
            Logger.d(TAG, "Member data is null.");
            return;
        }

        MemberData mData = new MemberData(mProfile.getMemberId());
        mData.setMember(member);
        // Saved with the current time as the friend-added time; like the other save paths, it is
        // written only if the member appears in the current list.
        saveMemberData(mData, true);

        // 받은 친구요청 노티 정보 삭제
        NotificationMgr.getInstance().removeNotificationRegisteredMe(member.getMemberId());
    }

    @Override
    public void onResultError(int reqCode, String errCode) {
        super.onResultError(reqCode, errCode);
        completeRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to this screen allows the next profile launch.
        isProfileLaunching = false;
    }

    @Override
    public void onServerError(int reqCode, String message) {
        super.onServerError(reqCode, message);
        completeRefresh();
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        // This registration is what delivers member changes to onChangedProcess; it is undone in
        // unregisterDBListener.
        DBMgr.getInstance().registerMemberListener(this);
    }

    public void startProfileActivity(long memberId) {
        // Drops repeated launches until onResume resets the flag.
        if (isProfileLaunching) {
            Logger.d(TAG, "Launching profile activity~");
            return;
        }

        isProfileLaunching = true;
        Intent intent = new Intent(this,
                ProfileActivity.class);

        intent.putExtra("member_id", memberId);
        intent.putExtra("is_more_menu_simple", true);
        intent.putExtra("where_from", "WHERE_FROM_LIKE");

        startActivityForResult(intent,
                Constants.RequestCode.PROFILE);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        DBMgr.getInstance().unregisterMemberListener(this);
    }

    /**
     * Adapter over the activity's albumPreferList; each row's buttons report clicks to onClick,
     * which uses the adapter position stored in the view tag.
     */
    public class LikeListAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context = null;
        private DisplayImageOptions displayOptions;

        public LikeListAdapter(Context context) {
            this.context = context;
            initOptions();
        }

        /**
         * 이미지 표시 옵션을 초기화한다.
         */
        private void initOptions() {

            // Images are cached in memory and on disk and decoded with power-of-two subsampling to
            // limit bitmap size.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();

            int viewWH = HeyUpUtil.getInstance().getDisplayWidth();


        }

        /**
         * 앨범 썸네일 로드.
         *
         * @param imageView
         * @param imagePath
         */
        private void loadThumbnail(final ImageView imageView, String imagePath) {
            // The path is resolved for a 30dp target size before loading.
            imagePath = HeyUpUtil.getAlbumImgPath(imagePath, LikeListActivity.this
                    .getResources().getDimensionPixelSize(R.dimen._30dp));

            // loadImage hands the bitmap to the callback instead of binding it to a view, so the
            // callback writes to the ImageView captured here and rounds its corners with the
            // template tab radius.
            ImageLoader.getInstance().loadImage(imagePath,
                    displayOptions, new ImageLoadingListenerStub() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            if (loadedImage == null) {
                                return;
                            }

                            imageView.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(
                                    LikeListActivity.this.getBaseContext(),
                                    loadedImage,
                                    LikeListActivity.this
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.album_tmplt_tab_radius)));

                        }
                    });
        }

        /**
         * True only on the owner's own album, for a like by someone else, made after the last
         * confirm time (or the login time when no confirm record exists); for example, a confirm
         * at 1000 and a like at 1500 gets the badge, while a like at 900 does not.
         */
        private boolean isNewLike(AlbumPrefer ap) {
            if (isMyAlbum
                    && ap.getMemberSeq() != mProfile.getMemberId()
                    && (confirmData == null ? mProfile.getLoginTime() : confirmData
                    .getConfirmTime()) < ap.getCreateDateL()) {
                return true;

            }
            return false;
        }

        @Override
        public int getCount() {
            // Covers both a null list before the first load and an empty response.
            if (Utils.isEmpty(albumPreferList)) {
                return 0;
            }
            return albumPreferList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumPreferList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View targetView = null;

            Logger.d(TAG, "getView() "
                    + "position: " + position);

            // A new row inflates the common member layout once and keeps its views in a ViewHolder
            // tag; recycled rows reuse them.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                targetView = inflater.inflate(
                        R.layout.list_item_member_common, null);

                LinearLayout itemContentLayout = (LinearLayout) targetView
                        .findViewById(R.id.item_content_layout);
                viewHolder.profileImg = (CircleOrRandomColorView) targetView
                        .findViewById(R.id.profile_img);
                viewHolder.nicknameTxt = (TextView) targetView
                        .findViewById(R.id.nickname_txt);
                viewHolder.meTxt = (TextView) targetView
                        .findViewById(R.id.me_txt);
                viewHolder.descriptionTxt = (TextView) targetView
                        .findViewById(R.id.description_txt);
                viewHolder.blockBtnTxt = (TextView) targetView
                        .findViewById(R.id.block_img_btn_txt);
                viewHolder.requestBtnTxt = (TextView) targetView
                        .findViewById(R.id.request_img_btn_txt);
                viewHolder.selectCheckBox = (CheckBox) targetView
                        .findViewById(R.id.select_check_box);
                viewHolder.followCheckBox = (CheckBox) targetView
                        .findViewById(R.id.follow_check_box);

                viewHolder.thumbLayout = (FrameLayout) targetView
                        .findViewById(R.id.album_tmplt_thumb_layout);

                viewHolder.thumbImg = (ImageView) targetView
                        .findViewById(R.id.album_tmplt_thumb_img);

                viewHolder.thumbCountTxt = (TextView) targetView
                        .findViewById(R.id.album_tmplt_count_txt);

                targetView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                targetView = convertView;
            }

            // Every optional control is reset first because a recycled row may still show the
            // buttons or thumbnail of another member.
            viewHolder.descriptionTxt.setVisibility(View.VISIBLE);
            viewHolder.blockBtnTxt.setVisibility(View.GONE);
            viewHolder.requestBtnTxt.setVisibility(View.GONE);
            viewHolder.followCheckBox.setVisibility(View.GONE);
            viewHolder.selectCheckBox.setVisibility(View.GONE);
            viewHolder.requestBtnTxt.setVisibility(View.GONE);
            viewHolder.thumbLayout.setVisibility(View.GONE);

            AlbumPrefer ap = (AlbumPrefer) getItem(position);
            MemberAlbum memberAlbum = ap.getMemberAlbum();

            // A new random color is drawn on every bind and stored into memberAlbum before the
            // profile is drawn, so updateCachedMember later copies the color most recently shown
            // for that member.
            String randomColor = HeyUpUtil.getInstance().getRandomColor();
            if (memberAlbum != null) {
                // 무작위 색상설정. 멤버 정보 셋팅 전에 해야함.
                memberAlbum.setRandomColor(randomColor);

                boolean isMe = mProfile.getMemberId() == memberAlbum.getMemberId();
                String statusMessage = Utils
                        .getString1Line(memberAlbum.getStatusMessage());

                viewHolder.profileImg.updateProfile(memberAlbum.getProfilePath(),
                        memberAlbum.getNickname(), memberAlbum.getRandomColor());
                viewHolder.nicknameTxt.setText(memberAlbum.getNickname());
                viewHolder.descriptionTxt.setText(DateUtils
                        .getCurrentTimeStdToString(this.context,
                                ap.getCreateDateL()));
                viewHolder.meTxt.setVisibility(isMe ? View.VISIBLE : View.GONE);

                viewHolder.thumbLayout.setVisibility(View.GONE);
                viewHolder.thumbCountTxt.setVisibility(View.GONE);

                // Button choice, in order: a blocked member gets an unblock button; yourself or a
                // friend gets the album thumbnail when one exists; anyone else gets a
                // friend-request button.
                if (memberAlbum.isSpam()) {
                    viewHolder.blockBtnTxt
                            .setText(R.string.unblock_txt);
                    viewHolder.blockBtnTxt
                            .setVisibility(View.VISIBLE);

                } else if (ap.getMemberSeq() == mProfile.getMemberId()
                        || memberAlbum.isFriend()) {
                    String thumbUri = memberAlbum.getAlbumTmpltThumbUri();

                    // The thumbnail needs at least one template and a non-empty URI; the count
                    // badge appears only above one, so 3 templates shows "3" and 1 template shows
                    // none.
                    if (memberAlbum.getAlbumTmpltCount() > 0
                            && !TextUtils.isEmpty(thumbUri)) {
                        viewHolder.thumbLayout.setVisibility(View.VISIBLE);

                        // 앨범 섬네일 표시
                        loadThumbnail(viewHolder.thumbImg, thumbUri);

                        if (memberAlbum.getAlbumTmpltCount() > 1) {
                            viewHolder.thumbCountTxt
                                    .setVisibility(View.VISIBLE);
                            viewHolder.thumbCountTxt
                                    .setText(String.valueOf(memberAlbum.getAlbumTmpltCount()));
                        }
                    }

                } else {
                    viewHolder.requestBtnTxt.setVisibility(View.VISIBLE);
                }

            } else {
                // A null memberAlbum is shown as a member who left, with no profile image path, no
                // nickname and no date.
                viewHolder.profileImg.updateProfile("","",randomColor);
                viewHolder.nicknameTxt.setText(R.string.member_leave_msg);
                viewHolder.descriptionTxt.setVisibility(View.GONE);
            }

            // The badge sits at the text end with 10dp padding, and it is cleared otherwise
            // because recycled rows may still carry it.
            if (isNewLike(ap)) {
                viewHolder.nicknameTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.comm_badge_new_1, 0);
                viewHolder.nicknameTxt.setCompoundDrawablePadding(LikeListActivity.this
                        .getResources().getDimensionPixelSize(R.dimen._10dp));

            } else {
                viewHolder.nicknameTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Adapter positions, not list positions with the header, are stored so onClick can
            // pass them straight to getItem.
            viewHolder.requestBtnTxt.setTag(position);
            viewHolder.blockBtnTxt.setTag(position);
            viewHolder.thumbImg.setTag(position);

            // listener set
            viewHolder.requestBtnTxt.setOnClickListener(this);
            viewHolder.blockBtnTxt.setOnClickListener(this);
            viewHolder.thumbImg.setOnClickListener(this);

            return targetView;
        }

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // The tag holds the position from the last bind, so the item is read from the current
            // list at click time.
            AlbumPrefer ap = (AlbumPrefer) getItem(position);

            switch (view.getId()) {

                case R.id.request_img_btn_txt:
                    // 친구요청 다이얼로그 팝업.
                    Logger.d(TAG, "request_img_btn_txt click~");

                    showFriendDialog(ap.getMemberSeq());
                    break;

                case R.id.block_img_btn_txt:
                    // 회원차단 해제
                    Logger.d(TAG, "block_img_btn_txt click~");
                    requestSpamDelete(ap.getMemberSeq());
                    break;

                case R.id.album_tmplt_thumb_img:
                    // 앨범 홈으로 이동
                    Logger.d(TAG, "album_tmplt_thumb_img click~");

                    long memberSeq = ap.getMemberSeq();
                    // Member data is looked up in the local database for the viewer; without it
                    // the template sequence is stored in the activity field and member info is
                    // requested, and the album home opens only when that response arrives.
                    MemberData memberData = DBMgr.getInstance().getMemberData(
                            memberSeq, mProfile.getMemberId());

                    if (memberData == null) {
                        Logger.d(TAG, "Because not exist memberData, request data.");
                        // 멤버 데이터가 없으면 서버에 요청한다.
                        albumTmpltSeq = ap.getMemberAlbum().getAttribute().getAlbum().getAlbumTmpltSeq();
                        requestMemberInfo(memberSeq);
                        return;
                    }

                    MemberAlbum memberAlbum = ap.getMemberAlbum();
                    // The template comes from the liked row's album attribute, and it is also kept
                    // in the field shared with the member-info response path.
                    albumTmpltSeq = memberAlbum.getAttribute().getAlbum().getAlbumTmpltSeq();
                    startAlbumHome(
                            memberSeq,
                            albumTmpltSeq,
                            "WHERE_FROM_LIKE");
                    break;
            }

        }

        /**
         * Holds the row's views found at inflate time so rebinding skips the view lookups.
         */
        private class ViewHolder {
            CircleOrRandomColorView profileImg;
            TextView nicknameTxt;
            TextView meTxt;
            TextView descriptionTxt;
            TextView blockBtnTxt;
            TextView requestBtnTxt;
            CheckBox followCheckBox;
            CheckBox selectCheckBox;

            FrameLayout thumbLayout;
            ImageView thumbImg;
            TextView thumbCountTxt;
        }

    }
}
