/*
 * Lets an employee choose a date range, branch and office, load the date-wise menu, narrow it by
 * food type, meal type and weekdays, and submit the chosen meals with a remark. MealPresenter gets
 * this fragment as its listener, and every server answer comes back through isSuccess, which
 * branches on a result code. The branch list fills the branch spinner, which asks for office
 * locations; those fill the office spinner, whose selection loads the meal configuration and,
 * after the first selection, calls resetForm. resetForm clears every toggle and calls
 * fetchMenuDetails, and the returned menu is pruned and sorted before it reaches
 * MenuDateWiseAdapter. Booking runs validateDateRange(false), then the remark sheet, then
 * submitMealRequest, whose answer opens a status dialog.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.AddMealRequestModel;
import com.bratador.astifleetmanagement.models.meal.BranchWiseOfficeDetailsModel;
import com.bratador.astifleetmanagement.models.meal.MealConfigurationModel;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.others.utils.DateUtil;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.adapters.MenuDateWiseAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles weekday taps, button clicks, presenter results (isSuccess), adapter item
 * clicks (sendObject) and switch changes, so each callback tells its sources apart by view id or
 * result code.
 */
public class EmpMealBookingFragment extends Fragment implements WeekdaysDataSource.Callback, View.OnClickListener, BasicListener, ObjectViewClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Holds the bookMealButton view; a click on it validates the form and then opens the remark
     * sheet.
     */
    MaterialButton searchButton;

    /**
     * Visible only while hybridDaysEnabled is true; onClick and resetForm keep the two in step.
     */
    LinearLayout hybridDaysLayout;
    /**
     * Created in submitMealRequest and dismissed when the booking result arrives in isSuccess.
     */
    TransparentProgressDialog progressDialog;
    /**
     * Starts true and is set false on every Hybrid Days click; it is passed to applyWeekdayFilter
     * as skipWeekdayCheck.
     */
    boolean everyDayMode = true;
    WeekdaysDataSource weekdaysSource;
    EditText startDateEdit;
    EditText endDateEdit;
    MaterialCheckBox mealCheckBoxOne;
    MaterialCheckBox mealCheckBoxTwo;
    /**
     * Checked selects the veg filter and unchecked the non-veg one; resetForm always puts it back
     * to checked.
     */
    SwitchCompat vegSwitch;

    TextView mealTypeLabel;
    AppCompatButton everyDayButton;
    AppCompatButton hybridDaysButton;

    /**
     * These ids are the cases in applyAllowedMeals and are what toggleMealType stores in
     * selectedMealTypeIds.
     */
    public final int mealTypeOneId = 1;
    public final int mealTypeTwoId = 2;
    public final int mealTypeThreeId = 3;
    public final int mealTypeFourId = 4;
    public final int mealTypeFiveId = 5;

    /**
     * Food-type ids that are passed to MenuDateWiseAdapter.setFoodFilter, depending on the state
     * of vegSwitch.
     */
    public final int vegTypeId = 1;
    public final int nonVegTypeId = 2;
    public final int defaultTypeId = 0;

    AppCompatButton mealButtonOne;
    AppCompatButton mealButtonTwo;
    AppCompatButton mealButtonFour;
    AppCompatButton mealButtonThree;
    AppCompatButton mealButtonFive;

    /**
     * Never holds duplicates, because toggleMealType adds an id only when it is absent. The whole
     * list is handed to the adapter as the meal-type filter.
     */
    List<Integer> selectedMealTypeIds = new ArrayList<>();

    /**
     * Starts as the branch stored in preferences and is replaced by each branch spinner selection.
     * It is sent with menu fetches and parsed to an int when a booking is submitted.
     */
    String branchId;
    /**
     * The single day-month-year pattern used for the date fields, the saved instance state and the
     * request parameters, so text written by one step can be parsed by another.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    MealPresenter mealPresenter;

    /**
     * First replaced by the presenter's list and then by the pruned, sorted copy that sortMenuList
     * builds.
     */
    List<MenuDateWiseModel> menuDateWiseList = new ArrayList<>();
    ShimmerRecyclerView mealRecyclerView;
    MenuDateWiseAdapter menuAdapter;

    /**
     * Every Day and Hybrid Days can never both be on: onClick turns either one on only while the
     * other is off, and resetForm clears both.
     */
    boolean everyDayEnabled = false;
    boolean hybridDaysEnabled = false;

    TextView emptyView;

    /**
     * Passed as the minimum date to both date pickers.
     */
    long minDateMillis = 0;

    private List<BranchPojo> branchList = new ArrayList<>();
    SmartMaterialSpinner branchSpinner;
    SmartMaterialSpinner officeSpinner;
    /**
     * A Long so that populateOfficeSpinner can compare it with equals. It is narrowed with
     * Math.toIntExact when a booking is submitted.
     */
    Long officeId;

    List mealTypeOptions = new ArrayList();

    /**
     * Filled from menuAdapter.getMealRequests during booking validation and sent as the request
     * list by submitMealRequest.
     */
    List selectedMealTypes;
    /**
     * Trimmed text from the remark sheet; it is empty until the user confirms the sheet.
     */
    String remark = "";

    AddMealRequestModel mealRequest;

    /**
     * Reset to false by populateOfficeSpinner before each repopulation, so only later office
     * choices clear the form.
     */
    private boolean officeSpinnerInitialized = false; // prevent initial trigger

    @Override
    public void onWeekdaysItemClicked(int attachId, WeekdaysDataItem weekdaysDataItem) {
        // In hybrid mode each tap reruns the weekday check; when the check reports days, the
        // tapped item is marked unselected so the widget matches the filter.
        if (hybridDaysEnabled)
            if (!applyWeekdayFilter(everyDayMode)) {
                weekdaysDataItem.setSelected(false);
            }
    }

    @Override
    public void onWeekdaysSelected(int attachId, ArrayList arrayList) {

    }


    /**
     * Every validation message reaches the user through this method as a snackbar.
     */
    void showError(String errorMsg, boolean isExce) {
        Commonutils.showSnackbar(requireContext(), errorMsg);
    }


    /**
     * Each model goes through filterAvailableMealTypes, which keeps only days that still have
     * unrequested meal types; the kept days are sorted by meal date in ascending order. Because
     * the field is replaced by a new list, the adapter sees the pruned data only after setItems is
     * called.
     */
    public synchronized void sortMenuList() {
        if (this.menuDateWiseList != null) {
            List<MenuDateWiseModel> sortedList = new ArrayList<>();
            this.menuDateWiseList.forEach((menuDateWiseModel) -> filterAvailableMealTypes(sortedList, menuDateWiseModel));
            sortedList.sort(EmpMealBookingFragment::compareMenuDates);
            this.menuDateWiseList = sortedList;
        }
    }

    @Override
    public void isSuccess(int rescode, boolean isSuccess, Object result) {
        // For code 168 a List result is the menu. It is only used when the adapter exists, and it
        // is pruned before the empty check. The shimmer that resetForm showed is hidden only in
        // the non-empty branch. The food filter is applied again to the new items from the current
        // switch state.
        if (rescode == 168) {
            if (result instanceof List<?>) {
                menuDateWiseList = (List<MenuDateWiseModel>) result;
                if (menuAdapter != null) {
                    sortMenuList();
                    if (menuDateWiseList.size() > 0) {
                        mealRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        menuAdapter.setItems(menuDateWiseList);
                        if (vegSwitch.isChecked()) {
                            menuAdapter.setFoodFilter(vegTypeId);
                        } else {
                            menuAdapter.setFoodFilter(nonVegTypeId);
                        }
                        mealRecyclerView.hideShimmerAdapter();
                    } else {
                        mealRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }


                }
            } else {
                // A result that is not a list is treated as a message, and its text is shown with
                // a fallback when it is empty.
                mealRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                Commonutils.showSnackbar(requireContext(), Commonutils.defaultIfEmpty(result.toString(), "food menu details are not available to this date's"));
            }
        } else if (rescode == 169) {
            // Code 169 answers the booking: the progress dialog from submitMealRequest is closed
            // and the desk meal flag is cleared. The result text is shown in a status dialog, and
            // closing that dialog leads to onStatusDialogClosed.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            PreferenceHelper.getInstance().setDeskMealRequest(false);
            DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(), getString(R.string.meal_booking), result.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, o -> onStatusDialogClosed(isSuccess, o));
        } else if (rescode == 190) {
            // Code 190 carries the meal configuration. On failure or an empty allowed list all
            // five meal buttons are hidden; otherwise only the buttons whose ids are listed are
            // updated.
            if (isSuccess) {
                MealConfigurationModel config = (MealConfigurationModel) result;
                List<MealConfigurationModel.AllowedMeal> mealTypes = config.getAllowedMeals();
                if (mealTypes == null || mealTypes.isEmpty()) {
                    hideMealButtons();
                } else {
                    applyAllowedMeals(mealTypes);
                }
            } else {
                hideMealButtons();
            }
        } else if (rescode == 53) {
            // Code 53 delivers the branch list. Filling the spinner also starts the office lookup
            // for the current branch.
            if (isSuccess) {
                branchList = (List<BranchPojo>) result;
                populateBranchSpinner(branchList);
            }
        } else if (rescode == 202) {
            // Code 202 delivers the offices. The field is stored first, because the office spinner
            // listener reads it by position.
            if (isSuccess) {
                officeList = (List<BranchWiseOfficeDetailsModel>) result;
                populateOfficeSpinner(officeList);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the veg switch is acted on here. Changing the food type also turns Every Day off
        // and repaints its button as unselected.
        if (buttonView.getId() == vegSwitch.getId()) {
            if (isChecked) {
                menuAdapter.setFoodFilter(vegTypeId);
                mealTypeLabel.setText("Veg");
                everyDayEnabled = false;
                setMealButtonState(everyDayButton, everyDayEnabled);
            } else {
                menuAdapter.setFoodFilter(nonVegTypeId);
                mealTypeLabel.setText("Non Veg");
                everyDayEnabled = false;
                setMealButtonState(everyDayButton, everyDayEnabled);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bookMealButton) {
            // With fromFilter false, validation also copies the adapter's meal requests into
            // selectedMealTypes, so the remark sheet opens only when at least one meal is chosen.
            if (validateDateRange(false))
                showRemarkDialog();
        } else if (viewId == R.id.startDateEdit) {
            showDatePicker(true);
        } else if (viewId == R.id.endDateEdit) {
            showDatePicker(false);
        } else if (viewId == R.id.everyDayButton) {
            // Every Day is a toggle that needs the adapter and works only while Hybrid Days is
            // off. The new state is passed to applyAddedToRequest.
            if (menuAdapter != null) {
                if (!hybridDaysEnabled) {
                    everyDayEnabled = !everyDayEnabled;
                    setMealButtonState(v, everyDayEnabled);
                    menuAdapter.applyAddedToRequest(everyDayEnabled);
                } else {
                    Commonutils.showToast(getContext(), "Please deselect 'Hibrid Days' to use this option");
                }
            }
        } else if (viewId == R.id.hybridDaysButton) {
            // Hybrid Days works only while Every Day is off. Turning it off clears every weekday
            // and reruns the filter; with no days selected, that run clears the adapter's date
            // filters.
            if (!everyDayEnabled) {
                hybridDaysEnabled = !hybridDaysEnabled;
                setMealButtonState(v, hybridDaysEnabled);
                everyDayMode = false;
                hybridDaysLayout.setVisibility(hybridDaysEnabled ? View.VISIBLE : View.GONE);

                if (!hybridDaysEnabled) {
                    weekdaysSource.setAllDaysSelected(false);
                    applyWeekdayFilter(everyDayMode);
                }
            } else {
                Commonutils.showToast(getContext(), "Please deselect 'Every Day' to use this option");
            }
        } else if (viewId == R.id.mealButtonOne) {
            // Each of the five buttons maps to its own fixed meal type id, whatever the order of
            // the buttons in the layout.
            toggleMealType(v, mealTypeOneId);
        } else if (viewId == R.id.mealButtonTwo) {
            toggleMealType(v, mealTypeTwoId);
        } else if (viewId == R.id.mealButtonFour) {
            toggleMealType(v, mealTypeFourId);
        } else if (viewId == R.id.mealButtonThree) {
            toggleMealType(v, mealTypeThreeId);
        } else if (viewId == R.id.mealButtonFive) {
            toggleMealType(v, mealTypeFiveId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created and its first requests are sent before the layout is inflated;
        // their answers arrive later in isSuccess. The meal configuration is requested for the
        // branch and office stored in preferences.
        mealPresenter = new MealPresenter(this);
        branchId = PreferenceHelper.getInstance().getBranchId();
        this.officeId = (long) PreferenceHelper.getInstance().getEmployeeOfficeLocationId();
        mealPresenter.getOfficeMealConfiguration(PreferenceHelper.getInstance().getBranchId(), officeId + "");
        mealPresenter.getAllBranches();
        return inflater.inflate(R.layout.fragment_emp_meal_booking, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two date texts are saved; onViewCreated parses them back under the same keys.
        super.onSaveInstanceState(outState);
        if (startDateEdit != null) outState.putString("START_DATE", startDateEdit.getText().toString());
        if (endDateEdit != null) outState.putString("END_DATE", endDateEdit.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hybridDaysLayout = view.findViewById(R.id.hybridDaysLayout);
        searchButton = view.findViewById(R.id.bookMealButton);
        startDateEdit = view.findViewById(R.id.startDateEdit);
        endDateEdit = view.findViewById(R.id.endDateEdit);
        mealCheckBoxOne = view.findViewById(R.id.mealCheckBoxOne);
        mealCheckBoxTwo = view.findViewById(R.id.mealCheckBoxTwo);
        vegSwitch = view.findViewById(R.id.vegSwitch);
        everyDayButton = view.findViewById(R.id.everyDayButton);
        hybridDaysButton = view.findViewById(R.id.hybridDaysButton);
        mealRecyclerView = view.findViewById(R.id.mealRecyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        mealButtonOne = view.findViewById(R.id.mealButtonOne);
        mealButtonTwo = view.findViewById(R.id.mealButtonTwo);
        mealButtonFour = view.findViewById(R.id.mealButtonFour);
        mealButtonFive = view.findViewById(R.id.mealButtonFive);
        mealButtonThree = view.findViewById(R.id.mealButtonThree);
        mealTypeLabel = view.findViewById(R.id.mealTypeLabel);
        branchSpinner = view.findViewById(R.id.branchSpinner);
        officeSpinner = view.findViewById(R.id.officeSpinner);
        // The font is loaded from the app's assets for the weekday labels.
        Typeface fontFamily = Typeface.createFromAsset(this.requireContext().getResources().getAssets(), "Roboto-Regular.ttf");
        // The adapter starts with the current, usually empty, list and the switch's initial state.
        // It gets this fragment as its click listener, so item taps come back through sendObject.
        menuAdapter = new MenuDateWiseAdapter(menuDateWiseList, this, vegSwitch.isChecked(), getActivity());

        // Vertical scrolling is turned off for this list's layout manager.
        mealRecyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mealRecyclerView.setAdapter(menuAdapter);

        // The weekday row starts on Monday, shows three letters per day and reports taps to this
        // fragment.
        weekdaysSource = new WeekdaysDataSource(this.requireActivity(), R.id.weekdaysLayout, view).setFirstDayOfWeek(Calendar.MONDAY).
                setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT).
                setSelectedColorRes(R.color.weekday_highlight).setTextColorUnselected(ContextCompat.getColor(requireActivity(), R.color.weekday_background)).
                setUnselectedColorRes(R.color.weekday_text).setFontTypeFace(fontFamily).setFontBaseSize(14).setNumberOfLetters(3).start(this);

        this.hybridDaysLayout.setVisibility(View.GONE);
        this.searchButton.setOnClickListener(this);
        this.startDateEdit.setOnClickListener(this);
        this.endDateEdit.setOnClickListener(this);

        // On a fresh start both dates are set to the same corrected date, so the first range is
        // one day long, which validateDateRange accepts.
        if (savedInstanceState == null) {
            startDate = TimeUtils.getCorrectedDate();
            endDate = TimeUtils.getCorrectedDate();
            startDateEdit.setText(dateFormat.format(startDate));
            endDateEdit.setText(dateFormat.format(endDate));
        } else {
            // A missing key gives an empty string, so that field keeps its layout text; a parse
            // failure is only printed, because validateDateRange parses the fields again.
            String start = savedInstanceState.getString("START_DATE", "");
            String end = savedInstanceState.getString("END_DATE", "");
            if (!Commonutils.isNullString(start)) {
                startDateEdit.setText(start);
                try {
                    startDate = dateFormat.parse(start);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!Commonutils.isNullString(end)) {
                endDateEdit.setText(end);
                try {
                    endDate = dateFormat.parse(end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // On a valid range this runs resetForm, which performs the first menu fetch for the
        // screen.
        validateDateRange(true);
        this.mealCheckBoxOne.setOnCheckedChangeListener(this);
        this.mealCheckBoxTwo.setOnCheckedChangeListener(this);
        this.everyDayButton.setOnClickListener(this);
        this.hybridDaysButton.setOnClickListener(this);
        this.mealButtonOne.setOnClickListener(this);
        this.mealButtonTwo.setOnClickListener(this);
        this.mealButtonFour.setOnClickListener(this);
        this.mealButtonFive.setOnClickListener(this);
        this.mealButtonThree.setOnClickListener(this);
        this.vegSwitch.setOnCheckedChangeListener(this);
        this.branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is bounds-checked against branchList, which isSuccess replaces.
                // Each choice updates branchId and asks for that branch's offices.
                if (position >= 0 && position < EmpMealBookingFragment.this.branchList.size()) {
                    BranchPojo selectedBranch = (BranchPojo) EmpMealBookingFragment.this.branchList.get(position);
                    EmpMealBookingFragment.this.branchId = selectedBranch.getBranchId();
                    String selectedBranchName = selectedBranch.getBranchName();
                    mealPresenter.getBranchOfficeLocations(EmpMealBookingFragment.this.branchId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        this.officeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each office choice updates officeId and reloads the meal configuration. The form
                // is reset only when officeSpinnerInitialized was already true.
                if (position >= 0 && position < officeList.size()) {
                    BranchWiseOfficeDetailsModel selectedOffice = (BranchWiseOfficeDetailsModel) officeList.get(position);
                    EmpMealBookingFragment.this.officeId = selectedOffice.getOfficeId();
                    String officeName = selectedOffice.getOfficeName();
                    String branchName = selectedOffice.getBranchName();
                    mealPresenter.getOfficeMealConfiguration(EmpMealBookingFragment.this.branchId, EmpMealBookingFragment.this.officeId + "");

                    if (officeSpinnerInitialized) {
                        resetForm();
                    }
                    officeSpinnerInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Set from the office result before populateOfficeSpinner runs; the office spinner listener
     * indexes into it.
     */
    private List<BranchWiseOfficeDetailsModel> officeList;


    @Override
    public void sendObject(Object o) {
        // The adapter reports a meal tap as a Pair of a date string and a MealType; any other
        // object is ignored.
        if (o instanceof Pair) {
            Pair result = (Pair) o;
            Object selectedDate = result.first;
            Object selectedMeal = result.second;

            if (selectedDate instanceof String && selectedMeal instanceof MealType) {
                showFoodTypeDetail(requireActivity(), (String) selectedDate, (MealType) selectedMeal);
            }
        }
    }

    /**
     * Reparsed from the text fields on every validation and used as the range for menu fetches and
     * the weekday check.
     */
    Date startDate, endDate;

    /**
     * The current field text is passed as the picker's value, and the chosen date returns as a
     * String through the matching callback.
     */
    private void showDatePicker(boolean isStart) {
        Log.d("EmpMealBookingFragment", "showStartDateDialog: " + minDateMillis);
        if (isStart) {
            DialogUtils.getInstance().showDatePicker(getActivity(), o -> onStartDatePicked(o), startDateEdit.getEditableText().toString(), minDateMillis);
        } else {
            DialogUtils.getInstance().showDatePicker(getActivity(), o -> onEndDatePicked(o), endDateEdit.getText().toString(), minDateMillis);
        }
    }

    /**
     * Writing the date and revalidating with fromFilter true means a valid new range resets the
     * form and loads the menu again.
     */
    private void onStartDatePicked(Object o) {
        if ((o instanceof String)) {
            this.startDateEdit.setText(o.toString());
            validateDateRange(true);
        }
    }

    private void onEndDatePicked(Object o) {
        if ((o instanceof String)) {
            this.endDateEdit.setText(o.toString());
            this.validateDateRange(true);
        }
    }

    /**
     * With fromFilter true a valid range resets the form and loads the menu again; with false it
     * collects the meal requests for booking. Equal texts skip the order check, so a one-day range
     * passes; otherwise the start must be strictly before the end. A start later than the end
     * shows the invalid range message. A parse failure is only logged, and the previously held
     * dates are used.
     */
    private boolean validateDateRange(boolean fromFilter) {
        Commonutils.hideFragmentKeyboard(this);
        if (Commonutils.isNullString(startDateEdit.getText().toString())) {
            showError("Please select start date.", fromFilter);
            return false;
        } else if (Commonutils.isNullString(endDateEdit.getText().toString())) {
            showError("Please select end date.", fromFilter);
            return false;
        } else if (!Commonutils.isNullString(startDateEdit.getText().toString()) && !Commonutils.isNullString(endDateEdit.getText().toString())) {
            try {
                startDate = dateFormat.parse(startDateEdit.getText().toString());
                endDate = dateFormat.parse(endDateEdit.getText().toString());

                if (!startDateEdit.getText().toString().equalsIgnoreCase(endDateEdit.getText().toString())) {
                    if (!(startDate != null && startDate.before(endDate))) {
                        showError("Please select valid date range!", fromFilter);
                        return false;
                    }
                }
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }

            if (startDate != null && endDate != null) {
                if (fromFilter) {
                    resetForm();
                } else {
                    selectedMealTypes = menuAdapter.getMealRequests();
                    if (!Commonutils.isNotEmpty(selectedMealTypes)) {
                        Commonutils.showSnackbar(requireContext(), "Please select meal type for selected date.");
                        return false;
                    }

                }
                return true;
            }
            // Reached only when a date is still null after parsing.
            Commonutils.showSnackbar(requireContext(), "Please select start and end date.");
        } else {
            showError("Please select start and end date.", fromFilter);
        }
        return false;

    }

    /**
     * Builds the parameter map for the menu request. The dates go through dateFormat, the employee
     * id comes from preferences, and the office key is spelled OfficeId.
     */
    private void fetchMenuDetails(Date startDate, Date endDate, String officeId, String branchId) {
        HashMap<String, String> toPass = new HashMap<>();
        toPass.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
        toPass.put("branchId", branchId);
        toPass.put("mealFromDate", dateFormat.format(startDate));
        toPass.put("mealToDate", dateFormat.format(endDate));
        toPass.put("OfficeId", officeId);
        mealPresenter.getEmployeeMenuDateWise(toPass);
    }

    /**
     * A true skipWeekdayCheck skips the weekday check and clears the adapter's date
     * filters, as does an empty weekday selection. Otherwise the selected days are checked against
     * startDate to endDate; returns false when the check reports some of them, true otherwise.
     */
    private boolean applyWeekdayFilter(boolean skipWeekdayCheck) {
        // The Triple from DateTimeFormats.buildWeekdayResult is read this way: a false first value
        // rejects the selection, the second value lists the day names to unselect and report, and
        // the third value is the list of dates passed to the adapter as the date filter.
        if (menuAdapter != null) {
            if (!skipWeekdayCheck) {
                Pair<List<Integer>, List<String>> selectedDays = weekdaysSource.getSelectedDays();
                List<String> selectedDaysArr = selectedDays.second;
                Log.d("EmpMealBookingFragment", "filterSelectedDays: " + selectedDays.first + startDate + endDate);
                if (Commonutils.isNotEmpty(selectedDaysArr)) {
                    StringBuilder str = new StringBuilder();
                    Triple<Boolean, List<String>, List<Date>> notAvailable = DateTimeFormats.buildWeekdayResult(selectedDays.first, startDate, endDate);
                    if (!notAvailable.getFirst()) {
                        List<String> dayArr = notAvailable.getSecond();
                        selectWeekdaysByName(dayArr);
                        for (String s : dayArr) {
                            str.append(s).append(" ");
                        }
                        Commonutils.showSnackbar(getActivity(), (str + "" + "not available in selected date range."));
                        return false;
                    }

                    menuAdapter.setDateFilters(notAvailable.getThird(), vegSwitch.isChecked(), true);
                    return true;
                }
            }
            menuAdapter.setDateFilters(new ArrayList(), vegSwitch.isChecked(), false);
        }
        return true;
    }


    /**
     * The sheet's confirm button stores the remark and submits the booking, then the sheet is
     * dismissed.
     */
    private void showRemarkDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_remark, null);
        dialog.setContentView(dialogView);

        EditText etRemark = dialogView.findViewById(R.id.remarkEdit);
        Button btnConfirm = dialogView.findViewById(R.id.confirmButton);

        btnConfirm.setOnClickListener(v -> onRemarkConfirmed(etRemark, dialog, v));

        dialog.show();
    }

    /**
     * Orders menu days by their parsed meal date; when either date fails to parse, the first
     * argument is ranked first.
     */
    private static int compareMenuDates(MenuDateWiseModel o1, MenuDateWiseModel o2) {
        try {
            Date date1 = DateUtil.parseDate(o1.getMealDate());
            Date date2 = DateUtil.parseDate(o2.getMealDate());

            return date1.compareTo(date2); // sorts in ascending order
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Requested meal types are removed from the day's list, and the day is kept only if some
     * remain. For example, a day with three meal types, two of them already requested, keeps one;
     * if all three are requested, the day is dropped.
     */
    private static void filterAvailableMealTypes(List sortedList, MenuDateWiseModel menuDateWiseModel) {
        List<MealType> mealTypes = menuDateWiseModel.getMealTypes();
        mealTypes.removeIf(MealType::getIsRequested);
        if (Commonutils.isNotEmpty(mealTypes)) {
            menuDateWiseModel.setMealTypes(mealTypes);
            sortedList.add(menuDateWiseModel);
        }
    }

    /**
     * Shows the shimmer until the next menu result hides it, and turns both modes off. Setting the
     * switch back to veg fires onCheckedChanged only when its state changes. All five meal buttons
     * are unselected, and the menu is fetched again with the current dates, branch and office.
     */
    private void resetForm() {

        mealRecyclerView.showShimmerAdapter();
        everyDayEnabled = false;
        hybridDaysEnabled = false;

        weekdaysSource.setAllDaysSelected(false);

        hybridDaysLayout.setVisibility(hybridDaysEnabled ? View.VISIBLE : View.GONE);

        setMealButtonState(everyDayButton, everyDayEnabled);
        setMealButtonState(hybridDaysButton, hybridDaysEnabled);

        vegSwitch.setChecked(true);
        resetMealButton(mealButtonOne, mealTypeOneId);
        resetMealButton(mealButtonTwo, mealTypeTwoId);
        resetMealButton(mealButtonFour, mealTypeFourId);
        resetMealButton(mealButtonThree, mealTypeThreeId);
        resetMealButton(mealButtonFive, mealTypeFiveId);

        fetchMenuDetails(startDate, endDate, "" + officeId, branchId);
    }

    /**
     * The remark is read before submitting so that submitMealRequest sends the confirmed text.
     */
    private void onRemarkConfirmed(EditText etRemark, BottomSheetDialog dialog, View v) {
        remark = etRemark.getText().toString().trim();
        submitMealRequest();
        dialog.dismiss();
    }

    /**
     * On success a back press is dispatched through ApplicationController; on failure the form is
     * reset and the menu is loaded again.
     */
    private void onStatusDialogClosed(boolean isSuccess, Object o) {
        if (isSuccess) {
            ApplicationController.getInstance().dispatchBackPressed();
        } else {
            resetForm();
        }
    }

    /**
     * The ids are converted to ints for the request model; Math.toIntExact throws
     * ArithmeticException if officeId is outside the int range. The model goes through Gson and
     * then JSONObject, and the progress dialog is shown before the call so that the booking result
     * can dismiss it.
     */
    private void submitMealRequest() {
        String employeeId = PreferenceHelper.getInstance().getEmployeeId();
        mealRequest = new AddMealRequestModel(
                Commonutils.parseIntSafe(branchId),
                Commonutils.parseIntSafe(employeeId),
                Math.toIntExact(officeId),
                remark
        );

        mealRequest.setMealRequestList(selectedMealTypes);
        Gson gson = new Gson();
        String mealRequestJson = gson.toJson(mealRequest);
        LoggerManager.getInstance().logWarning("AddMealRequest", mealRequestJson);
        try {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Meal Booking, Please wait...");
            mealPresenter.addMealRequest(new JSONObject(mealRequestJson));
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Selected means the selected background with white text; unselected means the unselected
     * background with black text. The view must be an AppCompatButton for the cast.
     */
    private void setMealButtonState(View button, boolean selected) {
        if (selected) {
            button.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_selected_background));
            ((AppCompatButton) button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        } else {
            button.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_unselected_background));
            ((AppCompatButton) button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black));
        }
    }


    /**
     * The id is a meal type id from 1 to 5, not a weekday; selectedMealTypeIds holds the selected
     * meal types.
     */
    private void toggleMealType(View button, int mealTypeId) {
        if (selectedMealTypeIds.contains(mealTypeId)) {
            // Integer.valueOf makes remove act on the element rather than on an index. With [1, 3]
            // and id 3 the list becomes [1], whereas remove(3) would throw
            // IndexOutOfBoundsException.
            selectedMealTypeIds.remove(Integer.valueOf(mealTypeId));
            button.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_unselected_background));
            ((AppCompatButton) button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black));
        } else {
            selectedMealTypeIds.add(mealTypeId);
            button.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_selected_background));
            ((AppCompatButton) button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        }

        // Update filtering based on current mode
        if (hybridDaysEnabled) {
            menuAdapter.setMealTypeFilter(selectedMealTypeIds, true); // force filtering for hybrid mode
        } else {
            menuAdapter.setMealTypeFilter(selectedMealTypeIds, everyDayEnabled); // honor "Every Day" mode
        }
    }

    private void populateBranchSpinner(List<BranchPojo> branches) {
        // A null list is ignored. The office lookup for the current branchId is sent before the
        // spinner's own selection can send another.
        if (branches == null) return;

        List<String> branchName = new ArrayList<>();
        int selectedIndex = -1;
        mealPresenter.getBranchOfficeLocations(branchId);
        for (int i = 0; i < branches.size(); i++) {
            BranchPojo branch = branches.get(i);
            branchName.add(branch.getBranchName());

            // The branch is matched by equals on its id; when nothing matches, selectedIndex stays
            // -1 and no selection is set.
            if (branch.getBranchId().equals(branchId)) {
                selectedIndex = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, branchName);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        branchSpinner.setAdapter(adapter);

        if (selectedIndex != -1) {
            branchSpinner.setSelection(selectedIndex);
        }
    }

    /**
     * The parameter hides the field of the same name, but isSuccess sets the field to the same
     * list first. When the stored office is not in the list, the first office is selected.
     */
    private void populateOfficeSpinner(List<BranchWiseOfficeDetailsModel> officeList) {
        if (officeList == null) return;

        List<String> officeNames = new ArrayList<>();
        int selectedIndex = -1;

        for (int i = 0; i < officeList.size(); i++) {
            BranchWiseOfficeDetailsModel office = officeList.get(i);
            officeNames.add(office.getOfficeName());

            if (officeId != null && officeId.equals(office.getOfficeId())) {
                selectedIndex = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, officeNames);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        officeSpinner.setAdapter(adapter);

        // Cleared just before setting the selection, so the onItemSelected call that follows loads
        // the configuration but does not reset the form.
        officeSpinnerInitialized = false;
        if (selectedIndex != -1) {
            officeSpinner.setSelection(selectedIndex, false);
        } else {
            officeSpinner.setSelection(0, false);
        }
    }

    private void resetMealButton(View button, int mealTypeId) {
        // Removes by Integer value, so an id that is absent leaves the list unchanged.
        selectedMealTypeIds.remove(Integer.valueOf(mealTypeId));

        button.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_unselected_background));
        ((AppCompatButton) button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black));
    }

    /**
     * The five id fields are final ints with constant initializers, so they can serve as case
     * labels. Ids outside 1 to 5 are ignored.
     */
    private void applyAllowedMeals(List<MealConfigurationModel.AllowedMeal> mealTypes) {
        for (MealConfigurationModel.AllowedMeal meal : mealTypes) {
            switch (meal.getMealTypeId()) {
                case mealTypeOneId:
                    setMealButtonVisibility(mealButtonOne, meal.getIsEnable(), meal.getMealTypeName());
                    break;
                case mealTypeTwoId:
                    setMealButtonVisibility(mealButtonTwo, meal.getIsEnable(), meal.getMealTypeName());
                    break;
                case mealTypeThreeId:
                    setMealButtonVisibility(mealButtonThree, meal.getIsEnable(), meal.getMealTypeName());
                    break;
                case mealTypeFourId:
                    setMealButtonVisibility(mealButtonFour, meal.getIsEnable(), meal.getMealTypeName());
                    break;
                case mealTypeFiveId:
                    setMealButtonVisibility(mealButtonFive, meal.getIsEnable(), meal.getMealTypeName());
                    break;
            }
        }
    }

    /**
     * An enabled meal is shown with the server's meal name as its label; a disabled meal is
     * hidden.
     */
    private void setMealButtonVisibility(AppCompatButton button, boolean isEnabled, String mealTypeName) {
        if (isEnabled) {
            button.setVisibility(View.VISIBLE);
            button.setText(mealTypeName);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five meal buttons; applyAllowedMeals later shows only those the configuration
     * enables.
     */
    private void hideMealButtons() {
        mealButtonOne.setVisibility(View.GONE);
        mealButtonTwo.setVisibility(View.GONE);
        mealButtonFour.setVisibility(View.GONE);
        mealButtonThree.setVisibility(View.GONE);
        mealButtonFive.setVisibility(View.GONE);
    }

    /**
     * Day names are matched case-insensitively against the default locale's short weekday names,
     * so an English "Mon" maps to Calendar.MONDAY. For each matched name, the first widget item
     * with that day of week is unselected; names that don't match are only logged.
     */
    private void selectWeekdaysByName(List<String> dayArr) {
        // Get short weekday names of the default locale
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] shortDays = symbols.getShortWeekdays();  // index 1 = Sunday

        // Create a map for quick lookup of calendar IDs
        Map<String, Integer> dayToCalendarId = new HashMap<>();
        for (int i = 1; i <= 7; i++) {
            dayToCalendarId.put(shortDays[i].toLowerCase(), i);
        }
        for (String dayName : dayArr) {
            Integer id = dayToCalendarId.get(dayName.toLowerCase());
            if (id != null) {
                // Find and unselect the matching day
                for (int i = 0; i < weekdaysSource.getItemCount(); i++) {
                    if (weekdaysSource.getItem(i).getDayOfWeek() == id) {
                        weekdaysSource.setSelectedDay(i, false, false);
                        break;
                    }
                }
            } else {
                Log.e("UnselectDays", "No calendar ID found for: " + dayName);
            }
        }
    }

    /**
     * Opens the detail dialog for the tapped meal on the activity's support fragment manager.
     */
    private void showFoodTypeDetail(FragmentActivity context, String selectedDate, MealType selectedMeal) {
        DialogFragment newFragment = FoodTypeDetailDialogFragment.newInstance(selectedDate, selectedMeal);
        newFragment.show(context.getSupportFragmentManager(), "foodTypeDialogFragment");
    }

}
