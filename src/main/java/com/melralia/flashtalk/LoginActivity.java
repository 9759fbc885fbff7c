/*
 * Handles sign-in with an email account or Facebook, and hands off to the sign-up and password
 * recovery screens. Email login checks the form, gets a push registration id through FCMUtil, and
 * only then sends the login request. The Facebook buttons first fetch the Facebook profile through
 * the Sns helper. Its onResult callback either logs in or runs an email duplication check before
 * opening JoinMemberActivity. A successful login response builds a Profile, writes or refreshes it
 * in the local database under a lock, and may ask about contact sync or a changed phone number
 * through tagged dialogs. The login paths converge on requestCommonData, whose callback closes the
 * screen with RESULT_OK and an is_first_login extra.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.SnsProfile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.OnHeyUpResultListener;
import com.melralia.flashtalk.listener.OnProfileListener;
import com.melralia.flashtalk.net.data.ChangePhoneNumberRequestData;
import com.melralia.flashtalk.net.data.CheckEmailRequestData;
import com.melralia.flashtalk.net.data.HeyUpResult;
import com.melralia.flashtalk.net.data.LoginRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MemberConfRequestData;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.util.AES256Cipher;
import com.melralia.flashtalk.util.AuthEmailDialog;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.FCMUtil;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ServerCommonDataHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.util.sns.FacebookSns;
import com.melralia.flashtalk.util.sns.Sns;
import com.melbetix.network.data.BaseRequestData;

import java.util.Arrays;
import java.util.Calendar;

public class LoginActivity extends PermissionActivity implements View.OnClickListener, OnProfileListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText emailEditText, passwordEditText;
    private Button loginButton;
    private TextView lostPasswordTextView, facebookJoinTextView, emailJoinTextView;
    private LinearLayout facebookLoginLayout;
    private LoginButton facebookLoginButton;
    /**
     * password keeps the last value read from the password box and is copied into the stored
     * profile after login. cellphone is the device number read at click time and later compared
     * with the server's number. registrationId is captured in the FCM callback just before the
     * login request, so the response handler can store it.
     */
    private String password, cellphone, registrationId;
    /**
     * joinRequested and loginRequested record which Facebook control started the profile fetch, so
     * onResult knows whether to join or log in, and both are cleared once that callback runs.
     * firstLogin is set while handling the login response and reported back by finishLogin.
     */
    private boolean joinRequested = false, loginRequested = false, firstLogin = false;
    /**
     * Profile built from the Facebook data in onResult. It is used as the login input for Facebook
     * accounts and as the extra handed to the join screen, where the duplication check may blank
     * its email.
     */
    private Profile facebookJoinProfile;
    /**
     * Requests sent by this activity, keyed by their request sequence and filled in
     * onSaveRequestDataInMemory; the phone number change response reads its original request from
     * here. It is created in initValue, so it must exist before any request goes out.
     */
    private SparseArray<BaseRequestData> requestDataMap;
    /**
     * Kept in a field so onDestroy can cancel it if the screen closes while it is open.
     */
    private AuthEmailDialog authEmailDialog;

    /**
     * Current social login helper. It is replaced only when absent or not of Facebook type, and it
     * also receives the Facebook login activity result.
     */
    private Sns sns;

    /**
     * Maps the server's login type to the analytics label sent from the login response's finally
     * block. Only the exact value facebook picks the Facebook label; anything else gets the
     * default label.
     */
    private String getLoginType(String loginType) {
        String result = "로그인_A";
        if ("facebook".equals(loginType)) {
            result = "페이스북로그인_A";
        }
        return result;
    }

    /**
     * Asks the server whether the email or the Facebook id is already registered. The answer
     * arrives in onResponse as a CheckEmailRequestData and decides whether the join screen opens.
     */
    private void requestEmailCheck(String email, String facebookCode) {
        final CheckEmailRequestData requestData = new CheckEmailRequestData();
        requestData.setMethod("checkEmailDuplication");

        CheckEmailRequestData.Params params = new CheckEmailRequestData.Params();
        params.setEmail(email);
        params.setFacebookCode(facebookCode);

        requestData.setParams(params);

        requestData(requestData);
    }

    /**
     * Sends the member's friend configuration built from four flags, authenticated with mProfile,
     * so a successful login must have set mProfile first. The third flag is the one read back as
     * contact sync in the response, and both dialog handlers pass false there to turn sync off.
     */
    private void requestMemberConf(final boolean enableAutoEmotionAdd, final boolean hideMyemoticon,
                                   final boolean enableChangyongEmotication, final boolean enableCompetEmotication) {
        MemberConfRequestData requestData = new MemberConfRequestData();
        requestData.setAuth(mProfile.getAuth());
        requestData.setMemberSeq(mProfile.getMemberId());

        requestData.setFriendConf(HeyUpUtil.getMemberConf(enableAutoEmotionAdd, hideMyemoticon, enableChangyongEmotication, enableCompetEmotication));
        requestData(requestData);
    }

    /**
     * Profiles with a non-empty Facebook code pass without checks. Otherwise the email must
     * satisfy Utils.isValidEmail and the password needs at least six characters, so abc12 fails
     * and abc123 passes. Each failure shows its own toast and returns false before any network
     * work.
     */
    private boolean validateLoginInput(Profile userData) {
        String facebookCode = userData.getFacebookCode();
        if (facebookCode == null || facebookCode.isEmpty()) {
            String stringOfemail = userData.getEmail();
            String pwd = userData.getPassword();

            Logger.d(TAG, "email id: " + userData.getEmail());
            if (stringOfemail.isEmpty() && !stringOfemail.isEmpty()) {
                Logger.e(TAG, "email id and company is not format~");
                ToastMsgUtils.showCustom(getBaseContext(), R.string.email_format_msg);
                return false;
            }
            if (!Utils.isValidEmail(stringOfemail)) {
                Logger.e(TAG, "email id and company is not format2~");
                ToastMsgUtils.showCustom(getBaseContext(), R.string.email_format_msg);
                return false;
            }

            if (pwd == null || pwd.length() < 6) {
                Logger.e(TAG, "password is empty or short~");
                ToastMsgUtils.showCustom(getBaseContext(), R.string.pw_length_msg);
                return false;
            }
        }

        return true;
    }

    /**
     * When offline it stops at once with network error level 1. Otherwise it shows the loading
     * dialog and lets FCMUtil fetch the push registration id. The login request is built only
     * inside that callback, so nothing is sent until the id is available.
     */
    private void requestLogin(final Profile inputProfile) {
        if (!Utils.isEnableNetwork(this)) {
            startNetworkErrorActivity(1);
            return;
        }

        showLoadingDialog();

        FCMUtil fcmUtil = new FCMUtil(this, inputProfile, new FCMUtil.OnRegistrationListener() {
            @Override
            public void onFinishedRegistrationId(String registrationId) {
                Logger.d(TAG, "onCompleteRegistrationId() registrationId: " + registrationId);
                final String facebookCode, email;
                String encodedPwd, pwd;
                email = inputProfile.getEmail();
                encodedPwd = inputProfile.getEncodedPassword();
                pwd = inputProfile.getPassword();
                facebookCode = inputProfile.getFacebookCode();

                boolean facebookAccount = false;
                if (!TextUtils.isEmpty(facebookCode)) {
                    facebookAccount = true;
                }

                LoginRequestData requestData = new LoginRequestData();
                requestData.setMethod("loginFlashtalk");

                LoginRequestData.Params params = new LoginRequestData.Params();
                // Facebook accounts send the Facebook code with an empty email and the encoded
                // password set in onResult. Email accounts send the typed email with the plain
                // password and an empty Facebook code.
                if (facebookAccount) {
                    params.setFacebookLinked("Y");
                    params.setFacebookCode(facebookCode);

                    params.setEmail("");
                    params.setPassword(encodedPwd);
                } else {
                    params.setFacebookLinked("N");
                    params.setFacebookCode("");
                    params.setEmail(email);
                    params.setPassword(pwd);
                }
                params.setRegistrationId(registrationId);
                params.setDeviceType(AppDataManager.getInstance().getDeviceType());
                requestData.setParams(params);

                // Stored before sending so the login response handler can put the id into the
                // saved profile.
                LoginActivity.this.registrationId = registrationId;

                // Goes through the network-checking requestData override at the end of this class.
                requestData(requestData, false);
            }

            @Override
            public void onFinishedUnregistration(boolean result) {
                // Needs the super call to dismiss loading, because this class's own
                // hideLoadingDilaog does nothing.
                LoginActivity.super.hideLoadingDilaog();
            }
        });

        fcmUtil.getRegistrationId(this);
    }

    /**
     * Loads the base server data that ends every login path. The callback dismisses loading,
     * finishes with the login result and then sets the version flag; that last step still runs
     * because finish only schedules the close.
     */
    private void requestCommonData() {
        ServerCommonDataHelper commonDataHelper = new ServerCommonDataHelper(this);
        commonDataHelper.setOnResultListener(new OnHeyUpResultListener() {
            @Override
            public void onResult(HeyUpResult message) {
                LoginActivity.super.hideLoadingDilaog();
                LoginActivity.this.finishLogin();

                AppDataManager.getInstance().setExecuteVersion92(true);
            }
        });
        commonDataHelper.startBaseServerData();
    }

    /**
     * Opens the sign-up screen, passing the Facebook profile when one is given; null opens an
     * empty email sign-up. The outcome comes back through onActivityResult under JOIN_MEMBER.
     */
    private void moveToJoinMember(Profile userData) {
        Intent joinIntent = new Intent(this, JoinMemberActivity.class);
        if (userData != null) {
            joinIntent.putExtra("user_data", userData);
        }
        startActivityForResult(joinIntent, Constants.RequestCode.JOIN_MEMBER);
    }

    /**
     * Sends the device number held in cellphone as the member's new phone number, authenticated
     * with the profile AppDataManager saved at login. The response handler reads the number back
     * from the stored request, not from this field.
     */
    private void requestChangeCellphone() {
        Logger.d(TAG, "requestChangeCellphone() " + cellphone);
        Profile userData = AppDataManager.getInstance().getProfile();

        ChangePhoneNumberRequestData requestData = new ChangePhoneNumberRequestData();
        requestData.setMethod("updateCellnum");
        requestData.setAuth(userData.getAuth());

        requestData.setEmail(userData.getEmail());
        requestData.setMemberId(String.valueOf(userData.getMemberId()));

        ChangePhoneNumberRequestData.Params params = new ChangePhoneNumberRequestData.Params();
        params.setCellNumber(cellphone);

        requestData.setParams(params);

        requestData(requestData);
    }

    /**
     * Returns RESULT_OK and tells the caller through is_first_login whether this login created a
     * new local profile.
     */
    private void finishLogin() {
        super.hideLoadingDilaog();

        Intent intent = new Intent();
        intent.putExtra("is_first_login", firstLogin);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startSearchPwActivity() {
        startActivityForResult(new Intent(this, SearchPwActivity.class), Constants.RequestCode.SEARCH_PW);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getStatusColor() {
        return ContextCompat.getColor(this, R.color.splah_bg_color);
    }

    /**
     * Empty, so any unqualified call, including one dispatched from the superclass, leaves the
     * loading dialog on screen. This class dismisses it only through explicit
     * super.hideLoadingDilaog calls where a flow ends or fails.
     */
    @Override
    protected void hideLoadingDilaog() {
    }

    /**
     * Uses the fields assigned in initView. The two link texts are looked up directly because no
     * field keeps them.
     */
    @Override
    protected void initListener() {
        super.initListener();

        loginButton.setOnClickListener(this);
        lostPasswordTextView.setOnClickListener(this);

        facebookLoginLayout.setOnClickListener(this);

        facebookJoinTextView.setOnClickListener(this);
        emailJoinTextView.setOnClickListener(this);

        findViewById(R.id.web_site_txt).setOnClickListener(this);
        findViewById(R.id.privacy_policy_txt).setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

        requestDataMap = new SparseArray<>();

        // Only warns here; each request path checks the network again before sending.
        if (!Utils.isEnableNetwork(this)) {
            ToastMsgUtils.showCustom(this, R.string.network_alert_msg);
        }
    }

    @Override
    protected void initView() {
        super.initView();


        emailEditText = (EditText) findViewById(R.id.email_id_et_txt);
        passwordEditText = (EditText) findViewById(R.id.pw_et_txt);
        loginButton = (Button) findViewById(R.id.login_btn);
        lostPasswordTextView = (TextView) findViewById(R.id.is_lost_pw_txt);

        facebookLoginLayout = findViewById(R.id.facebook_login_layout);

        facebookJoinTextView = (TextView) findViewById(R.id.facebook_join_txt);
        emailJoinTextView = (TextView) findViewById(R.id.email_join_txt);

        // 입력 시 기본적으로 영문 입력 모드로 시작하도록 하는 설정이다.
        emailEditText.setPrivateImeOptions("defaultInputmode=english;");

        // Found separately from the facebook_login_button view that FacebookSns is built with in
        // onClick.
        facebookLoginButton = (LoginButton) findViewById(R.id.facebook_join_member_btn);
        facebookLoginButton.setReadPermissions(Arrays.asList(new String[]{"email, public_profile"}));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK result comes back under its own request code and is forwarded to the
        // Sns helper. A cancel there also dismisses the loading dialog shown by the Facebook
        // click.
        if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
            if (sns != null) {
                sns.onActivityResult(requestCode, resultCode, data);
            }

            if (resultCode == RESULT_CANCELED) {
                super.hideLoadingDilaog();
            }
        }

        switch (requestCode) {
            case Constants.RequestCode.SEARCH_PW: {
                if (resultCode != RESULT_OK) {
                    return;
                }

                // After password recovery succeeds, the email auth dialog is shown.
                authEmailDialog = new AuthEmailDialog(this);
                authEmailDialog.startAndshowEmailDialog();
            }
            break;
            case Constants.RequestCode.JOIN_MEMBER: {
                // RESULT_OK from sign-up shows the completion toast and then the email auth
                // dialog. The Facebook email join result code only shows a success toast, and any
                // other result is ignored.
                if (resultCode == RESULT_OK) {
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.auth_email_complete_msg);

                    authEmailDialog = new AuthEmailDialog(this);
                    authEmailDialog.startAndshowEmailDialog();

                } else if (resultCode == Constants.ResultCode.SUCCESS_FACEBOOK_EMAIL_JOIN) {
                    ToastMsgUtils.showCustom(getBaseContext(), R.string.success_join_msg);
                }
            }
            break;
            case Constants.RequestCode.PERMISSION: {
                Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);
                // Marks the permission setting done on RESULT_OK; any other result closes the
                // login screen.
                if (resultCode == RESULT_OK) {
                    AppDataManager.getInstance().setCompletePermissionSetting();
                } else {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onAfterCreateView() {
        sendScreenReport("로그인");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: {
                Logger.d(TAG, "login_btn click~");

                // The email is read on each click. The password goes into the field so the login
                // response can store it in the profile.
                final String email = emailEditText.getText().toString();
                password = passwordEditText.getText().toString();
                // Only the AES-encoded form of the email is written to the log.
                Logger.d(TAG, "Email: " + AES256Cipher.getInstance().AES_Encode(emailEditText.getText().toString()));

                final Profile userData = new Profile();
                userData.setEmail(email);
                userData.setPassword(password);

                if (!validateLoginInput(userData)) {
                    return;
                }

                // Read before login so the response handler can compare it with the server's phone
                // number.
                cellphone = Utils.getPhoneNumber(this);
                requestLogin(userData);
            }
            break;
            case R.id.is_lost_pw_txt: {
                Logger.d(TAG, "is_lost_pw_txt click~");
                startSearchPwActivity();
            }
            break;
            case R.id.facebook_login_layout: {
                Logger.d(TAG, "facebook_login_txt click~");
                // Without contact permission, the permission is requested and the click ends here
                // with no loading dialog shown.
                if (!PermissionUtil.isGrantedContact(this)) {
                    requestContactPermission();
                    break;
                }

                showLoadingDialog();
                // Marks this fetch as a login, so onResult calls requestLogin.
                loginRequested = true;
                cellphone = Utils.getPhoneNumber(this);

                // An existing Facebook helper is reused. A helper of another type has its
                // callbacks removed before being replaced.
                if (sns == null || sns.getSnsType() != Sns.SnsType.FACEBOOK) {
                    if (sns != null) {
                        sns.removeCallback();
                    }
                    sns = new FacebookSns(this, (LoginButton) findViewById(R.id.facebook_login_button), this);
                }

                // The profile arrives asynchronously in onResult, which reads the flag set above.
                sns.requestProfile();
            }
            break;
            case R.id.facebook_join_txt: {
                Logger.d(TAG, "facebook_join_txt click~");
                // Outside dev mode, joining needs a readable device phone number. Without one, a
                // dialog explains why and the click stops before loading starts.
                if (!AppDataManager.getInstance().isDevMode()) {
                    String cellphone = Utils.getPhoneNumber(this);
                    if (TextUtils.isEmpty(cellphone)) {
                        String tag = "no_cellphone";
                        showDialog(new int[]{R.string.join_member_disable_msg, R.string.join_member_disable_description_msg},
                                new int[]{R.string.ok_txt}, tag);

                        break;
                    }
                }

                showLoadingDialog();
                // Marks the fetch as a join, so onResult runs the email duplication check instead
                // of logging in.
                joinRequested = true;

                if (sns == null || sns.getSnsType() != Sns.SnsType.FACEBOOK) {
                    if (sns != null) {
                        sns.removeCallback();
                    }
                    sns = new FacebookSns(this, (LoginButton) findViewById(R.id.facebook_login_button), this);
                }

                sns.requestProfile();
            }
            break;
            case R.id.email_join_txt: {
                Logger.d(TAG, "email_join_txt click~");

                // Same phone number gate as the Facebook join, then the email sign-up opens with
                // no prefilled profile.
                if (!AppDataManager.getInstance().isDevMode()) {
                    String cellphone = Utils.getPhoneNumber(this);
                    if (TextUtils.isEmpty(cellphone)) {
                        String tag = "no_cellphone";
                        showDialog(new int[]{R.string.join_member_disable_msg, R.string.join_member_disable_description_msg},
                                new int[]{R.string.ok_txt}, tag);
                        break;
                    }
                }

                moveToJoinMember(null);
            }
            break;
            case R.id.web_site_txt: {
                Utils.startWeb(this, getString(R.string.web_site_heyup));
            }
            break;
            case R.id.privacy_policy_txt: {
                Utils.startWeb(this, getString(R.string.web_site_terms));
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The auth email dialog may still be open when the activity goes away, so it is cancelled
        // here.
        if (authEmailDialog != null) {
            authEmailDialog.cancelDialog();
        }
    }

    @Override
    public <T> void onErrorResponse(int requestCode, T error) {
        super.hideLoadingDilaog();
        deleteRequestData(requestCode);

        int errorLevel = 3;
        if (error instanceof TimeoutError) {
            errorLevel = 2;
        }

        startNetworkErrorActivity(errorLevel);
    }

    @Override
    public void onEtcButtonClick(int index, DialogFragment dialog) {
        super.onEtcButtonClick(index, dialog);

        String tag = dialog.getTag();

        // For the empty phone number dialog, the extra button at index 0 goes straight to loading
        // common data and leaves the member configuration unchanged.
        if ("empty_cellpohone".equals(tag)) {
            if (index == 0) {
                showLoadingDialog();
                requestCommonData();
            }
        }
    }

    @Override
    public void onInvalidSesstion(int invalidCode, final String invalidMessage) {
        super.hideLoadingDilaog();
        super.onInvalidSesstion(invalidCode, invalidMessage);
    }

    @Override
    public void onNagativeButtonClick(View v, DialogFragment dialog) {
        String tag = dialog.getTag();
        // Declining the phone number change keeps the server's number and sends a member
        // configuration with contact sync turned off. The MemberConf response then loads common
        // data.
        if ("change_cellpohone".equals(tag)) {
            showLoadingDialog();
            requestMemberConf(mProfile.isAutoAddEmotion(), mProfile.isHideEmoticon(), false, mProfile.isEmotionFriendListOpen());
        }

        super.onNagativeButtonClick(v, dialog);
    }

    @Override
    public void onParameterError(int parameterErrorCode, String parameterErrorMessage) {
        super.hideLoadingDilaog();
        super.onParameterError(parameterErrorCode, parameterErrorMessage);
    }

    @Override
    public void onPositiveButtonClick(View v, DialogFragment dialog) {
        String tag = dialog.getTag();
        // Untagged dialogs are ignored, so the tag comparisons below never see null.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Closes the user data failure dialog and dismisses loading without continuing the login.
        if (tag.equals("failed_load_user_data")) {
            super.hideLoadingDilaog();
            dialog.dismiss();
            return;
        }

        // Accepting the change sends the device number to the server. Accepting the empty number
        // dialog turns contact sync off in the member configuration, as in the negative handler.
        if ("change_cellpohone".equals(tag)) {
            requestChangeCellphone();
        } else if ("empty_cellpohone".equals(tag)) {
            showLoadingDialog();
            requestMemberConf(mProfile.isAutoAddEmotion(), mProfile.isHideEmoticon(), false, mProfile.isEmotionFriendListOpen());
        }

        super.onPositiveButtonClick(v, dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(TAG, "requestCode: " + requestCode);
    }

    /**
     * Dispatches on the response type: login result, email duplication check, phone number change
     * and member configuration. Phone change and member configuration responses both end in
     * requestCommonData, so they complete a login that paused at a dialog.
     */
    @Override
    public <T> void onResponse(int requestCode, T response) {
        if (response instanceof LoginRequestData) {
            String auth, email, memberId, nickname, profilePath, errorLogin, gender, cellnumber,
                    country, token, loginType, friendConf;

            boolean autoAddEmotion, enableChangyongEmotication, enableCompetEmotication, hideMyemoticon;

            LoginRequestData requestData = (LoginRequestData) response;
            Logger.d(TAG, "onResponse() resultCode: " + requestData.getResultCode() + " , resultMsg: " + requestData.getResultMsg());

            LoginRequestData.ResultData resultData = requestData.getResultData();

            // A Facebook-linked account is stopped here with a message, before the remaining
            // checks run.
            if (resultData.isNeedLoginFacebook()) {
                // 페이스북 계정 로그인 해야 함.
                super.hideLoadingDilaog();

                showDialog(getString(R.string.login_facebook_account_msg));
            } else {
                // The remaining checks run in order: an ID or password error flag of Y, then an
                // email confirmation flag of N, then an empty auth value. Each stops with its own
                // dialog before anything is stored.
                errorLogin = Utils.getString(resultData.getIdOrPwError());
                if (errorLogin.equals("Y")) {
                    super.hideLoadingDilaog();
                    showDialog(getString(R.string.id_pw_error_msg));
                    return;
                }

                String confirmYN = Utils.getString(resultData.getConfirmEmail());
                if (confirmYN.equals("N")) {
                    super.hideLoadingDilaog();
                    showDialog(getString(R.string.confirm_email_msg));
                    return;
                }

                auth = resultData.getAuth();

                if (TextUtils.isEmpty(auth)) {
                    super.hideLoadingDilaog();
                    showDialog(getString(R.string.login_error_msg));
                    return;
                }
                Logger.d(TAG, "Login successed~");

                // From here values are read through Utils.getString. memberId is converted with
                // Utils.getLong for the profile and for every database call below.
                auth = Utils.getString(resultData.getAuth());
                token = Utils.getString(resultData.getToken());
                email = Utils.getString(resultData.getEmail());
                memberId = Utils.getString(resultData.getMemberId());

                nickname = Utils.getString(resultData.getNickName());
                profilePath = Utils.getString(resultData.getProfilePath());
                gender = Utils.getString(resultData.getGender());
                cellnumber = Utils.getString(resultData.getCellnumber());
                country = Utils.getString(resultData.getCountry());
                loginType = Utils.getString(resultData.getLoginType());
                friendConf = Utils.getString(resultData.getFriendConf());
                autoAddEmotion = resultData.isAutoAddEmotion();
                enableChangyongEmotication = resultData.isContactSync();
                enableCompetEmotication = resultData.isEmotionListOpen();
                hideMyemoticon = resultData.isHideEmoticon();

                MyFeelingData myFeelingData = resultData.getMyFeelingData();
                String myFeelingStatus = null, frameName = null, bgStartColor = null,
                        bgEndColor = null, wallPaperUrl = null, updateTime = null;

                int frameCount = 0, bgType = 0;
                long serverBrandIdLong = 0, serverEmoticonIdLong = 0;

                // The database is opened and locked for the whole profile update. The finally
                // block unlocks and closes it and sends the login event even if the block throws.
                // The event therefore goes out only for responses that passed the auth check.
                try {
                    DBMgr.getInstance().openDatabase(1);
                    DBMgr.getInstance().setDBLock();

                    final Profile userData = new Profile();
                    userData.setAuth(auth);
                    userData.setToken(token);
                    userData.setEmail(email);
                    userData.setMemberId(Utils.getLong(memberId));
                    // Holds whatever the email form last read; the Facebook path never sets this
                    // field.
                    userData.setPassword(password);
                    userData.setRegistrationId(registrationId);
                    userData.setNickname(nickname);
                    userData.setProfilePath(profilePath);
                    userData.setCellphone(cellnumber);
                    userData.setCountryCode(country);
                    userData.setFriendConf(friendConf);
                    userData.setGender(gender);
                    userData.setAutoAddEmotion(autoAddEmotion);
                    userData.setContactSync(enableChangyongEmotication);
                    userData.setEmotionFriendListOpen(enableCompetEmotication);
                    userData.setLoginTime(Calendar.getInstance().getTimeInMillis());
                    userData.setHideEmoticon(hideMyemoticon);
                    userData.setHideFavoriteEmotion(true);
                    userData.setShowCoverInRoom(false);

                    // Any login type other than basic marks the profile as an SNS account.
                    if (!loginType.equals("basic")) {
                        userData.setSns(true);
                    }

                    // Feeling data is optional; without it none of the feeling, emoticon or
                    // background fields are set on the profile.
                    if (myFeelingData != null) {
                        myFeelingStatus = myFeelingData.getStateFeel();
                        serverBrandIdLong = myFeelingData.getBrandId();
                        serverEmoticonIdLong = myFeelingData.getEmoticonId();
                        frameName = myFeelingData.getFrameName();
                        frameCount = myFeelingData.getFrameCount();
                        bgType = myFeelingData.getBgType();
                        bgStartColor = myFeelingData.getBgStartColor();
                        bgEndColor = myFeelingData.getBgEndColor();
                        wallPaperUrl = myFeelingData.getWallpaperUrl();
                        updateTime = myFeelingData.getStatusDate();

                        userData.setImageType(myFeelingData.getEmoticonInfo().getImageType());
                        userData.setImageIdx(myFeelingData.getEmoticonInfo().getImageIdx());


                        userData.setImageUrl(myFeelingData.getEmoticonInfo().getImageUrl());
                        userData.setStateFeel(myFeelingStatus);
                        userData.setServerBrandId(serverBrandIdLong);
                        userData.setServerEmoticonId(serverEmoticonIdLong);

                        userData.setFrameName(frameName);
                        userData.setFrameCount(frameCount);
                        userData.setStateBgType(bgType);
                        userData.setBgStartColor(bgStartColor);
                        userData.setBgEndColor(bgEndColor);
                        userData.setBgUrl(wallPaperUrl);

                        // The server's status date string is converted to milliseconds by
                        // DateUtils.
                        userData.setStatusUpdateTime(DateUtils.getTimeMillisecond(updateTime));
                    }

                    // Whether a stored profile exists for this member decides between first-login
                    // setup and keeping the local preferences.
                    Profile tempUserData = DBMgr.getInstance().getProfile(Utils.getLong(memberId));

                    NotifySettingData notifySettingData = null;
                    FloatingSettingData floatingSettingData = null;
                    NotifyBlockData notifyBlockData = null;
                    firstLogin = false;
                    // First login on this device gets UI defaults, a random color, the first
                    // notification sound and the current time for every last-seen marker.
                    if (tempUserData == null) {
                        firstLogin = true;
                        userData.setSendUiType("b");
                        userData.setDefaultEmoticonStyle("last_emoticon");
                        userData.setInputModeAfterSendTalk("keep");

                        String randomColor = HeyUpUtil.getInstance().getRandomColor();
                        userData.setRandomColor(randomColor);

                        userData.setNotifySoundId(R.raw.sound_1_hey);

                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        userData.setLastHomeFriendTabTime(currentTime);
                        userData.setLastNoticeEnterTime(currentTime);
                        userData.setLastVersionEnterTime(currentTime);
                        userData.setLastStoreEnterTime(currentTime);
                        userData.setLastStoreEmoticonTabTime(currentTime);
                        userData.setLastStoreMyFeelBgTabTime(currentTime);
                        userData.setLastStoreBrandTabTime(currentTime);
                        userData.setLastFollowerConfirmTime(currentTime);

                        // The member row is written whatever addProfile returns. The default
                        // emoticon, notify, floating, block and quick menu data are created only
                        // when the insert did not return -1. Otherwise the three setting objects
                        // stay null when passed to saveLoginUserData.
                        long result = DBMgr.getInstance().addProfile(userData);

                        DBMgr.getInstance().updateOrAddMemberData(HeyUpUtil.createMyMemberData(userData), userData.getMemberId());

                        if (result != -1) {
                            EmoticonFactory.getInstance().addDefaultEmoticonManageData(userData.getMemberId());

                            notifySettingData = DBMgr.getInstance().addDefaultNotifySetting(userData.getMemberId());

                            floatingSettingData = DBMgr.getInstance().addDefaultFloatingSetting(userData.getMemberId());

                            notifyBlockData = DBMgr.getInstance().addDefaultNotifyBlock(userData.getMemberId());

                            DBMgr.getInstance().addDefaultQuickMenus(userData.getMemberId());
                        }
                        Logger.d(TAG, "Profile add result: " + result);
                    } else {
                        // 기존 데이터 그대로 셋팅.
                        userData.setSendUiType(tempUserData.getSendUiType());
                        userData.setDefaultEmoticonStyle(tempUserData.getDefaultEmoticonStyle());
                        userData.setDefaultEmoticonType(tempUserData.getDefaultEmoticonType());
                        userData.setDefaultEmoticonId(tempUserData.getDefaultEmoticonId());
                        userData.setLastFriendListUpdateTime(tempUserData.getLastFriendListUpdateTime());
                        userData.setLastSyContactSyncTime(tempUserData.getLastSyncTime());
                        userData.setEmoticonTabSettingTime(tempUserData.getEmoticonTabSettingTime());
                        userData.setLastHomeFriendTabTime(tempUserData.getLastHomeFriendTabTime());
                        userData.setRandomColor(tempUserData.getRandomColor());

                        userData.setHideMyFeel(tempUserData.isHideMyFeel());


                        userData.setNotifySoundId(tempUserData.getNotifySoundId());

                        // For a returning member, only the login time is written back to the
                        // existing row. The merged profile goes to AppDataManager below.
                        DBMgr.getInstance().updateLoginTime(userData.getMemberId(), userData.getLoginTime());

                        // The settings are read from the database here, not created.
                        notifySettingData = DBMgr.getInstance().getNotifySettingData(userData.getMemberId());
                        floatingSettingData = DBMgr.getInstance().getFloatingSettingData(userData.getMemberId());
                        notifyBlockData = DBMgr.getInstance().getNotifyBlockData(userData.getMemberId());
                    }

                    // Saves the merged profile and the three setting objects as the current user.
                    // mProfile is then set so the dialog handlers can send the member
                    // configuration.
                    AppDataManager.getInstance().saveLoginUserData(userData, notifySettingData, floatingSettingData, notifyBlockData);

                    mProfile = userData;

                    // With contact sync on, the device number must match the server's. No device
                    // number raises the empty_cellpohone dialog, and a different number raises
                    // change_cellpohone. A match continues straight to common data. Both dialogs
                    // dismiss loading and wait for the button handlers.
                    if (userData.isEnableContactSync()) {
                        if (TextUtils.isEmpty(cellphone)) {
                            super.hideLoadingDilaog();
                            showDialog(new int[]{R.string.login_cellphone_emtpy_msg, R.string.login_cellphone_emtpy_description_msg},
                                    new int[]{R.string.contact_sync_txt, R.string.ok_txt}, "empty_cellpohone", false, false);
                        } else {
                            if (!cellphone.equals(cellnumber)) {
                                super.hideLoadingDilaog();
                                showDialog(new int[]{R.string.login_cellphone_different_msg, R.string.login_cellphone_different_description_msg},
                                        new int[]{R.string.yes_txt, R.string.no_txt}, "change_cellpohone", false, false);
                            } else {
                                requestCommonData();
                            }
                        }
                    } else {
                        requestCommonData();
                    }

                } catch (Exception exception) {
                    // The exception is only printed; the finally block still releases the
                    // database.
                    exception.printStackTrace();
                } finally {
                    DBMgr.getInstance().setDBUnLock();
                    DBMgr.getInstance().closeDatabase();
                    sendEventReport("인증", getLoginType(loginType));
                }
            }
        } else if (response instanceof CheckEmailRequestData) {
            super.hideLoadingDilaog();

            String facebookResult, emailResult;

            CheckEmailRequestData requstData = (CheckEmailRequestData) response;

            // Without result data nothing else happens; loading was already dismissed above.
            if (requstData.getResultData() != null) {
                facebookResult = requstData.getResultData().getFacebookDuplication();
                emailResult = requstData.getResultData().getEmailDuplication();

                // A Facebook id that is already registered stops the join with a toast.
                if (Utils.getString(facebookResult).equals("Y")) {
                    Logger.e(TAG, "Email duplicate~");
                    ToastMsgUtils.showCustom(this, R.string.join_member_facebook_alert_txt);
                    return;
                }

                // A taken email blocks an email join. For a profile with a Facebook code, the
                // email is cleared and the join continues with only the Facebook id.
                if (Utils.getString(emailResult).equals("Y")) {
                    if (facebookJoinProfile == null || TextUtils.isEmpty(facebookJoinProfile.getFacebookCode())) {
                        Logger.e(TAG, "Email duplicate~");
                        ToastMsgUtils.showCustom(this, R.string.join_member_email_alert_txt);
                        return;
                    } else {
                        facebookJoinProfile.setEmail("");
                    }
                }

                moveToJoinMember(facebookJoinProfile);
            }
        } else if (response instanceof ChangePhoneNumberRequestData) {
            ChangePhoneNumberRequestData requestData = (ChangePhoneNumberRequestData) response;

            Logger.d(TAG, "MemberId of resultData: " + requestData.getResultData().getMemberid());

            // Reads the number from the request that was sent, stored under this request code. It
            // writes that number into the current profile and the database before loading common
            // data.
            ChangePhoneNumberRequestData changeCell = (ChangePhoneNumberRequestData)requestDataMap.get(requestCode);
            String cellNumber = changeCell.getParams().getCellNumber();

            Profile userData = AppDataManager.getInstance().getProfile();
            userData.setCellphone(cellNumber);

            DBMgr.getInstance().updateProfile(userData);

            requestCommonData();
        } else if (response instanceof MemberConfRequestData) {
            MemberConfRequestData requestData = (MemberConfRequestData) response;

            // The server's friendConf is parsed again for three flags. hide-emoticon comes from
            // the local profile when the conf is rebuilt, and the result is saved before loading
            // common data.
            Member member = requestData.getResultData().getMember();
            boolean enableAutoEmotionAdd, enableChangyongEmotication, enableCompetEmotication;

            enableAutoEmotionAdd = HeyUpUtil.isAutoAddEmotion(member.getFriendConf());
            enableChangyongEmotication = HeyUpUtil.isContactSync(member.getFriendConf());

            enableCompetEmotication = HeyUpUtil.isEmotionListOpen(member.getFriendConf());

            mProfile.setAutoAddEmotion(enableAutoEmotionAdd);
            mProfile.setContactSync(enableChangyongEmotication);
            mProfile.setEmotionFriendListOpen(enableCompetEmotication);

            mProfile.setFriendConf(HeyUpUtil.getMemberConf(enableAutoEmotionAdd, mProfile.isHideEmoticon(),
                    enableChangyongEmotication, enableCompetEmotication));

            DBMgr.getInstance().updateProfile(mProfile);

            requestCommonData();
        }
    }

    @Override
    public void onResult(SnsProfile result) {
        // Called by the Sns helper with the Facebook profile, or with null when none was obtained.
        // It builds facebookJoinProfile with the name, id, email and a password encoded from a
        // fixed constant. It then sends either the email check or the login, depending on which
        // flag is set.
        if (result != null) {
            try {
                final String facebookCode, name, facebookGender, facebookEmail;

                facebookCode = result.getId();
                name = result.getName();
                facebookEmail = result.getEmail();
                facebookGender = result.getGender();

                String path = getString(R.string.join_facebook_profile_img, facebookCode);

                Logger.d(TAG, "facebook id: " + facebookCode);

                facebookJoinProfile = new Profile();
                facebookJoinProfile.setNickname(name);
                facebookJoinProfile.setFacebookCode(facebookCode);
                facebookJoinProfile.setEmail(facebookEmail);
                facebookJoinProfile.setEncodedPassword(AES256Cipher.getInstance().AES_Encode("DEFAULT_SNS_PASSWORD"));

                // The Facebook email flag is set only when Facebook returned an email.
                if (!TextUtils.isEmpty(facebookEmail)) {
                    facebookJoinProfile.setFacebookEmailYN("Y");
                }

                // male and female map to M and F regardless of case; any other value leaves gender
                // unset.
                if (Utils.getString(facebookGender).equalsIgnoreCase("male")) {
                    facebookJoinProfile.setGender("M");
                } else if (Utils.getString(facebookGender).equalsIgnoreCase("female")) {
                    facebookJoinProfile.setGender("F");
                }

                if (joinRequested) {
                    Logger.d(TAG, "Request join member~");

                    // Only the join path attaches the Facebook profile image path.
                    facebookJoinProfile.setProfilePath(path);
                    requestEmailCheck(facebookEmail, facebookCode);
                } else if (loginRequested) {
                    Logger.d(TAG, "Request login~");
                    requestLogin(facebookJoinProfile);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                super.hideLoadingDilaog();
            } finally {
                // Flags are cleared and the Facebook SDK session is logged out after every
                // non-null result, so each button press fetches the profile again. Requests
                // already sent above are not affected.
                joinRequested = false;
                loginRequested = false;

                LoginManager.getInstance().logOut();
            }
        } else {
            // A null profile ends the attempt: loading is dismissed and both flags are cleared.
            super.hideLoadingDilaog();
            joinRequested = false;
            loginRequested = false;
        }
    }

    @Override
    public void onResultError(int resultCode, String resultMsg) {
        super.hideLoadingDilaog();
        super.onResultError(resultCode, resultMsg);
    }

    @Override
    protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSequence) {
        // Besides the base handling, the sequence is stamped on the request and the request is
        // kept in requestDataMap, so a response can find it by its request code.
        super.onSaveRequestDataInMemory(requestData, requestSequence);
        requestData.setRequestSequence(requestSequence);
        requestDataMap.put(requestSequence, requestData);
    }

    @Override
    public void onServerError(int serverErrorCode, String serverErrorMessage) {
        super.hideLoadingDilaog();
        super.onServerError(serverErrorCode, serverErrorMessage);
    }

    @Override
    protected int requestData(BaseRequestData requestData, boolean displayLoading) {
        // Offline, nothing is sent: the network error screen opens at level 1 and -1 is returned
        // in place of a request sequence.
        if (!Utils.isEnableNetwork(this)) {
            startNetworkErrorActivity(1);
            return -1;
        } else {
            return super.requestData(requestData, displayLoading);
        }
    }
}
