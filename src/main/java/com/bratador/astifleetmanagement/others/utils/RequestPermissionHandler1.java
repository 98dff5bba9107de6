/*
 * Drives Android runtime permission requests for an Activity and reports each outcome through
 * ApplicationController.updateRequestPermissionListener. A caller starts with requestPermission or
 * one of its two wrappers, which records the activity, request code and permission list in shared
 * fields. If coarse location is in the set and background location is not yet granted, an
 * explanatory dialog runs first, and its callbacks read those fields to continue. The Activity
 * must then forward its permission results to onRequestPermissionsResult. On Android Q and later,
 * a successful location result can start a second background-location request with its own code,
 * and that request reports back through the same method.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.ActivityCompat;

import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestPermissionHandler1 implements AlertDialogListener {


    /**
     * Checked first in onRequestPermissionsResult, so a result carrying 100 is handled by that
     * branch even when mRequestCode also holds 100.
     */
    public static int mRequestAllCode = 100;
    public static final int DIALER_REQUEST_CODE = 125;
    public static int mRequestFileAccess = 101;
    /**
     * Static, so every instance shares the code of the latest requestPermission call; the default
     * 0 is what the dialog callbacks and onSuccess test for before continuing.
     */
    private static int mRequestCode;

    /**
     * Created on the first getRequestPermissionHandler call; the public constructor still lets
     * callers build separate instances, which share only the static fields.
     */
    public static RequestPermissionHandler1 requestPermissionHandler1;
    public String[] permissionsList;
    /**
     * Used only by checkBackGroundLocationPermission's follow-up requests, whose results reach the
     * last branch of onRequestPermissionsResult.
     */
    private int backgroundLocationRequestCode = 102;
    String simpleName = "";


    /**
     * Overwritten by most public entry points; isPermissionGranted and requestUnGrantedPermissions
     * read it, so an entry point that sets it must run before them.
     */
    private Activity mActivity;

    public RequestPermissionHandler1() {
    }

    public static RequestPermissionHandler1 getRequestPermissionHandler() {
        if (null == requestPermissionHandler1) {
            requestPermissionHandler1 = new RequestPermissionHandler1();
        }
        return requestPermissionHandler1;

    }

    /**
     * Contains ACCESS_COARSE_LOCATION, so requestAllPermissions can trigger the
     * background-location dialog.
     */
    private String[] allPermissions = new String[]{
            Const.Permissions.ACCESS_FINE_LOCATION,
            Const.Permissions.ACCESS_NETWORK_STATE,
            Const.Permissions.ACCESS_COARSE_LOCATION,
            Const.Permissions.ACCESS_WIFI_STATE,
            Const.Permissions.INTERNET,
            Const.Permissions.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Above SDK 28 WRITE_EXTERNAL_STORAGE is left out: on SDK 30 this yields CAMERA and
     * READ_EXTERNAL_STORAGE, on SDK 28 all three.
     */
    private String[] dirFilePerms() {
        return (Build.VERSION.SDK_INT > 28) ? new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE} : new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

    }

    public void requestAllPermissions(Activity activity) {
        simpleName = activity.getClass().getSimpleName();
        this.requestPermission(activity, allPermissions, mRequestAllCode);
    }


    public void requestFileDirPerms(Activity activity) {
        simpleName = activity.getClass().getSimpleName();
        this.requestPermission(activity, dirFilePerms(), mRequestFileAccess);
    }




    /**
     * Below Android M, success is reported at once with the full array and no prompt is shown.
     */
    public void requestPermission(Activity mActivity, String[] permissions, int requestCode) {
        this.mActivity = mActivity;
        mRequestCode = requestCode;
        if (!needRequestRuntimePermissions()) {
            ApplicationController.getInstance().updateRequestPermissionListener(true, permissions, requestCode);
            return;
        }
        // Kept in a field because the dialog callbacks run later and read it instead of the
        // parameter.
        permissionsList = permissions;
        // Only coarse location in the set decides whether the explanation dialog may appear;
        // dirFilePerms never contains it, so file requests skip straight to the system prompt.
        boolean isRequiredBackgroundPermission = Arrays.asList(permissionsList).contains(Const.Permissions.ACCESS_COARSE_LOCATION);
        if (isRequiredBackgroundPermission && !isBackGroundLocationPermissionGranted(mActivity)) {
            // Accepting the dialog continues to the system prompt with the stored list and code;
            // declining shows a snackbar and reports failure for the whole set.
            DialogUtils.getDialogUtils().showMaterialDialog(mActivity, "Background Location Access", "Request to keep location permission to <b>\"allow all the time\"</b> for AFM Employee. Location data is required to collate the trip and the movement when the app is in the background only when you login to the AFM Employee application. In order to provide actual location & trip updates.", new AlertDialogListener() {
                @Override
                public void onSuccess(String message) {
                    if (permissionsList != null && mRequestCode != 0) {
                        requestUnGrantedPermissions(permissionsList, mRequestCode);

                    }
                }

                @Override
                public void onFailure() {
                    Commonutils.showSnackBarAlert("Failed to allow location request permissions", RequestPermissionHandler1.this.mActivity);
                    ApplicationController.getInstance().updateRequestPermissionListener(false, permissionsList, mRequestCode);
                }

                @Override
                public void onError() {

                }
            }, false);

        } else {
            // Background location is already granted here, or the set has no coarse location, so
            // no dialog is needed.
            requestUnGrantedPermissions(permissions, requestCode);
        }

    }

    /**
     * Android M (API 23) is where runtime permission prompts begin.
     */
    private  Boolean needRequestRuntimePermissions(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * When nothing is missing, success is reported with the original array and no prompt;
     * otherwise the system prompt opens and its result comes back through the Activity to
     * onRequestPermissionsResult.
     */
    private void requestUnGrantedPermissions(String[] permissions, int requestCode) {
        Pair<Boolean, String[]> unGrantedPermissions = findUnGrantedPermissions(permissions);
        String[] unGrantedPermissionsList = unGrantedPermissions.second;
        if (unGrantedPermissionsList.length == 0) {
            ApplicationController.getInstance().updateRequestPermissionListener(true, permissions, requestCode);
            return;
        }
        ActivityCompat.requestPermissions(mActivity, unGrantedPermissionsList, requestCode);
    }

    public boolean isPermissionGranted(String permission) {
        // Depends on mActivity having been set by an earlier entry point.
        return ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the activity directly and leaves mActivity unchanged.
     */
    public boolean isPermissionDenied(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Example on Android Q: FINE and COARSE both granted but background missing gives
     * [ACCESS_COARSE_LOCATION], so a prompt still opens.
     */
    private Pair<Boolean, String[]> findUnGrantedPermissions(String[] permissions) {
        List<String> unGrantedPermissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                unGrantedPermissionsList.add(permission);
            } else {
                // coarse location is requested again while background location is still missing
                if (permission.equalsIgnoreCase(Const.Permissions.ACCESS_COARSE_LOCATION)) {
                    if (!isBackGroundLocationPermissionGranted(mActivity)) {
                        unGrantedPermissionsList.add(Const.Permissions.ACCESS_COARSE_LOCATION);
                    }

                }
            }
        }

        // The Boolean half is always false; requestUnGrantedPermissions reads only the array.
        return new Pair<>(false, unGrantedPermissionsList.toArray(new String[]{}));
    }

    /**
     * Any status other than 0 (PERMISSION_GRANTED) fails the whole request, and an empty result
     * array, which the system sends when the interaction is cancelled, is also reported as
     * failure.
     */
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permission, int[] grantResult) {
        this.mActivity = mActivity;
        if (requestCode == mRequestAllCode) {
            if (grantResult.length > 0) {
                for (int status : grantResult) {
                    if (status != 0) {
                        ApplicationController.getInstance().updateRequestPermissionListener(false, permission, requestCode);
                        return;
                    }
                }
                // On Q and later, full success is reported only if background location is already
                // granted; otherwise checkBackGroundLocationPermission starts a code-102 request
                // and the outcome is reported from that request's result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean backGroundLocationPermissionGranted = checkBackGroundLocationPermission(mActivity);
                    if (backGroundLocationPermissionGranted) {
                        ApplicationController.getInstance().updateRequestPermissionListener(true, permission, requestCode);
                    } else {
                        Log.d("Permission", "Required to trace background location");
                    }
                } else {
                    ApplicationController.getInstance().updateRequestPermissionListener(true, permission, requestCode);
                }
            } else {
                ApplicationController.getInstance().updateRequestPermissionListener(false, permission, requestCode);

            }

        } else if (requestCode == mRequestCode) {
            if (grantResult.length > 0) {
                for (int status : grantResult) {
                    if (status != 0) {
                        ApplicationController.getInstance().updateRequestPermissionListener(false, permission, requestCode);
                        return;
                    }
                }
                // Here the background check runs only when the returned set includes coarse
                // location, so on Q a camera and storage request reports success directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Arrays.asList(permission).contains(Const.Permissions.ACCESS_COARSE_LOCATION)) {
                    boolean backGroundLocationPermissionGranted = checkBackGroundLocationPermission(mActivity);
                    if (backGroundLocationPermissionGranted) {
                        ApplicationController.getInstance().updateRequestPermissionListener(true, permission, requestCode);
                    } else {
                        Log.d("Permission", "Required to trace background location");
                    }
                } else {
                    ApplicationController.getInstance().updateRequestPermissionListener(true, permission, requestCode);
                }

            } else {
                ApplicationController.getInstance().updateRequestPermissionListener(false, permission, requestCode);

            }
        } else if (requestCode == backgroundLocationRequestCode) {
            // Result of the follow-up background request: success only when every entry is
            // granted.
            if (grantResult.length > 0) {
                for (int status : grantResult) {
                    if (status != 0) {
                        ApplicationController.getInstance().updateRequestPermissionListener(false, permission, requestCode);
                        return;
                    }
                }
                ApplicationController.getInstance().updateRequestPermissionListener(true, permission, requestCode);
            } else {
                ApplicationController.getInstance().updateRequestPermissionListener(false, permission, requestCode);
            }
        }
    }

    /**
     * Returns true only when coarse and background location are both granted; otherwise it issues
     * a code-102 request and returns false, so callers get the real outcome later through
     * onRequestPermissionsResult.
     */
    public boolean checkBackGroundLocationPermission(Activity context) {
        int permissionState1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        boolean shouldProvideRationale1 = permissionState1 == PackageManager.PERMISSION_GRANTED;
        // true if coarse location is granted
        if (shouldProvideRationale1) {
            int permissionState2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            boolean shouldProvideRationale2 = permissionState2 == PackageManager.PERMISSION_GRANTED;

            if (shouldProvideRationale2) {
                return true;
            } else {
                // Coarse is already granted here, so background is asked for on its own, because
                // background access is granted only on top of foreground location.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, backgroundLocationRequestCode);
            }
        } else {
            // Coarse location is missing, so both are asked for in one request.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, backgroundLocationRequestCode);
        }

        return false;

    }

    public boolean isLocationPermissionGranted(Activity activity){
        mActivity = activity;
        if(needRequestRuntimePermissions()){
            // Both fine and coarse must be granted; below M the method returns true without
            // checking.
            boolean isLocationPermissionGranted  = isPermissionGranted(Const.Permissions.ACCESS_FINE_LOCATION) && isPermissionGranted(Const.Permissions.ACCESS_COARSE_LOCATION);
            boolean isAllGranted = isLocationPermissionGranted;
            return isAllGranted;
        }
        return true;
    }
    /**
     * Before Q there is no separate background permission, so only Q and later check it.
     */
    public Boolean isBackGroundLocationPermissionGranted(Activity activity) {
        mActivity = activity;
        if(!needRequestRuntimePermissions()){
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isPermissionGranted(Const.Permissions.ACCESS_BACKGROUND_LOCATION);
        }
        return true;
    }


    /**
     * Same continuation as the dialog's anonymous listener: re-requests the stored list under the
     * stored code if requestPermission has set them.
     */
    @Override
    public void onSuccess(String message) {
        if(permissionsList != null && mRequestCode != 0){
            requestUnGrantedPermissions(permissionsList,mRequestCode );
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError() {

    }
}
