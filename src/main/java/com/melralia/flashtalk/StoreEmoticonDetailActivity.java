/*
 * Shows the store detail page for one emoticon pack and runs its buy, download and share actions.
 * initValue reads the server id from the intent and prepares the interstitial ad, and
 * onAfterCreateView then requests the pack info. onResponse stores it in emoticonResult and
 * mContentsData, binds the views and brand section, and checks the stored download record. For
 * free packs, doBuy and doDownload first show a Facebook interstitial; the ad listener then runs
 * the pending step named by actionAfterAd. A DB listener on confirm-time records refreshes the
 * brand badge, and a custom dialog wires AppShareHelper for sharing.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.Brand;
import com.melralia.flashtalk.net.data.BuyEmoticonRequestData;
import com.melralia.flashtalk.net.data.EmoticonRequestData;
import com.melralia.flashtalk.util.AppShareHelper;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.EmoticonGridView;
import com.melralia.flashtalk.view.TitleView;

import java.util.ArrayList;

public class StoreEmoticonDetailActivity extends BaseContentsActivity implements View.OnClickListener {
    private static final String TAG = StoreEmoticonDetailActivity.class.getSimpleName();
    /**
     * Server id of the pack being shown, read from the "server_emoticon_id" extra; it is -1 when
     * the extra is missing.
     */
    private long emoticonId;
    private LinearLayout contentLayout;
    private ImageView emoticonTitleImg;
    private TextView brandNameTxt;
    private TextView emoticonTitleTxt;
    private TextView descriptionTxt;
    private TextView downloadCountTxt;
    private TextView periodTxt;
    private TextView priceTxt;
    private TextView eventPriceTxt;
    private EmoticonGridView emoticonGridView;
    private LinearLayout brandLayout;
    private ImageView brandImg;
    private TextView brandCompanyTxt;
    private TextView brandTitleTxt;
    private LinearLayout contentsEmoticonLayout;
    private TextView contentsEmoticonCountTxt;
    private ImageView contentsEmoticonBadge;
    private LinearLayout contentsMyFeelLayout;
    private TextView contentsMyFeelBgCountTxt;
    private ImageView contentsMyFeelBgBadge;
    private LinearLayout contentsRoomBgLayout;
    private TextView contentsRoomBgCountTxt;
    private ImageView contentsRoomBgBadge;
    private AppShareHelper appShareHelper;
    private ProgressBar titleProgress;
    /**
     * Last pack info from the server. It stays null until the first successful getEmoticonInfo
     * response, and several handlers read it without a null check.
     */
    private EmoticonRequestData.ResultData emoticonResult;
    private DisplayImageOptions displayOptions;
    /**
     * Width in pixels that bindBrand passes to setHeightByRatio when sizing the brand image:
     * screen width minus 20dp.
     */
    private int imageWidth;
    /**
     * Confirm-time record for this pack's brand and member, which decides whether bindBrand shows
     * the brand badge. It may be null when no record exists.
     */
    private ContentsConfirmData contentsConfirmData;
    private FrameLayout adLoadingLayout;
    private ImageView loadingImage;

    /**
     * Only the Facebook type is acted on by showForwardAd and initInterstitialAd; any other value
     * would skip the ad entirely.
     */
    private Constants.ADType adType = Constants.ADType.Facebook;
    /**
     * Step to run once the interstitial is dismissed or fails: BUY sends saveMyItem, DOWNLOAD
     * starts the download, and NONE does nothing.
     */
    private Constants.ActionAfterAd actionAfterAd = Constants.ActionAfterAd.NONE;
    /**
     * Set when back is pressed while the ad overlay is showing, so the next onAdLoaded skips
     * showing the ad and clears the flag.
     */
    private boolean backPressedDuringAd = false;

    /**
     * Builds a getEmoticonInfo request with the profile's auth, email and member id, plus the pack
     * id as a string. The reply comes back through onResponse as an EmoticonRequestData.
     */
    private void requestEmoticonData(long serverEmoticonId) {
        Logger.d(TAG, "requestEmoticonData()");
        String id = String.valueOf(serverEmoticonId);

        EmoticonRequestData requestData = new EmoticonRequestData();
        requestData.setMethod("getEmoticonInfo");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
        EmoticonRequestData.Params params = new EmoticonRequestData.Params();
        params.setEmoticonId(id);
        requestData.setParams(params);

        requestData(requestData);
    }

    /**
     * Fills the brand section: image, title, company, optional badge, and one count row each for
     * emoticons, wallpapers and room wallpapers. It is called from bindEmoticon and again whenever
     * a brand confirm record changes.
     */
    private void bindBrand(Brand brand) {
        if (brand == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(brand.getThumbImgUrl(), brandImg, displayOptions, new ImageLoadingListenerStub() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.d(TAG, "onLoadingComplete()");
                // When the image fails, nothing is resized and the view keeps its current height.
                if (loadedImage == null) {
                    return;
                }

                // Keeps the image's aspect ratio at the fixed width. For example, a 400x200 bitmap
                // gives a ratio of 0.5, so with imageWidth 1020 the height becomes 510.
                float ratio = (float)loadedImage.getHeight() / (float)loadedImage.getWidth();
                HeyUpUtil.getInstance().setHeightByRatio(brandImg, imageWidth, ratio);
            }
        });

        brandTitleTxt.setText(brand.getTitle());
        brandCompanyTxt.setText(brand.getCompanyName());

        ImageView badgeImg = (ImageView)findViewById(R.id.badge_img);

        String serverCreateDate = brand.getCreateDate();
        // isShowBadge takes a list, so the single confirm record (possibly null) is wrapped in
        // one.
        ArrayList list = new ArrayList();
        list.add(contentsConfirmData);

        if (HeyUpUtil.getInstance().isShowBadge(list, "brand", brand.getId(), serverCreateDate, mProfile.getMemberId())) {
            int maxWidth = HeyUpUtil.getInstance().getDisplayWidth();
            int margin = getResources().getDimensionPixelSize(R.dimen._30dp);
            int detailPadding = getResources().getDimensionPixelSize(R.dimen._43dp);
            int buttonSize = getResources().getDimensionPixelSize(R.dimen._90dp);
            int minusMargin = getResources().getDimensionPixelSize(R.dimen._10dp);
            // With the badge visible, the title width is capped so the title and badge fit beside
            // the margins and button. At 3x density on a 1080px screen this is 1080-90-129-270-30
            // = 561px.
            maxWidth = maxWidth - margin - detailPadding - buttonSize - minusMargin;

            brandTitleTxt.setMaxWidth(maxWidth);
            badgeImg.setVisibility(View.VISIBLE);
        } else {
            // With no badge, the width cap from a previous bind is removed.
            brandTitleTxt.setMaxWidth(Integer.MAX_VALUE);
            badgeImg.setVisibility(View.GONE);
        }

        // Each count row is hidden when its count is zero or less; otherwise it shows the count,
        // with its badge kept INVISIBLE so it still takes up space.
        if (brand.getEmoticonCount() > 0) {
            contentsEmoticonLayout.setVisibility(View.VISIBLE);
            contentsEmoticonCountTxt.setText(String.valueOf(brand.getEmoticonCount()));
            contentsEmoticonBadge.setVisibility(View.INVISIBLE);
        } else {
            contentsEmoticonLayout.setVisibility(View.GONE);
        }

        if (brand.getWallpaperCount() > 0) {
            contentsMyFeelLayout.setVisibility(View.VISIBLE);
            contentsMyFeelBgCountTxt.setText(String.valueOf(brand.getWallpaperCount()));
            contentsMyFeelBgBadge.setVisibility(View.INVISIBLE);
        } else {
            contentsMyFeelLayout.setVisibility(View.GONE);
        }

        if (brand.getRoomWallpaperCount() > 0) {
            contentsRoomBgLayout.setVisibility(View.VISIBLE);
            contentsRoomBgCountTxt.setText(String.valueOf(brand.getRoomWallpaperCount()));
            contentsRoomBgBadge.setVisibility(View.INVISIBLE);
        } else {
            contentsRoomBgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a saveMyItem request for the given content with the device and market type from
     * AppDataManager. onResponse handles the reply as a BuyEmoticonRequestData, and is reached
     * from doBuy, the ad callbacks and onCompletedApplyPoint.
     */
    private void requestBuyEmoticon(String contentsType, long contentsId) {
        Logger.d(TAG, "requestBuyEmoticonRequestData()");

        BuyEmoticonRequestData requestData = new BuyEmoticonRequestData();
        requestData.setMethod("saveMyItem");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
        BuyEmoticonRequestData.Params params = new BuyEmoticonRequestData.Params();
        params.setContentsType(contentsType);
        params.setContentsId(String.valueOf(contentsId));
        params.setDeviceType(AppDataManager.getInstance().getDeviceType());
        params.setMarketType(AppDataManager.getInstance().getMarketType());
        requestData.setParams(params);

        requestData(requestData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onActivityResult and the share dialog both use appShareHelper, so it is created and the
        // Facebook SDK initialised before the base class's onCreate runs.
        appShareHelper = new AppShareHelper(this);

        //Initialize facebook SDK for share,
        appShareHelper.initFacebookSdk();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // While the ad overlay is up, back only hides it and marks backPressedDuringAd; the
        // activity stays open. A later onAdLoaded will not show the ad.
        if (adLoadingLayout.getVisibility() == View.VISIBLE) {
            Logger.d(TAG, "[ADTest] Ad loaing~");
            setAdLoadingVisible(false);
            backPressedDuringAd = true;
            return;
        }

        super.onBackPressed();
    }

    /**
     * Shows or hides the ad overlay and starts or stops the loading animation. The cast assumes
     * the loading image background is an AnimationDrawable; any exception is caught and printed so
     * the toggle cannot crash the screen.
     */
    private void setAdLoadingVisible(boolean visible) {
        try {
            if (visible) {
                adLoadingLayout.setVisibility(View.VISIBLE);
                // The inner loading view is made visible only on show; hiding the outer layout is
                // enough to hide it again.
                findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
                ((AnimationDrawable)loadingImage.getBackground()).start();
            } else {
                adLoadingLayout.setVisibility(View.GONE);
                ((AnimationDrawable)loadingImage.getBackground()).stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean isNecessaryNetwork() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_emoticon_detail;
    }

    @Override
    protected void initValue() {
        super.initValue();

        // -1 is passed on unchanged to requestEmoticonData.
        emoticonId = getIntent().getLongExtra("server_emoticon_id", -1);

        // Images are cached in memory and on disk, stay transparent while loading, and show the
        // error drawable for an empty URI or a failure.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.etc_emo_error)
                .showImageOnFail(R.drawable.etc_emo_error)
                .build();

        int screenWidth = HeyUpUtil.getInstance().getDisplayWidth();
        int margin = getResources().getDimensionPixelSize(R.dimen._20dp);
        imageWidth = screenWidth - margin;

        // The ad object must exist before doBuy or doDownload can call showForwardAd.
        initInterstitialAd();
    }

    /**
     * When additional is true, the overlay is shown first. A ready ad is shown at once; otherwise
     * loadAd is called, and the listener's onAdLoaded shows it when it arrives, unless back was
     * pressed in the meantime.
     */
    private void showForwardAd(boolean additional) {
        Logger.d(TAG, "showFowardAd() " + adType);
        if (additional) {
            setAdLoadingVisible(true);
        }

        if (adType == Constants.ADType.Facebook) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The brand block and the brand name text both open the brand home page through onClick.
        brandLayout.setOnClickListener(this);
        brandNameTxt.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        contentLayout = (LinearLayout)findViewById(R.id.content_layout);
        emoticonTitleImg = (ImageView)findViewById(R.id.emoticon_title_img);
        titleProgress = (ProgressBar)findViewById(R.id.progress_title);
        brandNameTxt = (TextView)findViewById(R.id.brand_name_txt);
        emoticonTitleTxt = (TextView)findViewById(R.id.emoticon_title_txt);
        descriptionTxt = (TextView)findViewById(R.id.description_txt);
        downloadCountTxt = (TextView)findViewById(R.id.download_count_txt);
        periodTxt = (TextView)findViewById(R.id.period_txt);
        priceTxt = (TextView)findViewById(R.id.price_txt);
        eventPriceTxt = (TextView)findViewById(R.id.event_price_txt);
        emoticonGridView = (EmoticonGridView)findViewById(R.id.emoticon_grid_view);
        brandLayout = (LinearLayout)findViewById(R.id.brand_layout);
        brandImg = (ImageView)findViewById(R.id.brand_img);
        brandCompanyTxt = (TextView)findViewById(R.id.brand_company_txt);
        brandTitleTxt = (TextView)findViewById(R.id.brand_title_txt);
        contentsEmoticonLayout = (LinearLayout)findViewById(R.id.contents_emoticon_layout);
        contentsMyFeelLayout = (LinearLayout)findViewById(R.id.contents_my_feel_layout);
        contentsRoomBgLayout = (LinearLayout)findViewById(R.id.contents_room_bg_layout);
        contentsEmoticonCountTxt = (TextView)findViewById(R.id.contents_emoticon_count_txt);
        contentsMyFeelBgCountTxt = (TextView)findViewById(R.id.contents_my_feel_bg_count_txt);
        contentsRoomBgCountTxt = (TextView)findViewById(R.id.contents_room_bg_count_txt);
        contentsEmoticonBadge = (ImageView)findViewById(R.id.contents_emoticon_badge);
        contentsMyFeelBgBadge = (ImageView)findViewById(R.id.contents_my_feel_bg_badge);
        contentsRoomBgBadge = (ImageView)findViewById(R.id.contents_room_bg_badge);

        adLoadingLayout = (FrameLayout)findViewById(R.id.ad_loading_layout);
        loadingImage = (ImageView)findViewById(R.id.loading_img);
        // The content stays hidden until the first valid pack response makes it visible.
        contentLayout.setVisibility(View.GONE);

        // The share text button is hidden until bindEmoticon finds a non-empty share URL.
        updateShareButton(false);
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        // Subscribes to confirm-time changes so onChangedProcess can refresh the brand badge;
        // unregisterDBListener removes the same listener.
        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().addListener(this);
    }

    @Override
    protected void onAfterCreateView() {
        // Runs after the views exist, so the response handler can bind them directly.
        requestEmoticonData(emoticonId);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().removeListener(this);
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData item) {
        super.onChangedProcess(notifyType, item);

        if (item instanceof ContentsConfirmData) {
            ContentsConfirmData confirmData = (ContentsConfirmData)item;
            if (confirmData.getContentsType().equals("brand")) {
                if (notifyType == BaseDBConnector.NotifyType.Add) {
                    if (emoticonResult != null && emoticonResult.getBrand().getId() == confirmData.getContentsServerId())
                        contentsConfirmData = confirmData;

                } else if (notifyType == BaseDBConnector.NotifyType.Update) {
                    if (contentsConfirmData != null && contentsConfirmData.equals(confirmData)) {
                        contentsConfirmData = confirmData;
                    }
                }

                if (emoticonResult != null)
                    bindBrand(emoticonResult.getBrand());
            }

        }
    }

    @Override
    public <T> void onResponse(int type, T response) {
        super.onResponse(type, response);

        if (response instanceof EmoticonRequestData) {
            EmoticonRequestData requestData = (EmoticonRequestData)response;
            emoticonResult = requestData.getResultData();
            if (emoticonResult == null)
                return;

            long brandId = emoticonResult.getBrand().getId();
            long serverEmoticonId = emoticonResult.getId();

            mContentsData = new ContentsData("emoticon", emoticonResult.getBrand().getId(), serverEmoticonId,
                    Utils.getInt(emoticonResult.getPrice()), emoticonResult.getDownloadUrl(), emoticonResult.isBuy());
            // A price that parses to 0 or less marks the pack as free, which sends buy and
            // download through the interstitial ad first.
            mContentsData.free = (Utils.getInt(emoticonResult.getPrice()) <= 0) ? true : false;

            contentLayout.setVisibility(View.VISIBLE);
            contentsConfirmData = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItem("brand", brandId, mProfile.getMemberId());
            bindEmoticon();

            DownloadData dbData = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(mProfile.getMemberId(), "emoticon", brandId, serverEmoticonId);
            // A failed download record is deleted and treated as absent, so the buy/download state
            // is computed as if nothing was downloaded.
            if (isFail(dbData)) {
                DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem(dbData);
                dbData = null;
            }
            setDownloadData(dbData);

            updateBuyAndDownloadState(dbData);

            // continueDownload gets the same reconciled record as setDownloadData and
            // updateBuyAndDownloadState.
            continueDownload(dbData);

            emoticonGridView.setEmoticonInfo(emoticonResult);

            HeyUpUtil.updateConfirmData("emoticon", mContentsData.productChildId, mProfile.getMemberId());
        } else if (response instanceof BuyEmoticonRequestData) {
            BuyEmoticonRequestData requestData = (BuyEmoticonRequestData)response;
            if (requestData.getResultData() == null)
                return;

            String result = requestData.getResultData().getResult();
            if (!TextUtils.isEmpty(result)) {
                // "0" means the purchase succeeded: the pack is marked bought, the download
                // starts, and the returned point balance is stored.
                if (result.equals("0")) {
                    emoticonResult.setBuy(1);
                    doDownload();

                    String point = requestData.getResultData().getPoint();
                    AppDataManager.getInstance().setPoint(Utils.getInt(point));
                    sendEventReport("스토어", "캐릭터_구매_A");
                } else if (result.equals("1")) {
                    String marketType = AppDataManager.getInstance().getMarketType();
                    if (marketType.equals("google") || marketType.equals("oneStore")) {
                        startPayment(requestData.getResultData().getMarketPid());
                    } else {
                        int msgIds[] = {R.string.point_alert_msg1, R.string.point_alert_msg2};
                        int buttonIds[] = {R.string.cancel_txt, R.string.move_txt};
                        showDialog(msgIds, buttonIds, "point_alert");
                    }
                } else if (result.equals("3")) {
                    String state = requestData.getResultData().getResult();
                    if ("3".equals(state)) {
                        ToastMsgUtils.showMsg(this, R.string.already_buied_item_alert_msg);
                    }
                }
            } else {
                Logger.e(TAG, "Result value error.");
            }
        }
    }


    /**
     * Always sets the title bar's right view to the share text and only toggles whether it is
     * shown.
     */
    private void updateShareButton(boolean enable) {
        TitleView.RightViewInfo rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.share_long_txt);
        mTitleView.updateRightView(rightViewInfo);
        mTitleView.showRightTxt(enable);
    }

    /**
     * show Share Dialog
     */
    public void showShareDialog() {
        // The dialog tag "share_emoticon" is what onCompleteInflateCustomDialog checks to wire the
        // share list.
        AlertDialogFragment.Builder confirmDialogBuilder = new AlertDialogFragment.Builder();
        confirmDialogBuilder.setCustomContentId(R.layout.fragment_dialog_share_store_emoticon);
        confirmDialogBuilder.showDialog(getSupportFragmentManager(), "share_emoticon");
    }

    private void shareEmoticon() {
        showShareDialog();
    }

    @Override
    public void onClickTitleRightTxt() {
        super.onClickTitleRightTxt();

        shareEmoticon();
    }

    @Override
    public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialogFragment);
        if (dialogFragment == null)
            return;

        if ("share_emoticon".equals(dialogFragment.getTag())) {
            ListView listView = (ListView) view.findViewById(R.id.list);
            LoginButton loginButton = (LoginButton) view.findViewById(R.id.facebook_login_btn);
            appShareHelper.initView(dialogFragment, listView, loginButton);
            String title = "[" + getString(R.string.app_name) + "] " + emoticonResult.getEmoticonTitle();
            String description = getString(R.string.share_heyup_title);
            String emoticonShareUrl = emoticonResult.getShareUrl();
            AppShareHelper.ShareData shareData = new AppShareHelper.ShareData(title, description, emoticonShareUrl,
                    AppShareHelper.ShareData.Type.Emoticon);
            shareData.setExtraValues(emoticonResult.getId());
            appShareHelper.setShareData(shareData);
            appShareHelper.loadAppInfos();
        }
    }

    @Override
    protected void doBuy() {
        Logger.d(TAG, "doBuy() emoticonId: " + mContentsData.productChildId);
        if (mContentsData != null && mContentsData.free == true) {
            actionAfterAd = Constants.ActionAfterAd.BUY;
            showForwardAd(true);
        } else {
            requestBuyEmoticon("emoticon", mContentsData.productChildId);
        }
    }

    @Override
    protected void doDownload() {
        Logger.d(TAG, "doDownload()");
        if (adSkipped == false && mContentsData != null && mContentsData.free == true) {
            actionAfterAd = Constants.ActionAfterAd.DOWNLOAD;
            showForwardAd(true);
        } else {
            // STARTED_DOWNLOAD is set as the activity result only when the download service was
            // actually started.
            if (startDownload()) {
                increaseDownloadCount();
                setResult(Constants.ResultCode.STARTED_DOWNLOAD);
            } else {
                Logger.e(TAG, "do not start download.");
            }
        }
    }

    /**
     * Asks HeyUpUtil to raise the server-side count and bumps the shown count locally without
     * re-fetching, so "41" becomes "42".
     */
    private void increaseDownloadCount() {
        HeyUpUtil.getInstance().startActionIncreaseEmoticonDownloadCount(this, emoticonResult.getId());
        String downloadCountStr = downloadCountTxt.getText().toString();
        int downloadCount = Utils.getInt(downloadCountStr);
        downloadCount++;
        downloadCountTxt.setText(String.valueOf(downloadCount));

        sendEventReport("스토어", "캐릭터_다운로드");
    }

    @Override
    protected void onCompletedApplyPoint(int point) {

        requestBuyEmoticon("emoticon", emoticonResult.getId());
    }

    /**
     * Returns false without starting anything when the pack info is missing, the brand or pack id
     * is not positive, or the URL is empty. Otherwise it starts the download service with the
     * "action_download_start" action.
     */
    private boolean startDownload() {
        Logger.d(TAG, "startDownload()");

        if (emoticonResult == null) {
            Logger.e(TAG, "Invalid value1.");
            return false;
        }

        long brandId = mContentsData.productId;
        long emoticonId = mContentsData.productChildId;
        String contentsType = mContentsData.productType;
        // The URL is read from mContentsData.title, the field checked for emptiness below.
        String downloadUrl = mContentsData.title;

        if (brandId <= 0 || emoticonId <= 0) {
            Logger.e(TAG, "Invalid value2.");
            return false;
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.e(TAG, "Invalid value3.");
            return false;
        }

        DownloadData downloadData = new DownloadData();
        downloadData.setProductType(contentsType);
        downloadData.setProductGroupId(brandId);
        downloadData.setProductChildId(emoticonId);
        downloadData.setUrl(downloadUrl);
        downloadData.setUserId(mProfile.getMemberId());

        DownloadData.ExtraData extraData = new DownloadData.ExtraData();
        // extra1 carries the pack title along with the download record.
        extraData.extra1 = emoticonResult.getEmoticonTitle();
        downloadData.setExtraData(extraData);

        DownloadServiceMgr.getInstance().startDownloadService(getBaseContext(), "action_download_start", downloadData);
        return true;
    }

    /**
     * Opens the brand home page for the given server brand id with request code 999.
     */
    private void openBrandHome(long serverBrandId) {
        Intent intent = new Intent(this, StoreBrandHomeActivity.class);
        intent.putExtra("server_brand_id", serverBrandId);
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to appShareHelper after the base class, so the share helper can
        // handle login or share results.
        appShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default: break;
            case R.id.brand_layout:
            case R.id.brand_name_txt: {
                try {
                    // Before the first response emoticonResult is null; the catch turns that click
                    // into a logged no-op.
                    long brandId = emoticonResult.getBrand().getId();
                    openBrandHome(brandId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } break;
        }
    }

    private InterstitialAd interstitialAd;
    /**
     * Set once an ad has been dismissed or has failed during a buy, so the follow-up doDownload
     * skips a second ad. It is never reset here.
     */
    private boolean adSkipped = false;
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
            Logger.e(TAG, "[Facebook] Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            Logger.e(TAG, "[Facebook] Interstitial ad dismissed.");
            // The overlay is hidden 700 ms later, while the pending step below runs at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAdLoadingVisible(false);
                }
            }, 700);

            // Runs the step chosen by doBuy or doDownload; with NONE nothing follows the ad.
            if (actionAfterAd == Constants.ActionAfterAd.BUY) {
                adSkipped = true;
                requestBuyEmoticon("emoticon", mContentsData.productChildId);
            } else if (actionAfterAd == Constants.ActionAfterAd.DOWNLOAD) {
                if (startDownload()) {
                    increaseDownloadCount();
                    setResult(Constants.ResultCode.STARTED_DOWNLOAD);
                } else {
                    Logger.e(TAG, "do not start download.");
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Logger.e(TAG, "[Facebook] Interstitial ad failed to load: " + adError.getErrorMessage());

            // Error code 1000 only shows a toast and leaves the pending step unrun. Any other
            // error proceeds as if the ad had finished.
            if (adError.getErrorCode() == 1000) {
                ToastMsgUtils.showCustom(getBaseContext(), R.string.ad_network_error_msg);
            } else {
                if (actionAfterAd == Constants.ActionAfterAd.BUY) {
                    adSkipped = true;
                    requestBuyEmoticon("emoticon", mContentsData.productChildId);
                } else if (actionAfterAd == Constants.ActionAfterAd.DOWNLOAD) {
                    if (startDownload()) {
                        increaseDownloadCount();
                        setResult(Constants.ResultCode.STARTED_DOWNLOAD);
                    } else {
                        Logger.e(TAG, "do not start download.");
                    }

                }
            }

            // The overlay is hidden right away on any error, unlike the delayed hide after
            // dismissal.
            setAdLoadingVisible(false);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Logger.d(TAG, "[Facebook] Interstitial ad is loaded and ready to be displayed!");

            // A back press during loading cancels this showing; the flag is cleared so later ads
            // can appear.
            if (backPressedDuringAd) {
                backPressedDuringAd = false;
                return;
            }

            // Show the ad
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Logger.d(TAG, "[Facebook] Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Logger.d(TAG, "[Facebook] Interstitial ad impression logged!");
        }
    };

    /**
     * Creates the interstitial with the placement id from resources and attaches adListener; it is
     * only loaded later by showForwardAd.
     */
    private void initInterstitialAd() {
        if (adType == Constants.ADType.Facebook) {
            interstitialAd = new InterstitialAd(this, getString(R.string.audience_network_placement_id_for_intertitial));
            if (null != interstitialAd) {
                interstitialAd.setAdListener(adListener);
            }
        }
    }

    /**
     * Binds the pack header, texts, prices and period from emoticonResult, then the brand section.
     * It does nothing until a response has arrived.
     */
    private void bindEmoticon() {
        if (emoticonResult == null)
            return;

        ImageLoader.getInstance().displayImage(emoticonResult.getEmoticonImgUrl(), emoticonTitleImg, displayOptions,
                new MyImageLoadingListener(titleProgress));

        String shareUrl = emoticonResult.getShareUrl();
        if (! TextUtils.isEmpty(shareUrl)) {
            updateShareButton(true);
        }

        brandNameTxt.setText(emoticonResult.getBrand().getTitle());
        // The brand's company link is stored as the brand name text's tag.
        brandNameTxt.setTag(emoticonResult.getBrand().getCompanyLink());
        emoticonTitleTxt.setText(emoticonResult.getEmoticonTitle());
        descriptionTxt.setText(emoticonResult.getEmoticonDescription());
        downloadCountTxt.setText(emoticonResult.getDownloadCount());
        priceTxt.setText(Utils.getPriceTxt(this, emoticonResult.getPrice()));
        // The event price appears only when the event flag is "Y" (any case) and the price value
        // is positive; the regular price is then struck through.
        if ("Y".equalsIgnoreCase(emoticonResult.getEventYN()) && Utils.getPriceValue(emoticonResult.getPrice()) > 0) {
            eventPriceTxt.setVisibility(View.VISIBLE);
            eventPriceTxt.setText(String.valueOf(Utils.getPriceValue(emoticonResult.getEventPrice())));
            priceTxt.setPaintFlags(priceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            eventPriceTxt.setVisibility(View.GONE);
        }
        periodTxt.setText(Utils.getPeriod(this, emoticonResult.getPeriod()));

        bindBrand(emoticonResult.getBrand());
    }
}
