/*
 * Hosts a DefaultEmoticonDownloadView as the whole screen. It marks itself as needing the network
 * and asks for the storage write permission once the view is created.
 */
package com.melralia.flashtalk;

import androidx.core.content.ContextCompat;

import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.view.DefaultEmoticonDownloadView;

public class DefaultEmoticonDownloadActivity extends PermissionActivity {
    private static final String logTag = DefaultEmoticonDownloadActivity.class.getSimpleName();

    private DefaultEmoticonDownloadView emoticonDownloadView;

    @Override
    protected int getContentLayoutId() {
        // Returns 0 because initView builds and sets the content view in code instead of from a
        // layout.
        return 0;
    }

    @Override
    protected int getStatusColor() {
        return ContextCompat.getColor(this, R.color.talk_list_bg_color);
    }

    @Override
    protected void initView() {
        // The view is set before super.initView runs, so the base class can see the content view.
        emoticonDownloadView = new DefaultEmoticonDownloadView(this);
        setContentView(emoticonDownloadView);

        super.initView();
    }

    @Override
    protected boolean isNecessaryNetwork() {
        return true;
    }

    @Override
    protected void onAfterCreateView() {
        checkPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(logTag, "onDestroy()");
    }
}
