package com.melralia.flashtalk;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.net.data.ChangePwRequestData;
import com.melralia.flashtalk.util.AES256Cipher;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

public class ChangePwActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = ChangePwActivity.class
			.getSimpleName();


	/**
	 * Keeps OK enabled only while the field holds at least 6 characters. For example, "abc12" (5)
	 * leaves OK disabled and "abc123" (6) enables it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String password = s.toString();
			boolean isAble = password.length() >= 6;
			setOkEnabled(isAble);
		}
	};
	private EditText pwEditText;

	private TextView lostPwText;

	/**
	 * Current step. It only moves forward, Step1 to Step2 to Step3, in goNextStep. Step3 ends with
	 * a request rather than another step.
	 */
	private PasswordStep step = PasswordStep.Step1_Pw;
	private Button okButton;

	enum PasswordStep {
		Step1_Pw, Step2_NewPw, Step3_NewPw2
	}

	/**
	 * Underlines the whole current text of the view, from 0 to its length, by replacing it with a
	 * spannable copy.
	 */
	private void underline(TextView textView) {
		String content = textView.getText().toString();

		SpannableStringBuilder sp = new SpannableStringBuilder(content);

		sp.setSpan(new UnderlineSpan(), 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(sp);
	}

	/**
	 * Builds the modifyPassword request with auth, email and member id from the profile and the
	 * new password as a parameter. It is sent through the overridden requestData, so a missing
	 * network ends in the error screen instead of a request.
	 */
	private void requestChangePw(String newPw) {

		Logger.d(TAG, "requestChangePw()");
		ChangePwRequestData requestData = new ChangePwRequestData();
		requestData.setMethod("modifyPassword");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

		ChangePwRequestData.Params params = new ChangePwRequestData.Params();
		params.setNewpassword(newPw);
		requestData.setParams(params);

		requestData(requestData);
	}

	private void setOkEnabled(boolean isEnabled) {
		okButton.setEnabled(isEnabled);
	}

	/**
	 * New password captured when Step2 passes. Step3 compares the retyped entry against it, and
	 * onResponse saves it after success.
	 */
	private String newPassword;

	private String getInputPassword() {

		return Utils.getString(pwEditText.getText().toString());
	}
	
	

	/**
	 * Checks the entry for the current step and shows a toast on most failures. Step1 must equal
	 * the profile's stored password. Step2 needs 6 or more characters, no blanks, and both numbers
	 * and letters. Step3 must equal newPassword. Returns true only when the step's check passes.
	 */
	private boolean validatePassword() {

		boolean isChecked = false;

		String currentPassword = pwEditText.getText().toString();

		switch (step) {

		case Step1_Pw: {
			String servicePw = mProfile.getPassword();

			if (!servicePw.equals(currentPassword)) {
				ToastMsgUtils.showCustom(this, R.string.pw_confirm_msg);
			} else {
				isChecked = true;
			}
		}
			break;
		case Step2_NewPw: {
			
			// Below 6 characters Step2 fails without a toast; the text watcher normally keeps OK
			// disabled at that length anyway.
			if (currentPassword.length() < 6) {
			} else {

				if (Utils.hasBlank(currentPassword)) {

					ToastMsgUtils.showCustom(this, R.string.pw_blank_msg);
				} else if (Utils.isCombineNumberAndAlphabet(currentPassword)) {

					isChecked = true;

				} else {

					ToastMsgUtils.showCustom(this,
							R.string.pw_combine_num_alphabet_msg);
				}

			}
		}
			break;
		case Step3_NewPw2: {
			if (!newPassword.equals(currentPassword)) {
				ToastMsgUtils.showCustom(this, R.string.pw_confirm_msg);
			} else {
				isChecked = true;
			}
		}
			break;
		}

		return isChecked;
	}

	/**
	 * Step1 and Step2 advance the step, refresh the view and disable OK because the field is
	 * cleared. Step3 sends the change request and returns early, leaving the step and view as they
	 * are while waiting for the response.
	 */
	private void goNextStep() {

		PasswordStep nextStep = null;
		
		switch (step) {

		case Step1_Pw:
			nextStep = PasswordStep.Step2_NewPw;
			break;
		case Step2_NewPw:
			// Stores the new password from the same text that Step2 just validated.
			newPassword = getInputPassword();
			nextStep = PasswordStep.Step3_NewPw2;
			break;

		case Step3_NewPw2:
			requestChangePw(newPassword);
			return;
		}
		
		if (nextStep != null) {
			step = nextStep;
			
			refreshStepView();
			
			setOkEnabled(false);
		}

	}


	private void startSearchPwActivity() {
		


		Intent intent = new Intent(ChangePwActivity.this,
				SearchPwActivity.class);
		intent.putExtra("email", mProfile.getEmail());
		startActivityForResult(intent, Constants.RequestCode.SEARCH_PW);


	}

	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_change_pw;
	}

	
	@Override
	protected void initListener() {
		super.initListener();

		lostPwText.setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		okButton.setOnClickListener(this);

		pwEditText.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initValue() {
		super.initValue();
	}
	
	@Override
	protected void initView() {
		super.initView();

		infoText = (TextView) findViewById(R.id.change_pw_info_txt);
		infoSubText = (TextView) findViewById(R.id.change_pw_info_txt2);
		lostPwText = (TextView) findViewById(R.id.lost_pw_txt);

		pwEditText = (EditText) findViewById(R.id.pw_et_txt);
		okButton = (Button) findViewById(R.id.ok_btn);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		switch(requestCode) 
		{
		// When the password search finishes with RESULT_OK, this screen passes the SEARCH_PW
		// result code back to its caller and closes.
		case Constants.RequestCode.SEARCH_PW:
			if(resultCode == RESULT_OK){

				setResult(Constants.ResultCode.SEARCH_PW);

				finish();
			}
			break;
		}
		
	}
	
	
	@Override
	protected void onAfterCreateView() {

		// Draws the Step1 view, then underlines the link and disables OK, since the field starts
		// empty.
		refreshStepView();

		underline(lostPwText);

		setOkEnabled(false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cancel_btn:
			finish();
			break;

		case R.id.lost_pw_txt:
			startSearchPwActivity();

			break;
		case R.id.ok_btn:
			// 비밀번호 입력을 체크하고 성공한 경우 다음 스텝 또는 서버 요청
			
			if (validatePassword()) {
				
				goNextStep();
			}

			break;

		}
	}

	private TextView infoText;
	private TextView infoSubText;

	/**
	 * Step1 shows the lost-password link and hides the sub text. Step2 and Step3 swap those, then
	 * clear the field and focus it for the new entry.
	 */
	private void refreshStepView() {

		switch (step) {

		case Step1_Pw:
			
			infoText.setText(R.string.setting_change_pw_step1_txt);
			infoSubText.setVisibility(View.INVISIBLE);
			lostPwText.setVisibility(View.VISIBLE);
			
			break;

		case Step2_NewPw:
			
			infoText.setText(R.string.setting_change_pw_step2_txt);
			infoSubText.setVisibility(View.VISIBLE);
			lostPwText.setVisibility(View.INVISIBLE);
			
			pwEditText.setText("");
			pwEditText.requestFocus();

			break;
		case Step3_NewPw2:
			
			infoText.setText(R.string.setting_change_pw_step3_txt);
			infoSubText.setVisibility(View.VISIBLE);
			lostPwText.setVisibility(View.INVISIBLE);
			
			pwEditText.setText("");
			pwEditText.requestFocus();

			break;
		}

	}

	/**
	 * Hides the loading dialog and drops the pending request for this method. It then opens the
	 * network error screen with 2 for a timeout and 3 for any other error.
	 */
	@Override
	public <T> void onErrorResponse(int method, T response) {

		hideLoadingDilaog();
		deleteRequestData(method);

		boolean isTimeout = response instanceof TimeoutError;
		startNetworkErrorActivity(isTimeout ? 2 : 3);
	}

	@Override
	public <T> void onResponse(int method, T response) {
		super.onResponse(method, response);

		if (response instanceof ChangePwRequestData) {
			ChangePwRequestData result = (ChangePwRequestData) response;
			String memberId = result.getResultData().getMemberid();

			Logger.d(TAG, "memberId: " + memberId);

			// Success is accepted only when the returned member id equals the profile's. If they
			// differ, nothing happens and the screen stays open.
			if (Utils.getLong(memberId) == mProfile.getMemberId()) {

				ToastMsgUtils.showCustom(getBaseContext(), R.string.complete_change_pw_msg);

				// The password is kept AES-encrypted in shared preferences and in plain form on
				// the in-memory profile.
				SharedpreferenceUtils.getInstance().setValue(
						"password",
						AES256Cipher.getInstance().AES_Encode(newPassword));
				mProfile.setPassword(newPassword);
				
				finish();

				sendEventReport("인증", "비밀번호변경");
			}

		}
	}

	/**
	 * Without network it shows the error screen with code 1 and returns -1 instead of handing the
	 * request to the base class.
	 */
	@Override
	protected int requestData(BaseRequestData requestData) {

		// Check valid network
		if (!Utils.isEnableNetwork(this)) {
			startNetworkErrorActivity(1);
			return -1;
		}

		return super.requestData(requestData);
	}
	
	
	
}
