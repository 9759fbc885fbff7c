/*
 * Keeps the promotional banners that were not marked not-to-see and shows the one at mCurrentIndex
 * as an image with a close button. updateBannerData replaces the list and loads the first image
 * but leaves visibility alone, so showBanner has to be called to display it. Showing and hiding
 * fade the alpha over 300 ms and report start and end to the listener. The close button hides the
 * banner and tells the listener, and tapping the image opens the banner's link.
 * setNoSeeShowNextBanner saves the not-to-see flag to the database, drops the banner from the
 * list, and shows the next one or hides the view.
 */
package com.melralia.flashtalk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

/**
 * 프로모션 배너 뷰 (배너 이미지, 닫기 버튼)
 */
public class BannerView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = BannerView.class.getSimpleName();

    public interface OnBannerListener {
        public void onAnimStart();

        public void onAnimEnd();

        public void onClickClose();
    }

    private ImageView mBannerImg;
    private ImageButton mCloseBtn;
    private DisplayImageOptions mDisplayOptions;
    private OnBannerListener mListener;

    /**
     * Holds only banners whose not-to-see flag was false when the list was set.
     */
    private ArrayList<BannerData> mBannerList = new ArrayList<BannerData>();
    /**
     * Can point past the end, for example when the list is empty; getCurrentBannerData then
     * returns null.
     */
    private int mCurrentIndex = 0;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBannerImg = new ImageView(context);
        mBannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mBannerImg.setAdjustViewBounds(true);
        // FIT_XY together with adjustViewBounds lets the image take the full width and set the
        // banner's height.
        addView(mBannerImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCloseBtn = new ImageButton(context);
        mCloseBtn.setBackground(null);
        mCloseBtn.setImageResource(R.drawable.bt_edit_x);
        // The close button sits over the image at the top right, because FrameLayout draws later
        // children above earlier ones.
        addView(mCloseBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        mBannerImg.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setListener(OnBannerListener listener) {
        mListener = listener;
    }

    public void updateBannerData(ArrayList<BannerData> bannerList) {
        // A fresh list is built, so the caller's list is not kept; a null or empty input leaves
        // nothing to show.
        mBannerList = new ArrayList<BannerData>();
        if (!Utils.isEmpty(bannerList)) {
            for (BannerData data : bannerList) {
                if (!data.isNoSee()) {
                    mBannerList.add(data);
                }
            }
        }
        // Every update starts again at the first banner.
        mCurrentIndex = 0;
        displayCurrentBanner();
    }

    public void updateBannerData(BannerData bannerData) {
        ArrayList<BannerData> list = new ArrayList<BannerData>();
        list.add(bannerData);
        updateBannerData(list);
    }

    public BannerData getCurrentBannerData() {
        if (mCurrentIndex < 0 || mCurrentIndex >= mBannerList.size()) {
            return null;
        }
        return mBannerList.get(mCurrentIndex);
    }

    public void showBanner(boolean isAnim) {
        // With nothing to show, this hides the view instead, with or without animation as asked.
        if (getCurrentBannerData() == null) {
            hideBanner(isAnim);
            return;
        }

        setVisibility(View.VISIBLE);
        if (isAnim) {
            // Starting from alpha 0 makes the fade run from fully clear even if the view was
            // already visible.
            setAlpha(0f);
            animateAlpha(1f, false);
        } else {
            setAlpha(1f);
        }
    }

    public void hideBanner(boolean isAnim) {
        // A fade runs only while the view is visible; otherwise it is set GONE at once and the
        // listener is not called.
        if (isAnim && getVisibility() == View.VISIBLE) {
            animateAlpha(0f, true);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 현재 배너를 다시 보지 않음으로 저장하고 다음 배너를 보여준다.
     */
    public void setNoSeeShowNextBanner() {
        BannerData current = getCurrentBannerData();
        if (current == null) {
            return;
        }

        current.setNoSee(true);
        // The flag is saved against the member id of the current profile.
        DBMgr.getInstance().getDBConnector().getBannerDBConnector().updateItemNoSee(current, AppDataManager.getInstance().getProfile().getMemberId());

        mBannerList.remove(mCurrentIndex);
        // Removing the last entry wraps back to the first; for example, three banners at index 2
        // leave two banners and index 0.
        if (mCurrentIndex >= mBannerList.size()) {
            mCurrentIndex = 0;
        }

        if (getCurrentBannerData() != null) {
            displayCurrentBanner();
            showBanner(true);
        } else {
            hideBanner(true);
        }
    }

    private void displayCurrentBanner() {
        BannerData data = getCurrentBannerData();
        if (data != null) {
            ImageLoader.getInstance().displayImage(data.getImgUrl(), mBannerImg, mDisplayOptions);
        }
    }

    private void animateAlpha(float alpha, final boolean hideAtEnd) {
        if (mListener != null) {
            mListener.onAnimStart();
        }

        // ViewPropertyAnimator belongs to the view, so a later animate() call would reuse this
        // listener; clearing it at the end keeps the hide flag and callbacks from firing again.
        animate().alpha(alpha).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (hideAtEnd) {
                    setVisibility(View.GONE);
                }
                if (mListener != null) {
                    mListener.onAnimEnd();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            Logger.d(TAG, "close click~");
            hideBanner(true);
            if (mListener != null) {
                mListener.onClickClose();
            }
        } else if (v == mBannerImg) {
            BannerData data = getCurrentBannerData();
            // A link opens only when a banner is current and the view's context is a BaseActivity.
            if (data != null && getContext() instanceof BaseActivity) {
                LinkUtil.moveToLink((BaseActivity) getContext(), data.getLinkType(), data.getLinkValue());
            }
        }
    }
}
