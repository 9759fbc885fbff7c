/*
 * Shows a full-screen, dimmed page of permission explanations whose three texts have their first
 * line set in bold. Tapping the OK text, or any touch-down that no view consumes, finishes the
 * page. The view fields are assigned in initView and read later by onAfterCreateView and
 * initListener.
 */
package com.melralia.flashtalk;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melralia.flashtalk.util.Logger;

public class PermissionDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PermissionDetailInfoActivity.class.getSimpleName();

    private TextView phoneText;
    private TextView storageText;
    private TextView contactText;
    private TextView okButtonText;

    /**
     * \n 앞을 줄을 강조
     */
    private void boldFirstLine(TextView targetTextView) {
        String str = targetTextView.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        int endPosition = str.indexOf(System.getProperty("line.separator"));
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        targetTextView.setText(spannableStringBuilder);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_permission_detail_info_layout;
    }

    @Override
    protected void onAfterCreateView() {

        // Dims what lies behind the window to 0.8 and stretches the window to fill the screen in
        // both directions.
        getWindow().setDimAmount(0.8f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        boldFirstLine(phoneText);
        boldFirstLine(storageText);
        boldFirstLine(contactText);
    }

    @Override
    protected void initView() {
        super.initView();
        phoneText = findViewById(R.id.permission_detail_1_phone_txt);
        storageText = findViewById(R.id.permission_detail_2_storage_txt);
        contactText = findViewById(R.id.permission_detail_3_contact_txt);
        okButtonText = findViewById(R.id.ok_btn_txt);
    }

    @Override
    protected void initValue() {
        super.initValue();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The OK text is the only view wired to onClick, and it closes the page.
        okButtonText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn_txt:
                finish();
                break;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Logger.d(TAG, "onTouchEvent() action: " + event.getAction());

        // Only ACTION_DOWN closes the page; returning false leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                finish();
                break;
        }

        return false;
    }

    /**
     * Overrides the inherited hook with an empty body.
     */
    @Override
    protected void startPermissionInfoActivity() {
    }
}
