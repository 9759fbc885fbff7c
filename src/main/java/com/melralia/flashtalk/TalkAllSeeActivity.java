/*
 * Shows a TalkAllSeeView built in code from the intent's "server_talk_id" extra (-1 when absent)
 * and "Msg" extra. initValue must read both before initView builds the view.
 */
package com.melralia.flashtalk;

import com.melralia.flashtalk.view.TalkAllSeeView;

public class TalkAllSeeActivity extends BaseActivity {

    private TalkAllSeeView talkAllSeeView;
    private long serverTalkId;
    private String message;

    @Override
    protected int getContentLayoutId() {
        // No layout id, because initView sets a code-built view as the content instead.
        return 0;
    }

    @Override
    protected void initValue() {
        super.initValue();

        serverTalkId = getIntent().getLongExtra("server_talk_id", -1L);
        message = getIntent().getStringExtra("Msg");
    }

    @Override
    protected void initView() {
        talkAllSeeView = new TalkAllSeeView(this, serverTalkId, message);
        setContentView(talkAllSeeView);
        super.initView();
    }

    @Override
    protected void onAfterCreateView() {

    }
}
