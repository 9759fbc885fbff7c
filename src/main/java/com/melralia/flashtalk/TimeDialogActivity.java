/*
 * Shows the activity_time_dialog layout and does nothing more after the view is created.
 */
package com.melralia.flashtalk;

public class TimeDialogActivity extends BaseActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_time_dialog;
    }

    @Override
    protected void onAfterCreateView() {

    }
}
