/*
 * A test screen that loads one APNG emoticon frame into the first image view. When the button is
 * pressed, it moves the loaded drawable into the second image view and animates it there.
 * onAfterCreateView starts the load through EmoticonFactory, and its listener keeps the drawable
 * only when the load succeeds, so the button does nothing until then.
 */
package com.melralia.flashtalk;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.Logger;

public class TestEmoticonActivity extends BaseActivity {

    private static final String logTag = TestEmoticonActivity.class.getSimpleName();

    private ImageView firstImageView;
    private ImageView secondImageView;
    private Button testButton;
    private Drawable loadedDrawable;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_emoticon_test;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // testButton is assigned in initView, so it must be set before this runs, and the click is
        // routed to this activity's onClick.
        testButton.setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

    }

    @Override
    protected void initView() {
        super.initView();
        firstImageView = findViewById(R.id.emoticon_img1);
        secondImageView = findViewById(R.id.emoticon_img2);
        testButton = findViewById(R.id.test_btn);

    }

    @Override
    protected void onAfterCreateView() {
        final BaseFrameData frameData = new BaseFrameData();

        frameData.setServerBrandId(1L);
        frameData.setServerEmoticonId(1L);
        // With frame number 1, %02d pads it to two digits, giving "df_tb_blbear_01.a".
        frameData.setFrameName("df_tb_blbear_" + String.format("%02d", 1) + ".a");
        frameData.setFrameCount(1);

        EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(firstImageView, frameData, new MyApngListener(firstImageView) {
            @Override
            public void onLoadFinish(boolean isSuccess, ImageView currentImageView) {
                super.onLoadFinish(isSuccess, currentImageView);

                Logger.d(logTag, "kht Emoticon onLoadFinish() isSuccess: " + isSuccess + " , bseFileName: " + frameData.getFrameName() + " , tag: " + currentImageView.getTag());

                if (isSuccess) {
                    // On failure loadedDrawable stays null, which keeps the button inert.
                    loadedDrawable = currentImageView.getDrawable();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the click first, before the test button case here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.test_btn:

                if (loadedDrawable != null) {
                    secondImageView.setImageDrawable(loadedDrawable);

                    EmoticonFactory.getInstance().startAnimationDrawable(secondImageView);

                    // The first view is blanked with a transparent image, so the emoticon now
                    // shows only in the second view.
                    firstImageView.setImageResource(R.drawable.transparent);
                }
                break;
        }
    }
}
