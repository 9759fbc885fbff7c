/*
 * Shows a full-screen detail page for one "my feel" background wallpaper, previewed behind the
 * user's own status text and animated emoticon, and lets the user buy or download it. The
 * wallpaper id from the intent drives a getWallPaperInfo request. Its response fills mContentsData
 * and the views, checks any earlier download record, and only then reveals the main layout. Buy
 * and download run through the base activity's doBuy and doDownload hooks; a free item first shows
 * an interstitial ad, and the ad listener then carries out the step stored in actionAfterAd. The
 * code in a saveMyItem response decides whether to download, start a market payment, show a point
 * dialog or report an earlier purchase.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.net.data.BuyEmoticonRequestData;
import com.melralia.flashtalk.net.data.WallpaperInfoRequestData;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

public class StoreMyFeelBgDetailActivity extends BaseContentsActivity implements View.OnClickListener {
    private static final String TAG = StoreMyFeelBgDetailActivity.class.getSimpleName();

    private FrameLayout mainLayout;
    private FrameLayout emoticonAndMsgLayout;
    private LinearLayout seeWithEmoticonLayout;
    private TextView brandNameText;
    private ImageView brandLinkImage;
    private ImageView myFeelBgImage;
    private TextView feelText;
    private FrameLayout emoticonLayout;
    private ImageView emoticonImage;
    private ProgressBar progressBar;
    private CheckBox hideCharacterCheckBox;
    private TextView periodText;
    private TextView pointText;

    // ad loading view
    private FrameLayout adLoadingLayout;
    private ImageView loadingImage;

    /**
     * Server reply for the current wallpaper; stays null until the info response arrives, and the
     * point, buy and download paths read it after that.
     */
    private WallpaperInfoRequestData.ResultData wallpaperInfo;
    /**
     * Image options for the wallpaper picture: disk cache only, no memory cache, decoded with
     * power-of-two sampling to limit bitmap size.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Id taken from the "wallpaper_id" extra; it is -1 when the extra is missing, and that value
     * is still sent in the info request.
     */
    private long wallpaperId;

    /**
     * Fixed to the ads SDK interstitial; initInterstitialAd and showForwardAd act only on this
     * type.
     */
    private Constants.ADType adType = Constants.ADType.Facebook;

    /**
     * Step to run once the interstitial closes or fails to load. doBuy sets BUY, doDownload sets
     * DOWNLOAD, and NONE makes the ad callbacks do nothing further.
     */
    private Constants.ActionAfterAd actionAfterAd = Constants.ActionAfterAd.NONE;

    // facebook ad
    private InterstitialAd interstitialAd;

    /**
     * True once the emoticon's first frame has loaded, so later updates just start or stop the
     * animation instead of loading again.
     */
    private boolean emoticonLoaded = false;
    /**
     * Set while the activity is paused, so a load that finishes in the background does not start
     * the animation.
     */
    private boolean emoticonStopped = false;

    /**
     * When true, the next onAdLoaded event is consumed without showing the ad and the flag is
     * cleared.
     */
    private boolean skipNextAdLoad = false;

    /**
     * Set when the ad for a free purchase has already been shown or has failed. The doDownload
     * call that follows a successful saveMyItem then skips a second ad.
     */
    private boolean adBuyDone = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_my_feel_bg_detail;
    }

    @Override
    protected void initValue() {
        super.initValue();

        // The -1 default reaches requestWallpaperInfo unchanged when no id was passed.
        wallpaperId = getIntent().getLongExtra("wallpaper_id", -1);

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // The ad object must exist before doBuy or doDownload can call showForwardAd, which uses
        // interstitialAd without a null check.
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        if (adType == Constants.ADType.Facebook) {
            // The placement id comes from string resources; the listener below decides what
            // happens after the ad.
            interstitialAd = new InterstitialAd(
                    this,
                    getString(R.string.audience_network_placement_id_for_intertitial)
            );

            if (interstitialAd != null) {
                interstitialAd.setAdListener(interstitialAdListener);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        emoticonAndMsgLayout = (FrameLayout) findViewById(R.id.emoticon_and_msg_layout);
        seeWithEmoticonLayout = (LinearLayout) findViewById(R.id.see_with_emoticon_layout);
        brandNameText = (TextView) findViewById(R.id.brand_name_txt);
        brandLinkImage = (ImageView) findViewById(R.id.brand_link_img);
        myFeelBgImage = (ImageView) findViewById(R.id.my_feeling_bg_img);
        feelText = (TextView) findViewById(R.id.feel_txt);
        emoticonLayout = (FrameLayout) findViewById(R.id.emoticon_layout);
        emoticonImage = (ImageView) findViewById(R.id.emoticon_img);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        hideCharacterCheckBox = (CheckBox) findViewById(R.id.hide_character_cb);
        periodText = (TextView) findViewById(R.id.period_txt);
        pointText = (TextView) findViewById(R.id.point_txt);

        adLoadingLayout = (FrameLayout) findViewById(R.id.ad_loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_img);


        // The main layout stays hidden until onResponse has wallpaper data, so no empty price or
        // brand fields are shown.
        setMainLayoutVisible(false);

        // A gradient placeholder fills the background image until showWallpaperInfo loads the real
        // picture over it.
        setDefaultBgImage();

        updateStateFeelText();
        // Also triggers the first emoticon load through updateEmoticonImage, unless the profile
        // hides the emoticon.
        updateHideCharacterCheck();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Tapping the dimmed main layout closes the screen; see onClick.
        mainLayout.setOnClickListener(this);
        brandNameText.setOnClickListener(this);
        brandLinkImage.setOnClickListener(this);
        seeWithEmoticonLayout.setOnClickListener(this);
        hideCharacterCheckBox.setOnClickListener(this);
    }

    @Override
    protected boolean isNecessaryNetwork() {
        // Tells the base activity this screen needs network; the network alert dialog's positive
        // button then closes it in onPositiveButtonClick.
        return true;
    }

    @Override
    protected void onAfterCreateView() {
        // Dims what lies behind the window and stretches it to full width and height.
        getWindow().setDimAmount(0.8f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Sent only after the window is set up; the response arrives in onResponse.
        requestWallpaperInfo(wallpaperId);
    }

    @Override
    protected void onCompletedApplyPoint(int point) {
        // Called by the base activity once points are applied; the same saveMyItem request is sent
        // again for this wallpaper's product id.
        requestBuyEmoticon("wallpaper", wallpaperInfo.getWallPid());
    }

    private void requestWallpaperInfo(long wallPaperId) {
        WallpaperInfoRequestData requestData = new WallpaperInfoRequestData();
        requestData.setMethod("getWallPaperInfo");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        WallpaperInfoRequestData.Params params = new WallpaperInfoRequestData.Params();
        params.setWallpaperId(wallPaperId);
        requestData.setParams(params);

        // requestData is the base activity's network call; the reply comes back through onResponse
        // as a WallpaperInfoRequestData.
        requestData(requestData);
    }

    private void updateEmoticonSize(String emoticonFrameName) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emoticonImage.getLayoutParams();

        // Size type comes from the emoticon frame name: types C and S use the cs dimension, and
        // every other type uses the ab dimension. Width and height are always equal.
        Constants.Emoticon.EmoticonSizeType emoticonTypeSize = EmoticonFactory.getInstance().getEmoticonSizeType(emoticonFrameName);

        if (Constants.Emoticon.EmoticonSizeType.TypeC == emoticonTypeSize || Constants.Emoticon.EmoticonSizeType.TypeS == emoticonTypeSize) {
            lp.height = lp.width = getResources().getDimensionPixelSize(R.dimen.profile_emoticon_cs_size);
        } else {
            lp.height = lp.width = getResources().getDimensionPixelSize(R.dimen.profile_emoticon_ab_size);
        }

        emoticonImage.setLayoutParams(lp);
    }

    /**
     * Sends the purchase request for the given content type and id. Device and market type come
     * from AppDataManager, and the reply is handled in the BuyEmoticonRequestData branch of
     * onResponse.
     */
    private void requestBuyEmoticon(String contentsType, long emoticonId) {
        Logger.d(TAG, "requestBuyEmoticonRequestData()");

        BuyEmoticonRequestData requestData = new BuyEmoticonRequestData();
        requestData.setMethod("saveMyItem");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        BuyEmoticonRequestData.Params params = new BuyEmoticonRequestData.Params();
        params.setContentsType(contentsType);
        params.setContentsId(String.valueOf(emoticonId));
        params.setDeviceType(AppDataManager.getInstance().getDeviceType());
        params.setMarketType(AppDataManager.getInstance().getMarketType());
        requestData.setParams(params);

        requestData(requestData);
    }

    /**
     * Passing true shows the overlay and starts the frame animation on loadingImage's background;
     * false hides it and stops the animation. Any exception, such as a background that is not an
     * AnimationDrawable, is only printed.
     */
    private void showLoading(boolean isHundredPercent) {
        try {
            if (isHundredPercent) {
                adLoadingLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
                final AnimationDrawable frameAnimation =
                        (AnimationDrawable) loadingImage.getBackground();
                frameAnimation.start();
            } else {
                adLoadingLayout.setVisibility(View.GONE);
                final AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();
                frameAnimation.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the brand page with the id that showWallpaperInfo stored in the brand views' tags.
     */
    private void openBrandHome(long serverBrandId) {
        Intent intent = new Intent(this, StoreBrandHomeActivity.class);
        intent.putExtra("server_brand_id", serverBrandId);
        startActivityForResult(intent, 999);
    }

    /**
     * When the ad is already loaded it is shown at once; otherwise a load starts and onAdLoaded
     * shows it. With isLoading true, the loading overlay covers the wait.
     */
    private void showForwardAd(boolean isLoading) {
        Logger.d(TAG, "showFowardAd() " + adType);

        if (isLoading) {
            showLoading(true);
        }

        if (adType == Constants.ADType.Facebook) {
            if (interstitialAd.isAdLoaded()) {
                // Show ad.
                interstitialAd.show();
            } else {
                // If no ad is loaded, in a few seconds a new ad will be
                // loaded and will be displayed
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    protected void doBuy() {
        // A free item watches an ad first and buys when it closes. A paid item sends saveMyItem at
        // once, and the server decides between download, payment and point dialog.
        Logger.d(TAG, "doBuy() emoticonId: " + mContentsData.productChildId);

        if (mContentsData != null && mContentsData.free) {
            actionAfterAd = Constants.ActionAfterAd.BUY;
            showForwardAd(true);
        } else {
            requestBuyEmoticon("wallpaper", mContentsData.productChildId);
        }
    }

    @Override
    protected void doDownload() {
        Logger.d(TAG, "doDownload()");
        // Example: for a free item bought through the ad, onInterstitialDismissed sets adBuyDone
        // before saveMyItem. Its "0" result calls this method again, and the ad is skipped so the
        // download starts directly.
        if (!adBuyDone) {
            if (mContentsData != null && mContentsData.free) {
                actionAfterAd = Constants.ActionAfterAd.DOWNLOAD;
                showForwardAd(true);
                return;
            }
        }
        // The download count is raised only when startDownload actually handed the job to the
        // download service.
        if (startDownload())
            increaseDownloadCount();
        else {
            Logger.e(TAG, "do not start download.");
        }
    }

    /**
     * Asks HeyUpUtil to raise the download count for this wallpaper's product id, then sends the
     * download event report.
     */
    private void increaseDownloadCount() {
        HeyUpUtil.getInstance().startActionIncreaseMyFeelBgDownloadCount(this, String.valueOf(wallpaperInfo.getWallPid()));
        sendEventReport("\uc2a4\ud1a0\uc5b4", "내기분배경_다운로드");
    }

    @Override
    @Deprecated
    public void onPositiveButtonClick(View v, DialogFragment fragment) {
        super.onPositiveButtonClick(v, fragment);

        String tag = fragment.getTag();

        // Without network this screen cannot work, so confirming the network alert closes it.
        if ("network_alert_dialog".equals(tag)) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            // The main layout fills the window behind the content, so a tap outside the card
            // closes the detail view.
            case R.id.main_layout:
                Logger.d(TAG, "main_layout click");
                finish();
                break;
            case R.id.buy_or_download_btn:
                Logger.d(TAG, "buy_or_download_btn click");
                break;
            case R.id.brand_link_img:
            case R.id.brand_name_txt:
                // The tag is the boxed brand id set in showWallpaperInfo, unboxed to long here.
                openBrandHome((Long) v.getTag());
                break;
            case R.id.see_with_emoticon_layout:
                // Flips the checkbox by hand because this row is not the checkbox itself, then
                // falls through to the same hide handling.
                hideCharacterCheckBox.setChecked(!hideCharacterCheckBox.isChecked());
                // falls through to toggle the hidden state
            case R.id.hide_character_cb:
                Logger.d(TAG, "hide_character_cb click" + " isCheck: " + hideCharacterCheckBox.isChecked());
                // The stored hide flag is set to the inverse of the profile flag. The in-memory
                // profile and the views change only when the database reports at least one updated
                // row, and updateHideCharacterCheck then sets the checkbox again from the profile.
                int result = DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateIsHideMyFeelEmoticon(mProfile.getMemberId(), !mProfile.isHideMyFeel());

                if (result > 0) {
                    mProfile.setHideMyFeel(!mProfile.isHideMyFeel());
                    updateHideCharacterCheck();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag before starting the animation lets a load callback that finishes later
        // start it too.
        emoticonStopped = false;
        EmoticonFactory.getInstance().startAnimationDrawable(emoticonImage);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Setting the flag stops a pending APNG load callback from restarting the animation while
        // the activity is in the background.
        emoticonStopped = true;
        EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImage);
    }

    private void setMainLayoutVisible(boolean isVisible) {
        mainLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public <T> void onResponse(int requestType, T response) {
        super.onResponse(requestType, response);

        // Wallpaper info reply. A null result leaves the main layout hidden and nothing else
        // changes.
        if (response instanceof WallpaperInfoRequestData) {
            WallpaperInfoRequestData resultData = (WallpaperInfoRequestData) response;
            if (resultData.getResultData() != null) {
                wallpaperInfo = resultData.getResultData();
                // Builds the purchase and download record the base activity works with, tagged
                // "my_feel_bg", keyed by brand id and wallpaper product id, and carrying the
                // price, image URL and bought flag.
                mContentsData = new ContentsData("my_feel_bg", wallpaperInfo.getBrand().getId(), wallpaperInfo.getWallPid(), Utils.getInt(wallpaperInfo.getPrice()), wallpaperInfo.getMyFeelUrl(), wallpaperInfo.isBuy());
                // Free is derived from the price; for example a price of "0" gives free true and
                // "300" gives false, which sends doBuy and doDownload through the ad first.
                mContentsData.free = Utils.getInt(wallpaperInfo.getPrice()) <= 0;

                Logger.d(TAG, "Wallpaper id: " + wallpaperInfo.getWallPid());
                Logger.d(TAG, "Wallpaper thumb url: " + wallpaperInfo.getThumbUrl());
                Logger.d(TAG, "Wallpaper url: " + wallpaperInfo.getMyFeelUrl());
                Logger.d(TAG, "Wallpaper price: " + wallpaperInfo.getPrice());
                Logger.d(TAG, "Wallpaper defaultYN: " + wallpaperInfo.getDefaultYN());

                showWallpaperInfo();

                long brandId = wallpaperInfo.getBrand().getId();
                long productId = wallpaperInfo.getWallPid();

                DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItem(mProfile.getMemberId(), productId);

                // Looks for an earlier download of this wallpaper by member, type, brand and
                // product. A record that isFail reports as failed is deleted, so the state below
                // is built as if nothing had been downloaded.
                DownloadData downloadData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(mProfile.getMemberId(), "my_feel_bg", brandId, productId);
                if (isFail(downloadData)) {
                    DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(downloadData);
                    downloadData = null;
                }

                // These three base-activity calls must run in this order: store the record, set
                // the buy and download button state from it, then resume any download still in
                // progress.
                setDownloadData(downloadData);
                updateBuyAndDownloadState(downloadData);
                continueDownload(downloadData);
                setMainLayoutVisible(true);

                // Marks this wallpaper as seen for the current member.
                HeyUpUtil.updateConfirmData("my_feel_bg", mContentsData.productChildId, mProfile.getMemberId());
            }
        } else if (response instanceof BuyEmoticonRequestData) {
            BuyEmoticonRequestData responseData = (BuyEmoticonRequestData) response;

            if (responseData.getResultData() != null) {
                String resultCode = responseData.getResultData().getResult();
                if (!TextUtils.isEmpty(resultCode)) {
                    // Result "0" is a successful purchase: download at once, then store the point
                    // balance the server returned.
                    if (resultCode.equals("0")) {
                        doDownload();
                        String currPoint = responseData.getResultData().getPoint();
                        AppDataManager.getInstance().setPoint(Utils.getInt(currPoint));

                        sendEventReport("\uc2a4\ud1a0\uc5b4", "내기분배경_구매_A");

                    } else if (resultCode.equals("1")) {
                        if (AppDataManager.getInstance().getMarketType().equals("google") || AppDataManager.getInstance().getMarketType().equals("oneStore")) {
                            startPayment(responseData.getResultData().getMarketPid());
                        } else {
                            showDialog(new int[]{R.string.point_alert_msg1, R.string.point_alert_msg2}, new int[]{R.string.cancel_txt, R.string.move_txt}, "point_alert");
                        }
                    } else if (resultCode.equals("3")) {
                        if ("3".equals(responseData.getResultData().getResult())) {
                            ToastMsgUtils.showMsg(this, R.string.already_buied_item_alert_msg);
                        }
                    }
                } else {
                    Logger.e(TAG, "Result value error.");
                }
            }

        }
    }

    private void setDefaultBgImage() {
        // The placeholder gradient uses the dp-based radius and width increment resources, so it
        // scales with screen density.
        int radius = getResources().getDimensionPixelSize(R.dimen._160dp);
        int wIncrement = getResources().getDimensionPixelSize(R.dimen._20dp);
        String centerColor, endColor;

        String gender = Utils.getString(mProfile.getGender());

        // Only "M", in any case, picks the first colour pair; every other gender value gets the
        // second pair.
        if (gender.equalsIgnoreCase("M")) {
            centerColor = "#dee5f4";
            endColor = "#c7d3ee";
        } else {
            centerColor = "#d7e7ee";
            endColor = "#bedbe6";
        }

        myFeelBgImage.setImageDrawable(Utils.getGradientDrawable(this, Color.parseColor(centerColor), Color.parseColor(endColor), radius, 1, wIncrement));
    }

    /**
     * Once the first frame has loaded, the animation is only started or stopped by the hide flag.
     * Before that, the emoticon is sized and loaded, and only while it is not hidden.
     */
    private void updateEmoticonImage() {
        if (emoticonLoaded) {
            if (!mProfile.isHideMyFeel()) {
                EmoticonFactory.getInstance().startAnimationDrawable(emoticonImage);
            } else {
                EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImage);
            }
        } else {
            if (!mProfile.isHideMyFeel()) {
                updateEmoticonSize(mProfile.getFrameName());

                // Loads the profile's APNG emoticon into emoticonImage; the listener gets the
                // progress bar as well.
                EmoticonFactory.getInstance().displayApngFirstFrame(emoticonImage, mProfile, new MyApngListener(emoticonImage, progressBar) {
                    @Override
                    public void onLoadFinish(boolean isSuccess) {
                        super.onLoadFinish(isSuccess);

                        Logger.d(TAG, "onLoadFinish() mIsStopEmoticonDrawable: " + emoticonStopped);

                        // The animation starts only if the activity is not paused and the user has
                        // not hidden the emoticon in the meantime.
                        if (!emoticonStopped) {
                            if (!mProfile.isHideMyFeel()) {
                                EmoticonFactory.getInstance().startAnimationDrawable(emoticonImage);
                            }
                        }

                        // Recording only success means a failed load is tried again on the next
                        // updateEmoticonImage call, for example after unhiding.
                        emoticonLoaded = isSuccess;
                    }
                });
            }
        }

    }

    /**
     * The profile's hide flag sets the emoticon area's visibility and the checkbox state. The
     * emoticon is then loaded, started or stopped to match.
     */
    private void updateHideCharacterCheck() {
        if (mProfile.isHideMyFeel()) {
            emoticonAndMsgLayout.setVisibility(View.GONE);
            hideCharacterCheckBox.setChecked(true);
        } else {
            emoticonAndMsgLayout.setVisibility(View.VISIBLE);
            hideCharacterCheckBox.setChecked(false);
        }
        updateEmoticonImage();
    }

    private void updateStateFeelText() {
        String stateFeel = mProfile.getStateFeel();

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emoticonLayout.getLayoutParams();

        // Null, empty or whitespace-only text hides the status line and sets the emoticon's top
        // margin to 0. Otherwise the text is shown and the _m6dp margin is applied.
        if (TextUtils.isEmpty(stateFeel) || TextUtils.isEmpty(stateFeel.trim())) {
            feelText.setVisibility(View.GONE);
            lp.topMargin = 0;
        } else {
            feelText.setText(stateFeel);
            feelText.setVisibility(View.VISIBLE);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen._m6dp);
        }

        emoticonLayout.setLayoutParams(lp);
    }

    /**
     * Returns early until the info response has set wallpaperInfo.
     */
    private void showWallpaperInfo() {
        if (wallpaperInfo == null) {
            return;
        }

        // The real wallpaper image replaces the gradient placeholder when loading finishes.
        ImageLoader.getInstance().displayImage(wallpaperInfo.getMyFeelUrl(), myFeelBgImage, displayOptions);
        pointText.setText(Utils.getPriceTxt(this, wallpaperInfo.getPrice()));
        periodText.setText(Utils.getPeriod(this, wallpaperInfo.getPeriod()));

        if (wallpaperInfo.getBrand() != null) {
            brandNameText.setText(Utils.getString(wallpaperInfo.getBrand().getTitle()));
            // Both brand views carry the brand id as a Long tag; the click handler unboxes it for
            // openBrandHome. The link image becomes visible only when a brand is present.
            brandLinkImage.setTag(Long.valueOf(wallpaperInfo.getBrand().getId()));
            brandNameText.setTag(Long.valueOf(wallpaperInfo.getBrand().getId()));
            brandLinkImage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSuccessFinal(DownloadData downloadData) {
        super.onSuccessFinal(downloadData);

        Logger.d(TAG, "kht onSuccessFinal()");

        // The "from_dummy_thum" extra decides how a finished download closes the screen.
        boolean isFromDummyThum = getIntent().getBooleanExtra("from_dummy_thum", false);

        if (isFromDummyThum) {
            // The caller gets the stored wallpaper record for the downloaded product in the result
            // intent under "my_feel_bg_data", with RESULT_OK.
            MyFeelImgInfo myFeelImgInfo = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItem(mProfile.getMemberId(), downloadData.getProductChildId());
            Intent intent = new Intent();
            intent.putExtra("my_feel_bg_data", myFeelImgInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Otherwise the screen closes only when the finished download matches the content
            // shown here, so other downloads finishing in the background leave it open.
            if (isSameContents(downloadData)) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Recycles the displayed wallpaper bitmap and clears the view. Since displayOptions
            // keeps no memory cache, the loader does not hand this bitmap out again. Errors are
            // only printed.
            if (myFeelBgImage.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) myFeelBgImage.getDrawable()).getBitmap();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                myFeelBgImage.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false, and starts nothing, when there is no content data, when either id is not
     * positive, or when the URL from mContentsData.title is empty.
     */
    private boolean startDownload() {

        Logger.d(TAG, "startDownload()");

        if (mContentsData == null) {
            Logger.e(TAG, "Invalid value1.");
            return false;
        }

        final long productId = mContentsData.productId;
        final long productChildId = mContentsData.productChildId;
        final String productType = mContentsData.productType;
        final String effectUrl = mContentsData.title;

        if (productId <= 0 || productChildId <= 0) {
            Logger.e(TAG, "Invalid value2.");
            return false;
        }

        // The thumbnail URL is passed along in extra2 and is not checked, so it may be empty.
        final String thumbnailUrl = wallpaperInfo.getThumbUrl();

        if (TextUtils.isEmpty(effectUrl)) {
            Logger.e(TAG, "Invalid value3.");
            return false;
        }

        // set data
        DownloadData downloadData = new DownloadData();
        downloadData.setProductType(productType);
        downloadData.setProductGroupId(productId);
        downloadData.setProductChildId(productChildId);
        downloadData.setUrl(effectUrl);
        downloadData.setUserId(mProfile.getMemberId());

        DownloadData.ExtraData extraData = new DownloadData.ExtraData();
        // extra1 repeats the download URL and extra2 holds the thumbnail URL for the download
        // service.
        extraData.extra1 = effectUrl;
        extraData.extra2 = thumbnailUrl;

        downloadData.setExtraData(extraData);
        // The download runs in the service; the finish is reported back through onSuccessFinal.
        DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_start", downloadData);
        return true;
    }


    // region facebook interstitial ad
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Logger.e(TAG, "[Facebook] Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.e(TAG, "[Facebook] Interstitial ad dismissed.");
            // The loading overlay is hidden 700 ms after the ad closes, while the stored step
            // below runs at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                }
            }, 700);

            if (actionAfterAd == Constants.ActionAfterAd.BUY) {
                // adBuyDone is set before the request, so the doDownload that follows a "0" result
                // skips a second ad.
                adBuyDone = true;
                requestBuyEmoticon("wallpaper", mContentsData.productChildId);
            } else if (actionAfterAd == Constants.ActionAfterAd.DOWNLOAD) {
                if (startDownload()) {
                    increaseDownloadCount();
                    // Tells the caller that a download was started from this screen.
                    setResult(Constants.ResultCode.STARTED_DOWNLOAD);
                } else {
                    Logger.e(TAG, "do not start download.");
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.e(TAG, "[Facebook] Interstitial ad failed to load: " + adError.getErrorMessage());

            // Error code 1000 only shows a network error toast, and the stored step is not run.
            // Any other load error runs the stored step as if the ad had been seen.
            if (adError.getErrorCode() == 1000) {
                ToastMsgUtils.showCustom(getBaseContext(), R.string.ad_network_error_msg);
            } else {
                if (actionAfterAd == Constants.ActionAfterAd.BUY) {
                    adBuyDone = true;
                    requestBuyEmoticon("wallpaper", mContentsData.productChildId);
                } else if (actionAfterAd == Constants.ActionAfterAd.DOWNLOAD) {
                    if (startDownload()) {
                        increaseDownloadCount();
                        setResult(Constants.ResultCode.STARTED_DOWNLOAD);
                    } else {
                        Logger.e(TAG, "do not start download.");
                    }
                }
            }

            // Unlike the dismiss path, the overlay is hidden at once because no ad was shown.
            showLoading(false);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d(TAG, "[Facebook] Interstitial ad is loaded and ready to be displayed!");

            // A load result that skipNextAdLoad marks is consumed and not shown.
            if (skipNextAdLoad) {
                skipNextAdLoad = false;
                return;
            }

            // The ad is shown only when the SDK still reports it loaded, which completes
            // showForwardAd's load-then-show path.
            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                return;
            }

            // Show the ad
            interstitialAd.show();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d(TAG, "[Facebook] Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d(TAG, "[Facebook] Interstitial ad impression logged!");
        }
    };
    // endregion facebook interstitial ad
}
