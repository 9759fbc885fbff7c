/*
 * Static helpers that report whether several permissions, plus the draw-over-other-apps
 * permission, are held. They also open the system settings screens where the user can grant them.
 * Every check returns true below API 23, and most log their result otherwise. isNeedPermission
 * combines four of the checks. Both launchers start settings activities for result with the shared
 * permission request code, so the caller's onActivityResult can recheck.
 */
package com.melralia.flashtalk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.melralia.flashtalk.constants.Constants;

public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    public static boolean isGrantedUsageState(Context context) {
        return true;
    }

    public static boolean isGrantedCanDrawOverlays(Context context) {
        if( Build.VERSION.SDK_INT < 23 ) {
            return true;
        } else {
            // Overlay access is granted through settings, not as a runtime permission, so it is
            // read with Settings.canDrawOverlays instead of checkSelfPermission.
            final boolean granted = Settings.canDrawOverlays(context);
            Log.i(TAG, "Is granted CanDrawOverlays: "+granted);
            return granted;
        }
    }

    public static boolean isGrantedContact(Context context) {
        if( Build.VERSION.SDK_INT < 23 ) {
            return true;
        } else {
            final boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "Is granted READ_CONTACTS: "+granted);
            return granted;
        }
    }

    public static boolean isGrantedStorage(Context context) {
        if( Build.VERSION.SDK_INT < 23 ) {
            return true;
        } else {
            final boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "Is granted WRITE_EXTERNAL_STORAGE: "+granted);
            return granted;
        }
    }

    // 전달 인자
    // 권한 이름
    public static boolean isGrantedPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            // PermissionChecker also takes app-op state into account, so this can report denied
            // even when the manifest permission itself is granted.
            final boolean granted = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "Is granted WRITE_EXTERNAL_STORAGE: " + granted);
            return granted;
        }
    }

    public static boolean isGrantedPhone(Context context) {
        if( Build.VERSION.SDK_INT < 23 ) {
            return true;
        } else {
            final boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "Is granted READ_PHONE_STATE: "+granted);
            return granted;
        }
    }

    public static boolean isNeedPermission(Context context) {
        // 모든 권한을 먼저 확인한 뒤 결과를 합친다
        final boolean grantedPhone = isGrantedPhone(context);
        final boolean grantedContact = isGrantedContact(context);
        final boolean grantedStorage = isGrantedStorage(context);
        final boolean grantedCanDrawOverlays = isGrantedCanDrawOverlays(context);

        // True if any one is missing. For example, phone, contacts and storage granted but overlay
        // denied gives true. Below API 23 all four are true, so the result there is false.
        return !grantedPhone || !grantedContact || !grantedStorage || !grantedCanDrawOverlays;
    }

    public static void startOverlaySettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens the overlay toggle for this app rather than the list of all apps.
        intent.setData(Uri.parse("package:"+activity.getPackageName()));
        activity.startActivityForResult(intent, Constants.RequestCode.PERMISSION);
    }

    // 설정 Activity를 만들어서 실행한다
    public static void startAppPermissionScreen(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:"+activity.getPackageName()));
        // Uses the same request code as the overlay screen, so the caller cannot tell the two
        // results apart by code alone.
        activity.startActivityForResult(intent, Constants.RequestCode.PERMISSION);
    }
}
