/*
 * Shows the member's photo emoticons as a list that can be reordered by dragging, with a capped
 * count of 20 entries, and lets the user pick one entry as the title, open an entry for update,
 * delete it or create a new one. onAfterCreateView starts LoadDataTask, which reads the photo
 * emoticon id and the full list from the database off the main thread. Its onPostExecute then
 * fills in the title bar, builds the adapter over photoEmoticonList and toggles the empty view.
 * Later database changes arrive through onChangedProcess, which edits photoEmoticonList and
 * refreshes the adapter. A finished drag renumbers every entry and writes the order back.
 */
package com.melralia.flashtalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PhotoEmoticonHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registered as a photo emoticon database listener in registerDBListener and removed in
 * unregisterDBListener, so the onChangedProcess overrides only receive changes while registered.
 */
public class PhotoEmoticonSelectActivity extends BasePhotoEmoticonActivity implements BaseDBConnector.OnDBChangeListener {
    private static final String TAG = PhotoEmoticonSelectActivity.class.getSimpleName();

    private LinearLayout emptyLayout;
    private DragListView dragListView;
    private ImageButton cameraButton;
    private EmoticonListAdapter adapter;

    /**
     * Filled by LoadDataTask from the emoticon row stored under "photo". It is returned by
     * getPhotoEmoticonId and passed to requestPhotoEmoticonList.
     */
    private long photoEmoticonId;
    /**
     * Stays null until LoadDataTask finishes. updateTitle, onClickTitleRightBtn and
     * onChangedProcess dereference it directly, so they rely on the load having completed.
     */
    private ArrayList<PhotoEmoticonData> photoEmoticonList;

    private LoadDataTask loadTask;
    /**
     * Set once, at load time, to whether any photo emoticon existed then. finish compares it with
     * the current list.
     */
    private boolean hadPhotoEmoticons = false;

    /**
     * Builds the floating view shown while a row is dragged by copying image, checkbox and
     * title-info state from the row that was grabbed.
     */
    private static class PhotoDragItem extends DragItem {

        PhotoDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CircleImageView dragPhotoImage = (CircleImageView) dragView.findViewById(R.id.photo_emoticon_img);
            ImageView dragAbovePhotoImage = (ImageView) dragView.findViewById(R.id.above_photo_img);
            CheckBox dragCheckBox = (CheckBox) dragView.findViewById(R.id.check_box);
            TextView dragTitleInfoText = (TextView) dragView.findViewById(R.id.title_img_info_txt);

            ImageView photoImage = (ImageView) clickedView.findViewById(R.id.photo_emoticon_img);
            Drawable drawable = photoImage.getDrawable();
            boolean checked = ((CheckBox) clickedView.findViewById(R.id.check_box)).isChecked();
            // isShown is true only when the view and all its ancestors are visible. The copy uses
            // INVISIBLE rather than GONE so the floating view keeps the same layout as a bound
            // row.
            boolean shown = ((TextView) clickedView.findViewById(R.id.title_img_info_txt)).isShown();

            dragPhotoImage.setImageDrawable(drawable);
            dragCheckBox.setChecked(checked);
            int visibility = shown ? View.VISIBLE : View.INVISIBLE;
            dragTitleInfoText.setVisibility(visibility);
            // The floating copy always shows the overlay image, whereas a bound row shows it only
            // once its photo has finished loading.
            dragAbovePhotoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a new list holding only the PhotoEmoticonData entries, in their input order. An
     * input with none gives an empty list.
     */
    private ArrayList<PhotoEmoticonData> filterPhotoEmoticons(ArrayList<BaseData> needSyncList) {
	ArrayList<PhotoEmoticonData> photoEmoticonList = new ArrayList<PhotoEmoticonData>();
	for (BaseData baseData : needSyncList) {
	    if (baseData instanceof PhotoEmoticonData) {
		PhotoEmoticonData photoData = (PhotoEmoticonData) baseData;
		photoEmoticonList.add(photoData);
	    }
	}

	return photoEmoticonList;
    }

    /**
     * Numbers the entries in their current order in photoEmoticonList and writes them in one batch
     * update. With three entries the indices become 2, 3 and 4. The success toast appears only
     * when updateItems returns true.
     */
    private void applyOrder() {
	Logger.d(TAG, "applyOrder()");
	int orderIndex = 2;
	for (PhotoEmoticonData data : this.photoEmoticonList) {
	    data.setOrderIndex(orderIndex);
	    orderIndex++;
	}

	boolean result = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector()
		.updateItems(this.photoEmoticonList, this.mProfile.getMemberId());
	if (result == true) {
	    ToastMsgUtils.showMsg(this, R.string.change_success_toast_msg);
	}
    }

    /**
     * Shows either the list or the empty layout, never both, based on Utils.isEmpty of
     * photoEmoticonList.
     */
    private void updateEmptyView() {
        if (Utils.isEmpty(this.photoEmoticonList)) {
            this.dragListView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.dragListView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The task is kept in a field so that onDestroy can cancel it.
     */
    private void loadPhotoEmoticons() {
	this.loadTask = new LoadDataTask();
	this.loadTask.execute();
    }

    /**
     * Wraps the data entries with an optional header row and footer row. View type -1 marks the
     * header, -2 the footer and 0 a data row. Every data position is shifted by one when a header
     * exists.
     */
    public class EmoticonListAdapter extends DragItemAdapter<PhotoEmoticonData, EmoticonListAdapter.PhotoViewHolder>
            implements View.OnClickListener {
        /**
         * -1 means absent. hasHeader and hasFooter treat any id that is not above 0 as absent.
         */
        private int footerLayoutId = -1;
        private int headerLayoutId = -1;
        private int itemLayoutId;
        private int overlayViewId;
        private boolean dragOnLongPress;

	/**
	 * Passes overlayViewId as the drag handle id, along with the long-press flag, to the library
	 * holder. In header and footer rows these lookups may find nothing, which is why binding
	 * touches the fields only for data rows.
	 */
	class PhotoViewHolder extends DragItemAdapter.ViewHolder {
            int viewType;
            CircleImageView photoImage;
            ImageView abovePhotoImage;
            CheckBox checkBox;
            TextView titleInfoText;
            LinearLayout contentLayout;
            ImageButton deleteButton;
            ImageView changeOrderImg;

            PhotoViewHolder(final View itemView, int viewType) {
		super(itemView, EmoticonListAdapter.this.overlayViewId, EmoticonListAdapter.this.dragOnLongPress);
		this.viewType = viewType;
                contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
		photoImage = (CircleImageView) itemView.findViewById(R.id.photo_emoticon_img);
		abovePhotoImage = (ImageView) itemView.findViewById(R.id.above_photo_img);
		checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
		titleInfoText = (TextView) itemView.findViewById(R.id.title_img_info_txt);
		deleteButton = (ImageButton) itemView.findViewById(R.id.delete_btn);
		changeOrderImg = (ImageView) itemView.findViewById(R.id.change_order_img);
	    }

            @Override
	    public void onItemClicked(View view) {
		Logger.d(TAG, "Item clicked");
	    }

            /**
             * Returning true consumes the long click. Dragging is started from the handle, because
             * setAdapter turns long-press dragging off.
             */
            @Override
	    public boolean onItemLongClicked(View view) {
		Logger.d(TAG, "Item long clicked");
		return true;
	    }
        }

        /**
         * Builds an adapter with neither header nor footer.
         */
        public EmoticonListAdapter(ArrayList<PhotoEmoticonData> list, int itemLayoutId, int overlayViewId,
                boolean useDragOnLongPress) {
            this(list, itemLayoutId, overlayViewId, useDragOnLongPress, -1, -1);
        }

        public EmoticonListAdapter(ArrayList<PhotoEmoticonData> list, int itemLayoutId, int overlayViewId,
                boolean useDragOnLongPress, int headerLayoutId, int footerLayoutId) {
            this.itemLayoutId = itemLayoutId;
            this.overlayViewId = overlayViewId;
            this.headerLayoutId = headerLayoutId;
            this.footerLayoutId = footerLayoutId;
            this.dragOnLongPress = useDragOnLongPress;
            // Stable ids require getUniqueItemId to give each row a distinct id.
            setHasStableIds(true);
            setItemList(list);

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup    parent, int viewType) {
	    Logger.d(TAG, "onCreateViewHolder() viewType: " +viewType);
            int layoutId = itemLayoutId;
	    if (viewType == -1 /* header */)
		layoutId = headerLayoutId;
	    else if (viewType == -2 /* footer */)
		layoutId = footerLayoutId;

	    View view = LayoutInflater.from(parent.getContext())
		.inflate(layoutId, parent, false);
	    if (viewType == -1 /* header */ || viewType == -2 /* footer */) {
                ImageView overlayView = new ImageView(getBaseContext());
                overlayView.setId(overlayViewId);
                ((ViewGroup)view).addView(overlayView);
                overlayView.setVisibility(View.GONE);
	    }
	    return new PhotoViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, int position) {
            // The superclass bind runs first so the library can apply its drag state to the row.
            super.onBindViewHolder(holder, position);

	    // Data rows get a transparent background and header or footer rows a black one.
	    if (holder.viewType != -1 && holder.viewType != -2) {
                holder.itemView.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.transparent));
            } else {
                holder.itemView.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.black));
	    }

            if (holder.viewType != -1 && holder.viewType != -2) {
		// Maps the adapter position to a list index. With a header, position 3 reads entry 2.
		int dataPosition = position;
		if (hasHeader()) {
                    dataPosition = position - 1;
		}

                PhotoEmoticonData data = mItemList.get(dataPosition);
                holder.itemView.setTag(data);

		// The pixel size is passed to getAlbumImgPath to build the image path for that size.
		int size = getResources().getDimensionPixelSize(R.dimen.photo_emoticon_size_of_talk_list);
		// The overlay is hidden on every bind so a recycled row doesn't keep the previous row's
		// overlay. It is shown again only when a non-null, unrecycled bitmap arrives.
		holder.abovePhotoImage.setVisibility(View.GONE);

		EmoticonFactory.getInstance().loadImage(holder.photoImage,
			HeyUpUtil.getAlbumImgPath(data.getImageUrl(), size), new MyImageLoadingListener(null) {
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        super.onLoadingComplete(imageUri, view, loadedImage);
			    if (loadedImage != null && !loadedImage.isRecycled()) {
				holder.abovePhotoImage.setVisibility(View.VISIBLE);
			    }
                    }
                });

                // The checkbox and the info text both mirror isTitle. INVISIBLE keeps the text's
                // space, so rows don't change height when the title moves.
                boolean isTitle = data.isTitle();
                if (isTitle) {
                    holder.checkBox.setChecked(true);
                    holder.titleInfoText.setVisibility(View.VISIBLE);
		} else {
                    holder.checkBox.setChecked(false);
                    holder.titleInfoText.setVisibility(View.INVISIBLE);
		}

                // Each clickable view carries the list index, which onClick reads back through an
                // Integer cast.
                holder.photoImage.setTag(dataPosition);
                holder.checkBox.setTag(dataPosition);
                holder.deleteButton.setTag(dataPosition);

                // The adapter itself is the one click listener for the photo, checkbox and delete
                // views of every row.
                holder.photoImage.setOnClickListener(this);
                holder.checkBox.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
	    }
	}

        @Override
	public long getUniqueItemId(int index) {
            if (hasHeader() && index == 0) {
                return (long) -1;
            }
            if (hasFooter() && index == getItemCount() - 1) {
		// use ViewType Value
                return (long) -2;
	    }

            int dataPosition = index;
            if (hasHeader()) {
		dataPosition = index - 1;
	    }

            PhotoEmoticonData data = photoEmoticonList.get(dataPosition);
            return data.getImageIdx();
	}

        @Override
        public int getItemViewType(int position) {
            if (hasHeader() && position == 0) {
                return -1;
            }
            if (hasFooter() && position == getItemCount() - 1) {
                return -2;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
	    int count = super.getItemCount();
            if (hasHeader()) {
                ++count;
            }
            if (hasFooter()) {
                ++count;
            }
            return count;
        }

        private boolean hasHeader() {
            return (this.headerLayoutId > 0) ? true : false;
        }
        
        private boolean hasFooter() {
            return (this.footerLayoutId > 0) ? true : false;
        }

        /**
         * dragListView 의 checkbox 상태체크를 위해 사용 한다.
         */
        @Override
        public void onClick(View v) {
	    // The tag is the data index set in onBindViewHolder, and only the photo, checkbox and
	    // delete views get this listener.
	    int index = (Integer) v.getTag();
            switch (v.getId()) {
		case R.id.photo_emoticon_img:
                    // Tapping the photo opens the dialog in update mode for that entry.
                    showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Update, photoEmoticonList.get(index));
    		    break;
                case R.id.check_box:
                    Logger.d(TAG, "check_box click ~");

		    // The click has already toggled the box, so checked is its new state. Unchecking the
		    // current title is reverted, so a title can't be cleared by tapping it. If A is the
		    // title and B is tapped, A is cleared in the database and in the list, then B is
		    // stored as the title.
		    CheckBox checkBox = (CheckBox) v;
		    boolean checked = checkBox.isChecked();
                    PhotoEmoticonData   titleImg = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector()
                            .getTitleItem(
                    	mProfile.getMemberId());
                    PhotoEmoticonData selectedImg = photoEmoticonList.get(index);

		    if (checked == false && titleImg != null && titleImg.equals(selectedImg)) {
                        checkBox.setChecked(true);
			break;
		    }

                    if (titleImg != null && titleImg.isTitle()) {
			titleImg.setTitle(false);
                        DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().updateItem(titleImg,
				    mProfile.getMemberId());

			// titleImg comes from the database query, so the matching list entry found through
			// equals is cleared as well. This keeps the list in line with the database.
			int titleIndex = photoEmoticonList.indexOf(titleImg);
			if (titleIndex != -1) {
                    	    PhotoEmoticonData data = photoEmoticonList.get(titleIndex);
                    	    data.setTitle(false);
                	}

		    }

                    selectedImg.setTitle(checked);

                    DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().updateItem(selectedImg,
				mProfile.getMemberId());
		    // A full refresh is needed because two rows change: the old title's box unchecks and
		    // the new one checks.
		    adapter.notifyDataSetChanged();

		    break;
                case R.id.delete_btn:
                    Logger.d(TAG, "delete_btn click ~");
		    // The selection goes into the field that onSaveInstanceState persists under
		    // "emoticon_data", and then the delete dialog is shown.
		    mSelectedPhotoEmoticonData = photoEmoticonList.get(index);
                    mPhotoEmoticonHelper.showDialog(PhotoEmoticonHelper.DialogType.Delete, mSelectedPhotoEmoticonData);
		    break;
	    }
	}
    }

    /**
     * Drag starts only from the change_order_img handle, because long-press dragging is off, and
     * moves only vertically. PhotoDragItem supplies the floating copy.
     */
    private void setAdapter() {
        this.dragListView.setLayoutManager(new LinearLayoutManager(this));

        EmoticonListAdapter listAdapter = new EmoticonListAdapter(this.photoEmoticonList,
                        R.layout.ex_list_child_photo_emoticon_manage, R.id.change_order_img, false);
        this.adapter = listAdapter;

        this.dragListView.setAdapter(listAdapter, true);
        this.dragListView.setCanDragHorizontally(false);
        this.dragListView.setCustomDragItem(new PhotoDragItem(this, R.layout.ex_list_child_photo_emoticon_manage));
    }

    /**
     * The title shows the current count against the cap of 20. The add button is disabled once the
     * count reaches 20, so with 20 entries it is off and with 19 it is on.
     */
    private void updateTitle() {
	mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton, R.drawable.emo_photo_add, Utils.getColorStateList(this, R.color.base_text_selector_black)));

        int pSize = this.photoEmoticonList.size();

        mTitleView.setTitle(getString(R.string.photo_emoticon_select_title_txt, pSize, 20));
        mTitleView.setEnableRightBtn(pSize < 20);
    }

    /**
     * Opens the feeling editor with the profile and the given pager page. Its result comes back
     * under the MY_FEELING_EDIT request code.
     */
    private void startMyFeelingEditActivity(int pagerPosition) {
	Intent intent = new Intent(this, MyFeelEditActivity.class);
	intent.putExtra("profile_data", mProfile);
	intent.putExtra("pager_position", pagerPosition);
	startActivityForResult(intent, Constants.RequestCode.MY_FEELING_EDIT);
    }

    @Override
    public long getPhotoEmoticonId() {
	return this.photoEmoticonId;
    }

    /**
     * Inflates the empty footer layout without a parent.
     */
    protected View createFooterView() {
	Logger.d(TAG, "createFooterView()");
	return LayoutInflater.from(this).inflate(R.layout.list_footer_empty_layout, null);
    }

    @Override
    protected void initView() {
	super.initView();

        this.dragListView = (DragListView) findViewById(R.id.list);
        this.emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        this.cameraButton = (ImageButton) findViewById(R.id.camera_img_btn);

	this.dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        // Gives the camera button a light grey oval background built in code.
        Drawable cameraBg = Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor("#f7f7f7"));
        this.cameraButton.setBackground(cameraBg);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Camera clicks reach this activity's onClick, which opens the create dialog.
        this.cameraButton.setOnClickListener(this);

        this.dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
                @Override
            public void onItemDragStarted(int position) {
		    Logger.d(TAG, "Start - position: " + position);
		}

                @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
		    if (fromPosition != toPosition) {
			Logger.d(TAG, "End - position: " + toPosition);
			applyOrder();
		    }
		}
	    });
	}

    @Override
    protected int getContentLayoutId() {
	return R.layout.activity_photo_emoticon_select;
	}

    /**
     * Reports "delete_all_photo" with RESULT_OK only when the load found entries and the list is
     * now empty. Otherwise this method sets no result.
     */
    @Override
    public void finish() {
        Intent result = new Intent();
        if (this.hadPhotoEmoticons && Utils.isEmpty(this.photoEmoticonList)) {
            result.putExtra("delete_all_photo", true);
            setResult(RESULT_OK, result);
        }

        super.finish();
    }

    @Override
    protected void registerDBListener() {
	super.registerDBListener();
	DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector()
		.addListener(this);
    }

    @Override
    protected void unregisterDBListener() {
	super.unregisterDBListener();
	DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector()
		.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
	case R.id.camera_img_btn:
	    showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Create, null);
	    break;
	}
    }

    @Override
    public void onEtcButtonClick(int buttonType, DialogFragment fragment) {
	super.onEtcButtonClick(buttonType, fragment);
        String tag = fragment.getTag();
        if ("change_my_feel".equals(tag)) {
	    if (buttonType == 1) {
		startMyFeelingEditActivity(1);
	    }
	}
    }

    /**
     * Past the cap a toast shows the limit of 20 formatted into the message. Below it the create
     * dialog opens, the same as the camera button.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void onClickTitleRightBtn() {
	super.onClickTitleRightBtn();
        int pSize = this.photoEmoticonList.size();
        if (pSize >= 20) {
            ToastMsgUtils.showCustom(PhotoEmoticonSelectActivity.this, String.format(getString(R.string.photo_max_save_alert_msg), 20));
	} else {
            showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Create, null);
	}
    }

    /**
     * doInBackground fills photoEmoticonId, photoEmoticonList and hadPhotoEmoticons off the main
     * thread. onPostExecute then reads them on the main thread once the work has finished.
     */
    class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
	protected Void doInBackground(Void... arg0) {
            EmoticonData emoticonData = DBMgr
			.getInstance()
			.getDBConnector()
			.getEmoticonDBConnector()
			    .getItem("photo",
                        mProfile.getMemberId());
            photoEmoticonId = emoticonData.getId();

            photoEmoticonList = DBMgr
			.getInstance()
			.getDBConnector()
			.getPhotoEmoticonDBConnector()
					.getAllItems(mProfile.getMemberId());
            // Computed once here, so later deletions leave it unchanged and finish can detect that
            // every entry was removed.
            hadPhotoEmoticons = !Utils.isEmpty(photoEmoticonList);
	    return null;
	}

        @Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
            updateTitle();
	    setAdapter();
	    updateEmptyView();

            // A remote list request is made only when AppDataManager says it is needed. A
            // successful result marks the list as initialised.
            if (AppDataManager.getInstance().isNeedPhotoEmoticonList()) {
		PhotoEmoticonHelper emoticonHelper = new PhotoEmoticonHelper(PhotoEmoticonSelectActivity.this);
		emoticonHelper.requestPhotoEmoticonList(
			photoEmoticonId, new PhotoEmoticonHelper.OnResultListener() {

		    @Override
		    public void onResult(boolean isSuccess) {
			if (isSuccess) {
			    AppDataManager.getInstance().setInitPhotoEmoticonList(true);
			}

		    }
		});
	    }

	}
	}

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        super.onChangedProcess(type, data);
	if (data instanceof PhotoEmoticonData) {
            PhotoEmoticonData photoData = (PhotoEmoticonData) data;
            if (type == BaseDBConnector.NotifyType.Add) {
                this.photoEmoticonList.add(photoData);
                Collections.sort(this.photoEmoticonList);
            } else if (type == BaseDBConnector.NotifyType.Delete) {
                this.photoEmoticonList.remove(photoData);
	    } else {
                int index = this.photoEmoticonList.indexOf(photoData);
		if (index != -1) {
                    this.photoEmoticonList.remove(index);
                    this.photoEmoticonList.add(index, photoData);
		}
	    }
	    this.adapter.notifyDataSetChanged();

	    updateEmptyView();
	    updateTitle();
	}
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> needSyncList) {
        super.onChangedProcess(type, needSyncList);
	for (BaseData baseData : needSyncList) {
	    if (baseData instanceof PhotoEmoticonData) {
		if (type == BaseDBConnector.NotifyType.Add) {
                    ArrayList<PhotoEmoticonData> photoEmoticonList = filterPhotoEmoticons(needSyncList);
                    // clear and addAll change this same list object in place instead of
                    // reassigning the field.
                    this.photoEmoticonList.clear();
                    this.photoEmoticonList.addAll(photoEmoticonList);
                    this.adapter.notifyDataSetChanged();
		    updateEmptyView();
		}
		break;
	    }
	}
    }

    @Override
    protected void onAfterCreateView() {
	loadPhotoEmoticons();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (this.loadTask != null) {
	    this.loadTask.cancel(true);
	    this.loadTask = null;
	}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
	this.mSelectedPhotoEmoticonData = savedInstanceState.getParcelable("emoticon_data");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putParcelable("emoticon_data", mSelectedPhotoEmoticonData);
    }
}
