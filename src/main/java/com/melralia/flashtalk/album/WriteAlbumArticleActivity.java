/*
 * Screen for writing a new photo album article or editing an existing one. The user picks a
 * gallery image or takes a camera photo, the image is cropped into a file, a template is chosen
 * from a dialog list, and the text is sent with the photo as a multipart request. Edit mode is on
 * when the intent carries an album_seq other than -1; the existing article is then fetched and
 * shown, and the title-bar button is enabled only while hasUnsavedChanges finds a difference. The
 * photo path runs pick or capture, then onActivityResult starts the crop, then the crop result
 * shows the file and refreshes the title button. The template list loads from DBMgr in
 * onAfterCreateView, and DB change callbacks and updateAlbumTmpltList later rewrite and re-sort
 * it.
 */
package com.melralia.flashtalk.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumArticleDetailData;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.WriteAlbumArticleRequestData;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.ImageFromGalleryUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WriteAlbumArticleActivity extends BaseActivity {

	private final static String TAG = WriteAlbumArticleActivity.class.getSimpleName();
	
	/**
	 * Adapter for the template dialog: one row per template plus one extra last row that opens
	 * template management. It reads the activity's selectedTmplt and dialogFragment, so it relies
	 * on onCompleteInflateCustomDialog having stored the dialog.
	 */
	public class ListAdapter extends ArrayAdapter<AlbumTmplt>{

		/**
		 * Caches a row's child views in the view tag so recycled rows skip the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			FrameLayout dividerLayout;
			LinearLayout contentLayout;
			ImageView rightImageView;
			TextView nameTextView;
		}
		
		/**
		 * True only when both are non-null and AlbumTmplt.equals matches, so the check follows
		 * whatever equality that class defines.
		 */
		private boolean isSelected(AlbumTmplt item){
			if(item == null || selectedTmplt == null){
				return false;
			}
			
			return selectedTmplt.equals(item);
		}

		public ListAdapter(@NonNull Context context, @LayoutRes int resource, List<AlbumTmplt> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public int getCount() {
			// One more than the template count for the manage row; e.g. 3 templates give a count
			// of 4, and position 3 is the manage row, so getItem is never called for it.
			return super.getCount() + 1;
		}

		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

			ViewHolder holder;
			if(convertView == null) {

				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_album_tmplt_layout, null);
				holder.dividerLayout = (FrameLayout) convertView.findViewById(R.id.divider_layout);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
				holder.rightImageView = (ImageView) convertView.findViewById(R.id.right_img);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.name_txt);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both views are reset first because a recycled row may still carry the divider or
			// check mark of another position.
			holder.dividerLayout.setVisibility(View.GONE);
			holder.rightImageView.setVisibility(View.INVISIBLE);


			if(position == (getCount() - 1)){

				holder.dividerLayout.setVisibility(View.VISIBLE);
				holder.rightImageView.setVisibility(View.VISIBLE);
				holder.rightImageView.setImageResource(R.drawable.home_2_setting);
				holder.nameTextView.setText(R.string.album_manage_txt);
			}else {
				AlbumTmplt tmplt = getItem(position);
				// Unselected rows keep the image INVISIBLE rather than GONE, so it still takes up
				// its space in the row.
				if(isSelected(tmplt)){
					holder.rightImageView.setVisibility(View.VISIBLE);
					holder.rightImageView.setImageResource(R.drawable.join_check);
				}
				holder.nameTextView.setText(tmplt.getNameTxt());
			}

			// A new listener is set on every bind so a recycled view acts on the position it
			// currently shows.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(position == (getCount() - 1)){
						startAlbumTmpltManage();
					}else {
						AlbumTmplt tmplt = getItem(position);
						selectTmplt(tmplt);
						updateRightView();
					}

					// Any row tap closes the dialog stored in onCompleteInflateCustomDialog,
					// including a tap on the manage row.
					dialogFragment.dismiss();
				}
			});

			return convertView;
		}
	}
	
	// member variables
	private TextView albumTmpltNameText;
	private ImageView photoImageView;
	private LinearLayout albumTmpltLayout;
	private Button cameraButton;
	private Button galleryButton;
	private EditText contentEditText;

	/**
	 * Orders templates by ascending getSort value; equal values compare as 0, and Collections.sort
	 * is stable, so ties keep their order.
	 */
	Comparator<AlbumTmplt> sortComparator = new Comparator<AlbumTmplt>() {
		@Override
		public int compare(AlbumTmplt lItem, AlbumTmplt rItem) {
			if (lItem.getSort() < rItem.getSort()) {
				return -1;
			}
			if (lItem.getSort() > rItem.getSort()) {
				return 1;
			}
			return 0;
		}
	};

	/**
	 * Article id from the intent; -1 means a new article, and isEditMode tests exactly this value.
	 */
	private long albumSeq;
	/**
	 * Template id the screen opened with; it is compared with the final selection to decide on
	 * sort=1 and on refreshing the old template's thumbnail.
	 */
	private long initialTmpltSeq;
	private ArrayList<AlbumTmplt> albumTmplts;
	private AlbumTmplt selectedTmplt;
	/**
	 * File the camera app writes into; it is deleted after a successful crop.
	 */
	private File cameraTempFile;
	/**
	 * "camera" or "gallery" opens that picker at start and makes a cancel or crop failure close
	 * the screen; other values only allow normal use.
	 */
	private String directType;
	/**
	 * Crop output file; its existence is what hasPhotoFile, hasUnsavedChanges and submitArticle
	 * treat as a new photo.
	 */
	private File photoFile;
	/**
	 * Article loaded in edit mode; it stays null until the detail response arrives, so until then
	 * only a new photo counts as a change.
	 */
	private Album album;
	private DialogFragment dialogFragment;
	private DisplayImageOptions displayImageOptions;
	/**
	 * Output URI handed to the camera and later used as the crop source.
	 */
	private Uri cameraImageUri;
	private Uri takenImageUri;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_write_album_photo;
	}
	
	
	

	@Override
	protected void initListener() {
		super.initListener();
		photoImageView.setOnClickListener(this);
		albumTmpltLayout.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Only edit mode reacts to typing, because in write mode the button state depends on
			// the photo alone.
			@Override
			public void afterTextChanged(Editable s) {
				if (isEditMode()) {
					updateRightView();
				}
			}
		});
	}



	

	@Override
	protected void initValue() {
		super.initValue();
		displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		// A missing album_seq defaults to -1 and so means write mode; a missing template id passes
		// -1 to the DB lookup as is.
		albumSeq = getIntent().getLongExtra("album_seq", -1);
		initialTmpltSeq = getIntent().getLongExtra("album_tmplt_seq", -1);
		directType = getIntent().getStringExtra("album_write_direct_type");
		Logger.d(TAG, "Direct type: " + directType);
	}

	@Override
	protected void initView() {
		super.initView();
		
		// initListener attaches listeners to these views, so it needs them to be found first.
		photoImageView = (ImageView) findViewById(R.id.photo_img);
		albumTmpltLayout = (LinearLayout) findViewById(R.id.album_tmplt_layout);;
		albumTmpltNameText = (TextView) findViewById(R.id.album_tmplt_name_txt);
		cameraButton  = (Button) findViewById(R.id.camera_btn);
		galleryButton = (Button) findViewById(R.id.gallery_btn);
		contentEditText = (EditText) findViewById(R.id.content_et_txt);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);
		switch (requestCode) {
		case Constants.RequestCode.PICK_FROM_ALBUM://갤러리
			if (resultCode == Activity.RESULT_OK) {
				// The picked image's URI is the crop source; the crop writes into a new save file
				// for this member.
				takenImageUri = data.getData();
				Logger.d(TAG, "mTakenImageUri: " + takenImageUri);
				photoFile = HeyUpUtil.getAlbumPhotoSaveFile(this, mProfile.getMemberId());				
				// Width and height are the same dimension, so the crop is a square, e.g. 360dp by
				// 360dp in pixels.
				startCropAction(takenImageUri, photoFile, 
						getResources().getDimensionPixelSize(R.dimen._360dp), 
						getResources().getDimensionPixelSize(R.dimen._360dp));				
			}else {
				// Cancelling the picker closes the screen only when it was opened directly for the
				// gallery.
				if(Utils.getString(directType).equals("gallery")){
					finish();
				}
			}		
			break;
		case Constants.RequestCode.CAPTURE_FROM_CAMERA://카메라
			if (resultCode == Activity.RESULT_OK) {
				photoFile = HeyUpUtil.getAlbumPhotoSaveFile(this, mProfile.getMemberId());
				// The camera result intent is not read; the photo is at cameraImageUri, set in
				// startCameraIntent.
				startCropAction(cameraImageUri, photoFile, 
						getResources().getDimensionPixelSize(R.dimen._360dp), 
						getResources().getDimensionPixelSize(R.dimen._360dp));
			}else {
				if(Utils.getString(directType).equals("camera")){
					finish();
				}
			}
			break;
		case Constants.RequestCode.CROP_FROM_CAMERA://자르기
			
			if (resultCode == Activity.RESULT_OK) {

				//카메라 임시 파일 제거
				if(cameraTempFile != null && cameraTempFile.exists()){
					// The camera file is no longer needed once the crop has written photoFile; in
					// the gallery path it may be null.
					boolean result = cameraTempFile.delete();
					Logger.e(TAG, "delete result: " + result);
				}
				
				// The cropper writes into photoFile through EXTRA_OUTPUT, so the file's existence
				// is the only sign of success.
				if (photoFile != null && photoFile.exists()) {
					displayPhoto(Uri.fromFile(photoFile).toString());
					updateRightView();
				}else {
					Logger.e(TAG, "File not exist~");
				}
					
			}else {
				Logger.d(TAG, "Album image no change~");
				// A cancelled crop closes the screen in either direct mode.
				if(Utils.getString(directType).equals("gallery") || Utils.getString(directType).equals("camera")){
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAfterCreateView() {
		// The list and selection must load before updateRightView and selectTmplt use them;
		// handleDirectType may launch a picker at once, and the edit-mode request answers later in
		// onResponse.
		selectedTmplt = DBMgr.getInstance().getAlbumTmplt(initialTmpltSeq);
		albumTmplts = DBMgr.getInstance().getAlbumTmpltList(mProfile.getMemberId());
		updateTitle();
		updateRightView();
		selectTmplt(selectedTmplt);
		handleDirectType();

		if (isEditMode() == true) {
			requestAlbumArticleDetail(albumSeq, mProfile.getMemberId());
		}
	}


	@Override
	public void onBackPressed() {
		// The "write_album" tag routes the buttons to onEtcButtonClick, where button 0 leaves and
		// button 1 stays.
		if (hasUnsavedChanges()) {
			showDialog(
					new int[] {
							R.string.update_album_home_title_finish_title,
							R.string.update_album_home_title_finish_description
					},
					new int[] {
							R.string.out_txt,
							R.string.stay_txt
					}, 
					"write_album");
		}else {
			super.onBackPressed();
		}
	}




	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
		Logger.d(TAG, "onChangedProcess()1 type: " + type);
		// The template is removed and re-added, except on delete, so an updated copy replaces the
		// old entry by equals; then the list is re-sorted. The selection keeps the list's matching
		// instance, or falls back to the first item if it is gone; an empty list closes the
		// screen.
		if(data instanceof AlbumTmplt){
			AlbumTmplt tmplt = (AlbumTmplt) data;
			
			albumTmplts.remove(tmplt);
			
			if(type != BaseDBConnector.NotifyType.Delete){
				albumTmplts.add(tmplt);
				Collections.sort(albumTmplts, sortComparator);
			}
			
			if (Utils.isEmpty(albumTmplts) == false) {
				int index = albumTmplts.indexOf(selectedTmplt);
				if (index == -1) {
					selectedTmplt = albumTmplts.get(0);
				}else {
					selectedTmplt = albumTmplts.get(index);
				}
				
				selectTmplt(selectedTmplt);
			}else {
				finish();
			}
		}

	}

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> datas) {
		Logger.d(TAG, "onChangedProcess()2 type: " + type);
		// Only Update notifications whose first element is an AlbumTmplt are handled; every path
		// returns or breaks, so the loop body runs at most once. The whole list is then replaced
		// by the AlbumTmplt entries of datas.
		Iterator<BaseData> iterator = datas.iterator();
		while (iterator.hasNext()) {
			BaseData data = iterator.next();
			if (data instanceof AlbumTmplt == false) {
				return;
			}
			
			if (type != BaseDBConnector.NotifyType.Update) {
				return;
			}
			
			albumTmplts = filterTmplts(datas);
			if (Utils.isEmpty(albumTmplts) == false) {
				int index = albumTmplts.indexOf(selectedTmplt);
				if (index == -1) {
					selectedTmplt = albumTmplts.get(0);
				}else {
					selectedTmplt = albumTmplts.get(index);
				}
				
				selectTmplt(selectedTmplt);
			}else {
				finish();
			}
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the photo and the gallery button both open the gallery picker.
		case R.id.photo_img://사진이미지 클릭
		case R.id.gallery_btn://갤러리 버튼
			Logger.d(TAG, "gallery_btn Click~");
			takePhotoFromAlbum();
			break;
		case R.id.camera_btn:
			Logger.d(TAG, "camera_btn Click~");
			startCameraIntent();
			break;
		case R.id.album_tmplt_layout:
			Logger.d(TAG, "album_tmplt_layout Click~");
			showAlbumTmpltListDialog();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClickTitleBackLayout() {
		if (hasUnsavedChanges()) {
			showDialog(
					new int[] {
							R.string.update_album_home_title_finish_title,
							R.string.update_album_home_title_finish_description
					},
					new int[] {
							R.string.out_txt,
							R.string.stay_txt
					}, 
					"write_album");
		}else {
			super.onClickTitleBackLayout();
		}
	}
	
	@Override
	public void onClickTitleRightTxt() {
		// A new article needs a cropped photo; edit mode submits without a new one.
		if (!isEditMode() && !hasPhotoFile()) {
			ToastMsgUtils.showCustom(this, R.string.not_register_photo_file_msg);
			return;
		}
		
		submitArticle();
	}
	
	@Override
	public void onCompleteInflateCustomDialog(View v, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + v + " , dialogFragment: " + dialogFragment);
		if (dialogFragment == null) {
			return;
		}
		
		// Only the template dialog gets its title hidden and an adapter backed directly by
		// albumTmplts; any non-null dialog is stored for later dismissal.
		if ("album_tmplt_list".equals(dialogFragment.getTag())) {
			
			LinearLayout titleLayout = (LinearLayout) v.findViewById(R.id.title_layout);
			titleLayout.setVisibility(View.GONE);
			
			ListView listView = (ListView) v.findViewById(R.id.list);
			ListAdapter adapter = new ListAdapter(this, R.layout.list_item_album_tmplt_layout, albumTmplts);
			listView.setAdapter(adapter);
		}
		
		this.dialogFragment = dialogFragment;
	}



	@Override
	public void onEtcButtonClick(int which,
			DialogFragment dialogFragment) {
		super.onEtcButtonClick(which, dialogFragment);
		// Button indexes follow the order passed to showDialog: 0 is leave, 1 is stay.
		if(dialogFragment.getTag().equals("write_album")){
			switch (which) {
			case 0:
				dialogFragment.dismiss();
				finish();
				break;
			case 1:
				dialogFragment.dismiss();
				break;
			}
		}
	}

	@Override
	public <T> void onResponse(int requestId, T response) {
		super.onResponse(requestId, response);
		
		if (response instanceof WriteAlbumArticleRequestData) {
			WriteAlbumArticleRequestData responseData = (WriteAlbumArticleRequestData) response;
			// A result code of "2001" shows the image-size toast and stops without saving
			// anything.
			if(Utils.getString(responseData.getResultCode()).equals("2001")){
				runOnUiThread(new Runnable() {
					public void run() {
						ToastMsgUtils.showCustom(getBaseContext(), R.string.image_size_big_msg);
					}
				});
				return;
			}
			
			
			// Non-null result data counts as success: toast, local save by update or add depending
			// on mode, thumbnail refresh, event report, and close. Toasts are posted through
			// runOnUiThread.
			if (responseData.getResultData() != null) {
				runOnUiThread(new Runnable(){
		             public void run(){
		            	 ToastMsgUtils.showCustom(getBaseContext(), R.string.applied_msg);		            	 
		             }
		          });

				Album averageData = responseData.getResultData().getAlbum();
				if (isEditMode()) {
					DBMgr.getInstance().updateAlbumArticle(averageData, mProfile.getMemberId());
				}else {
					DBMgr.getInstance().addAlbumArticle(averageData, mProfile.getMemberId());
				}
				// When the template changed, the original template is looked up again by
				// initialTmpltSeq so its thumbnail is refreshed too.
				if(initialTmpltSeq != selectedTmplt.getAlbumTmpleteSeq()){
					HeyUpUtil.updateAlbumTmpltThumbIfChanged(DBMgr.getInstance().getAlbumTmplt(initialTmpltSeq));
				}
				HeyUpUtil.updateAlbumTmpltThumbIfChanged(selectedTmplt);
				sendEventReport("사진앨범", "게시물등록");
				finish();
			}
		}else if (response instanceof AlbumArticleDetailData) {
			AlbumArticleDetailData responseData = (AlbumArticleDetailData) response;
			if (responseData.getResultData() != null) {
				Album target = responseData.getResultData().getAlbum();
				showAlbum(target);
				// Stored after display so hasUnsavedChanges compares the loaded text and template
				// with the current ones.
				this.album = target;
			}
		}
	}

	@Override
	protected void registerDBListener() {
		// Registration is what delivers template changes to the onChangedProcess overloads.
		DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
	}

	@Override
	protected void unregisterDBListener() {
		DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
	}
	
	/**
	 * Keeps only the AlbumTmplt entries, in iterator order; if none match, the list is empty and
	 * callers then close the screen.
	 */
	private ArrayList<AlbumTmplt> filterTmplts(ArrayList<BaseData> datas){
		ArrayList<AlbumTmplt> result = new ArrayList<AlbumTmplt>();
		Iterator<BaseData> iterator = datas.iterator();
		while( iterator.hasNext() ) {
			BaseData data = iterator.next();
			if ((data instanceof AlbumTmplt)) {
				result.add((AlbumTmplt) data);		
			}
		}
    	return result;
    }
	
	private void requestAlbumArticleDetail(long albumSeq, long memberSeq){
		NetworkConstants.ServerConfig serverInfo = new NetworkConstants.ServerConfig();
		HeyUpApplication application = (HeyUpApplication) getApplication();
		// The detail URL, with albumSeq and myMemberseq as the query, is registered under the
		// response class's canonical name with id 0 before requestData sends a new
		// AlbumArticleDetailData.
		HeyUpApplication.updateServerInfo(AlbumArticleDetailData.class.getCanonicalName(), 
										  0, 
										  serverInfo.ALBUM_ARTICLE_DETAIL_URL + "?albumSeq="+ albumSeq +"&myMemberseq=" + memberSeq
										  );

		requestData(new AlbumArticleDetailData());
	}






	private void showAlbum(Album target){

		if (target == null) {
			return;
		}
		
		// The image path is built for the view's current height; the cursor then moves to the end
		// of the loaded text.
		ImageLoader.getInstance().displayImage(
				HeyUpUtil.getAlbumImgPath(target.getFileUri(), photoImageView.getHeight()), 
				photoImageView, 
				displayImageOptions);
		contentEditText.setText(target.getcText());
		contentEditText.setSelection(contentEditText.length());
	}



	private void selectTmplt(AlbumTmplt tmplt) {
		// A null template, e.g. from a lookup with no match, leaves the label and the current
		// selection unchanged.
		if (tmplt == null) {
			return;
		}
		
		albumTmpltNameText.setText(tmplt.getNameTxt());
		selectedTmplt = tmplt;
	}

	private void displayPhoto(String uri) {
		ImageLoader.getInstance().displayImage(uri, 
				photoImageView, 
				displayImageOptions);
	}

	private void handleDirectType() {
		// Null or empty does nothing; only exact "camera" or "gallery" starts a picker.
		if (TextUtils.isEmpty(directType)) {
			return;
		}
		
		if (Utils.getString(directType).equals("camera")) {
			startCameraIntent();
		}else if (Utils.getString(directType).equals("gallery")) {
			takePhotoFromAlbum();
		}
	}

	private boolean hasPhotoFile() {
		return photoFile != null && photoFile.exists();
	}

	/**
	 * Edit mode: true for a new photo, or, once the article has loaded, for changed text or a
	 * changed template. Write mode: true for a photo or any non-empty text; e.g. no photo and
	 * empty text give false, so back leaves at once.
	 */
	private boolean hasUnsavedChanges() {
		
		boolean result = false;
		if (isEditMode()) {
			String content = contentEditText.getText().toString();
			if (photoFile != null && photoFile.exists()) {
				return true;
			}
			
			if (album != null && 
				!album.getcText().equals(content)) {
				return true;
			}
			
			if (album != null && 
				album.getAlbumTmpltSeq() != selectedTmplt.getAlbumTmpleteSeq()) {
				return true;
			}
			
		}else {
			String content = contentEditText.getText().toString();
			if ((photoFile != null && photoFile.exists()) || 
				!TextUtils.isEmpty(content)) {
				return true;
			}
		}
		
		return result;
	}



	private boolean isEditMode() {
		return albumSeq != -1;
	}



	private void submitArticle(){
		long memberSeq = mProfile.getMemberId();

		long albumTmpltSeq = selectedTmplt.getAlbumTmpleteSeq();
		// The server receives 0 for a new article and the real id for an edit.
		long albumSeq = (this.albumSeq == -1) ? 0 : this.albumSeq;//등록은 0으로
		String ctext 	  = contentEditText.getText().toString();
		Map<String, String> stringPartMap = new HashMap<String, String>();
		Map<String, ArrayList<File>> fileMap = null;

		stringPartMap.put("memberseq", String.valueOf(memberSeq));
		stringPartMap.put("albumTmpltSeq", String.valueOf(albumTmpltSeq));
		stringPartMap.put("albumSeq", String.valueOf(albumSeq));
		stringPartMap.put("title", "");
		stringPartMap.put("ctext", ctext);
		stringPartMap.put("albumPrivateConfCd", "ALL");

		// The sort=1 part is sent only when the chosen template differs from the one the screen
		// opened with.
		if(initialTmpltSeq != selectedTmplt.getAlbumTmpleteSeq()){
			stringPartMap.put("sort", "1");
		}

		// The photo part, keyed "file", is added only when a cropped file exists, and only after
		// BitmapUtils.checkImageFileAndResizing has processed it.
		if (photoFile != null && photoFile.exists() == true){
			BitmapUtils.checkImageFileAndResizing(photoFile);
			fileMap = new HashMap<String, ArrayList<File>>();
			ArrayList<File> fileList = new ArrayList<File>();
			fileList.add(photoFile);
			fileMap.put("file", fileList);

		}

		WriteAlbumArticleRequestData request = new WriteAlbumArticleRequestData();
		request.setStringPartMap(stringPartMap);
		if (fileMap != null) {
			request.setFilePartMap(fileMap);
		}
		// The reply arrives in onResponse as WriteAlbumArticleRequestData.
		requestData(request);
	}
	
	private void startAlbumTmpltManage() {
		Intent intent = new Intent(this, AlbumTmpltManageActivity.class);
		// onActivityResult has no case for this request code, so its result falls to the default
		// branch.
		startActivityForResult(intent, Constants.RequestCode.ALBUM_TMPLT_MANAGE);
	}
	

	/**
	 * 타이틀 갱신
	 */
	private void updateTitle(){
		int titleResId = (isEditMode() == true) 
				? R.string.write_album_txt_edit_mode 
				: R.string.write_album_article_txt;
		mTitleView.setTitle(titleResId);
	}
	
	/**
	 * 우측뷰 업데이트
	 */
	private void updateRightView() {
		// Edit mode shows the edit label, enabled only with unsaved changes. Write mode only
		// changes the color by photo presence; the photo check itself is in onClickTitleRightTxt.
		if(isEditMode() == true){
			TitleView.RightViewInfo info = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.edit_txt, Utils.getColorStateList(this, R.color.base_text_selector_blue));
			mTitleView.updateRightView(info);
			mTitleView.setEnableRightTxt(hasUnsavedChanges());
		}else{
			TitleView.RightViewInfo info;
			if(hasPhotoFile()){
				info = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.write_txt, Utils.getColorStateList(this, R.color.txt_ok_enable_color));
			}else{
				info = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.write_txt, Utils.getColorStateList(this, R.color.txt_base_disable_color));
			}
			
			mTitleView.updateRightView(info);
		}
	}

	
	
	/**
	 * The "album_tmplt_list" tag is what onCompleteInflateCustomDialog matches to fill the list.
	 */
	public void showAlbumTmpltListDialog() {
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_album_tmplt_list);
		builder.showDialog(getSupportFragmentManager(), "album_tmplt_list");
	}
	
	/**
	 * 사진 가져오기
	 */
	public void takePhotoFromAlbum() {
		// The result comes back to onActivityResult as PICK_FROM_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, Constants.RequestCode.PICK_FROM_ALBUM);
	}

	
	
	/**
	 * 카메라 실행
	 */
	public void startCameraIntent(){
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// If no camera app resolves, no file or output URI is created, but the intent is still
			// started; any exception is only printed.
			if (intent.resolveActivity(getPackageManager()) != null) {
				String temp = Utils.getSaveFolder(this, "album");
				File tempFile = new File(temp);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				
				cameraTempFile = File.createTempFile("album_photo_camera_", ".jpg", tempFile);
				
				// From Android N on, file URIs cannot be shared with other apps, so a FileProvider
				// content URI is used; older versions use a plain file URI.
				if(OSVersion.isAfterN()){
					cameraImageUri = FileProvider.getUriForFile(this, "com.hero.heyup.provider", cameraTempFile);
					
				}else{
					cameraImageUri = Uri.fromFile(cameraTempFile);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			}
			startActivityForResult(intent, Constants.RequestCode.CAPTURE_FROM_CAMERA);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 크롭하기
	 */
	@SuppressLint("NewApi")
	public void startCropAction(Uri originalUri, File cropFile, int maxWidth, int maxHeight) {
		// The picked URI is converted first; a null result is handled as a failed crop.
		Uri uri = ImageFromGalleryUtils.getProperUri(this, originalUri);
		if (uri == null) {
			handleCropFailure();
			return;
		}
		
		grantUriPermission("com.android.camera", uri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try{
			if (uri != null) {
				// The crop action is sent explicitly to the first activity that resolves it, and
				// that package gets read and write grants on both the source and output URIs.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				PackageManager mPakcageManager = getPackageManager();
				List<ResolveInfo> mCropApps = mPakcageManager.queryIntentActivities(intent, 0);
				if (mCropApps.size() > 0) {
					grantUriPermission(mCropApps.get(0).activityInfo.packageName, uri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent.putExtra("crop", "true");
					intent.putExtra("scale", "true");
					// Equal aspect and output sizes give a square image of maxWidth by maxHeight;
					// return-data false sends the result to EXTRA_OUTPUT instead of the result
					// intent.
					intent.putExtra("aspectX", maxWidth);
					intent.putExtra("aspectY", maxHeight);
					intent.putExtra("outputX", maxWidth);
					intent.putExtra("outputY", maxHeight);
					intent.putExtra("return-data", false);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true);
					Uri imageUri = null;
					
					if(OSVersion.isAfterN()){
						imageUri = FileProvider.getUriForFile(this, "com.hero.heyup.provider", cropFile);
					}else{
						imageUri = Uri.fromFile(cropFile);
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					// The copy is given an explicit component so it reaches the chosen crop app;
					// its result arrives as CROP_FROM_CAMERA.
					Intent i = new Intent(intent);
					ResolveInfo res = mCropApps.get(0);
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					grantUriPermission(res.activityInfo.packageName, imageUri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					startActivityForResult(i, Constants.RequestCode.CROP_FROM_CAMERA);
				}else{
					// With no crop app on the device, a direct-mode screen closes.
					Logger.e(TAG, "Can not crop.");
					handleCropFailure();
				}
				
			}else{
				Logger.e(TAG, "Selected file is null~");
			}
		}catch (Exception e) {
			e.printStackTrace();
			handleCropFailure();
		}
	}

	/**
	 * Only the direct camera or gallery modes close on failure; otherwise the user stays on the
	 * form.
	 */
	private void handleCropFailure() {
		if(Utils.getString(directType).equals("gallery") || Utils.getString(directType).equals("camera")){
			finish();
		}
	}

	/**
	 * New templates are appended, existing ones are replaced at the same index by equals, removals
	 * go through removeAll, and the list is re-sorted. E.g. [A sort 1, B sort 2] with toAdd [B'
	 * sort 0] becomes [A, B'] and then [B', A].
	 */
	public void updateAlbumTmpltList(ArrayList<AlbumTmplt> toAdd, ArrayList<AlbumTmplt> toRemove) {
		if (Utils.isEmpty(toAdd) == false) {
			if(Utils.isEmpty(albumTmplts)){
				albumTmplts = new ArrayList<AlbumTmplt>();
				albumTmplts.addAll(toAdd);
			}else {
				Iterator<AlbumTmplt> iterator = toAdd.iterator();
				while (iterator.hasNext()) {
					AlbumTmplt albumTmplt = iterator.next();
					int index = albumTmplts.indexOf(albumTmplt);
					if (index == -1) {
						albumTmplts.add(albumTmplt);
					}else {
						albumTmplts.remove(index);
						albumTmplts.add(index, albumTmplt);
					}
				}
			}
		}
		
		if (Utils.isEmpty(toRemove) == false) {
			if(Utils.isEmpty(albumTmplts) == false){
				albumTmplts.removeAll(toRemove);
			}
		}
		
		Collections.sort(albumTmplts, sortComparator);
	}
	

}
