/*
 * A list footer that holds a "more" button, a row of four link texts and a Facebook Audience
 * Network rectangle banner. The constructor reads padding dimensions, inflates the layout and
 * wires the clicks, but the ad view itself is only built when showAd or showAdAndLoad is called.
 * Loading then starts either at once through showAdAndLoad or from onScroll the first time the
 * list's end comes into view, with a flag that keeps the scroll path to one request. The first
 * successful load applies the bottom padding and tells the listener once. The owner forwards
 * scroll events and onDestroy.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class ListAdFooterView extends LinearLayout implements
        View.OnClickListener {

    /**
     * Owner callbacks: onClickMoreSee fires on the more button, and onLoadedFirstAd fires only
     * once, after the first banner load succeeds.
     */
    public interface OnClickMoreSeeListener {
        public void onClickMoreSee();

        public void onLoadedFirstAd();
    }

    private static final String logTag = ListFooterTerm.class.getSimpleName();
    private LinearLayout fourLinkLayout;
    private FrameLayout adContainer;
    private Context context;
    private LayoutInflater inflater;
    private OnClickMoreSeeListener moreSeeListener;
    protected AdView mAdViewForFacebook;

    private int defaultPadding;
    private int bottomPadding;
    private Constants.ADType adType = Constants.ADType.Facebook;
    /**
     * Remembers whether the previous scroll event already saw the list end, so only the move into
     * the end state can trigger a load.
     */
    private boolean atListEnd = false;
    /**
     * Set only by createFacebookAdView; onScroll and onDestroy do nothing with the ad until it is
     * true.
     */
    private boolean adViewCreated = false;
    /**
     * Set after the scroll path has requested a load, so later arrivals at the list end never
     * reload.
     */
    private boolean adLoadRequested = false;
    /**
     * Makes sure the padding change and the listener call happen for the first loaded ad only.
     */
    private boolean firstAdLoaded = false;

    public ListAdFooterView(Context context) {
        this(context, null);
    }

    public ListAdFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setClickable(true);

        // 초기 값 세팅
        initDefaults();

        // 각 뷰 inflate
        inflateViews();

        // 클릭 리스너 바인드
        bindClickListeners();
    }

    /**
     * Builds the banner at most once, because an existing view causes an early return. It attaches
     * the banner to adContainer, shows the container and marks the view as created.
     */
    private void createFacebookAdView() {
        if (mAdViewForFacebook != null)
            return;

        mAdViewForFacebook = new AdView(context, getFacebookPlaceId(), getFacebookAdSize());
        mAdViewForFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Logger.d(logTag, "[Audience-Network] onError() " + error.getErrorCode() + ": "
                        + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Logger.d(logTag, "[Audience-Network] onAdLoaded()");

                // Later loads only log, so a change to bottomPadding after the first ad has no
                // effect through this path.
                if (!firstAdLoaded) {
                    applyBottomPadding();

                    if (moreSeeListener != null) {
                        moreSeeListener.onLoadedFirstAd();
                    }
                }
                firstAdLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Add the ad view to the container
        adContainer.addView(mAdViewForFacebook);
        adContainer.setVisibility(View.VISIBLE);

        adViewCreated = true;
    }

    /**
     * Keeps the current top padding and forces the horizontal padding to zero. It uses whatever
     * value setPaddingBottom last stored, or the dimension read in initDefaults.
     */
    private void applyBottomPadding() {
        setPadding(0, getPaddingTop(), 0, bottomPadding);
    }

    /**
     * Each of these ids must exist in list_ad_footer_view, or findViewById returns null and
     * setting the listener throws.
     */
    private void bindClickListeners() {
        findViewById(R.id.more_see_btn).setOnClickListener(this);
        findViewById(R.id.footer_txt1).setOnClickListener(this);
        findViewById(R.id.footer_txt2).setOnClickListener(this);
        findViewById(R.id.footer_txt3).setOnClickListener(this);
        findViewById(R.id.footer_txt4).setOnClickListener(this);
    }

    private void initDefaults() {
        this.defaultPadding = getResources().getDimensionPixelSize(R.dimen._30dp);

        this.bottomPadding = getResources().getDimensionPixelSize(R.dimen._70dp);

        this.bottomPadding = getResources().getDimensionPixelSize(R.dimen._70dp);

        /*
         * 광고 추가에 따른 변수
         */
        this.adType = Constants.ADType.Facebook;
    }

    /**
     * Inflating with this as the root attaches the views to this layout, so the findViewById
     * lookups below only work after this call.
     */
    private void inflateViews() {
        this.inflater.inflate(R.layout.list_ad_footer_view, this);

        /*
         * 광고 추가에 따른 부분
         */
        adContainer = (FrameLayout) findViewById(R.id.ad_banner_container_of_footer);

        Button moreSEeBtn = (Button) findViewById(R.id.more_see_btn);
        fourLinkLayout = (LinearLayout) findViewById(R.id.footer_four_link_layout);
        // The link row starts hidden and needs showFourLinkLayout(true) to appear. It must come
        // after fourLinkLayout is assigned.
        showFourLinkLayout(false);
    }

    private AdSize getFacebookAdSize() {
        return AdSize.RECTANGLE_HEIGHT_250;
    }

    private java.lang.String getFacebookPlaceId() {
        return context.getString(R.string.audience_network_placement_id_for_big_banner);
    }

    /**
     * Replaces all padding with defaultPadding at the top and bottom and zero at the sides,
     * overriding any bottom padding applied after an ad load.
     */
    public void applyDefaultPadding() {
        setPadding(0, this.defaultPadding, 0, this.defaultPadding);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: the more button goes to the listener, and the four texts start a web
        // page or an email through Utils with string resources.
        switch (view.getId()) {
            case R.id.more_see_btn:
                if (moreSeeListener != null) {
                    moreSeeListener.onClickMoreSee();
                }
                break;
            case R.id.footer_txt1:
                Utils.startWeb(context, context.getString(R.string.web_site_heyup));
                break;
            case R.id.footer_txt2:
                Utils.startEmail(context, context.getString(R.string.store_all_footer_txt4), "",
                        context.getString(R.string.store_all_footer_txt4));
                break;
            case R.id.footer_txt3:
                Utils.startWeb(context, context.getString(R.string.web_site_terms));
                break;
            case R.id.footer_txt4:
                Utils.startWeb(context, context.getString(R.string.web_site_join));
                break;

            default:
                break;
        }
    }

    /**
     * Destroys the banner only if it was created, so calling this before any showAd is harmless.
     */
    public void onDestroy() {
        if (adViewCreated) {
            if (mAdViewForFacebook != null)
                mAdViewForFacebook.destroy();
        }

    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Meant to be fed from the host list's scroll callbacks. Example: first 8, visible 4, total 12
     * gives 12 >= 12, so the end is reached and, if no load was requested yet, loadAd runs.
     * Scrolling to first 2 resets atListEnd, and returning to the end sets it again but issues no
     * second load.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // An all-zero report carries no position, so it is ignored without touching the state.
        if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
            return;
        }

        Logger.d(logTag, "kht onScroll() firstVisibleItem: " + firstVisibleItem + ", visibleItemCount: "
                + visibleItemCount + ", totalItemCount: " + totalItemCount);

        // With no ad view, mAdViewForFacebook is null, so the load is skipped; showAd must come
        // before scrolling for the ad to load.
        if (!adViewCreated) {
            Logger.d(logTag, "Not enable footer status.");
            return;
        }

        // Check the footer being at the end of the list
        boolean atListEndBackup = atListEnd;
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (!atListEndBackup) {
                atListEnd = true;
                if (!adLoadRequested) {
                    switch (adType) {
                        case Facebook:
                            mAdViewForFacebook.loadAd();
                            break;

                        default:
                            break;
                    }
                    adLoadRequested = true;
                }
            }
        } else {
            if (atListEndBackup) {
                atListEnd = false;
            }

        }
    }

    public void setAdBackgroundColor(int color) {
        adContainer.setBackgroundColor(color);
    }

    /**
     * Changes nothing until the view has layout params, for example before the list has added it.
     */
    public void setHeight(int height) {
        Logger.d(logTag, "Footer setHeight: " + getParent());
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setOnClickMoreSeeListener(final OnClickMoreSeeListener listener) {
        this.moreSeeListener = listener;
    }

    /**
     * Only stores the value. It is applied when the first ad loads.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.bottomPadding = paddingBottom;
    }

    /**
     * Has no body, so calls to it change nothing.
     */
    public void setPaddingTop(int paddingTop) {
    }

    public void showAd() {
        showAd(true);
    }

    /**
     * Hiding only sets the container to GONE; the ad view is kept and is reused by a later
     * showAd(true).
     */
    public void showAd(boolean visible) {
        if (adContainer == null) {
            return;
        }

        if (visible) {
            switch (adType) {
                case Facebook:
                    createFacebookAdView();
                    adContainer.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 광고 생성하고 로딩 시작.
     */
    public void showAdAndLoad() {
        // Unlike the scroll path, this never reads or sets adLoadRequested, so every call issues a
        // new loadAd.
        if (adContainer == null) {
            return;
        }

        switch (adType) {
            case Facebook:
                createFacebookAdView();
                mAdViewForFacebook.loadAd();
                break;
            default:
                break;
        }
    }

    /**
     * Depends on fourLinkLayout, so it is only valid after inflateViews.
     */
    public void showFourLinkLayout(boolean visible) {
        fourLinkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the whole more_see_layout container, not just the button.
     */
    public void showMoreSeeBtn(final boolean visible) {
        findViewById(R.id.more_see_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
