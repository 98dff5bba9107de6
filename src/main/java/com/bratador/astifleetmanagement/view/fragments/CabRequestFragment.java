/*
 * Hosts the cab request screen as a tab pager holding a pickup child fragment and, when
 * isCabRequestDropRequired is false, a drop child fragment. On view creation it starts a
 * NormalRequestPresenter chain: office location and shifts are requested, then a successful shift
 * fetch triggers the stops fetch. Each shift or stops result is pushed into both children. A
 * progress dialog opened in loadShifts is dismissed on stops success or on either failure. Payment
 * results are routed to the child matching the current tab, and a back press asks for exit
 * confirmation when the requested-cab flag is set.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.razorpay.PaymentData;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CabRequestFragment extends Fragment
        implements NormalRequestCabDataListener, BackPressListenerListener {

    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Both children are created in setupTabs even when the drop tab is left out, so forwarding
     * calls still have a target.
     */
    ToOfficePickUpReqCabFragment pickUpFragment;
    FromOfficeDropRequestCabFragment dropFragment;

    /**
     * Kept so that hideProgress can dismiss the dialog opened by showProgress.
     */
    private TransparentProgressDialog progressDialog;
    NormalRequestPresenter presenter;

    @Override
    public void onResume() {
        super.onResume();
        // The cast expects a NavigationDrawerActivity host; the null check covers a detached
        // fragment.
        NavigationDrawerActivity activity = (NavigationDrawerActivity) getActivity();
        if (activity != null) {
            activity.setToolbarTitle(getString(R.string.C));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s1, container, false);
        tabLayout = view.findViewById(R.id.D6);
        viewPager = view.findViewById(R.id.Xj);
        setupTabs();
        loadShifts();
        return view;
    }

    private synchronized void setupTabs() {
        pickUpFragment = new ToOfficePickUpReqCabFragment();
        dropFragment = new FromOfficeDropRequestCabFragment();

        List<FragmentInfoPojo> tabs = new ArrayList<>();
        tabs.add(new FragmentInfoPojo("Pickup", pickUpFragment));
        // When this returns true the pager holds only the pickup tab and the tab strip is hidden;
        // when false both tabs show.
        boolean cabRequestDropRequired = PreferenceHelper.getInstance().isCabRequestDropRequired();


        if (!cabRequestDropRequired) {
            tabs.add(new FragmentInfoPojo("Drop", dropFragment));
        }
        VehicleInfoPagerAdapter adapter = new VehicleInfoPagerAdapter(getContext(), getChildFragmentManager(), tabs);

        viewPager.setAdapter(adapter);

        // Linked after setAdapter so that the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        if (cabRequestDropRequired) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

    }

    private void notifyShiftsFetched(List shifts) {
        try {
            // Exceptions from the children are logged, not thrown; an exception in the pickup call
            // skips the drop call.
            if (!isActivityAlive()) return;
            pickUpFragment.onShiftsFetchSuccess(shifts);
            dropFragment.onShiftsFetchSuccess(shifts);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void notifyStopsFetched(List stops) {
        try {
            if (!isActivityAlive()) return;
            pickUpFragment.onStopsDataFetchSuccess(stops);
            dropFragment.onStopsDataFetchSuccess(stops);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void refreshChildFragments() {
        // Runs on both success and failure of the stop data callback.
        pickUpFragment.updateDestinationFromAppState();
        dropFragment.resetFormOnCancel();
    }

    public int getCurrentTabIndex() {
        // Index 0 is pickup and 1 is drop; with the drop tab left out, only 0 occurs.
        return viewPager.getCurrentItem();
    }

    public void hideProgress() {
        Commonutils.dismissProgress(progressDialog);
    }

    boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    void loadShifts() {
        // A new presenter is created on each call; onShiftsFetchSuccess needs it to continue with
        // stops.
        presenter = new NormalRequestPresenter(this);
        showProgress("Fetching Shift data..");
        // Office location is requested first, but only the shifts callback carries the chain on to
        // stops.
        presenter.fetchOfficeLocation();
        presenter.fetchShifts();
    }

    @Override
    public void onShiftsFetchSuccess(List shifts) {
        notifyShiftsFetched(shifts);
        if (presenter != null) {
            presenter.fetchStops();
        }
    }

    @Override
    public void onShiftsFetchFailed() {
        if (!isActivityAlive()) return;
        hideProgress();
        Commonutils.showSnackbar(getContext(), getString(R.string.W1));
    }

    @Override
    public void onStopDataFetchSuccess() {
        refreshChildFragments();
    }

    @Override
    public void onStopDataFetchFailed() {
        refreshChildFragments();
    }

    @Override
    public void onStopsDataFetchSuccess(List stops) {
        // The progress dialog is dismissed before the activity check inside notifyStopsFetched.
        hideProgress();
        notifyStopsFetched(stops);
    }

    @Override
    public void onStopsDataFetchFailed() {
        if (!isActivityAlive()) return;
        hideProgress();
        Commonutils.showSnackbar(getContext(), getString(R.string.W1));
    }

    public void forwardPaymentSuccess(int paymentId, String orderId, PaymentData data) {
        int currentTabIndex = getCurrentTabIndex();
        // For example, a success on tab 1 goes to dropFragment.forwardPaymentSuccess; any other
        // index is ignored.
        if (currentTabIndex == 0 && pickUpFragment != null) {
            pickUpFragment.forwardPaymentResult(paymentId, orderId, data);
        } else if (currentTabIndex == 1 && dropFragment != null) {
            dropFragment.forwardPaymentSuccess(paymentId, orderId, data);
        }
    }

    public void forwardPaymentError(String orderId, PaymentData data) {
        int currentTabIndex = getCurrentTabIndex();
        if (currentTabIndex == 0 && pickUpFragment != null) {
            // On the error path the pickup child receives forwardPaymentVerification, while the
            // drop child receives forwardPaymentFailure.
            pickUpFragment.forwardPaymentVerification(orderId, data);
        } else if (currentTabIndex == 1 && dropFragment != null) {
            dropFragment.forwardPaymentFailure(orderId, data);
        }
    }

    public void showExitDialog() {
        AlertDialogListener listener = new AlertDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onInputConfirmed(String text) {
                // Confirming navigates to the trace fragment, and both desk request flags are
                // cleared even when no activity is attached; onPositiveClick does nothing.
                if (getActivity() != null) {
                    ((NavigationDrawerActivity) getActivity()).gotoTraceFragment();
                }
                PreferenceHelper.getInstance().setDeskMealRequest(false);
                PreferenceHelper.getInstance().setDeskCabRequest(false);
            }
        };
        DialogUtils.getInstance().showYesNoAlertDelayed(getActivity(), "Exit Cab Request", "Are you sure you want to go back or exit the Cab Request?", listener, true);
    }

    public void showProgress(String text) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), text);
    }

    @Override
    public void onBackPressHandled() {
        // With the flag false no dialog appears and nothing else happens here.
        if (PreferenceHelper.getInstance().isRequestedCab()) {
            showExitDialog();
        }
    }
}
