/*
 * Hosts a two-page invite screen: a ViewPager holds a share fragment and a search fragment, two
 * tab buttons switch pages, and each page change recolors the buttons. The adapter keeps every
 * fragment it creates or restores in a position-keyed cache, so the activity can pass activity
 * results and dialog-inflation callbacks on to the right fragment. A badge appears when the
 * registered-friend list holds members whose registration time is later than the stored last
 * invite entry time. That list is fetched again whenever a database change reports a new entry
 * time.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.fragment.InviteSearchFragment;
import com.melralia.flashtalk.fragment.InviteShareFragment;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RegisteredFriendRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;
import com.melralia.flashtalk.view.ViewPagerIndicator;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the tab index constants both as ViewPager positions and as switch cases, so they must match
 * the order in which setupViewPager adds fragment classes.
 */
public class InviteActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = InviteActivity.class.getSimpleName();

    private ImageView badgeView;
    /**
     * The list position is the pager position: share fragment at 0, search fragment at 1.
     */
    private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private InviteFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    /**
     * Comes from the "pager_position" extra and defaults to 0, the invite tab.
     */
    private int initialPosition;

    /**
     * Cut-off time for the badge: only members registered strictly after this time count as new.
     */
    private long lastInviteEnterTime;
    public static final int TAB_INVITE_INDEX = 0;
    public static final int TAB_SEARCH_INDEX = 1;

    private Button tab1Button, tab2Button;

    /**
     * Only positions 0 and 1 change the colors; any other position leaves both buttons as they
     * are.
     */
    private void updateTabColors(int currentPosition) {

        switch (currentPosition) {
            case TAB_INVITE_INDEX:
                tab1Button.setTextColor(Utils.getColor(InviteActivity.this, R.color.etc_tab_on_color));
                tab2Button.setTextColor(Utils.getColor(InviteActivity.this, R.color.etc_tab_off_color));
                break;
            case TAB_SEARCH_INDEX:
                tab1Button.setTextColor(Utils.getColor(InviteActivity.this, R.color.etc_tab_off_color));
                tab2Button.setTextColor(Utils.getColor(InviteActivity.this, R.color.etc_tab_on_color));
                break;
        }

    }

    /**
     * The result comes back under REGISTERED_FRIEND and reaches the share fragment through
     * onActivityResult.
     */
    private void startCommonMemberList(CommonMemberListActivity.Type type) {

        Intent intent = new Intent(InviteActivity.this, CommonMemberListActivity.class);
        intent.putExtra("select_type", type);
        intent.putExtra("target_id", this.mProfile.getMemberId());
        startActivityForResult(intent, Constants.RequestCode.REGISTERED_FRIEND);

    }

    private void setBadgeVisible(boolean visible) {

        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * The answer arrives in onResponse, which recounts new members and sets the badge; with no
     * network, requestData returns -1 and the badge stays as it is.
     */
    private void requestRegisteredFriendList() {

        RegisteredFriendRequestData data = new RegisteredFriendRequestData();
        data.setMethod("onewayList");
        data.setAuth(this.mProfile.getAuth());
        data.setEmail(this.mProfile.getEmail());
        data.setMemberId(String.valueOf(this.mProfile.getMemberId()));

        requestData(data, false);

    }

    /**
     * The class order here fixes the page order, and getFragment casts rely on it.
     */
    private void setupViewPager() {

        fragmentClasses.add(InviteShareFragment.class);
        fragmentClasses.add(InviteSearchFragment.class);
        pagerAdapter = new InviteFragmentAdapter(getSupportFragmentManager(), this, fragmentClasses);
        viewPager.setAdapter(pagerAdapter);

    }

    private void cancelAllRequests() {

    }

    private void setCurrentTab(int tabIndex) {

        // Smooth scroll; the recoloring happens in onPageSelected once the pager reports the new
        // page.
        viewPager.setCurrentItem(tabIndex, true);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tab1_btn:
                setCurrentTab(TAB_INVITE_INDEX);
                break;
            case R.id.tab2_btn:
                setCurrentTab(TAB_SEARCH_INDEX);
                break;
            default:

                break;
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_friend_invite;
    }

    @Override
    protected void initListener() {
        super.initListener();

        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);

    }

    @Override
    protected void initValue() {
        super.initValue();

        this.initialPosition = getIntent().getIntExtra("pager_position", 0);
        this.lastInviteEnterTime = this.mProfile.getLastInviteEnterTime();

    }

    @Override
    protected void initView() {
        super.initView();

        mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.setting_child_2_5_txt));
        badgeView = (ImageView)findViewById(R.id.registered_friend_badge_view);

        tab1Button = (Button)findViewById(R.id.tab1_btn);
        tab2Button = (Button)findViewById(R.id.tab2_btn);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // A limit of 3 is more than the two pages, so both fragments stay alive and the adapter
        // cache holds both once they exist.
        viewPager.setOffscreenPageLimit(3);

        viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        int indicatorStep = getResources().getDimensionPixelSize(R.dimen.friend_invite_tab_indicator_one_step_width);
        viewPagerIndicator.setOneStepDimen(indicatorStep);
        viewPagerIndicator.setViewPager(viewPager, this);

        cancelAllRequests();
        // Colors are set directly here for the starting tab instead of waiting for a page-change
        // callback.
        updateTabColors(this.initialPosition);
        setupViewPager();
        // Called after the adapter is attached, so the jump lands on a real page.
        viewPager.setCurrentItem(this.initialPosition);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);

        // Only the invite tab fragment gets results; getFragment returns null if that page has not
        // been created yet, and the instanceof test also covers null.
        if (this.pagerAdapter != null) {
            Fragment f = this.pagerAdapter.getFragment(TAB_INVITE_INDEX);
            if (f instanceof InviteShareFragment) {
                ((InviteShareFragment)f).onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    @Override
    protected void onAfterCreateView() {

    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType nType, String value) {
        // Expects "key,time", for example "last_invite_enter_time,1500": idx is the comma index,
        // type becomes "last_invite_enter_time" and time becomes 1500.
        super.onChangedProcess(nType, value);

        // value format: "key,time"
        if (TextUtils.isEmpty(value)) {
            return;
        }

        int idx = value.indexOf(",");

        String type = value.substring(0, idx);
        long time = Long.parseLong(value.substring(idx + 1));

        // Other keys are ignored; for this key the new cut-off is stored on the profile and the
        // list is fetched again, so the badge is recomputed against it.
        if ("last_invite_enter_time".equals(type)) {
            this.lastInviteEnterTime = time;
            this.mProfile.setLastRegisteredMeEnterTime(time);
            requestRegisteredFriendList();
        }

    }

    @Override
    public void onClickTitleRightTxt() {
        super.onClickTitleRightTxt();

        Logger.d(TAG, "registered_friend_txt click~");
        startCommonMemberList(CommonMemberListActivity.Type.RegisteredMe);

    }

    @Override
    public void onCompleteInflateCustomDialog(View v, DialogFragment df) {
        super.onCompleteInflateCustomDialog(v, df);

        // The callback goes to the fragment of the visible page; each cast assumes the page order
        // set in setupViewPager.
        int currentPosition = viewPager.getCurrentItem();
        switch (currentPosition) {
            case TAB_INVITE_INDEX:
                InviteShareFragment shareFragment = (InviteShareFragment)this.pagerAdapter.getFragment(currentPosition);
                shareFragment.onCompleteInflateCustomDialog(v, df);
                break;
            case TAB_SEARCH_INDEX:
                InviteSearchFragment searchFragment = (InviteSearchFragment)this.pagerAdapter.getFragment(currentPosition);
                searchFragment.onCompleteInflateCustomDialog(v, df);
                break;
            default:
        }

    }

    @Override
    public <T> void onErrorResponse(int request, T response) {
        Logger.e(TAG, "onErrorResponse() error: " + response);
        hideLoadingDilaog();

        // Drops the stored record of the failed request after the loading dialog is hidden.
        deleteRequestData(request);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        updateTabColors(position);

    }

    @Override
    public <T> void onResponse(int request, T response) {
        super.onResponse(request, response);

        // Counts members whose registration time is strictly later than the cut-off: with a
        // cut-off of 1000 and members at 900 and 1200, newCount is 1 and the badge shows, while a
        // member at exactly 1000 is not counted.
        if (response instanceof RegisteredFriendRequestData) {

            List<Member> memberList = ((RegisteredFriendRequestData)response).getResultData().getMemberList();

            int newCount = 0;
            for (Member member : memberList) {

                long registerTime = DateUtils.getTimeMillisecond(member.getRegisteredDate());
                if (this.lastInviteEnterTime < registerTime) {
                    newCount++;
                }

            }

            setBadgeVisible(newCount > 0);

        }

    }

    @Override
    protected int requestData(BaseRequestData requestData, boolean showLoading) {

        // When offline, returns -1 without calling the superclass, so no request is queued.
        if (!Utils.isEnableNetwork(InviteActivity.this)) {
            return -1;
        }

        return super.requestData(requestData, showLoading);

    }

    /**
     * Keeps its own position-to-fragment map, because FragmentPagerAdapter does not call getItem
     * for fragments the FragmentManager re-attaches after recreation.
     */
    class InviteFragmentAdapter extends FragmentPagerAdapter {

        private Context context;
        private FragmentManager fragmentManager;
        private List<Class<? extends Fragment>> fragmentClasses;
        /**
         * Filled by getItem for new fragments and by restoreState for re-attached ones;
         * getFragment reads only from here.
         */
        private SparseArray<Fragment> fragmentCache = null;

        public InviteFragmentAdapter(
                FragmentManager fm, Context context, List<Class<? extends Fragment>> classes) {
            super(fm);

            this.context = context;
            this.fragmentManager = fm;
            this.fragmentClasses = classes;
            this.fragmentCache = new SparseArray<Fragment>();

        }

        @Override
        public int getCount() {

            // Returns 0 when the class list is null or empty.
            return !Utils.isEmpty(this.fragmentClasses) ? this.fragmentClasses.size() : 0;

        }

        /**
         * Returns null for a position whose fragment has not been created or restored.
         */
        public Fragment getFragment(int position) {

            if (this.fragmentCache != null &&
                    this.fragmentCache.indexOfKey(position) >= 0) {
                return this.fragmentCache.get(position);
            }

            return null;

        }

        @Override
        public Fragment getItem(int position) {

            // Creates the fragment by class name, which needs a public no-argument constructor,
            // and caches it before returning.
            Fragment fragment =
                    Fragment.instantiate(this.context, this.fragmentClasses.get(position).getName());
            this.fragmentCache.put(position, fragment);

            return fragment;

        }

        /**
         * 단말 회전 시 runtime 에서 생성된 fragment 를 캐시로 등록해 준다.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);

            Bundle bundle = (Bundle) state;
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("fragment")) {
                    // Keys are written by saveState as "fragment" plus the position, so
                    // "fragment1" gives position 1.
                    int position = Integer.parseInt(key.substring("fragment".length()));
                    Fragment fragment = this.fragmentManager.getFragment(bundle, key);
                    this.fragmentCache.put(position, fragment);
                }
            }

        }

        /**
         * Parcelable 로 runtime 에 생성된 fragment 를 보관한다.
         */
        @Override
        public Parcelable saveState() {
            // FragmentPagerAdapter may return no state of its own, so an empty Bundle is used in
            // that case.
            Bundle state = (Bundle) super.saveState();
            if (state == null) {
                state = new Bundle();
            }

            for (int i = 0; i < this.fragmentCache.size(); i++) {
                int key = this.fragmentCache.keyAt(i);
                Fragment fragment = this.fragmentCache.get(key);
                // Stores a FragmentManager reference under the same key prefix that restoreState
                // parses back into a position.
                this.fragmentManager.putFragment(state, "fragment" + key, fragment);
            }

            return state;
        }

    }

}
