/*
 * Fragment screen where the user picks a pickup stop and an office destination, then searches
 * metro shuttle schedules. onCreateView wires the views and asks MetroShuttlesPresenter for the
 * stop list. The presenter answers through the ToOfficeDataListener callbacks, and each of them
 * dismisses the one shared progress dialog. The finder activities hand their choices back through
 * static ApplicationController fields, which onResume copies into the source and destination
 * fields. clearSearchState and setUserVisibleHint reset those fields, and the static
 * MetroFromOffice.isActive flag decides whether onResume restores them. A successful schedule
 * request opens BusesSchedule for a result.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ToOfficeDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MetroShuttlesPresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.BusesSchedule;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * MetroToOffice is a fragment that handles the user interface and logic for selecting
 * metro shuttle schedules to office locations. It extends the Fragment class.
 */
public class MetroToOffice extends Fragment implements ToOfficeDataListener {

    /**
     * Created in initDependencies with this fragment as its listener, so stop and schedule results
     * come back through the callbacks below.
     */
    private MetroShuttlesPresenter presenter;

    private View rootView;

    public static String toOfficeType = "ToOffice";
    public CoordinatorLayout coordinatorLayout;
    private Context context;
    private AutoCompleteTextView sourceField;
    private TextView destinationView;
    private AppCompatButton fromOfficeButton, toOfficeButton;
    private Button submitButton;
    /**
     * Fragment arguments captured at view creation and passed unchanged to presenter.loadStops.
     */
    private Bundle arguments;
    /**
     * Pickup stop id: seeded from preferences in loadStopId, replaced by
     * ApplicationController.selectedStopId in onResume, and required to be non-empty by
     * validateInputs.
     */
    private String stopId;
    /**
     * Raw list stored by onOfficeRequestsFetched and serialized by openAddressFinder; it stays
     * null until the presenter reports stops.
     */
    private List stopsList;
    /**
     * Single slot shared by fetchStops and fetchData; each callback dismisses whichever dialog was
     * stored last.
     */
    private TransparentProgressDialog progressDialog;

    private PreferenceHelper preferenceHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initDependencies sets the context that initViews needs for the font
        // asset, setListeners needs the views, and loadStopId starts a request that needs the
        // presenter.
        rootView = inflater.inflate(R.layout.B3, container, false);
        initDependencies(container);
        initViews();
        setListeners();
        loadStopId();
        // Clearing this flag makes onResume restore this screen's selections instead of leaving
        // the fields blank.
        MetroFromOffice.isActive=false;
        // onResume runs after onCreateView, so it reads the already cleared values and the new
        // screen starts with an empty source and the default destination.
        clearSearchState();
        return rootView;
    }

    /**
     * Clear previous search related data.
     */
    private void clearSearchState() {
        // onResume puts getSelectedStopAddress() into the source field, so clearing it here blanks the source.
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        // With officeAddress null, onResume falls back to the default destination text.
        ApplicationController.officeAddress = null;
        // A company id of 0 and a null stop id mark that no office has been chosen.
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * initViews method is responsible for initializing the UI views and components.
     */
    private void initViews() {
        coordinatorLayout = rootView.findViewById(R.id.A7);
        submitButton =  rootView.findViewById(R.id.if_);
        destinationView = rootView.findViewById(R.id.d8);
        sourceField = rootView.findViewById(R.id.I8);
        fromOfficeButton = rootView.findViewById(R.id.e1);
        toOfficeButton = rootView.findViewById(R.id.K3);
        TextView title = rootView.findViewById(R.id.rg);
        TextView subtitle = rootView.findViewById( R.id.i8);

        // The same asset font is applied to all seven text views on every view creation.
        Typeface tp = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        title.setTypeface(tp);
        subtitle.setTypeface(tp);
        fromOfficeButton.setTypeface(tp);
        toOfficeButton.setTypeface(tp);
        submitButton.setTypeface(tp);
        sourceField.setTypeface(tp);
        destinationView.setTypeface(tp);

    }

    /**
     * fetchStops method is responsible for fetching the list of available stops.
     */
    private void fetchStops() {
        // The returned dialog is kept so that onOfficeRequestsFetched can dismiss it when the
        // stops arrive.
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        presenter.loadStops(arguments);
    }

    /**
     * fetchData method is responsible for fetching schedule data for the selected stop.
     */
    private void fetchData(String companyID, String stopId) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data..");
        // The outcome arrives in onOfficeRequestResult or onSchedulesFetchFailed, and both dismiss
        // this dialog.
        presenter.loadSchedules(companyID, stopId);
    }

    private void initDependencies(ViewGroup container) {
        // The context comes from the parent container, so the view must be inflated into a
        // non-null parent; it is later used for the font, intents and snackbars.
        context = container.getContext();
        arguments = getArguments();
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new MetroShuttlesPresenter(this);
    }

    /**
     * openAddressFinder method is responsible for opening the address finder screen.
     */
    private void openAddressFinder() {
        // The TypeToken supplies the generic element type, so Gson serializes the raw list as a
        // list of StopsDetailsData.
        Type listType = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        String stopList = new Gson().toJson(stopsList, listType);
        // Open the address finder with the stop list data
        Intent i = new Intent(context, AddressFinderActivity.class);
        i.putExtra("stopList", stopList);
        // Started without expecting a result; the chosen stop returns through
        // ApplicationController and is read back in onResume.
        context.startActivity(i);
    }

    /**
     * Sets listeners for UI elements in the Metro To Office view.
     * This includes listeners for from office button, to office button, source
     * field, submit button, and company address field.
     */
    private void setListeners() {
        fromOfficeButton.setOnClickListener(this::onFromOfficeClick);
        toOfficeButton.setOnClickListener(this::onToOfficeClick);
        // Both focus and click open the finder, so it opens whether a tap gives the field focus or
        // lands on a field that already has it.
        sourceField.setOnFocusChangeListener(this::onSourceFocusChanged);
        sourceField.setOnClickListener(this::onSourceClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        destinationView.setOnClickListener(this::onDestinationClick);
    }

    private void onFromOfficeClick(View view) {
        // The fragment swap goes through the host activity's back stack before the button
        // background changes.
        openMetroFromOffice();
        fromOfficeButton.setBackgroundDrawable(ContextCompat.getDrawable((ApplicationController.getAppContext()), R.drawable.h1));
    }

    private void onToOfficeClick(View view) {
        toOfficeButton.setBackgroundDrawable(ContextCompat.getDrawable((ApplicationController.getAppContext()), R.drawable.h1));
        // Replaces this screen with a fresh MetroToOffice, which runs onCreateView again and so
        // clears the search state.
        openMetroToOffice();
    }

    private void onSourceFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            openAddressFinder();
        }
    }

    private void onSourceClick(View view) {
        openAddressFinder();
    }

    private void onSubmitClick(View view) {
        submitSearch();
    }

    private void onDestinationClick(View view) {
        // The chosen office is not returned here; onResume reads it from
        // ApplicationController.officeAddress.
        startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
    }

    /**
     * Submits the search based on the provided inputs.
     * This method validates the inputs and fetches data accordingly.
     */
    private void submitSearch() {
        if (validateInputs()) {
            // The direction code "2" and the stop id go into shared ApplicationController fields
            // before the schedule request starts.
            ApplicationController.scheduleDirection = "2";
            ApplicationController.selectedStopId = stopId;
            fetchData( preferenceHelper.getCompany_Id(), stopId);
        }
    }

    /**
     * Loads the stop ID from preferences if available and fetches the stops list.
     */
    private void loadStopId() {
        // stopId is overwritten only when the stored preference is non-empty, while fetchStops
        // runs in every case.
        if (!Commonutils.isNullString(preferenceHelper.getStop_ID())) {
            stopId = preferenceHelper.getStop_ID();
        }
        fetchStops();
    }

    /**
     * Opens the Metro From Office fragment.
     */
    private void openMetroFromOffice() {
        try {
            MetroFromOffice fragment = new MetroFromOffice();
            // If the host is not a NavigationDrawerActivity, the cast throws, and the catch below
            // logs it; the null check covers a fragment with no activity.
            NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) getActivity();
            if (navigationDrawerActivity != null) {
                navigationDrawerActivity.backStackReplaceFragment(fragment);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * Opens the Metro To Office fragment.
     */
    private void openMetroToOffice() {
        try {
            MetroToOffice fragment = new MetroToOffice();
            NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) getActivity();
            if (navigationDrawerActivity != null) {
                navigationDrawerActivity.backStackReplaceFragment(fragment);
            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }


    }

    /**
     * Validates user inputs before performing the search.
     */
    private boolean validateInputs() {
        // The checks run in order (source, destination, stop id, same point), and the first
        // failure shows a snackbar and returns false. A destination still showing the default text
        // from onResume counts as empty.
        String destination = destinationView.getText().toString();
        if (Commonutils.isNullString(sourceField.getText().toString())) {
            Commonutils.showSnackbar(context, "Source cannot be empty");
            return false;
        }
        if (Commonutils.isNullString(destination) || destination.equalsIgnoreCase(getString(R.string.c0))) {
            destinationView.requestFocus();
            Commonutils.showSnackbar(context, "Destination cannot be empty");
            return false;
        }
        if (Commonutils.isNullString(stopId)) {
            Commonutils.showSnackbar(context, "Edit pick up place & try again");
            return false;
        }
        // The same-point check runs only when both selectedStopLatitude and selectedStopLongitude are non-empty. It
        // compares the text of the coordinates, not their numeric values.
        if (!Commonutils.isNullString(ApplicationController.selectedStopLatitude) && !Commonutils.isNullString(ApplicationController.selectedStopLongitude)) {
            // Because the comparison is on text, latitudes "12.90" and "12.9" count as different
            // points.
            if (ApplicationController.selectedStopLatitude.equalsIgnoreCase(preferenceHelper.getEmployeeLat()) &&
                    ApplicationController.selectedStopLongitude.equalsIgnoreCase(preferenceHelper.getEmployeeLng())) {
                Commonutils.showSnackbar(context, "Source and Destination points are same");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSchedulesFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    /**
     * Does nothing in this fragment.
     */
    @Override
    public void onOfficeRequestUpdated(Object object, boolean isSuccess) {

    }

    @Override
    public void onOfficeRequestResult(final String message, final boolean success) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (success) {
            // Blanking the selected coordinates skips the same-point check in validateInputs until
            // new coordinates are set.
            ApplicationController.selectedStopLatitude = "";
            ApplicationController.selectedStopLongitude = "";
            Intent i = new Intent(getActivity(), BusesSchedule.class);
            i.putExtra("searchType", preferenceHelper.getSearchType());
            i.putExtra("subType", "metro");
            // Request code 1; onActivityResult below tests only the result code.
            startActivityForResult(i, 1);
        } else {
            Commonutils.showInfoSnackbar(coordinatorLayout, message);
        }
    }

    @Override
    public void onOfficeRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onOfficeRequestsFetched(List stops) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // The list is stored as it arrives and is read only when openAddressFinder serializes it.
        stopsList = stops;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 1 shows the "noData" extra; concatenating with "" turns a missing extra
        // into the text "null".
        if (resultCode == 1)
            Commonutils.showInfoSnackbar(coordinatorLayout, "" + data.getStringExtra("noData"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Search Metro Shuttle");
        // Both fields are reset first, so while MetroFromOffice.isActive is true the screen shows
        // an empty source and the default destination.
        sourceField.setText("");
        destinationView.setText("");
        /**
         * Default destination text
         */
        destinationView.setText(getString(R.string.c0));

        if (!MetroFromOffice.isActive) {
            // Restores whatever the finder activities left in ApplicationController, which is
            // blank right after clearSearchState.
            sourceField.setText(ApplicationController.getInstance().getSelectedStopAddress());
            stopId = ApplicationController.selectedStopId;
            if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
                destinationView.setText(ApplicationController.officeAddress+"");
            } else {
                destinationView.setText(getString(R.string.c0));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible to the user, the flag and search state are reset the
        // same way onCreateView does.
        if (isVisibleToUser) {
            MetroFromOffice.isActive=false;
            clearSearchState();
        }
    }

}
