/*
 * Lists the member's own emoticons in a store tab, loading them from the server in pages of 80 and
 * appending each page to one shared list. requestMyEmoticonList sends the request through the
 * inherited requestData, and onResponse appends the results, creating the adapter on the first
 * reply and only notifying it afterwards. The member's download records are read from the database
 * in initValue and re-read whenever the database reports a matching update. The adapter checks
 * each row against those records to decide whether the download icon is enabled. An ad header view
 * follows the fragment's pause, resume, destroy and scroll events.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreEmoticonDetailActivity;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.Emoticon;
import com.melralia.flashtalk.net.data.MyEmoticonListRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdHeaderView;

import java.util.ArrayList;

public class MyItemEmoticonFragment extends StoreBaseFragment implements AbsListView.OnScrollListener {
	private static final String TAG = MyItemEmoticonFragment.class.getSimpleName();

    /**
     * Created lazily in setAdapter on the first server reply; null before then, which is why the
     * update and response paths test it.
     */
    private MyItemListAdapter itemAdapter;
    private ArrayList<Emoticon> emoticonList;
    /**
     * Download records for this member with product type "emoticon" and value 10. Rows are matched
     * against them in isDownloaded, and the list is replaced wholesale on each relevant database
     * update.
     */
    private ArrayList<DownloadData> downloadDataList;

    /**
     * Created by createHeaderView; every lifecycle and scroll forward below is null-guarded
     * because it may not exist yet.
     */
    private ListAdHeaderView headerAdView;


    @Override
    public void onPause() {
        super.onPause();

        if (headerAdView != null) {
            headerAdView.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (headerAdView != null) {
            headerAdView.onResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (headerAdView != null) {
            headerAdView.onDestroy();
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_my_item_tab1_emoticon;
    }


    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initValue() {
        super.initValue();

        // Must exist before any response arrives, because onResponse appends to it and the adapter
        // is given this same instance.
        emoticonList = new ArrayList<>();

        downloadDataList = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItems(mProfile.getMemberId(), "emoticon", 10);
    }


    @Override
    protected void initListener() {
        super.initListener();

        mListView.setOnScrollListener(this);
    }


    @Override
    protected void onAfterCreateView(Bundle savedInstanceState) {
        // Only the tab that is shown first fetches at creation; the other tabs wait for
        // onShowPage.
        if (mFirstTabIndex == getTabIndex()) {
            requestMyEmoticonList(80, 0);
        }
    }


    @Override
    public void onShowPage() {
        // mRequestSequence is assigned only by requestMyEmoticonList, so once a request has stored
        // a positive sequence, showing the tab again does not refetch the first page.
        if (mRequestSequence <= 0) {
            requestMyEmoticonList(80, 0);
        }
    }


    @Override
    int getTabIndex() {
        return 0;
    }


    @Override
    protected void onClickMoreSeeBtn() {
        // With nothing loaded there is no last id to page from, so the button does nothing.
        if (Utils.isEmpty(emoticonList)) return;
        // The id of the last loaded emoticon is the paging cursor; for example, if the list ends
        // with id 512, the next request sends count 80 and lastId 512, while the first page uses
        // lastId 0.
        requestMyEmoticonList(80, emoticonList.get(emoticonList.size()-1).getId());
    }


    @Override
    protected View createHeaderView() {
        headerAdView = new ListAdHeaderView(getActivity());
        headerAdView.showAd(false);
        // Adds 30dp of top and bottom padding, converted to pixels for the current screen density.
        headerAdView.setPadding(0, Utils.getDipValue(getActivity(), 30), 0, Utils.getDipValue(getActivity(), 30));
        return headerAdView;
    }


    @Override
    StoreBannerData getHeaderBannerData() {
        return null;
    }


    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        DBMgr.getInstance().registerDownloadListener(this);
    }


    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterDownloadListener(this);
    }


    @Override
    protected void setAdapter() {
        super.setAdapter();

        // The adapter holds the same list object as emoticonList, so appending to emoticonList and
        // calling notifyDataSetChanged is enough to show new rows.
        itemAdapter = new MyItemListAdapter(getActivity(), emoticonList);
        // With no emoticons the list shows mEmptyLayout instead of rows.
        mListView.setEmptyView(mEmptyLayout);
        mListView.setAdapter(itemAdapter);

    }


    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
        super.onChangedProcess(notifyType, data);

        if (data instanceof DownloadData) {
            DownloadData downloadData = (DownloadData) data;
            if (notifyType == BaseDBConnector.NotifyType.Update) {
                // Only updates whose status is 10 trigger a refresh. The whole list is re-queried
                // rather than patched so that isDownloaded sees exactly the same set that
                // initValue loaded.
                if (downloadData.getStatus() == 10) {
                    downloadDataList = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItems(mProfile.getMemberId(), "emoticon", 10);
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemClick() position: " + position);

        // The item is resolved through the list view's own adapter, so header or footer rows,
        // which are not Emoticon objects, fail the instanceof check and are ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Emoticon) {
            Emoticon emoticon = (Emoticon) obj;
            startEmoticonDetail(emoticon.getId());

        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerAdView != null) {
            headerAdView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    @Override
    public <T> void onResponse(int type, T value) {
        super.onResponse(type, value);

        if (value instanceof MyEmoticonListRequestData) {
            MyEmoticonListRequestData requestData = (MyEmoticonListRequestData) value;
            // If there is no result data, the reply is ignored completely, including the more-see
            // button state.
            if (requestData.getResultData() != null) {
                ArrayList<Emoticon> list = requestData.getResultData().getEmoticonList();
                if (!Utils.isEmpty(list)) {
                    Logger.d(TAG, "emoticon size: " + list.size());
                    emoticonList.addAll(list);
                }

                // The adapter is created even when the first page is empty, so the empty view
                // appears; later pages only refresh the existing adapter.
                if (itemAdapter == null) {
                    setAdapter();
                    showAdAfterCheckListCount();

                } else {
                    itemAdapter.notifyDataSetChanged();
                }

                // The server's continue flag decides whether another page can be requested with
                // the more-see button.
                showMoreSeeBtn(requestData.getResultData().getIsContinue());
            }
        }
    }


    private void requestMyEmoticonList(int count, long lastId) {
        Logger.d(TAG, "requestMyEmoticonListData()");

        MyEmoticonListRequestData requestData = new MyEmoticonListRequestData();
        requestData.setMethod("getMyEmoticonList");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        MyEmoticonListRequestData.Params params = new MyEmoticonListRequestData.Params();
        params.setCount(count);
        params.setLastId(lastId);

        requestData.setParams(params);

        // The returned sequence is what onShowPage checks to avoid a repeat first-page request.
        mRequestSequence = requestData(requestData);
    }


    private void startEmoticonDetail(long emoticonId) {
        Intent i = new Intent(getActivity(), StoreEmoticonDetailActivity.class);
        i.putExtra("server_emoticon_id", emoticonId);
        // The host activity starts the detail screen, so the result for request code 999 is
        // delivered to that activity rather than to this fragment.
        getActivity().startActivityForResult(i, 999);
    }



    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView emoticonImg;
        public ProgressBar progressBar;
        public TextView dateText;
        public TextView nameText;
        public TextView descriptionText;
        public ImageView downloadImg;
    }


    public class MyItemListAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context = null;
        /**
         * This initial empty list is replaced by the constructor argument, which may be null;
         * getCount handles that case.
         */
        private ArrayList<Emoticon> emoticons = new ArrayList<Emoticon>();
        private DisplayImageOptions displayOptions;

        public MyItemListAdapter(Context context, ArrayList<Emoticon> emoticons) {
            super();
            this.context = context;
            this.emoticons = emoticons;

            initDisplayOptions();
        }


        private void initDisplayOptions() {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageForEmptyUri(R.drawable.etc_emo_error)
                    .showImageOnFail(R.drawable.etc_emo_error)
                    .build();
        }

        /**
         * A probe record is built with only the product type and the emoticon id. indexOf then
         * compares it with each stored record using DownloadData.equals, so the outcome depends on
         * which fields that method compares.
         */
        private boolean isDownloaded(Emoticon emoticon) {
            DownloadData downloadData = new DownloadData();
            downloadData.setProductType("emoticon");
            downloadData.setProductChildId(emoticon.getId());

            // downloadDataList comes from initValue or onChangedProcess and is read here on every
            // row bind.
            int index = downloadDataList.indexOf(downloadData);
            return (index != -1);
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero rows, which lets the list view show its empty
            // view.
            if (emoticons == null || emoticons.isEmpty()) return 0;
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across changes to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.d(TAG, "getView() position: " + position);
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates without a parent, so layout parameters from the root of the row layout
                // are not applied.
                convertView = inflater.inflate(R.layout.list_item_store_my_item_layout, null);

                viewHolder.emoticonImg = (ImageView) convertView.findViewById(R.id.emoticon_img);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_txt);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
                viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description_txt);
                viewHolder.downloadImg = (ImageView) convertView.findViewById(R.id.download_img);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Emoticon emoticon = (Emoticon) getItem(position);

            // The listener receives this row's progress bar. If the URL is empty or loading fails,
            // the error drawable from displayOptions is shown.
            ImageLoader.getInstance().displayImage(emoticon.getImgUrl(), viewHolder.emoticonImg, displayOptions, new
                    MyImageLoadingListener(viewHolder.progressBar));

            viewHolder.nameText.setText(emoticon.getTitle());

            // A price above zero is shown as bought, with the buy date and the bought text;
            // otherwise the row is shown as free. Both branches set the date visibility, text and
            // color, because a recycled row may still carry the other branch's state.
            if (Utils.getPriceValue(emoticon.getPrice()) > 0) {
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(DateUtils.getDateFullString(context, DateUtils.getTimeMillisecond(emoticon.getBuyDate())));

                viewHolder.descriptionText.setText(R.string.store_aleady_buy_item_txt);
                viewHolder.descriptionText.setTextColor(Utils.getColor(context, R.color.invite_header_txt_color));

            } else {
                viewHolder.dateText.setVisibility(View.GONE);
                viewHolder.descriptionText.setText(R.string.free_txt);
                viewHolder.descriptionText.setTextColor(Utils.getColor(context, R.color.black));
            }

            // Disables the download icon when a matching download record exists. Both states are
            // set explicitly for recycled rows.
            if (isDownloaded(emoticon)) {
                viewHolder.downloadImg.setEnabled(false);
            } else {
                viewHolder.downloadImg.setEnabled(true);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {

        }


    }
}
