/*
 * Shows the member's most recent talk, as sender nickname and message, in a centered TextView. The
 * window can appear over the lock screen and turns the screen on. Tapping the text closes it.
 */
package com.melralia.flashtalk;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;

/**
 * (테스트) 잠금 화면 위에 최근 대화를 보여준다. 누르면 닫힌다.
 */
public class LockScreenTalkActivity extends BaseActivity {

    private TextView mTalkTxt;

    @Override
    protected int getContentLayoutId() {
        // Returns 0 because no layout resource is used; initView builds the content view in code.
        return 0;
    }

    @Override
    protected void initView() {
        // Lets the window show above the lock screen and wake the display when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mTalkTxt = new TextView(this);
        mTalkTxt.setGravity(Gravity.CENTER);
        setContentView(mTalkTxt);

        super.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();

        mTalkTxt.setOnClickListener(this);
    }

    @Override
    protected void onAfterCreateView() {
        TalkData talkData = DBMgr.getInstance().getRecentTalkData(mProfile.getMemberId());
        // When the member has no recent talk, the text stays empty.
        if (talkData != null) {
            mTalkTxt.setText(talkData.getSenderNickname() + "\n" + talkData.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click passed here closes the screen; only the talk text registers this listener.
        finish();
    }
}
