/*
 * Shows either a circular image or a colored oval with short text, never both. Every update first
 * calls initProfile, which stops any pending image load and hides both children. It then shows the
 * image when a path is given, and otherwise falls back to the oval with text. updateProfile uses
 * the nickname for the text, and updateRoom uses the member count.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 프로필 이미지 또는 랜덤 색상 원(닉네임 첫 글자, 방 인원수) 표시 뷰
 */
public class CircleOrRandomColorView extends FrameLayout {
    private static final String TAG = CircleOrRandomColorView.class.getSimpleName();

    private CircleImageView mImageView;
    private TextView mTextView;
    private DisplayImageOptions mDisplayOptions;
    /**
     * Holds the color int last drawn by showColor; image updates leave it unchanged.
     */
    private int mRandomNum;

    public CircleOrRandomColorView(Context context) {
        this(context, null);
    }

    public CircleOrRandomColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImageView = new CircleImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.talk_photo_default_1).build();

        initProfile();
    }

    public void initProfile() {
        // Cancelling the pending load keeps an earlier image from landing after the view has been
        // given new data.
        ImageLoader.getInstance().cancelDisplayTask(mImageView);
        mImageView.setImageDrawable(null);
        mImageView.setVisibility(View.GONE);
        mTextView.setText(null);
        mTextView.setBackground(null);
        mTextView.setVisibility(View.GONE);
    }

    public void updateProfile(String imagePath, String nickname, String randomColor) {
        initProfile();

        if (!TextUtils.isEmpty(imagePath)) {
            showImage(imagePath);
            return;
        }

        String text = Utils.getString(nickname);
        // Only the first character of the nickname is shown, unless the text is all digits; for
        // example, "Kim" gives "K" while "123" stays "123".
        if (text.length() > 1 && !TextUtils.isDigitsOnly(text)) {
            text = text.substring(0, 1);
        }
        showColor(text, randomColor);
    }

    public void updateRoom(String imagePath, int memberCount, String randomColor) {
        initProfile();

        if (!TextUtils.isEmpty(imagePath)) {
            showImage(imagePath);
        } else {
            showColor(String.valueOf(memberCount), randomColor);
        }
    }

    public int getRandomNum() {
        return mRandomNum;
    }

    private void showImage(String imagePath) {
        String uri = imagePath.contains("://") ? imagePath : "file://" + imagePath;
        mImageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(uri, mImageView, mDisplayOptions);
    }

    private void showColor(String text, String randomColor) {
        int color = Color.GRAY;
        // A color string that Color.parseColor rejects is logged, and the color stays gray.
        try {
            color = Color.parseColor(randomColor);
        } catch (Exception e) {
            Logger.e(TAG, "Invalid random color: " + randomColor);
        }
        mRandomNum = color;

        mTextView.setVisibility(View.VISIBLE);
        mTextView.setBackground(Utils.getOvalShapeDrawable(getContext(), color));
        mTextView.setText(text);
    }
}
