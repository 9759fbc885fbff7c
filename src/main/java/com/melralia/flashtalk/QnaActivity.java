/*
 * Shows the activity_qna layout through the base activity and adds no behavior of its own.
 */
package com.melralia.flashtalk;

public class QnaActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qna;
    }

    @Override
    protected void onAfterCreateView() {

    }
}
