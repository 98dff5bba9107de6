/*
 * Drives the ad hoc cab request screen, which has three modes: slot-based pickup, medical and
 * special, each offered only when ModuleManager enables it. On view creation it binds widgets,
 * asks NormalRequestPresenter for the office location and starts three HttpRequester1 calls:
 * employee address, slots and request counts. Those responses come back through onTaskCompleted,
 * keyed by request id. Mode switches rewrite visibility, the pickup and drop coordinates and the
 * balance line, while address pickers run as separate activities and hand their results back
 * through shared ApplicationController fields that onResume reads. Submit validates the form,
 * builds a parameter map and sends it through AdHocPresenter, whose result swaps in a success
 * screen or a dialog; a 10-second loop rebuilds the fragment when a refresh flag is set in
 * preferences.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseSequence;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ShowcaseConfig;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AdHocDataListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocRequestCountPojo;
import com.bratador.astifleetmanagement.models.AdHoc.AdhocSlot;
import com.bratador.astifleetmanagement.models.HolidayReasonPojo;
import com.bratador.astifleetmanagement.models.HolidaysPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.AdHocPresenter;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.AdhocHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.GlobalAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.NoInternetConnection;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both presenters, the completion listener for HttpRequester1, the
 * showcase listener, and the click listener for the mode buttons, address fields, date, time and
 * submit.
 */
public class AdHocCabRequestFragment extends Fragment implements AdHocDataListener,AsyncTaskCompleteListener , NormalRequestCabDataListener, MaterialShowcaseSequence.OnSequenceItemShownListener, MaterialShowcaseSequence.OnSequenceItemDismissedListener, View.OnClickListener {

    private AppCompatButton  normalButton;
    private AppCompatButton  pickupButton;
    private AppCompatButton  thirdButton;
    private EditText timeField;
    private AppCompatEditText dateField;
    /**
     * Set by openSourcePicker or openDropPicker just before the address finder opens. onResume
     * uses whichever is true to decide where the returned address goes, then clears it; with both
     * false a returned address is ignored.
     */
    private boolean pendingSource = false;
    private boolean pendingDrop = false;
    /**
     * Sent as PickLat/PickLong and DropLat/DropLong. Depending on mode they are filled from the
     * office location, the employee's fetched address, the alternate-address spinner or a picked
     * address.
     */
    private String pickLat ="";
    private String pickLong ="";
    private String dropLat = "";
    private String dropLong ="";
    private EditText sourceField;
    private EditText destinationField;
    private Button submitButton;
    private Context context;
    private LinearLayout pickupLayout;
    private LinearLayout dropLayout;
    private LinearLayout balanceLayout;
    private LinearLayout spinnerLayout;
    private AdHocPresenter adHocPresenter;
    private LinearLayout modeLayout;
    /**
     * After setupListeners exactly one of these three flags is true. Each show*Mode method sets
     * its own flag and clears the other two, and validateInput and submitRequest branch on them.
     */
    private boolean isSpecialRequest;
    private boolean isMedicalRequest;
    private boolean isPickupRequest;
    private View rootView;
    private PreferenceHelper prefs;
    private TransparentProgressDialog progressDialog;
    private Spinner addressSpinner;
    private Spinner modeSpinner;
    /**
     * Read once in onCreate from ModuleManager: isSourceModuleEnabled gates the pickup tab,
     * isNormalModuleEnabled the medical tab and isThirdModuleEnabled the special tab.
     */
    private boolean isSourceModuleEnabled;
    private boolean isNormalModuleEnabled;
    private boolean isThirdModuleEnabled;
    /**
     * Filled by updateBalance from the last count entry that matches the requested type, and shown
     * as raised over max.
     */
    String requestRaised = null;
    String maxRequest = null;
    private Spinner slotSpinner;
    /**
     * Sent as SlotID for pickup requests. populateSlots resets it to null, and the slot spinner's
     * selection sets it from the chosen AdhocSlot.
     */
    private String selectedSlotId;
    private NormalRequestPresenter normalPresenter;
    /**
     * Chosen by the late-stay radio group. It picks which slot map populateSlots shows, and it
     * makes a pickup request send IsLateStay 1 with RequestType 5.
     */
    private boolean isLateStay = false;
    /**
     * Slots keyed by start time in server order, split by each slot's IsLateStay flag; parseSlots
     * replaces both maps on every successful response. Spinner positions index into each map's
     * values in that same order.
     */
    private LinkedHashMap normalSlots = new LinkedHashMap<>();
    private LinkedHashMap lateStaySlots = new LinkedHashMap<>();
    /**
     * Special-mode direction from the mode spinner: 1 for "Drop", 2 for "Pickup". It starts at 0,
     * which applyDirectionCoordinates and showSpecialMode treat the same as 2.
     */
    int direction;
    Runnable refreshRunnable;
    /**
     * Main-thread handler that runs refreshRunnable; onDestroy sets it to null so the loop stops
     * rescheduling.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private RadioGroup lateStayGroup;
    /**
     * Built per mode by validateInput and rewritten by submitRequest before it is sent as
     * StartDateTime. It keeps its value between submissions.
     */
    private String startDateTime;
    /**
     * AdHocRequestCountPojo entries from the request-count response. It is null until the first
     * successful response, and while it is null updateBalance leaves the balance views untouched.
     */
    private List requestCounts;
    /**
     * Receives single holiday dates from HolidayDatesCalculater, which runs on a background
     * thread.
     */
    private List holidays;
    private View showcaseTarget = null;
    private MaterialShowcaseSequence showcaseSequence;
    /**
     * True while a showcase step is on screen, so onDestroyView knows whether to dismiss the
     * sequence.
     */
    private boolean showcaseActive;
    private TextView timeLabel;
    private String selectedTime;
    /**
     * Date chosen in the picker as dd/MM/yyyy. It is required for pickup and special requests, and
     * special requests put it in front of the time; mode switches reset it to null.
     */
    private String selectedDate;
    private TextView slotLabel;
    private AppCompatImageView timeIcon;
    private AppCompatImageView slotIcon;
    private TextView dateLabel;
    private AppCompatImageView dateIcon;
    RelativeLayout dateLayout;
    private TextView balanceText;
    private TextView balanceLabel;
    /**
     * Office address taken from the office-location fetch or the company address finder. It is the
     * source for pickup and medical, and one end of a special trip depending on direction.
     */
    private String defaultSourceAddress;
    private AppCompatTextView slotTitle;
    // Balance types
    String typeDefault = "1";
    String typeMedical = "2";
    String typeSpecial = "3";
    String typeUnused = "4";
    String typeLateStay = "5";

    /**
     * Balance type for the mode on screen; see updateBalance and parseRequestCounts.
     */
    private String currentType = typeDefault;
   String destinationAddress;
   /**
    * Employee address and coordinates from the Employee response. Pickup mode uses them as the
    * drop, and special mode puts them at the pickup or drop end by direction.
    */
   private String fetchedAddress;
   private String fetchedLat = "";
   private String fetchedLong = "";

    public static String TAG= "AdHocCabRequestFragment";

    /**
     * Static, so it survives the round trip through the finder activity and re-creation of this
     * fragment. onSourceClick sets it before opening the company address finder, and onResume
     * clears it and copies the office location into the source.
     */
    public static boolean awaitingCompanyAddress;

    public AdHocCabRequestFragment() {
        // Required empty public constructor
    }
    /**
     * Takes the context from the container, so this must run before bindViews, which loads a
     * typeface through that context.
     */
    private void initPresenters(ViewGroup container) {
        context = container.getContext();
        adHocPresenter = new AdHocPresenter(this);
        prefs = PreferenceHelper.getInstance();
        normalPresenter = new NormalRequestPresenter(this);
    }

    /**
     * The office location arrives in onStopDataFetchSuccess or onStopDataFetchFailed, and each of
     * them dismisses this dialog.
     */
    private void fetchNormalData() {
        progressDialog = Commonutils.showProgressDialogAsync(
                getActivity(),
                "Please wait fetching data .."
        );
        normalPresenter.fetchOfficeLocation();
    }
    /**
     * Must run after rootView is inflated and context is set. It applies the Roboto asset typeface
     * to the main labels and controls.
     */
    private void bindViews() {
        pickupButton = rootView.findViewById(R.id.pickupButton);
        normalButton = rootView.findViewById(R.id.normalButton);
        thirdButton = rootView.findViewById(R.id.thirdButton);
        addressSpinner = rootView.findViewById(R.id.spinner);
        timeField = rootView.findViewById(R.id.time_select);
        timeLabel = rootView.findViewById(R.id.time_label_s);
        balanceText = rootView.findViewById(R.id.balance_text);
        balanceLabel = rootView.findViewById(R.id.balance_label);
        sourceField = rootView.findViewById(R.id.source_address);
        destinationField = rootView.findViewById(R.id.destination_address);
        submitButton = rootView.findViewById(R.id.submit_request_button);
        dateField = rootView.findViewById(R.id.done_date);
        slotSpinner = rootView.findViewById(R.id.slot_spinner);
        slotLabel = rootView.findViewById(R.id.slot_label_s);
        dateLabel = rootView.findViewById(R.id.date_title);
        dateLayout = rootView.findViewById(R.id.date_select);
        pickupLayout = rootView.findViewById(R.id.pickupLayout);
        dropLayout = rootView.findViewById(R.id.dropLayout);
        spinnerLayout = rootView.findViewById(R.id.spinnerLayout);
        balanceLayout = rootView.findViewById(R.id.balance_layout);
        lateStayGroup = rootView.findViewById(R.id.late_stay_group);
        dateIcon = rootView.findViewById(R.id.done_date_icon);
        timeIcon = rootView.findViewById(R.id.time_select_icon);
        slotIcon = rootView.findViewById(R.id.slot_icon);
        slotTitle = rootView.findViewById(R.id.slot_title);
      AppCompatTextView subhead=rootView.findViewById(R.id.req_subhead);
       AppCompatTextView subdrop=rootView.findViewById(R.id.drop_subhead);
        TextView subspinner=rootView.findViewById(R.id.spinner_subhead);
         TextView subdate=rootView.findViewById(R.id.date_subhead);

        AssetManager assets = context.getResources().getAssets();
        Typeface typeface = Typeface.createFromAsset(assets, "Roboto-Regular.ttf");
        modeSpinner = rootView.findViewById(R.id.mode_spinner);
        modeLayout = rootView.findViewById(R.id.mode_layout);
        pickupButton.setTypeface(typeface);
        normalButton.setTypeface(typeface);
        thirdButton.setTypeface(typeface);
        timeField.setTypeface(typeface);
        timeLabel.setTypeface(typeface);
        destinationField.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        dateField.setTypeface(typeface);
        slotLabel.setTypeface(typeface);
        dateLabel.setTypeface(typeface);
        slotTitle.setTypeface(typeface);
        subhead.setTypeface(typeface);
        subdrop.setTypeface(typeface);
        subspinner.setTypeface(typeface);
        subdate.setTypeface(typeface);
    }
    private void setToolbarTitle() {
        ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Adhoc Cab Request");
    }
    //date picker popup
    private void showDatePicker() {
        // The picker opens on today's date.
        final Calendar currentCal = Calendar.getInstance();
        int year = currentCal.get(Calendar.YEAR);
        int month = currentCal.get(Calendar.MONTH);
        int day = currentCal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                        // Picker months are zero-based, hence the +1; day 3 with month index 0
                        // gives "03/01/" followed by the year.
                        String formatted = twoDigits(selectedDay) + "/" +
                                twoDigits(selectedMonth + 1) + "/" + selectedYear;

                        selectedDate = formatted;
                        if (isMedicalMode()) {
                            // Medical requests take the current IST time
                            Calendar istCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
                            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                                    .format(istCal.getTime());

                            // selectedTime gets a leading space so it can be appended straight
                            // after a date.
                            selectedTime = " " + currentTime;
                            dateField.setText(selectedDate + " " + currentTime);
                        } else {
                            dateField.setText(selectedDate);
                        }
                    }
                },
                year, month, day
        );


        // A minimum one second in the past keeps today selectable while blocking every earlier
        // day.
        picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        picker.setTitle("Select Date");
        picker.setCanceledOnTouchOutside(true);
        picker.show();
    }
    private boolean isMedicalMode() {
        return isMedicalRequest;
    }

    /**
     * Puts the office at one end and the employee's fetched address at the other. Direction 1
     * makes the office the pickup, and any other value makes it the drop; for example, with
     * direction 2, pickLat takes fetchedLat and dropLat takes the office latitude.
     */
    private void applyDirectionCoordinates() {
        if (direction == 1) {
            pickLat = ApplicationController.officeLatitude;
            pickLong = ApplicationController.officeLongitude;
            dropLat = fetchedLat;
            dropLong = fetchedLong;
        } else {
            pickLat = fetchedLat;
            pickLong = fetchedLong;
            dropLat = ApplicationController.officeLatitude;
            dropLong = ApplicationController.officeLongitude;
        }
    }

    /**
     * Pads single digits for the dd/MM date: 7 gives "07", while 12 stays "12".
     */
    private String twoDigits(int n) {
        return n <= 9 ? "0" + n : String.valueOf(n);
    }

    //time picker popup
    private void showTimePicker() {
        try {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            // Opens at the current hour and minute in 24-hour mode, and the chosen values reach
            // setTimeText through onTimeSet. Any exception while building or showing the dialog is
            // swallowed.
            TimePickerDialog tpd = new TimePickerDialog(
                    context,
                    (view, hh, mm) -> onTimeSet(view, hh, mm),
                    hour, minute, true
            );
            tpd.setTitle("Select Time");
            tpd.show();
        } catch (Exception ignored) {
        }
    }
    private void setTimeText(int hh, int mm) {
        try {
            java.util.Date currentDateTime = Calendar.getInstance().getTime();

            java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");
            String currentDate = dateFormat.format(currentDateTime);
            // Writes " HH:mm:00" with a leading space; hour 9 and minute 5 give " 09:05:00".
            // validateInput appends this text directly to selectedDate, so the space is what
            // separates date from time.
            String hm = " " + String.format("%02d", hh) + ":"
                    + String.format("%02d", mm) + ":00";
            timeField.setText(hm);
        } catch (Exception ignored) {
        }
    }
    private void onTimeSet(TimePicker view, int hh, int mm) {
        setTimeText(hh, mm);
    }
    /**
     * Pickup or medical mode with no office location id (0) sends the user to the company address
     * finder. Special mode opens the global finder for a free source. In every other case the
     * source stays the office address and the tap does nothing.
     */
    private void onSourceClick() {
        if (isPickupRequest && !isMedicalRequest && !isSpecialRequest) {
            if (prefs.getEmployeeOfficeLocationId() == 0) {
                // The static flag tells onResume to copy the office location into the source once
                // the finder returns.
                awaitingCompanyAddress = true;
                startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
                return;

            }
            // Normal pickup mode → nothing special
        }

        if (isMedicalRequest || isSpecialRequest) {
            if (isSpecialRequest) {
                openSourcePicker();
            } else if (isMedicalRequest) {
                if (prefs.getEmployeeOfficeLocationId() == 0) {
                    awaitingCompanyAddress = true;
                    startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
                    return;
                }
            }
        }
    }
    /**
     * startActivity only schedules the launch, so clearing the shared picked fields afterwards
     * still happens before the finder can write its result.
     */
    private void openSourcePicker() {
        openAddressFinder();
        clearLocationState();
        // Marks the source as the field the next returned address belongs to.
        pendingSource = true;
        pendingDrop = false;
    }

    private void openDropPicker() {
        openAddressFinder();
        clearLocationState();
        pendingSource = false;
        pendingDrop = true;
    }
    /**
     * Empties the shared fields the address finder writes, so onResume does not apply an earlier
     * pick a second time.
     */
    private void clearLocationState() {
        ApplicationController.getInstance().pickedAddress="";
        ApplicationController.getInstance().pickedLatitude="";
        ApplicationController.getInstance().pickedLongitude="";
    }
    @Override
    public void onStop() {
        // Stops the pending refresh while the fragment is not visible; onResume posts it again.
        if (handler != null && refreshRunnable != null) handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // With these nulled, any run still queued stops rescheduling, because it checks both
        // before reposting.
        if (handler != null) handler = null;
        if (refreshRunnable != null) refreshRunnable = null;
        super.onDestroy();
    }
    private void startRefreshLoop() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The check only runs while the fragment is attached to an activity. When the
                // network is up and the refresh flag is set, the flag is cleared first so the
                // rebuild happens once. Detach and attach then recreate this fragment's view,
                // which reruns onCreateView, all its fetches, and startRefreshLoop with a new
                // runnable.
                if (getActivity() != null) {
                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    if (ConnectionDetector.isNetworkAvailable()
                            && PreferenceHelper.getInstance().getIsRefreshPage()) {

                        PreferenceHelper.getInstance().setIsRefreshPage(false);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .detach(AdHocCabRequestFragment.this)
                                .attach(AdHocCabRequestFragment.this)
                                .commit();
                    }
                }

                if (handler != null && refreshRunnable != null) {
                    // The runnable reposts itself every 10 seconds while both handler and
                    // refreshRunnable are set. onStop removes the pending run and onResume posts
                    // it again; onDestroy nulls them, so the next run stops rescheduling.
                    handler.postDelayed(refreshRunnable, 10000);
                }
            }
        };

        // The first check runs as soon as the main thread is free, and later checks follow every
        // 10 seconds.
        if (handler != null) {
            handler.post(refreshRunnable);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The module flags are read here, before onCreateView, because setupListeners uses them to
        // hide tabs and pick the starting mode.
        isSourceModuleEnabled=ModuleManager.getInstance().hasAdHocNormal();
        isNormalModuleEnabled=ModuleManager.getInstance().hasAdHocMedical();
        isThirdModuleEnabled=ModuleManager.getInstance().hasAdHocSpecial();
    }
    private void showShowcase(){
        // The history item view may not be found, and setupShowcase then leaves that step out of
        // the sequence.
        showcaseTarget = requireActivity().findViewById(R.id.adhoc_history);
        setupShowcase();
    }
    private boolean onHistoryMenuClick(MenuItem item) {
        openHistory();
        return true;
    }
    private void openHistory() {
        startActivity(new Intent(getActivity(), AdhocHistoryActivity.class));
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu before this fragment's own menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.adhoc_request_menu, menu);

        MenuItem item = menu.findItem(R.id.adhoc_history).setVisible(true);
        // History clicks are handled by this item listener, not by onOptionsItemSelected, which
        // returns false.
        item.setOnMenuItemClickListener(menuItem -> {
            return onHistoryMenuClick(menuItem);});
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posting defers the showcase until after this callback returns, giving the toolbar time
        // to create the history item view that showShowcase looks up. onResume's
        // invalidateOptionsMenu brings the app back here, and setupShowcase stops early once the
        // sequence reports it has fired.
        mainHandler.post(()->{
            showShowcase();
        });

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Order matters: initPresenters sets context and prefs, bindViews needs context,
        // setupListeners needs the bound views, and the fetches read prefs. The three
        // HttpRequester1 calls answer through onTaskCompleted with ids 87, 5 and 105.
        rootView = inflater.inflate(R.layout.fragment_adhoc_cab_request, container, false);
        initPresenters(container);
        bindViews();
        fetchNormalData();
        setupListeners();


        fetchSlots();
        fetchEmployeeData();
        fetchRequestCount();
        startRefreshLoop();
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Dismisses a showcase still on screen and any progress dialog, so neither outlives the
        // view.
        if (showcaseActive) {
            MaterialShowcaseSequence sequence = showcaseSequence;
            if (sequence != null) {
                sequence.dismiss();
            }
        }
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        super.onDestroyView();
    }
    private void setupListeners() {
        // Starts with the time and mode controls hidden; timeIcon is hidden and then shown again,
        // which leaves it visible.
        timeField.setVisibility(View.GONE);
        timeLabel.setVisibility(View.GONE);
        timeIcon.setVisibility(View.GONE);
        modeSpinner.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        slotLabel.setVisibility(View.VISIBLE);
        timeIcon.setVisibility(View.VISIBLE);
        sourceField.setOnClickListener(this);
        destinationField.setOnClickListener(this);
        timeField.setOnClickListener(this);
        dateField.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        lateStayGroup.setOnCheckedChangeListener((group, checkedId) ->
                onLateStayChanged(group, checkedId)
        );
        // Without the pickup module, the first other available mode opens at once: medical if
        // enabled, otherwise special. With the pickup module, only the pickup flag is set, and the
        // layout keeps its inflated state until a tab is tapped.
        if (!isSourceModuleEnabled) {
            pickupButton.setVisibility(View.GONE);
            if (isNormalModuleEnabled) {
                showMedicalMode();
            } else {
                showSpecialMode();
            }
        } else {
            isPickupRequest = true;
            pickupButton.setOnClickListener(this);
        }
        if (!isNormalModuleEnabled) {
            normalButton.setVisibility(View.GONE);
        } else {
            normalButton.setOnClickListener(this);
        }
        if (!isThirdModuleEnabled) {
               thirdButton.setVisibility(View.GONE);
        } else {
            thirdButton.setOnClickListener(this);
        }
        // Map label → value
        final Map<String, String> modeValueMap = new LinkedHashMap<>();
        modeValueMap.put("Pickup", "2");
        modeValueMap.put("Drop", "1");

        // Extract labels for UI
        final List<String> modeLabels = new ArrayList<>(modeValueMap.keySet());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                modeLabels
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(adapter);

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection swaps which text field shows the office address and which shows
                // the fetched employee address, then moves the coordinates to match. For example,
                // "Drop" gives direction 1, with the office as source and the employee address as
                // destination.
                String selectedLabel = modeLabels.get(position);
                String selectedValue = modeValueMap.get(selectedLabel);

                // Save only the value
                direction = Integer.parseInt(selectedValue);
                if (direction == 1){
                    sourceField.setText(defaultSourceAddress);
                    destinationField.setText(fetchedAddress);
                } else {
                    sourceField.setText(fetchedAddress);
                    destinationField.setText(defaultSourceAddress);
                }
                applyDirectionCoordinates();
                Log.d("Spinner", "Selected: " + selectedLabel + " → Value: " + direction);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // No action needed
            }
        });


    }
    /**
     * Each change rebuilds the slot spinner from the matching map and clears the chosen slot.
     */
    private void onLateStayChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.normal_radio) {
            isLateStay = false;
            populateSlots(false);
        } else if (checkedId == R.id.late_stay_radio) {
            isLateStay=true;
            populateSlots(true);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.pickupButton) {
           showPickupMode();

        } else if (id == R.id.normalButton) {
                 showMedicalMode();
        } else if (id == R.id.thirdButton) {
               showSpecialMode();
        } else if (id == R.id.source_address) {
                onSourceClick();
        } else if (id == R.id.destination_address) {
          // Destination taps open the picker only in medical or special mode; a pickup destination
          // comes from fillAddressOptions.
          if (isMedicalRequest || isSpecialRequest) {
              LoggerManager.getInstance().logDebug("Location 1","old place");
              openDropPicker();
          } else {
              LoggerManager.getInstance().logDebug("Location 1","new place");
          }
        } else if (id == R.id.time_select) {
            showTimePicker();
        } else if (id == R.id.done_date) {
            // In medical mode the date is filled automatically and the field is disabled, so taps
            // are ignored.
            if (isMedicalRequest) {
                 return;
            }
            showDatePicker();
        } else if (id == R.id.submit_request_button) {
            submitRequest();
        }
    }
    /**
     * Switches to slot-based pickup: date and slot controls show and time controls hide. The
     * source is the office, the drop is the fetched employee address or a spinner choice, and
     * earlier date and time entries are cleared.
     */
    private void showPickupMode() {

        isPickupRequest = true;
        isMedicalRequest = false;
        isSpecialRequest = false;

        pickupLayout.setVisibility(View.VISIBLE);
        dropLayout.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.VISIBLE);

        modeSpinner.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);

        dateField.setEnabled(true);

        pickupButton.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.color.tab_selected));
        pickupButton.setTextColor(getResources().getColor(R.color.tab_selected_text));

        // ---------------------------
        // BUTTON STATES
        // ---------------------------

        if (!isNormalModuleEnabled) {
            normalButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.color.tab_disabled));
            normalButton.setEnabled(false);
        } else {
            normalButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.drawable.tab_unselected_background));
            normalButton.setTextColor(getResources().getColor(R.color.tab_selected));
        }

        if (!isThirdModuleEnabled) {
            thirdButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.color.tab_disabled));
            thirdButton.setEnabled(false);
        } else {
            thirdButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.drawable.tab_unselected_background));
            thirdButton.setTextColor(getResources().getColor(R.color.tab_selected));
        }

        timeField.setVisibility(View.GONE);
        timeLabel.setVisibility(View.GONE);
        slotIcon.setVisibility(View.GONE);
        timeIcon.setVisibility(View.GONE);

        selectedDate = null;
        timeField.setText("");
        dateField.setText("");

        slotSpinner.setVisibility(View.VISIBLE);
        slotLabel.setVisibility(View.VISIBLE);
        timeIcon.setVisibility(View.VISIBLE);

        dateField.setVisibility(View.VISIBLE);
        dateLabel.setVisibility(View.VISIBLE);
        dateIcon.setVisibility(View.VISIBLE);
        // The source can be tapped only when the employee has no office location id (0), which
        // leads to the company address finder; otherwise it stays fixed to the office.
        if (prefs.getEmployeeOfficeLocationId() == 0) {
            sourceField.setEnabled(true);
            sourceField.setOnClickListener(this);
        } else {
            sourceField.setEnabled(false);
        }
        pickLat = ApplicationController.officeLatitude;
        pickLong = ApplicationController.officeLongitude;
        dropLat = fetchedLat;
        dropLong = fetchedLong;
        // Rebuilds the drop address choice and sets destinationAddress, then switches the balance
        // to type 1 and the source text to the office address.
        fillAddressOptions();
        updateBalance(typeDefault);
        sourceField.setText(defaultSourceAddress);
    }
    /**
     * Switches to medical mode: no slot or time controls, the office as source, and a free
     * destination chosen through the drop picker.
     */
    private void showMedicalMode() {
         addressSpinner.setVisibility(View.GONE);
         destinationField.setVisibility(View.VISIBLE);
          destinationField.setText("");
           dateLayout.setVisibility(View.GONE);
            pickupLayout.setVisibility(View.GONE);
            dropLayout.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            modeSpinner.setVisibility(View.GONE);
            modeLayout.setVisibility(View.GONE);
            normalButton.setBackgroundDrawable(getResources().getDrawable(R.color.tab_selected));
            normalButton.setTextColor(getResources().getColor(R.color.tab_selected_text));
            pickupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselected_background));
            pickupButton.setTextColor(getResources().getColor(R.color.tab_selected));
        if (!isThirdModuleEnabled) {
            thirdButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.color.tab_disabled));
            thirdButton.setEnabled(false);
        } else {
            thirdButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.drawable.tab_unselected_background));
            thirdButton.setTextColor(getResources().getColor(R.color.tab_selected));
        }

        if (!isSourceModuleEnabled) {
            pickupButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.color.tab_disabled));
            pickupButton.setEnabled(false);
        } else {
            pickupButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.drawable.tab_unselected_background));
            pickupButton.setTextColor(getResources().getColor(R.color.tab_selected));
        }
        timeField.setVisibility(View.GONE);
        timeLabel.setVisibility(View.GONE);
        timeIcon.setVisibility(View.GONE);
        slotIcon.setVisibility(View.GONE);
        dateField.setText("");
        dateField.setVisibility(View.VISIBLE);
        dateLabel.setVisibility(View.VISIBLE);
        dateIcon.setVisibility(View.VISIBLE);
        slotSpinner.setVisibility(View.GONE);
        slotLabel.setVisibility(View.GONE);
        timeIcon.setVisibility(View.GONE);
        sourceField.setText(defaultSourceAddress);
        pickLat = ApplicationController.officeLatitude;
        pickLong = ApplicationController.officeLongitude;

        destinationField.setText("");
        isPickupRequest = false;
        isMedicalRequest = true;
        isSpecialRequest = false;

            if (prefs.getEmployeeOfficeLocationId() == 0) {
                sourceField.setEnabled(true);
                sourceField.setOnClickListener(this);
            } else {
                sourceField.setEnabled(false);
            }
            updateBalance(typeMedical);
            // The date field holds the current date and time from TimeUtils and is disabled;
            // validateInput later takes startDateTime from this text.
            if (isMedicalRequest) {
                selectedTime = null;
                //called to get the current date time
                String currentDate = selectedTime = TimeUtils.getCurrentDateTimeSlashed();
                dateField.setText(currentDate);
                dateField.setEnabled(false); // disable selection
            }
    }
    /**
     * Switches to special mode: date and time are both chosen by hand, the mode spinner picks the
     * direction, and tapping the source opens the global finder.
     */
    private void showSpecialMode() {
        sourceField.setEnabled(true);
        dateLayout.setVisibility(View.GONE);
        pickupLayout.setVisibility(View.GONE);
        dropLayout.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.VISIBLE);
        modeSpinner.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.VISIBLE);
        dateField.setEnabled(true);
        thirdButton.setBackgroundDrawable(getResources().getDrawable(R.color.tab_selected));
        thirdButton.setTextColor(getResources().getColor(R.color.tab_selected_text));
        pickupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselected_background));
        pickupButton.setTextColor(getResources().getColor(R.color.tab_selected));
        if (!isNormalModuleEnabled) {
            normalButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.color.tab_disabled));
            normalButton.setEnabled(false);
        } else {
            normalButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.drawable.tab_unselected_background));
            normalButton.setTextColor(getResources().getColor(R.color.tab_selected));
        }

        if (!isSourceModuleEnabled) {
           pickupButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.color.tab_disabled));
           pickupButton.setEnabled(false);
        } else {
            pickupButton.setBackgroundDrawable(ContextCompat.getDrawable(
                    ApplicationController.getAppContext(), R.drawable.tab_unselected_background));
            pickupButton.setTextColor(getResources().getColor(R.color.tab_selected));
        }
        timeField.setVisibility(View.VISIBLE);
        timeLabel.setVisibility(View.VISIBLE);
        timeIcon.setVisibility(View.VISIBLE);
        slotIcon.setVisibility(View.VISIBLE);
        dateField.setVisibility(View.VISIBLE);
        dateLabel.setVisibility(View.VISIBLE);
        dateIcon.setVisibility(View.VISIBLE);
        selectedDate = null;
        timeField.setText("");
        dateField.setText("");
        slotSpinner.setVisibility(View.GONE);
        slotLabel.setVisibility(View.GONE);
        timeIcon.setVisibility(View.GONE);
        updateBalance(typeSpecial);
        sourceField.setText("");
        addressSpinner.setVisibility(View.GONE);
        destinationField.setVisibility(View.VISIBLE);
        destinationField.setText("");
        // Fills both ends from the current direction without waiting for a spinner selection.
        if (direction == 1) {
            sourceField.setText(defaultSourceAddress);
            destinationField.setText(fetchedAddress);
        } else {
            sourceField.setText(fetchedAddress);
            destinationField.setText(defaultSourceAddress);
        }
        applyDirectionCoordinates();
        isMedicalRequest = false;
        isSpecialRequest = true;
        isPickupRequest = false;
    }
    /**
     * Builds the tour in this order: the history item if found, then the pickup, medical and
     * special tabs. Steps are added and started only if the sequence with this id has not fired
     * yet, and the shown and dismissed callbacks keep showcaseActive current.
     */
    private void setupShowcase() {
        if(getActivity()!=null && !getActivity().isFinishing()){
            ArrayList<MaterialShowcaseView> showcases = new ArrayList<>();

            MaterialShowcaseView historyShowcase = null;
            if(showcaseTarget != null){
                historyShowcase = new MaterialShowcaseView(getActivity()).build(getActivity(),showcaseTarget, ToolConst.Params.click_go_add_hoc_history, true, true);
                showcases.add(historyShowcase);
            }
            MaterialShowcaseView pickupShowcase = new MaterialShowcaseView(getActivity()).build(getActivity(),pickupButton, ToolConst.Params.click_request_normal_adhoc_cab, true, true);
            showcases.add(pickupShowcase);
            MaterialShowcaseView medicalShowcase = new MaterialShowcaseView(getActivity()).build(getActivity(),normalButton, ToolConst.Params.click_request_medical_adhoc_cab, true, true);
            showcases.add(medicalShowcase);
            MaterialShowcaseView specialShowcase = new MaterialShowcaseView(getActivity()).build(getActivity(), thirdButton, ToolConst.Params.click_request_special_adhoc_cab, true, false);

            showcases.add(specialShowcase);

            ShowcaseConfig showcaseConfig = new ShowcaseConfig();

            showcaseSequence = MaterialShowcaseSequence.newInstance( getActivity(), ToolConst.ShowCaseId.show_case_add_cab_request_menu);

            showcaseSequence.setConfig(showcaseConfig);

            if (showcaseSequence.hasFired()) {
                return;
            }

            for (MaterialShowcaseView item : showcases) {
                showcaseSequence.addSequenceItem(item);
            }

            showcaseSequence.setOnItemShownListener(this);

            showcaseSequence.setOnItemDismissedListener(this);

            showcaseSequence.start();
        }

    }

    private void submitRequest() {
        // Sends nothing unless validateInput passes, which also fills startDateTime for the chosen
        // mode. The map carries the endpoint name under "url" plus employee, coordinates and
        // addresses, then the mode fields below.
        if(validateInput()){
            progressDialog = Commonutils.showProgressDialogAsync(
                    getActivity(),
                    "Sending request to server."
            );

            HashMap<String, String> map = new HashMap<>();
            map.put("url", "HocCabRequestV3");
            map.put("EmpID", prefs.getEmployeeId());
            map.put("PickLat", pickLat);
            map.put("PickLong", pickLong);
            map.put("PickAddress", sourceField.getText().toString());
            map.put("DropLat", dropLat);
            map.put("DropLong", dropLong);
            // DropAddress comes from destinationAddress, which is set by fillAddressOptions, the
            // address spinner or the drop picker. Special requests read the text field instead.
            map.put("DropAddress", isSpecialRequest ? destinationField.getText().toString() : destinationAddress);
            // Medical requests send no slot and a fixed direction of 1; special requests send no
            // slot and the spinner's direction. Pickup requests send the chosen slot, with
            // IsLateStay and RequestType 5 or 1 to match the radio choice.
            if (isMedicalRequest){
            map.put("IsSpecial", "0");
            map.put("IsMedical", "1");
            map.put("RequestType", typeMedical);
            map.put("SlotID", "0");
            map.put("IsLateStay", "0");
            map.put("RequestDirection", "1");

            } else if (isSpecialRequest) {
                map.put("IsSpecial", "1");
                map.put("IsMedical", "0");
                map.put("RequestType", typeSpecial);
                map.put("SlotID", "0");
                map.put("IsLateStay", "0");
                map.put("RequestDirection", "" + direction);

            } else {
                map.put("IsSpecial", "0");
                map.put("IsMedical", "0");
                map.put("SlotID", selectedSlotId);
                map.put("IsLateStay", isLateStay ? "1" : "0");
                map.put("RequestDirection", "1");
                map.put("RequestType", isLateStay ? typeLateStay : typeDefault);

            }
            // Parse from existing format
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

            // Server format: "dd/MM/yyyy HH:mm:ss"
            SimpleDateFormat fullFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

            // Round-trips startDateTime through dd/MM/yyyy HH:mm:ss so it reaches the server in
            // that exact form. A special request for 9:05 parses from the date plus " 09:05:00"
            // and formats back unchanged. If parsing fails, the exception is logged and
            // StartDateTime is left out of the map.
            try {
                if (startDateTime != null) {
                    Date dt = inputFormat.parse(startDateTime);

                    startDateTime = fullFormat.format(dt) + " " + timeFormat.format(dt);
                    map.put("StartDateTime", startDateTime);
                }

            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
            adHocPresenter.submitRequest(map);
        }

    }

    /**
     * Checks run in order and stop at the first failure with a snackbar: source text, destination,
     * the four coordinates, date for pickup and special, time for special, then a per-mode
     * not-in-the-past check that also sets startDateTime. A ParseException in that last check is
     * only logged, and validation still passes.
     */
    private boolean validateInput() {
        if(!Commonutils.isMeaningful(sourceField.getText().toString())){
            Commonutils.showSnackbar(context, "Please set source address!");
            return false;
        }
        // Only a visible control is checked. In pickup mode with an alternate address the text
        // field is hidden, so the address spinner is checked instead.
        if (destinationField.getVisibility() == View.VISIBLE) {
            // Normal text destination
            if (!Commonutils.isMeaningful(destinationField.getText().toString())) {
                Commonutils.showSnackbar(context, "Please set destination address!");
                return false;
            }
        } else if (addressSpinner.getVisibility() == View.VISIBLE) {
            // Spinner destination
            if (addressSpinner.getSelectedItem() == null ||
                    addressSpinner.getSelectedItem().toString().isEmpty()) {
                Commonutils.showSnackbar(context, "Please set destination address!");
                return false;
            }
        }

        if(Commonutils.isNullString(pickLat)){
            Commonutils.showSnackbar(context, "Source info is not complete, Please set source again!");
            return false;
        }
        if(Commonutils.isNullString(pickLong)){
            Commonutils.showSnackbar(context, "Source info is not complete, Please set source again!");
            return false;
        }
        if(Commonutils.isNullString(dropLat)){
            Commonutils.showSnackbar(context, "Destination info is not complete, Please set Destination again!");
            return false;
        }
        if(Commonutils.isNullString(dropLong)){
            Commonutils.showSnackbar(context, "Destination info is not complete, Please set Destination again!");
            return false;
        }
        if (isSpecialRequest || isPickupRequest) {
            if (Commonutils.isNullString(selectedDate)) {
                Commonutils.showSnackbar(context, "Please select date");
                return false;
            }
        }
        if(isSpecialRequest && Commonutils.isNullString(timeField.getText().toString())){
            Commonutils.showSnackbar(context, "Please set time!");
            return false;
        }
        if (isSpecialRequest){
            if (!Commonutils.isNullString(timeField.getText().toString()) && !Commonutils.isNullString(selectedDate)) {
                String time=timeField.getText().toString();
                // The comparison is to the minute, because now is formatted and parsed back with
                // the same pattern, which drops seconds; the current minute therefore still
                // passes. The pattern stops at minutes, so parse ignores the trailing ":00" of the
                // time text.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy H:mm", Locale.ENGLISH);
                try {
                      startDateTime=selectedDate+time;
                    Date date = simpleDateFormat.parse(startDateTime);
                    Date finalDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

                    if (date == null || date.before(finalDate)) {
                        Commonutils.showSnackbar(context, "Please do not select previous date or time.");
                        return false;
                    }
                } catch (ParseException p) {
                    LoggerManager.getInstance().logException(p);
                }
            }
        } else if (isMedicalRequest) {
            if (!Commonutils.isNullString(dateField.getEditableText().toString())) {
                // The comparison is by day, since now is cut to midnight through the same pattern;
                // today passes and only the date part of the text is read.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                try {
                    // startDateTime takes the whole field text, time included, which submitRequest
                    // then tries to parse as dd/MM/yyyy HH:mm:ss.
                    startDateTime = dateField.getEditableText().toString();
                    Date date = simpleDateFormat.parse(startDateTime);
                    Date finalDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                    if (date == null || date.before(finalDate)) {
                        Commonutils.showSnackbar(context, "Please do not select past Date");
                        return false;
                    }
                } catch (ParseException p) {
                    LoggerManager.getInstance().logException(p);
                }

            }
        }
        else if (isPickupRequest) {
            if (!Commonutils.isNullString(dateField.getEditableText().toString())) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                try {
                    startDateTime=dateField.getEditableText().toString();
                    Date date = simpleDateFormat.parse(startDateTime);
                    Date finalDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                    // A pickup request has no time of its own, so midnight is appended, giving
                    // "dd/MM/yyyy 00:00:00" for submitRequest.
                    startDateTime=startDateTime+" 00:00:00";
                    if (date == null || date.before(finalDate)) {
                        Commonutils.showSnackbar(context, "Please do not select past Date");
                        return false;
                    }
                } catch (ParseException p) {
                    LoggerManager.getInstance().logException(p);
                }

            }
        }
        return true;
    }
    /**
     * Skips the request when no meaningful employee id is stored; the response arrives as id 5 and
     * goes to parseAddress.
     */
    public void fetchEmployeeData() {
        if (Commonutils.isMeaningful(prefs.getEmployeeId())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "Employee/" + prefs.getEmployeeId());
            LoggerManager.getInstance().logWarning(TAG, "map" + map);
            new HttpRequester1(context, Const.statusNone, map, 5, this);
        }
    }
    /**
     * Unlike fetchEmployeeData, this sends regardless of the stored employee id; response id 87
     * goes to parseSlots.
     */
    public void fetchSlots() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetAdHocSlots/" + prefs.getEmployeeId());
        LoggerManager.getInstance().logWarning(TAG, "map" + map);
        new HttpRequester1(context, Const.statusNone, map, 87, this);
    }
    /**
     * Response id 105 goes to parseRequestCounts.
     */
    public void fetchRequestCount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "AdHocRequestCount/" + prefs.getEmployeeId());
        LoggerManager.getInstance().logWarning(TAG, "map" + map);
        new HttpRequester1(context, Const.statusNone, map, 105, this);
    }
    /**
     * The parameter shadows the field and is captured by the selection listener, so the map that
     * listener reads is fixed when the adapter is built.
     */
    public void populateSlots(boolean isLateStay) {
        try {
            // Cleared so a slot from the other list cannot be sent; the spinner's selection
            // listener sets it again.
            selectedSlotId = null;
            ArrayList<String> slotTimes = new ArrayList<>();

            if (isLateStay) {
                slotTitle.setText(getString(R.string.select_slot_timing));
                slotTimes.addAll(new ArrayList(lateStaySlots.keySet()));
            } else {
                slotTitle.setText(getString(R.string.select_slot_timing2));
                slotTimes.addAll(new ArrayList(normalSlots.keySet()));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(),
                    R.layout.slot_spinner_item,
                    slotTimes
            );

            adapter.setDropDownViewResource(R.layout.slot_spinner_item);
            slotSpinner.setAdapter(adapter);

            slotSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (isLateStay) {
                        // Positions line up with map order: if the normal slots start at 08:00 and
                        // 10:00, position 1 picks the 10:00 slot's id.
                        AdhocSlot selectedSlot = (AdhocSlot) new ArrayList(lateStaySlots.values()).get(position);
                        selectedSlotId = String.valueOf(selectedSlot.getSlotId());
                    } else {
                        AdhocSlot selectedSlot = (AdhocSlot) new ArrayList(normalSlots.values()).get(position);
                        selectedSlotId = String.valueOf(selectedSlot.getSlotId());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // No action required
                }
            });
            // In pickup mode the balance follows the slot list shown: type 5 for late stay, 1 otherwise.
            String currentSlot=isLateStay ? typeLateStay : typeDefault;
            if (isPickupRequest) updateBalance(currentSlot);


        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }
    @Override
    public void onTaskCompleted(String response, int id, Object object) {
        // Routes HttpRequester1 responses by the id given at request time: 5 is the employee
        // address, 87 the slots, 105 the request counts and 71 the holidays. Any other id is
        // ignored.
        switch (id) {
            case 5:
                parseAddress(response);
                break;
            case 87:
                parseSlots(response);
                break;
            case 105:
                // Enables the medical and special buttons, which mode switches may have disabled,
                // before parsing the counts.
                thirdButton.setEnabled(true);
                normalButton.setEnabled(true);
                parseRequestCounts(response);
                break;
            case 71:
                parseHolidays(response);
                break;
        }
    }
    /**
     * The shift and stop-list callbacks have no work to do on this screen.
     */
    @Override
    public void onShiftsFetchSuccess(List shifts) {

    }
    @Override
    public void onShiftsFetchFailed() {

    }
    @Override
    public void onStopsDataFetchSuccess(List stopStaffPojoList) {

    }
    @Override
    public void onStopsDataFetchFailed() {

    }
    @Override
    public void onStopDataFetchSuccess() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // The office becomes the default source only when pickup or medical is enabled, since both
        // start from the office; otherwise defaultSourceAddress stays unset.
        boolean canFillSource =isSourceModuleEnabled|| isNormalModuleEnabled;
        if (canFillSource && !Commonutils.isNullString(ApplicationController.officeAddress)) {
            sourceField.setText(ApplicationController.officeAddress);
            pickLat = ApplicationController.officeLatitude;
            pickLong = ApplicationController.officeLongitude;
            defaultSourceAddress=ApplicationController.officeAddress;
        }

    }
    @Override
    public void onStopDataFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }
    /**
     * Only a successful response replaces both slot maps. Slots with the same start time overwrite
     * each other within a map and keep the first one's position, and the spinner is then rebuilt
     * for the current late-stay choice.
     */
    private void parseSlots(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.optString("Message");
                boolean isSuccess = jsonObject.optBoolean("Success");
                LoggerManager.getInstance().logWarning("count", response);
                if (isSuccess) {
                    normalSlots = new LinkedHashMap<>();
                    lateStaySlots = new LinkedHashMap<>();
                    JSONArray slotResponse = jsonObject.optJSONArray("res_Obj");
                    if (slotResponse != null) {
                        int length = slotResponse.length();
                        for (int i = 0; i < length; i++) {
                            AdhocSlot slot = new AdhocSlot();
                            JSONObject slotJson = slotResponse.optJSONObject(i);
                            slot.setSlotId(slotJson.optInt("SlotID"));
                            slot.setCompanyId(slotJson.optInt("CompanyId"));
                            slot.setBranchId(slotJson.optInt("BranchName"));
                            slot.setSlotName(slotJson.optString("SlotName"));
                            slot.setSloStartTime(slotJson.optString("SlotStartTIme"));
                            slot.setSlotEndTime(slotJson.optString("SlotEndTime"));
                            slot.setIsNextDay(slotJson.optInt("IsNextDay"));
                            // IsLateStay defaults to false, so slots without the flag land in the
                            // normal list.
                            slot.setIsLateStay(slotJson.optBoolean("IsLateStay", false));
                            if (slot.isLateStay()) {
                                lateStaySlots.put(slot.getSloStartTime(), slot);
                            } else {
                                normalSlots.put(slot.getSloStartTime(), slot);
                            }
                        }
                    }
                    populateSlots(isLateStay);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }
    /**
     * Converts res_Obj into HolidaysPojo objects with Gson and expands them into single dates on a
     * background task.
     */
    private void parseHolidays(String response) {
        if (response != null) {
            try {
                JSONObject jo = new JSONObject(response);
                boolean isSuccess = jo.optBoolean("Success");
                // Nothing is expanded when Success is false or res_Obj is null.
                if (isSuccess && !jo.isNull("res_Obj")) {
                    JSONArray holidayArray = jo.optJSONArray("res_Obj");
                    Type type = new TypeToken<List<HolidaysPojo>>() {
                    }.getType();
                    List<HolidaysPojo> holidayList = new Gson().fromJson(holidayArray.toString(), type);
                    new AdHocCabRequestFragment.HolidayDatesCalculater(holidayList).execute();
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }
    /**
     * Records the employee address and coordinates and makes them the drop end by default; in
     * pickup mode, fillAddressOptions then fills the destination from them.
     */
    private void parseAddress(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject employeeObject = jsonObject.optJSONObject("res_Obj");
                if (employeeObject != null) {
                    String addressField = employeeObject.optString("Address");
                    String latitude = employeeObject.optString("Latitude");
                    String longitude = employeeObject.optString("Longitude");
                        fetchedAddress = addressField;
                        fetchedLat = latitude;
                        fetchedLong = longitude;


                        dropLat =latitude;
                        dropLong=longitude;
                    if(isPickupRequest) {
                        fillAddressOptions();
                    }
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }
    /**
     * The last entry whose type id matches wins. With no match, or a max of "0", the balance is
     * hidden; otherwise it reads as raised over max, e.g. "Balance request : 2/5".
     */
    public void updateBalance(String targetId) {
        // The type is stored even before any counts arrive, so parseRequestCounts can apply it
        // once they do.
        currentType = targetId;
        if (requestCounts != null) {
            // Reset so a type with no entry hides the balance instead of showing the previous
            // type's numbers.
            maxRequest = null;
            for (Object obj : requestCounts) {
                AdHocRequestCountPojo item = (AdHocRequestCountPojo) obj;
                if (item.getAdHocTypeId().equalsIgnoreCase(targetId)) {
                    requestRaised = item.getRequestRaised();
                    maxRequest = item.getMaxRequest();
                }
            }
            if (maxRequest == null || maxRequest.equalsIgnoreCase("0")) {
                balanceText.setVisibility(View.GONE);
                balanceLabel.setVisibility(View.GONE);
                balanceLayout.setVisibility(View.GONE);
            } else {
                balanceLayout.setVisibility(View.VISIBLE);
                balanceText.setVisibility(View.VISIBLE);
                balanceLabel.setVisibility(View.VISIBLE);
                balanceText.setText("Balance request : " + requestRaised + "/" + maxRequest);
            }
        }
    }
    /**
     * When an alternate address is required and present, the destination becomes a spinner of home
     * and alternate addresses. Otherwise the text field shows the fetched address and
     * destinationAddress copies it.
     */
    public void fillAddressOptions() {
        if (prefs.isAltAdressNeeded()) {
            if(!prefs.getAlter_Address().equalsIgnoreCase("")) {
                // Show spinner: Home + Alt
                addressSpinner.setVisibility(View.VISIBLE);
                destinationField.setVisibility(View.GONE);

                String[] options = {
                        prefs.getHome_Address(),
                        prefs.getAlter_Address()
                };

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.address_spinner_item, options);
                adapter.setDropDownViewResource(R.layout.address_spinner_item);
                addressSpinner.setAdapter(adapter);
            }
            else{
                destinationField.setText(fetchedAddress);
                destinationAddress=destinationField.getText().toString();
            }
        } else {
            // Show only home address
            destinationField.setText(fetchedAddress);
            destinationAddress=destinationField.getText().toString();
        }
        // Attached in every case. Position 0 takes the home coordinates from preferences and
        // position 1 the alternate ones, and the chosen text becomes destinationAddress.
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                destinationAddress=addressSpinner.getSelectedItem().toString();
                if (position == 0) {
                    dropLat = prefs.getHome_Lat();
                    dropLong  =  prefs.getHome_Lng();
                } else{
                    dropLat =prefs.getAlt_Lat();
                    dropLong  =  prefs.getAlt_Lng();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    @Override
    public void onSequenceItemShown(MaterialShowcaseView view, int position) {
        showcaseActive = true;
    }
    @Override
    public void onSequenceItemDismissed(MaterialShowcaseView view, int position) {
        showcaseActive = false;
    }
    /**
     * Opens the global finder when connected, otherwise the no-connection screen; the pending
     * flags set by the callers stay set either way.
     */
    private void openAddressFinder() {
        if(Commonutils.isInternetConnected()){
            startActivity(new Intent(context,GlobalAddressFinderActivity.class));
        }else{
            startActivity(new Intent(getActivity(),NoInternetConnection.class));
        }
    }

    private void parseRequestCounts(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.optString("Message");
                boolean isSuccess = jsonObject.optBoolean("Success");
                LoggerManager.getInstance().logWarning("count", response);
                if (isSuccess) {
                    // requestCounts is replaced before the loop, so a missing key, on which
                    // getString throws, leaves the list with the entries read so far and skips
                    // updateBalance.
                    requestCounts=new ArrayList<AdHocRequestCountPojo>();
                    JSONArray adhocRequsetCount = jsonObject.optJSONArray("res_Obj");
                    if (adhocRequsetCount != null) {
                        int length = adhocRequsetCount.length();
                        for (int i = 0; i < length; i++) {
                            AdHocRequestCountPojo adhocrequestCount=new AdHocRequestCountPojo();
                            JSONObject object = adhocRequsetCount.optJSONObject(i);
                            adhocrequestCount.setAdHocTypeId(object.getString("AdHocTypeId"));
                            adhocrequestCount.setAdHocTypeText(object.getString("AdHocTypeText"));
                            adhocrequestCount.setMaxRequest(object.getString("MaxRequest"));
                            adhocrequestCount.setRequestRaised(object.getString("RequestRaised"));
                            requestCounts.add(adhocrequestCount);
                        }
                        // Reapplies the type of the visible mode, so the balance appears without
                        // another mode switch.
                        updateBalance(currentType != null ? currentType : typeDefault);
                    }
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }

    }
    /**
     * Expands each holiday entry into single dates on a background thread and adds them to the
     * fragment's holidays list. Start and end use dd-MM-yyyy HH:mm:ss, and an entry that fails to
     * parse is logged and skipped.
     */
    @SuppressLint("StaticFieldLeak")
    private class HolidayDatesCalculater extends AsyncTask<Void, Void, Void> {
        private final List holidayPojos;
        private final SimpleDateFormat startFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);


        public HolidayDatesCalculater(List holidayPojos) {
            this.holidayPojos = holidayPojos;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Object object : holidayPojos) {
                HolidaysPojo holiday = (HolidaysPojo) object;
                try {
                    String startString = holiday.getStartDate();
                    String endString = holiday.getEndDate();
                    Date startDate = startFormat.parse(startString);
                    Date endDate = startFormat.parse(endString);
                    if (Commonutils.isNullObject(startDate) || Commonutils.isNullObject(endDate)) {
                        continue;
                    }
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(startDate);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(endDate);
                    // A holiday entry adds every day from start to end inclusive; a start on day 1
                    // and an end on day 3 add three dates.
                    if (holiday.isHoliday()) {
                        while (!calendarStart.after(calendarEnd)) {
                            HolidayReasonPojo holidayReasonPojo = new HolidayReasonPojo(calendarStart.getTime(), holiday.getReason());
                            AdHocCabRequestFragment.this.holidays.add(holidayReasonPojo);
                            calendarStart.add(Calendar.DATE, 1);
                        }
                    }
                    // A non-working entry steps by weeks: each pass adds np days, records that
                    // date, then adds 7 - np. With getDay() of 2, np is 3 and the dates start+3,
                    // start+10 and so on are recorded. The end check comes before the offset, so a
                    // recorded date can lie up to np days past the end.
                    if (holiday.isNonWorking()) {
                        LoggerManager.getInstance().logWarning(TAG,"IS Non Working --> ");
                        int np = holiday.getDay() + 1;
                        while (!calendarStart.after(calendarEnd)) {
                            calendarStart.add(Calendar.DATE, np);
                            AdHocCabRequestFragment.this.holidays.add(new HolidayReasonPojo(calendarStart.getTime(), holiday.getReason()));
                            int rd = 7 - np;
                            calendarStart.add(Calendar.DATE, rd);
                        }
                    }

                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    @Override
    public void onError(int errorType, int id, Object data) {

    }

    @Override
    public void onRequestCompleted() {
        // Dismisses the submit progress dialog once the presenter reports that the call has
        // finished.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onRequestResult(String msg, boolean flag) {
        // A true flag replaces this fragment with the success screen; otherwise the server message
        // is shown in a status dialog.
        Commonutils.dismissProgressDialogOnUi(progressDialog);

        if (flag) {
            showSuccessScreen();
        } else {
            DialogUtils.getInstance().showConformationDialog(
                    getActivity(),
                    getString(R.string.request_cancelled_success_title),
                    msg,
                    ConformationDialogFragment.DialogType.STATUS_DIALOG
            );
        }
    }

    private void showSuccessScreen() {
        // Skips the transaction when the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        SuccessfulCabReq successScreen = new SuccessfulCabReq();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, successScreen)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes before posting, so a resume never starts a second copy of the loop next to one
        // still queued.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }

        if (getActivity() != null) {
            // Rebuilding the menu reruns onCreateOptionsMenu, and with it the showcase check.
            getActivity().invalidateOptionsMenu();
        }
        setToolbarTitle();

        // ------------------------------------------
        // HANDLE NEW ADDRESS FROM FINDER ACTIVITY
        // ------------------------------------------
        String newAddress = ApplicationController.getInstance().pickedAddress;
        // The address finder hands back its result in shared fields: pickedAddress holds the address,
        // pickedLatitude the latitude, pickedLongitude the longitude.
        String newLat = ApplicationController.getInstance().pickedLatitude;
        String newLong = ApplicationController.getInstance().pickedLongitude;

        // ---------- COMPANY ADDRESS (returned from Invoke activity) ----------
        if (awaitingCompanyAddress) {
            // The company finder's result is read from the office fields, not from the
            // picked-address fields.
            awaitingCompanyAddress = false;

            pickLat = ApplicationController.officeLatitude;
            pickLong = ApplicationController.officeLongitude;
            defaultSourceAddress = ApplicationController.officeAddress;
            sourceField.setText(defaultSourceAddress);
        }

        // ---------- Only business logic if address is valid ----------
        if (!Commonutils.isNullObject(newAddress)) {
            // SOURCE PICKED
            if (pendingSource) {
                // openSourcePicker and openDropPicker each set only one pending flag, so at most
                // one field takes the address. Each branch clears the shared fields and its own
                // flag, so the address is applied once.
                sourceField.setText(""); // clear UI before updating
                sourceField.setText(newAddress);

                pickLat = newLat;
                pickLong = newLong;

                clearLocationState();
                pendingSource = false;
            }

            // DROP PICKED
            if (pendingDrop) {
                destinationField.setText(""); // clear UI
                destinationField.setText(newAddress);

                destinationAddress = destinationField.getText().toString();
                dropLat = newLat;
                dropLong = newLong;

                clearLocationState();
                pendingDrop = false;
            }
        }
    }
}
