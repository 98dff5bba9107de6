/*
 * Lets the user pick a source office and a destination stop, checks them, and asks the presenter
 * for schedules, opening BusesSchedule when the request succeeds. onCreateView first sets up the
 * context, presenter and views. It then restores the saved company address and stop id, requests
 * the stop list, clears the shared selection in ApplicationController and starts the refresh loop.
 * The pickers are separate activities, and onResume reads their choice back from
 * ApplicationController static fields, which clearAppState empties. The result, failure and
 * stop-list callbacks of ToOfficeDataListener dismiss the progress dialog that the request opened.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ToFromOfficePresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.BusesSchedule;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.lang.reflect.Type;
import java.util.List;

// Subscribe Schedule screen: pick the destination stop and search schedules from the office.
public class FromOffice extends Fragment implements ToOfficeDataListener {
    public static String TAG = FromOffice.class.getSimpleName();
    /**
     * Static, so every instance shares it; set true in onCreateView and setUserVisibleHint, and it
     * gates onResume's read-back of the shared selection.
     */
    public static boolean isActive;
    public CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView destinationInput;
    private EditText sourceInput;
    private AppCompatButton fromOfficeButton;
    private AppCompatButton toOfficeButton;
    private ToFromOfficePresenter presenter;
    /**
     * Filled by onOfficeRequestsFetched; openAddressFinder serializes it as it stands, so it is
     * null until that callback has run.
     */
    private List stops;
    private Button searchButton;
    /**
     * Taken from preferences in restoreSavedLocation, then from
     * ApplicationController.selectedStopId in onResume while isActive is true; validateInputs
     * rejects an empty value.
     */
    private String stopId;
    /**
     * Holds only the latest dialog; each fetch overwrites it and the reply callbacks dismiss it.
     */
    private TransparentProgressDialog progressDialog;
    private PreferenceHelper preferenceHelper;
    private View rootView;
    private Context context;
    private Bundle arguments;
    /**
     * Main-looper handler that drives the refresh loop; once onDestroy nulls it, nothing more is
     * posted.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable;

    /**
     * Resets the shared ApplicationController fields that onResume reads back: selected stop address, selectedStopId
     * and officeAddress. Call it before the next onResume, or stale destination, stop and source values
     * reappear.
     */
    private void clearAppState() {
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.selectedStopId = "";
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * Loads the Roboto typeface through context, so initDependencies must have run first.
     */
    private void bindViews() {
        coordinatorLayout =  rootView.findViewById(R.id.A7);
        searchButton =  rootView.findViewById(R.id.if_);
        sourceInput =  rootView.findViewById(R.id.d8);
        destinationInput =  rootView.findViewById(R.id.I8);

        fromOfficeButton =  rootView.findViewById(R.id.e1);
        toOfficeButton =  rootView.findViewById(R.id.K3);
        TextView from =  rootView.findViewById(R.id.rg);
        TextView to =  rootView.findViewById(R.id.i8);
        Typeface typeface = Typeface.createFromAsset(context
                .getResources().getAssets(), "Roboto-Regular.ttf");
        from.setTypeface(typeface);
        to.setTypeface(typeface);
        fromOfficeButton.setTypeface(typeface);
        toOfficeButton.setTypeface(typeface);
        searchButton.setTypeface(typeface);
        destinationInput.setTypeface(typeface);
        sourceInput.setTypeface(typeface);
    }

    private void fetchStopsList() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        // onOfficeRequestsFetched stores the stop list and dismisses the dialog opened here.
        presenter.fetchAllStops(arguments);
    }

    private void fetchData(String companyId, String stopId, String addressCount) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data..");
        // The three values pass through unchanged; onOfficeRequestResult or onSchedulesFetchFailed
        // dismisses the dialog opened here.
        presenter.fetchSchedules(companyId, stopId, addressCount);
    }

    private void initDependencies(ViewGroup container) {
        // bindViews, openAddressFinder and validateInputs all use this context.
        context = container.getContext();
        arguments = getArguments();
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new ToFromOfficePresenter(this);
    }

    private void openAddressFinder() {
        // The TypeToken gives Gson the generic List<StopsDetailsData> type, so each element is
        // written with that class's fields.
        Type type = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        String stopsJson = new Gson().toJson(stops, type);
        Intent addressFinder = new Intent(context, AddressFinderActivity.class);
        addressFinder.putExtra("stopList", stopsJson);
        // Started without a request code, so no result comes back to this fragment; onResume reads
        // the chosen stop afterwards.
        context.startActivity(addressFinder);
    }

    private void startRefreshLoop() {
        // Runs once right away, then every 10000 ms (10 s) while both handler and refreshRunnable
        // are non-null. onStop removes the pending run and onResume posts it again. onDestroy
        // nulls them, so an already-posted run fires once more and then stops reposting.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ConnectionDetector detector = new ConnectionDetector(getActivity());
                    // All three must hold: a network, the shared refresh flag set in
                    // PreferenceHelper, and state not yet saved, because a plain commit after the
                    // state is saved throws IllegalStateException.
                    if (ConnectionDetector.isNetworkAvailable() &&
                            PreferenceHelper.getInstance().getIsRefreshPage() &&
                            !getActivity().getSupportFragmentManager().isStateSaved()) {
                        // Clearing the flag before the rebuild makes later ticks skip it until
                        // something sets the flag again.
                        PreferenceHelper.getInstance().setIsRefreshPage(false);
                        // Detach then attach destroys and recreates the view, so onCreateView runs
                        // again: views are rebound, stops are refetched, the shared selection is
                        // cleared and a new runnable is started.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .detach(FromOffice.this)
                                .attach(FromOffice.this)
                                .commit();
                    }
                }
                if (handler != null && refreshRunnable != null) {
                    // Posts whatever runnable the field holds now; after a rebuild that is the one
                    // onCreateView just created.
                    handler.postDelayed(refreshRunnable, 10000);
                }
            }
        };
        if (handler != null) {
            handler.post(refreshRunnable);
        }
    }

    private void setClickListeners() {
        // Replaces the container with a fresh FromOffice, then sets the pressed background on this
        // button.
        fromOfficeButton.setOnClickListener(v -> {
            openFromOfficeFragment();
            fromOfficeButton.setBackgroundDrawable
                    (ContextCompat
                            .getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.h1));
        });

        toOfficeButton.setOnClickListener(v -> {
            toOfficeButton.setBackgroundDrawable
                    (ContextCompat
                            .getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.h1));
            openToOfficeFragment();
        });
        // The finder opens both on focus and on click, so reaching the field by focus or by a tap
        // starts it either way.
        destinationInput.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                openAddressFinder();
            }
        });
        destinationInput.setOnClickListener(v -> openAddressFinder());

        searchButton.setOnClickListener(v -> submitSearch());

        // No result is awaited; onResume reads the chosen office back from ApplicationController.
        sourceInput.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class);
            startActivity(intent);

        });
    }

    private void submitSearch() {
        // don't allow invalid input's;
        if (validateInputs()) {
            // selectedStopId keeps the chosen stop so onResume can put it back into stopId after
            // returning from BusesSchedule.
            ApplicationController.scheduleDirection = "1";
            ApplicationController.selectedStopId = stopId;
            // The company id comes from preferences; addressCount and scheduleDirection are both
            // fixed at "1" on this screen.
            fetchData(preferenceHelper.getCompany_Id(), stopId, "1");
        }
    }

    private void restoreSavedLocation() {
        // restore saved company address and stop if known;
        if (preferenceHelper.getCompany_Address() != null) {
            sourceInput.setText(preferenceHelper.getCompany_Address());
        }
        if (preferenceHelper.getStop_ID() != null) {
            // The stopId set here is replaced in onResume while isActive is true, and onCreateView
            // sets isActive before onResume runs.
            stopId = preferenceHelper.getStop_ID();
        }

        // Runs after the presenter and views exist; openAddressFinder later needs the stop list
        // this request fills.
        fetchStopsList();
    }

    private void openFromOfficeFragment() {
        FromOffice fromOffice = new FromOffice();
        // The new instance replaces this one in R.id.ra, so it runs its full creation path,
        // including clearAppState.
        FragmentManager fragmentManager = FromOffice.this.getActivity().getSupportFragmentManager();
        try {
            fragmentManager.beginTransaction().replace(R.id.ra,
                    fromOffice).commit();
        } catch (Exception e) {
            // A failed commit is logged rather than rethrown, and the current fragment stays in
            // place.
            LoggerManager.getInstance().logException(e);
        }
    }

    private void openToOfficeFragment() {
        ToOffice toOffice = new ToOffice();
        FragmentManager fragmentManager = FromOffice.this.getActivity().getSupportFragmentManager();
        try {
            fragmentManager.beginTransaction().replace(R.id.ra,
                    toOffice).commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Rules, checked in order: the source is non-empty and not the R.string.c0 placeholder, the
     * destination is non-empty, and stopId is non-empty. If selectedStopLatitude and selectedStopLongitude are both set,
     * they must not match the employee lat/lng, compared case-insensitively. Each failure shows a
     * toast and returns false.
     */
    private boolean validateInputs() {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        String source = sourceInput.getText().toString();
        String destination = destinationInput.getText().toString();
        // A source equal to the R.string.c0 text, which onResume sets when no office was picked,
        // skips this block and ends at the "Source cannot be empty" toast at the bottom.
        if (!Commonutils.isNullString(source) &&
                !source.equalsIgnoreCase(getString(R.string.c0))) {
            if (Commonutils.isNullString(destination)) {
                SpannableStringBuilder builder = new SpannableStringBuilder("Select Destination");
                builder.setSpan(foregroundColorSpan, 0, 18, 0);
                destinationInput.requestFocus();
                Toast.makeText(context, "Destination cannot be empty", Toast.LENGTH_LONG).show();
                return false;
            } else if (Commonutils.isNullString(stopId)) {
                Toast.makeText(context, "Edit pick up place & try again", Toast.LENGTH_LONG).show();
                return false;
            }else {

                // Example: a selected stop at 12.97,77.59 and an employee location at 12.97,77.59
                // give the "same" toast and false; if either selected coordinate is empty, the
                // check is skipped and the input passes.
                if (!Commonutils.isNullString(ApplicationController.selectedStopLatitude) && !Commonutils.isNullString(ApplicationController.selectedStopLongitude)){
                    if (ApplicationController.selectedStopLatitude.equalsIgnoreCase(preferenceHelper.getEmployeeLat())
                            && ApplicationController.selectedStopLongitude.equalsIgnoreCase(preferenceHelper.getEmployeeLng())){
                        Toast.makeText(context, "Source and Destination points are same", Toast.LENGTH_LONG).show();
                        return false;
                    }else {
                        return true;
                    }
                }else {
                    return true;
                }

            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("Select Source");
        builder.setSpan(foregroundColorSpan, 0, 13, 0);
        sourceInput.requestFocus();
        Toast.makeText(context, "Source cannot be empty", Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public void onOfficeRequestResult(String message, boolean status) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // true opens BusesSchedule with request code 1; false shows the presenter's message in a
        // snackbar.
        if (status) {
            // Open buses schedule screen;
            LoggerManager.getInstance().logWarning(TAG, "inside if");
            Intent busesSchedule = new Intent(getActivity(), BusesSchedule.class);
            busesSchedule.putExtra("searchType", preferenceHelper.getSearchType());
            startActivityForResult(busesSchedule, 1);
        } else {
            Commonutils.showInfoSnackbar(coordinatorLayout, message);
        }
    }

    @Override
    public void onOfficeRequestUpdated(Object object, boolean status) {
    }

    @Override
    public void onOfficeRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, getString(R.string.W1));
    }

    @Override
    public void onOfficeRequestsFetched(List stops) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Replaces the list that the next openAddressFinder call serializes.
        this.stops = stops;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, and its intent is read for the "noData" message shown in
        // the snackbar.
        if (resultCode == 1){
            Commonutils.showInfoSnackbar(coordinatorLayout,data.getStringExtra("noData"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The calls below depend on their order: initDependencies supplies the context and
        // presenter that bindViews and restoreSavedLocation use, and the views must be bound
        // before the listeners are set.
        rootView = inflater.inflate(R.layout.P1, container, false);
        initDependencies(container);
        bindViews();
        setClickListeners();
        restoreSavedLocation();
        isActive = true;
        // Runs after restoreSavedLocation, so onResume starts from an empty destination and stop
        // id unless a picker fills them.
        clearAppState();
        startRefreshLoop();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Nulling handler and refreshRunnable stops any further reposts from the loop.
        if (handler != null) {
            handler = null;
        }
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // get address string on start;
        super.onResume();
        if (handler != null && refreshRunnable != null) {
            // Removing first keeps at most one copy queued, and the post then runs the loop at
            // once.
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Subscribe Schedule");
        // Both fields are reset first, so when isActive is false the screen shows an empty
        // destination and the placeholder source.
        destinationInput.setText("");
        sourceInput.setText("");
        sourceInput.setText(getString(R.string.c0));
        // The destination comes from the selected stop address, stopId from selectedStopId, and the source from
        // officeAddress, falling back to the placeholder.
        if (isActive) {
            destinationInput.setText(ApplicationController.getInstance().getSelectedStopAddress());
            stopId = ApplicationController.selectedStopId;
            if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
                sourceInput.setText(ApplicationController.officeAddress);
            } else {
                sourceInput.setText(getString(R.string.c0));
            }
        }
    }

    @Override
    public void onSchedulesFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Handled like onOfficeRequestFailed: the dialog is dismissed and R.string.W1 is shown.
        Commonutils.showInfoSnackbar(coordinatorLayout, getString(R.string.W1));
    }

    @Override
    public void onStop() {
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible clears the shared selection, so the next onResume shows empty fields.
        if (isVisibleToUser) {
            isActive = true;
            clearAppState();
        }
    }
}
