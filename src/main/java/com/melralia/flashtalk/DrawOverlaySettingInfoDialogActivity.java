/*
 * Dialog-style screen that explains the draw-over-other-apps permission. OK opens the system
 * overlay settings, a tap on the main layout closes it, and it closes by itself once the
 * permission is granted. It returns RESULT_OK only when the settings screen comes back with the
 * PERMISSION request code and the permission is granted. When onResume finds it already granted,
 * it closes without setting a result.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;

public class DrawOverlaySettingInfoDialogActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = DrawOverlaySettingInfoDialogActivity.class.getSimpleName();

    private LinearLayout mainLayout;
    private TextView infoText;
    private Button okButton;

    /**
     * Enlarges and bolds the text from character index 25 to the end. The layout text must
     * therefore be at least 25 characters long, or setSpan throws.
     */
    private void highlightInfoText(TextView textView) {
        String text = textView.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen._20dp)), 25, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // text 사이즈 크게
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 25, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // text Bold 설정
        textView.setText(ssb);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_can_draw_overlay_setting_info_dialog;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mainLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mainLayout = findViewById(R.id.main_layout);
        infoText = findViewById(R.id.can_draw_overlay_info_txt);
        okButton = findViewById(R.id.ok_btn);

        highlightInfoText(infoText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(logTag, "requestCode: " + requestCode + " , resultCode: " + resultCode);

        if (requestCode == Constants.RequestCode.PERMISSION) {
            boolean granded = PermissionUtil.isGrantedCanDrawOverlays(this);
            Logger.d(logTag, "isGranded: " + granded);

            if (granded) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onAfterCreateView() {
        // Dims the activity behind the dialog to 80 percent.
        getWindow().setDimAmount(0.8f);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ok_btn:
                PermissionUtil.startOverlaySettingActivity(this);
                break;
            case R.id.main_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the permission is granted while this screen is in the background,
        // whether or not onActivityResult arrives.
        if (PermissionUtil.isGrantedCanDrawOverlays(this)) {
            finish();
        }
    }
}
