package com.bratador.astifleetmanagement.others.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Requests runtime permissions and reports the results to the application controller.
 */
public class RequestPermissionHandler implements AlertDialogListener {
    /**
     * Results with any other request code, apart from settingsRequestCode, are ignored by
     * handlePermissionResult.
     */
    public static int permissionRequestCode = 100;
    /**
     * Stays 0 until assigned. While it is 0, onInputConfirmed does not request anything.
     */
    private static int settingsRequestCode;
    String dialogMessage = "";
    public String[] pendingPermissions;
    private Activity activity;

    /**
     * The constant coreDangerousPermissions.
     */
    public static final String[] coreDangerousPermissions;
    /**
     * The constant phonePermissions.
     */
    public static final String[] phonePermissions;

    static {
        // Permissions that should be requested at the same time for standard (high-traffic) cases
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is listed only on
            // those versions.
            coreDangerousPermissions = new String[]{
                    Const.Permissions.accessFineLocation,
                    "android.permission.POST_NOTIFICATIONS",
                    Const.Permissions.accessNetworkState,
                    Const.Permissions.accessCoarseLocation,
                    Const.Permissions.accessWifiState,
                    Const.Permissions.internet, Const.Permissions.readPhoneState, android.Manifest.permission.CALL_PHONE
            };
        } else {
            coreDangerousPermissions = new String[]{
                    Const.Permissions.accessFineLocation,
                    Const.Permissions.accessNetworkState,
                    Const.Permissions.accessCoarseLocation,
                    Const.Permissions.accessWifiState,
                    Const.Permissions.internet, Const.Permissions.readPhoneState, android.Manifest.permission.CALL_PHONE
            };
        }
        //Permissions for phone based actions (low-traffic)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            phonePermissions = new String[]{
                    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    android.Manifest.permission.CALL_PHONE, android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.POST_NOTIFICATIONS
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            phonePermissions = new String[]{
                    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    android.Manifest.permission.CALL_PHONE, android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.POST_NOTIFICATIONS
            };
        } else {
            // Below API 33 the Bluetooth and notification permissions are left out, leaving four
            // entries.
            phonePermissions = new String[]{
                    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    android.Manifest.permission.CALL_PHONE, android.Manifest.permission.RECORD_AUDIO
            };
        }
    }

    private final String[] notificationPermissions = new String[]{
            "android.permission.POST_NOTIFICATIONS"
    };

    /**
     * Filter ungranted permissions pair.
     *
     * @param permissions the permissions
     * @return the pair
     */
    private Pair filterUngrantedPermissions(String[] permissions) {
        // Keeps the input order. The Pair's first element is always false, and callers read only
        // the array.
        List<String> ungrantedAndRequiredPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                ungrantedAndRequiredPermissions.add(permission);
            } else if((permission.equalsIgnoreCase(Const.Permissions.accessCoarseLocation)) && !checkBackgroundLocation(activity)) {
                ungrantedAndRequiredPermissions.add(Const.Permissions.accessCoarseLocation);
            }
        }
        return new Pair<>(false, ungrantedAndRequiredPermissions.toArray(new String[0]));
    }

    /**
     * Utility method to get all permissions.
     *
     * @return the string [ ]
     */
    public static String[] getAllPermissions() {
        // Entries found in both arrays appear once. The order of the returned array is
        // unspecified.
        Set<String> permissions = new HashSet<>();
        // Add all permissions from both lists to the set to ensure uniqueness
        permissions.addAll(Arrays.asList(coreDangerousPermissions));
        permissions.addAll(Arrays.asList(phonePermissions));

        // Convert the set back to an array and return it
        return permissions.toArray(new String[0]);
    }

    /**
     * Is permission granted boolean.
     *
     * @param permission the permission
     * @return the boolean
     */
    public static boolean isPermissionGranted(String permission) {
        // Uses the application context, so it works without an Activity.
        return ContextCompat.checkSelfPermission(ApplicationController.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Should check permissions boolean.
     *
     * @return the boolean
     */
    @SuppressLint("TimberArgCount")
    private Boolean shouldCheckPermissions() {
        return true;
    }

    /**
     * Request permissions if needed.
     *
     * @param permissions the permissions
     * @param requestCode the request code
     */
    private void requestPermissionsIfNeeded(String[] permissions, int requestCode) {
        // activity must already be set by checkBackgroundLocation or handlePermissionResult. Both
        // the filter and the request use it.
        Pair filtersPair = this.filterUngrantedPermissions(permissions);
        String[] ungrantedPermissions = (String[]) filtersPair.second;
        if (ungrantedPermissions.length == 0) {
            // Reports success with the full input list rather than the filtered one. In this case
            // no system callback will follow.
            ApplicationController.getInstance().onPermissionResult(true, permissions, requestCode);
        } else {
            // The outcome arrives later through handlePermissionResult.
            ActivityCompat.requestPermissions(activity, ungrantedPermissions, requestCode);
        }
    }

    /**
     * Stores the activity as a side effect, which later permission requests rely on. Below Android
     * Q there is no separate background-location permission, so it reports true.
     */
    public Boolean checkBackgroundLocation(Activity activity) {
        this.activity = activity;
        if (!shouldCheckPermissions()) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isPermissionGranted(Const.Permissions.accessBackgroundLocation);
        }
        return true;
    }

    @SuppressLint("TimberArgCount")
    public boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handle permission result.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    public void handlePermissionResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        this.activity = activity;
        if (requestCode == permissionRequestCode) {
            // An empty result array means the request was interrupted before the user answered. It
            // is reported as denied.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    // A single denial makes the whole request fail. The original permissions array
                    // is passed back either way.
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        // At least one permission is denied, handle accordingly
                        ApplicationController.getInstance().onPermissionResult(false, permissions, requestCode);
                        return;
                    }
                }
                ApplicationController.getInstance().onPermissionResult(true, permissions, requestCode);
                // All permissions are granted, you can perform your desired action here
            } else {
                // No permissions were granted, handle accordingly
                ApplicationController.getInstance().onPermissionResult(false, permissions, requestCode);
            }
        } else if (requestCode == settingsRequestCode) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        // At least one permission is denied, handle accordingly
                        ApplicationController.getInstance().onPermissionResult(false, permissions, requestCode);
                        return;
                    }
                }
                ApplicationController.getInstance().onPermissionResult(true, permissions, requestCode);
                // All permissions are granted, you can perform your desired action here
            } else {
                // No permissions were granted, handle accordingly
                ApplicationController.getInstance().onPermissionResult(false, permissions, requestCode);
            }
        }
    }

    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onInputConfirmed(String input) {
        // The typed input is ignored. This re-requests only the permissions still ungranted.
        if (pendingPermissions != null && settingsRequestCode != 0) {
            requestPermissionsIfNeeded(pendingPermissions, settingsRequestCode);
        }
    }
}
