/*
 * Checks a list of runtime permissions and asks the platform only for the ones not yet held. The
 * answer arrives in onRequestPermissionsResult, which sorts each permission into granted or denied
 * and then calls the overridable hooks. When nothing is missing, no request is made and the
 * granted hooks run at once with the full list.
 */
package com.norvatro.ard.cactus.uiaf;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and routes every permission result, whatever its request code, to
 * onPermissionsDenied (when any was refused) or to onPermissionsGranted and onAllPermissionsGranted.
 */
public class PermissionsActivity extends BaseActivity {

    /**
     * Request code passed with each request; the result handler never compares against it.
     */
    private static final int REQUEST_PERMISSIONS = 0x100;

    public void checkAndRequestPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(permissions);
            onAllPermissionsGranted();
        } else {
            // Only the missing subset is requested, so on this path the granted hooks later
            // receive just that subset and not the caller's full list.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults, as when the array is shorter,
            // is counted as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // With three permissions and one refused, onPermissionsDenied gets only that one and
        // neither granted hook runs; an empty permissions array also goes to onPermissionsDenied,
        // with an empty array.
        if (!denied.isEmpty() || permissions.length == 0) {
            onPermissionsDenied(denied.toArray(new String[0]));
        } else {
            onPermissionsGranted(granted.toArray(new String[0]));
            onAllPermissionsGranted();
        }
    }

    /**
     * Empty hooks for subclasses to override; the base class does nothing with the results.
     */
    public void onPermissionsGranted(String... permissions) {
    }

    public void onPermissionsDenied(String... permissions) {
    }

    public void onAllPermissionsGranted() {
    }
}
