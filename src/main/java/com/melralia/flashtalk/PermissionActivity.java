/*
 * Collects which of three runtime permissions are still missing and asks the system for them in a
 * single request, then logs each requested permission's state when the answer arrives. Subclasses
 * call checkPermission or the single-permission helpers. Every request goes through
 * requestPermission with request code 997, the same code that onRequestPermissionsResult checks.
 */
package com.melralia.flashtalk;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;

import java.util.Vector;

/**
 * 사용중인 권한을 확인하고, 권한을 요청하는 역활
 * <p>
 * 없을때 권한 상태 요청하는 작업
 *
 */
public abstract class PermissionActivity extends BaseActivity {


    private static final String TAG = PermissionActivity.class.getSimpleName();

    /**
     * Only READ_CONTACTS, WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are considered; any other
     * entry is logged and skipped, and a granted one is left out. For example, passing all three
     * with contacts already granted requests only storage and phone.
     */
    public void checkPermission(String[] permissions) {

        Vector<String> requestPermissionVector = new Vector<>();
        for (String permission : permissions) {

            Logger.d(TAG, "permission: " + permission);

            if (Manifest.permission.READ_CONTACTS.equals(permission)) {

                if (PermissionUtil.isGrantedContact(this)) {

                } else {
                    requestPermissionVector.add(Manifest.permission.READ_CONTACTS);

                }

            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {

                if (PermissionUtil.isGrantedStorage(this)) {

                } else {
                    requestPermissionVector.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {

                if (PermissionUtil.isGrantedPhone(this)) {

                } else {

                    requestPermissionVector.add(Manifest.permission.READ_PHONE_STATE);
                }
            }

        }

        // Copies the collected names in order into an array; when nothing is missing the array is
        // empty and requestPermission returns without asking.
        String[] permissionArray = new String[requestPermissionVector.size()];

        int index = 0;
        for (String permission : requestPermissionVector) {
            permissionArray[index++] = permission;
        }

        requestPermission(permissionArray);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.d(TAG, "kht requestCode: " + requestCode);
        if (requestCode == 997) {

            for (String permission : permissions) {

                // Logs the state read back from the system now, rather than the values in
                // grantResults.
                int result = ContextCompat.checkSelfPermission(this, permission);

                Logger.d(TAG, "kht permission: " + permission + " -> " + (result == PackageManager.PERMISSION_GRANTED));
            }


        }
    }

    protected void requestContactPermission() {
        requestPermission(new String[]{Manifest.permission.READ_CONTACTS});
    }

    protected void requestPermission(final String[] permissions) {
        // Returning early on null or empty input means no empty request is ever sent.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 997);
    }

    protected void requestReadPhonePermission() {
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    protected void requestStoragePermission() {
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
