/*
 * Lets an employee book meals for guests. The user picks a branch, office and date, loads that
 * day's menu to choose a meal type, enters a name and food type for each guest, adds an allergy
 * note and submits. Work goes through a MealPresenter built with this fragment, and the results it
 * reports to isSuccess are dispatched on a request code, so the flow runs from branches to offices
 * to the day's menu to meal types. The fields branchId, officeId, startDate, menuDates and
 * selectedMealType are shared by the spinner listeners, the date picker and the submit path, and
 * fetchMealMenu clears the last two before each reload. Guest rows in guestContainer are rebuilt
 * whenever the count changes, and typed values are kept by position.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.BranchWiseOfficeDetailsModel;
import com.bratador.astifleetmanagement.models.meal.MealConfigurationModel;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the implemented callbacks, only onClick, isSuccess and sendObject act; the weekday callbacks
 * and onCheckedChanged do nothing here.
 */
public class GuestMealBookingNewFragment extends Fragment implements WeekdaysDataSource.Callback, View.OnClickListener, BasicListener, ObjectViewClickListener, CompoundButton.OnCheckedChangeListener {

    MaterialCheckBox firstOptionBox;
    MaterialCheckBox secondOptionBox;
    MaterialCheckBox thirdOptionBox;
    MaterialButton nextButton;
    EditText startDateInput;
    /**
     * Parsed from startDateInput by validateInputs and used as both ends of the menu request; it
     * is null after a failed parse there.
     */
    Date startDate;
    MealPresenter mealPresenter;
    TransparentProgressDialog progressDialog;
    TextView mealInfoText;
    LinearLayout guestContainer;
    ImageView foodInfoIcon;
    Button increaseButton, decreaseButton;
    EditText guestCountInput;
    SmartMaterialSpinner branchSpinner, officeSpinner,mealTypeSpinner;
    /**
     * Seeded from PreferenceHelper in onCreateView, then overwritten by the branch and office
     * spinner selections; populateBranches and populateOffices preselect the entries that match
     * these values.
     */
    String branchId;
    Long officeId;
    /**
     * Raw lists filled from isSuccess. The spinner listeners cast entries by position, so each
     * list must keep the order of the adapter built from it.
     */
    private List branchList = new ArrayList<>(), officeList;

    List reservedItems = new ArrayList();

    public final int foodTypeNonVeg = 1;
    public final int foodTypeFasting = 2;
    public final int foodTypeVeg = 0;
    /**
     * Upper limit in days for the date picker, taken from the configuration result; it stays 0
     * until that result arrives.
     */
    long advanceBookingDays = 0L;
    /**
     * One format for the displayed, parsed, saved and sent dates, so text in startDateInput
     * round-trips through parse and format.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Menu for one day. Requests span only startDate, so only index 0 is read: for meal types, for
     * the food info dialog and for the request date.
     */
    List<MenuDateWiseModel> menuDates = new ArrayList<>();

    /**
     * Kept between 1 and maxGuests by the buttons and the text watcher; it equals the number of
     * rows rebuildGuestRows draws.
     */
    private int guestCount = 1;
    private final int maxGuests = 99;
    /**
     * Set only by the meal type spinner listener and cleared on each menu reload; submit refuses
     * to run while it is null.
     */
    private MealType selectedMealType = null;
    private boolean officeSelected = false;
    boolean menuLoading = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // The presenter gets this fragment so its results can reach isSuccess; the branch request
         // starts here, before the views exist.
         mealPresenter = new MealPresenter(this);

        branchId = PreferenceHelper.getInstance().getBranchId();
        // Cast to long and boxed, so populateOffices can compare it with Long.equals against each
        // office id.
        officeId = (long) PreferenceHelper.getInstance().getEmployeeOfficeLocationId();
        mealPresenter.getAllBranches();
        return inflater.inflate(R.layout.A1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = view.findViewById(R.id.b7);
        startDateInput = view.findViewById(R.id.Bg);
        secondOptionBox = view.findViewById(R.id.X4);
        firstOptionBox = view.findViewById(R.id.pd);
        increaseButton = view.findViewById(R.id.P5);
        decreaseButton = view.findViewById(R.id.L5);
        guestCountInput = view.findViewById(R.id.Qc);
        thirdOptionBox = view.findViewById(R.id.od);
        mealInfoText = view.findViewById(R.id.ja);
        branchSpinner = view.findViewById(R.id.F5);
        officeSpinner = view.findViewById(R.id.id);
        mealTypeSpinner = view.findViewById(R.id.Xb);
        guestContainer = view.findViewById(R.id.Aa);
        foodInfoIcon = view.findViewById(R.id.Wa);
        // Draws the first row, since guestCount starts at 1.
        rebuildGuestRows(guestCount);
        nextButton.setOnClickListener(this);
        startDateInput.setOnClickListener(this);
        // On a fresh start the date defaults to TimeUtils.getCorrectedDate; after recreation the
        // text saved by onSaveInstanceState is restored and parsed again.
        if (savedInstanceState == null) {
            startDate = TimeUtils.getCorrectedDate();
            startDateInput.setText(dateFormat.format(startDate));
        } else {
            String restoredStartDate = savedInstanceState.getString("START_DATE", "");
            if (!Commonutils.isNullString(restoredStartDate)) {
                startDateInput.setText(restoredStartDate);
                // A restored text that fails to parse leaves startDate unset; validateInputs below
                // parses the field again anyway.
                try {
                    startDate = dateFormat.parse(restoredStartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs with fetchMenu true, so messages for missing fields are not shown, and valid input
        // triggers the first menu fetch with the branch and office from preferences.
        validateInputs(true);
        foodInfoIcon.setOnClickListener(this::onFoodInfoClick);
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound: at 99 a further press does nothing.
                if (guestCount < maxGuests) {
                    guestCount++;
                    guestCountInput.setText(String.valueOf(guestCount));
                    rebuildGuestRows(guestCount);
                }
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never drops below 1; at 1 the list is still rebuilt with one row.
                if (guestCount > 1) {
                    guestCount--;
                }
                guestCountInput.setText(String.valueOf(guestCount));
                rebuildGuestRows(guestCount);
            }
        });
        guestCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached while it rewrites the text, because setText would
                // otherwise call afterTextChanged again and recurse.
                guestCountInput.removeTextChangedListener(this);
                String input = s.toString();
                // An empty field leaves guestCount and the rows unchanged. A value is clamped, so
                // typing 150 gives 99 and 0 gives 1, and it is written back with the cursor at the
                // end.
                if (!input.isEmpty()) {
                    guestCount = Integer.parseInt(input);
                    if (guestCount > maxGuests) {
                        guestCount = maxGuests;
                    } else if (guestCount < 1) {
                        guestCount = 1;
                    }
                    guestCountInput.setText(String.valueOf(guestCount));
                    guestCountInput.setSelection(guestCountInput.getText().length());
                    rebuildGuestRows(guestCount);
                }

                guestCountInput.addTextChangedListener(this);
            }
        });
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against branchList, which stays empty until the branch
                // result arrives.
                if (position >= 0 && position < branchList.size()) {
                    BranchPojo selected = (BranchPojo) branchList.get(position);
                    branchId = selected.getBranchId();
                    String branchName = selected.getBranchName();
                    // Choosing a branch reloads its offices; populateOffices then decides whether
                    // the menu is fetched.
                    mealPresenter.getBranchOfficeLocations(branchId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        officeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position >= 0 && position < officeList.size()) {
                    BranchWiseOfficeDetailsModel selected = (BranchWiseOfficeDetailsModel) officeList.get(position);

                    // officeId is updated before the gate, so a skipped callback still records the
                    // office for later fetches and for submit.
                    officeId = selected.getOfficeId();
                    String officeName = selected.getOfficeName();
                    String branchName = selected.getBranchName();

                    // The menu is fetched only when the flag was already set. The first callback
                    // after populateOffices is skipped this way, unless the office changed there.
                    if (officeSelected) {
                        fetchMealMenu();
                    }
                    officeSelected = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void fetchMealMenu() {
        // The old menu and meal type are cleared first, so a submit or a food info tap before the
        // new menu arrives is refused instead of using data for another day or office.
        menuLoading = false;
        menuDates = new ArrayList<>();
        selectedMealType = null;
        // Asks for a single day, with startDate as both the start and the end.
        requestMealMenu(startDate, startDate, officeId + "", branchId);
    }

    /**
     * Returns true only when the date text parses and a guest count is present, and on success it
     * stores the parsed startDate. fetchMenu doubles as the silent flag, so messages for missing
     * fields appear only for the Next button check.
     */
    private boolean validateInputs(boolean fetchMenu) {
        Commonutils.hideFragmentKeyboard(this);
        String startDateText = startDateInput.getText().toString().trim();
        if (Commonutils.isNullString(startDateText)) {
            this.showValidationError("Please select start date.", fetchMenu);
            return false;
        } else {
            try {
                startDate = dateFormat.parse(startDateText);
            } catch (ParseException e) {
                e.printStackTrace();
                startDate = null;
            }
            // An unparseable date is always shown as a toast, whatever fetchMenu is.
            if (startDate == null) {
                Commonutils.showToast(this.requireContext(), "Please select a valid start date.");
                return false;
            } else if (Commonutils.isNullString(this.guestCountInput.getText().toString())) {
                showValidationError("Please enter Number Of Guests.", fetchMenu);
                return false;
            } else {
                if (fetchMenu) {
                    Log.d("GuestMealBookingFragment", "fetchDayOfMealTypesOrCheckOut: " + dateFormat.format(startDate) + startDateText);
                    fetchMealMenu();
                }
                return true;
            }
        }
    }

    /**
     * Shows a toast of message only when silent is false.
     */
    void showValidationError(String message, boolean silent) {
        if (!silent) {
            Commonutils.showToast(this.requireContext(), message);
        }
    }

    /**
     * Builds the string map for the menu request: the employee id from preferences, the branch and
     * office ids, and both dates in dateFormat.
     */
    private void requestMealMenu(Date fromDate, Date toDate, String office, String branch) {
        HashMap<String, String> params = new HashMap();
        params.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
        params.put("branchId", branch);
        params.put("mealFromDate", this.dateFormat.format(fromDate));
        params.put("mealToDate", this.dateFormat.format(toDate));
        params.put("OfficeId", office);
        this.mealPresenter.getGuestMenuDateWise(params);
    }

    @Override
    public void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item) {

    }

    @Override
    public void onWeekdaysSelected(int attachId, ArrayList<WeekdaysDataItem> items) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Next validates with messages shown and without fetching the menu again; only valid input
        // opens the allergy sheet, which leads to the submit.
        if (viewId == R.id.b7) {
            if (validateInputs(false)) {
                showAllergyDialog();
            }
        } else if (viewId == R.id.Bg) {
            this.showStartDatePicker();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        int id = view.getId();
    }

    /**
     * Accepts only a Pair of a date string and a MealType and opens the food type dialog for them;
     * anything else is ignored.
     */
    @Override
    public void sendObject(Object object) {
        if (object instanceof android.util.Pair) {
            android.util.Pair<?, ?> pair = (android.util.Pair<?, ?>) object;

            Object mealDateObj = pair.first;
            Object mealTypeObj = pair.second;

            if (mealDateObj instanceof String &&
                    mealTypeObj instanceof MealType) {

                String mealDate = (String) mealDateObj;
                MealType mealType = (MealType) mealTypeObj;

                showFoodTypeDialog(requireActivity(), mealDate, mealType);
            }
        }
    }


    /**
     * Dispatches results on requestCode. The first three codes form one exclusive chain; 53 and
     * 202 are checked separately after it.
     */
    @Override
    public void isSuccess(int requestCode, boolean success, Object object) {
        if (requestCode == 192) {
            // A List is taken as the day's menu dates, and the first day's meal types fill the
            // spinner. Any other object is shown as a toast through Commonutils.defaultIfEmpty
            // with a fallback message, and only while the fragment has a context.
            if (object instanceof List<?>) {
                menuDates = (List<MenuDateWiseModel>) object;
                if (!menuDates.isEmpty()) {
                    populateMealTypes(menuDates.get(0).getMealTypes());
                }
            }else if(getContext()!=null)
            Commonutils.showToast(getContext(), Commonutils.defaultIfEmpty(object.toString(), "Food menu details are not available for this date"));
        } else if (requestCode == 172) {
            // Booking reply: the progress dialog is hidden, the desk meal request flag in
            // preferences is cleared and the reply text is shown in a status dialog. Its callback
            // closes the fragment on success; on failure it reloads the menu, which also clears
            // the meal type.
            Commonutils.dismissProgress(this.progressDialog);
            PreferenceHelper.getInstance().setDeskMealRequest(false);
            DialogUtils.getInstance().showConformationDialogWithListener(this.requireActivity(), this.getString(R.string.M0), object.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, o -> {
                if (success) {
                    // Posted to the main looper so the back press runs after the dialog callback
                    // returns.
                    new Handler(Looper.getMainLooper()).post(this::closeFragment);
                } else {
                    fetchMealMenu();
                }
            });
        } else if (requestCode == 190) {
            if (success) {
                // Configuration with id 1 holds the advance booking limit for the date picker
                for (MealConfigurationModel.MealConfiguraiton configuration : ((MealConfigurationModel) object).getMealConfiguraitons()) {
                    if (1 == configuration.getConfigId().intValue()) {
                        // The configuration value is cut to an int before it is widened to long.
                        advanceBookingDays = configuration.getConfigValue().intValue();
                        break;
                    }
                }
            }
        }
        if (requestCode == 53) {
            if (success) {
                // Kept in the branchList field, so the branch listener can map positions back to
                // BranchPojo entries.
                branchList = (List) object;
                populateBranches(branchList);
            }
        }
        if (requestCode == 202) {
            if (success) {
                // Kept in the officeList field, so the office listener can map positions back to
                // office models.
                officeList = (List) object;
                populateOffices(officeList);
            }
        }
    }


    /**
     * Pops through the activity's back dispatcher only while the fragment is attached and its
     * state is not yet saved, when a back stack change is still allowed; otherwise it does
     * nothing.
     */
    private void closeFragment() {
        if (this.isAdded() && this.getActivity() != null && !this.getParentFragmentManager().isStateSaved()) {
            this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Shows details for the chosen meal type on the menu's first date. It needs a selected type
     * and returns without a message when no menu is loaded.
     */
    private void onFoodInfoClick(View clicked) {
        if (selectedMealType == null) {
            Toast.makeText(requireContext(), "Please select Meal Type first", Toast.LENGTH_SHORT).show();
            return;
        }
        if (menuDates == null || menuDates.isEmpty()) return;

        String mealDate = menuDates.get(0).getMealDate();
        showFoodTypeDialog(requireActivity(), mealDate, selectedMealType);
    }


    /**
     * The sheet's submit button reads the allergy note, which may be empty, and submits.
     */
    private void showAllergyDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this.getContext());
        View sheetView = this.getLayoutInflater().inflate(R.layout.t0, null);
        dialog.setContentView(sheetView);
        EditText allergyInput = sheetView.findViewById(R.id.V8);
        Button submitButton = sheetView.findViewById(R.id.s6);
        submitButton.setOnClickListener(clicked -> this.onAllergyConfirmed(allergyInput, dialog, clicked));
        dialog.show();
    }

    /**
     * Submits before dismissing, so the sheet closes even when submitMealRequest stops on a
     * validation toast.
     */
    private void onAllergyConfirmed(EditText allergyInput, BottomSheetDialog dialog, View clicked) {
        allergyNote = allergyInput.getText().toString().trim();
        submitMealRequest();
        dialog.dismiss();
    }

    /**
     * Latest allergy text from the sheet, sent as foodAllergieDesc.
     */
    String allergyNote = "";

    /**
     * Builds the booking JSON from the shared fields and one object per guest row, shows the
     * progress dialog and hands the JSON to the presenter; the reply is handled in isSuccess.
     */
    private void submitMealRequest() {
        try {
            if (selectedMealType == null) {
                Toast.makeText(this.requireContext(), "Please select Meal Type", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject mealReq = new JSONObject();
            // branchId and the employee id are parsed as ints. A non-numeric value throws and is
            // caught below, so nothing is sent and only a stack trace is logged.
            mealReq.put("branchId", Integer.parseInt(branchId));
            mealReq.put("officeId", officeId);
            mealReq.put("correspondingId", Integer.parseInt(PreferenceHelper.getInstance().getEmployeeId()));
            mealReq.put("foodAllergieDesc", allergyNote);
            mealReq.put("mealTypeId", selectedMealType.getMealTypeId());
            // The request date comes from the loaded menu, not from startDateInput, and is left
            // out when no menu is loaded.
            if (menuDates != null && !menuDates.isEmpty()) {
                String requestDate = menuDates.get(0).getMealDate();
                mealReq.put("mealRequestDate", requestDate);
            }

            JSONArray guestArr = new JSONArray();
            // Rows are read in display order; one blank name stops the whole request before the
            // progress dialog shows.
            for (int i = 0; i < guestContainer.getChildCount(); i++) {
                View row = guestContainer.getChildAt(i);
                EditText guestNameEditText = row.findViewById(R.id.Ba);
                AutoCompleteTextView foodTypeField = row.findViewById(R.id.ma);
                // Starts at the Veg code, so any text outside the three labels is sent as Veg.
                int foodTypeId = 1;

                // Food type codes sent to the server: Veg = 1, Non-Veg = 2, Fasting = 3
                switch (foodTypeField.getText().toString()) {
                    case "Veg":
                        foodTypeId = 1;
                        break;
                    case "Non-Veg":
                        foodTypeId = 2;
                        break;
                    case "Fasting":
                        foodTypeId = 3;
                        break;
                }

                String guestName = guestNameEditText.getText().toString().trim();
                if (guestName.isEmpty()) {
                    Toast.makeText(this.requireContext(), "Please enter guest name", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject guestObj = new JSONObject();
                guestObj.put("guestName", guestName);
                guestObj.put("foodType", foodTypeId);
                guestArr.put(guestObj);
            }
            mealReq.put("guestListRequestDTOs", guestArr);

            Log.d("FINAL_GUEST_JSON", mealReq.toString());
            this.progressDialog = Commonutils.showProgressDialog(this.getActivity(), "Meal Booking, Please wait...");
            Log.d("GuestMealBookingFragment", "addMealReq: " + mealReq.toString());
            mealPresenter.addGuestMealBooking(mealReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the list and swaps the end drawable while it is open; picking an item or losing focus
     * restores the other drawable.
     */
    private static void showFoodTypeDropDown(AutoCompleteTextView dropdown, View anchor) {
        dropdown.showDropDown();
        dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.g1, 0);
    }

    private static void onFoodTypeItemSelected(AutoCompleteTextView dropdown, AdapterView<?> parent, View view, int position, long id) {
        dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.f1, 0);
    }

    private static void onFoodTypeFocusChanged(AutoCompleteTextView dropdown, View v, boolean hasFocus) {
        if (!hasFocus) {
            dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.f1, 0);
        }
    }


    /**
     * Passes the current text as the initial date and advanceBookingDays as the limit; the picked
     * date returns through onDatePicked.
     */
    private void showStartDatePicker() {
        Log.d("GuestMealBookingFragment", "showStartDateDialog: " + advanceBookingDays);
        DialogUtils.getInstance().showDatePicker(this.getActivity(), this::onDatePicked, startDateInput.getEditableText().toString(), advanceBookingDays);
    }

    /**
     * Only a String result is used. It replaces the field text and validates again with a menu
     * fetch, so a new date reloads the menu.
     */
    private void onDatePicked(Object picked) {
        if (picked instanceof String) {
            startDateInput.setText(((String) picked).toString());
            validateInputs(true);
        }
    }

    /**
     * Recreates exactly count rows and copies names and food types from the old rows by index. For
     * example, going from 3 rows to 2 keeps the first two names, and going from 2 to 3 adds a
     * third row with no name and Veg.
     */
    private void rebuildGuestRows(int count) {
        List oldNames = new ArrayList();
        List oldFoodTypes = new ArrayList();

        for (int i = 0; i < guestContainer.getChildCount(); i++) {
            View v = guestContainer.getChildAt(i);

            EditText name =
                    v.findViewById(R.id.Ba);
            AutoCompleteTextView food =
                    v.findViewById(R.id.ma);

            oldNames.add(name.getText().toString());
            String val = food.getText().toString();
            // Blank food types are saved as Veg.
            oldFoodTypes.add(val.isEmpty() ? "Veg" : val);
        }

        guestContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<String> foodTypeList = Arrays.asList("Veg", "Non-Veg", "Fasting");

        for (int i = 0; i < count; i++) {
            View item = inflater.inflate(R.layout.X1, guestContainer, false);

            EditText guestName = item.findViewById(R.id.Ba);
            AutoCompleteTextView foodType = item.findViewById(R.id.ma);

            guestName.setHint("Guest " + (i + 1) + " Name");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.simple_list_item_1,
                    foodTypeList
            );
            foodType.setAdapter(adapter);
            // With no key listener the field cannot be typed into, so its text comes only from the
            // list or from setText.
            foodType.setKeyListener(null);
            foodType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.f1, 0);
            foodType.setOnClickListener(v -> showFoodTypeDropDown(foodType, v));
            foodType.setOnItemClickListener((parent, view, position, id) -> onFoodTypeItemSelected(foodType, parent, view, position, id));
            foodType.setOnFocusChangeListener((v, hasFocus) -> onFoodTypeFocusChanged(foodType, v, hasFocus));

            if (i < oldNames.size()) {
                guestName.setText((CharSequence) oldNames.get(i));
            }

            if (i < oldFoodTypes.size()) {
                // Passing false sets the text without filtering the list or opening the dropdown.
                foodType.setText((CharSequence) oldFoodTypes.get(i), false);
            } else {
                foodType.setText("Veg", false);
            }

            guestContainer.addView(item);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the date text is saved; onViewCreated restores it.
        outState.putString("START_DATE", startDateInput.getText().toString());
    }


    /**
     * Opens FoodTypeDetailDialogFragment for the date and meal type on the activity's fragment
     * manager.
     */
    private void showFoodTypeDialog(FragmentActivity activity, String selectedDate, MealType selectedMealType) {

        FoodTypeDetailDialogFragment dialog = FoodTypeDetailDialogFragment.newInstance(selectedDate, selectedMealType);

        dialog.show(activity.getSupportFragmentManager(), "foodTypeDialogFragment");
    }

    /**
     * Fills the branch spinner by name, requests offices for the current branchId and preselects
     * the branch whose id equals branchId; with no match, no selection is made here.
     */
    private void populateBranches(List branches) {
        if (branches == null) return;
        List<String> branchNames = new ArrayList<>();
        mealPresenter.getBranchOfficeLocations(branchId);
        int selectedIndex = -1;
        for (int i = 0; i < branches.size(); i++) {
            BranchPojo pojo = (BranchPojo) branches.get(i);
            branchNames.add(pojo.getBranchName());
            // The match uses equals on the id text; when ids repeat, the last match wins.
            if (pojo.getBranchId().equals(branchId)) {
                selectedIndex = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.r3, branchNames);
        adapter.setDropDownViewResource(R.layout.r3);
        branchSpinner.setAdapter(adapter);

        if (selectedIndex != -1) {
            branchSpinner.setSelection(selectedIndex);
        }
    }

    /**
     * Fills the office spinner by name and preselects the office whose id equals officeId; when
     * ids repeat, the last match wins.
     */
    private void populateOffices(List offices) {
        if (offices == null) return;

        List<String> officeNames = new ArrayList<>();
        int selectedIndex = -1;

        for (int i = 0; i < offices.size(); i++) {
            BranchWiseOfficeDetailsModel pojo = (BranchWiseOfficeDetailsModel) offices.get(i);
            officeNames.add(pojo.getOfficeName());
            // A null officeId matches nothing, so the first office is used.
            if (officeId != null && officeId.equals(pojo.getOfficeId())) {
                selectedIndex = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.r3,
                officeNames
        );

        adapter.setDropDownViewResource(R.layout.r3);
        officeSpinner.setAdapter(adapter);
        // Cleared before the new adapter is set. While the office is kept, the first selection
        // callback after each office reload then only arms the flag, and only later selections
        // fetch the menu.
        officeSelected = false;
        // Falls back to the first office when officeId is not in the list. The office then
        // changes, so its selection callback fetches the menu.
        if (selectedIndex != -1) {
            officeSpinner.setSelection(selectedIndex, false);
        } else {
            officeSelected = true;
            officeSpinner.setSelection(0, false);
        }
    }
    /**
     * Fills the meal type spinner from the day's list and installs a listener that maps positions
     * back to that same list; a null or empty list leaves the old spinner as it was.
     */
    private void populateMealTypes(List<MealType> mealTypes) {
        if (mealTypes == null || mealTypes.isEmpty()) return;

        List<String> mealTypeNames = new ArrayList<>();
        for (MealType type : mealTypes) {
            mealTypeNames.add(type.getMealTypeName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(),
                R.layout.r3,
                mealTypeNames
        );

        adapter.setDropDownViewResource(R.layout.r3);
        mealTypeSpinner.setAdapter(adapter);

        mealTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list captured by this listener, which has the same
                // order as the adapter built from it.
                selectedMealType = mealTypes.get(position);
                Log.d("SelectedMealType", selectedMealType.getMealTypeName());
                int selectedMealTypeId = selectedMealType.getMealTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Reset after the adapter is replaced, so only a spinner selection callback sets the meal
        // type.
        selectedMealType = null;

    }

}
