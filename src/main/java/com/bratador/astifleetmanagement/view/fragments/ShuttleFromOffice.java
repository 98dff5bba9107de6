/*
 * Runs the from-office shuttle search page, where the source is the office and the destination is
 * a stop picked in AddressFinderActivity from a list that ToFromOfficePresenter fetches.
 * onCreateView wires the views, requests the stop list and resets the shared search fields in
 * ApplicationController, and onResume then refills both text fields from those fields. The
 * presenter answers through the ToOfficeDataListener callbacks, which dismiss the progress dialog
 * opened by the request. A valid search stores direction "1" and the stop id, asks for schedules
 * and, on success, opens BusesSchedule. The static fromOfficeShown flag is shared with
 * ShuttleToOffice and decides which page's onResume restores the fields.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import com.bratador.astifleetmanagement.presenters.ToFromOfficePresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.BusesSchedule;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.lang.reflect.Type;
import java.util.List;

public class ShuttleFromOffice extends Fragment implements ToOfficeDataListener {

    public CoordinatorLayout coordinatorLayout;
    /**
     * Static so ShuttleToOffice can read and clear it. This page sets it true when created or made
     * visible, and ShuttleToOffice sets it false in the same cases; each page's onResume restores
     * the shared fields only when the flag matches that page.
     */
    public static boolean fromOfficeShown = false;
    private EditText sourceView;
    private AutoCompleteTextView destinationView;
    /**
     * Raw stop list from onOfficeRequestsFetched. It stays null until that callback runs and is
     * serialized each time the stop finder opens.
     */
    private List stopsList;
    private Button searchButton;
    private View rootView;
    private Context context;
    private Bundle arguments;
    private TransparentProgressDialog progressDialog;
    private ToFromOfficePresenter presenter;
    private PreferenceHelper preferenceHelper;
    /**
     * Pick-up stop id sent with the schedule request. It is first read from preferences, and
     * onResume replaces it with ApplicationController.selectedStopId; an empty value makes
     * isSearchValid refuse the search.
     */
    private String stopId;
    private AppCompatButton fromOfficeButton, toOfficeButton;
    public static String fromOfficeTag = "FromOffice";
    private boolean busesOpened = false;

    public ShuttleFromOffice() {

    }

    /**
     * Reset the search values held by ApplicationController.
     */
    private void resetAppControllerValues() {
        // Unlike ShuttleToOffice, this also clears selectedStopId, the stored stop id that onResume
        // copies back into stopId.
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.selectedStopId = "";
        // With officeAddress cleared, onResume shows the R.string.c0 text in the source field
        // until officeAddress is set again.
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * Must run after initialization, because it reads rootView and the context taken from the
     * container. ShuttleToOffice binds the same ids with the roles swapped: here d8 is the source
     * and I8 the destination.
     */
    private void bindXmlReferences() {
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.A7);
        searchButton = (Button) rootView.findViewById(R.id.if_);
        sourceView = (EditText) rootView.findViewById(R.id.d8);
        destinationView = (AutoCompleteTextView) rootView.findViewById(R.id.I8);
        fromOfficeButton = (AppCompatButton) rootView.findViewById(R.id.e1);
        toOfficeButton = (AppCompatButton) rootView.findViewById(R.id.K3);

        TextView searchTitle = (TextView) rootView.findViewById(R.id.rg);
        TextView shuttlePickup = (TextView) rootView.findViewById(R.id.i8);

        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");

        searchTitle.setTypeface(tf);
        shuttlePickup.setTypeface(tf);
        fromOfficeButton.setTypeface(tf);
        toOfficeButton.setTypeface(tf);
        searchButton.setTypeface(tf);

        destinationView.setTypeface(tf);
        sourceView.setTypeface(tf);

    }

    /**
     * The dialog kept in progressDialog is dismissed by onOfficeRequestsFetched, which also stores
     * the list; the fragment arguments are passed to the presenter unchanged.
     */
    private void fetchAllStops() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        presenter.fetchAllStops(arguments);
    }

    /**
     * onOfficeRequestResult, onOfficeRequestFailed and onSchedulesFetchFailed each dismiss the
     * dialog opened here.
     */
    private void fetchSchedules(String comapanyid, String pickUpStop, String searchType) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data..");
        presenter.fetchSchedules(comapanyid, pickUpStop, searchType);
    }

    /**
     * The context comes from the container, so onCreateView needs a non-null container. The
     * presenter gets this fragment as its listener.
     */
    private void initialization(ViewGroup container) {
        context = container.getContext();
        arguments = getArguments();
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new ToFromOfficePresenter(this);
    }

    /**
     * Gson writes stopsList as a List of StopsDetailsData, and the JSON goes to
     * AddressFinderActivity under "stopList". The activity is started without a result, so the
     * chosen stop appears here only after onResume reads ApplicationController's selected stop
     * address.
     */
    private void showAddressFinderActivity() {
        Type listOfStopDetailsData = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        String stopsData = new Gson().toJson(stopsList, listOfStopDetailsData);
        Intent intent = new Intent(context, AddressFinderActivity.class);
        intent.putExtra("stopList", stopsData);
        context.startActivity(intent);
    }


    private void setListeners() {
        // The switch happens first and the background change second; the to-office button below
        // does the same two steps in the other order.
        fromOfficeButton.setOnClickListener(v -> {
            switchToFromOffice();
            fromOfficeButton
                    .setBackgroundDrawable
                            (ContextCompat.getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.h1));
        });

        toOfficeButton.setOnClickListener(v -> {
            toOfficeButton
                    .setBackgroundDrawable
                            (ContextCompat.getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.h1));
            switchToToOffice(); });

        // Gaining focus opens the stop finder just as a click does, so moving into the field by
        // focus also opens it.
        destinationView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showAddressFinderActivity();
            }
        });
        destinationView.setOnClickListener(v -> showAddressFinderActivity());
        searchButton.setOnClickListener(v -> searchBuses());

        /*
         * OPEN ADDRESS FINDER WHEN USER CLICKS COMPANY SOURCE VIEW TO LET THE USER EDIT THE VALUE
         *
         */
        sourceView.setOnClickListener(view -> startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class)));
    }

    /**
     * scheduleDirection and the search type are both "1" for a from-office search. The stop id is also kept
     * in selectedStopId so onResume can restore it after BusesSchedule returns.
     */
    private void searchBuses() {
        if (isSearchValid()) {
            ApplicationController.scheduleDirection = "1";
            ApplicationController.selectedStopId = stopId;
            fetchSchedules(preferenceHelper.getCompany_Id(), stopId, "1");
        }
    }

    /**
     * Copies the company address and the preference stop id when they are non-null, then requests
     * the stop list. onResume runs afterwards and rewrites sourceView, and it also rewrites stopId
     * while fromOfficeShown is true.
     */
    private void setSourceView() {
        if (preferenceHelper.getCompany_Address() != null)
            sourceView.setText(preferenceHelper.getCompany_Address());

        if (preferenceHelper.getStop_ID() != null)
            stopId = preferenceHelper.getStop_ID();

        fetchAllStops();
    }

    private void switchToFromOffice() {
        // Replaces the content of R.id.ra without adding a back-stack entry. Any exception from
        // building or committing the transaction is logged rather than thrown.
        ShuttleFromOffice ShuttleFromOffice = new ShuttleFromOffice();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        try {
            fm.beginTransaction()
                    .replace(R.id.ra, ShuttleFromOffice)
                    .commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /*
     * SWITCH FRAGMENT TO SHUTTLE TO OFFICE FRAGMENT
     */
    private void switchToToOffice() {
        ShuttleToOffice ShuttleToOffice = new ShuttleToOffice();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        try {
            fm.beginTransaction()
                    .replace(R.id.ra, ShuttleToOffice)
                    .commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /*
     * CHECK FOR SEARCH BUS VALIDATION
     *
     * @return boolean if true search is valid otherwise invalid
     */
    private boolean isSearchValid() {

        // The checks run in order and stop at the first failure, each showing its own snackbar.
        // They are: source empty or still the R.string.c0 text that onResume puts there,
        // destination empty, no stop id, then the same point for both ends.
        ForegroundColorSpan fgcsp = new ForegroundColorSpan(Color.RED);
        String source = sourceView.getText().toString();
        String destination = destinationView.getText().toString();

        if (Commonutils.isNullString(source) || source.equalsIgnoreCase(getString(R.string.c0))) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Select Source");
            ssbuilder.setSpan(fgcsp, 0, 13, 0);
            sourceView.requestFocus();
            Commonutils.showSnackbar(context, "Source cannot be empty");
            return false;
        }
        if (Commonutils.isNullString(destination)) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Select Destination");
            ssbuilder.setSpan(fgcsp, 0, 18, 0);
            destinationView.requestFocus();
            Commonutils.showSnackbar(context, "Destination cannot be empty");
            return false;
        }

        if (Commonutils.isNullString(stopId)) {
            Commonutils.showSnackbar(context, "Edit pick up place & try again");
            return false;
        }
        // This check runs only when both selected-stop coordinates are non-empty. It compares them
        // as strings, ignoring case, with the employee's stored coordinates: "12.97"/"77.59"
        // against "12.97"/"77.59" fails, but "12.970" against "12.97" passes, because no number
        // parsing is done.
        if (!(Commonutils.isNullString(ApplicationController.selectedStopLatitude)) &&
                !(Commonutils.isNullString(ApplicationController.selectedStopLongitude))) {

            if (ApplicationController.selectedStopLatitude.equalsIgnoreCase(preferenceHelper.getEmployeeLat()) && ApplicationController.selectedStopLongitude.equalsIgnoreCase(preferenceHelper.getEmployeeLng())) {
                Commonutils.showSnackbar(context, "Source and Destination points are same");
                return false;
            }

        }

        return true;

    }

    /**
     * On success, BusesSchedule opens with the search type from preferences under request code 1,
     * and its outcome returns to onActivityResult. On failure, the presenter's error text appears
     * in the snackbar.
     */
    @Override
    public void onOfficeRequestResult(String error, boolean success) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (success) {
            LoggerManager.getInstance().logWarning(fromOfficeTag, "inside if");
            Intent busesIntent = new Intent(getActivity(), BusesSchedule.class);
            busesIntent.putExtra("searchType", preferenceHelper.getSearchType());
            busesOpened = true;
            startActivityForResult(busesIntent, 1);
        } else {
            Commonutils.showInfoSnackbar(coordinatorLayout, error);
        }
    }

    @Override
    public void onOfficeRequestUpdated(Object object, boolean status) {

    }

    @Override
    public void onOfficeRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onOfficeRequestsFetched(List stopsList) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        this.stopsList = stopsList;
    }

    /**
     * Only result code 1 is handled, and the request code is not checked. The "noData" string from
     * the returned intent is shown in the snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            String noData = data.getStringExtra("noData");
            Commonutils.showInfoSnackbar(coordinatorLayout, noData);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initialization sets the context and presenter, bindXmlReferences needs
     * rootView and the context, setListeners needs the bound views, and setSourceView calls the
     * presenter. The flag is raised and the shared fields are cleared before onResume reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.P1, container, false);
        initialization(container);
        bindXmlReferences();
        setListeners();
        setSourceView();
        fromOfficeShown = true;
        // reset controller for the visible fragment
        resetAppControllerValues();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Search Shuttle");

        // Both fields are cleared on every resume, including returns from the finders or
        // BusesSchedule, so the block below decides what is finally shown.
        destinationView.setText("");
        sourceView.setText("");
        sourceView.setText(getString(R.string.c0));

        // On a freshly created page, the reset has left selectedStopAddress and selectedStopId empty. The
        // destination is then blank and stopId empty until the user picks a stop.
        if (fromOfficeShown) {
            destinationView.setText(ApplicationController.getInstance().getSelectedStopAddress());
            stopId = ApplicationController.selectedStopId;
            if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
                sourceView.setText(ApplicationController.officeAddress);
            } else {
                sourceView.setText(getString(R.string.c0));
            }

        }

    }

    @Override
    public void onSchedulesFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    /**
     * When the hint marks this page visible, the page takes over the shared flag and clears the
     * shared fields, including the selected stop id, so no stop picked on the other page carries
     * over.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fromOfficeShown = true;
            // when this page becomes visible, reset the controller to a known state
            resetAppControllerValues();
        }
    }
}
