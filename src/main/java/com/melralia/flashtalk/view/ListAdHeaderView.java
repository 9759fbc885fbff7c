/*
 * A list header that holds a Facebook Audience Network rectangle banner. Its structure matches the
 * ad footer, but the load trigger is the list top. Default padding is applied when it inflates,
 * showAd or showAdAndLoad builds the banner, and onScroll requests one load the first time the
 * first visible item is item 0. The listener hears only about the first successful load, and click
 * handling does nothing.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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

public class ListAdHeaderView extends LinearLayout implements
        View.OnClickListener {

    /**
     * Called once, when the first banner load succeeds.
     */
    public interface OnAdHeaderListener {
        public void onLoadedFirstAd();
    }

    private static final String logTag = ListAdHeaderView.class.getSimpleName();
    private FrameLayout adContainer;
    private Context context;
    private LayoutInflater inflater;
    private OnAdHeaderListener adHeaderListener;
    protected AdView mAdViewForFacebook;
    private int defaultPadding;


    private Constants.ADType adType = Constants.ADType.Facebook;
    /**
     * Holds the previous "at top" state so only the move into the top state can trigger the scroll
     * load.
     */
    private boolean atListTop = false;
    private boolean adViewCreated = false;
    private boolean adLoadRequested = false;
    private boolean firstAdLoaded = false;

    public ListAdHeaderView(Context context) {
        this(context, null);
    }

    public ListAdHeaderView(Context context, AttributeSet attrs) {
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
     * When the banner already exists, this re-shows the container. showAd(true) relies on that,
     * because it sets no visibility itself.
     */
    private void createFacebookAdView() {
        if (mAdViewForFacebook != null) {
            adContainer.setVisibility(View.VISIBLE);
            return;
        }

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
                // Checks both conditions, but firstAdLoaded becomes true after any load, so a
                // listener set after the first ad is never called.
                if(!firstAdLoaded && adHeaderListener != null)
                    adHeaderListener.onLoadedFirstAd();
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
     * Applied during inflation, so the header starts with defaultPadding at the top and bottom and
     * zero at the sides.
     */
    private void applyDefaultPadding() {
        setPadding(0, this.defaultPadding, 0, this.defaultPadding);
    }

    private void bindClickListeners() {

    }

    private void initDefaults() {
        // The only padding value here; unlike the footer, nothing changes the padding when an ad
        // loads.
        this.defaultPadding = getResources().getDimensionPixelSize(R.dimen._20dp);

        /*
         * 광고 추가에 따른 변수
         */
        this.adType = Constants.ADType.Facebook;
    }

    private void inflateViews() {
        this.inflater.inflate(R.layout.list_ad_header_view, this);

        /*
         * 광고 추가에 따른 부분
         */
        adContainer = (FrameLayout) findViewById(R.id.ad_header_container);

        applyDefaultPadding();
    }

    private AdSize getFacebookAdSize() {
        return AdSize.RECTANGLE_HEIGHT_250;
    }

    private java.lang.String getFacebookPlaceId() {
        return context.getString(R.string.audience_network_placement_id_for_big_banner);
    }

    @Override
    public void onClick(View view) {
    }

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
     * Example: first visible 0 sets atListTop and loads the ad once. Scrolling to first 3 clears
     * atListTop, and going back to 0 sets it again, but adLoadRequested stops a second load.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
            return;
        }

        Logger.d(logTag, "kht onScroll() firstVisibleItem: " + firstVisibleItem + ", visibleItemCount: "
                + visibleItemCount + ", totalItemCount: " + totalItemCount);

        // Without a created ad view, mAdViewForFacebook is null, so showAd must come first for the
        // scroll path to load anything.
        if (!adViewCreated) {
            Logger.d(logTag, "Not enable header status.");
            return;
        }

        // Check the header being at the top of the list
        boolean atListTopBackup = atListTop;
        if (firstVisibleItem == 0) {
            if (!atListTopBackup) {
                atListTop = true;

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
            if (atListTopBackup) {
                atListTop = false;
            }

        }
    }

    public void setOnAdHeaderListener(final OnAdHeaderListener listener) {
        this.adHeaderListener = listener;
    }

    public void showAd() {
        showAd(true);
    }

    /**
     * Hiding sets the container to GONE but keeps the banner, and a later showAd(true) makes it
     * visible again.
     */
    public void showAd(boolean visible) {
        if (adContainer == null) {
            return;
        }

        if (visible) {
            switch (adType) {
                case Facebook:
                    createFacebookAdView();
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
        // Skips the adLoadRequested check, so each call requests a load even after the scroll path
        // has done so.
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
}
