/*
 * Lets the user pick, shoot and crop a photo to use as the "my feel" background, and marks whether
 * that photo is the current choice. A camera or gallery pick comes back under request 1014. It is
 * then sent to a system crop activity that writes into a file named after the member, and the crop
 * result loads that file into the preview and reports it to MyFeelEditActivity. The loaded bitmap,
 * the output file and the camera URI are kept in fields across these callbacks. onCreate must
 * build the display options before onCreateView calls loadCurrentBg. Clicking the preview marks it
 * as selected and tells the activity which photo to use.
 */
package com.melralia.flashtalk.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.MyFeelPhotoInfo;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.util.ImageFromGalleryUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFeelBgPhotoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MyFeelBgPhotoFragment.class.getSimpleName();

    private DisplayImageOptions             mDisplayImageOptions;

    private ImageView photoImg;
    private ImageView selectedImg;
    private ImageButton cameraBtn;
    private ImageButton galleryBtn;

    private View    rootView;

    /**
     * Gets the path after each successful crop. Because the output name is fixed per member, the
     * same path can appear more than once.
     */
    private ArrayList<String>               mCroppedPaths;

    /**
     * Last bitmap shown in the preview. It lives as long as the fragment, so a recreated view can
     * reuse it instead of loading again.
     */
    private Bitmap          mSelectedPhotoBitmap;
    /**
     * Set by openCamera so a capture, which may come back with no data URI, can still be cropped.
     * A gallery pick replaces it with the picked URI.
     */
    private Uri             mTakenImageUri;
    /**
     * Target of the crop and the file passed on as the chosen photo. It is set by createImageFile
     * or by a successful load of the saved file.
     */
    private File            mImageFile;

    private MyFeelPhotoInfo createPhotoInfo(File imgFile) {

        MyFeelPhotoInfo photoInfo = new MyFeelPhotoInfo();
        photoInfo.setFile(imgFile);

        return  photoInfo;
    }

    /**
     * Sends srcUri to the first activity that answers the crop action. Both the aspect ratio and
     * the output size use aspectWidth by outWidth. For example, 720 and 380 give a 720:380 box and
     * a 720x380 result written to outputImgFile through a FileProvider URI. The result arrives as
     * CROP_FROM_CAMERA. Failures are only logged or printed.
     */
    private void    cropImage(Uri srcUri, File outputImgFile, int aspectWidth, int outWidth) {
        Uri newSrcUri = ImageFromGalleryUtils.getProperUri(getActivity(), srcUri);

        if (newSrcUri == null) {
            return;
        }

        // Read and write access to the source is granted to the camera package and then to
        // whichever crop activity resolves, since the crop activity runs in another app.
        getActivity().grantUriPermission( "com.android.camera", newSrcUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


        try {
            if (newSrcUri != null) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(newSrcUri, "image/*");

                List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);

                getActivity().grantUriPermission(list.get(0).activityInfo.packageName, newSrcUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                int size = list.size();
                if (size > 0) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", "true");
                    intent.putExtra("aspectX", aspectWidth);
                    intent.putExtra("aspectY", outWidth);
                    intent.putExtra("outputX", aspectWidth);
                    intent.putExtra("outputY", outWidth);
                    // With return-data false, the crop is read back from the output file, not from
                    // the result intent.
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);

                    Uri imageFileScopedUri = FileProvider.getUriForFile(getActivity(), "com.hero.heyup.provider", outputImgFile);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileScopedUri);

                    Intent i = new Intent(intent);
                    ResolveInfo resInfo = list.get(0);

                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The output URI is granted separately from the source so the crop activity
                    // can write the file.
                    getActivity().grantUriPermission(resInfo.activityInfo.packageName, imageFileScopedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // An explicit component sends the intent to that first match without showing a
                    // chooser.
                    i.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
                    startActivityForResult(i, Constants.RequestCode.CROP_FROM_CAMERA);
                } else {
                    Logger.e(TAG, "Can not crop.");
                }
            }
            else {
                Logger.e(TAG, "Selected file is null~");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the choice only when hosted by MyFeelEditActivity. Other hosts get no notification.
     */
    private void    notifyBgChanged(Object bgInfo) {
        Logger.d(TAG, "onChangedBGColor() bgInfo: " + bgInfo);

        if (getActivity() instanceof MyFeelEditActivity) {
            ((MyFeelEditActivity) getActivity()).onChagedBg(bgInfo);
        }
    }

    private void    setSelectedVisible(boolean isVisible) {
        selectedImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The name depends only on the member id, so each new crop overwrites the last one.
     * loadCurrentBg reads the same path back.
     */
    private File    createImageFile() {
        String outputDir = Utils.getSaveFolder(getActivity(), "image");
        mImageFile = new File(outputDir +  "/my_feel_photo_" + mProfile.getMemberId() + ".jpg");
        return mImageFile;
    }

    /**
     * Decides what the preview shows and whether the selected mark is on, using the profile's
     * background type and any bitmap already held.
     */
    private void    loadCurrentBg() {
        int bgType = mProfile.getStateBgType();

        // 3: background is a photo
        if (bgType == 3) {
            // With no usable bitmap, the profile's wallpaper URL is loaded. updateMyFeelBg turns
            // the mark on once that load succeeds.
            if (mSelectedPhotoBitmap == null || mSelectedPhotoBitmap.isRecycled()) {
                String url = mProfile.getBgWallpaperUrl();
                updateMyFeelBg(url);
            }
            else {
                photoImg.setImageBitmap(mSelectedPhotoBitmap);
                // With a bitmap already held, the mark follows whether the activity holds a
                // selected photo bitmap.
                boolean isVisible = ((MyFeelEditActivity)getActivity()).getSelectedPhotoBmp() != null ? true : false;
                setSelectedVisible(isVisible);
            }
        }
        else {
            setSelectedVisible(false);

            // Otherwise it tries the member's saved crop file. A successful load keeps both the
            // bitmap and the file for later clicks but leaves the mark off.
            if (mSelectedPhotoBitmap == null || mSelectedPhotoBitmap.isRecycled()) {
                String outputDir = Utils.getSaveFolder(getActivity(), "image");
                final File imageFile = new File(outputDir + "/my_feel_photo_" + mProfile.getMemberId() + ".jpg");
                String imageUrl = Uri.fromFile(imageFile).toString();
                ImageLoader.getInstance().displayImage(imageUrl, photoImg, mDisplayImageOptions, new ImageLoadingListenerStub() {

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            if (mSelectedPhotoBitmap != null && !mSelectedPhotoBitmap.isRecycled()) {
                                Logger.e(TAG, "Previous selected photo released.");

                                mSelectedPhotoBitmap = null;
                            }

                            mSelectedPhotoBitmap = loadedImage;
                            mImageFile = imageFile;
                        }
                    }
                });
            }
            else {
                photoImg.setImageBitmap(mSelectedPhotoBitmap);
                boolean isSelected = false;
                if (getActivity() instanceof MyFeelEditActivity) {
                    // The mark is on only when the activity's selected background equals a photo
                    // info built from mImageFile.
                    if (((MyFeelEditActivity) getActivity()).getSelectedBgInfo().equals(createPhotoInfo(mImageFile))) {
                        isSelected = true;
                    }
                }
                setSelectedVisible(isSelected);
            }
        }

    }

    /**
     * The camera writes straight to a member-named file through a FileProvider URI. That URI is
     * kept because the result intent may not carry it.
     */
    private void    openCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String outputDir = Utils.getSaveFolder(getActivity(), "image");
        File cameraFile = new File(outputDir + "/my_feel_camera_" + mProfile.getMemberId() + ".jpg");
        mTakenImageUri = FileProvider.getUriForFile(getActivity(), "com.hero.heyup.provider", cameraFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, mTakenImageUri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Shares request code 1014 with openGallery, so both sources go through the same crop
        // step.
        startActivityForResult(i, 1014);
    }

    private void    openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType(MediaStore.Images.Media.CONTENT_TYPE);

        startActivityForResult(i, 1014);
    }

    private void    initListener() {
        photoImg.setOnClickListener(this);

        cameraBtn.setOnClickListener(this);
        galleryBtn.setOnClickListener(this);
    }

    private void    initValue() {
        mCroppedPaths = new ArrayList<>();

        // Caching in memory and on disk, with power-of-two downsampling. The crop output URI stays
        // the same per member, so repeated crops load from an identical URI.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

    }

    private void    initView() {
        photoImg = rootView.findViewById(R.id.photo_img);
        selectedImg = rootView.findViewById(R.id.selected_img);

        cameraBtn = rootView.findViewById(R.id.my_feel_camera_btn);
        galleryBtn = rootView.findViewById(R.id.my_feel_gallery_btn);
    }

    /**
     * The arguments bundle is empty, so all data comes from the inherited profile.
     */
    public static  MyFeelBgPhotoFragment    newInstance() {
        MyFeelBgPhotoFragment   fr = new MyFeelBgPhotoFragment();

        Bundle  args = new Bundle();
        fr.setArguments(args);

        return  fr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);

        String  filePath;

        // 1014: picked or captured image, 1015: cropped image
        if (requestCode == 1014) {
            if (resultCode == Activity.RESULT_OK) {

                // A gallery pick brings its URI in data. Without one, the URI saved by openCamera
                // is used.
                if (data != null && data.getData() != null) {
                    mTakenImageUri = data.getData();
                }

                Logger.d(TAG, "mTakenImageUri: " + mTakenImageUri);

                mImageFile = createImageFile();

                // The two dimension resources become the crop ratio and the output pixel size.
                int aspectWidth = getResources().getDimensionPixelSize(R.dimen._360dp);
                int outWidth = getResources().getDimensionPixelSize(R.dimen._190dp);
                cropImage(mTakenImageUri, mImageFile, aspectWidth, outWidth);
            }
        }
        else if (requestCode == Constants.RequestCode.CROP_FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop is accepted only if its output file exists.
                if (mImageFile == null || !mImageFile.exists()) {
                    Logger.e(TAG, "File not exist~");
                    return;
                }

                filePath = mImageFile.getPath();
                Logger.e(TAG, "Crop image file path: " + filePath);

                mCroppedPaths.add(filePath);

                // Called before the file's URL is displayed, since the same URL is reused for each
                // crop.
                Utils.deleteCache(mImageFile);

                Uri bgUri = Uri.fromFile(mImageFile);
                String imageUrl = bgUri.toString();

                updateMyFeelBg(imageUrl);

                // The activity is told about the new photo right after the preview is updated,
                // without waiting for the image to finish loading.
                notifyBgChanged(createPhotoInfo(mImageFile));

                // Memory figures are only logged, for diagnostics.
                Runtime runtime = Runtime.getRuntime();

                Logger.d(TAG, "process max memory: " + runtime.maxMemory());
                Logger.d(TAG, "total memory: " + runtime.totalMemory());
                Logger.d(TAG, "free memory: " + runtime.freeMemory());

            }
            else {
                Logger.d(TAG, "Album image no change~");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_feel_camera_btn:
                Logger.d(TAG, "my_feel_camera_btn click~");
                openCamera();
                break;

            case R.id.my_feel_gallery_btn:
                Logger.d(TAG, "my_feel_gallery_btn click~");
                openGallery();
                break;

            case R.id.photo_img:
                Logger.d(TAG, "photo_img click~");

                // Acts only while the mark is hidden, so clicking an already selected photo does
                // nothing.
                if (selectedImg.getVisibility() == View.GONE) {
                    // For a profile whose background is already a photo, the activity is seeded
                    // with the wallpaper URL only if it has no selected photo bitmap yet.
                    if (mProfile.getStateBgType() == 3) {
                        if (((MyFeelEditActivity)getActivity()).getSelectedPhotoBmp() == null) {
                            MyFeelPhotoInfo photoInfo = new MyFeelPhotoInfo(mProfile.getBgWallpaperUrl());
                            ((MyFeelEditActivity) getActivity()).initMyFeelPhoto(photoInfo);
                        }
                    }
                    else {
                        // Without a cropped or loaded file there is nothing to select, so the
                        // method returns before the mark is shown.
                        if (mImageFile == null) return;

                        MyFeelPhotoInfo myFeelPhotoInfo = createPhotoInfo(mImageFile);

                        notifyBgChanged(myFeelPhotoInfo);
                    }

                    setSelectedVisible(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");

        // Setup errors are only printed. mDisplayImageOptions would then stay null when
        // loadCurrentBg uses it.
        try {
            initValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d(TAG, "onCreateView()");

        // Checked before inflating, so a missing profile leaves this fragment with no view.
        if (mProfile == null) {
            Logger.e(TAG, "Profile is null.");
            return null;
        }
        rootView = inflater.inflate(R.layout.my_feel_photo_view, container, false);

        initView();
        initListener();

        loadCurrentBg();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads url into the preview. On success the new bitmap replaces the kept one and the mark is
     * turned on. The previous bitmap is only dropped, not recycled.
     */
    public void updateMyFeelBg(String url) {
        ImageLoader.getInstance().displayImage(url, photoImg, mDisplayImageOptions, new ImageLoadingListenerStub() {

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    if (mSelectedPhotoBitmap != null && !mSelectedPhotoBitmap.isRecycled()) {
                        Logger.e(TAG, "Previous selected photo released.");

                        mSelectedPhotoBitmap = null;
                    }

                    mSelectedPhotoBitmap = loadedImage;
                    setSelectedVisible(true);
                }
            }
        });
    }

}
