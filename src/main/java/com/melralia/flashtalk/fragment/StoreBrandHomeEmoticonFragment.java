/*
 * Shows one brand's emoticons in a list with a header and a "see more" footer, and pages them from
 * the server 80 at a time, using the id of the last loaded emoticon as the cursor. Each list
 * response is appended to the emoticons list, which the inner adapter holds by reference, so a
 * data-changed notice is enough to show new rows. The first response creates the adapter and
 * checks whether an ad should appear. Download database notices feed the same screen: an Add marks
 * the matching emoticon bought, and an Update with status 10 adds to downloadedItems, which the
 * adapter reads to grey out rows. Loading starts in onAfterCreateView when this is the first tab,
 * otherwise in onShowPage.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreEmoticonDetailActivity;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.Emoticon;
import com.melralia.flashtalk.net.data.EmoticonListOfBrandRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

// 스토어-브랜드홈-이모티콘탭
public class StoreBrandHomeEmoticonFragment extends StoreBrandHomeBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = StoreBrandHomeEmoticonFragment.class.getSimpleName();

    private ListView listView;
    private EmoticonListAdapter adapter;
    private ArrayList<Emoticon> emoticons;
    private ArrayList<DownloadData> downloadedItems;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_store_all;
    }

    @Override
    public String getTabName() {
        return "emoticon";
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();
        emoticons = new ArrayList<Emoticon>();
        downloadedItems = DBMgr.getInstance()
                               .getDBConnector()
                               .getDownloadDBConnector()
                               .getItems(mProfile.getMemberId(), "emoticon", 10);
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) mMainView.findViewById(R.id.list);
        // 헤더 추가
        listView.addHeaderView(createHeaderView());
        // 더보기버튼 추가
        listView.addFooterView(createFooterView());
    }

    @Override
    protected boolean isEnableAd() {
        // An ad is allowed only once at least 3 emoticons are loaded; the isEmpty check comes
        // first.
        return !Utils.isEmpty(emoticons) && emoticons.size() >= 3;
    }

    @Override
    protected void onAfterCreateView(Bundle savedInstanceState) {
        if (getTabName().equals(mFirstTabName)) {
            // A lastId of 0 requests the first page.
            requestEmoticonList(80, 0);
        }
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData newData) {
        super.onChangedProcess(type, newData);
        if (newData instanceof DownloadData) {
            // DB액션처리 add, update
            if (type == BaseDBConnector.NotifyType.Add) {
                // 다운로드추가
                DownloadData downloadData = (DownloadData) newData;
                // Download notices for other product types are ignored here.
                if (!"emoticon".equals(downloadData.getProductType())) {
                    return;
                }
                // This probe carries only the child id, so indexOf finds the loaded emoticon only
                // through Emoticon.equals matching it against the list.
                Emoticon item = new Emoticon();
                item.setId(downloadData.getProductChildId());
                int index = emoticons.indexOf(item);
                if (index == -1) {
                    return;
                }
                item = emoticons.get(index);
                if (!(item instanceof Emoticon)) {
                    return;
                }
                // Flags the loaded item as bought; the notify at the end of this method redraws
                // the rows.
                item.setBuy(1);
            } else if (type == BaseDBConnector.NotifyType.Update) {
                // 다운로드완료
                DownloadData downloadData = (DownloadData) newData;
                // Only emoticon downloads whose status is 10 are recorded; any other status
                // returns without a refresh.
                if (!"emoticon".equals(downloadData.getProductType())
                        || downloadData.getStatus() != 10) {
                    return;
                }
                // isDownloaded searches this list, so the row for this product switches to the
                // disabled text color on the next redraw.
                downloadedItems.add(downloadData);
            } else {
                // Notice types other than Add and Update change nothing, so no refresh is needed.
                return;
            }
            // Before the first list response there is no adapter. The change is kept in the data
            // and shows once setAdapter runs.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onClickMoreSeeBtn() {
        if (Utils.isEmpty(emoticons)) {
            return;
        }
        // Paging cursor: if the last loaded emoticon has id 512, the next request asks for 80
        // items after id 512.
        Emoticon lastItem = emoticons.get(emoticons.size() - 1);
        if (lastItem != null) {
            // 더보기요청
            requestEmoticonList(80, lastItem.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include the header and footer, whose items are not Emoticon objects,
        // so the instanceof check skips taps on them.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Emoticon) {
            Emoticon emoticon = (Emoticon) obj;
            openEmoticonDetail(emoticon.getId());
            // 이벤트전송
            ((BaseActivity) getActivity()).sendEventReport("스토어", "브랜드홈_캐릭터상세");
        }
    }

    @Override
    public <T> void onResponse(int sequence, T result) {
        super.onResponse(sequence, result);

        // Other response types are left to the base class.
        if (result instanceof EmoticonListOfBrandRequestData) {
            EmoticonListOfBrandRequestData emoticonListRequestData = (EmoticonListOfBrandRequestData) result;
            // A response without result data leaves the list and the more button unchanged.
            if (emoticonListRequestData.getResultData() == null) {
                return;
            }
            ArrayList<Emoticon> emoticonList = emoticonListRequestData.getResultData()
                                                                      .getEmoticonList();
            if (!Utils.isEmpty(emoticonList)) {
                Logger.d(TAG, "emoticonList size: " + emoticonList.size());
                emoticons.addAll(emoticonList);
            }
            // The first response builds the adapter and checks the ad against the filled list.
            // Later pages only refresh the adapter, because it shares the same list.
            if (adapter == null) {
                setAdapter();
                showAdAfterCheckListCount();
            } else {
                adapter.notifyDataSetChanged();
            }
            // 더보기버튼 표시여부설정
            showMoreSeeBtn(emoticonListRequestData.getResultData()
                                                  .isContinue());
        }
    }

    @Override
    public void onShowPage() {
        // Requests the first page only if no request has been recorded yet, for example when this
        // tab was not the first one shown.
        if (mRequestSequence <= 0) {
            requestEmoticonList(80, 0);
        }
    }

    /**
     * 브랜드홈-이모티콘 탭 목록요청
     * 
     */
    private void requestEmoticonList(int count, long lastId) {
        // Builds the brand emoticon request from the profile credentials and the brand id. count
        // is the page size, and lastId is 0 for the first page or the id of the last loaded
        // emoticon.
        EmoticonListOfBrandRequestData reqData = new EmoticonListOfBrandRequestData();
        reqData.setMethod("getEmoticonByBrand");
        reqData.setAuth(mProfile.getAuth());
        reqData.setEmail(mProfile.getEmail());
        reqData.setMemberId(String.valueOf(mProfile.getMemberId()));

        EmoticonListOfBrandRequestData.Params params = new EmoticonListOfBrandRequestData.Params();
        params.setBrandId(mServerBrandId);
        params.setCount(count);
        params.setLastId(lastId);

        reqData.setParams(params);

        // Storing the sequence marks the tab as loaded, so onShowPage does not request the first
        // page again.
        mRequestSequence = requestData(reqData);
    }

    /**
     * 이모티콘 상세 페이지 열기
     * 
     * @param emoticonId
     */
    private void openEmoticonDetail(long emoticonId) {
        // 이모티콘상점상세 열기 StoreEmoticonDetailActivity
        Intent intent = new Intent(getActivity(), StoreEmoticonDetailActivity.class);
        intent.putExtra("server_emoticon_id", emoticonId);
        // The detail screen is started through the host activity, so its result goes to the
        // activity's onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(intent, 999);
    }

    /**
     * EmoticonListAdapter 생성 및 ListView에 Adaper 적요
     * 
     */
    private void setAdapter() {
        Logger.d(TAG, "setAdapter()");
        // The adapter gets the fragment's own emoticons list, not a copy, so a later addAll plus
        // notifyDataSetChanged shows the new rows.
        adapter = new EmoticonListAdapter(getActivity(), emoticons);
        listView.setAdapter(adapter);
    }

    /**
     * Turns each emoticon into a row: thumbnail, title, price and bought label, an event price
     * with the normal price struck through, and grey text once the emoticon is downloaded.
     */
    public class EmoticonListAdapter extends BaseAdapter {
        private Context context = null;
        private ArrayList<Emoticon> items = new ArrayList<Emoticon>();
        private DisplayImageOptions displayOptions;

        public EmoticonListAdapter(Context mContext, ArrayList<Emoticon> itemList) {
            this.context = mContext;
            this.items = itemList;

            this.initDisplayOptions();

        }

        private void initDisplayOptions() {
            // Thumbnails are cached in memory and on disk. A transparent image shows while
            // loading, and the error image shows for an empty URL or a failed load.
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                              .cacheOnDisk(true)
                                                              .showImageOnLoading(R.drawable.transparent)
                                                              .showImageForEmptyUri(R.drawable.etc_emo_error)
                                                              .showImageOnFail(R.drawable.etc_emo_error)
                                                              .build();
        }

        /**
         * Builds a DownloadData probe with type "emoticon" and the emoticon id, and looks it up in
         * the fragment's downloadedItems through DownloadData.equals. A null or empty list returns
         * false.
         */
        private boolean isDownloaded(Emoticon store) {

            boolean isDownloadedCheck = false;

            if (!Utils.isEmpty(downloadedItems)) {
                DownloadData ddata = new DownloadData();

                ddata.setProductType("emoticon");
                ddata.setProductChildId(store.getId());

                if (downloadedItems.indexOf(ddata) != -1) {
                    isDownloadedCheck = true;
                }
            }

            return isDownloadedCheck;
        }

        @Override
        public int getCount() {

            // A null or empty list yields 0 rows.
            if (items == null || items.isEmpty()) {

                return 0;
            }

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            Logger.d(TAG, "getView() position: " + position);

            // Views are recycled: a new row is inflated and its children are cached in a
            // ViewHolder tag, while a reused row takes its holder back from the tag.
            if (convertView == null) {

                LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.list_item_store_emoticon_layout, null);

                holder = new ViewHolder();

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.emoticon_img);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                ImageView newImage = (ImageView) convertView.findViewById(R.id.new_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.title_txt);
                holder.priceText = (TextView) convertView.findViewById(R.id.price_txt);
                holder.eventPriceText = (TextView) convertView.findViewById(R.id.event_price_txt);
                holder.buyText = (TextView) convertView.findViewById(R.id.is_buy_txt);
                holder.topLayout = (FrameLayout) convertView.findViewById(R.id.top_3_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // top3 now disable
            holder.topLayout.setVisibility(View.GONE);

            Emoticon item = (Emoticon) getItem(position);

            // Both branches set visibility, because a recycled row may still show the state of an
            // earlier item.
            if (item.isBuy()) {
                holder.buyText.setVisibility(View.VISIBLE);
            } else {
                holder.buyText.setVisibility(View.GONE);
            }
            // 다운로드된 항목은 비활성 색상으로 표시
            int textColorResId;
            // A downloaded item gets the disabled color on the title, price and bought label;
            // otherwise all three get the base text color.
            if (isDownloaded(item)) {
                textColorResId = R.color.room_more_menu_txt_disable_color;
            } else {
                textColorResId = R.color.txt_base_color;
            }
            holder.titleText.setTextColor(Utils.getColor(context, textColorResId));
            holder.priceText.setTextColor(Utils.getColor(context, textColorResId));
            holder.buyText.setTextColor(Utils.getColor(context, textColorResId));

            // The loading listener is given the row's progress bar along with the thumbnail.
            ImageLoader.getInstance()
                       .displayImage(item.getImgUrl(),
                                     holder.thumbnail,
                                     displayOptions,
                                     new MyImageLoadingListener(holder.progressBar));

            String titleText = item.getTitle();
            holder.titleText.setText(titleText);
            holder.priceText.setText(Utils.getPriceTxt(context, item.getPrice()));
            // Event pricing applies when eventYN is "Y" in any case and the parsed price is above
            // 0. Example: price 1000 with eventYN "y" shows the event price and strikes through
            // 1000. Otherwise the strike flag is cleared with & ~, because a recycled row may
            // still carry it.
            if ("Y".equalsIgnoreCase(item.getEventYN()) && Utils.getPriceValue(item.getPrice()) > 0) {
                holder.eventPriceText.setVisibility(View.VISIBLE);
                holder.eventPriceText.setText(String.valueOf(Utils.getPriceValue(item.getEventPrice())));
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.eventPriceText.setVisibility(View.GONE);
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs only when the row is inflated.
         */
        private class ViewHolder {
            public ImageView thumbnail;
            public ProgressBar progressBar;
            public TextView titleText;
            public TextView priceText;
            public TextView eventPriceText;
            public TextView buyText;
            public FrameLayout topLayout;

        }
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        // Registering here is what routes download database notices into onChangedProcess. The
        // matching unregister is below.
        DBMgr.getInstance().registerDownloadListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterDownloadListener(this);
    }

}
