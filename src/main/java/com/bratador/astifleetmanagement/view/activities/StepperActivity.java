/*
 * Hosts the profile confirmation flow in a frame layout. onCreate sets a toolbar with its back
 * button hidden, then starts fetches for basic details, employee details, report-to data and stops
 * without waiting on them. The shift and stop callbacks only log, except that a failed stop fetch
 * dismisses the progress dialog. onSuccess acts only on service code 5: it shows the progress
 * dialog, fetches the mandatory fields, and swaps ProfileStep1 into the frame when that fetch
 * succeeds. Backing out asks for confirmation, then resets the first-login flags, clears
 * preferences and returns to the start screen. progressDialog is shared by showPro, onSuccess, the
 * mandatory-field callback, onStopDataFetchFailed and closeProfileConfirm.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.managers.MandatoryFieldManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShiftsPojo;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep1;

import java.util.List;

public class StepperActivity extends BaseActivity implements NormalRequestCabDataListener, BaseActivityDataListener {
    private NormalRequestPresenter normalRequestPresenter;
    String TAG="StepperActivity";
    public FrameLayout frameLayout;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private BaseActivityPresenter baseActivityPresenter;
    private TransparentProgressDialog progressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.U;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar();
        frameLayout = findViewById(R.id.qa);
        initComponents();
    }

    private void initComponents() {
        // Kept for the confirmation dialog, which is built from the listener.
        context = this;
        preferenceHelper = PreferenceHelper.getInstance();
        normalRequestPresenter = new NormalRequestPresenter(this);
        baseActivityPresenter=new BaseActivityPresenter(this);
        // These four requests run independently; their results arrive through the listener
        // callbacks, in no set order.
        baseActivityPresenter.fetchOtherBasicDetails();
        baseActivityPresenter.fetchEmployeeDetails();
        baseActivityPresenter.fetchReportTo();
        normalRequestPresenter.fetchStops();
        Commonutils.showPendingMessage(this);
    }

    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatTextView tv_title_subTitle = findViewById(R.id.J3);
        // createFromAsset throws a RuntimeException if the font file is not in the assets folder.
        Typeface plus_jakarta_light = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        tv_title_subTitle.setTypeface(plus_jakarta_light);
        tv_title_subTitle.setText(getString(R.string.C2));
        View backBtn = findViewById(R.id.g1);
        // With the toolbar's back button hidden, leaving goes through backPressed and its
        // confirmation.
        backBtn.setVisibility(View.GONE);
    }

    @Override
    public void onShiftsFetchSuccess(List basicDataList) {
        Log.e(TAG,"onShiftsFetchSuccess");
    }

    @Override
    public void onShiftsFetchFailed() {
        Log.e(TAG,"onShiftsFetchFailed");
    }

    @Override
    public void onStopDataFetchSuccess() {
        Log.e(TAG,"onStopDataFetchSuccess");
    }

    @Override
    public void onStopDataFetchFailed() {
        // This is the only fetch callback that dismisses the dialog.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Log.e(TAG,"onStopDataFetchFailed");
    }

    @Override
    public void onStopsDataFetchSuccess(List optionCabDataPojoList) {
        Log.e(TAG,"onStopsDataFetchSuccess");
    }

    @Override
    public void onStopsDataFetchFailed() {
        Log.e(TAG,"onStopsDataFetchFailed");
    }

    @Override
    public void backPressed() {
        showCancelAlert();
    }

    private void showCancelAlert() {
        DialogUtils.getInstance().showConfirmationAndGet(context, "Profile confirmation"
                , "You want to cancel Profile confirmation ?", false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String inputText) {
                        // Confirming writes both first-login flags and clears all stored
                        // preferences before navigating, so the user leaves the flow with no saved
                        // state.
                        preferenceHelper.setIsFirstTimeLoggedInForUpdate(false);
                        preferenceHelper.setIsFirstTimeLoggedIn(true);
                        PreferenceHelper.getInstance().clearPrefAll();
                        closeProfileConfirm();

                    }
                });
    }
    public void closeProfileConfirm() {
        // Dismisses any progress dialog that is still open, so it is not left showing over the
        // start screen.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.navigateToStartScreen(this,null);
    }

    @Override
    public void onSuccess(boolean isSuccess, Object obj, int serviceCode) {
        // Records whether the dialog's dismissal has passed to the mandatory-field callback, so
        // that the finally block does not close it early.
        boolean fetchStarted = false;
        try {
            Log.e(TAG,"serviceCode"+serviceCode);
            if (isSuccess) {

                // Only service code 5 starts the next step; failures and other codes fall through
                // to the dismissal in finally.
                if (serviceCode == 5) {
                    showPro();
                    MandatoryFieldManager.getInstance()
                            .fetchMandatoryFields((isSuccess1, obj1, dataType) -> {
                                Commonutils.dismissProgressDialogOnUi(progressDialog);
                                if (isSuccess1) {
                                    gotoFirstProfileFragment();
                                }
                            });
                    // Set only after the call returns; if fetchMandatoryFields throws, the flag
                    // stays false and finally dismisses the dialog.
                    fetchStarted = true;
                }
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }finally {
            // Runs on every path, including after an exception. Once the mandatory-field fetch has
            // started, its callback dismisses the dialog instead.
            if (!fetchStarted) {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        }
    }

    private void showPro() {
        // Reuses a dialog that is already showing instead of opening a second one over it.
        if (!Commonutils.isDialogShowing(progressDialog)){
            progressDialog= Commonutils.showProgressDialogAsync(this,"Fetching data...");
        }
    }

    public  void gotoFirstProfileFragment() {
        ProfileStep1 profileConfirmationStep = new ProfileStep1();
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // Clears views already in the container; commitAllowingStateLoss lets the replace go
            // through even after the activity's state is saved, at the cost of losing it if that
            // state is restored.
            frameLayout.removeAllViews();
            fragmentManager.beginTransaction()
                    .replace(R.id.qa, profileConfirmationStep)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }
}
