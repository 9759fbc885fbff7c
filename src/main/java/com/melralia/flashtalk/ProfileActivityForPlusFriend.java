/*
 * Shows a fixed plus-friend profile layout as a dimmed popup that closes when its close button is
 * tapped.
 */
package com.melralia.flashtalk;

import android.os.Bundle;
import android.view.View;

public class ProfileActivityForPlusFriend extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_profile_for_plus_friend;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initValue() {
        super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onAfterCreateView() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_img_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dim amount is set before the base onCreate runs, so it is in place before the view
        // is built.
        getWindow().setDimAmount(0.8f);
        super.onCreate(savedInstanceState);

    }
}
