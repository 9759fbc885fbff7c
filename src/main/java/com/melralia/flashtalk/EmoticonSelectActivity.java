/*
 * Shows the member's emoticon sets in a draggable list, either for reordering or for deleting, as
 * chosen by the "select_type" extra. initValue reads the extras and the current my-feel emoticon
 * id, initView finds the DragListView, and onAfterCreateView starts a background load into
 * emoticonList; when the load finishes, setAdapter wraps that same list in EmoticonListAdapter.
 * Ending a drag writes new order indexes to the database, while the delete button opens one of
 * three confirmation dialogs whose positive answer removes the set from the database, its download
 * record, its files and the list. finish turns the recorded changes into a result code, and
 * profile change notifications refresh the my-feel indicator.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.util.FileUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class EmoticonSelectActivity extends BaseActivity implements BaseDBConnector.OnDBChangeListener {

    private static final String TAG = EmoticonSelectActivity.class.getSimpleName();

    /**
     * Mode is fixed once from the intent extra, then read by the title, the loader and every row
     * bind.
     */
    public enum EmoticonSelectType {
        ChangeOrder, Delete
    }

    /**
     * Runs the database queries off the main thread. onPostExecute runs on the main thread and
     * builds the adapter only after emoticonList is complete, so rows are never bound to a
     * half-filled list.
     */
    class LoadEmoticonsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            DBMgr.getInstance().getDBConnector().getEmoticonDBConnector()
                    .getItem("favorite", mProfile.getMemberId());
            DBMgr.getInstance().getDBConnector().getEmoticonDBConnector()
                    .getItem("recent", mProfile.getMemberId());

            if (selectType == EmoticonSelectType.ChangeOrder) {
                String[] emoticonTypes = {"favorite", "recent"};
                // ChangeOrder replaces emoticonList with the returned list, while Delete appends
                // into the list created in initValue.
                emoticonList = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector()
                        .getItems(mProfile.getMemberId(), true, emoticonTypes);
            } else if (selectType == EmoticonSelectType.Delete) {
                // The Delete type list also includes "photo", which the ChangeOrder query leaves
                // out.
                String[] typeLogic = {"favorite", "photo", "recent"};

                // The two queries differ only in the boolean flag. They are appended in this
                // order, so rows from the true query come first.
                ArrayList<EmoticonData> notDownloadingList = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector()
                        .getItems(mProfile.getMemberId(), true, typeLogic);
                ArrayList<EmoticonData> downloadingList = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector()
                        .getItems(mProfile.getMemberId(), false, typeLogic);

                emoticonList.addAll(notDownloadingList);
                emoticonList.addAll(downloadingList);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setAdapter();

        }
    }

    /**
     * Builds the floating view shown during a drag by copying the pressed row: which thumbnail
     * view is showing and its drawable, the indicator's visibility and the title text. The copy
     * always shows the order handle and hides the check box and delete button, whatever the row
     * showed.
     */
    private static class EmoticonDragItem extends DragItem {

        public EmoticonDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {

            ImageView emoticonImg = (ImageView) dragView.findViewById(R.id.emoticon_img);
            CircleImageView circleImg = (CircleImageView) dragView.findViewById(R.id.circle_img);
            ImageView defaultEmoticonIndicatorImg = (ImageView) dragView.findViewById(R.id.default_emoticon_indicator_img);
            TextView titleTxt = (TextView) dragView.findViewById(R.id.title_txt);
            ImageView changeOrderImg = (ImageView) dragView.findViewById(R.id.change_order_img);
            CheckBox checkBox = (CheckBox) dragView.findViewById(R.id.check_box);
            ImageButton deleteBtn = (ImageButton) dragView.findViewById(R.id.delete_btn);

            changeOrderImg.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);


            // isShown is false if the view or any ancestor is not visible. A row whose circular
            // image is hidden uses the square image, so the drag view copies the square one
            // instead.
            if (!((CircleImageView) clickedView.findViewById(R.id.circle_img)).isShown()) {
                emoticonImg.setVisibility(View.VISIBLE);
                circleImg.setVisibility(View.GONE);

                emoticonImg.setImageDrawable(((ImageView) clickedView.findViewById(R.id.emoticon_img)).getDrawable());
            } else {
                emoticonImg.setVisibility(View.GONE);
                circleImg.setVisibility(View.VISIBLE);
                circleImg.setImageDrawable(((ImageView) clickedView.findViewById(R.id.circle_img)).getDrawable());
            }

            // Visibility is read from the pressed row, not recomputed, so the drag copy matches
            // what the user saw.
            boolean isShown = ((ImageView) clickedView.findViewById(R.id.default_emoticon_indicator_img)).isShown();
            CharSequence text = ((TextView) clickedView.findViewById(R.id.title_txt)).getText();
            defaultEmoticonIndicatorImg.setVisibility(isShown ? View.VISIBLE : View.GONE);
            titleTxt.setText(text);
        }
    }

    private DragListView dragListView;
    private EmoticonSelectType selectType;
    private EmoticonListAdapter listAdapter;
    private ArrayList<EmoticonData> emoticonList;

    private LoadEmoticonsTask loadTask;

    /**
     * Set when the delete button is tapped, before the dialog is answered. It is saved and
     * restored with the instance state, so a confirmation given after recreation still targets the
     * same set.
     */
    private EmoticonData selectedEmoticon;
    /**
     * -1 when the extra is absent. The value is compared against EmoticonData ids in onClick.
     */
    private long defaultEmoticonId = -1;
    private long myFeelEmoticonId = -1;
    /**
     * Both flags are read only in finish to pick the result code.
     */
    private boolean orderChanged = false;
    private boolean defaultEmoticonChanged = false;

    /**
     * Returns the emoticon id of the profile's my-feel frame when that frame is an
     * EmoticonFrameData or a PhotoEmoticonData. Any other type, or null, leaves -1, which the
     * adapter then matches against ids.
     */
    private long getFeelFrameEmoticonId(Profile p) {
        BaseData feelingData = p.getMyFeelFrameData();

        long emoticonId = -1;

        if (feelingData instanceof EmoticonFrameData) {
            EmoticonFrameData emoticonFrameData = (EmoticonFrameData) feelingData;
            emoticonId = emoticonFrameData.getEmoticonId();
        } else if (feelingData instanceof PhotoEmoticonData) {
            PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) feelingData;
            emoticonId = photoEmoticonData.getEmoticonId();
        }
        return emoticonId;
    }

    /**
     * Numbers the list in its current order starting from 2, so three rows get 2, 3 and 4. The
     * written order is whatever order emoticonList holds when the drag ends. orderChanged and the
     * toast happen only when the update reports success.
     */
    private void applyOrder() {
        Logger.d(TAG, "applyOrder()");

        int index = 2;
        for (EmoticonData data : emoticonList) {
            data.setOrderIndex(index);
            index++;
        }

        boolean isUpdate = DBMgr.getInstance().getDBConnector().getEmoticonManageDBConnector().updateOrderIndex(emoticonList, mProfile.getMemberId());

        if (isUpdate) {
            orderChanged = true;
            ToastMsgUtils.showMsg(EmoticonSelectActivity.this, R.string.change_success_toast_msg);
        }
    }

    /**
     * Does nothing without a selection. The database row is deleted first, and only when at least
     * one row was removed are the download record, the directory and the list entry removed. A
     * failed delete therefore leaves files and list untouched.
     */
    private void deleteSelectedEmoticon() {

        if (selectedEmoticon == null) {
            Logger.e(TAG, "selected item is null.");
            return;
        }

        int deletedCount = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().deleteItem(selectedEmoticon);

        if (deletedCount > 0) {
            DBMgr.getInstance().getDBConnector().getDownloadDBConnector().deleteItem("emoticon",
                    selectedEmoticon.getServerBrandId(), selectedEmoticon.getServerEmoticonId(),
                    mProfile.getMemberId());

            boolean isDeleteDir = FileUtils.deleteDiretory(new File(selectedEmoticon.getEmoticonDirPath().replace("file://", "")));
            Logger.e(TAG, "Is emoticon directory? ---> " + isDeleteDir);

            emoticonList.remove(selectedEmoticon);
            listAdapter.notifyDataSetChanged();
            // Marks the list as changed so finish reports ORDER_CHANGED to the caller.
            orderChanged = true;

            ToastMsgUtils.showMsg(EmoticonSelectActivity.this, R.string.completed_delete_toast_msg);
        }
    }

    /**
     * The task is kept in a field so onDestroy can cancel it.
     */
    private void loadEmoticons() {
        loadTask = new LoadEmoticonsTask();
        loadTask.execute();
    }

    /**
     * Called from onPostExecute once emoticonList is filled. change_order_img is the grab handle
     * and long-press dragging is off, so drags start from the handle. Horizontal dragging is
     * disabled to keep the list vertical.
     */
    private void setAdapter() {
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new EmoticonListAdapter(emoticonList, R.layout.ex_list_child_emoticon_manage, R.id.change_order_img, false);

        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new EmoticonDragItem(EmoticonSelectActivity.this, R.layout.ex_list_child_emoticon_manage));
    }

    /**
     * With no matching mode the title is left as it is.
     */
    private void initTitle() {
        if (selectType == EmoticonSelectType.ChangeOrder) {
            mTitleView.setTitle(R.string.dm_change_order);
        } else if (selectType == EmoticonSelectType.Delete) {
            mTitleView.setTitle(R.string.dm_delete);
        }
    }

    /**
     * Opens the my-feel editor on the given page, passing the profile. The result arrives under
     * the MY_FEELING_EDIT request code.
     */
    private void startMyFeelingEditActivity(int defaultFragmentIndex) {
        Intent intent = new Intent(this, MyFeelEditActivity.class);
        intent.putExtra("profile_data", mProfile);
        intent.putExtra("pager_position", defaultFragmentIndex);
        startActivityForResult(intent, Constants.RequestCode.MY_FEELING_EDIT);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_emoticon_select;
    }

    /**
     * Inflating with a null parent means the root's layout params from the XML are not applied.
     */
    protected View createFooterView() {

        Logger.d(TAG, "createFooterView()");

        return LayoutInflater.from(this).inflate(R.layout.list_footer_empty_layout, null);
    }

    /**
     * defaultEmoticonChanged takes precedence over orderChanged. If neither is set, no result is
     * set here.
     */
    @Override
    public void finish() {
        if (defaultEmoticonChanged) {
            setResult(Constants.ResultCode.CHANGED_DEFAULT_EMOTICON_TO_MYFEEL);
        } else if (orderChanged) {
            setResult(Constants.ResultCode.ORDER_CHANGED);
        }
        super.finish();

    }

    @Override
    protected void initListener() {
        super.initListener();
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                Logger.d(TAG, "Start - position: " + position);
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop at the starting position skips the database write and the toast.
                if (fromPosition != toPosition) {
                    Logger.d(TAG, "End - position: " + toPosition);
                    applyOrder();
                }
            }
        });
    }

    @Override
    protected void initValue() {
        super.initValue();

        // If the extra is missing, selectType is null and none of the mode branches in the loader,
        // title or binding run.
        selectType = (EmoticonSelectType) getIntent().getSerializableExtra("select_type");
        defaultEmoticonId = getIntent().getLongExtra("default_emoticon_id", -1);

        // Reads mProfile, so mProfile must be set once super.initValue returns.
        myFeelEmoticonId = getFeelFrameEmoticonId(mProfile);


        // Must exist before loading, because Delete mode appends into this list rather than
        // replacing it.
        emoticonList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();
        dragListView = (DragListView) this.findViewById(R.id.list);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        initTitle();

    }

    @Override
    protected void onAfterCreateView() {
        // Loading starts only after the views exist, since onPostExecute uses dragListView.
        loadEmoticons();
    }

    /**
     * A profile change can move the my-feel frame to another set. Recomputing the id and rebinding
     * moves the indicator to match.
     */
    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData result) {
        if (result instanceof Profile) {
            Profile p = (Profile) result;
            myFeelEmoticonId = getFeelFrameEmoticonId(p);
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel(true) means AsyncTask calls onCancelled instead of onPostExecute, so the adapter
        // is not built after destroy.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onEtcButtonClick(int index, DialogFragment dialog) {
        super.onEtcButtonClick(index, dialog);

        // Index 1 is the second button of this dialog, labelled myfeel_emoticon_change_msg in
        // onClick. It opens the editor on page 1.
        if ("change_my_feel".equals(dialog.getTag()) && index == 1) {
            startMyFeelingEditActivity(1);

        }
    }

    @Override
    public void onPositiveButtonClick(View button, DialogFragment dialog) {
        super.onPositiveButtonClick(button, dialog);

        // The default-emoticon branch deletes like a plain delete, but it also records that the
        // default changed and sets the result right away.
        if ("delete_emoticon".equals(dialog.getTag())) {
            deleteSelectedEmoticon();

        } else if ("change_default_emoticon".equals(dialog.getTag())) {
            deleteSelectedEmoticon();
            defaultEmoticonChanged = true;
            setResult(Constants.ResultCode.CHANGED_DEFAULT_EMOTICON_TO_MYFEEL);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the pending selection so a positive answer after recreation deletes the right
        // set.
        selectedEmoticon = savedInstanceState.getParcelable("emoticon_data");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("emoticon_data", selectedEmoticon);
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        // Paired with the unregister below, so onChangedProcess receives profile changes only
        // while registered.
        DBMgr.getInstance().registerProfileListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterProfileListener(this);
    }

    /**
     * Adapter that can take an optional header at position 0 and footer at the last position, with
     * view types -1 and -2. A header shifts every data index down by one. This activity uses the
     * four-argument constructor, so both ids are -1 and there is no header or footer.
     */
    public class EmoticonListAdapter extends DragItemAdapter<EmoticonData, EmoticonListAdapter.EmoticonViewHolder> implements View.OnClickListener {

        private int headerLayoutId = -1;
        private int footerLayoutId = -1;
        private int itemLayoutId;
        private int grabHandleId;
        private boolean dragOnLongPress;

        private DisplayImageOptions imageOptions;

        public EmoticonListAdapter(ArrayList<EmoticonData> list, int itemLayoutId, int grabHandleId, boolean dragOnLongPress) {
            this(list, itemLayoutId, grabHandleId, dragOnLongPress, -1, -1);

        }

        public EmoticonListAdapter(ArrayList<EmoticonData> list, int itemLayoutId, int grabHandleId,
                                   boolean dragOnLongPress, int headerLayoutId, int footerLayoutId) {
            this.itemLayoutId = itemLayoutId;
            this.grabHandleId = grabHandleId;
            this.headerLayoutId = headerLayoutId;
            this.footerLayoutId = footerLayoutId;
            this.dragOnLongPress = dragOnLongPress;

            // Stable ids come from getUniqueItemId.
            setHasStableIds(true);
            setItemList(list);

            // Images are cached in memory and on disk. An empty URI or a failed load shows the
            // error drawable.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.etc_emo_error)
                    .showImageOnFail(R.drawable.etc_emo_error).build();
        }

        /**
         * Photo sets use the circular view with their title image. Other sets use the square view:
         * non-dummy "favorite" and "recent" use fixed drawable URIs, other non-dummy sets use
         * their local title path, and dummy sets use getTitleImg.
         */
        private void displayThumbnail(EmoticonData data, EmoticonViewHolder holder) {

            if (data.getEmoticonType().equals("photo")) {

                holder.emoticonImg.setVisibility(View.GONE);
                holder.circleImg.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(data.getTitleImg(), holder.circleImg, imageOptions);

            } else {

                holder.emoticonImg.setVisibility(View.VISIBLE);
                holder.circleImg.setVisibility(View.GONE);

                if (!data.isDummy()) {

                    String path;
                    if ("favorite".equals(data.getBaseFileName())) {
                        path = "drawable://2131165407";
                    } else if ("recent".equals(data.getBaseFileName())) {
                        path = "drawable://2131165432";
                    } else {
                        path = data.getTitleImgPath();
                    }

                    ImageLoader.getInstance().displayImage(path, holder.emoticonImg, imageOptions);

                } else {
                    ImageLoader.getInstance().displayImage(data.getTitleImg(), holder.emoticonImg, imageOptions);
                }
            }
        }

        /**
         * Only positive ids count as present, so the default -1 means absent.
         */
        private boolean hasFooter() {
            return footerLayoutId > 0;
        }

        private boolean hasHeader() {
            return headerLayoutId > 0;
        }

        /**
         * The header gets -1, the footer -2, and data rows get their EmoticonData id. With a
         * header, position 3 reads list index 2.
         */
        @Override
        public long getUniqueItemId(int position) {

            long id = -5;

            if (hasHeader() && position == 0) {
                id = -1;
            } else if (hasFooter() && position == getItemCount() - 1) {
                id = -2;
            } else {
                position = hasHeader() ? position - 1 : position;
                id = emoticonList.get(position).getId();
            }

            return id;
        }

        /**
         * Adds one slot each for a header and a footer, so five items with both give seven.
         */
        @Override
        public int getItemCount() {
            int count = super.getItemCount();
            if (hasHeader()) {
                count++;
            }
            if (hasFooter()) {
                count++;
            }

            return count;
        }

        /**
         * Data rows are type 0. onCreateViewHolder and onBindViewHolder branch on -1 and -2.
         */
        @Override
        public int getItemViewType(int position) {
            int result = 0;
            if (hasHeader() && position == 0) {
                result = -1;
            } else if (hasFooter() && position == getItemCount() - 1) {
                result = -2;
            }

            return result;
        }

        /**
         * Sets data-row controls by mode. In both modes, "favorite" and "recent" rows hide the
         * handle and the delete button, so they cannot be dragged from the handle or deleted from
         * the row. Header and footer rows only get a black background.
         */
        @Override
        public void onBindViewHolder(EmoticonViewHolder holder, int position) {

            super.onBindViewHolder(holder, position);

            int itemPosition = position;
            int viewType = holder.viewType;

            if (viewType != -1 && viewType != -2) {

                // Recycled views may keep an earlier background, so it is reset on every bind.
                holder.itemView.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.transparent));

                int dataIndex = hasHeader() ? itemPosition - 1 : itemPosition;

                EmoticonData data = mItemList.get(dataIndex);

                holder.itemView.setTag(data);

                holder.checkBox.setVisibility(View.GONE);

                if (selectType == EmoticonSelectType.ChangeOrder) {

                    holder.changeOrderImg.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.GONE);

                    if (data.getBaseFileName().equals("favorite") ||
                            data.getBaseFileName().equals("recent")) {
                        holder.changeOrderImg.setVisibility(View.GONE);
                    } else {
                        holder.changeOrderImg.setVisibility(View.VISIBLE);
                    }
                } else if (selectType == EmoticonSelectType.Delete) {

                    holder.changeOrderImg.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);

                    if (data.getBaseFileName().equals("favorite") ||
                            data.getBaseFileName().equals("recent")) {
                        holder.deleteBtn.setVisibility(View.GONE);
                    } else {
                        holder.deleteBtn.setVisibility(View.VISIBLE);
                    }

                }

                displayThumbnail(data, holder);
                // Only the set whose id matches the my-feel frame shows the indicator.
                holder.defaultIndicatorImg.setVisibility(myFeelEmoticonId == data.getId() ? View.VISIBLE : View.GONE);
                holder.titleTxt.setText(data.getTitle());
                // The tag carries the row's data to onClick, where the adapter acts as the shared
                // listener for all rows.
                holder.deleteBtn.setTag(data);
                holder.deleteBtn.setOnClickListener(this);
            } else {
                holder.itemView.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.black));
            }

        }

        @Override
        public EmoticonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger.d(TAG, "onCreateViewHolder() viewType: " + viewType);
            // The layout is chosen by view type: -1 uses the header layout, -2 the footer layout,
            // and anything else the item layout.
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == -1 ? headerLayoutId : viewType == -2 ? footerLayoutId : itemLayoutId, parent, false);

            if (viewType == -1 || viewType == -2) {

                // Header and footer get a hidden view carrying the grab handle id
                ImageView dragHandle = new ImageView(getBaseContext());
                // The base ViewHolder is given grabHandleId for every row, so header and footer
                // views get a view with that id too.
                dragHandle.setId(grabHandleId);

                ((ViewGroup) view).addView(dragHandle);
                dragHandle.setVisibility(View.GONE);

            }

            return new EmoticonViewHolder(view, viewType);
        }

        /**
         * Picks the dialog for the tapped set. The my-feel set gets "change_my_feel". The current
         * default, when the profile style is "selected_emoticon", gets "change_default_emoticon".
         * Any other set gets "delete_emoticon". The answers are handled by the activity's dialog
         * callbacks.
         */
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.delete_btn) {

                Logger.d(TAG, "delete_btn click ~");

                EmoticonData data = (EmoticonData) v.getTag();

                if (data.getId() == myFeelEmoticonId) {
                    int[] msgResIds = new int[]{R.string.myfeel_emoticon_delete_alert_msg, R.string.myfeel_emoticon_disable_description_alert_msg};
                    int[] buttonResIds = new int[]{R.string.cancel_txt, R.string.myfeel_emoticon_change_msg};
                    showDialog(msgResIds, buttonResIds, "change_my_feel");
                } else if ("selected_emoticon".equals(mProfile.getDefaultEmoticonStyle()) &&
                        defaultEmoticonId == data.getId()) {

                    int[] msgResIds = new int[]{R.string.default_emoticon_alert_msg,
                            R.string.default_emoticon_delete_description_alert_msg};
                    int[] buttonResIds = new int[]{R.string.cancel_txt, R.string.ok_txt};
                    showDialog(msgResIds, buttonResIds, "change_default_emoticon");

                } else {
                    int[] msgResIds = new int[]{R.string.delete_question_msg, R.string.delete_question_description_msg};
                    int[] buttonResIds = new int[]{R.string.cancel_txt, R.string.ok_txt};
                    showDialog(msgResIds, buttonResIds, "delete_emoticon");
                }

                // Stored after showing the dialog, because the answer arrives later through a
                // callback that reads this field.
                selectedEmoticon = data;
            }
        }

        class EmoticonViewHolder extends DragItemAdapter.ViewHolder {

            int viewType;
            ImageView emoticonImg;
            CircleImageView circleImg;
            ImageView defaultIndicatorImg;
            TextView titleTxt;
            CheckBox checkBox;
            ImageView changeOrderImg;
            ImageButton deleteBtn;

            EmoticonViewHolder(View itemView, int viewType) {
                // Passes the grab handle id and long-press flag to the library holder. viewType is
                // kept so onBindViewHolder can tell header and footer rows from data rows.
                super(itemView, grabHandleId, dragOnLongPress);
                this.viewType = viewType;

                LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);

                emoticonImg = (ImageView) itemView.findViewById(R.id.emoticon_img);
                circleImg = (CircleImageView) itemView.findViewById(R.id.circle_img);
                defaultIndicatorImg = (ImageView) itemView.findViewById(R.id.default_emoticon_indicator_img);
                titleTxt = (TextView) itemView.findViewById(R.id.title_txt);
                checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
                changeOrderImg = (ImageView) itemView.findViewById(R.id.change_order_img);
                deleteBtn = (ImageButton) itemView.findViewById(R.id.delete_btn);
            }

            @Override
            public void onItemClicked(View view) {
                Logger.d(TAG, "Item clicked");
            }

            /**
             * Returning true consumes the long click.
             */
            @Override
            public boolean onItemLongClicked(View view) {
                Logger.d(TAG, "Item long clicked");
                return true;
            }

        }

    }

}
