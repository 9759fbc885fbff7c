/*
 * Edits the member's status: an emoticon or photo emoticon, a background made of gradient colors,
 * a store image or a photo, and a short feeling text, all shown in a live preview. The screen_type
 * extra switches the same screen between picking an emoticon to return to the caller, saving the
 * status to the server, and sharing the preview as an image. The choice is held in
 * mSelectedFrameData and mSelectedBgInfo. The emoticon picker and the background sub-views change
 * it through onChageEmoticon and onChagedBg, which also redraw the preview. Camera, album, crop
 * and download screens report back through onActivityResult, and the updateMyFeeling response
 * copies the choice into the profile, the database and AppDataManager before the screen finishes.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.MyFeelColorInfo;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.data.MyFeelPhotoInfo;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.UpdateMyFeelingRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.ImageFromGalleryUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PhotoEmoticonHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BackgroundSelectViewV2;
import com.melralia.flashtalk.view.EmoticonSelectView;
import com.melralia.flashtalk.view.MyFeelColorSelectView;
import com.melralia.flashtalk.view.MyFeelPhotoSelectView;
import com.melralia.flashtalk.view.TitleView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * 내 기분(상태 이모티콘, 배경, 기분 글) 설정 화면.
 * screen_type 에 따라 이모티콘 선택(결과로 emoticon_frame_data), 내 기분 공유, 대화 공유로도 쓰인다.
 */
public class MyFeelEditActivity extends BasePhotoEmoticonActivity implements EmoticonSelectView.OnEmoticonSelectListener {
    private static final String TAG = MyFeelEditActivity.class.getSimpleName();

    /**
     * SelectEmoticon returns the chosen frame data, EditMyFeeling saves to the server, and the two
     * share types save the preview as an image and share it.
     */
    public enum ScreenType {
        SelectEmoticon, EditMyFeeling, ShareMyFeel, ShareTalk
    }

    /** 배경 탭의 화면: 배경 목록, 색상 선택, 사진 선택 */
    public enum TabType {
        /**
         * BG is the background list, BG_COLOR the gradient color picker and BG_PHOTO the photo
         * picker; exactly one is visible while the background tab is open.
         */
        BG, BG_COLOR, BG_PHOTO
    }

    /**
     * Value of the pager_position extra that opens the background tab. Any other value, including
     * the default 1, opens the emoticon tab.
     */
    private static final int PAGER_POSITION_BG = 2;

    private ScreenType mScreenType;
    private TalkData mTalkData;

    /**
     * The chosen emoticon. Preview, request and response code branch on whether it is a
     * PhotoEmoticonData or a frame type.
     */
    private BaseData mSelectedFrameData;
    /**
     * Holds a MyFeelColorInfo, MyFeelImgInfo or MyFeelPhotoInfo; getSelectedBgType maps these to
     * 1, 2 and 3.
     */
    private Object mSelectedBgInfo;
    /**
     * Bitmap of the current photo background. It is set when its image finishes loading and
     * cleared on every background change.
     */
    private Bitmap mSelectedPhotoBmp;
    /**
     * Content URI of the camera's output file, kept until the capture result arrives so that file
     * can be cropped.
     */
    private Uri mCameraUri;

    private ImageView mBgImg;
    private ImageView mEmoticonImg;
    private EditText mFeelEt;
    private TextView mEmoticonTabTxt;
    private TextView mBgTabTxt;
    private EmoticonSelectView mEmoticonSelectView;
    private BackgroundSelectViewV2 mBgSelectView;
    private MyFeelColorSelectView mColorSelectView;
    private MyFeelPhotoSelectView mPhotoSelectView;

    /**
     * Last background sub-tab, restored each time the background tab is shown again.
     */
    private TabType mCurrentBgTab = TabType.BG;
    /**
     * Makes the color list refresh only the first time its sub-tab opens.
     */
    private boolean mColorLoaded = false;
    private DisplayImageOptions mDisplayOptions;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_feel_edit;
    }

    @Override
    protected void initValue() {
        super.initValue();

        // A missing screen_type extra defaults to editing the member's status.
        mScreenType = (ScreenType) getIntent().getSerializableExtra("screen_type");
        if (mScreenType == null) {
            mScreenType = ScreenType.EditMyFeeling;
        }

        mTalkData = getIntent().getParcelableExtra("talk_data");

        // Sharing a talk previews that talk's emoticon. Every other case, including ShareTalk
        // without talk data, starts from the profile's current emoticon.
        if (mScreenType == ScreenType.ShareTalk && mTalkData != null) {
            mSelectedFrameData = mTalkData;
        } else {
            mSelectedFrameData = mProfile.getMyFeelFrameData();
        }

        // Uses the same codes as getSelectedBgType. Any type other than 2 or 3 is read as gradient
        // colors, for example 0 gives a MyFeelColorInfo.
        if (mProfile.getStateBgType() == 2) {
            mSelectedBgInfo = new MyFeelImgInfo(mProfile.getBgWallpaperUrl());
        } else if (mProfile.getStateBgType() == 3) {
            mSelectedBgInfo = new MyFeelPhotoInfo(mProfile.getBgWallpaperUrl());
        } else {
            mSelectedBgInfo = new MyFeelColorInfo(mProfile.getBgStartColor(), mProfile.getBgEndColor());
        }

        // Preview images are cached in memory and on disk.
        mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected void initView() {
        super.initView();

        mBgImg = (ImageView) findViewById(R.id.my_feel_edit_bg_img);
        mEmoticonImg = (ImageView) findViewById(R.id.my_feel_edit_emoticon_img);
        mFeelEt = (EditText) findViewById(R.id.my_feel_edit_feel_et);
        mEmoticonTabTxt = (TextView) findViewById(R.id.my_feel_edit_emoticon_tab_txt);
        mBgTabTxt = (TextView) findViewById(R.id.my_feel_edit_bg_tab_txt);
        mEmoticonSelectView = (EmoticonSelectView) findViewById(R.id.my_feel_edit_emoticon_select_view);
        mBgSelectView = (BackgroundSelectViewV2) findViewById(R.id.my_feel_edit_bg_select_view);
        mColorSelectView = (MyFeelColorSelectView) findViewById(R.id.my_feel_edit_color_select_view);
        mPhotoSelectView = (MyFeelPhotoSelectView) findViewById(R.id.my_feel_edit_photo_select_view);

        boolean isShare = mScreenType == ScreenType.ShareMyFeel || mScreenType == ScreenType.ShareTalk;
        // Emoticon selection hides the feeling text and the tab row, leaving only the emoticon
        // picker.
        if (mScreenType == ScreenType.SelectEmoticon) {
            mTitleView.setTitle(R.string.my_feel_edit_select_emoticon_title_txt);
            mFeelEt.setVisibility(View.GONE);
            findViewById(R.id.my_feel_edit_tab_layout).setVisibility(View.GONE);
        } else {
            mTitleView.setTitle(isShare ? R.string.share_long_txt : R.string.my_feel_edit_title_txt);
        }
        // The right title text reads as share for both share types and as complete otherwise;
        // onClickTitleRightTxt acts on it.
        mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.Text,
                isShare ? R.string.share_long_txt : R.string.complete_txt));

        // The feeling text starts from the talk message when sharing a talk, otherwise from the
        // profile's saved feeling.
        if (mScreenType == ScreenType.ShareTalk && mTalkData != null) {
            mFeelEt.setText(mTalkData.getMsg());
        } else {
            mFeelEt.setText(mProfile.getStateFeel());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        mEmoticonTabTxt.setOnClickListener(this);
        mBgTabTxt.setOnClickListener(this);
        mEmoticonSelectView.setListener(this);
    }

    @Override
    protected void onAfterCreateView() {
        // Marks the current emoticon in the picker before the previews are drawn.
        mEmoticonSelectView.setStatusEmoticonId(mSelectedFrameData, true, false);

        showEmoticonPreview();
        showBgPreview();

        // SelectEmoticon opens on the emoticon tab whatever the extra says. For example,
        // pager_position 2 in EditMyFeeling opens the background tab.
        boolean isBgTab = mScreenType != ScreenType.SelectEmoticon
                && getIntent().getIntExtra("pager_position", 1) == PAGER_POSITION_BG;
        showMainTab(isBgTab);
    }

    public ScreenType getScreenType() {
        return mScreenType;
    }

    public Object getSelectedBgInfo() {
        return mSelectedBgInfo;
    }

    public Bitmap getSelectedPhotoBmp() {
        return mSelectedPhotoBmp;
    }

    /**
     * 배경이 바뀌었을 때 (배경 목록, 색상, 사진 선택 화면에서 호출)
     */
    public void onChagedBg(Object bgInfo) {
        Logger.d(TAG, "onChagedBg() bgInfo: " + bgInfo);

        // mSelectedPhotoBmp is cleared before the redraw, so an earlier photo's bitmap never
        // stands for the new background. showBgPreview sets it again only if the new background is
        // a photo.
        mSelectedBgInfo = bgInfo;
        mSelectedPhotoBmp = null;
        showBgPreview();

        // Tells the background list about the change so its own selection state follows.
        mBgSelectView.onChangeBg(bgInfo);
    }

    public void initMyFeelPhoto(MyFeelPhotoInfo photoInfo) {
        // The photo picker sets its photo through the same path as any other background change.
        onChagedBg(photoInfo);
    }

    /**
     * 배경 탭 안의 화면 전환
     */
    public void updateTab(TabType tabType) {
        // Stored so showMainTab can restore this sub-tab when the background tab is reopened.
        mCurrentBgTab = tabType;

        mBgSelectView.setVisibility(tabType == TabType.BG ? View.VISIBLE : View.GONE);
        mColorSelectView.setVisibility(tabType == TabType.BG_COLOR ? View.VISIBLE : View.GONE);
        mPhotoSelectView.setVisibility(tabType == TabType.BG_PHOTO ? View.VISIBLE : View.GONE);

        // The color list is loaded once, guarded by mColorLoaded, while the photo view is
        // refreshed each time it is shown.
        if (tabType == TabType.BG_COLOR && !mColorLoaded) {
            mColorLoaded = true;
            mColorSelectView.refreshView();
        } else if (tabType == TabType.BG_PHOTO) {
            mPhotoSelectView.refreshView();
        }
    }

    private void showMainTab(boolean isBgTab) {
        // The active main tab uses the on color and the other tab the off color.
        mEmoticonTabTxt.setTextColor(Utils.getColor(this, isBgTab ? R.color.etc_tab_off_color : R.color.etc_tab_on_color));
        mBgTabTxt.setTextColor(Utils.getColor(this, isBgTab ? R.color.etc_tab_on_color : R.color.etc_tab_off_color));

        mEmoticonSelectView.setVisibility(isBgTab ? View.GONE : View.VISIBLE);

        // Showing the background tab restores the remembered sub-tab. Showing the emoticon tab
        // hides all three background sub-views.
        if (isBgTab) {
            updateTab(mCurrentBgTab);
        } else {
            mBgSelectView.setVisibility(View.GONE);
            mColorSelectView.setVisibility(View.GONE);
            mPhotoSelectView.setVisibility(View.GONE);
        }
    }

    private void showEmoticonPreview() {
        // Photo emoticons load from their URL. Frame emoticons load from a URL when their image
        // type is 1 and are otherwise drawn by EmoticonFactory. Any other type leaves the preview
        // unchanged.
        if (mSelectedFrameData instanceof PhotoEmoticonData) {
            ImageLoader.getInstance().displayImage(((PhotoEmoticonData) mSelectedFrameData).getImageUrl(), mEmoticonImg, mDisplayOptions);
        } else if (mSelectedFrameData instanceof BaseFrameData) {
            BaseFrameData frameData = (BaseFrameData) mSelectedFrameData;
            if (frameData.getImageType() == 1) {
                ImageLoader.getInstance().displayImage(frameData.getImageUrl(), mEmoticonImg, mDisplayOptions);
            } else {
                EmoticonFactory.getInstance().displayEmoticonImg(mEmoticonImg, frameData, false);
            }
        }
    }

    private void showBgPreview() {
        if (mSelectedBgInfo instanceof MyFeelColorInfo) {
            MyFeelColorInfo colorInfo = (MyFeelColorInfo) mSelectedBgInfo;
            try {
                // Both color strings go through Color.parseColor. An unparsable or null value
                // throws, the exception is only printed, and the preview keeps its previous image.
                mBgImg.setImageDrawable(Utils.getGradientDrawable(this, Color.parseColor(colorInfo.getStartColor()),
                        Color.parseColor(colorInfo.getEndColor()), getResources().getDimensionPixelSize(R.dimen._160dp)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mSelectedBgInfo instanceof MyFeelImgInfo) {
            MyFeelImgInfo imgInfo = (MyFeelImgInfo) mSelectedBgInfo;
            // A local image path is used when present, otherwise the download URL.
            String uri = TextUtils.isEmpty(imgInfo.getBgImgPath()) ? imgInfo.getBgImgUrl() : imgInfo.getBgImgPath();
            ImageLoader.getInstance().displayImage(uri, mBgImg, mDisplayOptions);
        } else if (mSelectedBgInfo instanceof MyFeelPhotoInfo) {
            // Captures the background this load was started for. If another background is chosen
            // before the load ends, the late bitmap is ignored and mSelectedPhotoBmp is not
            // overwritten.
            final Object photoInfo = mSelectedBgInfo;
            ImageLoader.getInstance().displayImage(((MyFeelPhotoInfo) photoInfo).getBgUri(), mBgImg, mDisplayOptions, new ImageLoadingListenerStub() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (photoInfo == mSelectedBgInfo) {
                        mSelectedPhotoBmp = loadedImage;
                    }
                }
            });
        }
    }

    public void startCameraIntent() {
        try {
            // The temp file name starts with the member id and is created in the app's image
            // folder, where createTempFile adds a unique part.
            File cameraFile = File.createTempFile("my_feel_camera_" + mProfile.getMemberId(), ".jpg",
                    new File(Utils.getSaveFolder(this, "image")));
            // A FileProvider content URI lets the camera app write into the app's own folder; the
            // grant flags below give it access.
            mCameraUri = FileProvider.getUriForFile(this, "com.hero.heyup.provider", cameraFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The capture result is handled in onActivityResult, which crops this file.
            startActivityForResult(intent, Constants.RequestCode.CAPTURE_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        // The pick result goes to mPhotoSelectView through onActivityResult.
        startActivityForResult(intent, Constants.RequestCode.PICK_FROM_ALBUM);
    }

    /**
     * 사진을 잘라 saveFile 에 저장한다. (결과 1015)
     */
    public void startCropAction(Uri uri, File saveFile, int width, int height) {
        // Converts the URI into one the crop activity can read. A null result ends the call
        // without starting a crop.
        Uri contentUri = ImageFromGalleryUtils.getProperUri(this, uri);
        if (contentUri == null) {
            return;
        }

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(contentUri, "image/*");

            // Continues only if some activity handles the crop action; the first match is then
            // targeted explicitly.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            if (list.isEmpty()) {
                Logger.e(TAG, "Can not crop.");
                return;
            }

            // The cropped image is written to saveFile through a FileProvider URI rather than
            // returned in the intent.
            Uri outputUri = FileProvider.getUriForFile(this, "com.hero.heyup.provider", saveFile);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("scale", "true");
            // The aspect ratio and the output size both use the given width and height. For
            // example, 720 by 1280 gives a 9:16 crop scaled to exactly 720 by 1280 pixels.
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

            ResolveInfo resInfo = list.get(0);
            // Grants read and write on both the source URI and the output URI to the package that
            // will run the crop.
            grantUriPermission(resInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(resInfo.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));

            startActivityForResult(intent, Constants.RequestCode.CROP_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startStoreActivity(int index) {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("index", index);
        startActivityForResult(intent, 999);
    }

    public void startStoreMyFeelBgActivity() {
        startStoreActivity(1);
    }

    /**
     * 아직 받지 않은 기본 배경: 상세에서 받은 뒤 바로 선택한다. (결과 1028)
     */
    public void startStoreMyFeelBgDetailActivity(long wallpaperId) {
        // The from_dummy_thum flag goes to the detail screen, and its RESULT_OK reply with
        // my_feel_bg_data becomes the new background in onActivityResult.
        Intent intent = new Intent(this, StoreMyFeelBgDetailActivity.class);
        intent.putExtra("wallpaper_id", wallpaperId);
        intent.putExtra("from_dummy_thum", true);
        startActivityForResult(intent, Constants.RequestCode.DOWNLOAD_MY_FEEL_BG_IMG);
    }

    public void startSelectMyFeelBgListActivity() {
        Intent intent = new Intent(this, SelectMyFeelBgListActivity.class);
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album and crop results go to the photo view whatever their result code.
        if (requestCode == Constants.RequestCode.PICK_FROM_ALBUM || requestCode == Constants.RequestCode.CROP_FROM_CAMERA) {
            mPhotoSelectView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Constants.RequestCode.CAPTURE_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            // Deletes any previous photo file first, so the crop writes a new one.
            File saveFile = HeyUpUtil.getMyFeelPhotoSaveFile(this, mProfile.getMemberId());
            if (saveFile.exists()) {
                saveFile.delete();
            }
            // Crop size comes from the background image dimension resources.
            startCropAction(mCameraUri, saveFile, getResources().getDimensionPixelSize(R.dimen.my_feel_bg_img_width),
                    getResources().getDimensionPixelSize(R.dimen.my_feel_bg_img_height));
        } else if (requestCode == Constants.RequestCode.DOWNLOAD_MY_FEEL_BG_IMG && resultCode == Activity.RESULT_OK && data != null) {
            // A downloaded store background is applied only when the reply carries
            // my_feel_bg_data.
            MyFeelImgInfo imgInfo = data.getParcelableExtra("my_feel_bg_data");
            if (imgInfo != null) {
                onChagedBg(imgInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two tab labels switch between the emoticon and background tabs; other views go to
        // the base handler.
        if (v == mEmoticonTabTxt) {
            showMainTab(false);
        } else if (v == mBgTabTxt) {
            showMainTab(true);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the color or photo sub-view returns to the background list instead of leaving
        // the screen.
        if (mColorSelectView.getVisibility() == View.VISIBLE || mPhotoSelectView.getVisibility() == View.VISIBLE) {
            updateTab(TabType.BG);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClickTitleRightTxt() {
        // SelectEmoticon returns the chosen frame data with RESULT_OK, EditMyFeeling sends the
        // update request, and both share types share the preview.
        if (mScreenType == ScreenType.SelectEmoticon) {
            Intent intent = new Intent();
            intent.putExtra("emoticon_frame_data", mSelectedFrameData);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mScreenType == ScreenType.EditMyFeeling) {
            requestUpdateMyFeeling();
        } else {
            shareMyFeel();
        }
    }

    /**
     * 미리보기 화면을 이미지로 저장해 공유
     */
    private void shareMyFeel() {
        View previewLayout = findViewById(R.id.my_feel_edit_preview_layout);
        // The preview layout is drawn at its current size into an ARGB_8888 bitmap, so the layout
        // must already have a non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(previewLayout.getWidth(), previewLayout.getHeight(), Bitmap.Config.ARGB_8888);
        previewLayout.draw(new Canvas(bitmap));

        String folder = Utils.getSaveFolder(this, "image");
        String fileName = "/my_feel_share_" + mProfile.getMemberId() + ".jpg";
        // The image is shared only if the save succeeds; the file name holds the member id, and
        // the feeling text goes with it.
        if (Utils.saveBitmapFile(bitmap, folder, fileName)) {
            Uri uri = FileProvider.getUriForFile(this, "com.hero.heyup.provider", new File(folder + fileName));
            Utils.doShare(this, uri, getString(R.string.app_name), mFeelEt.getText().toString());
        }
    }

    private void requestUpdateMyFeeling() {
        Logger.d(TAG, "requestUpdateMyFeeling()");

        UpdateMyFeelingRequestData requestData = new UpdateMyFeelingRequestData();
        requestData.setMethod("updateMyFeeling");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        UpdateMyFeelingRequestData.Params params = new UpdateMyFeelingRequestData.Params();
        params.setStatusMessage(mFeelEt.getText().toString());
        // The profile's hide-emoticon flag is sent as "1" or "0".
        params.setHideEmoticon(mProfile.isHideEmoticon() ? "1" : "0");

        // Photo emoticons are sent as image type 1 with index and URL. Frame emoticons are sent as
        // type 0 with name, emoticon id, brand id and frame count.
        if (mSelectedFrameData instanceof PhotoEmoticonData) {
            PhotoEmoticonData photoData = (PhotoEmoticonData) mSelectedFrameData;
            params.setImageType(1);
            params.setImageIdx(photoData.getImageIdx());
            params.setImageUrl(photoData.getImageUrl());
        } else if (mSelectedFrameData instanceof BaseFrameData) {
            BaseFrameData frameData = (BaseFrameData) mSelectedFrameData;
            params.setImageType(0);
            params.setEmoticonName(frameData.getFrameName());
            params.setEmoticonId(String.valueOf(frameData.getServerEmoticonId()));
            params.setBrandId(String.valueOf(frameData.getServerBrandId()));
            params.setFrameCount(frameData.getFrameCount());
        }

        params.setBgType(getSelectedBgType());
        if (mSelectedBgInfo instanceof MyFeelColorInfo) {
            params.setBgStartColor(((MyFeelColorInfo) mSelectedBgInfo).getStartColor());
            params.setBgEndColor(((MyFeelColorInfo) mSelectedBgInfo).getEndColor());
        } else if (mSelectedBgInfo instanceof MyFeelImgInfo) {
            params.setBgUrl(((MyFeelImgInfo) mSelectedBgInfo).getBgImgUrl());
        } else if (mSelectedBgInfo instanceof MyFeelPhotoInfo) {
            // A photo with a local file is sent as its bytes in one-line Base64. A photo without a
            // file sends its URI as the background URL. If reading the file fails, the method
            // returns and no request is sent.
            File photoFile = ((MyFeelPhotoInfo) mSelectedBgInfo).getFile();
            if (photoFile != null) {
                try {
                    params.setImageData(Base64.encodeToString(Files.readAllBytes(photoFile.toPath()), Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                params.setBgUrl(((MyFeelPhotoInfo) mSelectedBgInfo).getBgUri());
            }
        }

        requestData.setParams(params);
        requestData(requestData);
    }

    /** 1: 색상, 2: 배경 이미지, 3: 사진 */
    private int getSelectedBgType() {
        // Colors are the fallback: anything that is neither an image nor a photo counts as type 1.
        if (mSelectedBgInfo instanceof MyFeelImgInfo) {
            return 2;
        } else if (mSelectedBgInfo instanceof MyFeelPhotoInfo) {
            return 3;
        }
        return 1;
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        super.onResponse(requestSequence, response);

        if (response instanceof UpdateMyFeelingRequestData) {
            // Without result data the profile is not updated and the screen stays open.
            UpdateMyFeelingRequestData.ResultData resultData = ((UpdateMyFeelingRequestData) response).getResultData();
            if (resultData == null) {
                return;
            }

            mProfile.setStateFeel(mFeelEt.getText().toString());
            // The update time comes from the server's status date, not the device clock.
            mProfile.setStatusUpdateTime(DateUtils.getTimeMillisecond(resultData.getStatusdate()));

            // The background type is stored from the current selection, using the same codes that
            // were sent.
            mProfile.setStateBgType(getSelectedBgType());
            // Colors are stored from the selection. For images and photos, a URL returned by the
            // server comes first, then the chosen store image's URL. A photo with no server URL
            // leaves the stored URL unchanged.
            if (mSelectedBgInfo instanceof MyFeelColorInfo) {
                mProfile.setBgStartColor(((MyFeelColorInfo) mSelectedBgInfo).getStartColor());
                mProfile.setBgEndColor(((MyFeelColorInfo) mSelectedBgInfo).getEndColor());
            } else if (!TextUtils.isEmpty(resultData.getBgUrl())) {
                mProfile.setBgUrl(resultData.getBgUrl());
            } else if (mSelectedBgInfo instanceof MyFeelImgInfo) {
                mProfile.setBgUrl(((MyFeelImgInfo) mSelectedBgInfo).getBgImgUrl());
            }

            // Only photo emoticons and EmoticonFrameData frames are copied into the profile field
            // by field, along with the frame data object itself.
            if (mSelectedFrameData instanceof PhotoEmoticonData) {
                PhotoEmoticonData photoData = (PhotoEmoticonData) mSelectedFrameData;
                mProfile.setImageType(1);
                mProfile.setImageIdx(photoData.getImageIdx());
                mProfile.setImageUrl(photoData.getImageUrl());
                mProfile.setMyFeelFrameData(photoData);
            } else if (mSelectedFrameData instanceof EmoticonFrameData) {
                EmoticonFrameData frameData = (EmoticonFrameData) mSelectedFrameData;
                mProfile.setImageType(0);
                mProfile.setFrameName(frameData.getFrameName());
                mProfile.setServerBrandId(frameData.getServerBrandId());
                mProfile.setServerEmoticonId(frameData.getServerEmoticonId());
                mProfile.setFrameCount(frameData.getFrameCount());
                mProfile.setMyFeelFrameData(frameData);
            }

            // The profile is written to the database, AppDataManager and member data before the
            // screen closes with RESULT_OK.
            DBMgr.getInstance().updateProfile(mProfile);
            AppDataManager.getInstance().setProfile(mProfile);
            HeyUpUtil.updateMyMemberData(mProfile);

            ToastMsgUtils.showCustom(this, R.string.applied_msg);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public long getPhotoEmoticonId() {
        EmoticonData emoticonData = mEmoticonSelectView.getSelectedEmoticonData();
        // Returns 0 when nothing is selected in the picker.
        return emoticonData == null ? 0 : emoticonData.getId();
    }

    // region EmoticonSelectView.OnEmoticonSelectListener
    @Override
    public void onChageEmoticon(BaseData selectedData) {
        // Each picker change replaces the selection and redraws only the emoticon preview.
        mSelectedFrameData = selectedData;
        showEmoticonPreview();
    }

    @Override
    public void onClickEmoticonSetting() {
        Intent intent = new Intent(this, EmoticonManageActivity.class);
        intent.putExtra("pager_position", 0);
        startActivityForResult(intent, Constants.RequestCode.EMOTICON_MANAGE);
    }

    @Override
    public void onClickMoreEmoticon() {
        startStoreActivity(0);
    }

    @Override
    public void onClickUpdatePhotoEmoticon(PhotoEmoticonData data) {
        showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Update, data);
    }

    @Override
    public void onClickManagePhotoEmoticon() {
        startActivityForResult(new Intent(this, PhotoEmoticonSelectActivity.class), Constants.RequestCode.PHOTO_EMOTICON_MANAGE);
    }

    @Override
    public void onClickCreatePhotoEmoticon() {
        showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Create, null);
    }

    @Override
    public void onClickPhotoEmoticonTab(long selectedEmoticonId) {
        // Requests the photo emoticon list only when AppDataManager reports it is needed. After a
        // successful request it marks the list loaded, so later tab clicks skip the request.
        if (AppDataManager.getInstance().isNeedPhotoEmoticonList()) {
            new PhotoEmoticonHelper(this).requestPhotoEmoticonList(selectedEmoticonId, new PhotoEmoticonHelper.OnResultListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        AppDataManager.getInstance().setInitPhotoEmoticonList(true);
                    }
                }
            });
        }
    }

    @Override
    public void onClickDownload(EmoticonData selectedEmoticon) {
        Intent intent = new Intent(this, StoreEmoticonDetailActivity.class);
        intent.putExtra("server_emoticon_id", selectedEmoticon.getServerEmoticonId());
        startActivityForResult(intent, 999);
    }

    @Override
    public void onDeletedSelectedPhotoEmoticon(BaseData beSelectData) {
        // If deleting the selected photo emoticon leaves nothing to select, the profile's own
        // emoticon becomes the selection.
        onChageEmoticon(beSelectData == null ? mProfile.getMyFeelFrameData() : beSelectData);
    }

    @Override
    public void onClickHome(EmoticonFrameData homeData) {
        Intent intent = new Intent(this, StoreBrandHomeActivity.class);
        intent.putExtra("server_brand_id", homeData.getServerBrandId());
        startActivityForResult(intent, 999);
    }

    @Override
    public void onLongClickEmoticon(int pageIndex, int idx, EmoticonFrameData item) {
        // A long click only logs the frame name.
        Logger.d(TAG, "onLongClickEmoticon() " + item.getFrameName());
    }
    // endregion
}
