/*
 * Lets the user pick an image from the gallery and passes it to a system crop activity, which
 * writes a square crop into a file tied to the member id. A click on the gallery button starts the
 * pick. The pick result starts startCropAction, and the crop result comes back to onActivityResult
 * under its own request code, where the code checks that the output file now exists.
 * cropOutputFile is set in initValue and used by both the crop request and the result check, so
 * both refer to the same file.
 */
package com.melralia.flashtalk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.ImageFromGalleryUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.io.File;
import java.util.List;

public class TestMaskingActivity extends BaseActivity {

	private static final String TAG = TestMaskingActivity.class.getSimpleName();

	/**
	 * Assigned in initView and used by initListener, so views must be bound before listeners are
	 * attached.
	 */
	private Button galleryButton;
	private Uri pickedUri;
	/**
	 * Target file for the cropped image, resolved once from the current member's id; the crop
	 * activity writes into it and the crop result branch reads it.
	 */
	private File cropOutputFile;

	private void checkDownloadingData2() {
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_test_masking;
	}

	@Override
	protected void initListener() {
		super.initListener();
		galleryButton.setOnClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		cropOutputFile = HeyUpUtil.getDummySaveFile(this, mProfile.getMemberId());
	}

	@Override
	protected void initView() {
		super.initView();
		galleryButton = (Button) findViewById(R.id.gallery_btn);
	}

	@Override
	protected void onAfterCreateView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Two-step flow chosen by request code: a pick result starts cropping, and a crop result
		// checks the output.
		if(requestCode == Constants.RequestCode.PICK_FROM_ALBUM_PHOTO) {
			if(resultCode == RESULT_OK) {
				// On RESULT_OK the picker's result intent is expected to carry the selected image
				// Uri.
				pickedUri = data.getData();

				// Width and height come from the same value, so the crop is square and the aspect
				// extras below come out 1:1.
				int cropWidth = Utils.getDipValue(TestMaskingActivity.this, 240);
				int cropHeight = Utils.getDipValue(TestMaskingActivity.this, 240);

				startCropAction(pickedUri, cropOutputFile, cropWidth, cropHeight);
			}
		}else if(requestCode == Constants.RequestCode.CROP_FROM_CAMERA_PHOTO) {
			if(resultCode == RESULT_OK) {

				// The crop activity reports success only through the result code; the existence of
				// the file is what confirms that output was written.
				if(cropOutputFile != null && cropOutputFile.exists()) {

					Logger.d(TAG, "File path: " + cropOutputFile.getAbsolutePath());

					checkDownloadingData2();

				}else {
					Logger.e(TAG, "File not exist~");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if(v.getId() == R.id.gallery_btn) {
			takePhotoFromAlbum();
		}

	}

	public void startCropAction(Uri src, File destination, int width, int height) {
		// The picked Uri is normalized first; a null result ends the crop without any message.
		Uri sourceUri = ImageFromGalleryUtils.getProperUri(TestMaskingActivity.this, src);

		if(sourceUri == null) return;

		grantUriPermission("com.android.camera", sourceUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			if(sourceUri != null) {
				Intent cropIntent = new Intent("com.android.camera.action.CROP");

				cropIntent.setDataAndType(sourceUri, "image/*");

				// Lists the activities that answer the crop action for an image Uri; the first
				// match receives the permission grants and is also the explicit target below.
				List<ResolveInfo> listCrop = getPackageManager().queryIntentActivities(cropIntent, 0);

				// grant the crop activity access to the source image
				String packageName = listCrop.get(0).activityInfo.packageName;
				grantUriPermission(packageName, sourceUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);

				if (listCrop.size() > 0) {
					cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// aspectX and aspectY fix the crop ratio and outputX and outputY the size of
					// the result; with return-data false the image is written to the output Uri
					// rather than returned in the result intent.
					cropIntent.putExtra("crop", "true");
					cropIntent.putExtra("scale", "true");
					cropIntent.putExtra("aspectX",  width);
					cropIntent.putExtra("aspectY",  height);
					cropIntent.putExtra("outputX", width);
					cropIntent.putExtra("outputY",  height);
					cropIntent.putExtra("return-data", false);
					cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					cropIntent.putExtra("noFaceDetection", true);

					// Turns the destination file into a content Uri through the FileProvider
					// authority so another app can write to it; the authority must match a
					// provider declared for this app.
					Uri destinationUri = FileProvider.getUriForFile(TestMaskingActivity.this, "com.hero.heyup.provider", destination);

					cropIntent.putExtra("output", destinationUri);
					cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent i = new Intent(cropIntent);
					ResolveInfo res = listCrop.get(0);

					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// Gives the chosen crop package read and write access to the output Uri, as
					// was done earlier for the source Uri.
					grantUriPermission(res.activityInfo.packageName, destinationUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Setting the component sends the request to the same activity that received
					// the grants.
					i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					startActivityForResult(i, Constants.RequestCode.CROP_FROM_CAMERA_PHOTO);
				} else {
					Logger.e(TAG, "Can not crop.");
				}
			}else {
				Logger.e(TAG, "Selected file is null~");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void takePhotoFromAlbum() {
		// ACTION_PICK with the image content type asks a gallery app for one image, whose Uri
		// arrives in onActivityResult under PICK_FROM_ALBUM_PHOTO.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

		startActivityForResult(intent, Constants.RequestCode.PICK_FROM_ALBUM_PHOTO);

	}

}
