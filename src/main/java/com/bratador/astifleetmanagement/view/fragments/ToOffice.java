/*
 * Screen for searching bus schedules from a pickup stop to the office. On view creation it clears
 * the office and selected stop address held in ApplicationController and loads the stop list
 * through ToFromOfficePresenter. It also starts a main-thread loop that re-attaches the fragment
 * when the network is up and PreferenceHelper's refresh flag is set. Tapping the inputs opens
 * address finder activities, and onResume copies the shared ApplicationController fields back into
 * the inputs and pickupStop. Submitting validates the inputs and asks the presenter for schedules;
 * the listener callbacks close the progress dialog and then open BusesSchedule or show a snackbar.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class ToOffice extends Fragment implements ToOfficeDataListener {
    public CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView sourceInput;
    private EditText destinationInput;
    private String pickupStop;
    private View rootView;
    private Context context;
    private Button submitButton;
    private AppCompatButton fromOfficeTab, toOfficeTab;
    private Bundle arguments;
    private PreferenceHelper preferenceHelper;
    private ToFromOfficePresenter presenter;
    /**
     * Drives the refresh loop. onStop clears and nulls it, and onStart builds a new one only when
     * it is null, which is what restarts the loop.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable;
    /**
     * Set by onOfficeRequestsFetched. openAddressFinder serialises it as a List of
     * StopsDetailsData, so before the fetch returns it sends the JSON text null.
     */
    private List stopsList;
    /**
     * Holds only the most recent dialog: each fetch overwrites it, and each presenter callback
     * that has a body dismisses whatever it holds.
     */
    private TransparentProgressDialog progressDialog;

    public ToOffice() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_to_office, container, false);
            // initFields must run first, because bindViews needs context for the font asset and
            // loadPickupStop needs preferenceHelper and presenter.
            initFields(container);
            bindViews();
            setupListeners();
            loadPickupStop();
            // Marking FromOffice inactive lets onResume fill the inputs from the shared selection.
            FromOffice.isActive = false;

        // Runs after loadPickupStop, so pickupStop can keep the saved stop id while the shared
        // selected address is cleared.
        resetAppState();
        startRefreshLoop();


        return rootView;
    }

    /**
     * Clears the office fields and the selected stop address. selectedStopId, scheduleDirection
     * and the selected stop coordinates are left as they are.
     */
    private void resetAppState() {
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    private void bindViews() {
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        submitButton = rootView.findViewById(R.id.submitButton);
        destinationInput = rootView.findViewById(R.id.destinationInput);
        sourceInput = rootView.findViewById(R.id.sourceInput);
        fromOfficeTab = rootView.findViewById(R.id.fromOfficeTab);
        toOfficeTab = rootView.findViewById(R.id.toOfficeTab);
        TextView heading = rootView.findViewById(R.id.heading);
        TextView note = rootView.findViewById(R.id.note);
        // Load the custom font
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        if (typeface != null) {
            heading.setTypeface(typeface);
            note.setTypeface(typeface);
            fromOfficeTab.setTypeface(typeface);
            toOfficeTab.setTypeface(typeface);
            submitButton.setTypeface(typeface);
            sourceInput.setTypeface(typeface);
            destinationInput.setTypeface(typeface);
        }
    }

    /**
     * Passes the fragment arguments on as they are, which is null when none were set; the list
     * arrives in onOfficeRequestsFetched.
     */
    private void fetchStops() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        presenter.fetchAllStops(arguments);
    }

    private void fetchData(String companyId, String pickupStopId, String scheduleDirection) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data..");
        presenter.fetchSchedules(companyId, pickupStopId, scheduleDirection);
    }


    private void initFields(ViewGroup container) {
        // The context comes from the parent container given to onCreateView.
        context = container.getContext();
        arguments = getArguments();
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new ToFromOfficePresenter(this);
    }

    private void openAddressFinder() {
        // The TypeToken gives Gson the element type for the raw list it serialises.
        Type type = new TypeToken<List<StopsDetailsData>>() {}.getType();
        String json = new Gson().toJson(stopsList, type);
        Intent stops = new Intent(context, AddressFinderActivity.class);
        stops.putExtra("stopList", json);
        context.startActivity(stops);
    }

    /**
     * The first tick is posted straight away, and each tick then reposts itself 10 000 ms later.
     */
    private void startRefreshLoop() {
        refreshRunnable= new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // The instance is discarded; only the static isNetworkAvailable is queried
                    // after it is built.
                    new ConnectionDetector(getActivity());
                    if (ConnectionDetector.isNetworkAvailable() && PreferenceHelper.getInstance().getIsRefreshPage()) {

                        // The flag is cleared before the re-attach, so one request causes one
                        // refresh. Detaching and attaching rebuilds the view through onCreateView,
                        // which reruns the whole setup.
                        PreferenceHelper.getInstance().setIsRefreshPage(false);
                        // Refresh the fragment by detaching and re-attaching it
                        androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.detach(ToOffice.this).attach(ToOffice.this).commit();
                    }
                }
                // After onStop or onDestroy nulls these fields, the next tick stops rescheduling.
                // onStart creates a new handler and restarts the loop after onStop.
                if (handler != null && refreshRunnable != null)
                    handler.postDelayed(refreshRunnable, 10*1000);
            }
        };
        if (handler != null)
            handler.post(refreshRunnable);
    }

    private void setupListeners() {
        // A tap on an unfocused field may only give it focus and not fire onClick, so gaining
        // focus also opens the finder.
        sourceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    openAddressFinder();
            }
        });

        sourceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressFinder();
            }
        });

        destinationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The office picked there is read back from ApplicationController.officeAddress in
                // onResume.
                Intent i = new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class);
                startActivity(i);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();

            }
        });
        fromOfficeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFromOfficeFragment();
                fromOfficeTab.setBackgroundDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.rounded_from_office_tab_on_selected));
            }
        });

        toOfficeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a new ToOffice even though this tab is already showing, which reruns
                // creation and clears the shared selection.
                toOfficeTab.setBackgroundDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.rounded_from_office_tab_on_selected));
                openToOfficeFragment();
            }
        });
    }

    private void submitSearch() {
        if (validateInput()) {
            // The same value goes into scheduleDirection and fetchSchedules, so keep the two equal. selectedStopId
            // is stored so onResume can restore the pickup stop.
            ApplicationController.scheduleDirection = "2";
            ApplicationController.selectedStopId = pickupStop;
            fetchData(preferenceHelper.getCompany_Id(), pickupStop, "2");
        }
    }

    private void loadPickupStop() {
        // An empty stored stop id leaves pickupStop unchanged, which is null at first. Submit then
        // stays blocked until onResume copies selectedStopId.
        if (!(Commonutils.isNullString(preferenceHelper.getStop_ID())))
            pickupStop = preferenceHelper.getStop_ID();

        // The stop list is fetched each time the view is created, whether or not a stop id is
        // stored.
        fetchStops();
    }

    private void openFromOfficeFragment() {
        FromOffice fragment = new FromOffice();
        NavigationDrawerActivity activity =(NavigationDrawerActivity) getActivity();
        if (activity != null)
            activity.backStackReplaceFragment(fragment);
    }

    private void openToOfficeFragment() {
        ToOffice fragment = new ToOffice();
        NavigationDrawerActivity activity =(NavigationDrawerActivity) getActivity();
        if (activity != null)
            activity.backStackReplaceFragment(fragment);
    }

    /**
     * Checks run in this order: source text, destination (the placeholder text counts as empty),
     * pickup stop, then the same-point check. That last check compares selectedStopLatitude/selectedStopLongitude with the
     * saved employee lat/lng as case-insensitive strings and is skipped if either field is empty.
     */
    private boolean validateInput() {
        String destination = destinationInput.getText().toString();

        if (Commonutils.isNullString(sourceInput.getText().toString())) {
            Toast.makeText(context, "Source cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }

        if (Commonutils.isNullString(destination) || destination.equalsIgnoreCase(getString(R.string.destinationInput))) {
            destinationInput.requestFocus();
            Toast.makeText(context, "Destination cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }

        if (Commonutils.isNullString(pickupStop)) {
            Toast.makeText(context, "Edit pick up place & try again", Toast.LENGTH_LONG).show();
            return false;
        }


        // The comparison is textual: a stop latitude "12.97" equal to the employee's "12.97", with
        // matching longitudes, fails here, while "12.970" against "12.97" passes.
        if (!Commonutils.isNullString(ApplicationController.selectedStopLatitude) &&!Commonutils.isNullString(ApplicationController.selectedStopLongitude) && ApplicationController.selectedStopLatitude.equalsIgnoreCase(preferenceHelper.getEmployeeLat())
                && ApplicationController.selectedStopLongitude.equalsIgnoreCase(preferenceHelper.getEmployeeLng())){

                Toast.makeText(context, "Source and Destination points are same", Toast.LENGTH_LONG).show();
                return false;
            }

        return true;
    }


    @Override
    public void onSchedulesFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onOfficeRequestsFetched(List stopsDetailsDataModels) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);

        // Only stored, for openAddressFinder; no view is updated.
        stopsList = stopsDetailsDataModels;

    }

    @Override
    public void onOfficeRequestUpdated(Object response,boolean success) {

    }

    @Override
    public void onOfficeRequestResult(String objectResponse, boolean success) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (success) {
            // Clearing the coordinates means validateInput skips the same-point check until a new
            // stop sets them.
            ApplicationController.selectedStopLatitude = "";
            ApplicationController.selectedStopLongitude = "";
            Intent i = new Intent(getActivity(), BusesSchedule.class);
            i.putExtra("searchType", preferenceHelper.getSearchType());
            startActivityForResult(i, 1);
        } else
            Commonutils.showInfoSnackbar(coordinatorLayout, objectResponse);
    }

    @Override
    public void onOfficeRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 shows the returned noData message; other results, including RESULT_OK
        // (-1) and RESULT_CANCELED (0), are ignored.
        if (resultCode == 1) {
            String message = data.getStringExtra("noData");
            Commonutils.showInfoSnackbar(coordinatorLayout, message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationDrawerActivity activity =(NavigationDrawerActivity) getActivity();
        activity.setToolbarTitle("Subscribe Schedule");
        // Both inputs are reset on each resume: the source is blanked and the destination shows
        // the placeholder. While FromOffice is active they stay that way.
        sourceInput.setText("");
        destinationInput.setText("");
        destinationInput.setText(getString(R.string.destinationInput));
        if (!FromOffice.isActive) {
            sourceInput.setText(ApplicationController.getInstance().getSelectedStopAddress());
            // Overwrites pickupStop from the shared id even when that id is null, replacing any
            // value loadPickupStop took from preferences.
            pickupStop = ApplicationController.selectedStopId;
            if (!(Commonutils.isNullString(ApplicationController.officeAddress)))
                destinationInput.setText(ApplicationController.officeAddress);
            else
                destinationInput.setText(getString(R.string.destinationInput));
        }
    }

    /**
     * When this page becomes visible it repeats the reset done in onCreateView: FromOffice is
     * marked inactive and the shared selection is cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FromOffice.isActive = false;
            resetAppState();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the fields does not remove a tick already posted; when that tick runs, its null
        // checks stop it from reposting.
        if (handler != null)
            handler = null;
        if (refreshRunnable != null)
            refreshRunnable = null;

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a handler nulled by onStop causes a restart. On the first start the field
        // initialiser has already made a handler and onCreateView has started the loop, so it does
        // not start twice.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            startRefreshLoop();
        }
    }

    @Override
    public void onStop() {
        if (handler != null) {
            // Removes every pending tick before dropping the handler, so nothing refreshes while
            // the screen is stopped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (refreshRunnable != null)
            refreshRunnable = null;
        super.onStop();
    }
}
