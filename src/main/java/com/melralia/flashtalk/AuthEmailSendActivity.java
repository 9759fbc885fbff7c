/*
 * Finishes sign-up by sending a "createMember" request built from the Profile passed in
 * "user_data". Normally it shows the email address. Tapping the background or retry closes the
 * screen, while confirm checks phone permission, stores the device phone number and sends the
 * request. When "IS_SKIP_AUTH_MAIL" is true it hides the layout and sends the request straight
 * away from initView. An already-member or duplicate-email reply shows a dialog and keeps the
 * screen open; any other reply sets RESULT_OK, finishes and reports an event.
 */
package com.melralia.flashtalk;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.net.data.MemberRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

public class AuthEmailSendActivity extends PermissionActivity implements View.OnClickListener{

    private static final String logTag = AuthEmailSendActivity.class.getSimpleName();

    private FrameLayout mainLayout;
    private TextView emailText;
    private Button retryButton;
    private Button sendAfterConfirmButton;
    private Profile profile;
    /**
     * When true the text and button views are never looked up, so they stay null.
     */
    private boolean skipAuthMail = false;


    /**
     * Copies profile fields into the request parameters and sends them through the base class's
     * requestData; the reply arrives in onResponse.
     */
    private void requestMemberCreation(){

        String email = profile.getEmail();
        String password = profile.getPassword();
        String gender = profile.getGender();
        String birthday = profile.getBirthdate();
        String cellPhone = profile.getCellphone();
        // Language comes from the device settings, not from the profile.
        String language = Utils.getSystemLanguage(this);
        String nickName = profile.getNickname();
        String statusMsg = getString(R.string.join_default_feel_txt);

        String facebookEmailYN = "N";

        String profileImgPath = Utils.getString(profile.getProfilePath());
        String facebookCode = "";

        String country = profile.getCountryCode();


        MemberRequestData requestData = new MemberRequestData();
        requestData.setMethod("createMember");
        MemberRequestData.Params params = new MemberRequestData.Params();
        params.setEmail(email);
        params.setPassword(password);
        params.setNickname(nickName);
        params.setGender(gender);
        params.setBirthday(birthday);
        params.setCellnumber(cellPhone);
        params.setLanguage(language);
        params.setFacebookEmailYN(facebookEmailYN);
        // TextUtils.isEmpty treats null as empty, so a missing code gives linked "N" with an empty
        // code; otherwise "Y" with the profile's code.
        if(TextUtils.isEmpty(profile.getFacebookCode())){
            params.setFacebookLinked("N");
            facebookCode = "";
        }else{
            params.setFacebookLinked("Y");
            facebookCode = profile.getFacebookCode();
        }


        params.setFacebookCode(facebookCode);
        params.setStatusMessage(statusMsg);
        params.setProfilePath(profileImgPath);
        params.setCountry(country);
        params.setDeviceType(AppDataManager.getInstance().getDeviceType());
        requestData.setParams(params);

        requestData(requestData);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_auth_email_send;
    }


    @Override
    protected void initListener() {
        super.initListener();

        mainLayout.setOnClickListener(this);
        // In skip mode both buttons are null, so their listeners are set only when the views were
        // looked up.
        if(!skipAuthMail) {
            retryButton.setOnClickListener(this);
            sendAfterConfirmButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initValue() {
        super.initValue();

        Intent intent = getIntent();
        profile = intent.getParcelableExtra("user_data");
        // Defaults to false, the normal path that shows the email and waits for a button.
        skipAuthMail = intent.getBooleanExtra("IS_SKIP_AUTH_MAIL", false);
    }

    @Override
    protected void initView() {
        super.initView();

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        // In skip mode the request is sent during view setup, using the profile's cellphone as
        // passed in and without the phone-permission check done in onClick.
        if(skipAuthMail){
            mainLayout.setVisibility(View.GONE);
            requestMemberCreation();
        }else {
            emailText = (TextView) findViewById(R.id.email_txt);
            retryButton = (Button) findViewById(R.id.input_retry_btn);
            sendAfterConfirmButton = (Button) findViewById(R.id.send_after_confirm_btn);
            emailText.setText(profile.getEmail());
        }
    }

    @Override
    protected void onAfterCreateView() {
        // Dims whatever lies behind this window to 80% and stretches the window to fill the
        // screen.
        getWindow().setDimAmount(0.8f);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Requests contacts permission through the base class as soon as the view is ready.
        checkPermission(new String[]{ Manifest.permission.READ_CONTACTS});
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId){
            // Background and retry both finish without setting a result.
            case R.id.main_layout:
            case R.id.input_retry_btn:
                finish();
                break;
            case R.id.send_after_confirm_btn:
                // Without phone permission the user is sent to the app's permission screen and
                // nothing is sent; a later tap must retry.
                if(!PermissionUtil.isGrantedPhone(this)){
                    ToastMsgUtils.showMsg(this, R.string.need_permisson_phone_msg);
                    PermissionUtil.startAppPermissionScreen(this);
                    return;
                }
                String cellPhone = Utils.getPhoneNumber(this);
                if(AppDataManager.getInstance().isDevMode() && TextUtils.isEmpty(cellPhone)) {//개발모드에서 핸드폰 번호가 없을때 임시
                    cellPhone = "01012345678";
                }
                // Overwrites the profile's cellphone so requestMemberCreation picks up the device
                // number.
                profile.setCellphone(cellPhone);
                requestMemberCreation();
                break;
        }
    }

    @Override
    public <T> void onResponse(int id, T response) {
        super.onResponse(id, response);
        // Other response types get only the base class handling.
        if(response instanceof MemberRequestData){
            MemberRequestData result = (MemberRequestData) response;
            Logger.d(logTag, "onResponse() resultCode: " + result.getResultCode() + " , resultMsg: " + result.getResultMsg());

            MemberRequestData.ResultData resultData = result.getResultData();
            String alreadyMember = resultData.getAlreadyMember();
            // Already-member is checked before duplicate email; either case shows a dialog and
            // returns with the activity still open.
            if ("Y".equals(alreadyMember)) {
                showDialog(getString(R.string.join_already_member_alert_msg));
                return;
            }

            String emailDup = resultData.getEmailDuplication();
            if ("Y".equals(emailDup)) {
                showDialog(getString(R.string.join_duplicate_email_alert_msg));
                return;
            }
            // Success returns RESULT_OK to the caller; finish does not stop this method, so the
            // event is still reported, labelled with the market type in parentheses.
            setResult(RESULT_OK);
            finish();
            sendEventReport("인증", String.format("%s(%s)", "회원가입", AppDataManager.getInstance().getMarketType()));
        }
    }

}
