/*
 * Walks the user through granting runtime permissions and the draw-over-other-apps permission one
 * step at a time, finishing with RESULT_OK once nothing is missing. getCurrentStep derives a Step
 * from the current grant states. updateStep2 shows the matching texts and image and stores the
 * step, and the setting button asks for whatever the stored step needs. The step is recomputed
 * after a runtime permission answer, after returning from any started activity, and on a new
 * intent, so the screen follows grants made anywhere.
 */
package com.melralia.flashtalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

public class PermissionInfoActivity extends PermissionActivity {

    private static final String TAG = PermissionInfoActivity.class.getSimpleName();

    private FrameLayout rootLayout;
    private LinearLayout textLayout;
    private LinearLayout textLayoutKo;
    private ImageView imageView;

    private TextView titleText;
    private TextView descText;

    private TextView titleTextKo;
    private TextView descTextKo;

    private LinearLayout detailLayout;
    private Button settingButton;


    /**
     * Assigned only for non-null steps, because a null step finishes the activity before the
     * assignment is reached.
     */
    private Step step;

    @Override
    protected void startPermissionInfoActivity() {

        Logger.d(TAG, "Not need.");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_permission_info;
    }

    @Override
    protected void onAfterCreateView() {
        // Computed before anything is shown, so when every permission is already granted the
        // activity finishes at once.
        Step step = getCurrentStep();
        updateStep2(step);
    }

    @Override
    protected void initView() {
        super.initView();

        rootLayout = findViewById(R.id.permission_info_layout);
        textLayout = findViewById(R.id.permission_info_txt_layout);
        textLayoutKo = findViewById(R.id.permission_info_txt_layout_ko);
        titleText = findViewById(R.id.permission_info_txt1);
        descText = findViewById(R.id.permission_info_txt2);
        titleTextKo = findViewById(R.id.permission_info_txt1_ko);
        descTextKo = findViewById(R.id.permission_info_txt2_ko);
        imageView = findViewById(R.id.emoticon_img);
        detailLayout = findViewById(R.id.permission_detail_layout);
        settingButton = findViewById(R.id.permission_setting_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();
        settingButton.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

    }

    private void updateStep2(Step newStep) {

        Logger.d(TAG, "updateStep() step: " + newStep);

        // A null step means nothing is missing: the caller receives RESULT_OK and the activity
        // closes.
        if (newStep == null) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }


        // Only one of the two text layouts is visible, chosen by language, yet both are filled
        // below with the same strings.
        if (Utils.isKorean(this)) {
            textLayout.setVisibility(View.GONE);
            textLayoutKo.setVisibility(View.VISIBLE);
        } else {
            textLayout.setVisibility(View.VISIBLE);
            textLayoutKo.setVisibility(View.GONE);

        }

        // Each step sets the background, title, description and image, and the same string
        // resources go to both layouts.
        if (newStep == Step.CanDrawOff) {
            rootLayout.setBackgroundResource(R.drawable.intro_bu);

            titleText.setText(R.string.permission_can_draw_overlay_off_txt1);
            descText.setText(R.string.permission_can_draw_overlay_off_txt2);

            titleTextKo.setText(R.string.permission_can_draw_overlay_off_txt1);
            descTextKo.setText(R.string.permission_can_draw_overlay_off_txt2);

            imageView.setImageResource(R.drawable.intro_img_1);

        } else if (newStep == Step.EtcOn) {

            rootLayout.setBackgroundResource(R.drawable.intro_bu);

            titleText.setText(R.string.permission_permission_on_txt1);
            descText.setText(R.string.permission_permission_on_txt2);
            titleTextKo.setText(R.string.permission_permission_on_txt1);
            descTextKo.setText(R.string.permission_permission_on_txt2);
            imageView.setImageResource(R.drawable.intro_img_2);
        } else if (newStep == Step.CanDrawOn) {
            rootLayout.setBackgroundResource(R.drawable.intro_bu_2);

            titleText.setText(R.string.permission_can_draw_overlay_on_txt1);
            descText.setText(R.string.permission_can_draw_overlay_on_txt2);
            titleTextKo.setText(R.string.permission_can_draw_overlay_on_txt1);
            descTextKo.setText(R.string.permission_can_draw_overlay_on_txt2);

            imageView.setImageResource(R.drawable.intro_img_3);
        }
        this.step = newStep;

    }

    /**
     * Returns true only when at least one permission is not granted and none of the ungranted ones
     * asks for a rationale. For example, contacts and phone both denied with no rationale gives
     * true. If contacts still asks for a rationale, the result is false. All granted, or an empty
     * array, also gives false.
     */
    private boolean isPermanentlyDenied(String[] permissions) {

        boolean isPermanentlyDenied = true;
        boolean isAllGranted = true;

        for (String permission : permissions) {

            boolean isGrantedPermission = PermissionUtil.isGrantedPermission(this, permission);
            if (isGrantedPermission == false) {

                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

                if (shouldShowRequestPermissionRationale) {

                    isPermanentlyDenied = false;
                    isAllGranted = false;

                } else {
                    isAllGranted = false;
                }


            }

        }

        if (isAllGranted) {
            return false;
        }

        return isPermanentlyDenied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.d(TAG, "requestCode: " + requestCode);

        if (requestCode == 997) {

            // Looks only at the permissions in this answer and shows the disallow toast when they
            // can no longer be asked from the app.
            if (isPermanentlyDenied(permissions)) {

                ToastMsgUtils.showCustom(this, R.string.permission_disallow_msg);
            }

            Step newStep = getCurrentStep();
            // Redraws only when the step changed, so a denial that leaves the step as it was keeps
            // the screen unchanged.
            if (step != newStep) {

                updateStep2(newStep);
            }

        }
    }

    private Step getCurrentStep() {
        boolean isNotificationEnabled = PermissionUtil.isGrantedCanDrawOverlays(this);
        boolean isReadPhoneState = PermissionUtil.isGrantedPhone(this);
        boolean isReadContract = PermissionUtil.isGrantedContact(this);
        boolean isWriteExternalStorage = PermissionUtil.isGrantedStorage(this);

        Step newStep = null;
        // Above Android M, runtime permissions come first: any missing one gives EtcOn. With all
        // three granted, a missing overlay grant gives CanDrawOn, and otherwise the result is
        // null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // 7.0 이상
            if (isReadPhoneState == false || isReadContract == false || isWriteExternalStorage == false) {
                newStep = Step.EtcOn;

            } else if (isNotificationEnabled == false) {
                newStep = Step.CanDrawOn;
            }
        } else {
            // 6.0 이하일때는 각각이 분기
            if (isNotificationEnabled && (isReadPhoneState == false || isReadContract == false || isWriteExternalStorage == false)) {
                newStep = Step.CanDrawOff;

            } else if (isNotificationEnabled == false && (isReadPhoneState == false || isReadContract == false || isWriteExternalStorage == false)) {
                newStep = Step.EtcOn;
            } else if (isNotificationEnabled == false && (isReadPhoneState && isReadContract && isWriteExternalStorage)) {
                newStep = Step.CanDrawOn;
            }
        }
        return newStep;
    }

    /**
     * EtcOn
     */
    private void requestEtcPermissions() {
        // Asks for all three permissions in one call, even if some are already granted, using the
        // shared request code.
        requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});
    }

    /**
     * CanDrawOn
     * CanDrawOff
     */
    private void requestOverlayPermission() {
        // Opens the system overlay permission page for this package; on return, onActivityResult
        // recomputes the step.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, Constants.RequestCode.PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "requestCode: " + requestCode);

        // Recomputes the step for any request code, so returning from the overlay page or the
        // detail page alike refreshes or finishes this screen.
        Step newStep = getCurrentStep();


        updateStep2(newStep);

    }

    private void startPermissionDetailInfoActivity() {

        // 권한 상세 안내 화면 표시
        Intent intent = new Intent(this, PermissionDetailInfoActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing detail page in the task instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityForResult(intent, 999);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity is brought back with a new intent, the step is refreshed just as on
        // return from settings.
        Step newStep = getCurrentStep();
        updateStep2(newStep);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.permission_setting_btn:

                // A null step means nothing is left to grant, so the button does nothing.
                if (this.step == null) {
                    break;
                }

                switch (this.step) {

                    // Both overlay steps open the same settings page; only EtcOn uses the runtime
                    // request.
                    case CanDrawOff:

                        requestOverlayPermission();
                        break;

                    case EtcOn:

                        requestEtcPermissions();
                        break;

                    case CanDrawOn:

                        requestOverlayPermission();
                        break;
                }
                break;

            case R.id.permission_detail_layout:
                startPermissionDetailInfoActivity();
                break;
        }
    }

    /**
     * The three screens of the flow; a null Step stands for everything granted.
     */
    enum Step {

        CanDrawOff,
        EtcOn,
        CanDrawOn;
    }
}
