/*
 * Shows the app's current version and whether the server reports a newer one. The view is bound
 * and drawn as up to date first, with the detail section hidden. It then sends a getversionInfo
 * request and stores the visit time. When the VersionRequestData response arrives, the last
 * dot-separated segment of the latest version is parsed into latestVersionCode. The screen is then
 * redrawn by comparing that code with the installed version code, and the detail section is
 * revealed. The update button opens the store page. The context layout follows the link type and
 * value from the stored response.
 */
package com.melralia.flashtalk;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.VersionRequestData;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.Calendar;

/**
 * 버전 정보
 */

public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VersionInfoActivity.class.getSimpleName();

    private ImageView versionStateImage;
    private TextView versionStateText;
    private TextView currentVersionText;
    private Button updateButton;
    private LinearLayout updateContextLayout;

    /**
     * Last version response received; stays null until onResponse runs, which keeps the
     * context-layout click inert before then.
     */
    private VersionRequestData versionRequestData;

    /**
     * Parsed from the last segment of the server's latest version. It starts at 0, so before any
     * response the screen reads as up to date for any installed version code of 0 or more.
     */
    private int latestVersionCode = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_version_info;
    }

    @Override
    protected void initListener() {
        // Uses the button and layout bound in initView, so it must run after initView or the
        // listeners are set on null.
        super.initListener();

        updateButton.setOnClickListener(this);
        updateContextLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        versionStateImage = findViewById(R.id.version_state_img);
        versionStateText = findViewById(R.id.version_state_info_txt);
        currentVersionText = findViewById(R.id.current_version_txt);
        updateButton = findViewById(R.id.update_btn);
        updateContextLayout = findViewById(R.id.update_context_layout);

        // The detail section stays hidden until a valid response arrives, where it is made visible
        // again.
        View lFreezLayout = findViewById(R.id.version_detail_layout);
        lFreezLayout.setVisibility(View.GONE);

        // First draw runs with latestVersionCode still 0, so it shows the up-to-date image, text
        // and colour with the update button disabled.
        updateVersionStateView();
    }

    @Override
    protected void onAfterCreateView() {
        requestVersion();

        // The visit time is stored in the same call that starts the request, not when the response
        // comes back.
        updateLastVersionInfoTime();
    }

    @Override
    protected boolean isNecessaryNetwork() {
        return true;
    }

    private void requestVersion() {
        Logger.d(TAG, "requestVersion()");

        String auth = mProfile.getAuth();
        String email = mProfile.getEmail();
        long memberId = mProfile.getMemberId();

        // The request carries the profile's auth, email and member id; the member id is sent as a
        // string.
        VersionRequestData requestData = new VersionRequestData();
        requestData.setMethod("getversionInfo");
        requestData.setAuth(auth);
        requestData.setEmail(email);
        requestData.setMemberId(String.valueOf(memberId));

        VersionRequestData.Params params = new VersionRequestData.Params();
        // Only the market type goes in the params, so the server can answer for the store this
        // build targets.
        params.setMarketType(AppDataManager.getInstance().getMarketType());
        requestData.setParams(params);

        requestData(requestData);

    }

    private void updateLastVersionInfoTime() {
        long nowTime = Calendar.getInstance().getTimeInMillis();

        Logger.d(TAG, "kht updateLastVersionInfoTime() nowTime: " + nowTime);

        // Updates the in-memory profile and the database together, so both hold the same
        // timestamp.
        mProfile.setLastVersionEnterTime(nowTime);

        DBMgr.getInstance().updateVersionEnterTime(mProfile.getMemberId(), nowTime);
    }

    private void updateVersionStateView() {
        // An update is offered only when the server's code is strictly greater; equal codes count
        // as latest.
        if (Utils.getVersionCode(this) < latestVersionCode) {
            versionStateImage.setBackgroundResource(R.drawable.sample_store_thu_5);
            versionStateText.setText(R.string.setting_version_nolastest_txt);
            currentVersionText.setTextColor(Utils.getColor(this, R.color.no_latest_version_txt_color));
            updateButton.setEnabled(true);
        } else {
            versionStateImage.setBackgroundResource(R.drawable.sample_store_thu_4);
            versionStateText.setText(R.string.setting_version_lastest_txt);
            currentVersionText.setTextColor(Utils.getColor(this, R.color.point_color));
            updateButton.setEnabled(false);
        }
    }

    private void showCurrentVersion() {
        String versionName = Utils.getVersionName(this);
        // Prefixes the version name, so a name of 1.2.3 is shown as V1.2.3.
        currentVersionText.setText("V" + versionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_btn:
                Logger.d(TAG, "update_btn click~");
                Utils.goMarket(this, getPackageName());
                break;
            case R.id.update_context_layout:
                Logger.d(TAG, "update_context_layout click~");
                // Guards clicks made before any response has been stored.
                if (versionRequestData != null) {
                    LinkUtil.moveToLink(this, versionRequestData.getResultData().getLink_type(), versionRequestData.getResultData().getLink_value());
                }
                break;
        }
    }

    @Override
    public <T> void onResponse(int requestCode, T response) {
        super.onResponse(requestCode, response);

        Logger.d(TAG, "onResponse()");

        // onResponse is generic, so only VersionRequestData responses are handled here.
        if(response instanceof VersionRequestData){
            versionRequestData = (VersionRequestData) response;

            if(versionRequestData != null && versionRequestData.getResultData() != null){
                String os = versionRequestData.getResultData().getOs();
                String lastVersion = versionRequestData.getResultData().getLatest_version();
                String date = versionRequestData.getResultData().getDate();
                String description = versionRequestData.getResultData().getDescription();
                String linkType = versionRequestData.getResultData().getLink_type();
                String linkValue = versionRequestData.getResultData().getLink_value();
                Logger.d(TAG, "os: " + os);
                Logger.d(TAG, "lastVersion: " + lastVersion);
                Logger.d(TAG, "date: " + date);
                Logger.d(TAG, "description: " + description);
                Logger.d(TAG, "linkType: " + linkType);
                Logger.d(TAG, "linkValue: " + linkValue);

                try {
                    // For latest version 1.2.15 the split gives [1, 2, 15] and the code becomes
                    // 15; for 1.2 it becomes 2. A non-numeric last part or a null version throws,
                    // is caught and leaves latestVersionCode at its previous value.
                    String[] split = lastVersion.split("\\.");
                    String revisionText = split[split.length - 1];
                    latestVersionCode = Integer.parseInt(revisionText);
                } catch (Exception e){
                    e.printStackTrace();
                }

                // The current version text is first filled in here, after a response, before the
                // state view is redrawn with the new code.
                showCurrentVersion();
                updateVersionStateView();

                View lFreezLayout = findViewById(R.id.version_detail_layout);
                lFreezLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
