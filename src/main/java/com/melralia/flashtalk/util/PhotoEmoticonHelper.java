/*
 * Runs a member's photo-emoticon lifecycle. It shows create, update and delete dialogs, launches
 * the camera or gallery, sends the image through the system crop activity into saveFile, and
 * uploads the result as a multipart request. Network callbacks inherited from BaseNetworkObject
 * arrive in onResponse, which mirrors the server result into the local photo-emoticon table and,
 * when the edited image is the profile cover, updates the profile too; every overridden error
 * callback reports false to the same listener. Shared fields (photoEmoticonData, emoticonId,
 * dialogType, resultListener) are set by the entry calls and read by later callbacks. The expected
 * order is startCameraIntent or takePhotoFromAlbum, then onActivityResult for the pick or capture,
 * then the crop, then requestSavePhotoEmoticon.
 */
package com.melralia.flashtalk.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.BasePhotoEmoticonActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.DeletePhotoEmoticonRequestData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.PhotoEmoticon;
import com.melralia.flashtalk.net.data.PhotoEmoticonListRequestData;
import com.melralia.flashtalk.net.data.SavePhotoEmoticonRequestData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.view.floting.EmoticonSendView;
import com.melbetix.network.data.BaseMultiPartRequestData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the callback target for its own network requests and as the click listener for
 * views in the photo-emoticon dialog; which constructor was used decides whether feedback appears
 * as activity dialogs or as toasts and the send view's loader.
 */
public class PhotoEmoticonHelper extends BaseNetworkObject implements View.OnClickListener{
    private final static String TAG = PhotoEmoticonHelper.class.getSimpleName();

    /**
     * Chosen in showDialog: Create and Update pick different layouts and different click bindings
     * in onCompleteInflateCustomDialog, while Delete goes straight to the delete confirmation.
     */
    public enum DialogType {
        Create, Update, Delete
    }

    /**
     * Gets true after a saved emoticon row is stored or a fetched list is stored, and false from
     * each of the five error callbacks overridden here; the delete response branch never calls it.
     */
    public interface OnResultListener {
        public void onResult(boolean isSuccess);
    }

    /**
     * Host screen used for dialogs, intents, toasts and runOnUiThread; only the activity
     * constructor sets it, so the dialog, camera, gallery, crop and save-response paths rely on
     * that constructor.
     */
    private BasePhotoEmoticonActivity activity;
    /**
     * Set only by the view constructor; its loader stands in for the base loading dialog in
     * service mode.
     */
    private EmoticonSendView sendView;
    /**
     * When true, messages become toasts and loading state goes to sendView instead of the base
     * class dialogs.
     */
    private boolean inService = false;
    /**
     * The create/update dialog captured in onCompleteInflateCustomDialog; onClick and the
     * cover-warning edit button dismiss it.
     */
    private DialogFragment dialogFragment;

    /**
     * Photo written by the camera app; it is deleted after a cancelled capture or a successful
     * crop.
     */
    private File cameraTempFile;
    /**
     * Passed to the camera as EXTRA_OUTPUT and later used as the crop source.
     */
    private Uri cameraOutputUri;
    private Uri pickedUri;
    /**
     * Crop destination and upload source, computed per member only in the activity constructor; it
     * is deleted before a gallery crop and after a save response.
     */
    private File saveFile;
    private DialogType dialogType;
    /**
     * Copied into every row built from a save or list response.
     */
    private long emoticonId;

    /**
     * Item being updated or deleted, or null when creating; whether it is null decides between add
     * and update in both the upload and the save response.
     */
    private PhotoEmoticonData photoEmoticonData;

    /**
     * Single pending callback: each new request replaces it, so with overlapping requests only the
     * latest caller hears back.
     */
    private OnResultListener resultListener;

    /**
     * Only this constructor sets activity and saveFile.
     */
    public PhotoEmoticonHelper(BasePhotoEmoticonActivity activity) {
        super(activity);
        this.activity = activity;

        this.saveFile = HeyUpUtil.getPhotoEmoticonSaveFile(mContext, mProfile.getMemberId());
    }

    /**
     * Service-side use: loading state goes to the send view and messages to toasts; saveFile stays
     * null, so requestSavePhotoEmoticon returns at once.
     */
    public PhotoEmoticonHelper(EmoticonSendView sendView) {
        super(sendView.getContext());
        this.sendView = sendView;
        this.inService = true;
    }

    /**
     * Service mode is switched on only when the context is a HeyUpService; any other context uses
     * the base class dialogs.
     */
    public PhotoEmoticonHelper(Context context) {
        super(context);
        if(context instanceof HeyUpService) {
            this.inService = true;
        }
    }

    /**
     * Type and item are stored before anything is shown, because the inflate callback and click
     * handlers read them later; the "photo_emoticon" tag is what onCompleteInflateCustomDialog
     * matches to wire up the buttons.
     */
    public void showDialog(DialogType dialogType, PhotoEmoticonData photoEmoticonData) {
        this.dialogType = dialogType;
        this.photoEmoticonData = photoEmoticonData;
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        // Delete has no layout of its own and goes through the cover-image check in confirmDelete.
        if(dialogType == DialogType.Delete) {
            confirmDelete();
        } else {
            if(dialogType == DialogType.Create) {
                builder.setCustomContentId(R.layout.fragment_dialog_photo_emoticon_create);
            } else if(dialogType == DialogType.Update) {
                builder.setCustomContentId(R.layout.fragment_dialog_photo_emoticon_update);
            }
            builder.showDialog(activity.getSupportFragmentManager(), "photo_emoticon");
        }
    }

    @Override
    public void showDialog(String msg) {
        if(inService) {
            ToastMsgUtils.showCustom(mContext, msg);
        } else {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setButtonTxtString(new int[]{R.string.ok_txt});
            builder.setMessage(msg);
            builder.showDialog(activity.getSupportFragmentManager(), "network_alert_dialog");
        }
    }

    @Override
    protected void showLoadingDialog() {
        if(inService) {
            if(sendView != null)
                sendView.showLoadingDialog();
        } else {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void hideLoadingDilaog() {
        if(inService) {
            if(sendView != null)
                sendView.hideLoadingDilaog();
        } else {
            super.hideLoadingDilaog();
        }
    }

    @Override
    public <T> void onErrorResponse(int errorCode, T response) {
        super.onErrorResponse(errorCode, response);
        if (resultListener != null)
            resultListener.onResult(false);
    }

    @Override
    public void onInvalidSesstion(int errorCode, String msg) {
        super.onInvalidSesstion(errorCode, msg);
        if (resultListener != null)
            resultListener.onResult(false);
    }

    @Override
    public void onParameterError(int resultCode, String msg) {
        super.onParameterError(resultCode, msg);
        if (resultListener != null)
            resultListener.onResult(false);
    }

    @Override
    public <T> void onResponse(int requestType, T response) {
        super.onResponse(requestType, response);
        if(response instanceof SavePhotoEmoticonRequestData) {
            SavePhotoEmoticonRequestData data = (SavePhotoEmoticonRequestData) response;
            if(data.getResultData() != null) {
                PhotoEmoticon photoEmoticon = data.getResultData().getPhotoEmoticon();

                // On update the new row inherits the old item's title flag and position; on create
                // it becomes the title only if the member has no rows yet and goes after the last
                // stored row. Example: if the last row in the returned list has order index 4, the
                // new one gets 5; an empty list gives index 0 and title true.
                boolean isFirst = false;
                ArrayList<PhotoEmoticonData> list = null;
                int lastIndex;
                if(photoEmoticonData != null) {
                    isFirst = photoEmoticonData.isTitle();
                    lastIndex = photoEmoticonData.getOrderIndex();
                } else {
                    list = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getAllItems(mProfile.getMemberId());
                    isFirst = list.size() == 0 ? true : false;
                    lastIndex = list.size() == 0 ? 0 : list.get(list.size() -1).getOrderIndex() + 1;
                }

                final PhotoEmoticonData newPhotoEmoticon = new PhotoEmoticonData();
                // The server's fileSeq becomes the image index that later updates and deletes send
                // back.
                newPhotoEmoticon.setImageIdx(photoEmoticon.getFileSeq());
                newPhotoEmoticon.setImageUrl(HeyUpUtil.getAlbumImgPath(photoEmoticon.getFileUri(), 0));
                newPhotoEmoticon.setTitle(isFirst);
                newPhotoEmoticon.setOrderIndex(lastIndex);
                newPhotoEmoticon.setEmoticonId(emoticonId);
                newPhotoEmoticon.setUserId(photoEmoticon.getMemberId());
                // The result of this insert alone decides whether the caller is told of success
                // below.
                final boolean isSuccess = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().addItem(newPhotoEmoticon);


                // On update the old row is removed after the new one is added. If the old image
                // was the profile cover (image type 1 with a matching index), the profile switches
                // to the new image, takes its frame data from the stored row, and is saved both
                // locally and to the member record.
                if(photoEmoticonData != null) {
                    DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().deleteItem(photoEmoticonData);
                    if(mProfile.getImageType() == 1 && mProfile.getImageIdx() == photoEmoticonData.getImageIdx()) {
                        mProfile.setImageIdx(newPhotoEmoticon.getImageIdx());
                        mProfile.setImageUrl(newPhotoEmoticon.getImageUrl());

                        PhotoEmoticonData item = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getItem(newPhotoEmoticon.getImageIdx(), mProfile.getMemberId());
                        if (item != null)
                            mProfile.setMyFeelFrameData(item);

                        DBMgr.getInstance().updateProfile(mProfile);
                        HeyUpUtil.updateMyMemberData(mProfile);
                    }
                }

                // The listener and toast are posted to the UI thread; when the insert failed
                // nothing is reported, not even false.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isSuccess) {
                            if (resultListener != null)
                                resultListener.onResult(true);

                            ToastMsgUtils.showCustom(activity, R.string.applied_msg);
                        }
                    }
                });
            }

            // The uploaded crop file is removed whether or not the response carried result data.
            if (saveFile != null && saveFile.exists())
                saveFile.delete();
        } else if(response instanceof PhotoEmoticonListRequestData) {
            // Builds one row per server item in server order, with indexes 0 to n-1 and only the
            // first marked as title. A missing or empty list leaves isItemsSaved true, so the
            // caller still gets success whenever result data is present.
            PhotoEmoticonListRequestData data = (PhotoEmoticonListRequestData) response;
            boolean isItemsSaved = true;

            if(data.getResultData() != null) {
                ArrayList<PhotoEmoticon> photoEmoticonList = data.getResultData().getPhotoEmoticonList();
                if(!Utils.isEmpty(photoEmoticonList)) {
                    int orderIndex = 0;
                    ArrayList<PhotoEmoticonData> list = new ArrayList<>();
                    for (PhotoEmoticon photoEmoticon : photoEmoticonList) {
                        PhotoEmoticonData newPhotoEmoticon = new PhotoEmoticonData();
                        newPhotoEmoticon.setImageIdx(photoEmoticon.getFileSeq());
                        newPhotoEmoticon.setImageUrl(HeyUpUtil.getAlbumImgPath(photoEmoticon.getFileUri(), 0));
                        newPhotoEmoticon.setTitle(orderIndex == 0 ? true : false);
                        newPhotoEmoticon.setOrderIndex(orderIndex);
                        newPhotoEmoticon.setEmoticonId(emoticonId);
                        newPhotoEmoticon.setUserId(mProfile.getMemberId());
                        list.add(newPhotoEmoticon);
                        orderIndex++;
                    }

                    isItemsSaved = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().addItems(list);
                }

                if (isItemsSaved) {
                    if (resultListener != null)
                        resultListener.onResult(true);
                }
            }
        } else if(response instanceof DeletePhotoEmoticonRequestData) {
            // Removes the row held in photoEmoticonData, the one confirmed in the delete dialog; a
            // toast is the only report of success.
            boolean isSuccess = DBMgr.getInstance().deletePhotoEmoticonData(photoEmoticonData, mProfile.getMemberId());
            if(isSuccess) {
                ToastMsgUtils.showMsg(activity, R.string.completed_delete_toast_msg);
            }
        }
    }

    @Override
    public void onResultError(int errorCode, String msg) {
        super.onResultError(errorCode, msg);
        if (resultListener != null)
            resultListener.onResult(false);
    }

    @Override
    public void onServerError(int errorCode, String msg) {
        super.onServerError(errorCode, msg);
        if (resultListener != null)
            resultListener.onResult(false);
    }

    /**
     * The Application is resolved from whichever host exists: the activity, an Activity context,
     * or otherwise the context cast to HeyUpService. The URL, with the member id as memberseq, is
     * registered against the request class's canonical name before the request is sent.
     */
    public void requestPhotoEmoticonList(long emoticonId, OnResultListener l) {
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        Activity act = null;
        Application app = null;
        if(activity == null) {
            if(!(mContext instanceof Activity))
                app = ((HeyUpService)mContext).getApplication();
            else {
                act = (Activity)mContext;
                app = act.getApplication();
            }
        } else {
            app = activity.getApplication();
        }
        HeyUpApplication heyUpApp = (HeyUpApplication) app;

        HeyUpApplication.updateServerInfo(PhotoEmoticonListRequestData.class.getCanonicalName(), 0,
                serverConfig.PHOTO_EMOTICON_LIST_URL + "?memberseq=" + mProfile.getMemberId());
        requestData(new PhotoEmoticonListRequestData());
        // The emoticon id and listener are read only when the response arrives in onResponse.
        this.emoticonId = emoticonId;
        resultListener = l;
    }

    /**
     * Depends on the activity constructor; the file sequence goes in the query string. The
     * listener passed here is used only by the error callbacks, since the delete response branch
     * does not call it.
     */
    public void requestDeletePhotoEmoticon(long fileSeq, OnResultListener l) {
        Logger.d(TAG, "requestDeletePhotoEmoticonList() fileSeq: " + fileSeq);
        NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
        HeyUpApplication app = (HeyUpApplication) activity.getApplication();

        HeyUpApplication.updateServerInfo(DeletePhotoEmoticonRequestData.class.getCanonicalName(), 3,
                serverConfig.DELETE_PHOTO_EMOTICON_URL + "?fileSeq="+ fileSeq);
        requestData(new DeletePhotoEmoticonRequestData());
        resultListener = l;
    }

    /**
     * Returns silently when there is no cropped file, as after a failed crop or in service mode.
     * The member id goes as memberseq; onActivityResult passes -1 when no item is being edited,
     * which leaves fileSeq out.
     */
    public void requestSavePhotoEmoticon(long fileSeq) {
        if(saveFile == null || !saveFile.exists()) {
            return;
        }

//        fileSeq < 0 이면 추가, 아니면 업데이트
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("memberseq", String.valueOf(mProfile.getMemberId()));
        if(fileSeq >= 0) {
            keyMap.put("fileSeq", String.valueOf(fileSeq));
        }

        // Runs before the file is attached, so whatever resizing it applies to saveFile is what
        // gets uploaded.
        BitmapUtils.checkImageFileAndResizing(saveFile);

        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(saveFile);

        HashMap<String, ArrayList<File>> filePartMap = new HashMap<>();
        filePartMap.put("file", fileList);

        BaseMultiPartRequestData data = new SavePhotoEmoticonRequestData();
        data.setStringPartMap(keyMap);
        data.setFilePartMap(filePartMap);

        requestData(data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.camera_layout:{
                Logger.d(TAG, "camera_layout click~");
                // When updating the image that is the visible cover (type 1, emoticon not hidden,
                // same index) and the member has not opted out, a warning comes first; the 1 in
                // its tag later selects the camera.
                if(dialogType == DialogType.Update && mProfile.getImageType() == 1
                        && !mProfile.isHideEmoticon() && mProfile.getImageIdx() == photoEmoticonData.getImageIdx() && !AppDataManager.getInstance().isNoSeeEditPhotoEmoticoAsCoverImgnDialog()) {
                    showEditCoverDialog(1);
                    return;
                } else {
                    activity.doCreateFromCameraForPhotoEmoticon(photoEmoticonData);
                }
            } break;

            case R.id.album_layout:{
                Logger.d(TAG, "album_layout click~");
                // Same check as the camera case; here the 2 later selects the gallery.
                if(dialogType == DialogType.Update && mProfile.getImageType() == 1
                        && !mProfile.isHideEmoticon() && mProfile.getImageIdx() == photoEmoticonData.getImageIdx() && !AppDataManager.getInstance().isNoSeeEditPhotoEmoticoAsCoverImgnDialog()) {
                    showEditCoverDialog(2);
                    return;
                } else {
                    activity.doCreateFromGalleryForPhotoEmoticon(photoEmoticonData);
                }
            } break;

            case R.id.tab_img_chk: {
                Logger.d(TAG, "tab_img_chk click~");
                CheckBox chk = (CheckBox)view;
                // Unchecking is undone at once, so the only action possible is making this item
                // the title; the previous title row is cleared before this one is set.
                if(!chk.isChecked()) {
                    chk.setChecked(true);
                    return;
                } else {
                    PhotoEmoticonData photoEmoticonData = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getTitleItem(mProfile.getMemberId());
                    if(photoEmoticonData != null && photoEmoticonData.isTitle()) {
                        photoEmoticonData.setTitle(false);
                        DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().updateItem(photoEmoticonData, mProfile.getMemberId());
                    }

                    // The field needs this. because the local variable above shadows it.
                    this.photoEmoticonData.setTitle(chk.isChecked());
                    DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().updateItem(this.photoEmoticonData, mProfile.getMemberId());
                }
            } break;

            case R.id.delete_layout: {
                Logger.d(TAG, "delete_layout click~");
                confirmDelete();
            }
            break;
            default: return;
        }

        dialogFragment.dismiss();
    }

    /**
     * The visible cover image cannot be deleted, so the member gets a dialog offering to edit it
     * instead. Otherwise a cancel/ok dialog tagged "delete_photo_emoticon" leads on to
     * onPositiveButtonClick.
     */
    private void confirmDelete() {
        if(mProfile.getImageType() == 1 && !mProfile.isHideEmoticon()
                && mProfile.getImageIdx() == photoEmoticonData.getImageIdx()) {
            showCannotDeleteDialog();
        } else {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setButtonTxtString(new int[]{R.string.cancel_txt, R.string.ok_txt});
            builder.setMessage(new int[]{R.string.delete_question_msg});
            builder.showDialog(activity.getSupportFragmentManager(), "delete_photo_emoticon");
        }
    }

    /**
     * The numeric suffix in the tag is how bindEditDialog's edit button chooses camera (1) or
     * gallery (2), and why onCompleteInflateCustomDialog matches these tags by prefix.
     */
    private void showEditCoverDialog(int type) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.dialog_edit_photo_emoticon_as_cover_img);
        builder.showDialog(activity.getSupportFragmentManager(), "edit_photo_emoticon_" + type);
    }

    /**
     * Wires the cover-warning layout's own buttons; tapping the whole no-see row toggles its
     * checkbox.
     */
    private void bindEditDialog(View v, final DialogFragment dialog) {
        LinearLayout noSeeLayout = (LinearLayout) v.findViewById(R.id.no_see_layout);
        TextView cancelTxt = (TextView) v.findViewById(R.id.cancel_txt);
        TextView editTxt = (TextView) v.findViewById(R.id.edit_txt);
        final CheckBox noSeeCheckBox = (CheckBox) v.findViewById(R.id.no_see_check_box);

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        editTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the warning and the update dialog beneath it are closed before the picker
                // launches.
                dialog.dismiss();
                dialogFragment.dismiss();
                String tag = dialog.getTag();

                if("edit_photo_emoticon_1".equals(tag)) {
                    activity.doCreateFromCameraForPhotoEmoticon(photoEmoticonData);
                } else if("edit_photo_emoticon_2".equals(tag)) {
                    activity.doCreateFromGalleryForPhotoEmoticon(photoEmoticonData);
                }

                // The opt-out is saved only when the member chooses edit, not on cancel.
                AppDataManager.getInstance().setNoSeeEditPhotoEmoticoAsCoverImgDialog(noSeeCheckBox.isChecked());
            }
        });

        noSeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noSeeCheckBox.setChecked(!noSeeCheckBox.isChecked());
            }
        });
    }

    private void showCannotDeleteDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        int[] msgIdArr = new int[]{R.string.not_delete_photo_emoticon_as_cover_img_msg, R.string.not_delete_photo_emoticon_as_cover_img_msg2};
        builder.setMessage(msgIdArr);
        builder.setButtonTxtString(new int[]{R.string.go_edit_txt, R.string.cancel_txt});
        builder.showDialog(activity.getSupportFragmentManager(), "not_delete_photo_emoticon");
    }

    /**
     * Routes by tag: cover-warning dialogs go to bindEditDialog, and the "photo_emoticon" dialog
     * gets buttons for its dialogType, with Update also preloading the title checkbox. Only the
     * "photo_emoticon" dialog is kept in dialogFragment for onClick to dismiss.
     */
    public void onCompleteInflateCustomDialog(View customView, DialogFragment dialogFragment) {
        Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + customView + " , dialogFragment: " + dialogFragment);

        String tag = dialogFragment.getTag();
        Logger.d(TAG, "DialogFragment tag: " + tag);

        if(tag.startsWith("edit_photo_emoticon")) {
            bindEditDialog(customView, dialogFragment);
            return;
        }

        if(!TextUtils.isEmpty(tag) && tag.equals("photo_emoticon")) {
            if(dialogType == DialogType.Create) {
                LinearLayout cameraLayout = (LinearLayout) customView.findViewById(R.id.camera_layout);
                LinearLayout albumLayout = (LinearLayout) customView.findViewById(R.id.album_layout);

                cameraLayout.setOnClickListener(this);
                albumLayout.setOnClickListener(this);
            } else if(dialogType == DialogType.Update) {
                LinearLayout deleteLayout = (LinearLayout) customView.findViewById(R.id.delete_layout);
                LinearLayout cameraLayout = (LinearLayout) customView.findViewById(R.id.camera_layout);
                LinearLayout albumLayout = (LinearLayout) customView.findViewById(R.id.album_layout);
                CheckBox titleImgChk = (CheckBox) customView.findViewById(R.id.tab_img_chk);
                titleImgChk.setChecked(photoEmoticonData.isTitle());

                deleteLayout.setOnClickListener(this);
                cameraLayout.setOnClickListener(this);
                albumLayout.setOnClickListener(this);
                titleImgChk.setOnClickListener(this);
            }

            this.dialogFragment = dialogFragment;
        }
    }

    /**
     * In the cannot-delete dialog, button 0 is the go-edit button, which opens MyFeelEditActivity
     * at pager page 1.
     */
    public void onEtcButtonClick(int index, DialogFragment dialog) {
        if("not_delete_photo_emoticon".equals(dialog.getTag())) {
            if(index == 0) {
                openMyFeelEdit(1);
            }
        } else if("edit_photo_emoticon".equals(dialog.getTag()) && index == 1) {
            CheckBox noSeeCheckBox = (CheckBox) ((AlertDialogFragment) dialogFragment).getMainView().findViewById(R.id.no_see_check_box);
            Logger.d(TAG, "no see check? " + noSeeCheckBox.isChecked());
        }
    }

    /**
     * A confirmed delete sends the item's image index as fileSeq with a null listener, so the
     * listener hears nothing either way.
     */
    public void onPositiveButtonClick(View view, DialogFragment dialog) {
        if("delete_photo_emoticon".equals(dialog.getTag())) {
            requestDeletePhotoEmoticon(photoEmoticonData.getImageIdx(), null);
        }
    }

    /**
     * Turns the source URI into a content URI and grants read/write on it and on the FileProvider
     * URI for saveFile, then starts the first activity that answers the CROP action.
     * onActivityResult passes the same dimension for width and height, so the crop is square. A
     * null content URI ends the flow silently, and exceptions are caught and printed.
     */
    public void startCropAction(Uri uri, File saveFile, int width, int height) {
        Uri contentUri = ImageFromGalleryUtils.getProperUri(mContext, uri);
        if(contentUri == null)
            return;
        else {
            activity.grantUriPermission("com.android.camera", contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            if (contentUri != null) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(contentUri, "image/*");

                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
                ResolveInfo resInfo = list.get(0);
                activity.grantUriPermission(resInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                int size = list.size();

                if (size > 0) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", "true");
                    intent.putExtra("aspectX", width);
                    intent.putExtra("aspectY", height);
                    intent.putExtra("outputX", width);
                    intent.putExtra("outputY", height);
                    // With return-data false the crop app writes to EXTRA_OUTPUT instead of
                    // returning a bitmap in the result.
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);

                    // Goes through the FileProvider so the crop app can write into saveFile; the
                    // authority must match the provider declared for the app.
                    Uri output_uri = FileProvider.getUriForFile(activity, "com.hero.heyup.provider", saveFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output_uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The copy is pinned to the first resolved crop activity by an explicit
                    // component, so no chooser appears.
                    Intent i = new Intent(intent);
                    ResolveInfo res = list.get(0);

                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    activity.grantUriPermission(res.activityInfo.packageName, output_uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setComponent(new ComponentName(res.activityInfo.packageName,
                            res.activityInfo.name));
                    // Camera and gallery sources both come back under CROP_FROM_CAMERA_PHOTO.
                    activity.startActivityForResult(i, Constants.RequestCode.CROP_FROM_CAMERA_PHOTO);
                } else
                    Logger.e(TAG, "Can not crop.");

            } else {
                Logger.e(TAG, "Selected file is null~");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void openMyFeelEdit(int type) {
        Intent intent = new Intent(activity, MyFeelEditActivity.class);
        // The type becomes the initial pager_position of the edit screen.
        intent.putExtra("pager_position", type);
        activity.startActivityForResult(intent, 999);
    }

    /**
     * Starts the system picker, then records the item (null means create), the emoticon id and the
     * listener that the crop and save steps read later.
     */
    public void takePhotoFromAlbum(PhotoEmoticonData photoEmoticonData, OnResultListener l, long emoticonId) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        activity.startActivityForResult(intent, Constants.RequestCode.PICK_FROM_ALBUM_PHOTO);
        this.photoEmoticonData = photoEmoticonData;
        this.emoticonId = emoticonId;
        resultListener = l;
    }

    /**
     * Must be forwarded from the hosting activity. Pick and capture results both go to the crop at
     * the photo_emoticon_width dimension; a successful crop triggers the upload with the edited
     * item's image index, or -1 to create.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Constants.RequestCode.PICK_FROM_ALBUM_PHOTO) {
            if(resultCode != Activity.RESULT_OK)
                return;

            Uri uri = data.getData();
            pickedUri = uri;
            // Clearing the old file first means the later exists check passes only if the crop
            // wrote a new image.
            if(saveFile != null && saveFile.exists())
                saveFile.delete();

            int size = mContext.getResources().getDimensionPixelSize(R.dimen.photo_emoticon_width);
            startCropAction(uri, saveFile, size, size);
        } else if(requestCode == Constants.RequestCode.CAPTURE_FROM_CAMERA_PHOTO) {
            // The temp file made by createTempFile goes unused on cancel, so it is removed.
            if(resultCode != Activity.RESULT_OK) {
                if(cameraTempFile != null && cameraTempFile.exists())
                    cameraTempFile.delete();
                return;
            }
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.photo_emoticon_width);
            startCropAction(cameraOutputUri, saveFile, size, size);
        } else if(requestCode == Constants.RequestCode.CROP_FROM_CAMERA_PHOTO) {
            // Only a successful crop removes the camera photo and starts the upload.
            if(resultCode == Activity.RESULT_OK) {
                if(cameraTempFile != null && cameraTempFile.exists()) {
                    cameraTempFile.delete();
                }

                if (saveFile != null && saveFile.exists()) {
                    Logger.d(TAG, "File path: " + saveFile.getAbsolutePath());

                    requestSavePhotoEmoticon(photoEmoticonData == null ? -1 : photoEmoticonData.getImageIdx());
                } else {
                    Logger.e(TAG, "File not exist~");
                }
            }
        }
    }

    /**
     * Makes a temp JPEG in the app's image folder for the camera to fill; on Android N and later
     * it is shared through the FileProvider, since file URIs cannot be exposed to other apps
     * there. The item, emoticon id and listener are stored after the launch, and an exception
     * skips storing them.
     */
    public void startCameraIntent(PhotoEmoticonData photoEmoticonData, OnResultListener l, long emoticonId) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                File path = new File(Utils.getSaveFolder(activity, "image"));

                if (!path.exists())
                    path.mkdirs();

                // For member 42 the name is photo_emoticon_42_ plus the current millis, followed
                // by createTempFile's random suffix and .jpg, so repeated captures don't collide.
                cameraTempFile = File.createTempFile("photo_emoticon_" + mProfile.getMemberId() + "_" + Calendar.getInstance().getTimeInMillis(), ".jpg", path);

                if(OSVersion.isAfterN())
                    cameraOutputUri = FileProvider.getUriForFile(activity, "com.hero.heyup.provider", cameraTempFile);
                else
                    cameraOutputUri = Uri.fromFile(cameraTempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            }

            activity.startActivityForResult(intent, Constants.RequestCode.CAPTURE_FROM_CAMERA_PHOTO);
            this.photoEmoticonData = photoEmoticonData;
            this.emoticonId = emoticonId;
            resultListener = l;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
