/*
 * Lets the user edit a chat room's name and picture, then returns them to the caller in the result
 * intent; nothing is sent to a server here. initValue reads the starting values from intent
 * extras. Choosing a photo saves a scaled copy and previews it, and the default button clears the
 * path to "". The title bar's complete action returns room_name and room_image_path and finishes.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.TitleView;


/**
 * 대화방 이름과 사진 수정. 결과로 room_name, room_image_path 를 돌려준다.
 */
public class RoomProfileEditActivity extends BaseActivity {
    private static final String TAG = RoomProfileEditActivity.class.getSimpleName();

    /**
     * Size bound handed to HeyUpUtil.saveScaledImage for a picked room photo.
     */
    private static final int IMAGE_SIZE = 640;

    private CircleOrRandomColorView mRoomImg;
    private EditText mRoomNameEt;

    /**
     * Values read from the launching intent. mRoomImagePath is also the working value: picking a
     * photo or choosing the default changes it, and it is returned on completion.
     */
    private RoomData mRoomData;
    private String mRoomName;
    private String mRoomImagePath;
    private String mRandomColor;
    private boolean mIsGroup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_room_profile_edit;
    }

    @Override
    protected void initValue() {
        super.initValue();

        Intent intent = getIntent();
        mRoomData = intent.getParcelableExtra("room_data");
        mRoomName = intent.getStringExtra("room_name");
        mRoomImagePath = intent.getStringExtra("room_image_path");
        mRandomColor = intent.getStringExtra("room_random_color");
        // A missing flag means false, so the room is previewed the one-to-one way, from its name.
        mIsGroup = intent.getBooleanExtra("is_group_room", false);
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleView.setTitle(R.string.room_profile_edit_title_txt);
        mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.complete_txt));

        mRoomImg = (CircleOrRandomColorView) findViewById(R.id.room_profile_edit_img);
        mRoomNameEt = (EditText) findViewById(R.id.room_profile_edit_name_et);
        mRoomNameEt.setText(Utils.getString(mRoomName));
    }

    @Override
    protected void initListener() {
        super.initListener();

        findViewById(R.id.room_profile_edit_photo_btn).setOnClickListener(this);
        findViewById(R.id.room_profile_edit_default_photo_btn).setOnClickListener(this);
    }

    @Override
    protected void onAfterCreateView() {
        updateRoomImg();
    }

    private void updateRoomImg() {
        if (mIsGroup) {
            // A null mRoomData counts as 0 members. The view is passed the count plus one, so 3
            // members gives 4 and null gives 1.
            int memberCount = (mRoomData == null) ? 0 : mRoomData.getMemberCount();
            mRoomImg.updateRoom(mRoomImagePath, memberCount + 1, mRandomColor);
        } else {
            // A one-to-one room is drawn like a profile, with the room name standing in for a
            // nickname.
            mRoomImg.updateProfile(mRoomImagePath, mRoomName, mRandomColor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_profile_edit_photo_btn: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                startActivityForResult(intent, Constants.RequestCode.PICK_FROM_ALBUM);
                break;
            }
            case R.id.room_profile_edit_default_photo_btn:
                // Clears the picture to an empty string, not null, so the result carries "" in
                // room_image_path.
                mRoomImagePath = "";
                updateRoomImg();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClickTitleRightTxt() {
        // Trimmed before the empty check, so whitespace-only input is treated as empty.
        String roomName = mRoomNameEt.getText().toString().trim();

        Intent intent = new Intent();
        // An empty edit keeps the original name; "  " trims to "" and mRoomName is returned
        // instead.
        intent.putExtra("room_name", TextUtils.isEmpty(roomName) ? mRoomName : roomName);
        intent.putExtra("room_image_path", mRoomImagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or null data leaves the current picture untouched.
        if (requestCode == Constants.RequestCode.PICK_FROM_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
            String imagePath = saveRoomImage(data.getData());
            // A null path means the scaled copy could not be saved, so the previous picture stays.
            if (imagePath != null) {
                mRoomImagePath = imagePath;
                updateRoomImg();
            }
        }
    }

    /**
     * 선택한 사진을 줄여서 대화방 이미지 파일로 저장
     */
    private String saveRoomImage(Uri uri) {
        // A timestamp makes each pick a new file name; room 7 at 1000 ms gives "/room_7_1000.jpg",
        // and a null mRoomData uses id 0.
        return HeyUpUtil.saveScaledImage(this, uri, IMAGE_SIZE,
                "/room_" + (mRoomData == null ? 0 : mRoomData.getId()) + "_" + System.currentTimeMillis() + ".jpg");
    }
}
