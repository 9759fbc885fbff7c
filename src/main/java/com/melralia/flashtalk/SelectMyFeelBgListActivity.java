/*
 * Shows the member's stored "my feel" background images in a grid, lets the user tick images and
 * deletes the ticked ones when the title's right text is tapped. onAfterCreateView starts
 * LoadItemsTask, which replaces items with database rows off the main thread and then binds a new
 * MyFeelBgGridAdapter on the main thread. Checkbox clicks in the adapter set each item's checked
 * flag and add or remove it in selectedItems, whose size decides whether the right title text is
 * enabled. Deletion removes the database row, the download record and the image directory for each
 * selected item, then drops the selected items from the grid.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.FileUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.util.WallpaperFactory;
import com.melralia.flashtalk.view.GridViewWithHeaderAndFooter;
import com.melralia.flashtalk.view.ListHeaderTempView;
import com.melralia.flashtalk.view.TitleView;

import java.io.File;
import java.util.ArrayList;

public class SelectMyFeelBgListActivity extends BaseActivity {
    private static final String TAG = SelectMyFeelBgListActivity.class.getSimpleName();

    private GridViewWithHeaderAndFooter gridView;
    private MyFeelBgGridAdapter adapter;

    /**
     * Replaced as a whole by LoadItemsTask, so the grid shows whichever list is current when
     * setAdapter runs.
     */
    private ArrayList<MyFeelImgInfo> items = new ArrayList<>();
    /**
     * Items ticked for deletion; created in initValue, and whether it is empty decides if the
     * "complete" text can be tapped.
     */
    private ArrayList<MyFeelImgInfo> selectedItems;

    private LoadItemsTask loadTask;

    public SelectMyFeelBgListActivity() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_my_feel_bg_img_list;
    }

    @Override
    protected void onAfterCreateView() {
        loadItems();
    }

    /****************************

     *  private

     ****************************/

    private void addSelection(MyFeelImgInfo item) {
        // A negative id is ignored, so that item never joins the selection or enables the title
        // text.
        if (item == null || item.getId() < 0) {
            return;
        }

        selectedItems.add(item);

        updateTitleRightTxt();
    }

    private void removeSelection(MyFeelImgInfo info) {
        if (info == null || info.getId() < 0) {
            return;
        }

        // remove(Object) matches by equals and takes out only the first match.
        selectedItems.remove(info);

        updateTitleRightTxt();
    }

    private void deleteSelectedItems() {
        if (Utils.isEmpty(selectedItems)) {
            return;
        }

        // Each selected item is deleted in three steps, and the last two run only if the first
        // removed a row.
        for (MyFeelImgInfo selectInfo : selectedItems) {

            long dbCancelUpdate = 0L;

            dbCancelUpdate = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().deleteItem(selectInfo);


            // A result of 0 means no row was deleted, so the download record and the directory are
            // left alone for this item.
            if (dbCancelUpdate == 0) {
                continue;
            }

            // DB에서 download 삭제

            DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem("my_feel_bg", selectInfo.getServerBrandId(), selectInfo.getServerWallpaperId(), mProfile.getMemberId());

            String dirPath = Utils.getString(selectInfo.getMyFeelBgDirPath()).replace("file://", "");
            boolean isDeleteDirectory = FileUtils.deleteDiretory(new File(dirPath));
            Logger.e(TAG, "Is wallpaper directory? ---> " + isDeleteDirectory);
        }

        // Every selected item leaves the grid here, and notifyDataSetChanged redraws it from the
        // same list the adapter holds.
        items.removeAll(selectedItems);
        adapter.notifyDataSetChanged();

        // Clearing after the loop leaves the title text disabled, since the selection is now
        // empty.
        selectedItems.clear();
        updateTitleRightTxt();
    }

    private void setAdapter() {
        Logger.d(TAG, "setAdapter()");
        // The adapter keeps a reference to the current items list, so it must be built after the
        // load has replaced that list.
        adapter = new MyFeelBgGridAdapter(this,
                R.layout.grid_item_select_my_feel_bg,
                items);
        gridView.setAdapter(adapter);
    }


    private void initTitle() {
        TitleView.RightViewInfo rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text,
                R.string.complete_txt,
                Utils.getColorStateList(this, R.color.base_text_selector_black));
        mTitleView.updateRightView(rightViewInfo);
        // Starts disabled because nothing is selected until the user ticks an item.
        mTitleView.setEnableRightTxt(false);

    }

    private void updateTitleRightTxt() {
        boolean isShow = false;
        if (selectedItems.size() > 0) {
            isShow = true;
        }

        // Enabled only while at least one item is selected.
        mTitleView.setEnableRightTxt(isShow);
    }

    private void loadItems() {
        loadTask = new LoadItemsTask();
        loadTask.execute();
    }

    /**
     * android callback methods
     */

    @Override
    public void onClickTitleRightTxt() {
        deleteSelectedItems();
    }

    @Override
    public void onEtcButtonClick(int type, DialogFragment fragment) {
        super.onEtcButtonClick(type, fragment);
        String tag = fragment.getTag();
        // The "change_my_feel" dialog opens when the user tries to tick the image now in use as
        // the background; its button type 1 closes this screen.
        if ("change_my_feel".equals(tag) && type == 1) {
            finish();
        }
    }

    @Override
    protected void initValue() {
        super.initValue();

        selectedItems = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_view);

        // add header view
        View headerView = createHeaderView();
        gridView.addHeaderView(headerView);

        initTitle();

    }

    private View createHeaderView() {
        return new ListHeaderTempView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) means onPostExecute never runs, so setAdapter is not called after the
        // activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * inner classes
     */

    class LoadItemsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the list on the main thread before the background query replaces it.
            items = new ArrayList<MyFeelImgInfo>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs off the main thread; only the reference is swapped, and the grid does not see
            // the new list until onPostExecute.
            items = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItems(mProfile.getMemberId());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread once the query is done, so the adapter is bound to the
            // freshly loaded list.
            setAdapter();
        }
    }


    public class MyFeelBgGridAdapter extends ArrayAdapter<MyFeelImgInfo> {
        private LayoutInflater inflater;
        /**
         * The same list passed to ArrayAdapter, kept so getCount can return 0 when it is empty.
         */
        private ArrayList<MyFeelImgInfo> items;


        public MyFeelBgGridAdapter(Context context, int resource, ArrayList<MyFeelImgInfo> objects) {
            super(context, resource, objects);

            items = objects;
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (Utils.isEmpty(items)) {
                return 0;
            }

            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled cell reuses its inflated views through the ViewHolder stored in its tag,
            // so only new cells are inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_select_my_feel_bg, parent, false);

                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.my_feel_bg_img);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyFeelImgInfo info = getItem(position);

            WallpaperFactory.getInstance().displayBgImg(holder.image,info,true);

            // Calling setChecked in code does not fire the OnClickListener, so restoring the saved
            // state here does not change the selection.
            holder.checkBox.setChecked(false);
            holder.checkBox.setChecked(info.isChecked());
            // The checkbox carries its current item, so the listener acts on the item bound at
            // click time even after the cell is recycled.
            holder.checkBox.setTag(info);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    // Read after the click has toggled the box, so this is the new state.
                    boolean isChecked = checkBox.isChecked();

                    MyFeelImgInfo myCheckitem = (MyFeelImgInfo) checkBox.getTag();
                    myCheckitem.setChecked(isChecked);

                    if (isChecked) {

                        // When the profile's background type is 2 and its wallpaper URL matches
                        // this image's URL, ignoring case, the image cannot be selected: a dialog
                        // is shown, the box is unticked and addSelection is skipped.
                        if (mProfile.getStateBgType() == 2) {

                            if (mProfile.getBgWallpaperUrl() .equalsIgnoreCase(myCheckitem.getBgImgUrl())) {
                                showDialog(new int[]{R.string.myfeel_bg_img_disable_alert_msg, R.string.myfeel_bg_img_disable_description_alert_msg},
                                        new int[]{R.string.cancel_txt, R.string.myfeel_emoticon_change_msg},
                                        "change_my_feel");
                                checkBox.setChecked(false);
                                return;
                            }

                        }

                        addSelection(myCheckitem);
                    } else {
                        removeSelection(myCheckitem);
                    }

                }
            });

            return convertView;
        }

        public class ViewHolder {
            ImageView image;
            CheckBox checkBox;
        }

    }

}
