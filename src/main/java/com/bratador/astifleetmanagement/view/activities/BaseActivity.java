/*
 * Base for screens that share back handling, a call-result launcher and a permission flow. While
 * the activity is resumed it registers itself with ApplicationController as the back-press
 * listener and, on API 33 and later, also registers a system back callback; onPause undoes both.
 * Both the legacy onBackPressed path and the system callback call
 * ApplicationController.dispatchBackPressed. checkPermissions posts a PermissionStatus event on
 * EventBus and, if a denial was recorded earlier, leads through a confirmation dialog into the
 * PermissionX request.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.PermissionMediator;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.BackPressedListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.PermissionStatus;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.RequestPermissionHandler;
import com.bratador.astifleetmanagement.view.fragments.PermissionConformationFragment;

import org.greenrobot.eventbus.EventBus;

public abstract  class BaseActivity extends AppCompatActivity implements BackPressedListener {
    /**
     * Keeps the exact callback instance that was registered, so unregisterOnBackCallBack removes
     * that same object.
     */
    private OnBackInvokedCallback onBackInvokedCallback;
    private CallUtilityManager callUtilityManager;

    public ActivityResultLauncher<Intent> callLauncher;

    {
        // Registered from an instance initializer, so it runs while the activity is constructed,
        // before it is started, which the Activity Result API requires. Results go to
        // callUtilityManager only once onCreate has built it.
        callLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                            if (callUtilityManager != null)
                            callUtilityManager.onCallActivityResult(result,this);
                  });
    }
    /**
     * Limits requestPermission to one confirmation dialog per denial cycle; checkPermissions
     * clears it each time permissions are found missing.
     */
    boolean isLastReq;


    /**
     * Called from onResume, so only the foreground activity is the listener. On API 33 and later,
     * getCallBack builds a fresh callback and stores it for removal.
     */
    private void registerOnBackCallBack(){
        ApplicationController.getInstance().setBackPressedListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,getCallBack());
        }
    }

    /**
     * Called from onPause, mirroring registerOnBackCallBack.
     */
    private void unregisterOnBackCallBack(){
        ApplicationController.getInstance().clearBackPressedListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
        }
    }

    /**
     * Read by onCreate before anything else, so subclasses can look up their views right after
     * super.onCreate.
     */
    protected abstract int getLayoutResourceId();

    @Override
    public abstract void backPressed();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // If building the manager throws, the exception is only logged and callUtilityManager
        // stays null, which the launcher callback checks for.
        try {
            callUtilityManager = new CallUtilityManager().setActivityLauncher(getCallLauncher());
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    OnBackInvokedCallback getCallBack() {
        onBackInvokedCallback = () -> ApplicationController.getInstance().dispatchBackPressed();
        return onBackInvokedCallback;
    }

    ActivityResultLauncher<Intent> getCallLauncher(){
        return  callLauncher;
    }

    public CallUtilityManager getCallUtilityManager() {
        return callUtilityManager;
    }

    public boolean isPermissionsGranted() {
        return new RequestPermissionHandler().hasAllPermissions(RequestPermissionHandler.getAllPermissions());
    }

    /**
     * Does not call super, so the default finish does not run here; whatever ApplicationController
     * dispatches decides what back does.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        ApplicationController.getInstance().dispatchBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterOnBackCallBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerOnBackCallBack();
    }

    /**
     * Acts only when a denial was stored earlier and no dialog has been shown this cycle. For
     * example, after checkPermissions resets isLastReq with a stored denial and a permission
     * missing, one dialog is shown; a second call does nothing until checkPermissions runs again.
     * With no stored denial, it does nothing.
     */
    public void requestPermission() {
        if (PreferenceHelper.getInstance().getPermissionDenied() && !isLastReq) {
            isLastReq =  true;
            if (!new RequestPermissionHandler().hasAllPermissions(RequestPermissionHandler.getAllPermissions())) {
                PermissionConformationFragment.newInstance(mBoolean -> showPermissionMediator()).show(getSupportFragmentManager(),"permission");
            }
        }
    }


    /**
     * Skips the runnable when the activity is finishing, so late callbacks do not touch a closing
     * screen.
     */
    protected void runOnThread(Runnable runnable) {
        if (!isFinishing()) {
            this.runOnUiThread(runnable);
        }
    }

    /**
     * Sends the current state first, then tries to ask again. Granting everything also clears the
     * stored denial flag.
     */
    public void checkPermissions() {
        if (!isPermissionsGranted()) {
            isLastReq = false;
            EventBus.getDefault().post(new PermissionStatus(false));
            requestPermission();
        } else {
            PreferenceHelper.getInstance().setPermissionDenied(false);
            EventBus.getDefault().post(new PermissionStatus(true));
        }
    }

    void showPermissionMediator() {
        new PermissionMediator(this).permissions(RequestPermissionHandler.getAllPermissions())
                .onExplainRequestReason((pmScope, deniedList) -> pmScope.showRequestReasonDialog(deniedList,
                        "Please allow all permissions to continue handling location,incoming and outgoing calls", "OK", "Cancel"))
                .onForwardToSettings((pmScope, deniedList) -> pmScope.showForwardToSettingsDialog(deniedList,
                        "You need to allow necessary permissions in Settings manually", "OK", "Cancel"))
                .request((allGranted, grantedList, deniedList) -> {
                    // Decides by checking the full set again rather than by allGranted. It stores
                    // the denial flag for the next requestPermission, shows a snackbar and posts
                    // the matching status.
                    if (isPermissionsGranted()) {
                        PreferenceHelper.getInstance().setPermissionDenied(false);
                        Commonutils.showSnackbar(getApplicationContext(), "All permissions are granted");
                        EventBus.getDefault().post(new PermissionStatus(true));
                    } else {
                        PreferenceHelper.getInstance().setPermissionDenied(true);
                        Commonutils.showSnackbar(getApplicationContext(), "These permissions are denied");
                        EventBus.getDefault().post(new PermissionStatus(false));
                    }
                });

    }

}
