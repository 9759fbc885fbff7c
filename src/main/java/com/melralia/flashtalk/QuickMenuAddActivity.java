/*
 * Hosts a QuickMenuAddView that edits the quick menu, and reports back to its caller whether
 * anything changed. The view calls onChange on each edit. On close, finish returns RESULT_OK only
 * if an edit happened, which lets the caller skip a refresh otherwise.
 */
package com.melralia.flashtalk;

import android.view.View;

import com.melralia.flashtalk.view.QuickMenuAddView;

public class QuickMenuAddActivity extends BaseActivity implements QuickMenuAddView.OnQuickMenuChangeListener{
    
    private QuickMenuAddView quickMenuAddView;
    private boolean menuChanged = false;

    /**
     * Every way of closing, including the back layout, goes through here, so the result is set
     * before the activity ends.
     */
    @Override
    public void finish() {
        if (menuChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected int getContentLayoutId() {
        // The content view is built in code by initView instead of from a layout resource.
        return 0;
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        quickMenuAddView = new QuickMenuAddView(this);
        quickMenuAddView.setOnChangeQuickMenuListener(this);
        // The view must be set before the base initView runs, because initListener looks up
        // back_layout inside it.
        setContentView(quickMenuAddView);
        super.initView();
    }

    @Override
    protected void onAfterCreateView() {

    }

    @Override
    public void onChange() {
        menuChanged = true;
    }
}
