/*
 * Builds and submits an ad hoc spot-rental cab request. Duty types are loaded from the server into
 * a spinner, and the user picks a date, a time, a source, a destination, one attachment and, for
 * the DISPOSAL duty type only, a list of intermediate stops. Address picks go through
 * GlobalAddressFinderActivity, whose result lands in shared fields on ApplicationController;
 * onResume copies it into the form through applyPickedLocation, and the pickingSource,
 * pickingDestination and selectedStopPair flags decide where it goes. Submitting validates the
 * form, normalizes the start date-time and sends a JSON request string as a multipart upload. Both
 * network calls answer through onTaskCompleted or onError, told apart by service codes 128 and
 * 129, while a main-thread loop checks every 10 seconds whether a PreferenceHelper flag asks for
 * the fragment to be reloaded.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.imagepicker.utility.FileUtils;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseSequence;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ShowcaseConfig;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.AdHoc.DutyTypeModel;
import com.bratador.astifleetmanagement.models.AdHoc.StopLocations;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.networking.MultiPartRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.activities.AdhocHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.GlobalAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.NoInternetConnection;
import com.bratador.astifleetmanagement.view.adapters.AdHocSourceDestRecyclerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from both network requesters, taps on stop rows from the stops adapter, and
 * shown and dismissed events from the showcase sequence.
 */
public class AdHocCabSpotRequestFragment extends Fragment implements AsyncTaskCompleteListener, ItemViewOnClickListener, MaterialShowcaseSequence.OnSequenceItemShownListener, MaterialShowcaseSequence.OnSequenceItemDismissedListener {

    public static String TAG = "AdHocCabSpotRequestFragment";
    /**
     * Static, so one list is shared by every instance of this fragment. initState replaces it with
     * an empty list on each onCreateView, and resetStops sets it to null, which addStop treats as
     * the cue to start a new list with one empty stop.
     */
    static List stopLocations = new ArrayList();
    TextView addStopView;
    RecyclerView stopsRecyclerView;
    AdHocSourceDestRecyclerAdapter stopsAdapter;
    String dropAddress;
    /**
     * Pair sent by the stops adapter: first is the row index, cast to int, and second is an action
     * string. While it is non-null, the next address pick is written into that stop.
     */
    Pair selectedStopPair;
    /**
     * Main-looper handler that drives the refresh loop. onDestroy sets it to null, and the
     * runnable checks for null before posting itself again.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A null value means no loop is running, and onResume uses that check to start a new one.
     */
    Runnable refreshRunnable;
    /**
     * Kept in the same order as the spinner entries, so onItemSelected can read the duty type id
     * by spinner position.
     */
    ArrayList dutyTypeList = new ArrayList<>();
    private View rootView;
    private AppCompatEditText dateEditText, timeEditText;
    /**
     * Text shown in the date field as dd-MM-yyyy. validateForm treats an empty value as no date
     * chosen.
     */
    private String displayDate;
    private Button submitButton;
    private TransparentProgressDialog progressDialog;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Uris chosen in the file picker. Each successful pick replaces the list, so it holds at most
     * one entry.
     */
    private ArrayList attachments;
    private LinearLayout containerLayout;
    private AppCompatEditText sourceAddressEditText, sourceLandmarkEditText, destinationAddressEditText, destinationLandmarkEditText;
    private String dateValue;
    private int selectedDay, selectedMonth;
    private TextView attachButton, attachmentNameView;
    /**
     * These start as empty strings so the null-or-empty checks in validateForm fail until a source
     * or destination has been picked.
     */
    private String pickLat = "", pickLong = "", sourceCity = "";
    private String dropLat = "", dropLong = "", destinationCity = "";
    private String pickAddress = "";
    /**
     * Together with pickingDestination, tells applyPickedLocation which field receives the next
     * picked address. Each branch clears its own flag once used.
     */
    private boolean pickingSource = false;
    private boolean pickingDestination = false;
    private String dutyTypeId;
    private AppCompatEditText costCenterEditText, referenceNoEditText, pidEditText, noteEditText;
    private String startDateTime;
    private String dutyType;
    private Spinner dutyTypeSpinner;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * fragment is created, not when the user taps the attach control.
     */
    ActivityResultLauncher<Intent> filePickerLauncher;

    private TextView titleView, captionView;
    /**
     * True from the moment a showcase item is shown until it is dismissed. onDestroyView only
     * dismisses the sequence while this is true.
     */
    private boolean showcaseActive;

    private MaterialShowcaseSequence showcaseSequence;
    private View showcaseAnchorView = null;
    /**
     * Allows dragging up, down, start and end and passes 0 as the swipe directions, so rows can be
     * reordered but not swiped away.
     */
    ItemTouchHelper.SimpleCallback stopsTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Swaps the two entries in the shared stopLocations list, so the order sent with the
            // request follows the screen, then tells the adapter which row moved. For example,
            // dragging row 2 onto row 1 swaps indexes 2 and 1. The two log lines print both
            // landmarks before and after the swap.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            Log.d(TAG, ((StopLocations) stopLocations.get(fromPosition)).getLandMark() + "" + ((StopLocations) stopLocations.get(toPosition)).getLandMark());
            Collections.swap(stopLocations, fromPosition, toPosition);
            Log.d(TAG, ((StopLocations) stopLocations.get(fromPosition)).getLandMark() + "" + ((StopLocations) stopLocations.get(toPosition)).getLandMark());
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    /**
     * Registers the picker launcher with a callback that hands every result to handleFileResult.
     */
    public AdHocCabSpotRequestFragment() {
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    handleFileResult(result);
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initState takes the context from container, so container must not be
        // null; bindViews needs that context to load the font; listeners need the bound views.
        // Only after that does it start the duty-type fetch and the refresh loop.
        rootView = inflater.inflate(R.layout.g0, container, false);
        setHasOptionsMenu(true);
        initState(container);
        bindViews();

        setListeners();

        fetchDutyTypes();
        startRefreshLoop();
        return rootView;
    }

    private void initState(ViewGroup container) {
        this.context = container.getContext();
        preferenceHelper = PreferenceHelper.getInstance();
        // Gives each new view an empty stop list. Because the field is static, this also drops
        // stops left by any earlier instance.
        stopLocations = new ArrayList();
    }

    private void bindViews() {
        dateEditText = rootView.findViewById(R.id.O);
        timeEditText = rootView.findViewById(R.id.f3);
        stopsRecyclerView = rootView.findViewById(R.id.Og);
        sourceAddressEditText = rootView.findViewById(R.id.J8);
        sourceLandmarkEditText = rootView.findViewById(R.id.O8);
        destinationAddressEditText = rootView.findViewById(R.id.M8);
        destinationLandmarkEditText = rootView.findViewById(R.id.N8);
        costCenterEditText = rootView.findViewById(R.id.L8);
        referenceNoEditText = rootView.findViewById(R.id.R8);
        pidEditText = rootView.findViewById(R.id.P8);
        noteEditText = rootView.findViewById(R.id.S8);
        addStopView = rootView.findViewById(R.id.i);
        submitButton = rootView.findViewById(R.id.He);
        dutyTypeSpinner = rootView.findViewById(R.id.E8);
        titleView = rootView.findViewById(R.id.pf);
        captionView = rootView.findViewById(R.id.R);
        containerLayout = rootView.findViewById(R.id.sb);
        attachButton = rootView.findViewById(R.id.K4);
        attachmentNameView = rootView.findViewById(R.id.vf);
        TextView stopTitle = rootView.findViewById(R.id.W2);
        TextView textView = rootView.findViewById(R.id.U);
        // createFromAsset throws if this font file is not present in the app's assets.
        Typeface type = Typeface.createFromAsset((context.getResources().getAssets()), "Roboto-Regular.ttf");

        timeEditText.setTypeface(type);
        addStopView.setTypeface(type);
        destinationAddressEditText.setTypeface(type);
        submitButton.setTypeface(type);
        dateEditText.setTypeface(type);
        titleView.setTypeface(type);
        captionView.setTypeface(type);
        stopTitle.setTypeface(type);
        textView.setTypeface(type);
        // Stays hidden until the spinner selects the DISPOSAL duty type.
        addStopView.setVisibility(View.GONE);
    }

    private void setListeners() {
        sourceAddressEditText.setOnClickListener(v -> pickSource());
        destinationAddressEditText.setOnClickListener(v -> pickDestination());
        dateEditText.setOnClickListener(v -> showDatePicker());
        timeEditText.setOnClickListener(v -> showTimePicker());
        attachButton.setOnClickListener(this::pickFile);
        submitButton.setOnClickListener(v -> submitRequest());
        addStopView.setOnClickListener(v -> addStop());
        dutyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One position supplies both the display name and the id, which only works because
                // populateDutyTypeSpinner builds its array in dutyTypeList order. Any duty type
                // other than DISPOSAL (compared ignoring case) hides the add-stop control and
                // drops the stops.
                AdHocCabSpotRequestFragment.this.dutyType = (String) parent.getItemAtPosition(position);
                AdHocCabSpotRequestFragment.this.dutyTypeId = String.valueOf(((DutyTypeModel) dutyTypeList.get(position)).getDutyTypeId());
                if ("DISPOSAL".equalsIgnoreCase(dutyType)) {
                    addStopView.setVisibility(View.VISIBLE);
                } else {
                    addStopView.setVisibility(View.GONE);
                    resetStops();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void resetStops() {
        // Drops the list rather than emptying it, and hides the stops list.
        stopLocations = null;
        stopsRecyclerView.setVisibility(View.GONE);
    }

    private void handleFileResult(ActivityResult result) {
        // A cancelled pick or empty data changes nothing. On success the attachment list and the
        // shown name are cleared first, so a file that fails the size check leaves no attachment
        // at all rather than the previous one.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            attachments = new ArrayList<>();
            attachmentNameView.setText("");

            if (result.getData() != null) {
                Uri uri = result.getData().getData();
                // Only files up to 5 MB are accepted
                if (FileUtils.getFileSize(getContext(), uri) <= 5) {
                    attachmentNameView.setText(FileUtils.getFileName(requireActivity(), uri));
                    attachments.add(uri);
                } else {
                    Toast.makeText(getContext(), "You can upload maximum size of 5MB ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void pickFile(View v) {
        // The picker result returns through filePickerLauncher to handleFileResult.
        FileUtils.launchDocumentPicker(requireActivity(), filePickerLauncher);
    }

    private void openHistory() {
        Intent intent = new Intent(getActivity(), AdhocHistoryActivity.class);
        // Opened from the history menu item, passing a spotRental flag set to true.
        intent.putExtra("spotRental", true);
        startActivity(intent);
    }

    private void startRefreshLoop() {
        // On each tick, when an activity is attached, the network is available and the refresh
        // flag is set, it dismisses any progress dialog and clears the flag, so each request
        // reloads only once. It then detaches and re-attaches the fragment, which recreates its
        // view, so onCreateView runs again and fetches the duty types anew.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                    if (ConnectionDetector.isNetworkAvailable()) {
                        if (PreferenceHelper.getInstance().getIsRefreshPage()) {
                            Commonutils.dismissProgress(progressDialog);
                            PreferenceHelper.getInstance().setIsRefreshPage(false);
                            // Detach and re-attach this fragment to reload it
                            getActivity().getSupportFragmentManager().beginTransaction().detach(AdHocCabSpotRequestFragment.this).attach(AdHocCabSpotRequestFragment.this).commit();
                        }
                    }
                }
                // Posts itself again after 10000 ms only while both fields are non-null. After
                // onDestroy nulls the handler, a tick that is still queued runs once more and
                // stops there.
                if (handler != null && refreshRunnable != null)
                    handler.postDelayed(this, 10000); // Refresh every 10 seconds
            }
        };

        // post rather than postDelayed, so the first check runs right away instead of after 10
        // seconds.
        if (handler != null)
            handler.post(refreshRunnable);
    }

    @Override
    public void onDestroy() {
        // Stop refresh loop when fragment is destroyed
        if (handler != null) {
            // Nulling the handler ends the loop at its next tick, because run will not post itself
            // again.
            handler = null;
        }
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stop refresh loop when fragment is not visible
        if (handler != null) {
            // Removes the queued tick. onResume starts the loop again.
            handler.removeCallbacks(refreshRunnable);
        }
        if (refreshRunnable != null) {
            // Removing the queued tick before nulling the field is what lets onResume see null and
            // start a fresh loop.
            refreshRunnable = null;
        }
        super.onStop();
    }

    private String padTwoDigits(int number) {
        // Pads values up to 9 with a leading zero: 7 gives "07" and 12 gives "12". Callers pass
        // day-of-month values and one-based months.
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * These shared fields carry the result of GlobalAddressFinderActivity. applyPickedLocation
     * reads pickedAddress as the address, pickedCity as the city, pickedLatitude as latitude and pickedLongitude as
     * longitude. They are cleared so an old pick is not applied to a new target.
     */
    private void clearAddressState() {
        ApplicationController.getInstance().pickedAddress = "";
        ApplicationController.getInstance().pickedCity = "";
        ApplicationController.getInstance().pickedLatitude = "";
        ApplicationController.getInstance().pickedLongitude = "";
    }

    /**
     * Uses request code 2345. The address finder is a separate activity, so the flags set after
     * launching it are already in place when this fragment resumes and applyPickedLocation reads
     * them. Clearing the shared fields and selectedStopPair means only the source receives the new
     * pick.
     */
    private void pickSource() {
        openAddressFinder(2345);
        clearAddressState();
        selectedStopPair = null;
        pickingSource = true;
        pickingDestination = false;
    }

    /**
     * Uses request code 2346 and works like pickSource, but aims the next pick at the destination.
     */
    private void pickDestination() {
        openAddressFinder(2346);
        clearAddressState();
        selectedStopPair = null;
        pickingSource = false;
        pickingDestination = true;
    }

    private void openAddressFinder(int requestedCode) {
        // Without a connection it opens the NoInternetConnection screen instead, while the caller
        // still sets its flags.
        if (Commonutils.isInternetConnected()) {
            Intent intent = new Intent(getActivity(), GlobalAddressFinderActivity.class);
            intent.putExtra("requestedCode", requestedCode);
            // The same code is passed both as an extra and as the request code.
            startActivityForResult(intent, requestedCode);
        } else {
            startActivity(new Intent(getActivity(), NoInternetConnection.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs the result. The picked location is read in onResume from the
        // ApplicationController fields, not from the result Intent.
        if (requestCode == 2346 && resultCode == Activity.RESULT_OK) {
            Log.d("resultCode", "" + resultCode);
        } else if (requestCode == 2345 && resultCode == Activity.RESULT_OK) {
            Log.d("resultCode", "" + resultCode);
        }
    }

    /**
     * Does nothing while the shared address is null or empty. pickSource and pickDestination null
     * selectedStopPair, and onClickItemView clears both flags, so each pick feeds only one of the
     * three branches.
     */
    private void applyPickedLocation() {
        String pickedAddress = ApplicationController.getInstance().pickedAddress;
        String pickedCity = ApplicationController.getInstance().pickedCity;
        String pickedLat = ApplicationController.getInstance().pickedLatitude;
        String pickedLong = ApplicationController.getInstance().pickedLongitude;

        if (!Commonutils.isNullString(pickedAddress)) {
            if (pickingSource) {
                sourceAddressEditText.setText("");
                sourceAddressEditText.setText(pickedAddress);
                this.pickAddress = pickedAddress;
                this.pickLat = pickedLat;
                this.pickLong = pickedLong;
                sourceCity = pickedCity;
                pickingSource = false;
            }
            if (pickingDestination) {
                destinationAddressEditText.setText("");
                destinationAddressEditText.setText(pickedAddress);
                destinationCity = pickedCity;
                // Reads the address back from the field just set, so it equals pickedAddress.
                dropAddress = destinationAddressEditText.getText().toString();
                dropLat = pickedLat;
                dropLong = pickedLong;
                pickingDestination = false;
            }
            if (selectedStopPair != null && stopsAdapter != null) {
                // Uses the stop's index from the adapter pair, sets its coordinates and address,
                // writes it back, and refreshes the whole list.
                StopLocations item = (StopLocations) stopLocations.get((int) selectedStopPair.first);
                item.setLatitude(pickedLat);
                item.setLongitude(pickedLong);
                item.setAddress(pickedAddress);
                stopLocations.set((int) selectedStopPair.first, item);
                stopsAdapter.notifyDataSetChanged();
                selectedStopPair = null;
            }
            // Clearing after use stops a later onResume, for example after the time dialog, from
            // applying the same address again.
            clearAddressState();
        }
    }


    /**
     * The dialog opens on today. The minimum date is now minus one second, so today stays
     * selectable and earlier days are disabled.
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1. With year Y, month
                        // index 2 and day 5, dateValue becomes "Y-03-05" and displayDate becomes
                        // "05-03-Y".
                        dateValue = year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(dayOfMonth);
                        displayDate = padTwoDigits(dayOfMonth) + "-" + padTwoDigits(month + 1) + "-" + year;
                        dateEditText.setText(displayDate);
                        selectedDay = dayOfMonth;
                        selectedMonth = month;
                    }
                }, year, month, day);

        // Disable past dates
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time dialog set to the current time. Any exception while building it is
     * swallowed, so no dialog appears.
     */
    private void showTimePicker() {
        try {
            // Get Current Time
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            setTimeText(hourOfDay, minute);
                        }
                    }, mHour, mMinute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        } catch (Exception exception) {

        }
    }

    private void setTimeText(int hr, int min) {
        try {
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy");
            String fDate = currentFormat.format(currentDate);
            // Writes " HH:mm:00" with a leading space; hour 9 and minute 5 give " 09:05:00". That
            // space separates date and time when validateForm appends this text to "dd-MM-yyyy",
            // which yields the "dd-MM-yyyy HH:mm:ss" form that submitRequest parses.
            String currentTime = " " + String.format("%02d", hr) + ":" + String.format("%02d", min) + ":00";
            timeEditText.setText(currentTime);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a dialog only when none is showing, so repeated fetches do not stack dialogs.
     */
    private void showLoading(boolean isCancelable) {
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogNow(getActivity(), "Loading data...", isCancelable);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: date, time, date
     * not in the past, source address and coordinates, stops for DISPOSAL, then destination
     * address and coordinates. It also fills startDateTime, which submitRequest needs, so it must
     * run first.
     */
    private boolean validateForm() {
        if (Commonutils.isNullString(displayDate)) {
            Toast.makeText(context, "Please select date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Commonutils.isNullString(timeEditText.getText().toString())) {
            Toast.makeText(context, "Please set time!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Commonutils.isNullString(dateEditText.getText().toString())) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy");

            try {
                startDateTime = dateEditText.getText().toString();
                // Parse both dates
                Date startDate = sdf.parse(startDateTime);
                String currentTimeFormat = sdf.format(new Date());
                Date currentDateTime = sdf.parse(currentTimeFormat);
                // "05-03-Y" plus " 09:05:00" gives "05-03-Y 09:05:00".
                startDateTime = startDateTime + timeEditText.getEditableText().toString();
                if (startDate.before(currentDateTime)) {
                    Toast.makeText(context, "Please do not select past Date", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }

        }
        if (Commonutils.isNullString(sourceAddressEditText.getText().toString())) {
            Toast.makeText(context, "Please set source address!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Commonutils.isNullString(pickLat)) {
            Toast.makeText(context, "Source info is not complete, Please set source again!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Commonutils.isNullString(pickLong)) {
            Toast.makeText(context, "Source info is not complete, Please set source again!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Each stop needs an address, a latitude and a longitude, and the messages count stops
        // from 1. A second stop without a latitude, for example, shows "Stoppage2 info is not
        // complete...".
        if ("DISPOSAL".equalsIgnoreCase(dutyType) && Commonutils.isNotEmpty(stopLocations) && stopLocations.size() > 0) {
            for (int i = 0; i < stopLocations.size(); i++) {
                if (!Commonutils.hasValue(((StopLocations) stopLocations.get(i)).getAddress())) {
                    Toast.makeText(this.context, "Please set stoppage " + (i + 1) + "address !", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (!Commonutils.isNullString(((StopLocations) stopLocations.get(i)).getLatitude())) {
                    if (!Commonutils.isNullString(((StopLocations) stopLocations.get(i)).getLongitude())) {
                    } else {
                        Toast.makeText(this.context, "Stoppage" + (i + 1) + " info is not complete, Please set stoppage again!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(this.context, "Stoppage" + (i + 1) + " info is not complete, Please set stoppage again!", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // Checks the dropAddress field set by applyPickedLocation, not the text in the destination
        // field.
        if (Commonutils.isNullString(dropAddress)) {
            Toast.makeText(context, "Please set destination address!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Commonutils.isNullString(dropLat)) {
            Toast.makeText(context, "Destination info is not complete, Please set Destination again!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Commonutils.isNullString(dropLong)) {
            Toast.makeText(context, "Destination info is not complete, Please set Destination again!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitRequest() {
        if (validateForm()) {
            // Parses "dd-MM-yyyy HH:mm:ss" and writes it back in the same pattern. On a parse
            // error it logs, calls handleError and still sends the request with startDateTime
            // unchanged.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            try {
                if (startDateTime != null) {
                    Date dateObj = input.parse(startDateTime);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                    this.startDateTime = output.format(dateObj) + " " + timeFormat.format(dateObj);
                }
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
                Commonutils.handleError(getActivity());
            }
            sendMultipartRequest();
        }
    }

    private void sendMultipartRequest() {
        // The whole body travels as one string field, requestString, next to the endpoint name.
        // Keys are sent exactly as written here.
        JSONObject map = new JSONObject();
        try {
            if (!Commonutils.isDialogShowing(progressDialog)) {
                // Unlike the loading dialog, this one cannot be cancelled while the submission
                // runs.
                progressDialog = Commonutils.showProgressDialogNow(getActivity(), "Requesting Cab data...", false);
            }
            map.put("employeeId", preferenceHelper.getEmployeeId());
            if (!Commonutils.isNotEmpty(stopLocations)) {
                map.put("stopLocations", JSONObject.NULL);
            } else {
                Gson gson = new Gson();
                // Gson turns the stops into a JSON text, so the value is a string that holds an
                // array, not a nested JSON array. An empty list sends JSON null.
                String json = gson.toJson(stopLocations);
                map.put("stopLocations", json);
            }
            map.put("pickLat", pickLat);
            map.put("pickLong", pickLong);
            map.put("pickAddress", pickAddress);
            map.put("sourceLandMark", Commonutils.cleanText(sourceLandmarkEditText.getEditableText().toString()));
            map.put("dropLat", dropLat);
            map.put("dropLong", dropLong);
            map.put("dropAddress", dropAddress);
            map.put("SourceCity", sourceCity);
            map.put("DestinationCity", destinationCity);
            map.put("destinationLandMark", Commonutils.cleanText(destinationLandmarkEditText.getEditableText().toString()));
            map.put("startDateTime", startDateTime);
            map.put("dutyTypeId", dutyTypeId);
            map.put("CostCenter", Commonutils.cleanText(costCenterEditText.getEditableText().toString()));
            map.put("ReferenceNo", Commonutils.cleanText(referenceNoEditText.getEditableText().toString()));
            map.put("PIDNo", Commonutils.cleanText(pidEditText.getEditableText().toString()));
            map.put("Note", Commonutils.cleanText(noteEditText.getEditableText().toString()));

        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
            Commonutils.dismissProgress(progressDialog);
            // Dismisses the dialog and returns before any network call is made.
            return;
        }
        // This local list shadows the field and holds the file paths returned by copying each
        // picked Uri into the cache.
        ArrayList<String> attachments = new ArrayList<String>();
        if (this.attachments != null && this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                Uri imagesUri = (Uri) this.attachments.get(i);

                attachments.add(FileUtils.copyToCache(getContext(), imagesUri));
            }
        }

        HashMap<String, String> url = new HashMap<>();
        LinkedHashMap<String, String> filePathAndNameList = new LinkedHashMap<>();

        url.put("url", "AddClientAdhocRequestV2");
        url.put("requestString", map.toString());
        // Only the first attachment is uploaded
        if (attachments.size() > 0) filePathAndNameList.put(attachments.get(0), "Attachments");

        LoggerManager.getInstance().logDebug(TAG, "map" + map);
        // Service code 129 routes the reply to the submission branches of onTaskCompleted and
        // onError.
        new MultiPartRequester(this.context, url, filePathAndNameList, 129, this);
    }

    private void setupToolbar() {
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Adhoc Spot Rental Request");
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears items added by other contributors before inflating, so only this menu shows. Its
        // history item opens openHistory.
        menu.clear();
        // Inflate menu to add items to action bar if it is present.
        inflater.inflate(R.menu.f, menu);

        MenuItem viewItem = menu.findItem(R.id.cc).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openHistory();
                return true;
            }
        });
        // Show showcase after menu is created
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper so it runs after the menu item view exists in the
                // toolbar. findViewById can still return null, and showShowcase then adds no view.
                showcaseAnchorView = requireActivity().findViewById(R.id.cc);
                showShowcase();
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showShowcase() {
        // Runs only while the activity is alive and not finishing. The sequence is keyed by a
        // fixed id, and it returns early once the library reports that id has already fired, so
        // the tutorial plays once.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ArrayList<MaterialShowcaseView> showcaseViews = new ArrayList<>();

            // Only add showcase view if anchor is not null
            if (showcaseAnchorView != null) {
                showcaseViews.add(new MaterialShowcaseView(getActivity())
                        .build(getActivity(),
                                showcaseAnchorView,
                                ToolConst.Params.HISTORY_MENU, true, true));
            }

            ShowcaseConfig config = new ShowcaseConfig();
            showcaseSequence = MaterialShowcaseSequence.newInstance(getActivity(), ToolConst.ShowCaseId.SPOT_RENTAL_REQUEST);
            showcaseSequence.setConfig(config);
            if (showcaseSequence.hasFired()) return;
            for (MaterialShowcaseView showcaseView : showcaseViews) {
                showcaseSequence.addSequenceItem(showcaseView);
            }
            showcaseSequence.setOnItemShownListener(this);
            showcaseSequence.setOnItemDismissedListener(this);
            showcaseSequence.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the sequence only when one of its items is on screen.
        if (showcaseActive && showcaseSequence != null) {
            showcaseSequence.dismiss();
        }
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        // Runs in this order: rebuild the menu, set the title, apply any address returned by the
        // finder, then restart the refresh loop if onStop stopped it.
        super.onResume();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        setupToolbar();
        applyPickedLocation();
        if (refreshRunnable == null) startRefreshLoop();
    }

    @Override
    public void onSequenceItemShown(MaterialShowcaseView materialShowcaseView, int position) {
        this.showcaseActive = true;
    }

    @Override
    public void onSequenceItemDismissed(MaterialShowcaseView materialShowcaseView, int position) {
        this.showcaseActive = false;
    }

    @Override
    public void onError(int requestCode, int responseCode, Object o) {
        // A 401 repeats the same call, either the duty-type fetch or the submission, and each
        // further 401 repeats it again. Any other error closes the dialog and shows the generic
        // error text.
        if (requestCode == 128) {
            if (responseCode == 401) {
                fetchDutyTypes();
            } else {
                Commonutils.dismissProgress(progressDialog);
                Commonutils.showLongToast(getString(R.string.W1), getActivity());
            }
        } else if (requestCode == 129) {
            if (responseCode == 401) {
                sendMultipartRequest();
            } else {
                Commonutils.dismissProgress(progressDialog);
                Commonutils.showLongToast(getString(R.string.W1), getActivity());
            }
        }
    }

    public void fetchDutyTypes() {
        // Shows a cancelable loading dialog; the reply comes back under service code 128.
        showLoading(true);
        HashMap<String, String> getResponse = new HashMap<>();
        getResponse.put("url", "GetMaterAdhocDutyTypes");
        LoggerManager.getInstance().logDebug(TAG, "map" + getResponse);
        new HttpRequester1(this.context, Const.statusActive, getResponse, 128, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object tag) {
        // Expects a JSON object with Success true and a res_Obj array whose items carry DutyTypeId
        // and DutyType. The list is rebuilt on every reply, and if the reply fails or is not JSON
        // it stays empty, so populateDutyTypeSpinner leaves the spinner as it was.
        if (serviceCode == 128) {
            Commonutils.dismissProgress(progressDialog);
            try {
                dutyTypeList = new ArrayList<>();
                if (Commonutils.isJsonString(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("Success")) {
                        JSONArray array = jsonObject.optJSONArray("res_Obj");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject mainObject = array.optJSONObject(i);
                            DutyTypeModel dutyTypeModel = new DutyTypeModel(mainObject.optString("DutyTypeId"),
                                    mainObject.optString("DutyType"));
                            dutyTypeList.add(dutyTypeModel);
                        }
                    }
                } else {
                    Commonutils.showLongToast("Duty Type List Record Not Found!", getContext());
                }
            } catch (JSONException e) {
            }
            populateDutyTypeSpinner();
        } else if (serviceCode == 129) {
            Commonutils.dismissProgress(progressDialog);
            try {
                if (Commonutils.isJsonString(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message");

                    // On success it shows the server's Message, or a default text, then replaces
                    // this screen. Otherwise a status dialog shows the server message, or a
                    // default if it is empty.
                    if (jsonObject.optBoolean("Success", false)) {
                        Commonutils.showLongToast(jsonObject.optString("Message", "Request Submitted Successfully !"), getActivity());
                        showSuccessScreen();
                    } else {
                        message = Commonutils.defaultIfEmpty(message, "Failed to add AdHoc spot rental  cab request !");
                        DialogUtils.getInstance().showConformationDialog(getActivity(), getString(R.string.C), message, ConformationDialogFragment.DialogType.STATUS_DIALOG);
                    }
                } else {
                    Commonutils.showLongToast("Failed to add AdHoc spot rental  cab request !", getContext());
                }
            } catch (JSONException e) {
            }
        }
    }

    private void showSuccessScreen() {

        if (getActivity() != null) {
            SuccessfulCabReq fragment = new SuccessfulCabReq();
            // Replaces whatever fragment occupies that container with the success screen.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, fragment).commit();
        }
    }

    public void populateDutyTypeSpinner() {
        // Builds the display names in list order. Setting the adapter makes the spinner select
        // position 0 and fire onItemSelected, so dutyType and dutyTypeId are set without any user
        // action.
        if (Commonutils.isNotEmpty(dutyTypeList) && getActivity() != null) {
            String[] typeArray = new String[dutyTypeList.size()];

            for (int j = 0; j < dutyTypeList.size(); j++) {
                typeArray[j] = ((DutyTypeModel) this.dutyTypeList.get(j)).getDutyType();
                LoggerManager.getInstance().logDebug("slotArray-->", typeArray[j]);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), R.layout.r3, typeArray);
            adapter.setDropDownViewResource(R.layout.r3);
            dutyTypeSpinner.setAdapter(adapter);
        }

    }

    @Override
    public void onClickItemView(Object o) {
        // Pairs come from the stops adapter. "DELETE" (ignoring case) removes that row through the
        // adapter. Any other action opens the finder with code 2348 and clears both flags, so only
        // that stop receives the next pick.
        if (o instanceof Pair) {
            selectedStopPair = (Pair) o;
            if (((String) selectedStopPair.second).equalsIgnoreCase("DELETE")) {
                stopsAdapter.removeItem((int) selectedStopPair.first);
            } else {
                pickingSource = false;
                pickingDestination = false;
                openAddressFinder(2348);
            }
        }
    }

    public void addStop() {
        stopsRecyclerView.setVisibility(View.VISIBLE);
        // A null list starts again with one empty stop. Otherwise a stop is added, and the control
        // hides once the list holds 5 entries; with 4 stops, adding one makes 5 and hides it.
        if (stopLocations == null) {
            stopLocations = new ArrayList();
            stopLocations.add(new StopLocations());
        } else {
            if (stopLocations.size() >= 6) {
                Commonutils.showLongToast("You can add maximum can add 5 stoppages", getContext());
                return;
            } else {
                stopLocations.add(new StopLocations());
                if (stopLocations.size() >= 5) {
                    addStopView.setVisibility(View.GONE);
                } else {
                    addStopView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Turning off vertical scrolling makes the list grow inside the page's own scrolling
        // instead of scrolling by itself. A new adapter is attached on each call, so it always
        // wraps the current list.
        stopsRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
        stopsRecyclerView.setNestedScrollingEnabled(true);
        stopsAdapter = new AdHocSourceDestRecyclerAdapter(getActivity(), stopLocations, stopsRecyclerView, this);
        stopsRecyclerView.setAdapter(stopsAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        // Each addItemDecoration call adds another divider, so the divider is added only when none
        // exists yet.
        if (stopsRecyclerView.getItemDecorationCount() == 0) stopsRecyclerView.addItemDecoration(itemDecorator);
    }

}
