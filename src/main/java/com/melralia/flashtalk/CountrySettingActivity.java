/*
 * Lets the user change the country saved in their profile. The current country name is shown
 * first, a picker activity returns a new code and name, and OK is enabled only when the picked
 * code differs from the profile's. Confirming the dialog sends a "changeCountry" request. A
 * successful response writes the code into the profile and database and closes the screen, while a
 * failed one opens the network error screen. The picked code lives in selectedCountryCode from the
 * picker result until the response, so it must not be cleared in between.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.CountrySettingRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

import java.util.Locale;

/**
 * Depends on the base class to call initView before initListener, because the listeners are
 * attached to views found in initView.
 */
public class CountrySettingActivity extends BaseActivity {
    private static final String logTag = CountrySettingActivity.class.getSimpleName();

    private LinearLayout countryLayout;
    private TextView countryNameText;
    private Button cancelButton;
    private Button okButton;

    /**
     * Both stay null until the picker returns RESULT_OK.
     */
    private String selectedCountryCode;
    private String selectedCountryName;

    private void setCountryNameText(String text) {
        countryNameText.setText(text);
    }

    private void setOkButtonEnabled(boolean state) {
        okButton.setEnabled(state);
    }

    /**
     * Falls back to "KR" when the profile has no country code. The name comes from
     * Locale.getDisplayCountry, which uses the device's default display locale, so a profile with
     * "JP" shows that country's name in the device language.
     */
    private String getCountryName() {
        String countryCode = mProfile.getCountryCode();
        if(TextUtils.isEmpty(countryCode)) {
            countryCode = "KR";
        }

        Locale locale = new Locale(Utils.getSystemLanguage(this), countryCode);
        return locale.getDisplayCountry();
    }

    /**
     * Gives true only for a non-empty pick that differs from the profile code. For example,
     * profile "KR" with pick "JP" gives true, a pick of "KR" gives false, and no pick yet gives
     * false.
     */
    private boolean isCountryChanged() {
        if (TextUtils.isEmpty(selectedCountryCode)) {
            return false;
        }

        String countryCode = Utils.getString(mProfile.getCountryCode());

        if (countryCode.equals(selectedCountryCode)) {
            return false;
        }

        return true;
    }

    /**
     * Builds the request from the profile's auth, email and member id, with the picked code as its
     * only parameter.
     */
    private void requestChangeCountry() {
        CountrySettingRequestData requestData = new CountrySettingRequestData();

        requestData.setMethod("changeCountry");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        CountrySettingRequestData.Params params = new CountrySettingRequestData.Params();
        params.setCountry(selectedCountryCode);

        requestData.setParams(params);

        requestData(requestData);
    }

    private void startCountrySelectPopupActivity() {
        Intent intent = new Intent(this, CountrySelectPopupActivity.class);
        startActivityForResult(intent, Constants.RequestCode.SELECT_COUNTRY);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_country_setting;
    }

    @Override
    protected void initListener() {
        super.initListener();

        countryLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        countryLayout = findViewById(R.id.country_layout);
        countryNameText = findViewById(R.id.country_name_txt);
        cancelButton = findViewById(R.id.cancel_btn);
        okButton = findViewById(R.id.ok_btn);

        // Before anything is picked, isCountryChanged is false, so OK starts disabled.
        setCountryNameText(getCountryName());
        setOkButtonEnabled(isCountryChanged());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(logTag, "onActivityResult() requestCode: " + requestCode + " , resultCode: " + resultCode);

        if (requestCode == Constants.RequestCode.SELECT_COUNTRY) {
            if (resultCode == RESULT_OK) {
                // Assumes the picker always sends data with a RESULT_OK result, because data is
                // read without a null check.
                selectedCountryCode = data.getStringExtra("country_code");
                selectedCountryName = data.getStringExtra("country_name");
                Logger.d(logTag, "onActivityResult() selected CountryCode: " + selectedCountryCode
                        + " , selected CountryName: " + selectedCountryName);
                setCountryNameText(selectedCountryName);

                // The button is re-checked on each pick, so picking the current country again
                // disables OK.
                setOkButtonEnabled(isCountryChanged());
            }
        }
    }

    @Override
    protected void onAfterCreateView() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.country_layout:
                startCountrySelectPopupActivity();
                break;
            case R.id.cancel_btn:
                Logger.d(logTag, "cancel_btn click~");
                finish();
                break;
            case R.id.ok_btn:
                Logger.d(logTag, "ok_btn click~");
                int[] titleIds = new int[] {R.string.really_change_msg, R.string.change_country_msg};
                int[] buttonIds = new int[] {R.string.cancel_txt, R.string.ok_txt};

                // The "change_country" tag labels the dialog, and its positive button ends up in
                // onPositiveButtonClick.
                showDialog(titleIds, buttonIds, "change_country");
                break;
        }
    }

    @Override
    public <T> void onErrorResponse(int requestId, T error) {
        hideLoadingDilaog();

        deleteRequestData(requestId);

        // 오류처리
        int errorType;
        // A timeout maps to error type 2 and every other error to type 3. Type 1 is used only by
        // requestData when there is no network.
        if (error instanceof TimeoutError) {
            errorType = 2;
        } else {
            errorType = 3;
        }

        startNetworkErrorActivity(errorType);
    }

    /**
     * The dialog tag is not checked, so any positive click that reaches this method sends the
     * change request.
     */
    @Override
    public void onPositiveButtonClick(View view, DialogFragment dialog) {
        super.onPositiveButtonClick(view, dialog);
        requestChangeCountry();
    }

    @Override
    public <T> void onResponse(int requestId, T input) {
        super.onResponse(requestId, input);

        // Responses of any other type are passed only to the base class. Only a country response
        // updates the profile.
        if(input instanceof CountrySettingRequestData) {
            CountrySettingRequestData requestData = (CountrySettingRequestData)input;
            ToastMsgUtils.showMsg(this, R.string.applied_msg);

            // profile country code 수정
            mProfile.setCountryCode(selectedCountryCode);
            DBMgr.getInstance().updateProfile(mProfile);

            finish();
        }

    }

    /**
     * When the network is off, this opens the error screen with type 1 and returns -1 without
     * sending. Otherwise it returns the base class's result.
     */
    @Override
    protected int requestData(BaseRequestData requestData, boolean isShowLoading) {

        if (!Utils.isEnableNetwork(this)) {
            startNetworkErrorActivity(1);
            return -1;
        }

        return super.requestData(requestData, isShowLoading);
    }
}
