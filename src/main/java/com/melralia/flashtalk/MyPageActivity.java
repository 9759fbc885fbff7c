/*
 * Shows the signed-in user's picture, nickname and feeling text from the inherited mProfile, and
 * sends taps to a gallery picker, the feeling editor or member lists. A new photo takes this path:
 * onClick starts ACTION_PICK, onActivityResult passes the returned Uri to saveProfileImage, which
 * writes a scaled JPEG, and requestProfileEdit sends that file as a multipart request through
 * requestData. onResponse then applies the returned profile path. It updates mProfile, the view,
 * DBMgr, AppDataManager and HeyUpUtil in turn, so each of them holds the new picture. Returning
 * from the feeling editor reloads mProfile from AppDataManager rather than reading an intent
 * extra.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.ProfileEditRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 마이페이지: 내 프로필 사진 변경, 내 기분 설정과 팔로잉/팔로워 목록으로 이동
 */
public class MyPageActivity extends BaseActivity {
    private static final String TAG = MyPageActivity.class.getSimpleName();

    /**
     * Size bound handed to HeyUpUtil.saveScaledImage when a picked photo is rewritten before
     * upload.
     */
    private static final int IMAGE_SIZE = 640;

    private CircleOrRandomColorView mProfileImg;
    private TextView mNicknameTxt;
    private TextView mFeelTxt;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_page;
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleView.setTitle(R.string.my_page_title_txt);

        mProfileImg = (CircleOrRandomColorView) findViewById(R.id.my_page_profile_img);
        mNicknameTxt = (TextView) findViewById(R.id.my_page_nickname_txt);
        mFeelTxt = (TextView) findViewById(R.id.my_page_feel_txt);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Every tappable view here uses this activity as its listener, so each tap goes through
        // the single onClick switch below.
        mProfileImg.setOnClickListener(this);
        findViewById(R.id.my_page_my_feel_txt).setOnClickListener(this);
        findViewById(R.id.my_page_following_txt).setOnClickListener(this);
        findViewById(R.id.my_page_follower_txt).setOnClickListener(this);
        findViewById(R.id.my_page_registered_me_txt).setOnClickListener(this);
    }

    @Override
    protected void onAfterCreateView() {
        // Fills the screen once from mProfile. Later changes reach the view only through
        // onResponse and onActivityResult.
        mProfileImg.updateProfile(mProfile.getProfilePath(), mProfile.getNickname(), mProfile.getRandomColor());
        mNicknameTxt.setText(mProfile.getNickname());
        mFeelTxt.setText(Utils.getString(mProfile.getStateFeel()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_page_profile_img: {
                // Opens any app that can pick an image. The choice comes back to onActivityResult
                // under PICK_FROM_ALBUM.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                startActivityForResult(intent, Constants.RequestCode.PICK_FROM_ALBUM);
                break;
            }
            case R.id.my_page_my_feel_txt: {
                Intent intent = new Intent(this, MyFeelEditActivity.class);
                // Sends the current profile and a starting pager position of 1. The returned
                // result is not read; onActivityResult re-reads AppDataManager instead.
                intent.putExtra("profile_data", mProfile);
                intent.putExtra("pager_position", 1);
                startActivityForResult(intent, Constants.RequestCode.MY_FEELING_EDIT);
                break;
            }
            case R.id.my_page_following_txt:
                startMemberList(CommonMemberListActivity.Type.Following);
                break;
            case R.id.my_page_follower_txt:
                startMemberList(CommonMemberListActivity.Type.Follower);
                break;
            case R.id.my_page_registered_me_txt:
                startMemberList(CommonMemberListActivity.Type.RegisteredMe);
                break;
            // Any other id, such as a title bar view, is left to the base class.
            default:
                super.onClick(v);
                break;
        }
    }

    private void startMemberList(CommonMemberListActivity.Type selectType) {
        Intent intent = new Intent(this, CommonMemberListActivity.class);
        intent.putExtra("select_type", selectType);
        intent.putExtra("target_id", mProfile.getMemberId());
        // Request code 999 matches neither branch of onActivityResult, so whatever the list screen
        // returns is left to the base class.
        startActivityForResult(intent, 999);
    }

    private void requestProfileEdit(File photoFile) {
        Logger.d(TAG, "requestProfileEdit()");

        // Text parts that go with the upload; the numeric member id is sent as its decimal string.
        HashMap<String, String> stringPartMap = new HashMap<>();
        stringPartMap.put("auth", mProfile.getAuth());
        stringPartMap.put("email", mProfile.getEmail());
        stringPartMap.put("memberid", String.valueOf(mProfile.getMemberId()));

        ProfileEditRequestData requestData = new ProfileEditRequestData();
        requestData.setStringPartMap(stringPartMap);

        // The file part is a list under the key "photo" and always holds exactly the one scaled
        // file.
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(photoFile);
        HashMap<String, ArrayList<File>> filePartMap = new HashMap<>();
        filePartMap.put("photo", fileList);
        requestData.setFilePartMap(filePartMap);

        // Sends the request; the server reply comes back through onResponse with the same request
        // object type.
        requestData(requestData);
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        // The base class sees every response first. Only ProfileEditRequestData replies are acted
        // on below.
        super.onResponse(requestSequence, response);

        if (response instanceof ProfileEditRequestData) {
            ProfileEditRequestData.ResultData resultData = ((ProfileEditRequestData) response).getResultData();
            // A reply without a data block changes nothing and shows no message.
            if (resultData == null) {
                return;
            }

            // Either flag counts when it equals "Y" in any case, for example "y". The stored
            // profile path then stays as it was.
            if ("Y".equalsIgnoreCase(resultData.getOversize()) || "Y".equalsIgnoreCase(resultData.getWrongfile())) {
                ToastMsgUtils.showCustom(this, R.string.not_register_photo_file_msg);
                return;
            }

            // Updates the in-memory profile first, because the view, DB, AppDataManager and
            // HeyUpUtil calls below all read from this same object.
            mProfile.setProfilePath(resultData.getProfilePath());
            mProfileImg.updateProfile(mProfile.getProfilePath(), mProfile.getNickname(), mProfile.getRandomColor());

            DBMgr.getInstance().updateProfile(mProfile);
            AppDataManager.getInstance().setProfile(mProfile);
            HeyUpUtil.updateMyMemberData(mProfile);

            ToastMsgUtils.showCustom(this, R.string.applied_msg);
            // Marks the result as OK without finishing, so the caller sees RESULT_OK once the user
            // leaves this screen.
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a non-OK code or null data and is ignored, so no file is
        // written and nothing is sent.
        if (requestCode == Constants.RequestCode.PICK_FROM_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
            File photoFile = saveProfileImage(data.getData());
            if (photoFile != null) {
                requestProfileEdit(photoFile);
            }
        } else if (requestCode == Constants.RequestCode.MY_FEELING_EDIT) {
            // Runs for every result code, cancel included, so a feeling saved by the editor into
            // AppDataManager shows here.
            mProfile = AppDataManager.getInstance().getProfile();
            mFeelTxt.setText(Utils.getString(mProfile.getStateFeel()));
        }
    }

    /**
     * 선택한 사진을 줄여서 프로필 이미지 파일로 저장
     */
    private File saveProfileImage(Uri uri) {
        // The name depends only on the member id; member 42 always writes "/profile_42.jpg". A
        // null path means saving failed, and the caller then skips the upload.
        String path = HeyUpUtil.saveScaledImage(this, uri, IMAGE_SIZE, "/profile_" + mProfile.getMemberId() + ".jpg");
        if (path == null) {
            return null;
        }

        File file = new File(path);
        // Utils.deleteCache is run on the reused path before the file is returned for upload.
        Utils.deleteCache(file);
        return file;
    }
}
