/*
 * Full-screen view that shows one talk message and can live in an Activity or in HeyUpService. The
 * constructor shows the given message at once. If the network is available and conversationSeq is
 * positive, it also requests the full talk through BaseFrameLayout.requestData. onResponse writes
 * the returned message to the talk database and replaces the displayed text. runningInService
 * decides the top padding, how the back header closes the view, and whether loading uses the
 * inline progress layout or the base dialog.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.TalkInfoRequestData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;

public class TalkAllSeeView extends BaseFrameLayout implements View.OnClickListener {

	private static final String logTag = TalkAllSeeView.class.getSimpleName();
	private Context context;
	private FrameLayout progressLayout;

	private FrameLayout mainLayout;
	private TextView contentText;

    private long conversationSeq;
    private String message;

    /**
     * Must be set before initView, which reads it for the top padding.
     */
    private boolean runningInService = false;

	public TalkAllSeeView(Context context, long _conversationSeq, String _message) {
		super(context);
		this.context = context;
        this.conversationSeq = _conversationSeq;
        this.message = _message;

        if (this.context instanceof HeyUpService) {
            runningInService = true;
        }

		initView();
		initListener();

        // A conversationSeq of zero or less skips the request, so only the given message is shown.
        if(Utils.isEnableNetwork(this.context) == true) {
            if(this.conversationSeq > 0) {
                requestTalkInfo();
            }
        }
	}

    private void requestTalkInfo() {
        // 대화 더보기 API 날리기.
        TalkInfoRequestData talkInfoRequestData = new TalkInfoRequestData();
        talkInfoRequestData.setMethod("talkInfo");
        // mProfile comes from BaseFrameLayout and supplies the credentials for the request.
        talkInfoRequestData.setAuth(mProfile.getAuth());
        talkInfoRequestData.setEmail(mProfile.getEmail());
        talkInfoRequestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        TalkInfoRequestData.Params params = new TalkInfoRequestData.Params();
        params.setConversationSeq(conversationSeq);

        talkInfoRequestData.setParams(params);

        requestData(talkInfoRequestData);
    }


	private void setContentText(String text) {
		contentText.setText(text);
	}

	private void initListener() {
		View headerLayout = findViewById(R.id.title_back_layout);
		headerLayout.setOnClickListener(this);
	}

	private void initView() {
		Logger.d(logTag, "AddCategoryHeaderView initView()");

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.talk_all_view, this);

		mainLayout = (FrameLayout)findViewById(R.id.main_layout);
        // In a service window, when OSVersion.isAfterKikat() holds, the content is pushed down by
        // the status bar height.
        if (runningInService && OSVersion.isAfterKikat()) {
            mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
        }

		contentText = (TextView) findViewById(R.id.talk_content_txt);
		progressLayout = (FrameLayout) findViewById(R.id.progress_layout);

        setContentText(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:

			// An Activity host is finished and a service host removes this view; any other context
			// does nothing.
			if( context instanceof Activity )
			{
					((Activity)(context)).finish();
			}
			else if( context instanceof HeyUpService )
			{
				((HeyUpService)(context)).removeView(this);
			}
			break;
		}
	}

    @Override
    public <T> void onResponse(int requestId, T responseData) {
        super.onResponse(requestId, responseData);

        // Responses of other types get only the base handling.
        if (responseData instanceof TalkInfoRequestData) {
            TalkInfoRequestData talkInfoRequestData = (TalkInfoRequestData) responseData;

            if(talkInfoRequestData.getResultData() != null) {
                long conversationSeq = talkInfoRequestData.getResultData().getConversationSeq();
                long sendMember = talkInfoRequestData.getResultData().getSendMember();
                String msg = talkInfoRequestData.getResultData().getMsg();
                String sendTime = talkInfoRequestData.getResultData().getSendTime();

                Logger.d(logTag, "conversationSeq: "+conversationSeq+"\n" +
                        " sendMember: "+sendMember+"\n" +
                        "sendTime: "+sendTime+"\n" +
                        " msg: "+msg);

                // The row is updated by the conversation sequence from the response, with sendTime
                // turned into milliseconds by DateUtils.
                DBMgr.getInstance().getDBConnector().getTalkDBConnector().updateTalkInfo(conversationSeq, msg, DateUtils.getTimeMillisecond(sendTime));

                setContentText(msg);
            }
         }
     }

	@Override
	protected void showLoadingDialog() {
        // The progressLayout null check covers calls made before initView has found it; those fall
        // back to the base dialog.
        if (runningInService == true && progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void hideLoadingDilaog() {
        if (runningInService == true && progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        } else {
            super.hideLoadingDilaog();
        }
    }
}
