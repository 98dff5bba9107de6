/*
 * Hosts a two-tab pager of pickup and drop request forms for extended shifts and feeds both forms
 * the same fetched data. Creating the view builds the pager first and only then starts loading, so
 * the child fragment fields exist before any presenter callback arrives. Loading is chained: a
 * progress dialog opens, office location and shifts are requested, a successful shift fetch pushes
 * shifts to both tabs and then requests stops, and a successful stops fetch closes the dialog and
 * pushes stops. A failed shifts or stops fetch closes the dialog and shows an error snackbar if
 * the activity is still running, while the singular stop-data callbacks reset both forms.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExtendedShiftCabReqFragment extends Fragment implements NormalRequestCabDataListener, BackPressListenerListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Kept so presenter callbacks can forward data to both tabs; assigned in setupViewPager and
     * null before it runs.
     */
    PickupExtendedShiftCabRequestFragment pickupFragment;
    DropExtendedShiftCabRequestFragment dropFragment;
    /**
     * Created in loadData; onShiftsFetchSuccess checks it for null before chaining the stops
     * request.
     */
    NormalRequestPresenter presenter;
    /**
     * Holds only the dialog from the latest showProgress call, which hideProgress dismisses.
     */
    private TransparentProgressDialog progressDialog;

    /**
     * Builds fresh pickup and drop fragments and binds them in that order, so Pickup is page 0 and
     * Drop is page 1. The child fragment manager ties the pages to this fragment's lifecycle.
     */
    private synchronized void setupViewPager() {
        pickupFragment = new PickupExtendedShiftCabRequestFragment();
        dropFragment = new DropExtendedShiftCabRequestFragment();
        List<FragmentInfoPojo> fragmentInfoPojoList = new ArrayList<>();
        fragmentInfoPojoList.add(new FragmentInfoPojo("Pickup", pickupFragment));
        fragmentInfoPojoList.add(new FragmentInfoPojo("Drop", dropFragment));
        FragmentManager fragmentManager
                = getChildFragmentManager();
        VehicleInfoPagerAdapter vehicleInfoPagerAdapter
                = new VehicleInfoPagerAdapter(getContext(), fragmentManager,
                fragmentInfoPojoList);
        viewPager.setAdapter(vehicleInfoPagerAdapter);
        // Links the tab strip to the pager so selecting a tab switches pages and swiping updates
        // the selected tab.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Both forms get the same list. Nothing is sent once the activity is gone or finishing, and an
     * exception from either child is logged instead of propagating out of the callback.
     */
    private void passShiftsToFragments(List shiftList) {
        try {
            if (isActivityAlive()) {
                pickupFragment.onShiftsFetchSuccess(shiftList);
                dropFragment.onShiftsFetchSuccess(shiftList);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Same guard and logging as for shifts; the stops list is shared by both forms.
     */
    private void passStopsToFragments(List stopInfoList) {
        try {
            if (isActivityAlive()) {
                pickupFragment.onStopsDataFetchSuccess(stopInfoList);
                dropFragment.onStopsDataFetchSuccess(stopInfoList);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Used by both singular stop-data callbacks, so the forms are cleared whether that request
     * succeeded or failed.
     */
    private void refreshChildFragments() {
        pickupFragment.resetForm();
        dropFragment.resetForm();
    }

    public void hideProgress() {
        Commonutils.dismissProgress(progressDialog);
    }

    /**
     * True only while an activity is attached and not finishing; guards UI work against callbacks
     * that arrive after the screen is left.
     */
    boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * The dialog opened here stays up until stops succeed or a shifts or stops fetch fails; only
     * the shift response triggers the stops request.
     */
    void loadData() {
        presenter = new NormalRequestPresenter(this);
        showProgress("Fetching Shift data..");
        presenter.fetchOfficeLocation();
        presenter.fetchShifts();
    }

    public void showProgress(String message) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), message);
    }

    /**
     * Empty: a back press triggers no action in this fragment.
     */
    @Override
    public void onBackPressHandled() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_extended_shift_cab_req, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // Must run before loadData, because the fetch callbacks write into pickupFragment and
        // dropFragment.
        setupViewPager();
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is a NavigationDrawerActivity; the null check only covers a
        // detached fragment.
        NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) getActivity();
        if (navigationDrawerActivity != null) {
            navigationDrawerActivity.setToolbarTitle(getString(R.string.STR_EXTENDED));
        }
    }

    @Override
    public void onShiftsFetchFailed() {
        // getString and the snackbar need a live context, so UI work is skipped once the activity
        // is gone.
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.hideProgress();
            Commonutils.showSnackbar(getContext(), getString(R.string.STR_EXCEPTION));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onShiftsFetchSuccess(List data) {
        this.passShiftsToFragments(data);
        // Stops are fetched only after shifts succeed, so each tab receives shifts before stops.
        if (this.presenter != null) {
            this.presenter.fetchStops();
        }
    }

    @Override
    public void onStopDataFetchFailed() {
        this.refreshChildFragments();
    }

    @Override
    public void onStopDataFetchSuccess() {
        this.refreshChildFragments();
    }

    @Override
    public void onStopsDataFetchFailed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.hideProgress();
            Commonutils.showSnackbar(getContext(), getString(R.string.STR_EXCEPTION));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStopsDataFetchSuccess(List data) {
        // End of the load chain: the dialog opened in loadData closes before the stops reach the
        // tabs.
        this.hideProgress();
        this.passStopsToFragments(data);
    }
}
