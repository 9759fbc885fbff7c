/*
 * Shows one photo preview for the MyFeelEditActivity host, with a mark that says whether the photo
 * is the selected background. The preview is the profile's current wallpaper, the last loaded
 * bitmap, or a photo cropped into a per-member file. The camera and gallery buttons, and a tap on
 * the preview in some cases, hand off to the host activity. Its results come back through
 * onActivityResult: request 1014 passes the chosen image Uri to the host's crop step, which writes
 * into photoSaveFile. Request 1015 loads that file, makes it the host's background and switches to
 * the BG tab. updateMyFeelBg loads images through Universal Image Loader and keeps the last loaded
 * bitmap in selectedBitmap.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.MyFeelPhotoInfo;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 마이필 사진 선택 페이지
 */
public class MyFeelPhotoSelectView extends BaseFrameLayout implements View.OnClickListener {
    private static final String TAG = MyFeelPhotoSelectView.class.getSimpleName();
    
    private Context mContext;

    private ImageButton cameraButton;
    private ImageButton galleryButton;

    /**
     * Collects the path of each successful crop; entries are only ever added, in the 1015 result.
     */
    private ArrayList<String> photoPaths;

    private ImageView photoImage;
    private ImageView selectedImage;

    private Uri takenImageUri;

    private DisplayImageOptions displayOptions;
    /**
     * A fixed per-member crop target, so each new crop replaces the previous file.
     */
    private File photoSaveFile;
    /**
     * Set only after a crop succeeds; onClick treats null as meaning the profile wallpaper is
     * still the photo on show.
     */
    private File croppedFile;

    /**
     * The last bitmap delivered by the image loader; showCurrentPhoto reuses it while it is not
     * recycled.
     */
    private Bitmap selectedBitmap;

    public MyFeelPhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setClickable(true);

        try {
            initValue();
            initView();
            initListener();
            // Runs last because it needs the views from initView and photoSaveFile from initValue.
            showCurrentPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 현재 ui에서 사용할 객체 생성
     */
    private MyFeelPhotoInfo createPhotoInfo(File saveFile) {
        // A new object is made on every call, so the comparison in showCurrentPhoto depends on
        // MyFeelPhotoInfo's equals.
        return new MyFeelPhotoInfo(saveFile);
    }

    private void notifyBgChanged(Object bgInfo) {
        Logger.d(TAG, "onChangedBGColor() bgInfo: " + bgInfo);

        if (this.mContext instanceof MyFeelEditActivity) {
            ((MyFeelEditActivity) mContext).onChagedBg(bgInfo);
        }

    }

    private void setSelectedVisible(boolean isVisible) {
        selectedImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showCurrentPhoto() {

        String wallpaerUrl;

        // 3: 프로필 배경이 사진인 경우
        if (mProfile.getStateBgType() == 3) {

            if (null != selectedBitmap && !selectedBitmap.isRecycled()) {
                // set the bitmap
                photoImage.setImageBitmap(selectedBitmap);

                // With a profile photo background the mark follows whether the host holds a
                // selected photo bitmap.
                if (((MyFeelEditActivity) mContext).getSelectedPhotoBmp() == null) {
                    setSelectedVisible(false);
                } else {
                    setSelectedVisible(true);
                }
            } else {

                wallpaerUrl = mProfile.getBgWallpaperUrl();
                // updateMyFeelBg turns the mark on when the load completes, so the profile
                // wallpaper shows as selected.
                updateMyFeelBg(wallpaerUrl);
            }

        } else {

            // The mark starts hidden and is shown only if the host's selection equals the info for
            // the saved file.
            setSelectedVisible(false);

            if (null != selectedBitmap && !selectedBitmap.isRecycled()) {
                // set the bitmap
                photoImage.setImageBitmap(selectedBitmap);

                if (mContext instanceof MyFeelEditActivity) {
                    if (((MyFeelEditActivity) mContext).getSelectedBgInfo().equals(createPhotoInfo(photoSaveFile))) {
                        setSelectedVisible(true);
                    }

                }
            } else if (photoSaveFile != null && photoSaveFile.exists()) {
                // Load bg image
                wallpaerUrl = Uri.fromFile(photoSaveFile).toString();
                // Loading the saved file also shows the mark once the load completes, because
                // updateMyFeelBg does that on success.
                updateMyFeelBg(wallpaerUrl);

            }
        }
    }

    private void initListener() {
        photoImage.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    private void initValue() {
        photoPaths = new ArrayList<String>();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // The file is chosen from the member id, so every crop for one member goes to the same
        // path.
        photoSaveFile = HeyUpUtil.getMyFeelPhotoSaveFile(mContext, mProfile.getMemberId());
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_feel_photo_view, this);
        TextView noPhotoText = (TextView) findViewById(R.id.no_photo_txt);
        photoImage = (ImageView) findViewById(R.id.photo_img);
        selectedImage = (ImageView) findViewById(R.id.selected_img);

        cameraButton = (ImageButton) findViewById(R.id.my_feel_camera_btn);
        galleryButton = (ImageButton) findViewById(R.id.my_feel_gallery_btn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        switch (requestCode) {
        case 1014:
            if (resultCode == Activity.RESULT_OK) {

                takenImageUri = data.getData();

                // Any earlier file is deleted so the crop output replaces it; the crop size comes
                // from the background image dimensions.
                Logger.d(TAG, "mTakenImageUri: " + takenImageUri);
                // Start crop
                if (photoSaveFile != null && photoSaveFile.exists()) {
                    // Delete previous file
                    photoSaveFile.delete();
                }

                ((MyFeelEditActivity) mContext).startCropAction(takenImageUri,
                        photoSaveFile,
                        getResources().getDimensionPixelSize(R.dimen.my_feel_bg_img_width),
                        getResources().getDimensionPixelSize(R.dimen.my_feel_bg_img_height));
            }

            break;
        case 1015:
            if (resultCode == Activity.RESULT_OK) {

                // The crop is expected to have written photoSaveFile; without it nothing is
                // changed.
                if (photoSaveFile == null || !photoSaveFile.exists()) {
                    Logger.e(TAG, "File not exist~");
                    return;
                }

                String filePath = photoSaveFile.getPath();
                Logger.e(TAG, "Crop image file path: " + filePath);
                photoPaths.add(filePath);

                Utils.deleteCache(photoSaveFile);

                // Set bg
                updateMyFeelBg(Uri.fromFile(photoSaveFile).toString());
                // The host gets the new photo as its background before it switches to the BG tab.
                notifyBgChanged(createPhotoInfo(photoSaveFile));
                ((MyFeelEditActivity) mContext).updateTab(MyFeelEditActivity.TabType.BG);
                // Records that a crop happened, so a later tap on the preview selects this file
                // instead of the profile wallpaper.
                croppedFile = photoSaveFile;

            } else {
                Logger.d(TAG, "Album image no change~");
            }
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo_img:
            Logger.d(TAG, "photo_img click~");

            // A tap on an unselected preview selects what it shows; a tap on a selected preview,
            // or on one with no profile photo and no saved file, goes on to the album picker.
            if (selectedImage.getVisibility() == View.GONE) {

                // The profile photo background is still the one on show, because no crop has
                // happened yet.
                if ((mProfile.getStateBgType() == 3) && (croppedFile == null)) {

                    // From profile
                    MyFeelPhotoInfo bgInfo = new MyFeelPhotoInfo(mProfile.getBgWallpaperUrl());
                    notifyBgChanged(bgInfo);
                    setSelectedVisible(true);
                    return;

                } else {

                    if (photoSaveFile != null && photoSaveFile.exists()) {
                        MyFeelPhotoInfo bgInfo = createPhotoInfo(photoSaveFile);

                        notifyBgChanged(bgInfo);
                        setSelectedVisible(true);
                        return;
                    } else {
                        // There is nothing to show, so the preview is cleared and control falls
                        // through to the album picker.
                        photoImage.setImageBitmap(null);
                        setSelectedVisible(false);
                    }
                }
            } 

            ((MyFeelEditActivity) mContext).takePhotoFromAlbum();
            break;
        case R.id.my_feel_camera_btn:
            Logger.d(TAG, "my_feel_camera_btn click~");
            ((MyFeelEditActivity) mContext).startCameraIntent();
            break;
        case R.id.my_feel_gallery_btn:
            Logger.d(TAG, "my_feel_gallery_btn click~");
            ((MyFeelEditActivity) mContext).takePhotoFromAlbum();
            break;
        }
    }

    public void refreshView() {

        // The mark follows whether the host's current selection is any photo, not this particular
        // photo.
        if (((MyFeelEditActivity) mContext).getSelectedBgInfo() instanceof MyFeelPhotoInfo) {
            // 사진이 선택됨.
            setSelectedVisible(true);
        } else {
            setSelectedVisible(false);
        }
    }

    /**
     * 선택된 마이필 배경을 설정한다.
     */
    public void updateMyFeelBg(String wallpaperPath) {
        Logger.d(TAG, "updateMyFeelBg() " + wallpaperPath);
        // The load is asynchronous; the listener below runs only after the image has been decoded.
        ImageLoader.getInstance().displayImage(wallpaperPath, photoImage, displayOptions, new ImageLoadingListenerStub() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null != loadedImage) {

                    if (null != selectedBitmap) {
                        if (!selectedBitmap.isRecycled()) {
                            // The bitmap is owned by the image loader's memory cache, so only drop the reference.
                            Logger.e(TAG, "Previous selected photo released.");
                            selectedBitmap = null;
                        }
                    }
                    selectedBitmap = loadedImage;

                    // Every successful load turns the mark on, so any photo shown in the preview
                    // also appears as selected.
                    setSelectedVisible(true);
                }

            }
        });

    }
}
