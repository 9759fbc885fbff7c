/*
 * Runs a sign-up wizard whose path depends on the incoming profile. initValue picks a SignUpType
 * from the intent's Profile, using its Facebook code and email, and that type fixes the total step
 * count, the first step, the back-navigation targets and the final action. currentStep is shared
 * state: refreshStepView shows one layout for it, validateInput applies that step's rules to
 * enable the ok button, and goNextStep/goBack move between steps. Answers build up in profile
 * until the last step. Then the wizard either opens the email-auth screen or sends a createMember
 * request, and server replies arrive through onResponse.
 */
package com.melralia.flashtalk;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.net.data.CheckEmailRequestData;
import com.melralia.flashtalk.net.data.MemberRequestData;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.DispatchBackKeyLayout;

import java.util.Locale;

/**
 * Listens for clicks on the step controls and for the back key dispatched by mainLayout, so both
 * the hardware back key and the cancel button lead to goBack.
 */
public class JoinMemberActivity extends PermissionActivity implements View.OnClickListener, DispatchBackKeyLayout.OnDipatchBackKeyEventListener {

    private final static String TAG = JoinMemberActivity.class.getSimpleName();

    /**
     * Step2_Paswword and Step2_PwConfirm share step number 2 and the same step2Layout.
     * Step3_PersonInfo is shown in step4Layout and Step4_Name in step5Layout.
     */
    enum JoinStep {
        Step1_EmailAuth,
        Step2_Paswword,
        Step2_PwConfirm,
        Step3_PersonInfo,
        Step4_Name,
    }

    /**
     * Chosen once in initValue. It decides the step count, the first step, the numbering in
     * getStepNumber, where goBack goes from the person-info step, and whether the name step ends
     * in an email-auth screen or a createMember request.
     */
    enum SignUpType {
        Normal,

        //페북에 이메일이 있다.
        FacebookHasEmail,

        //페북에 이메일이 없다.
        FacebookNoHasEmail,
    }

    /**
     * Overwritten in initValue before any step is shown.
     */
    private SignUpType signUpType = SignUpType.Normal;
    /**
     * Decides which layout is visible, which validation rules apply, and which field's keypad
     * onPause hides.
     */
    private JoinStep currentStep = JoinStep.Step1_EmailAuth;
    /**
     * Total steps shown in the step counter: 4 for Normal (email, password, info, name), 3 for
     * FacebookNoHasEmail (email, info, name), 2 for FacebookHasEmail (info, name).
     */
    private int stepCount;


    private TextView titleTxt;
    private TextView stepTxt;
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    private LinearLayout step4Layout;
    private LinearLayout step5Layout;
    private DispatchBackKeyLayout mainLayout;

    private LinearLayout genderMaleLayout;
    private LinearLayout genderFemaleLayout;
    private LinearLayout countryLayout;
    private LinearLayout birthLayout;

    private TextView genderMaleTxt;
    private TextView genderFemaleTxt;

    private TextView birthYearTxt;
    private TextView birthMonthTxt;
    private TextView birthDayTxt;
    private TextView countryNameTxt;


    private ImageView genderMaleCheckImg;
    private ImageView genderFemaleCheckImg;

    private EditText emailEt;
    private EditText pwEt;
    private EditText recommendEt;
    private EditText nameEt;

    private Button okBtn;
    private Button cancelBtn;


    /**
     * Holds every answer across steps. refreshStepView refills the fields from it when the user
     * moves back, so earlier input reappears.
     */
    private Profile profile = null;


    /**
     * Builds a yyyyMMdd string from the picker. DatePicker months are zero-based, hence the +1:
     * year 1990, monthOfYear 0, dayOfMonth 5 gives "19900105".
     */
    private DatePickerDialog.OnDateSetListener birthdateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Logger.d(TAG, "year: " + year + " , monthOfYear: " + monthOfYear + " , dayOfMonth: " + dayOfMonth);
            // The eight-character default keeps the value long enough for showBirthdate's
            // substring calls if formatting throws.
            String birthdate = "00000000";
            try {
                birthdate = String.valueOf(year) +
                        String.format("%02d", monthOfYear + 1) +
                        String.format("%02d", dayOfMonth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            profile.setBirthdate(birthdate);
            showBirthdate(birthdate);
            // A new birthdate can complete the person-info step, so the ok button is re-evaluated.
            setNextButtonEnabled(validateInput());
        }
    };

    /**
     * One watcher is shared by all four text fields.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // On the password steps, typing only checks the six-character minimum. validateInput
            // is not called here because it raises toasts for blanks, missing letter/digit mixes
            // or confirmation mismatches, and doing that on each keystroke would flood the screen.
            // The full check runs when ok is pressed.
            if (currentStep == JoinStep.Step2_Paswword || currentStep == JoinStep.Step2_PwConfirm) {
                setNextButtonEnabled(s.length() >= 6);
            } else {
                setNextButtonEnabled(validateInput());
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_join_member;
    }

    /**
     * Relies on the views found in initView, since every listener is attached to those fields.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mainLayout.setListener(this);
        genderMaleLayout.setOnClickListener(this);
        genderFemaleLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        pwEt.addTextChangedListener(inputTextWatcher);
        nameEt.addTextChangedListener(inputTextWatcher);
        recommendEt.addTextChangedListener(inputTextWatcher);
        emailEt.addTextChangedListener(inputTextWatcher);
    }

    @Override
    protected void initValue() {
        super.initValue();


        Intent intent = getIntent();
        // The caller may pass a Profile under "user_data". Without one, an empty Profile starts a
        // normal sign-up.
        Profile data = intent.getParcelableExtra("user_data");

        profile = data != null ? data : new Profile();

        //facebook 로그인이면..
        if (!TextUtils.isEmpty(profile.getFacebookCode())) {

            //facebook에 이메일이 있다.
            if (!TextUtils.isEmpty(profile.getEmail())) {
                signUpType = SignUpType.FacebookHasEmail;
                stepCount = 2;
            } else {
                signUpType = SignUpType.FacebookNoHasEmail;
                stepCount = 3;
            }
        } else {
            signUpType = SignUpType.Normal;
            stepCount = 4;
        }
    }


    @Override
    protected void initView() {
        super.initView();

        titleTxt = (TextView) findViewById(R.id.title_txt);
        stepTxt = (TextView) findViewById(R.id.step_txt);
        mainLayout = (DispatchBackKeyLayout) findViewById(R.id.main_layout);
        step1Layout = (LinearLayout) findViewById(R.id.join_step1_layout);
        step2Layout = (LinearLayout) findViewById(R.id.join_step2_layout);
        step3Layout = (LinearLayout) findViewById(R.id.join_step3_layout);
        step4Layout = (LinearLayout) findViewById(R.id.join_step4_layout);
        step5Layout = (LinearLayout) findViewById(R.id.join_step5_layout);

        emailEt = (EditText) findViewById(R.id.email_id_et_txt);
        pwEt = (EditText) findViewById(R.id.pw_et_txt);
        recommendEt = (EditText) findViewById(R.id.recommend_et_txt);
        nameEt = (EditText) findViewById(R.id.name_et_txt);

        genderMaleLayout = (LinearLayout) findViewById(R.id.gender_male_layout);
        genderFemaleLayout = (LinearLayout) findViewById(R.id.gender_female_layout);
        countryLayout = (LinearLayout) findViewById(R.id.country_layout);

        genderMaleTxt = (TextView) findViewById(R.id.gender_male_txt);
        genderFemaleTxt = (TextView) findViewById(R.id.gender_female_txt);

        genderMaleCheckImg = (ImageView) findViewById(R.id.gender_male_check_img);
        genderFemaleCheckImg = (ImageView) findViewById(R.id.gender_female_check_img);

        birthLayout = (LinearLayout) findViewById(R.id.birth_layout);
        birthYearTxt = (TextView) findViewById(R.id.birth_year_txt);
        birthMonthTxt = (TextView) findViewById(R.id.birth_month_txt);
        birthDayTxt = (TextView) findViewById(R.id.birth_day_txt);

        countryNameTxt = (TextView) findViewById(R.id.country_name_txt);

        // Asks the input method to start in English mode for the email field.
        emailEt.setPrivateImeOptions("defaultInputmode=english;");

        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);

        cancelBtn.setText(R.string.back_txt);
        okBtn.setText(R.string.next_txt);


        TextView txt = (TextView) findViewById(R.id.join_member_recommend_info_txt);
        // Fills the recommendation info text with the value 10 as its format argument.
        txt.setText(getString(R.string.join_member_recommand_info_txt, 10));


        // The ok button starts disabled and is enabled only when validateInput passes for the
        // current step.
        setNextButtonEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A recreated instance finishes at once, so the wizard only runs from a fresh start.
        if (savedInstanceState != null) {
            finish();
            return;
        }
    }


    /**
     * Reads the signUpType set in initValue. A Facebook profile with an email skips the email and
     * password steps and begins at person info, and that path also requests READ_CONTACTS here.
     */
    @Override
    protected void onAfterCreateView() {

        if (signUpType == SignUpType.Normal || signUpType == SignUpType.FacebookNoHasEmail) {
            currentStep = JoinStep.Step1_EmailAuth;
        } else if (signUpType == SignUpType.FacebookHasEmail) {
            currentStep = JoinStep.Step3_PersonInfo;


            checkPermission(new String[]{Manifest.permission.READ_CONTACTS});
        }

        refreshStepView();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "onActivityResult() requestCode: " + requestCode + " , resultCode: " + resultCode);
        // On a country pick, both code and name are stored in profile and shown, then the button
        // is re-evaluated. data is read without a null check when the result is RESULT_OK.
        if (requestCode == Constants.RequestCode.SELECT_COUNTRY) {

            if (resultCode == RESULT_OK) {

                String code = data.getStringExtra("country_code");
                String name = data.getStringExtra("country_name");

                profile.setCountryCode(code);
                profile.setCountryName(name);

                showCountryName(profile.getCountryName());

                setNextButtonEnabled(validateInput());
            }
        } else if (requestCode == Constants.RequestCode.SEND_AUTH_EMAIL) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        Context context = getBaseContext();

        // Hides the keypad of the field the current step uses. PwConfirm reuses pwEt, and person
        // info has no text field.
        if (currentStep == JoinStep.Step2_Paswword || currentStep == JoinStep.Step2_PwConfirm) {
            Utils.hideKeypad(context, pwEt);
        } else if (currentStep == JoinStep.Step1_EmailAuth) {
            Utils.hideKeypad(context, emailEt);
        } else if (currentStep == JoinStep.Step4_Name) {
            Utils.hideKeypad(context, nameEt);
        }

    }


    /**
     * Does not call super. goBack alone decides whether to step back or finish, and the button is
     * re-validated for whichever step is now shown.
     */
    @Override
    public void onBackPressed() {

        goBack();
        setNextButtonEnabled(validateInput());
    }


    /**
     * Returning true consumes the key event, so the back key is not also handled elsewhere.
     */
    @Override
    public boolean onDispatchBackKeyEvent(KeyEvent event) {
        goBack();
        setNextButtonEnabled(validateInput());
        return true;
    }


    /**
     * Handles replies to the two requests this screen sends: the email duplication check from step
     * 1 and createMember from the Facebook-with-email path.
     */
    @Override
    public <T> void onResponse(int requestCode, T t) {
        super.onResponse(requestCode, t);

        if (t instanceof CheckEmailRequestData) {

            CheckEmailRequestData data = (CheckEmailRequestData) t;
            // A reply without result data is ignored, leaving the user on the email step.
            if (data.getResultData() == null) {
                return;
            }

            String faceDuplication = data.getResultData().getFacebookDuplication();
            String emailDuplication = data.getResultData().getEmailDuplication();


            int msgRes = 0;
            // The Facebook duplication flag is checked first, so when both flags are "Y" only the
            // Facebook message is shown.
            if (Utils.getString(faceDuplication).equals("Y")) {
                Logger.e(TAG, "Email duplicate~");
                msgRes = R.string.join_member_facebook_alert_txt;
            } else if (Utils.getString(emailDuplication).equals("Y")) {
                Logger.e(TAG, "Email duplicate~");
                msgRes = R.string.join_member_email_alert_txt;
            } else {
                // Only a passing check stores the typed email and advances. FacebookNoHasEmail
                // skips the password steps and goes straight to person info.
                profile.setEmail(getInputEmail());


                if (signUpType == SignUpType.FacebookNoHasEmail) {
                    currentStep = JoinStep.Step3_PersonInfo;
                } else {
                    currentStep = JoinStep.Step2_Paswword;
                }

                // Disabled before the next step is drawn. The new step's fields and the text
                // watcher then decide when it becomes enabled.
                setNextButtonEnabled(false);
                refreshStepView();
            }

            if (msgRes != 0) {
                ToastMsgUtils.showCustom(this, msgRes);
                return;
            }

        } else if (t instanceof MemberRequestData) {

            MemberRequestData data = (MemberRequestData) t;
            Logger.d(TAG, "onResponse() resultCode: " + data.getResultCode() + " , resultMsg: " + data.getResultMsg());

            MemberRequestData.ResultData resultData = data.getResultData();

            int msgRes = 0;
            // An existing member takes precedence over a duplicate email. Each case shows a dialog
            // and keeps the wizard open.
            if ("Y".equals(resultData.getAlreadyMember())) {
                msgRes = R.string.join_already_member_alert_msg;
            } else if ("Y".equals(resultData.getEmailDuplication())) {
                msgRes = R.string.join_duplicate_email_alert_msg;
            } else {
                // Success returns a dedicated result code to the caller and closes the screen,
                // then sends an analytics event whose label includes the market type in
                // parentheses.
                setResult(Constants.ResultCode.SUCCESS_FACEBOOK_EMAIL_JOIN);
                finish();

                sendEventReport("인증", String.format("%s(%s)", "페이스북회원가입", AppDataManager.getInstance().getMarketType()));

                return;
            }

            showDialog(getString(msgRes));
        }
    }

    /**
     * Returns -1 without sending anything when the email is empty. Otherwise it sends a
     * checkEmailDuplication request with the email and Facebook code and returns requestData's
     * value. The answer arrives later in onResponse.
     */
    private int checkEmailDuplication(String email, String facebookCode) {

        if (TextUtils.isEmpty(email)) {
            return -1;
        }

        CheckEmailRequestData data = new CheckEmailRequestData();
        data.setMethod("checkEmailDuplication");

        CheckEmailRequestData.Params params = new CheckEmailRequestData.Params();
        params.setEmail(email);

        params.setFacebookCode(facebookCode);
        data.setParams(params);

        return requestData(data);
    }

    /**
     * Passes the filled profile to AuthEmailSendActivity. Its SEND_AUTH_EMAIL result is handled in
     * onActivityResult.
     */
    private void launchEmailAuth(Profile profile) {
        Intent intent = new Intent(this, AuthEmailSendActivity.class);
        intent.putExtra("user_data", profile);
        startActivityForResult(intent, Constants.RequestCode.SEND_AUTH_EMAIL);
    }


    /**
     * Expects an eight-character yyyyMMdd string, so "19900105" shows as 1990 / 01 / 05. An empty
     * value shows the placeholder digits in the disabled color instead.
     */
    private void showBirthdate(String birthdate) {


        boolean isEmpty = false;
        if (TextUtils.isEmpty(birthdate)) {
            isEmpty = true;
            birthdate = "00000000";
        }


        String year = birthdate.substring(0, 4);
        String month = birthdate.substring(4, 6);
        String day = birthdate.substring(6, 8);
        birthYearTxt.setText(year);
        birthMonthTxt.setText(month);
        birthDayTxt.setText(day);

        birthYearTxt.setTextColor(Utils.getColor(this, isEmpty ? R.color.join_gender_disable_color : R.color.join_gender_enable_color));
        birthMonthTxt.setTextColor(Utils.getColor(this, isEmpty ? R.color.join_gender_disable_color : R.color.join_gender_enable_color));
        birthDayTxt.setTextColor(Utils.getColor(this, isEmpty ? R.color.join_gender_disable_color : R.color.join_gender_enable_color));

    }

    private void setNextButtonEnabled(boolean isEnabled) {
        okBtn.setEnabled(isEnabled);
    }

    private void showCountryName(String countryName) {
        countryNameTxt.setText(countryName);
    }

    /**
     * Maps the step to its position for the current path. For example, Step4_Name is 4 in Normal,
     * 2 in FacebookHasEmail and 3 in FacebookNoHasEmail. Returns -1 when no branch matches.
     */
    private int getStepNumber() {

        if (currentStep == JoinStep.Step1_EmailAuth) {
            return 1;
        } else if (currentStep == JoinStep.Step2_Paswword || currentStep == JoinStep.Step2_PwConfirm) {
            return 2;
        } else if (currentStep == JoinStep.Step3_PersonInfo) {

            if (signUpType == SignUpType.Normal) {
                return 3;
            } else if (signUpType == SignUpType.FacebookHasEmail) {
                return 1;
            } else if (signUpType == SignUpType.FacebookNoHasEmail) {
                return 2;
            }

        } else if (currentStep == JoinStep.Step4_Name) {


            if (signUpType == SignUpType.Normal) {
                return 4;
            } else if (signUpType == SignUpType.FacebookHasEmail) {
                return 2;
            } else if (signUpType == SignUpType.FacebookNoHasEmail) {
                return 3;
            }
        }

        return -1;
    }

    /**
     * Matches "M" or "F" ignoring case. Any other value, including null, unchecks both options.
     */
    private void updateGenderViews(String gender) {

        if ("M".equalsIgnoreCase(gender)) {
            genderMaleCheckImg.setVisibility(View.VISIBLE);
            genderFemaleCheckImg.setVisibility(View.GONE);
            genderMaleTxt.setTextColor(Utils.getColor(this, R.color.join_gender_enable_color));
            genderFemaleTxt.setTextColor(Utils.getColor(this, R.color.join_gender_disable_color));
        } else if ("F".equalsIgnoreCase(gender)) {
            genderMaleCheckImg.setVisibility(View.GONE);
            genderFemaleCheckImg.setVisibility(View.VISIBLE);
            genderMaleTxt.setTextColor(Utils.getColor(this, R.color.join_gender_disable_color));
            genderFemaleTxt.setTextColor(Utils.getColor(this, R.color.join_gender_enable_color));
        } else {
            genderMaleCheckImg.setVisibility(View.GONE);
            genderFemaleCheckImg.setVisibility(View.GONE);
            genderMaleTxt.setTextColor(Utils.getColor(this, R.color.join_gender_disable_color));
            genderFemaleTxt.setTextColor(Utils.getColor(this, R.color.join_gender_disable_color));
        }

    }

    /**
     * Uses isShown, which is true only when the view and all its ancestors are visible. It
     * therefore reflects the selection only while step4Layout is visible, which is the person-info
     * step where goNextStep calls it.
     */
    private String getSelectedGender() {
        String gender = null;
        if (genderMaleCheckImg.isShown()) {
            gender = "M";
        } else if (genderFemaleCheckImg.isShown()) {
            gender = "F";
        }

        return gender;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_male_layout:

                // The gender is written to profile right away, because validateInput checks
                // profile rather than the views.
                profile.setGender("M");
                updateGenderViews(profile.getGender());

                setNextButtonEnabled(validateInput());
                break;

            case R.id.gender_female_layout:

                profile.setGender("F");
                updateGenderViews(profile.getGender());

                setNextButtonEnabled(validateInput());
                break;

            case R.id.country_layout:

                openCountrySelect();
                break;

            case R.id.birth_layout:
                showBirthdatePicker();
                break;

            case R.id.cancel_btn:
                goBack();
                setNextButtonEnabled(validateInput());
                break;

            case R.id.ok_btn:
                // Validation runs again on ok because the password rules and their toasts are only
                // applied here, not while typing.
                if (validateInput()) {
                    goNextStep();
                }
                break;
        }
    }

    private String getInputEmail() {
        String email = emailEt.getText().toString();
        return Utils.getStringExcludeEmpty(email);
    }


    private boolean validateInput() {

        // Each step has its own rules, and a step not listed here fails.
        boolean isSuccessOk = false;
        if (currentStep == JoinStep.Step1_EmailAuth) {

            String emailStr = emailEt.getText().toString();
            if (!Utils.isValidEmail(emailStr)) {
                Logger.e(TAG, "email id and company is not format2~");
                return false;
            }


            isSuccessOk = true;
        } else if (currentStep == JoinStep.Step2_Paswword) {


            String password = pwEt.getText().toString();
            int length = password.length();

            // Shorter input fails silently, because the text watcher already keeps the button
            // disabled below six characters.
            if (length < 6) {
                return false;
            }

            // 공백 체크
            if (Utils.hasBlank(password)) {

                ToastMsgUtils.showCustom(this, R.string.pw_blank_msg);
                return false;
            }

            //비밀번호는 영문+숫자
            if (!Utils.isCombineNumberAndAlphabet(password)) {
                ToastMsgUtils.showCustom(this, R.string.pw_combine_num_alphabet_msg);
                return false;
            }

            isSuccessOk = true;

        } else if (currentStep == JoinStep.Step2_PwConfirm) {

            String password = pwEt.getText().toString();

            // Compares the retyped text with the password saved by goNextStep when leaving
            // Step2_Paswword.
            if (!profile.getPassword().equals(password)) {
                ToastMsgUtils.showCustom(getBaseContext(), R.string.pw_confirm_msg);
                return false;
            }

            isSuccessOk = true;

        } else if (currentStep == JoinStep.Step4_Name) {


            String name = nameEt.getText().toString();
            // Surrounding spaces don't count: " a " fails, "ab" passes.
            if (name == null || name.trim().length() < 2) {
                return false;
            }

            isSuccessOk = true;
        } else if (currentStep == JoinStep.Step3_PersonInfo) {

            // Person info needs gender, birthdate and country code in profile. The country
            // defaults from the locale in refreshStepView, so usually only gender and birthdate
            // are missing.
            if (TextUtils.isEmpty(profile.getGender())) {
                return false;
            }

            if (TextUtils.isEmpty(profile.getBirthdate())) {
                return false;
            }

            if (TextUtils.isEmpty(profile.getCountryCode())) {
                return false;
            }

            isSuccessOk = true;
        }


        return isSuccessOk;
    }


    private void goNextStep() {

        if (currentStep == JoinStep.Step1_EmailAuth) {


            //이메일 중복 체크.
            Utils.hideKeypad(getBaseContext(), nameEt);
            // This step does not advance here. The move to the next step happens in onResponse
            // once the duplication reply arrives.
            checkEmailDuplication(getInputEmail(), Utils.getString(profile.getFacebookCode()));

        } else if (currentStep == JoinStep.Step2_Paswword) {


            // Saves the first entry and clears the field so the same pwEt can take the
            // confirmation entry.
            String password = pwEt.getText().toString();
            profile.setPassword(password);

            currentStep = JoinStep.Step2_PwConfirm;
            refreshStepView();
            pwEt.setText("");
            setNextButtonEnabled(false);

        } else if (currentStep == JoinStep.Step2_PwConfirm) {

            currentStep = JoinStep.Step3_PersonInfo;
            refreshStepView();
            setNextButtonEnabled(validateInput());

        } else if (currentStep == JoinStep.Step3_PersonInfo) {


            // Re-reads the gender from the check images before moving on to the name step.
            String gender = getSelectedGender();
            profile.setGender(gender);

            currentStep = JoinStep.Step4_Name;
            refreshStepView();
            setNextButtonEnabled(validateInput());

        } else if (currentStep == JoinStep.Step4_Name) {


            Utils.hideKeypad(getBaseContext(), nameEt);

            String name = nameEt.getText().toString();
            profile.setNickname(name);

            //페북한테는 이메일, 비밀번호 받을 일 없다.
            if (signUpType == SignUpType.FacebookHasEmail) {

                // Without phone permission, the user is sent to the app's permission screen and
                // stays on the name step. Pressing ok again retries.
                if (!PermissionUtil.isGrantedPhone(this)) {
                    ToastMsgUtils.showMsg(this, R.string.need_permisson_phone_msg);
                    PermissionUtil.startAppPermissionScreen(this);
                    return;
                }

                String cellphone = Utils.getPhoneNumber(this);

                // In dev mode an empty phone number is replaced by a fixed one so the request can
                // still be built.
                if (AppDataManager.getInstance().isDevMode()) {
                    if (TextUtils.isEmpty(cellphone)) {
                        cellphone = "01012345678";
                    }
                }

                profile.setCellphone(cellphone);


                requestCreateMember();


            } else {
                // Normal and FacebookNoHasEmail sign-ups finish through the email-auth screen
                // rather than a direct request.
                launchEmailAuth(profile);
            }

        }

    }

    /**
     * Reverses goNextStep's moves. On the first step of a path (email, or person info for
     * FacebookHasEmail) it finishes the activity. From person info, Normal returns to the password
     * confirmation and FacebookNoHasEmail returns to email.
     */
    private void goBack() {
        if (currentStep == JoinStep.Step1_EmailAuth) {
            Utils.hideKeypad(getBaseContext(), emailEt);
            finish();

            return;
        } else if (currentStep == JoinStep.Step2_Paswword) {
            currentStep = JoinStep.Step1_EmailAuth;
        } else if (currentStep == JoinStep.Step2_PwConfirm) {
            currentStep = JoinStep.Step2_Paswword;
        } else if (currentStep == JoinStep.Step3_PersonInfo) {
            if (signUpType == SignUpType.FacebookHasEmail) {
                finish();
                return;
            } else if (signUpType == SignUpType.FacebookNoHasEmail) {
                currentStep = JoinStep.Step1_EmailAuth;
            } else {
                currentStep = JoinStep.Step2_PwConfirm;
            }
        } else if (currentStep == JoinStep.Step4_Name) {
            currentStep = JoinStep.Step3_PersonInfo;
        } else {
            // An unknown step leaves the screen unchanged and skips the refresh.
            return;
        }

        refreshStepView();
    }


    /**
     * Builds the createMember request from the profile, the system language, a default status
     * message from resources and the device type. The reply is handled by onResponse as
     * MemberRequestData.
     */
    private void requestCreateMember() {

        String email = profile.getEmail();
        String password = profile.getPassword();
        String gender = profile.getGender();
        String birthdate = profile.getBirthdate();
        String cellphone = profile.getCellphone();
        String language = Utils.getSystemLanguage(this);
        String nickname = profile.getNickname();
        String statusMessage = getString(R.string.join_default_feel_txt);
        String profileImage = Utils.getString(profile.getProfilePath());

        String primaryCountryCode = profile.getCountryCode();

        MemberRequestData data = new MemberRequestData();
        data.setMethod("createMember");

        MemberRequestData.Params params = new MemberRequestData.Params();
        params.setEmail(email);
        params.setPassword(password);
        params.setNickname(nickname);
        params.setGender(gender);
        params.setBirthday(birthdate);
        params.setCellnumber(cellphone);
        params.setLanguage(language);

        //페북 연결여부.
        String fcode = "";
        String linkedYN;
        // An empty Facebook code sends linked "N" with an empty code. Otherwise it sends "Y" with
        // the stored code.
        if (TextUtils.isEmpty(profile.getFacebookCode())) {
            linkedYN = "N";
            fcode = "";
        } else {
            linkedYN = "Y";
            fcode = profile.getFacebookCode();
        }
        params.setFacebookLinked(linkedYN);
        params.setFacebookCode(fcode);

        params.setFacebookEmailYN(profile.getFacebookEmailYN());

        params.setStatusMessage(statusMessage);

        // Takes the first two default background colors for the chosen gender as the gradient's
        // start and end colors.
        String[] bgColors = EmoticonFactory.getInstance().getDefaultBGColors(gender);
        params.setBgStartColor(bgColors[0]);
        params.setBgEndColor(bgColors[1]);
        params.setProfilePath(profileImage);


        params.setCountry(primaryCountryCode);

        params.setDeviceType(AppDataManager.getInstance().getDeviceType());

        data.setParams(params);
        requestData(data);
    }

    /**
     * Opens the picker on the stored birthdate. "19900105" opens at 1990, month index 0, day 5. A
     * missing or malformed value throws inside the try and falls back to 1990, January, day 1. The
     * literal 01 is an octal literal equal to 1.
     */
    private void showBirthdatePicker() {

        int year = 1990;
        int month = 0;
        int date = 01;

        String birthdate = profile.getBirthdate();
        try {
            year = Integer.parseInt(birthdate.substring(0, 4));
            month = Integer.parseInt(birthdate.substring(4, 6)) - 1;

            date = Integer.parseInt(birthdate.substring(6, 8));

        } catch (Exception e) {
            e.printStackTrace();
            year = 1990;
            month = 0;
            date = 1;
        }

        DatePickerDialog dlg = new DatePickerDialog(this, birthdateSetListener, year, month, date);

        dlg.show();
    }

    /**
     * The picked country returns through onActivityResult under SELECT_COUNTRY.
     */
    private void openCountrySelect() {
        Intent intent = new Intent(this, CountrySelectPopupActivity.class);
        startActivityForResult(intent, Constants.RequestCode.SELECT_COUNTRY);
    }

    /**
     * Shows one layout for the current step and sets the title and the "step N of stepCount"
     * counter. On the email, password and name steps it also refills the field from profile, puts
     * the cursor at the end, focuses it and shows the keypad 100 ms later.
     */
    private void refreshStepView() {

        int size = getStepNumber();

        if (currentStep == JoinStep.Step1_EmailAuth) {
            titleTxt.setText(R.string.join_member_email_auth_step_txt);
            stepTxt.setText(getString(R.string.join_member_step_txt, size, stepCount));

            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.GONE);
            step5Layout.setVisibility(View.GONE);

            emailEt.setText(profile.getEmail());
            emailEt.setSelection(emailEt.length());
            emailEt.requestFocus();

            emailEt.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Utils.showKeypad(getBaseContext(), emailEt);
                }
            }, 100);
        } else if (currentStep == JoinStep.Step2_Paswword) {

            titleTxt.setText(R.string.join_member_password_input_step_txt);
            stepTxt.setText(getString(R.string.join_member_step_txt, size, stepCount));

            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.GONE);
            step5Layout.setVisibility(View.GONE);

            // Coming back from confirmation shows the first password again, because goNextStep
            // stored it in profile.
            pwEt.setText(profile.getPassword());
            pwEt.setSelection(pwEt.length());
            pwEt.requestFocus();

            pwEt.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Utils.showKeypad(getBaseContext(), pwEt);
                }
            }, 100);

        } else if (currentStep == JoinStep.Step2_PwConfirm) {
            titleTxt.setText(R.string.join_member_password_input2_step_txt);
            stepTxt.setText(getString(R.string.join_member_step_txt, size, stepCount));

            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.GONE);
            step5Layout.setVisibility(View.GONE);

        } else if (currentStep == JoinStep.Step3_PersonInfo) {

            Utils.hideKeypad(getBaseContext(), nameEt);

            titleTxt.setText(getString(R.string.join_member_info_input_step_txt, size));
            stepTxt.setText(getString(R.string.join_member_step_txt, size, stepCount));

            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.VISIBLE);
            step5Layout.setVisibility(View.GONE);


            //countryCode없으면 디폴트로 설정한다.
            if (TextUtils.isEmpty(profile.getCountryCode()) || TextUtils.isEmpty(profile.getCountryName())) {
                Locale l = Locale.getDefault();
                profile.setCountryCode(l.getCountry());
                profile.setCountryName(l.getDisplayCountry());
            }

            // Redraws gender, birthdate and country from profile so values picked earlier survive
            // moving back and forth.
            updateGenderViews(profile.getGender());
            showBirthdate(profile.getBirthdate());
            showCountryName(profile.getCountryName());


        } else if (currentStep == JoinStep.Step4_Name) {
            titleTxt.setText(getString(R.string.join_member_name_input_step_txt, size));
            stepTxt.setText(getString(R.string.join_member_step_txt, size, stepCount));

            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.GONE);
            step5Layout.setVisibility(View.VISIBLE);

            nameEt.setText(profile.getNickname());
            nameEt.setSelection(nameEt.length());
            nameEt.requestFocus();

            nameEt.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Utils.showKeypad(getBaseContext(), nameEt);
                }
            }, 100);
        }

    }


}
