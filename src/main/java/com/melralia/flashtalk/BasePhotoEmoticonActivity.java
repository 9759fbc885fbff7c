/*
 * Base activity that lets screens create photo emoticons from the camera or the gallery through a
 * shared PhotoEmoticonHelper. Subclasses supply the emoticon id via getPhotoEmoticonId, which is
 * passed to each helper call. initValue creates the helper. Activity results and custom-dialog
 * callbacks (inflate, positive button, extra buttons) first go to the superclass and are then
 * forwarded to the helper, so the helper sees the results of the flows it started.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PhotoEmoticonHelper;

public abstract class BasePhotoEmoticonActivity extends PermissionActivity {

	private static final String TAG = BasePhotoEmoticonActivity.class
			.getSimpleName();

	protected PhotoEmoticonHelper mPhotoEmoticonHelper;
	protected PhotoEmoticonData mSelectedPhotoEmoticonData;

	/**
	 * Id passed with every camera or gallery request so the helper knows which emoticon the photo
	 * belongs to.
	 */
	public abstract long getPhotoEmoticonId();

	public void doCreateFromCameraForPhotoEmoticon(PhotoEmoticonData data) {

		// Creates the helper on demand in case this is called before initValue has set it.
		if (mPhotoEmoticonHelper == null) {
			mPhotoEmoticonHelper = new PhotoEmoticonHelper(this);
		}

		mPhotoEmoticonHelper.startCameraIntent(data,
				new PhotoEmoticonHelper.OnResultListener() {

					// The result is only logged; nothing else in this class reacts to success or
					// failure.
					@Override
					public void onResult(boolean result) {

						Logger.d(TAG, "onResult() " + result);
					}
				}, getPhotoEmoticonId());

	}

	public void doCreateFromGalleryForPhotoEmoticon(PhotoEmoticonData data) {
		if (mPhotoEmoticonHelper == null) {
			mPhotoEmoticonHelper = new PhotoEmoticonHelper(this);
		}

		mPhotoEmoticonHelper.takePhotoFromAlbum(data,
				new PhotoEmoticonHelper.OnResultListener() {

					@Override
					public void onResult(boolean result) {

						Logger.d(TAG, "onResult() " + result);
					}
				}, getPhotoEmoticonId());

	}

	@Override
	protected void initValue() {
		super.initValue();

		// The forwarding methods below dereference the helper without a null check, so they rely
		// on it being set here.
		mPhotoEmoticonHelper = new PhotoEmoticonHelper(this);
	}

	protected void showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType type, PhotoEmoticonData data) {

		mPhotoEmoticonHelper.showDialog(type, data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mPhotoEmoticonHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCompleteInflateCustomDialog(View view, DialogFragment dlg) {
		super.onCompleteInflateCustomDialog(view, dlg);

		mPhotoEmoticonHelper.onCompleteInflateCustomDialog(view, dlg);
	}

	@Override
	public void onPositiveButtonClick(View view, DialogFragment dlg) {
		super.onPositiveButtonClick(view, dlg);

		mPhotoEmoticonHelper.onPositiveButtonClick(view, dlg);
	}

	@Override
	public void onEtcButtonClick(int id, DialogFragment parent) {
		super.onEtcButtonClick(id, parent);

		mPhotoEmoticonHelper.onEtcButtonClick(id, parent);
	}

}
