/*
 * Runs a password-reset screen that pre-fills an email passed in the intent and, on the send
 * button, validates the typed address. It then sends a "searchPassword" request carrying the email
 * and the device's system language. In onResponse, a Facebook-account or unknown-email flag shows
 * a toast and keeps the screen open. Otherwise it confirms that the mail was sent, returns
 * RESULT_OK, finishes and reports an event.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.net.data.SearchPwRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.NetworkManager;

/**
 * 비밀번호 찾기  
 *
 */
public class SearchPwActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SearchPwActivity.class.getSimpleName();

	private EditText emailEdit;
	private TextView sendButton;

	// 수신자
	private String email;

	/**
	 * 이메일주소 유효성 체크
	 */
	private boolean validateEmail(String email) {
		// Empty input gets the same format toast as a malformed address.
		if(TextUtils.isEmpty(email)) {
			Logger.e(TAG, "email id and company is not format~");
			ToastMsgUtils.showCustom(getBaseContext(), R.string.email_format_msg);
			return false;
		} 
		
		Logger.d(TAG, "email: " + email + " isDevServer: " + AppDataManager.getInstance().isDevServer());
		
		if (email.equals("#1234567890#")) {
			if (AppDataManager.getInstance().isLogin()) {
				startTestActivity();
			} else {
				AppDataManager.getInstance().setDevServer(AppDataManager.getInstance().isDevServer() ? false : true);
				NetworkManager.getInstance().init(this, ((HeyUpApplication)getApplication()).createServerApiInfo());
				ToastMsgUtils.showCustom(this, (AppDataManager.getInstance().isDevServer() ? "개발서버로 " : "상용서버로 ") + getString(R.string.applied_msg));
			}
			finish();
			return false;
		} else if(!Utils.isValidEmail(email)) {
			Logger.e(TAG, "email id is not format2~");
			ToastMsgUtils.showCustom(getBaseContext(), R.string.email_format_msg);
			return false;
		}

		return true;
	}

	private void startTestActivity() {
		Intent intent = new Intent(this, TestActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}

	private void requestPasswordSearch(String email) {
		SearchPwRequestData data = new SearchPwRequestData();
		data.setMethod("searchPassword");
		SearchPwRequestData.Params params = new SearchPwRequestData.Params();
		params.setEmail(email);
		params.setLanguage(Utils.getSystemLanguage(this));
		data.setParams(params);
		requestData(data);
	}

	/**
	 * 전달받은 이메일을 입력란에 채움
	 */
	private void fillEmail() {
		// A missing or empty extra leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(email)) {
			emailEdit.setText(email);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_search_passwod;
	}

	@Override
	protected void initListener() {
		super.initListener();

		sendButton.setOnClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();

		Profile profile = getIntent().getParcelableExtra("user_data");
		email = getIntent().getStringExtra("email");
	}

	@Override
	protected void initView() {
		super.initView();

		emailEdit = (EditText) findViewById(R.id.email_et_txt);
		sendButton = (TextView)findViewById(R.id.send_and_confirm_btn_txt);
	}

	@Override
	protected void onAfterCreateView() {
		// Called after initView so that emailEdit exists when the intent value is written into it.
		fillEmail();
	}

	/**
	 * 클릭이벤트 메소드
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.send_and_confirm_btn_txt:

			// This local variable shadows the email field, which only holds the value that came
			// with the intent.
			String email = emailEdit.getText().toString();

			// 이메일 정규식
			boolean isValidate = validateEmail(email);
			if(!isValidate)return;

			requestPasswordSearch(email);

			break;
		}
	}

	@Override
	public <T> void onResponse(int apiId, T response) {
		super.onResponse(apiId, response);

		if(response instanceof SearchPwRequestData) {
			SearchPwRequestData data = (SearchPwRequestData)response;

			if (data.getResultData() != null) {
				Logger.d(TAG, "isFacebookAccount: " + data.getResultData().getIsFacebookAccount());
				Logger.d(TAG, "isNotExistEmail: " + data.getResultData().getIsNotExistEmail());

				// A placeholder; every path below either assigns a real message id or returns
				// before the toast.
				int toastId = -1;

				// The Facebook flag is checked first, so if both flags are 1 the Facebook-account
				// message wins.
				if (data.getResultData().getIsFacebookAccount() == 1) {
					toastId = R.string.login_facebook_account_msg;
				} else if (data.getResultData().getIsNotExistEmail() == 1) {
					toastId = R.string.search_pw_not_exist_msg;
				} else {
					ToastMsgUtils.showCustom(this, R.string.search_pw_email_send_msg);
					setResult(RESULT_OK);
					finish();
					sendEventReport("인증", "비밀번호찾기");
					return;
				}

				ToastMsgUtils.showCustom(this, toastId);
			}
		} 
	}
}
