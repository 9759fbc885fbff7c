/*
 * Shows the activity_use_terms layout and adds no behavior after the view is created.
 */
package com.melralia.flashtalk;

public class UseTermsActivity extends BaseActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_use_terms;
    }

    @Override
    protected void onAfterCreateView() {

    }
}
