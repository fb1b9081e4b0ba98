/* Stand-in for PermissionsChecker (com.werb.permissionschecker), not served on Maven: finds which runtime permissions an Activity lacks and requests them. */
package com.werb.permissionschecker;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    /** Request code of requestPermissions(); results arrive in the Activity's onRequestPermissionsResult. */
    private static final int PERMISSION_REQUEST_CODE = 0x1F;

    private final Activity activity;
    private String[] lacking = new String[0];

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /** True when any of the given permissions is not granted; remembers those for requestPermissions(). */
    public boolean isLackPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        lacking = missing.toArray(new String[0]);
        return lacking.length > 0;
    }

    /** Asks the user for the permissions the last isLackPermissions() found missing. */
    public void requestPermissions() {
        if (lacking.length == 0 || activity == null || activity.isFinishing()) {
            return;
        }
        ActivityCompat.requestPermissions(activity, lacking.clone(), PERMISSION_REQUEST_CODE);
    }
}
