/*
 * Shows the activity_use_info layout with no added setup after the view is created.
 */
package com.melralia.flashtalk;

public class UseInfoActivity extends BaseActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_use_info;
    }

    @Override
    protected void onAfterCreateView() {

    }
}
