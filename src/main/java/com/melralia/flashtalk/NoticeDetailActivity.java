/*
 * Shows one notice. It reads the notice id from the "notice_id" extra, requests that notice from
 * the server once the view exists, then puts the title in the title bar and renders the HTML body
 * in a WebView. After the notice is shown, a confirmation for it is saved in the local database
 * through HeyUpUtil; NoticeListActivity listens for such records to clear its unread badges.
 */
package com.melralia.flashtalk;

import android.webkit.WebView;
import android.widget.TextView;

import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.NoticeRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class NoticeDetailActivity extends BaseActivity {
	private static final String TAG = NoticeDetailActivity.class.getSimpleName();

	private long noticeId;
	
	private WebView contentWebView;
	
	/**
	 * 공지사항 상세 정보 요청.
	 * 
	 * @param noticeId
	 */
	private void requestNoticeDetail(long noticeId) {
		Logger.d(TAG, "requestNoticeListData()");
		NoticeRequestData requestData = new NoticeRequestData();
    	
		requestData.setMethod("getNotification");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		NoticeRequestData.Params params = new NoticeRequestData.Params();
		// The id goes to the server as a string, so a missing extra is sent as "-1".
		params.setNoticeId(String.valueOf(noticeId));
		
		requestData.setParams(params);
		
		requestData(requestData);
	}
	
	/**
	 * 공지사항 상세 정보 출력.
	 * 
	 * @param titleTxt
	 * @param contentTxt
	 */
	private void showNotice(String titleTxt, String contentTxt) {
		mTitleView.setTitle(titleTxt);
		
		// The body is loaded as HTML with no base URL and no history URL. Its UTF-8 encoding
		// matches the default set in initView.
		contentWebView.loadDataWithBaseURL(null, contentTxt, "text/html", "UTF-8", null);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_notice_detail;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		// Defaults to -1 when the extra is absent.
		noticeId = getIntent().getLongExtra("notice_id", -1L);
		
		DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector()
				.getItem("notice", noticeId, mProfile.getMemberId());
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		TextView noticeTitleTxt = (TextView)findViewById(R.id.notice_title_txt);
		contentWebView = (WebView)findViewById(R.id.notice_content_wv);
		contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
	}
	
	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}
	
	@Override
	protected void onAfterCreateView() {
		requestNoticeDetail(noticeId);
	}
	
	@Override
	public <T> void onResponse(int reqId, T responseObj) {
		super.onResponse(reqId, responseObj);
		
		if(responseObj instanceof NoticeRequestData) {
			NoticeRequestData data = (NoticeRequestData)responseObj;
			
			// Without result data, nothing is shown and no confirmation is recorded.
			if(data.getResultData() != null) {
				//상세화면 진입시 local DB 에 수신 시간 저장.
				final String noticeIdStr = data.getResultData().getId();
				
				showNotice(data.getResultData().getTitle(), data.getResultData().getContent());
				
				// The confirmation uses the id returned by the server, converted with
				// Utils.getLong, not the noticeId field.
				HeyUpUtil.updateConfirmData("notice", Utils.getLong(noticeIdStr), mProfile.getMemberId());
			}
		}
	}
}
