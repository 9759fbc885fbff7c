/*
 * Store screen with three tabs (emoticons, my-feel backgrounds and brands) shown in a ViewPager.
 * After the layout is built, the activity sends one common-data request to the server. The
 * response is the step that builds the pager adapter, so it must arrive before any page fragment
 * exists. From the response, the activity stores banner data per type, which fragments later fetch
 * through getBannerData. It also turns the server's newest-content dates into millisecond times
 * that drive the "new" badges. Those badges are compared with per-tab visit times kept both on
 * mProfile and in DBMgr. Title buttons open a more/sort dialog or a search screen.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.adapter.NotRestoreViewPagerAdatper;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.fragment.StoreBaseFragment;
import com.melralia.flashtalk.fragment.StoreBrandFragment;
import com.melralia.flashtalk.fragment.StoreEmoticonFragment;
import com.melralia.flashtalk.fragment.StoreMyFeelBgFragment;
import com.melralia.flashtalk.net.data.StoreCommonDataRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ViewPagerIndicator;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;

public class StoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = StoreActivity.class.getSimpleName();

    /**
     * Dialog types accepted by showMoreDialog; any other value shows no dialog.
     */
    public final static int DIALOG_TYPE_MORE = 1;
    public final static int DIALOG_TYPE_SORT = 2;
    /**
     * Tab indexes must match the order in which setAdapter adds fragment classes (emoticon,
     * my-feel background, brand) and the literal cases in getScreenName.
     */
    public final static int TAB_EMOTICON = 0;
    public final static int TAB_MYFEEL_BG = 1;
    public final static int TAB_BRAND = 2;

    private ViewPager viewPager;
    private NotRestoreViewPagerAdatper pagerAdapter;
    private ViewPagerIndicator viewPagerIndicator;

    private RelativeLayout emoticonTabLayout, myFeelBgTabLayout, brandTabLayout;
    private TextView emoticonTabText, myFeelBgTabText, brandTabText;
    private ImageView emoticonBadge, myFeelBgBadge, brandBadge;
    /**
     * Filled only in setAdapter, which runs from onResponse; the adapter builds pages from these
     * classes in list order.
     */
    private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    /**
     * Latest dialog passed to onCompleteInflateCustomDialog, kept so clicks on its rows can
     * dismiss it.
     */
    private DialogFragment dialogFragment;
    /**
     * Page shown first, read from the launching intent; also the fallback position in
     * onPageSelected.
     */
    private int startTabIndex = 0;

    /**
     * Returns a fixed screen-report label for tab indexes 0 to 2 and an empty string for any other
     * index.
     */
    private String getScreenName(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "\uc2a4\ud1a0\uc5b4_\uce90\ub9ad\ud130";
            case 1:
                return "\uc2a4\ud1a0\uc5b4_\ub0b4\uae30\ubd84\ubc30\uacbd";
            case 2:
                return "\uc2a4\ud1a0\uc5b4_\ube0c\ub79c\ub4dc";
            default:
                return "";
        }
    }

    /**
     * The search type travels as the "search_type" extra; the request code 999 is shared with the
     * other store sub-screens and gets no special handling in onActivityResult.
     */
    private void startSearchActivity(SearchActivity.SearchType searchType) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("search_type", searchType);
        startActivityForResult(intent, 999);
    }

    /**
     * No-op until a custom dialog has been inflated and recorded.
     */
    private void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Highlights the text of the selected tab and dims the other two; an index outside 0 to 2
     * leaves all colors unchanged.
     */
    private void updateTabColors(int position) {
        Logger.d(TAG, "kht setTab() " + position);
        switch (position) {
            case TAB_EMOTICON:
                emoticonTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
                myFeelBgTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
                brandTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
                break;
            case TAB_MYFEEL_BG:
                emoticonTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
                myFeelBgTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
                brandTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
                break;
            case TAB_BRAND:
                emoticonTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
                myFeelBgTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
                brandTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
                break;
        }
    }

    /**
     * Builds the getStoreCommonData request from the profile's auth, email and member id (sent as
     * a string) plus the device language, without a loading view; the result is handled in
     * onResponse.
     */
    private void requestStoreCommonData() {
        Logger.d(TAG, "kht requestStoreCommonData()");

        StoreCommonDataRequestData data = new StoreCommonDataRequestData();
        data.setMethod("getStoreCommonData");
        data.setAuth(mProfile.getAuth());
        data.setEmail(mProfile.getEmail());
        data.setMemberId(String.valueOf(mProfile.getMemberId()));

        StoreCommonDataRequestData.Params params = new StoreCommonDataRequestData.Params();
        params.setLangType(Utils.getSystemLanguage(this));
        data.setParams(params);

        requestData(data, false);
    }

    /**
     * Clears a tab's badge only if it is showing and the database update changes at least one row;
     * only then does it copy the same time into mProfile, so memory and database stay in step. If
     * the update changes no rows, the badge stays visible.
     */
    private void hideTabBadge(int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        switch (position) {
            case TAB_EMOTICON:
                if (emoticonBadge.getVisibility() == View.VISIBLE) {
                    if (DBMgr.getInstance().updateLastStoreEmoticonTabTime(mProfile.getMemberId(), currentTime) > 0) {
                        emoticonBadge.setVisibility(View.GONE);
                        mProfile.setLastStoreEmoticonTabTime(currentTime);
                    }
                }
                break;
            case TAB_MYFEEL_BG:
                if (myFeelBgBadge.getVisibility() == View.VISIBLE) {
                    if (DBMgr.getInstance().updateLastStoreMyFeelBgTabTime(mProfile.getMemberId(), currentTime) > 0) {
                        myFeelBgBadge.setVisibility(View.GONE);
                        mProfile.setLastStoreMyFeelBgTabTime(currentTime);
                    }
                }
                break;
            case TAB_BRAND:
                if (brandBadge.getVisibility() == View.VISIBLE) {
                    if (DBMgr.getInstance().updateLastStoreBrandTabTime(mProfile.getMemberId(), currentTime) > 0) {
                        brandBadge.setVisibility(View.GONE);
                        mProfile.setLastStoreBrandTabTime(currentTime);
                    }
                }
                break;
        }
    }

    /**
     * Runs once the common data has arrived, so fragments created by the adapter can already read
     * their banners through getBannerData. The call to setCurrentItem jumps to the requested start
     * tab.
     */
    private void setAdapter() {
        Logger.d(TAG, "setAdapter()");
        fragmentClasses.add(StoreEmoticonFragment.class);
        fragmentClasses.add(StoreMyFeelBgFragment.class);
        fragmentClasses.add(StoreBrandFragment.class);
        pagerAdapter = new NotRestoreViewPagerAdatper(getSupportFragmentManager(), this, fragmentClasses);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startTabIndex);
    }

    private void startStoreMyItemActivity() {
        startActivityForResult(new Intent(this, StoreMyItemActivity.class), 999);
    }

    private void startStorePointHistoryActivity() {
        startActivityForResult(new Intent(this, StorePointHistoryActivity.class), 999);
    }

    /**
     * Newest content time per tab in milliseconds, parsed from the server's date strings in
     * onResponse.
     */
    private long recentEmoticonTime, recentMyFeelBgTime, recentBrandTime;
    /**
     * A badge shows when the tab was last opened before its newest content. Example: last emoticon
     * tab time 1,000 and recentEmoticonTime 2,000 make the emoticon badge visible, while 3,000
     * against 2,000 hides it.
     */
    private void updateTabBadges() {
        // 탭 아이콘 UI 갱신
        emoticonBadge.setVisibility(mProfile.getLastStoreEmoticonTabTime() < recentEmoticonTime ? View.VISIBLE : View.GONE);
        myFeelBgBadge.setVisibility(mProfile.getLastStoreMyFeelBgTabTime() < recentMyFeelBgTime ? View.VISIBLE : View.GONE);
        brandBadge.setVisibility(mProfile.getLastStoreBrandTabTime() < recentBrandTime ? View.VISIBLE : View.GONE);
    }

    /**
     * Records the same timestamp on the profile and in the database for this member.
     */
    private void saveEnterTime() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // 마지막 스토어 입장 시간 갱신
        mProfile.setLastStoreEnterTime(currentTime);
        DBMgr.getInstance().updateStoreEnterTime(mProfile.getMemberId(), currentTime);
    }

    /**
     * Animated switch; onPageSelected then updates colors, badge and screen report.
     */
    private void setCurrentTab(int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void startStoreChargePointActivity() {
        startActivityForResult(new Intent(this, StoreChargePointActivity.class), 999);
    }

    // 각 탭에서 사용할 배너 데이터
    private StoreBaseFragment.StoreBannerData emoticonBannerData, emoticonListBannerData, myFeelBgBannerData, brandBannerData;
    /**
     * Matches the type without regard to case; returns null for an unknown type or before the
     * common-data response has set the field.
     */
    public StoreBaseFragment.StoreBannerData getBannerData(String type) {
        if ("emoticon".equalsIgnoreCase(type)) {
            return emoticonBannerData;
        } else if ("emoticon_list".equalsIgnoreCase(type)) {
            return emoticonListBannerData;
        } else if ("my_feel_bg".equalsIgnoreCase(type)) {
            return myFeelBgBannerData;
        } else if ("brand".equalsIgnoreCase(type)) {
            return brandBannerData;
        }
        return null;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store;
    }


    @Override
    protected void initValue() {
        super.initValue();
        // The "index" extra picks the first tab and defaults to 0 (emoticon) when absent.
        startTabIndex = getIntent().getIntExtra("index", 0);
        Logger.d(TAG, "Store first tab index: " + startTabIndex);
    }


    @Override
    protected void initView() {
        super.initView();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With a limit of 3 and only three pages, every page stays alive once created, so
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
        // Indicator step width comes from a shared dimension resource; the indicator is also given
        // this activity as its page-change listener.
        viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.friend_invite_tab_indicator_one_step_width));
        viewPagerIndicator.setViewPager(viewPager, this);

        emoticonTabLayout = (RelativeLayout) findViewById(R.id.tab1_emoticon_layout);
        myFeelBgTabLayout = (RelativeLayout) findViewById(R.id.tab2_myfeel_bg_layout);
        brandTabLayout = (RelativeLayout) findViewById(R.id.tab3_brand_layout);

        emoticonTabText = (TextView) findViewById(R.id.tab1_emoticon_txt);
        myFeelBgTabText = (TextView) findViewById(R.id.tab2_myfeel_bg_txt);
        brandTabText = (TextView) findViewById(R.id.tab3_brand_txt);

        emoticonBadge = (ImageView) findViewById(R.id.tab1_emoticon_badge);
        myFeelBgBadge = (ImageView) findViewById(R.id.tab2_myfeel_bg_badge);
        brandBadge = (ImageView) findViewById(R.id.tab3_brand_badge);

        // Badges start hidden and are only shown once server dates are known in onResponse.
        emoticonBadge.setVisibility(View.GONE);
        myFeelBgBadge.setVisibility(View.GONE);
        brandBadge.setVisibility(View.GONE);
    }


    @Override
    protected void initListener() {
        super.initListener();

        // Only the tab headers are wired here; the dialog rows get this listener later, in
        // onCompleteInflateCustomDialog.
        emoticonTabLayout.setOnClickListener(this);
        myFeelBgTabLayout.setOnClickListener(this);
        brandTabLayout.setOnClickListener(this);
    }


    @Override
    protected boolean isNecessaryNetwork() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Returning from the network error screen closes the store entirely.
            case Constants.RequestCode.NETWORK_ERROR:
                finish();
                break;
        }
    }


    @Override
    protected void onAfterCreateView() {
        // Colors the start tab at once, before any page exists; the request result then builds the
        // pager.
        updateTabColors(startTabIndex);
        requestStoreCommonData();
        sendScreenReport(getScreenName(0));
    }


    @Override
    public void onClick(View v) {
        // Tab headers move the pager. Each "more" dialog row opens its screen or web page and then
        // closes the dialog.
        switch (v.getId()) {
            case R.id.tab1_emoticon_layout:
                setCurrentTab(TAB_EMOTICON);
                break;

            case R.id.tab2_myfeel_bg_layout:
                setCurrentTab(TAB_MYFEEL_BG);
                break;

            case R.id.tab3_brand_layout:
                setCurrentTab(TAB_BRAND);
                break;

            // 더보기 다이얼로그
            case R.id.dm_my_item_layout:
                Logger.d(TAG, "dm_my_item_layout click.");
                startStoreMyItemActivity();
                dismissDialog();
                break;

            case R.id.dm_charge_layout:
                Logger.d(TAG, "dm_charge_layout click.");
                startStoreChargePointActivity();
                dismissDialog();
                break;

            case R.id.dm_buy_list_layout:
                Logger.d(TAG, "dm_buy_list_layout click.");
                startStorePointHistoryActivity();
                dismissDialog();
                break;

            case R.id.dm_store_join_info_layout:
                Logger.d(TAG, "dm_store_join_info_layout click.");
                Utils.startWeb(this, getString(R.string.web_site_join));
                dismissDialog();
                break;
        }
    }


    @Override
    public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialogFragment);

        // A null dialog is ignored and does not replace the stored one.
        if (dialogFragment == null) {
            return;
        }

        this.dialogFragment = dialogFragment;

        // The tag strings must match those passed to showDialog in showMoreDialog. For
        // "more_dialog" this activity handles the row clicks itself, while "sort" is handed to the
        // currently visible page.
        if ("more_dialog".equals(dialogFragment.getTag())) {
            LinearLayout dmMyItemLayout = (LinearLayout) view.findViewById(R.id.dm_my_item_layout);
            LinearLayout dmChargeLayout = (LinearLayout) view.findViewById(R.id.dm_charge_layout);
            LinearLayout dmBuyListLayout = (LinearLayout) view.findViewById(R.id.dm_buy_list_layout);
            LinearLayout dmStoreJoinInfoLayout = (LinearLayout) view.findViewById(R.id.dm_store_join_info_layout);
            dmMyItemLayout.setOnClickListener(this);
            dmChargeLayout.setOnClickListener(this);
            dmBuyListLayout.setOnClickListener(this);
            dmStoreJoinInfoLayout.setOnClickListener(this);
        } else if ("sort".equals(dialogFragment.getTag())) {
            // 현재 보여지는 탭에서 처리하도록 함.
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            // Pages that are not StoreBaseFragment get no sort dialog callback.
            if (fragment instanceof StoreBaseFragment) {
                ((StoreBaseFragment) fragment).onCompleteInflateCustomDialog(view, dialogFragment);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "kht onCreate()");
        // Passes null instead of savedInstanceState, so the superclass receives no saved state.
        super.onCreate(null);
    }


    @Override
    public <T> void onErrorResponse(int tag, T error) {
        // Drops the failed request, then opens the network error screen with 2 for a Volley
        // TimeoutError and 3 for any other error.
        hideLoadingDilaog();
        deleteRequestData(tag);
        startNetworkErrorActivity(error instanceof TimeoutError ? 2 : 3);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public void onPageSelected(int position) {
        Logger.d(TAG, "kht onPageSelected() " + position);

        // Casts whatever the adapter holds for this position, and the result is null if that page
        // has not been created yet.
        StoreBaseFragment storeBaseFragment = (StoreBaseFragment) pagerAdapter.getFragment(position);
        // 위치에 맞는 프래그먼트가 아직 생성되지 않았으면 시작 탭 인덱스를 사용함.
        if (storeBaseFragment == null) {
            // When the fragment is missing, colors, badge and screen report use the start tab
            // instead of the requested position.
            position = startTabIndex;
        }

        if (storeBaseFragment != null) {
            storeBaseFragment.onShowPage();
        }

        updateTabColors(position);
        // Visiting a tab is what clears its badge and stores the visit time.
        hideTabBadge(position);
        sendScreenReport(getScreenName(position));
    }


    @Override
    public <T> void onResponse(int tag, T response) {
        // 응답 데이터 핸들링.
        super.onResponse(tag, response);

        // Only common-data responses are handled here, and a response without result data changes
        // nothing.
        if (response instanceof StoreCommonDataRequestData) {
            Logger.d(TAG, "kht response 배너");

            StoreCommonDataRequestData data = (StoreCommonDataRequestData) response;
            if (data.getResultData() != null) {
                ArrayList<StoreCommonDataRequestData.Banner> bannerList = data.getResultData().getBannerList(); // 배너 데이터.
                String recentEmoticonDate = data.getResultData().getRecentEmoticonDate(); // 이모티콘 최신 화 등록 날짜.
                String recentMyFeelBgDate = data.getResultData().getRecentWallpaperDate(); // 내기분배경 최신 화 등록 날짜.
                String recentBrandDate = data.getResultData().getRecentBrandDate(); // 브랜드 최신 화 등록 날짜.

                Logger.d(TAG, "bannerList size: " + bannerList.size());
                Logger.d(TAG, "recentEmoticonDate: " + recentEmoticonDate);
                Logger.d(TAG, "recentMyFeelBgDate: " + recentMyFeelBgDate);
                Logger.d(TAG, "recentBrandDate: " + recentBrandDate);

                // Converted to milliseconds so they can be compared with the profile's stored tab
                // times in updateTabBadges.
                recentEmoticonTime = DateUtils.getTimeMillisecond(recentEmoticonDate);
                recentMyFeelBgTime = DateUtils.getTimeMillisecond(recentMyFeelBgDate);
                recentBrandTime = DateUtils.getTimeMillisecond(recentBrandDate);

                // Badges are set from the server dates first, then the start tab's badge is
                // cleared, because that tab is already on screen.
                updateTabBadges();
                // 시작 탭의 배지는 바로 숨김 처리
                hideTabBadge(startTabIndex);

                String type, isAutoSlide, isRandom;
                ArrayList<StoreCommonDataRequestData.BannerItem> bannerItemList;

                for (StoreCommonDataRequestData.Banner banner : bannerList) {
                    type = banner.getType();
                    isAutoSlide = banner.getIsAutoSlide();
                    isRandom = banner.getIsRandom();
                    bannerItemList = banner.getBannerItemList();

                    Logger.d(TAG, "banner type: " + type);
                    Logger.d(TAG, "is auto slide: " + isAutoSlide);
                    Logger.d(TAG, "is random: " + isRandom);

                    // 배너 데이터 생성
                    StoreBaseFragment.StoreBannerData bannerData = new StoreBaseFragment.StoreBannerData();
                    // Flags are on only when the server sends exactly "1"; any other value,
                    // including null, means off.
                    bannerData.isAutoSlide = "1".equals(isAutoSlide);
                    bannerData.isRandom = "1".equals(isRandom);
                    bannerData.bannerItemList = bannerItemList;

                    // A banner of an unknown type is built but not stored; a later banner of the
                    // same type replaces an earlier one.
                    if ("emoticon".equalsIgnoreCase(banner.getType())) {
                        emoticonBannerData = bannerData;
                    } else if ("emoticon_list".equalsIgnoreCase(banner.getType())) {
                        emoticonListBannerData = bannerData;
                    } else if ("my_feel_bg".equalsIgnoreCase(banner.getType())) {
                        myFeelBgBannerData = bannerData;
                    } else if ("brand".equalsIgnoreCase(banner.getType())) {
                        brandBannerData = bannerData;
                    }

                    for (StoreCommonDataRequestData.BannerItem item : bannerItemList) {
                        Logger.d(TAG, "banner id: " + item.getId());
                        Logger.d(TAG, "img url: " + item.getImgUrl());
                        Logger.d(TAG, "link type: " + item.getLinkType());
                        Logger.d(TAG, "link value: " + item.getLinkValue());
                        Logger.d(TAG, "start date: " + item.getStartDate());
                        Logger.d(TAG, "end date: " + item.getEndDate());
                        Logger.d(TAG, "display index: " + item.getDisplayIndex());
                    }
                }

                // Order matters: banner fields are filled before the adapter creates fragments,
                // and the enter time is saved only after the data has been applied.
                setAdapter();
                saveEnterTime();
            }
        }
    }


    @Override
    protected int requestData(BaseRequestData requestData, boolean isShowLoadingView) {
        // When offline, opens the network error screen with 1 and returns -1 without sending
        // anything.
        if (!Utils.isEnableNetwork(this)) {
            startNetworkErrorActivity(1);
            return -1;
        }
        return super.requestData(requestData, isShowLoadingView);
    }


    /**
     * Shows a custom-layout dialog tagged so that onCompleteInflateCustomDialog can tell the two
     * kinds apart.
     */
    public void showMoreDialog(int type) {
        AlertDialogFragment.Builder adBuilder = new AlertDialogFragment.Builder();

        switch (type) {
            case DIALOG_TYPE_MORE: {
                adBuilder.setCustomContentId(R.layout.fragment_dialog_store_more);
                adBuilder.showDialog(getSupportFragmentManager(), "more_dialog");
                break;
            }

            case DIALOG_TYPE_SORT: {
                adBuilder.setCustomContentId(R.layout.fragment_dialog_store_sort);
                adBuilder.showDialog(getSupportFragmentManager(), "sort");
                break;
            }
        }
    }


    @Override
    public void onClickTitleRightBtn() {
        super.onClickTitleRightBtn();
        showMoreDialog(DIALOG_TYPE_MORE);
    }


    @Override
    public void onClickTitleRightBtn2() {
        super.onClickTitleRightBtn2();
        // The second title button always searches emoticons, whatever tab is selected.
        startSearchActivity(SearchActivity.SearchType.Emoticon);
    }
}
