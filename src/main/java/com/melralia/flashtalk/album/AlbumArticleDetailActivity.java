/*
 * Shows one photo-album article fetched from the server by its sequence number. The screen shows
 * the photo, like count, badge, text and date, and lets the user like or unlike it, share it, open
 * its like list and step to neighbouring articles from a list passed in the intent. A bottom
 * navigation bar hides or shows as the user drags. Start-up reads intent extras in initValue,
 * wires views and listeners, then sends the first detail request from onAfterCreateView. Every
 * server reply arrives in onResponse, which branches on the response type and binds the article
 * through bindAlbum; database notifications and a like broadcast also update the shown article.
 * The field albumSeq names the current article: previous/next overwrite it before requesting, and
 * finish returns it to the caller unless a floating result was seen.
 */
package com.melralia.flashtalk.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.facebook.login.widget.LoginButton;
import com.github.chrisbanes.photoview.PhotoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumArticleDetailData;
import com.melralia.flashtalk.net.data.AlbumPrefer;
import com.melralia.flashtalk.net.data.DeleteAlbumArticleRequestData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SaveAlbumArticleDeletePreferRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumArticlePreferRequestData;
import com.melralia.flashtalk.util.AlbumDialogHelper;
import com.melralia.flashtalk.util.AppShareHelper;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.PhotoViewController;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BadgeView;
import com.melralia.flashtalk.view.EllipsizingTextView;

import java.util.ArrayList;

/**
 * Activity that handles the clicks of its own buttons and navigation layouts and fills in the
 * BaseActivity hooks: layout id, value and view setup, listener setup, post-creation loading,
 * receiver and database listener registration, and network callbacks.
 */
@Deprecated
public class AlbumArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AlbumArticleDetailActivity.class.getSimpleName();

    /**
     * Built in onCreate; used by the share dialog's content and by onActivityResult, so it must
     * exist before either runs.
     */
    private AppShareHelper shareHelper;

    private PullToRefreshScrollView pullRefreshScrollView;
    /**
     * The in-page photo; PhotoViewController pairs it with the zoom view below, which takes over
     * while the user pinches.
     */
    private PhotoView articleImage;
    /**
     * Overlay image shown while zooming; filled on touch-down from loadedBitmap, or by reloading
     * the same URL when no usable bitmap is kept.
     */
    private PhotoView articleZoomImage;
    /**
     * Visible only for an article whose sort value is 0, as set in bindAlbum.
     */
    private ImageView topHoldImage;
    private LinearLayout likeCountLayout;
    private TextView likeText;
    private BadgeView likeBadgeView;
    private TextView articleTimeText;
    private EllipsizingTextView articleContentText;
    private LinearLayout articleButtonLayout;
    private ImageButton articleLikeButton, articleShareButton, articleMoreButton;

    private LinearLayout bottomNavigationLayout;
    private LinearLayout previousLayout, nextLayout;
    private TextView previousText, nextText;

    private DisplayImageOptions displayOptions;
    /**
     * Used both as the width asked of the image path helper and as the article image's height,
     * which makes the image area square.
     */
    private int displayWidth;

    /**
     * Last article passed to bindAlbum; null until the first successful detail response. The like
     * handlers, the broadcast receiver and onActivityResult change it in place.
     */
    private Album album;
    private AlbumDialogHelper dialogHelper;
    /**
     * Confirm record of type "albumPrefer" for the current article. It is loaded only for the
     * user's own album, and its confirm time becomes the lastRequestDate of detail requests.
     */
    private ContentsConfirmData confirmData;
    /**
     * Current article. Previous/next overwrite it before sending the request, so replies and later
     * like requests all refer to the new article.
     */
    private long albumSeq;
    /**
     * Fallback nickname for sharing when no local member record is found.
     */
    private String homeNickname;
    private PhotoViewController photoViewController;

    /**
     * Articles the user can step through; the current position is found by indexOf with a probe
     * Album that carries only albumSeq.
     */
    private ArrayList<Album> albumList;
    private boolean myAlbumFlag = false;

    /**
     * Request code of the last share-triggered detail request. onResponse compares it so that
     * reply opens the share dialog instead of rebinding the page. It starts at 0.
     */
    private int shareRequestCode;
    /**
     * Set when a child screen returns SHOW_FLOATING; finish then leaves the result unset.
     */
    private boolean skipResult = false;
    /**
     * Vertical drag distance in pixels, taken from a 50dp dimension, that a drag must exceed
     * before the bottom bar is toggled.
     */
    private int touchSlop;
    /**
     * Y of the current drag's first move event; -1 means no drag has started.
     */
    private float touchStartY;

    /**
     * Bitmap last loaded into the article image, reused for the zoom view so touch-down needs no
     * second load.
     */
    private Bitmap loadedBitmap;

    private AlbumLikeReceiver likeReceiver;

    /**
     * Reacts to "action_album_like" broadcasts. Only on the user's own album, and only for the
     * shown article, it adds one to both the like count and the badge, redraws them and updates
     * the "albumArticle" confirm record.
     */
    class AlbumLikeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "kht onReceive action: " + action);

            if ("action_album_like".equals(action)) {
                long albumTmpltSeq = intent.getLongExtra("album_tmplt_seq", -1);
                long albumSeq = intent.getLongExtra("album_seq", -1);
                String registeredDate = intent.getStringExtra("registered_date");

                // The null check covers a broadcast that arrives before the first response has
                // bound an article; likes on other articles are ignored.
                if (myAlbumFlag && album != null && album.getAlbumSeq() == albumSeq) {
                    // 추가한다.
                    album.setLikeCount(album.getLikeCount() + 1);
                    album.setLikeBadgeCount(album.getLikeBadgeCount() + 1);
                    showLikeCount(album.getLikeCount());
                    showLikeBadge(album.getLikeBadgeCount());
                    HeyUpUtil.updateConfirmData("albumArticle", albumSeq,
                            mProfile.getMemberId());
                }
            }
        }

    }

    /**
     * URLSpan keeps its click behaviour of opening the URL; only the drawing changes.
     */
    private class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Must follow the super call, which turns the underline on along with the link colour.
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_album_article_detail;
    }

    /**
     * Reads the launch extras. A missing or non-positive album_seq is logged and finishes the
     * activity.
     */
    @Override
    protected void initValue() {
        super.initValue();
        displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
        // Images are cached in memory and on disk, and a transparent drawable fills the view while
        // loading.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.transparent).build();

        albumSeq = getIntent().getLongExtra("album_seq", -1);
        if (albumSeq <= 0) {
            Logger.e(TAG, "AlbumSeq is invalid." + albumSeq);
            finish();
        }
        homeNickname = getIntent().getStringExtra("album_home_nickname");
        String homeTitle = getIntent().getStringExtra("album_home_title");

        albumList = getIntent().getParcelableArrayListExtra("album_list");

        myAlbumFlag = getIntent().getBooleanExtra("is_my_album", false);

        touchSlop = getResources().getDimensionPixelSize(R.dimen._50dp);

        // Only the owner sees like badges, so the prefer confirm record is loaded only for the
        // user's own album.
        if (myAlbumFlag) {
            confirmData = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItem(
                    "albumPrefer", albumSeq, mProfile.getMemberId());
        }
    }

    /**
     * Unlike path. The album and member sequences travel as URL query parameters registered for
     * this request class, so the request object itself carries no fields. The reply reaches the
     * SaveAlbumArticleDeletePreferRequestData branch of onResponse.
     */
    private void requestDeleteLike(long albumSeq) {
        Logger.d(TAG, "requestSaveAlbumArticleDeletePrefer() albumSeq: " + albumSeq);
        NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
        HeyUpApplication application = (HeyUpApplication) getApplication();
        long memberSeq = mProfile.getMemberId();
        HeyUpApplication.updateServerInfo(SaveAlbumArticleDeletePreferRequestData.class.getCanonicalName(),
                3,
                config.ALBUM_ARTICLE_DELETE_PREFER_URL + "?albumSeq=" + albumSeq + "&memberseq=" + memberSeq);
        SaveAlbumArticleDeletePreferRequestData reqData = new SaveAlbumArticleDeletePreferRequestData();
        requestData(reqData, false);
    }

    /**
     * Like path. Unlike requestDeleteLike, it puts the member, album and prefer type "LIKE" on the
     * request object. The reply is handled in the SaveAlbumArticlePreferRequestData branch of
     * onResponse.
     */
    private void requestLike(long albumSeq) {
        Logger.d(TAG, "requestSaveAlbumArticlePrefer() albumSeq: " + albumSeq);
        long memberSeq = mProfile.getMemberId();

        SaveAlbumArticlePreferRequestData reqData = new SaveAlbumArticlePreferRequestData();
        reqData.setMemberSeq(memberSeq);

        reqData.setAlbumSeq(albumSeq);

        reqData.setPreferType("LIKE");
        requestData(reqData);
    }

    /**
     * Binds the view fields and sets up the empty-state text. It then spaces the buttons by
     * ownership: the own album shows the more button with 4dp padding and margins, and others hide
     * it and use 11dp padding with a 5dp margin.
     */
    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.like_badge_img).setVisibility(View.GONE);

        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_scroll_view);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        articleImage = (PhotoView) findViewById(R.id.article_img);
        articleZoomImage = (PhotoView) findViewById(R.id.article_img_zoom_view);
        topHoldImage = (ImageView) findViewById(R.id.top_hold_img);
        likeCountLayout = (LinearLayout) findViewById(R.id.like_count_layout);
        likeText = (TextView) findViewById(R.id.like_txt);
        likeBadgeView = (BadgeView) findViewById(R.id.like_badge_view);
        articleTimeText = (TextView) findViewById(R.id.article_time_txt);
        articleContentText = (EllipsizingTextView) findViewById(R.id.article_content_ellipsizing_txt);
        articleButtonLayout = (LinearLayout) findViewById(R.id.article_btn_layout);
        articleLikeButton = (ImageButton) findViewById(R.id.article_like_btn);
        articleShareButton = (ImageButton) findViewById(R.id.article_share_btn);
        articleMoreButton = (ImageButton) findViewById(R.id.article_more_btn);

        bottomNavigationLayout = (LinearLayout) findViewById(R.id.bottom_navigation_layout);
        previousLayout = (LinearLayout) findViewById(R.id.previous_layout);
        nextLayout = (LinearLayout) findViewById(R.id.next_layout);
        previousText = (TextView) findViewById(R.id.previous_txt);
        nextText = (TextView) findViewById(R.id.next_txt);

        TextView emptyInfoText = (TextView) findViewById(R.id.empty_info_txt1);
        emptyInfoText.setText(R.string.album_article_empty_txt);
        emptyInfoText.setTextSize(14);
        ((ImageView) findViewById(R.id.new_circle_badge_img)).setVisibility(View.GONE);

        // This is the more button's own params object, and it is also set on the like button, so
        // both buttons share one instance and one left margin.
        LinearLayout.LayoutParams believeLayoutParams = (LinearLayout.LayoutParams) articleMoreButton.getLayoutParams();
        if (myAlbumFlag) {
            articleButtonLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen._4dp), 0);
            articleMoreButton.setVisibility(View.VISIBLE);
            believeLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen._4dp);
            articleLikeButton.setLayoutParams(believeLayoutParams);
            articleMoreButton.setLayoutParams(believeLayoutParams);
        } else {
            articleButtonLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen._11dp), 0);
            articleMoreButton.setVisibility(View.GONE);
            believeLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen._5dp);
            articleLikeButton.setLayoutParams(believeLayoutParams);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        likeCountLayout.setOnClickListener(this);
        articleLikeButton.setOnClickListener(this);
        articleShareButton.setOnClickListener(this);
        articleMoreButton.setOnClickListener(this);

        previousLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        findViewById(R.id.empty_link_txt).setOnClickListener(this);
        // Pull-to-refresh re-requests the current article; completeRefresh in the response and
        // error callbacks stops the spinner.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Logger.d(TAG, "ScrollView onRefresh()");
                reloadArticle();
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so older devices rely on the
        // touch listener alone. Scrolling back to the top always brings the bar back.
        if (OSVersion.isAfterMarshMallow()) {
            pullRefreshScrollView.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Logger.d(TAG, "scrollY: " + scrollY + ", oldScrollY: " + oldScrollY);
                    if (scrollY <= 0) {
                        showBottomNavigation(true);
                    }

                }
            });
        }

        // Always returns false, so the ScrollView still gets every event and scrolls normally; the
        // listener only watches drags.
        pullRefreshScrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "onTouch() " + event.getAction() + ", scrollY: "
                        + ((ScrollView) pullRefreshScrollView.getRefreshableView()).getScrollY());

                // Each new gesture forgets the old start point, so the next move event records a
                // fresh one.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchStartY = -1;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (touchStartY == -1) {
                        touchStartY = event.getY();
                    }

                    // At the bottom of the content, drags leave the bar as it is.
                    if (isScrollAtEnd()) {
                        return false;
                    }

                    // Example at 3x density, where touchSlop is 150px: a drag from y=800 to y=600
                    // gives 200 > 150 with a positive start-minus-current, so the bar hides; from
                    // 600 to 800 the difference is negative and the bar shows. Repeated move
                    // events are harmless because showBottomNavigation returns early when nothing
                    // changes.
                    if (Math.abs(touchStartY - event.getY()) > touchSlop) {

                        if (touchStartY - event.getY() < 0) {
                            // top
                            showBottomNavigation(true);
                        } else {
                            // bottom
                            showBottomNavigation(false);
                        }
                    }
                }
                return false;
            }

        });
    }

    /**
     * The count is grouped with the default locale, e.g. 1234 becomes "1,234". Counts above 1 use
     * the plural string, while 0 and 1 use the singular one.
     */
    private void showLikeCount(int likeCount) {
        String count = String.format("%,d", likeCount);
        if (likeCount > 1) {
            likeText.setText(getString(R.string.album_article_likes_count_txt, count));

        } else {
            likeText.setText(getString(R.string.album_article_like_count_txt, count));
        }
    }

    /**
     * Empty or null text hides the view instead of leaving a blank line.
     */
    private void showArticleContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            articleContentText.setVisibility(View.VISIBLE);
            articleContentText.setText(content);
        } else {
            articleContentText.setVisibility(View.GONE);
        }
    }

    private void showLikeBadge(int badgeCount) {
        likeBadgeView.setBadgeCount(badgeCount);
    }

    /**
     * A null article shows a not-exist toast and finishes; the field is still assigned afterwards.
     * linkifyContent must run after showArticleContent because it reads the text just set. The
     * badge is forced to 0 for others' albums.
     */
    private void bindAlbum(Album album) {
        if (album != null) {
            updateLikeButton(album.isLike());
            loadArticleImage(album);
            setTopImageVisible(album.getSort() == 0);
            showLikeCount(album.getLikeCount());
            showLikeBadge(myAlbumFlag ? album.getLikeBadgeCount() : 0);
            showArticleContent(album.getcText());
            linkifyContent();
            showDate(DateUtils.getTimeMillisecond(album.getCreateDate()));
        } else {
            ToastMsgUtils.showCustom(this, R.string.album_article_not_exist_msg);
            finish();
        }
        this.album = album;
    }

    // Replaces the URL spans of the content text with ones drawn without underline.
    private void linkifyContent() {
        // The text is copied into a SpannableString so spans can be swapped. Start and end are
        // read before removeSpan, since a detached span reports -1. With no URL spans the loop is
        // skipped and the same text is set again.
        Spannable spannable = new SpannableString(articleContentText.getText());
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, 0);
        }
        articleContentText.setText(spannable);
    }

    private void updateLikeButton(boolean isLike) {
        int likeImgResId = isLike ? R.drawable.album_img_like_on : R.drawable.album_img_like_off;
        articleLikeButton.setImageResource(likeImgResId);
    }

    /**
     * Opened for a result; onActivityResult with ALBUM_PREFER then reloads the confirm record and
     * applies any returned like count.
     */
    private void openLikeList(long albumSeq) {
        Intent intent = new Intent(this, LikeListActivity.class);
        intent.putExtra("album_seq", albumSeq);
        intent.putExtra("is_my_album", myAlbumFlag);
        intent.putExtra("where_from", "WHERE_FROM_ALBUM_HOME");
        startActivityForResult(intent, Constants.RequestCode.ALBUM_PREFER);
    }

    private void setTopImageVisible(boolean visible) {
        topHoldImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the decoded bitmap on completion; a null bitmap leaves the previous loadedBitmap in
     * place.
     */
    private void loadArticleImage(Album album) {
        ImageLoader.getInstance().displayImage(HeyUpUtil.getAlbumImgPath(album.getFileUri(), displayWidth),
                articleImage, displayOptions, new ImageLoadingListenerStub() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        if (loadedImage != null) {
                            loadedBitmap = loadedImage;
                        }
                    }

                });
    }

    /**
     * Index 0 is "previous enabled" and index 1 is "next enabled". Example with three articles:
     * position 0 gives {false, true}, position 2 gives {true, false} and position 1 gives {true,
     * true}. An empty list or a single entry disables both.
     */
    private boolean[] getNavigationEnabledStates() {
        boolean bRet[] = new boolean[2];
        if (Utils.isEmpty(albumList) || albumList.size() == 1) {
            bRet[0] = false;
            bRet[1] = false;
        } else {
            int index = getSelectedIndex();
            if (index == 0) {
                bRet[0] = false;
                bRet[1] = true;
            } else if (index == albumList.size() - 1) {
                bRet[0] = true;
                bRet[1] = false;
            } else {
                bRet[0] = true;
                bRet[1] = true;
            }
        }
        return bRet;
    }

    /**
     * After recreation, dialogHelper is null and no article is bound, so a restored dialog could
     * not be served. The "more" dialog is looked up first and the share dialog only if it is
     * absent, so at most one is dismissed. The cast expects AlertDialogFragment.
     */
    private void dismissDialogs() {
        Fragment savedFragment = getSupportFragmentManager().findFragmentByTag("more_dialog");
        if (savedFragment == null) {
            savedFragment = getSupportFragmentManager().findFragmentByTag("share_album");
            if (savedFragment == null) {
                return;
            }
        }

        final AlertDialogFragment alertDialogFragment = (AlertDialogFragment) savedFragment;
        alertDialogFragment.dismiss();
    }

    @Override
    protected boolean isNecessaryNetwork() {
        return true;
    }

    public boolean isMyAlbum() {
        return myAlbumFlag;
    }

    private void showDate(long dateLong) {
        articleTimeText.setText(DateUtils.getCurrentTimeStdToString(this, dateLong));
    }

    /**
     * isShown also checks parent visibility. The early returns stop the slide animation from
     * restarting on every move event while the bar is already in the wanted state.
     */
    private void showBottomNavigation(boolean shouldShow) {
        Logger.d(TAG, "showBottomNavigation() " + shouldShow);
        if (shouldShow) {
            // bottom bar
            if (bottomNavigationLayout.isShown()) {
                return;
            }
            Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
            bottomNavigationLayout.setAnimation(bottomUp);
            bottomNavigationLayout.setVisibility(View.VISIBLE);
        } else {
            if (!bottomNavigationLayout.isShown()) {
                return;
            }
            Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
            bottomNavigationLayout.setAnimation(bottomDown);
            bottomNavigationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sharing first re-fetches the article with no lastRequestDate. The reply, matched by
     * shareRequestCode, opens the share dialog, or shows a toast if the article no longer exists.
     */
    public void doShareAlbum() {
        shareRequestCode = requestArticle(albumSeq, mProfile.getMemberId(), null);
    }

    /**
     * Example: at position 1 of 3, albumSeq becomes the sequence at position 2 and that article is
     * requested. At the last position, or with an empty list, nothing happens.
     */
    private void showNextArticle() {
        if (Utils.isEmpty(albumList)) {
            return;
        }
        int index = getSelectedIndex();
        if (index >= albumList.size() - 1) {
            // next 가 없음.
            return;
        }
        Album newAlbum = albumList.get(index + 1);
        if (newAlbum != null) {
            albumSeq = newAlbum.getAlbumSeq();
            requestArticle(albumSeq, mProfile.getMemberId(), getConfirmTimeString());
        }
    }

    /**
     * Builds the detail URL from the album and member sequences. lastRequestDate is appended only
     * when non-empty, which for others' albums never happens because getConfirmTimeString returns
     * null there. Returns the request code from requestData, which doShareAlbum keeps.
     */
    private int requestArticle(long albumSeq, long memberSeq, String lastRequestDate) {
        String apiUrl = new NetworkConstants.ServerConfig().ALBUM_ARTICLE_DETAIL_URL + "?albumSeq=" + albumSeq
                + "&myMemberseq=" + memberSeq;
        if (!TextUtils.isEmpty(lastRequestDate)) {
            apiUrl += ("&lastRequestDate=" + lastRequestDate);
        }

        HeyUpApplication application = (HeyUpApplication) getApplication();
        HeyUpApplication.updateServerInfo(AlbumArticleDetailData.class.getCanonicalName(), 0, apiUrl);
        AlbumArticleDetailData reqData = new AlbumArticleDetailData();

        return requestData(reqData);
    }

    /**
     * Mirror of showNextArticle: at position 0 or with an empty list it returns without a request.
     */
    private void showPreviousArticle() {
        if (Utils.isEmpty(albumList)) {
            return;
        }

        int index = getSelectedIndex();
        if (index <= 0) {
            // prev 가 없음.
            return;
        }

        Album newAlbum = albumList.get(index - 1);
        if (newAlbum != null) {
            albumSeq = newAlbum.getAlbumSeq();
            requestArticle(albumSeq, mProfile.getMemberId(), getConfirmTimeString());
        }
    }

    /**
     * Returns -1 for an empty list or when no entry equals the probe, so the result depends on how
     * Album.equals compares entries.
     */
    private int getSelectedIndex() {
        if (Utils.isEmpty(albumList)) {
            return -1;
        }

        Album album = new Album();
        album.setAlbumSeq(albumSeq);
        return albumList.indexOf(album);
    }

    /**
     * Only the owner sends a confirm time: the stored record's time, or the login time when no
     * record exists. Everyone else gets null.
     */
    private String getConfirmTimeString() {
        String confirmTimeString = null;
        if (myAlbumFlag) {
            confirmTimeString = DateUtils.getDateTimeStrKorea(this,
                    confirmData == null ? mProfile.getLoginTime() : confirmData.getConfirmTime());
        }
        return confirmTimeString;
    }

    /**
     * Own album uses the profile nickname. Otherwise it looks up the article author's local member
     * record and falls back to homeNickname. It reads album, so it needs a bound article.
     */
    private String getDisplayNickname() {
        String displayNickname = null;
        if (myAlbumFlag) {
            displayNickname = mProfile.getNickname();

        } else {
            MemberData member = DBMgr.getInstance().getMemberData(album.getMemberSeq(), mProfile.getMemberId());
            if (member != null) {
                displayNickname = member.getDisplayNickname();
            } else {
                displayNickname = Utils.getString(homeNickname);
            }

        }

        return displayNickname;
    }

    /**
     * The share helper and the Facebook SDK are set up here, after super, so the share dialog and
     * onActivityResult can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareHelper = new AppShareHelper(this);
        shareHelper.initFacebookSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the first request and sets the bar state, then sizes the image before
     * PhotoViewController is built around the scroll view and both images. A double tap likes the
     * article, or only shows the like toast when it is already liked.
     */
    @Override
    protected void onAfterCreateView() {
        requestArticle(albumSeq, mProfile.getMemberId(), getConfirmTimeString());
        updateNavigationColors();
        showBottomNavigation(true);

        if (mSavedInstanceState != null) {
            // Dismiss dialogs restored from the saved state.
            dismissDialogs();
        }

        resizeArticleImage();

        photoViewController = new PhotoViewController(pullRefreshScrollView, articleImage, articleZoomImage,
                new PhotoViewController.OnPhotoViewListener() {

                    @Override
                    public void onDoubleTap() {
                        if (album == null) {
                            return;
                        }
                        if (album.isLike()) {
                            ToastMsgUtils.showLikeToast(getBaseContext());
                        } else {
                            requestLike(albumSeq);
                        }
                    }

                    @Override
                    public void onScaleBegin() {
                        int scrollY = ((ScrollView) pullRefreshScrollView.getRefreshableView()).getScrollY();
                        // The negative scroll offset is the image's on-screen top, e.g. scrolled
                        // 300px gives -300, so the zoom overlay starts where the photo is drawn.
                        photoViewController.setOrgItemPositionY(-scrollY);
                    }

                    @Override
                    public void onTouchDownOrgView() {
                        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                            articleZoomImage.setImageBitmap(loadedBitmap);
                        } else if (album != null) {
                            ImageLoader.getInstance().displayImage(
                                    HeyUpUtil.getAlbumImgPath(album.getFileUri(), displayWidth), articleZoomImage,
                                    displayOptions);
                        }
                    }

                });
    }

    /**
     * Height equals the display width, giving a square image area before any image loads.
     */
    private void resizeArticleImage() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) articleImage.getLayoutParams();
        layoutParams.height = displayWidth;
        articleImage.setLayoutParams(layoutParams);
    }

    /**
     * Called right after previous/next clicks. Because albumSeq changes synchronously, the colours
     * follow the new position before the reply arrives.
     */
    private void updateNavigationColors() {
        boolean[] navigationStates = getNavigationEnabledStates();
        previousText.setTextColor(Utils.getColor(this,
                navigationStates[0] ? R.color.txt_base_color : R.color.join_gender_disable_color));
        nextText.setTextColor(
                Utils.getColor(this, navigationStates[1] ? R.color.txt_base_color : R.color.join_gender_disable_color));
    }

    /**
     * The receiver listens only for "action_album_like" and is released in unregisterReceiver.
     */
    @Override
    @Deprecated
    protected void registerReceiver() {
        super.registerReceiver();
        // receiver for album like broadcasts
        likeReceiver = new AlbumLikeReceiver();
        IntentFilter userFilter = new IntentFilter("action_album_like");
        registerReceiver(likeReceiver, userFilter);

    }

    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();
        unregisterReceiver(likeReceiver);
    }

    /**
     * The registrations deliver Album and ContentsConfirmData changes to onChangedProcess;
     * unregisterDBListener removes both.
     */
    @Override
    protected void registerDBListener() {
        DBMgr.getInstance().registerAlbumArticleDBConnector(this);
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().addListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        DBMgr.getInstance().unregisterAlbumArticleDBConnector(this);
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().removeListener(this);
    }

    /**
     * Album updates are cloned and rebound, with no check against the current sequence, while
     * inserts and deletes are ignored. A matching "albumPrefer" confirm record means the likes
     * were seen, so the badge is cleared and the record is kept for the next request's
     * lastRequestDate.
     */
    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData baseData) {
        super.onChangedProcess(type, baseData);

        if (baseData instanceof Album) {
            Album album = (Album) baseData.clone();
            if (type == BaseDBConnector.NotifyType.Update) {
                bindAlbum(album);
            }
        } else if (baseData instanceof ContentsConfirmData) {
            ContentsConfirmData confirmData = (ContentsConfirmData) baseData;

            if (confirmData.getContentsType().equals("albumPrefer")
                    && confirmData.getContentsServerId() == albumSeq) {
                this.confirmData = confirmData;

                album.setLikeBadgeCount(0);
                showLikeBadge(0);
            }
        }
    }

    /**
     * Example: content 2400px inside a 1600px view counts as at the end once scrollY reaches 800.
     * Content shorter than the view gives a negative limit, so it always counts as at the end.
     */
    private boolean isScrollAtEnd() {
        // 콘텐츠 높이를 구한다.
        int itemLayoutHeight = ((FrameLayout) findViewById(R.id.item_layout)).getHeight();
        // ScrollView 높이를 구한다.
        int height = pullRefreshScrollView.getHeight();
        Logger.d(TAG, "kht ptr layout height: " + height + ", content height: " + itemLayoutHeight);

        // scroll 위치를 구한다.
        int scrollY = pullRefreshScrollView.getRefreshableView().getScrollY();
        // 끝까지 스크롤된 경우 true를 리턴함.
        if (scrollY >= (itemLayoutHeight - height)) {
            Logger.d(TAG, "kht scroll is end.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each error callback ends the pull-to-refresh spinner so it never stays stuck after a failed
     * request.
     */
    @Override
    public <T> void onErrorResponse(int requestCode, T data) {
        super.onErrorResponse(requestCode, data);
        completeRefresh();
    }

    @Override
    public void onResultError(int erroCode, String resultCode) {
        super.onResultError(erroCode, resultCode);
        completeRefresh();
    }

    /**
     * Replies are told apart by their data type, not by request code; only the detail branch also
     * checks shareRequestCode.
     */
    @Override
    public <T> void onResponse(int requestCode, T data) {
        super.onResponse(requestCode, data);
        if (data instanceof AlbumArticleDetailData) {
            AlbumArticleDetailData responseData = (AlbumArticleDetailData) data;

            if (responseData.getResultData() == null || responseData.getResultData().getAlbum() == null) {
                Logger.d(TAG, "There is not albumArticle.");
                // A share request for a missing article shows only a toast and returns before
                // completeRefresh, leaving the page and the empty layout untouched.
                if (requestCode == shareRequestCode) {
                    ToastMsgUtils.showCustom(this, R.string.album_article_empty_txt);
                    return;
                }

                (findViewById(R.id.album_article_empty_layout)).setVisibility(View.VISIBLE);
            } else {
                if (requestCode == shareRequestCode) {
                    showShareDialog();
                    return;
                }

                (findViewById(R.id.album_article_empty_layout)).setVisibility(View.GONE);
                // After a successful bind, the "albumArticle" confirm record is updated for this
                // article.
                Album album = responseData.getResultData().getAlbum();

                if (album != null) {
                    bindAlbum(album);
                    // confirm data를 업데이트 한다.
                    HeyUpUtil.updateConfirmData("albumArticle", album.getAlbumSeq(),
                            mProfile.getMemberId());
                }
            }

            completeRefresh();

        } else if (data instanceof SaveAlbumArticlePreferRequestData) {
            // isDeleteAlbum means the article is gone, so only a toast is shown. Otherwise the
            // local like state changes only when the reply's albumSeq is still the shown article,
            // which can differ after navigation. The changed article is written to the local
            // database.
            SaveAlbumArticlePreferRequestData resData = (SaveAlbumArticlePreferRequestData) data;
            if (resData.getResultData() != null) {
                AlbumPrefer albumPrefer = resData.getResultData().getAlbumPrefer();

                if (resData.getResultData().isDeleteAlbum()) {
                    ToastMsgUtils.showCustom(this, R.string.album_article_empty_txt);
                    return;
                }

                if (albumPrefer != null) {
                    Logger.d(TAG, "AlbumSeq: " + albumPrefer.getAlbumSeq());
                    Logger.d(TAG, "MemberSeq: " + albumPrefer.getMemberSeq());
                    Logger.d(TAG, "PreferType: " + albumPrefer.getPreferType());

                    if (albumPrefer.getAlbumSeq() == albumSeq) {
                        album.setLike(true);
                        album.setLikeCount(album.getLikeCount() + 1);
                        updateLikeButton(true);
                        showLikeCount(album.getLikeCount());
                        ToastMsgUtils.showLikeToast(this);
                        DBMgr.getInstance().updateAlbumArticle(album, mProfile.getMemberId());
                    }
                    // The event report fires for every reply that has an albumPrefer, even when it
                    // is for an article no longer shown, with a label chosen by ownership.
                    sendEventReport("\uc0ac\uc9c4\uc568\ubc94", myAlbumFlag ? "\uc88b\uc544\uc694(\ub0b4\uac8c\uc2dc\ubb3c)"
                            : "\uc88b\uc544\uc694(\uce5c\uad6c\uac8c\uc2dc\ubb3c)");
                }
            }
        } else if (data instanceof SaveAlbumArticleDeletePreferRequestData) {
            // Same checks as the like reply; on a match it subtracts one from the count, turns the
            // button off and saves the article.
            SaveAlbumArticleDeletePreferRequestData resData = (SaveAlbumArticleDeletePreferRequestData) data;
            if (resData.getResultData() != null) {
                AlbumPrefer albumPrefer = resData.getResultData().getAlbumPrefer();

                if (resData.getResultData().isDeleteAlbum()) {
                    ToastMsgUtils.showCustom(this, R.string.album_article_empty_txt);
                    return;
                }

                if (albumPrefer != null) {
                    Logger.d(TAG, "AlbumSeq: " + albumPrefer.getAlbumSeq());
                    Logger.d(TAG, "MemberSeq: " + albumPrefer.getMemberSeq());
                    Logger.d(TAG, "PreferType: " + albumPrefer.getPreferType());

                    if (albumPrefer.getAlbumSeq() == albumSeq) {
                        album.setLike(false);
                        album.setLikeCount(album.getLikeCount() - 1);
                        showLikeCount(album.getLikeCount());
                        updateLikeButton(false);
                        ToastMsgUtils.showCustom(this, R.string.applied_msg);
                        DBMgr.getInstance().updateAlbumArticle(album, mProfile.getMemberId());
                    }
                }
            }
        } else if (data instanceof DeleteAlbumArticleRequestData) {
            ToastMsgUtils.showCustom(this, R.string.applied_msg);
            finish();
        }
    }

    @Override
    public void onServerError(int errorCode, String resultCode) {
        super.onServerError(errorCode, resultCode);
        completeRefresh();
    }

    @Override
    public void onParameterError(int errorCode, String messsage) {
        super.onParameterError(errorCode, messsage);
        completeRefresh();
    }

    @Override
    public void onInvalidSesstion(int errorCode, String message) {
        super.onInvalidSesstion(errorCode, message);
        completeRefresh();
    }

    /**
     * Posting to the view runs onRefreshComplete on the UI thread after the current pass. The null
     * check covers callbacks that come before the views are bound.
     */
    private void completeRefresh() {
        if (pullRefreshScrollView != null) {
            pullRefreshScrollView.post(new Runnable() {

                @Override
                public void run() {
                    pullRefreshScrollView.onRefreshComplete();
                }
            });
        }
    }

    private void reloadArticle() {
        requestArticle(albumSeq, mProfile.getMemberId(), getConfirmTimeString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_count_layout:
                // 좋아요 리스트 화면으로 이동한다.
                openLikeList(albumSeq);
                break;
            case R.id.article_like_btn:
                // Like taps are ignored until an article is bound, since the choice between like
                // and unlike reads album.isLike().
                if (album == null) {
                    break;
                }
                if (album.isLike()) {
                    requestDeleteLike(albumSeq);
                } else {
                    requestLike(albumSeq);
                }
                break;
            case R.id.article_share_btn:
                Logger.d(TAG, "article_share_btn click~");
                doShareAlbum();
                break;
            case R.id.article_more_btn:
                Logger.d(TAG, "article_more_btn click~");
                showAlbumMoreDialog();
                break;
            // Colours are refreshed right after the index change and do not wait for the reply.
            case R.id.previous_layout:
                Logger.d(TAG, "previous_layout click~");
                showPreviousArticle();
                updateNavigationColors();
                break;
            case R.id.next_layout:
                Logger.d(TAG, "next_layout click~");
                showNextArticle();
                updateNavigationColors();
                break;
            case R.id.empty_link_txt:
                Logger.d(TAG, "empty_link_txt click~");
                finish();
                break;
        }
    }

    /**
     * The helper is kept in a field so the positive-button and inflate callbacks for the "more"
     * dialog reach it. It receives the current album, which may still be null.
     */
    public void showAlbumMoreDialog() {
        dialogHelper = new AlbumDialogHelper(this, Constants.AlbumDialogType.AlbumArticleMore, album);
        dialogHelper.showMoreDialog();
    }

    /**
     * The dialog's content is filled later in onCompleteInflateCustomDialog under the
     * "share_album" tag.
     */
    public void showShareDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_share_store_emoticon);
        builder.showDialog(getSupportFragmentManager(), "share_album");
    }

    /**
     * Positive clicks reach the helper only after a "more" dialog has created it.
     */
    @Override
    public void onPositiveButtonClick(View v, DialogFragment dialogFragment) {
        super.onPositiveButtonClick(v, dialogFragment);
        if (dialogHelper != null) {
            dialogHelper.onPositiveButtonClick(v, dialogFragment);
        }
    }

    /**
     * Routes inflated dialog views by fragment tag. For sharing, it builds the share data from the
     * formatted nickname, the article text, the same sized image URL as the page, the album
     * sequence and ownership, and then hands the list and hidden Facebook login button to the
     * share helper.
     */
    @Override
    public void onCompleteInflateCustomDialog(View v, DialogFragment dialogFragment) {
        Logger.d(TAG,
                "onCompleteInflateCustomDialog() view: " + v + " , dialogFragment: " + dialogFragment + "");
        if ("more_dialog".equals(dialogFragment.getTag())) {
            dialogHelper.onCompleteInflateCustomDialog(v, dialogFragment);
        } else if ("share_album".equals(dialogFragment.getTag())) {
            ListView listView = (ListView) v.findViewById(R.id.list);
            LoginButton facebookHiddenButton = (LoginButton) v.findViewById(R.id.facebook_login_btn);

            String displayNickname = getString(R.string.share_heyup_album, getDisplayNickname());
            String contentTxt = album.getcText();
            String imgUrl = HeyUpUtil.getAlbumImgPath(album.getFileUri(), displayWidth);
            AppShareHelper.ShareData shareData = new AppShareHelper.ShareData(Utils.getString(displayNickname),
                    Utils.getString(contentTxt), imgUrl,
                    AppShareHelper.ShareData.Type.AlbumArticle);
            shareData.setExtraValues(album.getAlbumSeq());
            shareData.isMy = isMyAlbum();

            shareHelper.initView(dialogFragment, listView, facebookHiddenButton);
            shareHelper.setShareData(shareData);
            shareHelper.loadAppInfos();
        }
    }

    /**
     * SHOW_FLOATING is flagged before super so finish, if reached, leaves the result unset; that
     * result then returns before the share helper sees it. For the like list, the confirm record
     * is reloaded and a like count other than the -1 sentinel replaces the shown one and is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
            skipResult = true;
        }

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
            return;
        }

        shareHelper.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.RequestCode.ALBUM_PREFER) {
            confirmData = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItem(
                    "albumPrefer", albumSeq, mProfile.getMemberId());

            if (resultCode == Activity.RESULT_OK && data != null) {
                int likeCount = data.getIntExtra("like_count", -1);
                if (likeCount != -1) {
                    showLikeCount(likeCount);
                    album.setLikeCount(likeCount);
                    DBMgr.getInstance().updateAlbumArticle(album, mProfile.getMemberId());

                }
            }
        }
    }

    /**
     * Unless a floating result was seen, the caller receives RESULT_OK with the last shown
     * albumSeq, which may differ from the launch value after navigation.
     */
    @Override
    public void finish() {
        if (!skipResult) {
            Intent data = new Intent();
            data.putExtra("album_seq", albumSeq);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();

    }

}
