/*
 * Runs the launch screen. On a device flagged as rooted, it shows an alert listing the reasons it
 * found and finishes when the alert is acknowledged, without navigating anywhere. Otherwise it
 * schedules a video download, shows a company logo stored in preferences as Base64, and after 3
 * seconds moves to the start screen. A logged-out user without a connection is sent to the
 * no-internet page instead. Every delayed navigation goes through redirectHandler, which onDestroy
 * clears so nothing navigates after the activity is gone. Permission results reach onSuccess,
 * which either resumes this flow or shows an exit alert.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.RequestPermissionStatusListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.RequestPermissionHandler;
import com.bratador.astifleetmanagement.others.utils.RootDetectionUtils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.VideoPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

@SuppressLint("CustomSplashScreen")
public class SplashScreen extends AppCompatActivity implements RequestPermissionStatusListener {
    PreferenceHelper preferenceHelper;
    /**
     * Static, so the no-internet screen can read it after this activity finishes; it is set just
     * before leaving for that screen.
     */
    public static boolean sIsFromSplashScreen = false;
    TransparentProgressDialog progressDialog;
    ImageView companyLogo;
    AlertDialog alertDialog = null;
    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread.
     */
    private final Handler redirectHandler = new Handler(Looper.getMainLooper());

    public static boolean sIsFromNavigationScreen = false;

    private void showNoInternetPage() {
        redirectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Navigates after a 3000 ms delay, matching the normal redirect.
                Intent intent = new Intent(SplashScreen.this, NoInternetConnection.class);
                startActivity(intent);
                sIsFromSplashScreen = true;
                finish();
                overridePendingTransition(R.anim.c, R.anim.d);
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.T);

        // A rooted device never reaches the presenter, the logo or any navigation code.
        if(RootDetectionUtils.isDeviceRooted()) {
            LoggerManager.getInstance().logWarning("Splash","Rooted app detected");
            boolean isEmulator= RootDetectionUtils.isEmulator(this);
            String runningApp = RootDetectionUtils.findRootPackage();
            StringBuilder reasonBuilder = new StringBuilder();
            if(isEmulator){
                reasonBuilder.append(getString(R.string.a0));
            }
            // A root package name, when one is found, is added as a line after its label; an
            // emulator adds only its label.
            if(runningApp!=null) {
                reasonBuilder.append(getString(R.string.D1));
                reasonBuilder.append(runningApp);
                reasonBuilder.append("\n");
            }
            // The <br/> separator and the reasons are appended only when at least one reason was
            // found; acknowledging the alert finishes the activity.
            DialogUtils.getInstance().showAlertDelayed(this,
                    getString(R.string.a2),getString(R.string.l1)
                            +(reasonBuilder.length()>0?"<br/>"+reasonBuilder:""),
                    unused->finish(),false);
        }else {
            new VideoPresenter().scheduleDownload(this);
            preferenceHelper = PreferenceHelper.getInstance();
            if (preferenceHelper.getImageString() != null) {
                // The stored string is decoded from Base64 into image bytes and then into a
                // bitmap; view zg is hidden only when a logo exists.
                byte[] decodeByteArray = Base64.decode(preferenceHelper.getImageString(), Base64.DEFAULT);
                findViewById(R.id.zg).setVisibility(View.GONE);
                companyLogo = findViewById(R.id.yg);
                companyLogo.setImageBitmap(BitmapFactory.decodeByteArray(decodeByteArray, 0, decodeByteArray.length));
            }


            processAfterPermissionGrant();

            LoggerManager.getInstance().logWarning("SSO Login", "Login as SSO " + preferenceHelper.isSSO_USER());
        }
    }


    private void processAfterPermissionGrant() {
        // Logged-in users skip the connectivity check and always go on to the redirect.
        if (!PreferenceHelper.getInstance().getIsLoggedIn()) {
            boolean isInternetConnected = Commonutils.isInternetConnected();
            if (isInternetConnected) {
                checkForRedirectionStatus(this);
            } else {
                showNoInternetPage();
            }
        } else {
            checkForRedirectionStatus(this);
        }
    }

    private void checkForRedirectionStatus(FragmentActivity fragmentActivity) {
        redirectHandler.postDelayed(() -> {
            // The destination is chosen by navigateToStartScreen, not here.
            Commonutils.navigateToStartScreen(fragmentActivity, null);
            overridePendingTransition(R.anim.c, R.anim.d);
        }, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler receives this activity, which implements RequestPermissionStatusListener.
        RequestPermissionHandler requestPermissionHandler = new RequestPermissionHandler();
        requestPermissionHandler.handlePermissionResult(this, requestCode, permissions, grantResults);

    }

    @Override
    protected void onDestroy() {
        // Drops any pending 3-second redirect so it cannot start activities after destruction.
        redirectHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onSuccess(boolean isEssentialPermissionGranted, String[] deniedPermissions, int deniedRequestCode) {
        if (isEssentialPermissionGranted) {
            // This schedules a new delayed redirect each time it is called.
            processAfterPermissionGrant();
        } else {
            DialogUtils.getInstance().showOkAlertDelayed(SplashScreen.this,
                    getString(R.string.o),
                    "All Permission are required to run the application,Exiting from application",
                    new AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onInputConfirmed(String inputText) {
                            // Confirming the alert closes the app's launch screen.
                            finish();
                        }
                    }, false);
        }

    }


}
