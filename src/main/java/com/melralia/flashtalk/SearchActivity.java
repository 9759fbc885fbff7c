/*
 * Runs a search screen in one of two modes, read from the "search_type" intent extra. Emoticon
 * mode sends the keyword to the server when a search is submitted, and onResponse builds a brand
 * group and an emoticon group. Friend mode queries the local database on every text change and
 * builds a single friends group. Both modes fill the same pair of parallel lists (categories and
 * groupItems). setListAdapter then wraps them in a fresh SearchAdapter with every group expanded.
 * Database member-change callbacks replace matching MemberData objects inside those lists and
 * refresh the adapter, so follow-state changes show up without a new search.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.BrandListRequestData;
import com.melralia.flashtalk.net.data.Emoticon;
import com.melralia.flashtalk.net.data.SearchEmoticonRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.SearchHeaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the search header, scroll and child-click callbacks itself, so the views registered
 * in initListener all report back to this one instance.
 */
public class SearchActivity extends BaseActivity implements SearchHeaderView.OnSearchListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener {
    public enum SearchType { Emoticon, Friend }

    private static final String TAG = SearchActivity.class.getSimpleName();

    public void showKeypad(boolean isShow) { }

    // Sets the hint and description texts for the current search type
    private void updateSearchTypeText() {
        // searchType is null when the intent carried no "search_type" extra; then neither branch
        // runs and the hint and description keep their layout defaults.
        if (searchType == SearchType.Emoticon) {
            searchHeader.setHintText(R.string.search_emoticon_hint_txt);
            defaultInfoTxt.setText(R.string.search_emoticon_description_txt);
        } else if (searchType == SearchType.Friend) {
            searchHeader.setHintText(R.string.search_friend_hint_txt);
            defaultInfoTxt.setText(R.string.search_friend_description_txt);
        }
    }

    /**
     * ExpandableListView starts every group collapsed, so each group is expanded right after the
     * adapter is set; calling this before setAdapter would use the old adapter's group count.
     */
    private void expandAllGroups() {
        int groupSize = adapter.getGroupCount();

        for (int i = 0; i < groupSize; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * A new adapter is built on each call but wraps the same categories and groupItems lists, so
     * callers clear and refill those lists first and then call this to rebind and re-expand.
     */
    private void setListAdapter() {
        adapter = new SearchAdapter(this, categories, groupItems);
        listView.setAdapter(adapter);
        expandAllGroups();
    }

    private void openBrandHome(long brandId) {
        Intent intent = new Intent(this, StoreBrandHomeActivity.class);
        intent.putExtra("server_brand_id", brandId);
        startActivityForResult(intent, 999);
    }

    private void openEmoticonDetail(long emoticonId) {
        Intent intent = new Intent(this, StoreEmoticonDetailActivity.class);
        intent.putExtra("server_emoticon_id", emoticonId);
        startActivityForResult(intent, 999);
    }

    /**
     * The server answers asynchronously; the result is handled in onResponse as a
     * SearchEmoticonRequestData, and the member fields come from the logged-in profile.
     */
    private void requestEmoticonSearch(String keyword) {
        Logger.d(TAG, "requestDefaultEmoticonListRequestData()");
        SearchEmoticonRequestData data = new SearchEmoticonRequestData();
        data.setMethod("searchEmoticon");
        data.setAuth(mProfile.getAuth());
        data.setEmail(mProfile.getEmail());
        data.setMemberId(String.valueOf(mProfile.getMemberId()));

        SearchEmoticonRequestData.Params params = new SearchEmoticonRequestData.Params();
        params.setKeyword(keyword);
        data.setParams(params);
        requestData(data);
    }

    /**
     * Counts the characters of the string returned by Utils.getString, with no trimming in this
     * method. For example, "a" shows the toast and returns false, while "ab" passes.
     */
    private boolean validateSearchText(String keyword) {
        if (Utils.getString(keyword).length() < 2) {
            ToastMsgUtils.showCustom(this, R.string.search_length_msg);
            return false;
        }

        return true;
    }

    private SearchType searchType;
    private SearchHeaderView searchHeader;
    private TextView defaultInfoTxt;
    private ExpandableListView listView;
    private SearchAdapter adapter;
    /**
     * Group labels, kept index-aligned with groupItems: categories.get(i) heads the rows in
     * groupItems.get(i).
     */
    private ArrayList<Category> categories;
    /**
     * Raw lists because a group holds BrandListRequestData.Brand, Emoticon or MemberData objects,
     * and the adapter tells them apart with instanceof.
     */
    private ArrayList<ArrayList> groupItems;
    private FrameLayout emptyLayout;
    private ImageView emptyImg;
    private TextView emptyTxt;

    /**
     * Holds the activity's own list objects rather than copies, so any later in-place edits are
     * seen once notifyDataSetChanged is called.
     */
    private class SearchAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        class GroupHolder {
            FrameLayout contentLayout;
            TextView categoryTxt;
        }

        class ChildHolder {
            LinearLayout contentLayout;
            CircleImageView profileImg;
            ImageView emoticonImg;
            TextView titleTxt;
            TextView descriptionTxt;
            LinearLayout friendContentLayout;
            CircleOrRandomColorView profileView;
            TextView nicknameTxt;
            TextView feelTxt;
            ImageView emotionImg;
        }

        private DisplayImageOptions imageOptions;
        private ArrayList<Category> groups;
        private ArrayList<ArrayList> children;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Holders are fields but are reassigned at the start of every getGroupView or getChildView
         * call, so they are only valid within that call.
         */
        private GroupHolder groupHolder;
        private ChildHolder childHolder;
        private int groupPaddingPx;

        public SearchAdapter(Context context, ArrayList<Category> groups, ArrayList<ArrayList> children) {
            super();

            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.groups = groups;
            this.children = children;
            initImageOptions();
        }

        private void initImageOptions() {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.etc_emo_error)
                    .showImageOnFail(R.drawable.etc_emo_error)
                    .build();
           // Top padding in pixels that separates each group header after the first from the group
           // above it.
           groupPaddingPx = getResources().getDimensionPixelSize(R.dimen._20dp);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition);

            // View-holder reuse: the child views are looked up once per inflated row and stored in
            // the tag, and recycled rows read them back.
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.ex_list_child_layout_for_search, null);
                childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.emoticon_content_layout);
                childHolder.profileImg = (CircleImageView) convertView.findViewById(R.id.brand_profile_img);
                childHolder.emoticonImg = (ImageView) convertView.findViewById(R.id.emoticon_img);
                childHolder.titleTxt = (TextView) convertView.findViewById(R.id.title_txt);
                childHolder.descriptionTxt = (TextView) convertView.findViewById(R.id.description_txt);
                childHolder.friendContentLayout = (LinearLayout) convertView.findViewById(R.id.friend_content_layout);
                childHolder.profileView = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
                childHolder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
                childHolder.feelTxt = (TextView) convertView.findViewById(R.id.feel_txt);
                childHolder.emotionImg = (ImageView) convertView.findViewById(R.id.emotion_img);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder)convertView.getTag();
            }

            // A recycled row may have last shown a different item type, so each branch sets the
            // visibility of both content layouts and both images rather than relying on the
            // previous state.
            Object childObj = getChild(groupPosition, childPosition);

            if (childObj instanceof BrandListRequestData.Brand) {
                childHolder.contentLayout.setVisibility(View.VISIBLE);
                childHolder.friendContentLayout.setVisibility(View.GONE);
                childHolder.profileImg.setVisibility(View.VISIBLE);
                childHolder.emoticonImg.setVisibility(View.GONE);

                BrandListRequestData.Brand childData = (BrandListRequestData.Brand)childObj;
                childHolder.titleTxt.setText(childData.getBrandTitle());
                childHolder.descriptionTxt.setText(childData.getCompanyName());
                ImageLoader.getInstance().displayImage(childData.getProfileImgUrl(), childHolder.profileImg, imageOptions);
            } else if (childObj instanceof Emoticon) {
                childHolder.contentLayout.setVisibility(View.VISIBLE);
                childHolder.friendContentLayout.setVisibility(View.GONE);
                childHolder.profileImg.setVisibility(View.GONE);
                childHolder.emoticonImg.setVisibility(View.VISIBLE);

                Emoticon childData = (Emoticon)childObj;
                childHolder.titleTxt.setText(childData.getTitle());
                childHolder.descriptionTxt.setText(Utils.getPriceTxt(context, childData.getPrice()));
                ImageLoader.getInstance().displayImage(childData.getImgUrl(), childHolder.emoticonImg, imageOptions);
            } else if (childObj instanceof MemberData) {
                childHolder.contentLayout.setVisibility(View.GONE);
                childHolder.friendContentLayout.setVisibility(View.VISIBLE);

                MemberData member = (MemberData)childObj;
                childHolder.profileView.updateProfile(member.getDisplayProfilePath(), member.getDisplayNickname(), member.getRandomColor());
                childHolder.nicknameTxt.setText(Utils.getString(member.getDisplayNickname()));
                childHolder.feelTxt.setText(Utils.getString(member.getMyFeelMsg()));
                childHolder.emotionImg.setImageResource(member.isEmotionFriend() ? R.drawable.popup_heart_on : R.drawable.popup_heart_off);
                childHolder.emotionImg.setTag(childObj);
                childHolder.emotionImg.setOnClickListener(this);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Logger.d(TAG, "getGroupView() groupPosition: " + groupPosition);
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.ex_list_group_layout_for_search, parent, false);
                groupHolder.contentLayout = (FrameLayout) convertView.findViewById(R.id.group_content_layout);
                groupHolder.categoryTxt = (TextView) convertView.findViewById(R.id.category_txt);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder)convertView.getTag();
            }

            Category category = (Category) getGroup(groupPosition);
            groupHolder.categoryTxt.setText(Utils.getString(category.name));

            // Both paths set padding because a recycled header may have held another position. For
            // example, group 0 gets no top padding and group 1 gets groupPaddingPx.
            if (groupPosition > 0) {
                convertView.setPadding(0, groupPaddingPx, 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Flips the follow flag on the shared MemberData object and saves it through DBMgr. The
         * toast reads the flag after the change, so it reports the new state.
         */
        private void toggleFollow(MemberData data) {
            boolean isFollow = !data.isEmotionFriend();
            data.setEmotion(isFollow);
            DBMgr.getInstance().updateOrAddMemberData(data, mProfile.getMemberId());
            ToastMsgUtils.showCustom(context,
                    data.isEmotionFriend() ? R.string.followed_toast_msg : R.string.unfollowed_toast_msg);
        }

        @Override
        public void onClick(View view) {
            // Only the heart image registers this listener, and a tag that is not a MemberData is
            // ignored.
            switch (view.getId()) {
                case R.id.emotion_img:
                    Object obj = view.getTag();

                    if (obj instanceof MemberData) {
                        toggleFollow((MemberData) obj);
                    }
                    break;
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_emoticon_search;
    }

    @Override
    protected void initListener() {
        super.initListener();
        searchHeader.setOnSearchListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

        // Read before initView and onAfterCreateView use it to pick the hint text.
        searchType = (SearchType)getIntent().getSerializableExtra("search_type");
        categories = new ArrayList<Category>();
        groupItems = new ArrayList<ArrayList>();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleTxt(R.string.search_txt);
        searchHeader = (SearchHeaderView) findViewById(R.id.search_header_view);
        searchHeader.setSearchMode(true);
        defaultInfoTxt = (TextView) findViewById(R.id.default_info_txt);
        listView = (ExpandableListView) findViewById(R.id.ex_list);
        emptyLayout = (FrameLayout)findViewById(R.id.empty_layout);
        emptyImg = (ImageView)findViewById(R.id.empty_img);
        emptyTxt = (TextView)findViewById(R.id.empty_txt);
        emptyImg.setBackgroundResource(R.drawable.home_no_4);
        emptyTxt.setText(R.string.search_result_no_msg);
        // The list shows emptyLayout whenever the adapter has no groups. It starts hidden so that
        // nothing appears before the first search.
        listView.setEmptyView(emptyLayout);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onAfterCreateView() {
        // Runs after both searchType (initValue) and the header views (initView) are set, which
        // this method needs.
        updateSearchTypeText();
    }

    /**
     * Returns false only when the keyword is too short. In friend mode nothing is requested here,
     * because onSearchTextChanged already fills the list as the user types.
     */
    @Override
    public boolean doSearch(String keyword) {
        if (!validateSearchText(keyword)) {
            return false;
        }

        if (searchType == SearchType.Emoticon) {
            requestEmoticonSearch(keyword);
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any drag or fling, meaning any state other than idle, hides the keypad so that the
        // results are not covered.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            searchHeader.hideKeypadOrNoneSearchMode();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only brand and emoticon rows open another screen; friend rows fall through with no
        // action. Returning false leaves the list's default click handling in place.
        Object obj = adapter.getChild(groupPosition, childPosition);

        try {
            if (obj instanceof BrandListRequestData.Brand) {
                BrandListRequestData.Brand brand = (BrandListRequestData.Brand)obj;
                openBrandHome(brand.getId());
            } else if (obj instanceof Emoticon) {
                Emoticon emoticon = (Emoticon)obj;
                openEmoticonDetail(emoticon.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchHeader != null) {
            searchHeader.hideKeypadOrNoneSearchMode();
        }
    }

    @Override
    public <T> void onResponse(int apiId, T response) {
        super.onResponse(apiId, response);

        // The previous results are discarded first. Brands are added before emoticons, and an
        // empty list adds no group. For example, with 0 brands and 3 emoticons, the emoticon group
        // becomes group 0.
        if (response instanceof SearchEmoticonRequestData) {
            SearchEmoticonRequestData data = (SearchEmoticonRequestData)response;

            if (this.categories != null) {
                this.categories.clear();
            }
            if (this.groupItems != null) {
                this.groupItems.clear();
            }

            if (data.getResultData() != null) {
                ArrayList<BrandListRequestData.Brand> brandList = data.getResultData().getBrandList();
                ArrayList<Emoticon> emoticonList = data.getResultData().getEmoticonList();

                if (!Utils.isEmpty(brandList)) {
                    Logger.d(TAG, "Brand size: " + brandList.size());
                    Category category = new Category(getString(R.string.search_group_brand_name));
                    this.categories.add(category);
                    this.groupItems.add(brandList);
                } else {
                    Logger.e(TAG, "Brand is empty.");
                }

                if (!Utils.isEmpty(emoticonList)) {
                    Logger.d(TAG, "Emoticon size: " + emoticonList.size());
                    Category category = new Category(getString(R.string.search_group_emoticon_name));
                    this.categories.add(category);
                    this.groupItems.add(emoticonList);
                } else {
                    Logger.e(TAG, "Emoticon is empty.");
                }
            } else {
                Logger.e(TAG, "Result data is null.");
            }

            // Runs even when no group was added, so a null or empty result rebinds an empty
            // adapter and the list's empty view appears.
            defaultInfoTxt.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setListAdapter();
        }
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType processType, BaseData data) {
        super.onChangedProcess(processType, data);

        // With no results on screen there is nothing to update.
        if (Utils.isEmpty(groupItems)) {
            return;
        }

        if (data instanceof MemberData) {
            MemberData memberData = (MemberData) data;
            boolean isNotify = false;

            // indexOf matches by MemberData.equals. Removing and re-inserting at the same index
            // swaps in the updated object while keeping its row position. The loop stops at the
            // first group that contains it.
            for (ArrayList list : groupItems) {
                int idx = list.indexOf(memberData);

                if (idx != -1) {
                    list.remove(memberData);
                    list.add(idx, memberData);
                    isNotify = true;
                    break;
                }
            }

            if (isNotify && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType processType, ArrayList<BaseData> datas) {
        super.onChangedProcess(processType, datas);

        if (Utils.isEmpty(groupItems)) {
            return;
        }

        BaseData data = null;
        Iterator<BaseData> iter = datas.iterator();

        if (iter.hasNext()) {
            data = iter.next();
        }

        if (data instanceof MemberData) {
            boolean isNotify = false;

            // Unlike the single-item variant, every member is looked up in every group without
            // breaking early, and one notify covers all replacements.
            for (MemberData memberData : (ArrayList<MemberData>)(ArrayList)datas) {
                for (ArrayList list : groupItems) {
                    int idx = list.indexOf(memberData);

                    if (idx != -1) {
                        list.remove(memberData);
                        list.add(idx, memberData);
                        isNotify = true;
                    }
                }

            }

            if (isNotify && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        DBMgr.getInstance().registerMemberListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterMemberListener(this);
    }

    @Override
    public void onSearchTextChanged(String keyword) {
        // The button is enabled only when the trimmed keyword has at least 2 characters. For
        // example, " a " trims to "a" and stays disabled.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() >= 2) {
            searchHeader.setEnableSearchBtnImg(true);
        } else {
            searchHeader.setEnableSearchBtnImg(false);
        }

        // Friend mode searches the local database on each keystroke and shows at most one friends
        // group. Clearing the text restores the description and hides the list. In emoticon mode
        // only the button state changes here.
        if (searchType == SearchType.Friend) {
            if (!TextUtils.isEmpty(keyword)) {

                if (this.categories != null) {
                    this.categories.clear();
                }
                if (this.groupItems != null) {
                    this.groupItems.clear();
                }

                ArrayList<MemberData> items = DBMgr.getInstance().getSearchFriendItems(mProfile.getMemberId(), keyword);
                Logger.d(TAG, "Search result size: " + items.size());

                if (!Utils.isEmpty(items)) {
                    Category category = new Category(getString(R.string.search_group_friend_name));
                    this.categories.add(category);
                    this.groupItems.add(items);
                }

                defaultInfoTxt.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                setListAdapter();
            } else {
                defaultInfoTxt.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
