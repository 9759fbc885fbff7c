/*
 * Shows the store's emoticon list and keeps it in step with purchases, downloads and "seen"
 * records. requestEmoticonList sends a paged request, and onResponse appends the returned
 * emoticons to listItems. insertBanner then places one banner row into that list, and the adapter
 * is created on the first page or refreshed on later ones. DB listener callbacks in
 * onChangedProcess update the buy flag, downloadList and contentsConfirmList, and those change how
 * rows are drawn. EmoticonListAdapter renders the shared listItems, numbering rows by rank and
 * skipping the banner when sort type 2 is active.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.StoreEmoticonDetailActivity;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.Emoticon;
import com.melralia.flashtalk.net.data.EmoticonListRequestData;
import com.melralia.flashtalk.net.data.StoreCommonDataRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BannerView;

import java.util.ArrayList;

public class StoreEmoticonFragment extends StoreBaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = StoreEmoticonFragment.class.getSimpleName();

    /**
     * Stays null until the first list response arrives. onChangedSort sets it back to null so the
     * next response rebuilds both the header and the adapter.
     */
    private EmoticonListAdapter adapter;
    /**
     * Holds a mix of Emoticon and BannerData rows. The adapter keeps this same list reference, so
     * any change here shows up after notifyDataSetChanged.
     */
    private ArrayList<Object> listItems;

    /**
     * Loaded from the DB in initValue and kept current by onChangedProcess. The adapter passes it
     * to isShowBadge for each row.
     */
    private ArrayList<ContentsConfirmData> contentsConfirmList;
    /**
     * Loaded in initValue with status 10, and onChangedProcess appends only updates with that same
     * status. isDownloaded searches this list to grey out a row.
     */
    private ArrayList<DownloadData>  downloadList;

    /**
     * Row index of the inserted banner, or -1 when there is none. getDisplayPosition reads it so
     * the banner row is not counted in rank numbers.
     */
    private int bannerIndex = -1;

    /**
     * The request goes through the activity's startActivityForResult, so the result with code 999
     * goes to the activity, not to this fragment.
     */
    private void openEmoticonDetail(final long emotionId) {
        Intent intent = new Intent(getActivity(), StoreEmoticonDetailActivity.class);
        intent.putExtra("server_emoticon_id", emotionId);
        getActivity().startActivityForResult(intent, 999);
    }

    /**
     * lastId 0 asks for the first page. Later pages pass the id of the last emoticon already in
     * the list.
     */
    private void requestEmoticonList(final String method, final int count, final long lastId) {
        Logger.d(TAG, "kht requestEmoticonListData() method: " + method);

        EmoticonListRequestData data = new EmoticonListRequestData();
        data.setMethod(method);
        data.setAuth(mProfile.getAuth());
        data.setEmail(mProfile.getEmail());
        data.setMemberId(String.valueOf(mProfile.getMemberId()));

        EmoticonListRequestData.Params params = new EmoticonListRequestData.Params();
        params.setCount(count);
        params.setLastId(lastId);
        data.setParams(params);

        // onResponse uses this sequence to look the request up in mRequestDatas and recover its
        // method. onShowPage treats a value above 0 as "already requested".
        mRequestSequence = requestData(data);
    }

    /**
     * Puts the "emoticon_list" banner at its display index. If that index lies inside the loaded
     * rows, the banner is inserted there, shifting the emoticons after it. If the index lies
     * beyond them, the banner is appended only when isContinue is false, meaning the last page has
     * arrived. Example: index 100 with 80 rows loaded and more pages pending does nothing; a later
     * page fills the gap.
     */
    private void insertBanner(final boolean isContinue) {
        if (getActivity() instanceof StoreActivity == false) {
            return;
        }

        StoreBannerData bannerData = ((StoreActivity) getActivity()).getBannerData("emoticon_list");
        if (bannerData == null) {
            return;
        }

        if (Utils.isEmpty(bannerData.bannerItemList)) {
            return;
        }

        StoreCommonDataRequestData.BannerItem bannerItem = bannerData.bannerItemList.get(0);
        if (bannerItem == null) {
            return;
        }

        // bannerIndex is assigned before the -1 check, so a banner that asks for no position also
        // resets the field to -1.
        bannerIndex = bannerItem.getDisplayIndex();
        if (bannerIndex == -1) {
            return;
        }

        BannerData data = new BannerData();
        data.setType("emoticon_list");
        data.setImgUrl(bannerItem.getImgUrl());
        data.setLinkType(bannerItem.getLinkType());
        data.setLinkValue(bannerItem.getLinkValue());

        if (bannerIndex <= listItems.size() - 1) {
            // Each page calls this again, and the banner is already there after the first
            // insertion. This check stops a second copy.
            if (listItems.get(bannerIndex) instanceof BannerData) {
                return;
            }

            listItems.add(bannerIndex, data);
        } else if (isContinue == false){
            if (Utils.isEmpty(listItems) || bannerIndex > listItems.size() - 1) {
                listItems.add(data);
            }
        }
    }

    /**
     * Scans from the end because the last row may be a banner. Returns null when the list holds no
     * Emoticon.
     */
    private Emoticon getLastEmoticon() {
        Emoticon emoticon = null;
        for (int i=listItems.size()-1; i>=0; i--) {
            Object obj = listItems.get(i);
            if (obj instanceof Emoticon) {
                emoticon = (Emoticon) obj;
                break;
            }
        }

        return emoticon;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_store_emoticon;
    }

    /**
     * A header banner is supplied only for sort type 1. Any other sort type, or a host that is not
     * StoreActivity, gives null.
     */
    @Override
    protected StoreBannerData getHeaderBannerData() {
        StoreBannerData bannerData = null;
        if (mSortType != 1) {
            return bannerData;
        }

        if (getActivity() instanceof StoreActivity) {
            bannerData = ((StoreActivity) getActivity()).getBannerData("emoticon");
        }

        return bannerData;
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The fragment itself receives the list's scroll events.
        mListView.setOnScrollListener(this);
    }

    /**
     * Must run before any response or DB notification arrives, because those paths read listItems
     * and both DB lists without null checks.
     */
    @Override
    protected void initValue() {
        super.initValue();

        listItems = new ArrayList<>();

        contentsConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector()
                .getItems("emoticon", mProfile.getMemberId());

        downloadList = DBMgr.getInstance().getDBConnector().getDownloadDBConnector()
                .getItems(mProfile.getMemberId(), "emoticon", 10);
    }

    @Override
    protected boolean isEnableAd() {
        // In effect, true once at least one row, emoticon or banner, is loaded.
        return Utils.isEmpty(listItems) == false && listItems.size() >= 0;
    }

    @Override
    protected void onAfterCreateView(final Bundle savedInstanceState) {
        // Only the tab that opens first loads right away. Other tabs wait for onShowPage.
        if (mFirstTabIndex == getTabIndex()) {
            requestEmoticonList("getAllEmoticonList", 80, 0);
        }
    }

    @Override
    protected void onChangedProcess(final BaseDBConnector.NotifyType notifyType, final BaseData baseData) {
        super.onChangedProcess(notifyType, baseData);

        if (baseData instanceof DownloadData) {
            if (notifyType == BaseDBConnector.NotifyType.Add) {
                DownloadData downloadData = (DownloadData) baseData;
                if ("emoticon".equals(downloadData.getProductType()) == false) {
                    return;
                }

                // This probe carries only the id. The lookup depends on Emoticon.equals matching
                // it against the full objects in listItems.
                Emoticon emoticon = new Emoticon();
                emoticon.setId(downloadData.getProductChildId());

                // Returns early when the emoticon is not among the pages loaded so far.
                int index = listItems.indexOf(emoticon);
                if (index == -1) {
                    return;
                }

                Object obj = listItems.get(index);
                if (obj instanceof Emoticon == false) {
                    return;
                }

                ((Emoticon) obj).setBuy(1);
            } else if (notifyType == BaseDBConnector.NotifyType.Update) {
                DownloadData downloadData = (DownloadData) baseData;
                if ("emoticon".equals(downloadData.getProductType()) == false) {
                    return;
                }

                if (downloadData.getStatus() != 10) {
                    return;
                }

                // No duplicate check is made, so the same product can appear more than once.
                // isDownloaded only needs one match.
                downloadList.add((DownloadData) baseData);
            } else {
                return;
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (baseData instanceof ContentsConfirmData) {
            ContentsConfirmData ccData = (ContentsConfirmData) baseData;
            if (ccData.getContentsType().equals("emoticon") == false) {
                return;
            }

            if (notifyType == BaseDBConnector.NotifyType.Add) {
                contentsConfirmList.add((ContentsConfirmData) baseData);
            } else if (notifyType == BaseDBConnector.NotifyType.Update) {
                // Replacing at the same index keeps the list order. An Update for an entry that is
                // not in the list is dropped, not added.
                int index = contentsConfirmList.indexOf((ContentsConfirmData) baseData);
                if (index != -1) {
                    contentsConfirmList.remove(index);
                    contentsConfirmList.add(index, (ContentsConfirmData) baseData);
                }
            }

            if (adapter == null) {
                return;
            }

            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Notifying before dropping the adapter empties the visible list at once. The next response
     * then creates a fresh adapter. A sort type other than 1 or 2 leaves the list empty with no
     * request.
     */
    @Override
    protected void onChangedSort(final int sortType) {
        super.onChangedSort(sortType);

        listItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = null;

        // Sort type 1 maps to "getAllEmoticonList" and sort type 2 to "getPopEmoticonList". Only
        // the first of these is paged.
        String method;
        if (sortType == 1) {
            method = "getAllEmoticonList";
        } else if (sortType == 2) {
            method = "getPopEmoticonList";
        } else {
            return;
        }

        requestEmoticonList(method, 80, 0);
    }

    @Override
    protected void onClickMoreSeeBtn() {
        super.onClickMoreSeeBtn();

        // The popular list (sort type 2) is not paged, so the "see more" button does nothing
        // there.
        if (Utils.isEmpty(listItems) || mSortType == 2) {
            return;
        }

        Emoticon emoticon = getLastEmoticon();
        if (emoticon == null) {
            return;
        }

        // Uses the id of the last loaded emoticon as the cursor for the next 80 rows.
        requestEmoticonList("getAllEmoticonList", 80, emoticon.getId());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Logger.d(TAG, "onItemClick() position: " + position);

        // Banner rows fail the instanceof check, so tapping them opens no detail screen here.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Emoticon) {
            Emoticon emoticon = (Emoticon) obj;
            openEmoticonDetail(emoticon.getId());

           ((BaseActivity)getActivity()).sendEventReport("스토어",
                   "캐릭터목록_캐릭터상세");
        }
    }

    @Override
    public <T> void onResponse(final int sequence, final T data) {
        // The original request is fetched before delegating to the base class, and its method
        // tells the "all" list apart from the popular list.
        Object requestData = mRequestDatas.get(sequence);
        super.onResponse(sequence, data);

        // Common store data, such as banners, is handled by the base class. This fragment only
        // handles emoticon list responses.
        if (data instanceof StoreCommonDataRequestData) {
            return;
        }

        if (data instanceof EmoticonListRequestData) {
            EmoticonListRequestData rd = (EmoticonListRequestData) requestData;
            String method = rd.getMethod();
            Logger.d(TAG, "EmoticonList ---> " + method);

            EmoticonListRequestData responseData = (EmoticonListRequestData) data;
            if (responseData.getResultData() != null) {
                boolean isContinue = responseData.getResultData().isContinue();

                ArrayList<Emoticon> list = responseData.getResultData().getEmoticonList();
                // A null list is treated as empty, so the banner placement and adapter setup below
                // still run.
                if (list == null) {
                    list = new ArrayList<>();
                }
                Logger.d(TAG, "emoticonList size: " + list.size());

                listItems.addAll(list);

                insertBanner(isContinue);

                // The first page builds the header, the adapter and the ad check. Later pages only
                // refresh, because the adapter already shares listItems.
                if (adapter == null) {
                    setHeaderAdapter();
                    setAdapter();

                    showAdAfterCheckListCount();
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The button shows only while the server reports more pages and the list is not
                // the popular one.
                showMoreSeeBtn(isContinue && "getPopEmoticonList".equalsIgnoreCase(method) == false);
            }
        }
    }

    @Override
    public void onShowPage() {
        // Skips the load if this tab already sent a request, for example from onAfterCreateView.
        if (mRequestSequence > 0) {
            return;
        }

        requestEmoticonList("getAllEmoticonList", 80, 0);
    }

    /**
     * Subscribes to download and contents-confirm changes that feed onChangedProcess.
     * unregisterDBListener removes both.
     */
    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        DBMgr.getInstance().registerDownloadListener(this);
        DBMgr.getInstance().registerContentsConfirmListener(this);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();

        // The adapter receives listItems itself, not a copy, so appends in onResponse appear after
        // a notify.
        adapter = new EmoticonListAdapter(getActivity(), listItems);

        mListView.setAdapter(adapter);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        DBMgr.getInstance().unregisterDownloadListener(this);
        DBMgr.getInstance().unregisterContentsConfirmListener(this);
    }

    /**
     * Renders each row of the shared list as either an emoticon entry or a full-width banner. It
     * reads the fragment's bannerIndex, downloadList, contentsConfirmList and mSortType while
     * drawing.
     */
    public class EmoticonListAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context = null;
        private ArrayList<Object> items = new ArrayList<>();

        private DisplayImageOptions displayOptions;

        private int maxTitleWidth;
        private int maxTitleWidthWithBadge;

        public EmoticonListAdapter(final Context c, final ArrayList<Object> items) {
            this.context = c;
            this.items = items;

            initSizes();
        }

        /**
         * Turns a 0-based row position into a 1-based rank that ignores the banner row. Example
         * with bannerIndex 3: position 0 gives 1, position 2 gives 3, and position 4 gives 4,
         * because the banner took slot 3. With no banner, position 5 gives 6.
         */
        private int getDisplayPosition(int position) {
            int displayPosition;

            if (bannerIndex == -1) {
                displayPosition = position + 1;
            } else {
                if (position >= bannerIndex) {
                    displayPosition = position;
                } else {
                    displayPosition = position + 1;
                }
            }

            return displayPosition;
        }

        private void initSizes() {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageForEmptyUri(R.drawable.etc_emo_error)
                    .showImageOnFail(R.drawable.etc_emo_error)
                    .build();

            // The title width is the screen width minus the fixed widths beside the title (90, 43
            // and 20 dp). The badge variant also subtracts 48 dp.
            maxTitleWidth = HeyUpUtil.getInstance().getDisplayWidth() - getResources().getDimensionPixelSize(R.dimen._90dp) - getResources().getDimensionPixelSize(R.dimen._43dp) - getResources().getDimensionPixelSize(R.dimen._20dp);
            maxTitleWidthWithBadge = HeyUpUtil.getInstance().getDisplayWidth() - getResources().getDimensionPixelSize(R.dimen._90dp) - getResources().getDimensionPixelSize(R.dimen._43dp) - getResources().getDimensionPixelSize(R.dimen._20dp) - getResources().getDimensionPixelSize(R.dimen._48dp);
        }

        /**
         * Builds a probe with only the product type and child id. The result depends on
         * DownloadData.equals matching that probe against the stored entries. An empty or null
         * list always gives false.
         */
        private boolean isDownloaded(Emoticon emoticon) {
            boolean isDownload = false;

            if (Utils.isEmpty(downloadList) == false) {
                DownloadData downloadData = new DownloadData();
                downloadData.setProductType("emoticon");
                downloadData.setProductChildId(emoticon.getId());

                if (downloadList.indexOf(downloadData) != -1) {
                    isDownload = true;
                }
            }

            return isDownload;
        }

        @Override
        public int getCount() {
            int count = 0;

            // A null or empty list gives a count of 0.
            if ((items != null) && (items.isEmpty() == false)) {
                count = items.size();
            }

            return count;
        }

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Rows have no stable ids, so the position itself is returned.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            Logger.d(TAG, "getView() position: " + position);

            View rowView = convertView;
            ViewHolder holder = null;

            // Row views are recycled. Every visibility, color, width and paint flag set below is
            // reset on each call, so state from a previous row does not carry over.
            if (rowView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_item_store_emoticon_layout, null);

                holder.layoutContent = (LinearLayout) rowView.findViewById(R.id.content_layout);
                holder.imageView = (ImageView) rowView.findViewById(R.id.emoticon_img);
                holder.progress = (ProgressBar) rowView.findViewById(R.id.progress);
                holder.badgeImg = (ImageView) rowView.findViewById(R.id.badge_img);
                holder.titleTxt = (TextView) rowView.findViewById(R.id.title_txt);
                holder.priceTxt = (TextView) rowView.findViewById(R.id.price_txt);
                holder.eventPriceTxt = (TextView) rowView.findViewById(R.id.event_price_txt);
                holder.isBuyTxt = (TextView) rowView.findViewById(R.id.is_buy_txt);
                holder.top3Layout = (FrameLayout) rowView.findViewById(R.id.top_3_layout);
                holder.top3Txt = (TextView) rowView.findViewById(R.id.top_3_txt);
                holder.bannerView = (BannerView) rowView.findViewById(R.id.banner_view);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // These three resets undo a recycled banner row or top-3 row before the new item is
            // drawn.
            holder.layoutContent.setVisibility(View.VISIBLE);

            holder.top3Layout.setVisibility(View.GONE);

            holder.bannerView.setVisibility(View.GONE);

            Object obj = getItem(position);
            if (obj instanceof Emoticon) {
                Emoticon emoticon = (Emoticon) obj;

                if (emoticon.isBuy()) {
                    holder.isBuyTxt.setVisibility(View.VISIBLE);
                } else {
                    holder.isBuyTxt.setVisibility(View.GONE);
                }

                int colorResId;
                // Downloaded emoticons draw their title, price and bought label in the disabled
                // color.
                if (isDownloaded(emoticon)) {
                    colorResId = R.color.room_more_menu_txt_disable_color;
                } else {
                    colorResId = R.color.txt_base_color;
                }
                holder.titleTxt.setTextColor(Utils.getColor(context, colorResId));

                holder.priceTxt.setTextColor(Utils.getColor(context, colorResId));
                holder.isBuyTxt.setTextColor(Utils.getColor(context, colorResId));

                ImageLoader.getInstance().displayImage(emoticon.getImgUrl(), holder.imageView, displayOptions, new MyImageLoadingListener(holder.progress));

                boolean is3Top = false;
                String title = emoticon.getTitle();
                // In popular sort, the title gets a rank prefix such as "2. Name", and ranks 1 to
                // 3 also show the top-3 marker.
                if (mSortType == 2) {
                    int displayPosition = getDisplayPosition(position);

                    title = displayPosition + ". " + title;

                    if (displayPosition <= 3) {
                        is3Top = true;

                        holder.top3Layout.setVisibility(View.VISIBLE);

                        holder.top3Txt.setText(String.valueOf(displayPosition));
                    }
                }
                holder.titleTxt.setText(title);

                // When the "new" badge shows, the title is capped so the badge still fits. Top-3
                // rows use the narrower limit. Otherwise the cap is removed.
                if (HeyUpUtil.getInstance().isShowBadge(contentsConfirmList, "emoticon", emoticon.getId(), emoticon.getCreateDate(), mProfile.getMemberId())) {
                    holder.titleTxt.setMaxWidth(is3Top ? maxTitleWidthWithBadge : maxTitleWidth);
                    holder.badgeImg.setVisibility(View.VISIBLE);
                } else {
                    holder.titleTxt.setMaxWidth(Integer.MAX_VALUE);
                    holder.badgeImg.setVisibility(View.GONE);
                }

                holder.priceTxt.setText(Utils.getPriceTxt(context, emoticon.getPrice()));
                // The event price shows only when the event flag is "Y" and the regular price is
                // above 0. The regular price is then struck through. The else branch clears the
                // strike flag left by a recycled row.
                if ("Y".equalsIgnoreCase(emoticon.getEventYN()) && Utils.getPriceValue(emoticon.getPrice()) > 0) {
                    holder.eventPriceTxt.setVisibility(View.VISIBLE);
                    holder.eventPriceTxt.setText(String.valueOf(Utils.getPriceValue(emoticon.getEventPrice())));
                    holder.priceTxt.setPaintFlags(holder.priceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.eventPriceTxt.setVisibility(View.GONE);
                    holder.priceTxt.setPaintFlags(holder.priceTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else if (obj instanceof BannerData) {
                holder.layoutContent.setVisibility(View.GONE);

                holder.bannerView.setVisibility(View.VISIBLE);

                BannerData bannerData = (BannerData) obj;
                holder.bannerView.updateBannerData(bannerData);
            }

            return rowView;
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Caches the child views of a row, so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            LinearLayout layoutContent;

            ImageView imageView;
            ProgressBar progress;

            ImageView badgeImg;

            TextView titleTxt;
            TextView priceTxt;
            TextView eventPriceTxt;
            TextView isBuyTxt;

            FrameLayout top3Layout;
            TextView top3Txt;

            BannerView bannerView;
        }
    }
}
