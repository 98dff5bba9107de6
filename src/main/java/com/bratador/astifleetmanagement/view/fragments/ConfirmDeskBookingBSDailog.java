/*
 * Bottom sheet that confirms a room booking. It shows the room name, office/floor and amenity
 * icons, and collects a start date and time, a duration in minutes, an optional repeat end date
 * with weekdays, and extra flags. It then builds a JSON request and sends it through
 * DeskPresenter. The pickers and seek bar write into shared fields (startDate, startTime, endDate,
 * endTime, duration), and updateDuration must run after each start-time or duration change to keep
 * endTime in step. isSuccess is the BasicListener callback given to the presenter: it closes the
 * progress dialog, then either shows the error or passes a Quadruple to the result listener and
 * dismisses.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.Quadruple;
import com.bratador.astifleetmanagement.models.desk.BookingRoomAmenity;
import com.bratador.astifleetmanagement.models.desk.DeskBookingRcordModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, weekday buttons, the booking-type radio group and presenter
 * results, so all of these callbacks share the fields below.
 */
public class ConfirmDeskBookingBSDailog extends BottomSheetDialogFragment implements View.OnClickListener, WeekdaysDataSource.Callback, BasicListener, RadioGroup.OnCheckedChangeListener {
    private static final Log LOG = LogFactory.getLog(ConfirmDeskBookingBSDailog.class);
    SmartMaterialSpinner repeatSpinner;
    WeekdaysDataSource weekdaysSource;
    RadioGroup bookingTypeGroup;
    MaterialCheckBox mealCheckBox,specialCheckBox,parkingCheckBox;
    /**
     * Both nowDate and todayDate hold the corrected current time taken in onViewCreated;
     * refreshSelectedDays passes them to DateTimeFormats.buildWeekdayResult.
     */
    private Date nowDate;
    private Date todayDate;
    AppCompatButton submitButton;
    DeskPresenter deskPresenter;
    TransparentProgressDialog progressDialog;
    NavigationDrawerActivity navigationActivity;
    TextView roomNameView, officeFloorView,cancelView;
    LinearLayout amenitiesLayout, detailsLayout, mealLayout, multiDayLayout,
            repeatLayout;
    /**
     * Holds the start day as a dd-MM-yyyy string; it is combined with startTime as "date time" for
     * the request and for the past-time check.
     */
    private String startDate;
    private String startTime;
    TextView durationView;
    EditText startDateField, startTimeField, endDateField;
    FrameLayout rangeContainer;
    SeekBar durationSeekBar;
    /**
     * Starts as an empty model and is replaced by the constructor value and again by the
     * "desk_booking_data" argument when arguments exist; submitBooking reads its room id.
     */
    DeskBookingRcordModel bookingRecord = new DeskBookingRcordModel();
    /**
     * Both formats use Locale.ENGLISH so day and time strings stay in ASCII digits whatever the
     * device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    /**
     * multiDay is set only by the repeat spinner and decides between the single and multiple
     * submission paths; singleBooking only tracks the radio group.
     */
    boolean singleBooking = true, multiDay = false;
    private String endDate;
    private String endTime;
    /**
     * Booking length in minutes; the seek bar progress is stored here directly.
     */
    int duration;
    ObjectViewClickListener resultListener;


    /**
     * Only this constructor supplies resultListener, which isSuccess calls on success.
     */
    public ConfirmDeskBookingBSDailog(DeskBookingRcordModel bookingRecord,String startDate, String startTime,int duration, ObjectViewClickListener resultListener) {
        this.bookingRecord = bookingRecord;
        this.startDate = startDate;
        this.startTime = startTime;
        this.duration = duration;
        this.resultListener= resultListener;
    }

    /**
     * Used when the system recreates the fragment; with no listener set, onCreate closes the sheet
     * at once.
     */
    public ConfirmDeskBookingBSDailog() {
    }

    /* ================= LIFECYCLE ================= */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.c);
        // Rebuilt by the system, the sheet has no room or listener to book for: it closes.
        if (resultListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter receives this fragment as its BasicListener, so request results come back
        // through isSuccess.
        deskPresenter = new DeskPresenter(this);
        // The cast requires the host activity to be a NavigationDrawerActivity; any other host
        // throws ClassCastException here.
        navigationActivity = (NavigationDrawerActivity) getActivity();
        return inflater.inflate(R.layout.O0, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomNameView = view.findViewById(R.id.x2);
        officeFloorView = view.findViewById(R.id.gd);
        amenitiesLayout = view.findViewById(R.id.i5);
        cancelView = view.findViewById(R.id.B7);
        startDateField = view.findViewById(R.id.ua);
        endDateField = view.findViewById(R.id.sh);
        startTimeField = view.findViewById(R.id.dj);
        durationView = view.findViewById(R.id.cj);

        detailsLayout = view.findViewById(R.id.va);
        repeatLayout = view.findViewById(R.id.th);
        mealLayout = view.findViewById(R.id.mh);
        durationSeekBar = view.findViewById(R.id.D8);
        repeatSpinner = view.findViewById(R.id.re);
        rangeContainer = view.findViewById(R.id.nf);
        multiDayLayout = view.findViewById(R.id.L7);
        submitButton = view.findViewById(R.id.f6);
        mealCheckBox = view.findViewById(R.id.Jb);
        specialCheckBox = view.findViewById(R.id.fd);
        parkingCheckBox = view.findViewById(R.id.z5);
        bookingTypeGroup = view.findViewById(R.id.M7);

        // The range container and the multi-day block start hidden; the spinner and the radio
        // group show them later.
        rangeContainer.setVisibility(View.GONE);
        multiDayLayout.setVisibility(View.GONE);
        // The initial check is made before the listener is attached, so onCheckedChanged does not
        // run for it.
        bookingTypeGroup.check(R.id.R9);
        bookingTypeGroup.setOnCheckedChangeListener(this);

        // startDateField and startTimeField get text only from the pickers opened here, and
        // validateInput reads that text.
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        startTimeField.setOnClickListener(this);

        // Each extra checkbox is hidden when its module is not enabled; a hidden checkbox is never
        // checked, so it reports false in the result.
        if (!ModuleManager.getInstance().hasAnyModule("Meal Management")) {
            mealCheckBox.setVisibility(View.GONE);
        }

        if (!ModuleManager.getInstance().hasShifts()) {
            specialCheckBox.setVisibility(View.GONE);
        }


        // Checking the special box also unchecks parking, so the request then sends
        // isParkingRequired as false.
        specialCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Hide and clear parking checkbox
                parkingCheckBox.setVisibility(View.GONE);
                parkingCheckBox.setChecked(false);
            } else {
                // Show parking checkbox
                parkingCheckBox.setVisibility(View.VISIBLE);
            }
        });
        // These defaults use the corrected clock; when arguments exist, startDate and startTime
        // are overwritten just below.
        startDate = dateFormat.format(TimeUtils.getCorrectedDate());
        todayDate = TimeUtils.getCorrectedDate();
        nowDate = TimeUtils.getCorrectedDate();

        // endTime starts equal to startTime and is moved forward by the duration when
        // updateDuration runs at setup.
        startTime = timeFormat.format(TimeUtils.getCorrectedDate());
        endTime = timeFormat.format(TimeUtils.getCorrectedDate());
        Typeface font = Typeface.createFromAsset(requireContext().getResources().getAssets(), "Roboto-Regular.ttf");



        // Argument values take precedence over constructor values; a missing "duration" key reads
        // as 0.
        if (getArguments() != null) {
            bookingRecord = (DeskBookingRcordModel) getArguments().getSerializable("desk_booking_data");
            startDate = getArguments().getString("startDate");
            startTime = getArguments().getString("startTime");
             duration = getArguments().getInt("duration");

        }

        if (bookingRecord != null) {
            roomNameView.setText(bookingRecord.getRoomName());
            // Office and floor are joined with "/", for example "Main/2".
            officeFloorView.setText(bookingRecord.getOfficeName() + "/" + bookingRecord.getFloorName());

            addAmenityIcons(bookingRecord, view);

        }

        // The adapter holds two options; onItemSelected compares the chosen text with "Yes", so
        // renaming these strings changes the behaviour.
        String[] repeatOptions = {"No", "Yes"};
        ArrayAdapter<String> repeatAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, repeatOptions);
        repeatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatSpinner.setAdapter(repeatAdapter);
        repeatSpinner.setSelection(0);

        cancelView.setOnClickListener(view1 -> dismiss());

        submitButton.setOnClickListener(view1 -> {
            submitBooking();
        });
        // The weekday buttons start on Monday and show three letters each; this fragment receives
        // their item clicks, and submitBooking reads the selected days from weekdaysSource.
        weekdaysSource = new WeekdaysDataSource(requireActivity(), R.id.Yb, view)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT)
                .setSelectedColorRes(R.color.f)
                .setTextColorUnselected(ContextCompat.getColor(requireActivity(), R.color.l))
                .setUnselectedColorRes(R.color.c)
                .setFontTypeFace(font)
                .setFontBaseSize(14)
                .setNumberOfLetters(3)
                .start(this);

        // Runs once at setup so the label and endTime reflect the incoming duration before the
        // user moves the seek bar.
        updateDuration(duration);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken as minutes: a progress of 90 sets duration to 90 and shows "1
                // hours 30 minutes".
                duration = progress;
                updateDuration(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //not used
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selected = adapterView.getItemAtPosition(position).toString();
                // Choosing "Yes" switches to multi-day mode and resets the radio group to R.id.R9,
                // which hides the range container through onCheckedChanged.
                if (selected.equals("Yes")) {
                    multiDay = true;
                    multiDayLayout.setVisibility(View.VISIBLE);
                    repeatLayout.setVisibility(View.VISIBLE);
                    bookingTypeGroup.check(R.id.R9); // select Single

                } else {
                    // Choosing "No" hides all three multi-day views; endDate keeps any earlier
                    // pick, but the single path does not read it.
                    multiDay = false;
                    multiDayLayout.setVisibility(View.GONE);
                    repeatLayout.setVisibility(View.GONE);
                    rangeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /* ================= AMENITIES ================= */

    private void addAmenityIcons(DeskBookingRcordModel record, View view) {
        // Shows at most two icons and adds a "+N" counter for the rest. For example, 5 amenities
        // give two icons and "+3".
        List<BookingRoomAmenity> amenities = record.getBookingRoomAmenities();
        if (amenities == null || amenities.isEmpty()) return;

        int totalAmenities = amenities.size();
        int showCount = Math.min(totalAmenities, 2);

        for (int i = 0; i < showCount; i++) {
            BookingRoomAmenity amenity = amenities.get(i);

            ImageView icon = new ImageView(view.getContext());
            // The icon path from the model is appended directly to the application base URL.
            String iconUrl = ApplicationController.getInstance().getBaseUrl() + amenity.getIcon();

            // Sizes and margins here are raw pixel values, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
            params.setMargins(8, 0, 8, 0);
            icon.setLayoutParams(params);

            // Glide shows a placeholder while loading and a fallback drawable when the URL fails
            // to load.
            Glide.with(getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.w)
                    .error(com.elsafen.voip.R.drawable.j)
                    .into(icon);

            amenitiesLayout.addView(icon);
        }

        // Only the counter opens the full list; the two icons themselves have no click handler.
        if (totalAmenities > 2) {
            TextView moreView = new TextView(view.getContext());
            moreView.setText("+" + (totalAmenities - 2));
            moreView.setTextSize(20);
            moreView.setTextColor(getContext().getResources().getColor(R.color.d));
            moreView.setPadding(8, 0, 0, 0);

            moreView.setOnClickListener(v -> showAmenityList(amenities,v));

            amenitiesLayout.addView(moreView);
        }
    }

    private void showAmenityList(List<BookingRoomAmenity> amenities, View view) {
        // The view argument is not used; the presenter builds the dialog from the full amenity
        // list.
        deskPresenter.showAmenitiesDialog(getContext(),amenities);
    }

    /* ================= DATE & TIME ================= */

    private void pickDate(boolean isStartDate) {
        // Both pickers receive startDate and 0L as their last two arguments; only the callback
        // that stores the result differs.
        if (isStartDate) {
            DialogUtils.getInstance().showDatePicker(getContext(), this::onStartDateSelected,startDate,0L);
        } else {
            DialogUtils.getInstance().showDatePicker(getContext(), this::onEndDateSelected,startDate,0L);
        }
    }

    private void onStartDateSelected(Object dateObj) {
        // Only String results are accepted; any other result type is ignored and leaves the date
        // unchanged.
        if (dateObj instanceof String stringDate) {
            startDate = stringDate;
            startDateField.setText(stringDate);
        }
    }

    private void onEndDateSelected(Object dateObj) {
        if (dateObj instanceof String stringDate) {
            endDate= stringDate;
            endDateField.setText(stringDate);
        }
    }

    /**
     * The TimePicker argument is not needed; only hour and minute are applied.
     */
    private void onTimePicked(TimePicker timePicker, int selectedHour, int selectedMinute) {
        applyTime(selectedHour, selectedMinute);
    }

    private void applyTime(int hour, int minute) {
        try {
            // Zero-padding keeps the HH:mm form, for example 9 and 5 become "09:05", which
            // updateDuration and isStartInPast parse.
            startTime = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            startTimeField.setText(startTime);
            // Recomputes endTime from the new start time with the current duration.
            updateDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* ================= SUBMIT BOOKING ================= */

    private void submitBooking() {
        // Nothing is sent unless validation passes; validateInput shows its own toast on failure.
        if(validateInput()){
            try {
                // The second element of the pair is read as a list of day strings, each parsed
                // into an integer in the JSON array.
                Pair result = weekdaysSource.getSelectedDays();
                JSONArray daysArray = new JSONArray();
                if (result != null && result.second != null) {
                    for (String day : (List<String>) result.second) {
                        daysArray.put(Integer.parseInt(day));
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
                jsonObject.put("branchid", PreferenceHelper.getInstance().getBranchId());
                jsonObject.put("roleId", PreferenceHelper.getInstance().getRoleType());
                jsonObject.put("processId", PreferenceHelper.getInstance().getEmployeeProcessId());
                jsonObject.put("roomId", bookingRecord.getRoomId());
                // The request-type value is fixed at 1 on both the single and the multiple path.
                jsonObject.put("bookingRequestFor", 1);
                jsonObject.put("requestDate", startDate);
                jsonObject.put("fromDateTime", startDate + " " + startTime);
                jsonObject.put("duration", duration);
                jsonObject.put("isParkingRequired", parkingCheckBox.isChecked());

                // Multi-day requests use the picked endDate with endTime and include the selected
                // weekdays; single requests send no weekdays.
                if (multiDay) {
                    jsonObject.put("requestToDate", endDate);
                    jsonObject.put("toDateTime", endDate + " " + endTime);
                    jsonObject.put("selectedDays", daysArray);
                    deskPresenter.submitMultipleSeatBooking(jsonObject);
                } else {
                    // A single booking puts the end time on the day reached from the start date,
                    // start time and duration.
                    jsonObject.put("toDateTime", endDateFor(startDate, startTime, duration) + " " + endTime);
                    deskPresenter.submitSeatBooking(jsonObject);


                }
                android.util.Log.d("TAG", "submitBooking: "+jsonObject.toString());
                // The progress dialog opens after the presenter call and is closed in isSuccess.
                progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Desk Booking, Please wait...");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Splits the minutes into hours and minutes for the label, then adds them to startTime to get
     * endTime. For example, 14:30 plus 150 minutes shows "2 hours 30 minutes" and sets endTime to
     * "17:00".
     */
    private void updateDuration(int progress) {
        try {
            int hours = progress / 60;
            int mins = progress % 60;
            durationView.setText(String.format(Locale.getDefault(), "%d hours %d minutes", hours, mins));



            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTime(sdf.parse(startTime));
            // Only the time of day is parsed, so the result wraps past midnight: 23:00 plus 90
            // gives "00:30".
            tempCalendar.add(Calendar.MINUTE, progress);
            endTime = sdf.format(tempCalendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isStartInPast() {
        // Uses the start time field's text instead of the startTime field, so it checks what the
        // user picked in the dialog.
        String startDateTime = startDate + " " + startTimeField.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

        try {
            Date startDateTimeObj = sdf.parse(startDateTime);

            Date now = TimeUtils.getCorrectedDate();

            // Returns true when the combined start date and time fall before the corrected current
            // time; otherwise false.
            if (startDateTimeObj != null && startDateTimeObj.getTime() < now.getTime()) {

                boolean isDatePast = false;

                SimpleDateFormat dateOnly = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                long startDateOnly = dateOnly.parse(startDate).getTime();
                // Formats and then re-parses "now" to get midnight of the current day for the
                // day-only comparison.
                long todayDateOnly = dateOnly.parse(dateOnly.format(now)).getTime();

                if (startDateOnly < todayDateOnly) {
                    isDatePast = true;
                }

                return isDatePast || startDateTimeObj.getTime() < now.getTime();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparseable input is treated as not in the past, and the booking proceeds.
        return false;
    }

    /**
     * Adds the minutes to the combined start and returns only the resulting day as dd-MM-yyyy. If
     * parsing fails, the input date is returned unchanged.
     */
    private String endDateFor(String date, String time, int minutes) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(date + " " + time));
            cal.add(Calendar.MINUTE, minutes);
            return dateFormat.format(cal.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /* ================= CALLBACKS ================= */

    @Override
    public void onWeekdaysSelected(int attachId, ArrayList arrayList) {
    }

    @Override
    public void onWeekdaysItemClicked(int attachId, WeekdaysDataItem weekdaysDataItem) {
        android.util.Log.d("TAG", "onWeekdaysItemClicked: "+weekdaysDataItem.toString());
        refreshSelectedDays();
    }

    /**
     * Rebuilds the weekday result from the first element of the selected-days pair, and only when
     * the second element is non-empty.
     */
    public void refreshSelectedDays() {
        Pair result = weekdaysSource.getSelectedDays();
        // Throws if getSelectedDays returns null, because result.second is read without a check.
        if(Commonutils.isNotEmpty((List) result.second)) {
            Triple triple = DateTimeFormats.buildWeekdayResult(
                    (List) result.first, todayDate, nowDate);

            boolean spanNextMonth = (Boolean) triple.getFirst();

            if (!spanNextMonth) {
                for (String availableDay : (List<String>) triple.getSecond()) {
                }
            }
        }
    }

    /* ================= VALIDATION ================= */

    public boolean validateInput() {
        // Checks run in this order: start date, then end date and range when multi-day, then time,
        // then past start; the first failure shows a toast and returns false.
        String startDateText = startDateField.getText().toString().trim();
        String startTimeText = startTimeField.getText().toString().trim();

        if (!Commonutils.isMeaningful(startDateText)) {
            Commonutils.showToast(getContext(), "Please select start date");
            return false;
        }
        if (multiDay) {
            String endDateText = endDateField.getText().toString().trim();
            if (!Commonutils.isMeaningful(endDateText)) {
                Commonutils.showToast(getContext(), "Please select end date");
                return false;
            }

            if (Commonutils.isNullString(startDateField.getText().toString()) || Commonutils.isNullString(endDateField.getText().toString())) {
                Commonutils.showToast(getContext(), "Please select start and end date.");
                return false;
            } else {
                try {
                    Date startTimeDate = dateFormat.parse(startDateField.getText().toString());
                    Date endTimeDate = dateFormat.parse(endDateField.getText().toString());
                    // Equal start and end dates are accepted. Otherwise the start must be strictly
                    // before the end, so choosing an end day earlier than the start is rejected.
                    if (!startDateField.getText().toString().equalsIgnoreCase(endDateField.getText().toString())) {
                        if (startTimeDate == null || !startTimeDate.before(endTimeDate)) {
                            Commonutils.showToast(getContext(), "Please select valid date range!");
                            return false;
                        }
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged, and validation then continues as if the
                    // range were valid.
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
        if (!Commonutils.isMeaningful(startTimeText)) {
            Commonutils.showToast(getContext(), "Please select time");
            return false;
        }

        // Runs last, so both the date and the time are already known to be present.
        if (isStartInPast()) {
            Commonutils.showToast(getContext(), "Please provide future time only");
            return false;
        }

        return true;
    }

    /* ================= API RESPONSE ================= */

    @Override
    public void isSuccess(int requestCode, boolean
            success, Object object) {
        // The progress dialog is closed for every request code, including codes not handled below.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Code 180 reports with tag "DESK_BOOKING" and code 184 with "DESK_BOOKING_MULTIPLE". On
        // failure, the text of object is shown as the message and the sheet stays open.
        if(requestCode ==180) {
            if (!success) {
                DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(), getString(R.string.T), object.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, this::onSingleStatusDismissed);
            } else {
                // Holds, in order: special checked, meal checked, the response text and the
                // booking tag; the sheet closes only after the listener has it.
                Quadruple<Boolean, Boolean, String, String> resp = new Quadruple<>(specialCheckBox.isChecked(), mealCheckBox.isChecked(), object.toString(), "DESK_BOOKING");
                resultListener.sendObject(resp);
                dismiss();
            }
        }
        else if (requestCode ==184) {
            if (!success) {
                DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(), getString(R.string.T), object.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, this::onMultipleStatusDismissed);

            } else {
                Quadruple<Boolean, Boolean, String, String> resp = new Quadruple<>(specialCheckBox.isChecked(), mealCheckBox.isChecked(), object.toString(), "DESK_BOOKING_MULTIPLE");
                resultListener.sendObject(resp);
                dismiss();
            }
        }

    }
    /**
     * Close callbacks for the failure dialogs; they leave the sheet open so the user can change
     * the input and submit again.
     */
    private void onSingleStatusDismissed(Object status){
    }
    private void onMultipleStatusDismissed(Object status){
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only toggles the range container and singleBooking; the choice of request path still
        // comes from multiDay.
        if (checkedId == R.id.R9) {
            // Single day selected
            singleBooking = true;
            rangeContainer.setVisibility(View.GONE);
        } else if (checkedId == R.id.mf) {

            singleBooking = false;
            // Multi-day selected
            rangeContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        // The three ids match the start date, end date and start time fields that onViewCreated
        // registered.
        int id = view.getId();

        if (id == R.id.ua) {
            pickDate(true);
        } else if (id == R.id.sh) {
            pickDate(false);
        } else if (id == R.id.dj) {
            try {
                // The time picker opens at the device clock's hour and minute, not at the
                // corrected time used elsewhere.
                final java.util.Calendar c = java.util.Calendar.getInstance();
                int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
                int minute = c.get(java.util.Calendar.MINUTE);
                // The picker runs in 24-hour mode; its result goes through onTimePicked to
                // applyTime.
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        getContext(),
                        this::onTimePicked,
                        hour, minute, true); // 24-hour format
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();

            } catch (Exception e) {
            }


        }
    }
}
