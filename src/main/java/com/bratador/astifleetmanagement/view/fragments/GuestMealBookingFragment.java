/*
 * Lets a user book meals for guests: pick a branch, an office, a date and a guest count, choose
 * meal types from a date-wise menu, add an allergy note and submit. onCreateView creates a
 * MealPresenter with this fragment as its listener and asks for branches. Each server answer comes
 * back through isSuccess, keyed by a request code. Depending on the code, it fills the branch
 * spinner, fills the office spinner, stores a configuration value for the date picker, shows the
 * menu, or reports the booking result. Valid date changes and office changes end in
 * resetAndFetchMenu. The shared fields branchId, officeId, selectedDate and guestCount feed both
 * the menu request and the booking request built in submitMealRequest.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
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
import com.bratador.astifleetmanagement.models.meal.AddMealGuestRequestModel;
import com.bratador.astifleetmanagement.models.meal.BranchWiseOfficeDetailsModel;
import com.bratador.astifleetmanagement.models.meal.MealConfigurationModel;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateUtil;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.adapters.MenuDateWiseAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestMealBookingFragment extends Fragment implements
		WeekdaysDataSource.Callback, View.OnClickListener, BasicListener, ObjectViewClickListener, CompoundButton.OnCheckedChangeListener {

	EditText startDateInput;
	EditText guestCountInput;
	MaterialCheckBox firstCheckBox;
	MaterialCheckBox secondCheckBox;
	MaterialCheckBox thirdCheckBox;
	ShimmerRecyclerView mealRecyclerView;
	MealPresenter mealPresenter;
	/**
	 * Meal requests taken from the adapter in validateInputs(false) and sent as mealRequestList by
	 * submitMealRequest.
	 */
	List selectedMeals;

	Button guestPlusButton;
	Button guestMinusButton;
	MaterialButton submitButton;
	AppCompatButton filterButton;
	TextView emptyView;
	TransparentProgressDialog progressDialog;

	MenuDateWiseAdapter menuAdapter;
	/**
	 * Pattern dd-MM-yyyy, used both to read the date field and to format the menu request dates.
	 * Text returned by the date picker must follow it, or parsing fails.
	 */
	private final SimpleDateFormat dateFormat ;
	List mealList = new ArrayList<>();
	List menuDates = new ArrayList<>();
	Date selectedDate;
	/**
	 * Kept between 1 and maxGuestCount by the plus and minus buttons and the text watcher. This
	 * field, not the raw text of guestCountInput, is the count that gets sent.
	 */
	private int guestCount = 1;
	private final int maxGuestCount = 99;
	/**
	 * State passed to menuAdapter.applyAddedToRequest. The filter button flips it, and it is set
	 * back to false whenever the veg switch changes or the menu is refetched.
	 */
	boolean filterEnabled = false;
	/**
	 * Value of the meal configuration whose id is 1, taken from the configuration response and
	 * passed to the date picker. It stays 0 until that response arrives.
	 */
	long configValue = 0;
	SwitchCompat vegSwitch;
	TextView vegLabel;
	/**
	 * Food filter codes given to menuAdapter.setFoodFilter: the veg switch selects vegType when on
	 * and nonVegType when off.
	 */
	public final int vegType = 1;
	public final int nonVegType = 2;
	public final int allType = 0;
	AddMealGuestRequestModel mealRequest;
	String foodAllergyDesc = "";
	SmartMaterialSpinner branchSpinner;
	SmartMaterialSpinner officeSpinner;
	/**
	 * Start from the employee's stored branch and office in onCreateView, and are overwritten when
	 * the spinners report a selection.
	 */
	String branchId;
	Long officeId;
	private List branchList = new ArrayList<>();
	private List officeList;
	/**
	 * False right after showOffices rebuilds the office spinner with the current office still
	 * listed. The first selection callback that follows only records officeId; later selections
	 * refetch the menu.
	 */
	private boolean officeChanged = false;

	public GuestMealBookingFragment() {
		// Locale.ENGLISH makes parsing and formatting of the pattern independent of the device
		// locale.
		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
	}

	@Override
	public void onWeekdaysSelected(
			int attachId, ArrayList items) {

	}


	@Override
	public void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item) {

	}

	// Keeps only dates that still have unrequested meal types, ordered by meal date
	public synchronized void prepareMenuDates() {
		if (menuDates != null) {
			List menuDatesFiltered = new ArrayList<>();
			// Each kept model gets its filtered meal type list back through setMealTypes; models
			// with no types left are dropped.
			menuDates.forEach((Consumer<MenuDateWiseModel>) (menuDate) -> addUnrequestedMenu(menuDatesFiltered, menuDate));
			menuDatesFiltered.sort((Comparator<MenuDateWiseModel>) (menuDate1, menuDate2) -> compareMenuDates(menuDate1, menuDate2));
			// menuDates is replaced by a new list rather than edited in place, so the adapter has
			// to be given menuDates again afterwards, as isSuccess does.
			menuDates = menuDatesFiltered;
		}
	}

	private static void addUnrequestedMenu(List menuDatesFiltered, MenuDateWiseModel menuDate) {
		List mealTypes = menuDate.getMealTypes();
		// Drops the meal types already requested. A date with two types, one of them requested,
		// keeps one type; a date whose types are all requested is left out.
		mealTypes.removeIf((Predicate<MealType>) MealType::getIsRequested);
		if (Commonutils.isNotEmpty(mealTypes)) {
			menuDate.setMealTypes(mealTypes);
			menuDatesFiltered.add(menuDate);
		}
	}

	private static int compareMenuDates(MenuDateWiseModel menuDate1, MenuDateWiseModel menuDate2) {

		try {
			// Compares the parsed dates. If either date fails to parse, the result is -1 and the
			// first argument is placed first.
			return DateUtil.parseDate(menuDate1.getMealDate())
					.compareTo(DateUtil.parseDate(menuDate2.getMealDate()));
		} catch (ParseException e) {
			return -1;
		}
	}

	void showMessage(String message, boolean isSilent) {
		// Silent mode suppresses the toast; it is used when validation runs after a date pick or
		// on view creation.
		if (!isSilent) Commonutils.showToast(requireContext(), message);
	}

	@Override
	public void isSuccess(int requestFor, boolean success, Object msg) {
		// Menu response: a List payload replaces menuDates, and any other payload is treated as an
		// error message.
		if (requestFor == 192) {
			if (msg instanceof List) {
				menuDates = (List) msg;
				// Nothing is displayed until onViewCreated has created the adapter, although
				// menuDates has already been replaced.
				if (menuAdapter != null) {
					prepareMenuDates();
					if (menuDates.size() > 0) {
						emptyView.setVisibility(View.GONE);
						mealRecyclerView.setVisibility(View.VISIBLE);
						menuAdapter.setItems(menuDates);
						// The switch position decides the food filter for the items just loaded.
						if (vegSwitch.isChecked()) {
							menuAdapter.setFoodFilter(vegType);
						} else {
							menuAdapter.setFoodFilter(nonVegType);
						}

						// The shimmer placeholder started in resetAndFetchMenu is hidden only
						// here, when the menu is not empty.
						mealRecyclerView.hideShimmerAdapter();
					} else {
						emptyView.setVisibility(View.VISIBLE);
						mealRecyclerView.setVisibility(View.GONE);

					}
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
				mealRecyclerView.setVisibility(View.GONE);

				if(getContext()!=null) {
					// Shows the payload text, or the fixed message when that text is empty.
					// getContext() is checked because the fragment may already be detached.
					Commonutils.showToast(getContext(), Commonutils.defaultIfEmpty(msg.toString(), "Food menu details are not available for this date"));
				}

			}
		} else if (requestFor == 172) {

			// Booking response: closes the progress dialog opened in submitMealRequest, clears the
			// stored desk meal request flag and shows the server message. What happens when the
			// dialog closes depends on this response's success flag.
			Commonutils.dismissProgress(progressDialog);
			PreferenceHelper.getInstance().setDeskMealRequest(false);
			DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(), getString(R.string.meal_booking_title), msg.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, (result) -> handleStatusDialogResult(success, result));
		} else if (requestFor == 190) {
			if (success) {
				MealConfigurationModel mealModel = (MealConfigurationModel) msg;
				for (MealConfigurationModel.MealConfiguraiton config : mealModel.getMealConfiguraitons()) {
					// Only the configuration with id 1 is used. The loop stops at the first match;
					// if nothing matches, configValue keeps its previous value.
					if (1 == config.getConfigId().intValue()) {
						configValue = config.getConfigValue().intValue();
						break;
					}
				}
			}
		}else if ( requestFor == 53){
			if ( success ) {
				// Stored so the branch spinner listener can map a position back to a BranchPojo.
				branchList = (List)msg;
				showBranches (branchList);
			}
		}else if ( requestFor == 202){
			if ( success ) {
				// Stored so the office spinner listener can map a position back to an office
				// model.
				officeList = (List)msg;
				showOffices (officeList);
			}
		}

	}


	/**
	 * Fills the branch spinner with branch names in list order and selects the stored branchId if
	 * it is listed. It also requests the offices of the current branchId at once, so the office
	 * spinner loads even when no branch matches. The spinner listener requests offices again for
	 * whichever branch it reports.
	 */
	private void showBranches( List branches ) {
		if ( branches != null ) {
			List branchNameList = new ArrayList ();
			int index = -1;
			mealPresenter.getBranchOfficeLocations( branchId );
			for (int i = 0; i < branches.size(); i++) {
				BranchPojo branchPojo = ( BranchPojo ) branches.get (i);
				branchNameList.add (branchPojo.getBranchName ());
				if ( branchPojo.getBranchId ().equals (branchId) ){
					index = i;
				}
			}
			ArrayAdapter arrayAdapter = new ArrayAdapter<> (getActivity(), R.layout.spinner_item, branchNameList);
			arrayAdapter.setDropDownViewResource (R.layout.spinner_item);
			branchSpinner.setAdapter (arrayAdapter);
			if ( index != -1 ) {
				branchSpinner.setSelection (index);
			}
		}
	}

	/**
	 * Fills the office spinner and selects the current officeId. When officeId is null or not
	 * listed, the first office is selected instead.
	 */
	private void showOffices( List offices ) {
		if (offices != null) {
			List officeNameList = new ArrayList();
			int index = -1;
			for (int i = 0; i < offices.size(); i++) {
				BranchWiseOfficeDetailsModel officePojo = (BranchWiseOfficeDetailsModel) offices.get(i);
				officeNameList.add(officePojo.getOfficeName());
				if (officeId != null) {
					if ( officeId.equals (officePojo.getOfficeId ()) ) {
						index = i;
					}
				}
			}
			ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, officeNameList);
			arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
			officeSpinner.setAdapter(arrayAdapter);
			// Reset before setSelection, so the callback from this programmatic selection does not
			// refetch the menu while the current office is kept.
			officeChanged = false;
			if (index != -1) {
				officeSpinner.setSelection(index, false);
			}else{
				// When the current officeId is not in the list, the first office is selected.
				// officeId itself changes only in the spinner listener, which then refetches the menu.
				officeChanged = true;
				officeSpinner.setSelection(0, false);
			}
		}
	}

	/**
	 * A successful booking leaves the screen through the application's back-press dispatch. A
	 * failed one reloads the menu for the same date and office.
	 */
	private void handleStatusDialogResult(boolean success, Object msg) {
		if (success) {

			ApplicationController.getInstance().dispatchBackPressed();
		} else {
			resetAndFetchMenu();
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Switch on selects vegType and the Veg label; off selects nonVegType and the Non Veg
		// label. Either way the added-to-request toggle is set back to off.
		if (buttonView.getId() == vegSwitch.getId()) {
			if (isChecked) {
				menuAdapter.setFoodFilter(vegType);
				vegLabel.setText("Veg");
				filterEnabled = false;
				setFilterButtonStyle(filterButton, filterEnabled);
			} else {
				filterEnabled = false;
				setFilterButtonStyle(filterButton, filterEnabled);
				menuAdapter.setFoodFilter(nonVegType);
				vegLabel.setText("Non Veg");


			}
		}

	}

	private void submitMealRequest() {
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
		// correspondingId is the logged-in employee id. Math.toIntExact throws ArithmeticException
		// instead of truncating when officeId is outside the int range.
		mealRequest = new AddMealGuestRequestModel(Commonutils.parseIntSafe(branchId), Commonutils.parseIntSafe(preferenceHelper.getEmployeeId()), guestCount, Math.toIntExact(officeId), foodAllergyDesc);
		// selectedMeals was filled by validateInputs(false) before the allergy sheet opened, so
		// this method relies on that validation having passed.
		mealRequest.setMealRequestList (selectedMeals);
		// Default Gson writes every non-transient field whether or not it has @Expose, and leaves
		// out fields that are null.
		String requestData = new Gson().toJson( mealRequest );

		LoggerManager.getInstance().logDebug( "AddMealRequest", requestData );
		try {
			progressDialog = Commonutils.showProgressDialog(getActivity(),"Meal Booking, Please wait...");
			// The Gson string is parsed again into the JSONObject the presenter takes. A
			// JSONException is only logged, and no request is sent.
			mealPresenter.addGuestMealBooking( new JSONObject( requestData ) );
		} catch (JSONException e) {
			LoggerManager.getInstance().logException( e );
		}

	}


	/**
	 * Shows the shimmer placeholder, turns the added-to-request toggle off and the veg switch on,
	 * then requests the menu for selectedDate alone (from and to are the same date). If the switch
	 * was off and its listener is registered, setChecked(true) also runs onCheckedChanged.
	 */
	private void resetAndFetchMenu() {
		mealRecyclerView.showShimmerAdapter();
		filterEnabled = false;
		setFilterButtonStyle(filterButton, filterEnabled);
		vegSwitch.setChecked(true);
		requestMenuDetails(selectedDate, selectedDate, officeId + "", branchId);
	}

	/**
	 * Checks the date text and the guest count text; the keyboard is hidden first. In silent mode,
	 * valid input triggers resetAndFetchMenu and returns true. In normal mode, it returns true
	 * only if the adapter holds at least one meal request, which it also stores in selectedMeals.
	 */
	private boolean validateInputs(boolean isSilent) {


		boolean isValidate = true;
		Commonutils.hideFragmentKeyboard(this);

		String startDateString = startDateInput.getText().toString().trim();
		if (Commonutils.isNullString(startDateString)) {
			showMessage("Please select start date.", isSilent);
			return false;
	}
		try {
			// A parse failure sets selectedDate to null, so the check below rejects the input
			// instead of keeping the previous date.
			selectedDate = dateFormat.parse( startDateString );
		} catch (ParseException e) {
			e.printStackTrace();
			selectedDate =null;
		}
		if (selectedDate==null) {
			Commonutils.showToast(requireContext(),
					"Please select a valid start date.");
			return false;
		}
		// Only emptiness is checked here; the count itself comes from guestCount, which the text
		// watcher keeps in range.
		if (Commonutils.isNullString(guestCountInput.getText().toString())) {
			showMessage("Please enter Number Of Guests.", isSilent);
			return false;
		}

		if (isSilent) {
			Log.d("GuestMealBookingFragment", "fetchDayOfMealTypesOrCheckOut: "+dateFormat.format(selectedDate)+startDateString);

			resetAndFetchMenu();
		} else {
			selectedMeals = menuAdapter.getMealRequests();
			if (Commonutils.isNotEmpty(selectedMeals)) {
				return true;
			}
			Commonutils.showToast(requireContext(), "Please select meal type for selected date.");
			return false;
		}


		return isValidate;
	}

	/**
	 * Builds the parameter map for one menu request. Dates are formatted with dateFormat, and
	 * officeId is sent as text under the key OfficeId.
	 */
	private void requestMenuDetails(Date mealFromDate, Date mealToDate, String officeId, String branchId) {
		HashMap params = new HashMap<>();
		params.put( "employeeId", PreferenceHelper.getInstance().getEmployeeId() );
		params.put( "branchId", branchId );
		params.put("mealFromDate", dateFormat.format(mealFromDate));
		params.put( "mealToDate", dateFormat.format(mealToDate));
		params.put( "OfficeId", officeId );
		mealPresenter.getGuestMenuDateWise( params );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The presenter reports back through isSuccess, so it has to exist before any request.
		// branchId and officeId are read before getAllBranches so that showBranches and
		// showOffices can preselect them.
		mealPresenter = new MealPresenter( this );
		branchId = PreferenceHelper.getInstance().getBranchId();
		officeId = Long.valueOf(PreferenceHelper.getInstance().getEmployeeOfficeLocationId());
		mealPresenter.getAllBranches();
		return inflater.inflate( R.layout.fragment_guest_meal_booking, container, false );
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		// Submit validates in normal mode, and the booking is sent only after the allergy sheet is
		// confirmed.
		if (viewId == R.id.submit_button) {
			if (validateInputs(false)) {
				showAllergyDialog();
			}

		} else if (viewId == R.id.start_date_input) {
			showStartDateDialog();

		} else if (viewId == R.id.filter_button) {
			// Presses are ignored until the adapter exists. Each press flips the state and
			// restyles the pressed button.
			if (menuAdapter != null) {
				filterEnabled = !filterEnabled;
				setFilterButtonStyle(v, filterEnabled);
				menuAdapter.applyAddedToRequest(filterEnabled);

			}
		}


	}

	private void showAllergyDialog() {


		BottomSheetDialog dialog = new BottomSheetDialog(getContext());
		View view = getLayoutInflater().inflate(R.layout.bottom_sheet_food_allergy, null);
		dialog.setContentView(view);

		EditText input = view.findViewById(R.id.food_allergy_input);
		Button confirmButton = view.findViewById(R.id.confirm_button);


		// Closing the sheet without pressing confirm sends nothing.
		confirmButton.setOnClickListener((view1) -> onDescriptionConfirmed(input, dialog, view1));

		dialog.show();
	}

	private void onDescriptionConfirmed(EditText input, BottomSheetDialog dialog, View view) {
		// The trimmed text, possibly empty, becomes the request's allergy description. The sheet
		// is dismissed after the request has been started.
		foodAllergyDesc = input.getText().toString().trim();
		submitMealRequest();
		dialog.dismiss();
	}

	private void showFoodTypeDialog( FragmentActivity fragmentActivity, String date, MealType mealType) {
		( FoodTypeDetailDialogFragment.newInstance( date, mealType ) ).show( fragmentActivity.getSupportFragmentManager(), "foodTypeDialogFragment" );
	}

	private void showStartDateDialog() {
		Log.d("GuestMealBookingFragment", "showStartDateDialog: "+configValue);
		// Passes the current field text and configValue to the picker; a picked value comes back
		// through onStartDateSelected.
		DialogUtils.getInstance().showDatePicker(getActivity(), (pickedDate) -> onStartDateSelected(pickedDate), startDateInput.getEditableText().toString(), configValue);
	}

	private void onStartDateSelected(Object pickedDate) {
		// Non-String results are ignored. A picked date is written to the field and validated
		// silently, which refetches the menu when the date is valid.
		if (pickedDate instanceof String) {
			startDateInput.setText(pickedDate.toString());
			validateInputs( true );
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onViewCreated restores the date text from this key.
		outState.putString("START_DATE", startDateInput.getText().toString());
	}

	private void setFilterButtonStyle(View v, boolean selected) {
		if (selected) {
			v.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_selected_background));
			((AppCompatButton)v).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
		} else {
			v.setBackground(ContextCompat.getDrawable(requireContext(), com.taldavo.library.R.drawable.button_unselected_background));
			((AppCompatButton)v).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);



		submitButton = view.findViewById(R.id.submit_button);
		startDateInput = view.findViewById(R.id.start_date_input);
		secondCheckBox = view.findViewById(R.id.second_check_box);
		firstCheckBox = view.findViewById(R.id.first_check_box);
		mealRecyclerView = view.findViewById(R.id.meal_recycler_view);

		guestPlusButton = view.findViewById(R.id.guest_plus_button);
		guestMinusButton = view.findViewById(R.id.guest_minus_button);
		guestCountInput = view.findViewById(R.id.guest_count_input);
		emptyView = view.findViewById(R.id.empty_view);
		thirdCheckBox = view.findViewById(R.id.third_check_box);
		filterButton = view.findViewById(R.id.filter_button);
		vegSwitch = view.findViewById(R.id.veg_switch);
		vegLabel = view.findViewById(R.id.veg_label);
		branchSpinner = view.findViewById( R.id.branch_spinner );
		officeSpinner = view.findViewById( R.id.office_spinner );

		Typeface typeface = Typeface.createFromAsset(requireContext().getResources().getAssets(), "Roboto-Regular.ttf");

		// The adapter starts with the current menuDates and switch state; menu responses that
		// arrive later are pushed in with setItems.
		menuAdapter = new MenuDateWiseAdapter(menuDates, this, vegSwitch.isChecked(),getActivity());
		// Turns off vertical scrolling of the list itself.
		mealRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()) {

			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		mealRecyclerView.setAdapter(menuAdapter);



		submitButton.setOnClickListener(this);
		startDateInput.setOnClickListener(this);

		// A new screen starts on TimeUtils.getCorrectedDate(). A recreated screen restores the
		// saved text; if that text does not parse, selectedDate keeps its previous value until
		// validateInputs parses it again.
		if (savedInstanceState == null) {
			selectedDate = TimeUtils.getCorrectedDate();
			startDateInput.setText(dateFormat.format(selectedDate));
		} else {
			String startDateString = savedInstanceState.getString("START_DATE", "");
			if (!Commonutils.isNullString(startDateString)) {
				startDateInput.setText(startDateString);
				try {
					selectedDate = dateFormat.parse( startDateString );
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs before the veg switch listener is registered, so setChecked(true) inside
		// resetAndFetchMenu does not trigger onCheckedChanged on this first load.
		validateInputs(true);

		filterButton.setOnClickListener(this);

		vegSwitch.setOnCheckedChangeListener(this);

		guestPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at maxGuestCount. The new text also passes through the text watcher below.
				if( guestCount < maxGuestCount ) {
					guestCount++;
					guestCountInput.setText(String.valueOf(guestCount));
				}
			}
		});

		guestMinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Never goes below 1. The text is rewritten even at 1, which restores "1" if the
				// field had been cleared.
				if (guestCount > 1) {
					guestCount--;
				}
				guestCountInput.setText(String.valueOf(guestCount));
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
				// Ensure non-empty input
				if (!s.toString().isEmpty()) {
					// Restrict maximum length
					if (s.length() > 2) {
						// Cuts the input to its first two characters; typing 123 leaves 12.
						// setText runs this watcher again with 12, which then sets guestCount to
						// 12.
						guestCountInput.setText(s.subSequence(0, 2));
						guestCountInput.setSelection(guestCountInput.getText().length());
					} else {
						// An empty field never reaches this point, so guestCount keeps its last
						// value. A value below 1, such as 0, becomes 1. The setText calls run this
						// watcher again with an in-range value, which then only assigns
						// guestCount.
						int inputNumber = Integer.parseInt(s.toString());
						if (inputNumber > maxGuestCount) {
							guestCount = maxGuestCount;
							guestCountInput.setText(String.valueOf(guestCount));
						} else if (inputNumber < 1) {
							guestCount = 1; // Minimum value
							guestCountInput.setText(String.valueOf(guestCount));
						} else {
							guestCount = inputNumber;
						}
						guestCountInput.setSelection(guestCountInput.getText().length());
					}
				}
			}
		});

		branchSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected( AdapterView parent, View view, int position, long id ) {
				// The bounds check ignores positions outside branchList. A valid selection stores
				// the branch and requests its offices, and their response rebuilds the office
				// spinner through showOffices.
				if ( position >= 0 && position < branchList.size () ){
					BranchPojo branchPojo = ( BranchPojo ) branchList.get ( position );
					branchId = branchPojo.getBranchId ();
					branchPojo.getBranchName ();
					mealPresenter.getBranchOfficeLocations( branchId );
				}

			}

			@Override
			public void onNothingSelected( AdapterView parent ) {


			}
		} );

		officeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected( AdapterView parent, View view, int position, long id ) {
				if ( position >= 0 && position < officeList.size () ){
					BranchWiseOfficeDetailsModel officePojo = ( BranchWiseOfficeDetailsModel ) officeList.get ( position );
					officeId = officePojo.getOfficeId ();
					officePojo.getOfficeName ();
					officePojo.getBranchName ();
					// Refetches only when officeChanged is true, then sets it true so that later
					// selections refetch.
					if(officeChanged){
						resetAndFetchMenu();
					}
					officeChanged =true ;
				}
			}

			@Override
			public void onNothingSelected( AdapterView parent ) {


			}
		} );
	}

	@Override
	public void sendObject(Object object) {
		// A Pair of a meal date string and a MealType opens the food type dialog for that date;
		// any other object is ignored.
		if (object instanceof Pair) {
			Pair<?, ?> pair = (Pair<?, ?>) object;
			if (pair.first instanceof String && pair.second instanceof MealType) {
				String mealDate = (String) pair.first;
				MealType mealType = (MealType) pair.second;
				showFoodTypeDialog(requireActivity(), mealDate, mealType);
			}
		}
	}
}
