/*
 * Fragment where the user requests an address change with an effective date and, on one path, a
 * zone. AddHomeLocationActivity leaves the picked address and coordinates in PreferenceHelper.
 * When it returns, the launcher callback reloads zones through ModifyAddressPresenter, and
 * onResume shows the address. Zones arrive in onAddressChangeResult and a default is chosen from
 * the employee's zone, or the user picks one in SearchForItemActivity, which receives the list
 * through SessionManager. On submit, static MyProfile.alterAddressEdited selects designation "2"
 * (updateAddressFallback) or "1" (updateAddress) after validateRequest. The static flags on
 * MyProfile and returningFromHomeLocation decide which address onResume displays.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ModifyAddressDataListener;
import com.bratador.astifleetmanagement.managers.SessionManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ZoneResponsePojo;
import com.bratador.astifleetmanagement.models.ZoneResponsePojo.ZonePojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ModifyAddressPresenter;
import com.bratador.astifleetmanagement.view.activities.AddHomeLocationActivity;
import com.bratador.astifleetmanagement.view.activities.SearchForItemActivity;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ModifyAddressFragment extends Fragment implements ModifyAddressDataListener {

    /**
     * Static, so it outlives this instance: openLocationPickerForHome sets it, and onResume
     * consumes it and clears it; onDestroy clears it as well so it cannot carry over to the next
     * instance.
     */
    public static boolean returningFromHomeLocation = false;
    private Context context;
    private View rootView;
    private ImageView locationIcon;
    private TextView addressView;
    private AppCompatEditText effectiveDateEditText;
    private LinearLayout zoneLayout;
    private ModifyAddressPresenter presenter;
    private TransparentProgressDialog progressDialog;
    private PreferenceHelper preferenceHelper;
    /**
     * Three formats of one picked date: effectiveDate (dd-MM-yyyy) is saved to preferences, and
     * effectiveDateDisplay (dd/MM/yyyy) is shown and parsed in validateRequest. A null
     * effectiveDateDisplay means no date has been chosen yet.
     */
    private String effectiveDate, effectiveDateDisplay, effectiveDateYmd;
    private int selectedDay, selectedMonth;
    private AppCompatButton submitButton;
    /**
     * Starts empty and is replaced by a new list on every zone response.
     */
    private List<ZonePojo> zones = new ArrayList<>();
    private AppCompatEditText zoneEditText;
    /**
     * Null means no zone is chosen, and sendRequest then sends zone id "0".
     */
    private ZonePojo selectedZone;

    private String padTwoDigits(int value) {
        // Pads single digits only: 7 gives "07", and 12 stays "12".
        return value <= 9 ? "0" + value : String.valueOf(value);
    }

    private void initViews() {
        locationIcon = rootView.findViewById(R.id.Ka);
        addressView = rootView.findViewById(R.id.Na);
        submitButton = rootView.findViewById(R.id.lj);
        effectiveDateEditText = rootView.findViewById(R.id.z0);
        zoneEditText = rootView.findViewById(R.id.E4);
        // Zone row container that onResume hides together with the zone field on the
        // alternate-address path.
        zoneLayout = (LinearLayout) rootView.findViewById(R.id.F4);

        Typeface tp = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        addressView.setTypeface(tp);
        effectiveDateEditText.setTypeface(tp);
        zoneEditText.setTypeface(tp);
    }

    private void initDependencies(ViewGroup container) {
        context = container.getContext();
        presenter = new ModifyAddressPresenter(this);
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * registerForActivityResult must be called before the fragment is created, which a field
     * initializer guarantees. DATA_SELECTED_RESULT_OK returns a chosen zone, and SELECTED_LOCATION returns
     * a newly picked location.
     */
    ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == SearchForItemActivity.DATA_SELECTED_RESULT_OK && result.getData() != null) {
            // The chosen zone comes back serialized under "selectedZone", and displayZone(false)
            // shows it without auto-selection.
            this.selectedZone = (ZonePojo) Commonutils.getSerializableExtra(result.getData().getExtras(), "selectedZone", ZonePojo.class);
            displayZone(false);
        } else if (result.getResultCode() == AddHomeLocationActivity.SELECTED_LOCATION) {
            // Zones are reloaded only while the zone field is visible (onResume hides it on the
            // alternate path) and the picked coordinates are valid; showLoading avoids stacking a
            // second dialog.
            if(zoneEditText.getVisibility()== View.VISIBLE&&Commonutils.isValidCoordinateStrings( preferenceHelper.getSubmetingLat(), preferenceHelper.getSubmetingLng())){
                showLoading();
                presenter.loadZones();
            }
        }

    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.r2, container, false);
        initDependencies(container);
        initViews();
        setListeners();
        return rootView;
    }

    private void openLocationPickerForHome() {
        // The flag is set before launching so that onResume, on return, shows the newly submitted
        // address.
        returningFromHomeLocation = true;
        Intent intent = new Intent(context, AddHomeLocationActivity.class);
        launcher.launch(intent);
    }

    private void openLocationPicker() {
        Intent intent = new Intent(context, AddHomeLocationActivity.class);
        launcher.launch(intent);
    }

    private void setListeners() {
        locationIcon.setOnClickListener(this::onLocationIconClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        effectiveDateEditText.setOnClickListener(this::onEffectiveDateClick);
        zoneEditText.setOnClickListener(this::onZoneClick);
    }

    private void onLocationIconClick(View view) {

        // On the alternate-address path the picker opens without setting
        // returningFromHomeLocation, so onResume takes the alternate branch instead.
        if (MyProfile.alterAddressEdited) {
            openLocationPicker();
        } else {
            openLocationPickerForHome();

        }
    }

    private void onSubmitClick(View view) {
        LoggerManager.getInstance().logWarning("alt adress", "const:" + MyProfile.alterAddressEdited);

        if (MyProfile.alterAddressEdited) {
            // The designation chosen here decides both the validation rules and which presenter
            // method sendRequest calls.
            sendRequest("2");
        } else {
            sendRequest("1");
        }
    }

    private void onEffectiveDateClick(View view) {
        showDatePicker();
    }

    private void onZoneClick(View view) {
        // An empty list, for example after a failed zone response, shows a message instead of
        // opening the picker.
        if (!Commonutils.isNotEmpty(zones)) {
            Commonutils.showSnackbar(context, "zones are not found, Please select different location");
        } else {
            selectZone(false);
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Preselect the next day
        int day = calendar.get(Calendar.DAY_OF_MONTH) + 1;
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                (picker, chosenYear, chosenMonth, chosenDay) -> onDateSet(picker, chosenYear, chosenMonth, chosenDay),
                year, month, day);
        datePickerDialog.setTitle("Select Effective Date");
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
    }

    private void onDateSet(DatePicker view, int chosenYear, int chosenMonth, int chosenDay) {
        // The picker's month is zero-based, so choosing day 5 of month index 2 in year Y gives
        // "Y-03-05", "05/03/Y" and "05-03-Y".
        int monthPosition = chosenMonth + 1;
        effectiveDateYmd = chosenYear + "-" + padTwoDigits(monthPosition) + "-" + padTwoDigits(chosenDay);
        effectiveDateDisplay = padTwoDigits(chosenDay) + "/" + padTwoDigits(monthPosition) + "/" + chosenYear;
        effectiveDate = padTwoDigits(chosenDay) + "-" + padTwoDigits(monthPosition) + "-" + chosenYear;
        effectiveDateEditText.setText(effectiveDateDisplay);
        selectedDay = chosenDay;
        selectedMonth = chosenMonth;
    }

    private void displayZone(final boolean isAutoSelect) {
        try{
            // A lone zone is auto-selected only in auto mode; otherwise the field shows the
            // current selectedZone or is cleared.
            if (zones.size() == 1 && isAutoSelect) {
                selectedZone = zones.get(0);
                zoneEditText.setText(selectedZone.getZoneName());
            } else {
                if (selectedZone != null) {
                    zoneEditText.setText(selectedZone.getZoneName());
                } else {
                    zoneEditText.setText("");
                }
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void onAddressChangeResult(String response, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Zones are reset before parsing, so any failure leaves an empty list and onZoneClick then
        // reports that no zones were found.
        zones = new ArrayList<>();
        if (isSuccess) {
            Type listType = new TypeToken<ZoneResponsePojo>() {
            }.getType();
            // The TypeToken here wraps a non-generic class, so it resolves to ZoneResponsePojo
            // itself.
            ZoneResponsePojo data = new Gson().fromJson(response, listType);
            if (data.isSuccess() && data.getResObj() != null) {
                zones = data.getResObj();
            } else {
                Commonutils.showMessage("Zones are not found to current location", getContext());
            }

        }
        else{
            Commonutils.showMessage(response, getActivity());
        }
        // Runs for every outcome, letting the default-zone logic apply even to an empty list.
        selectZone(true);
    }

    private void showLoading() {
        // Opens a dialog only when none is showing, so repeated location picks keep at most one on
        // screen.
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Loading Zone Locality..");
        }
    }

    private void selectZone(final boolean isAutoSelect) {


        if (!isAutoSelect) {
            // The list goes through SessionManager, and the intent carries only a flag saying a
            // zone list is waiting.
            SessionManager.putSessionValue("ZoneItemList", zones);
            Intent i = new Intent(getContext(), SearchForItemActivity.class).putExtra("ZoneItemList", true);
            launcher.launch(i);
        } else if (PreferenceHelper.getInstance().getEmpZoneId() > 0 && !MyProfile.alterAddressEdited) {
            /*
             * Because we should set Default Zone as Employee Zone.
             */
            for (int i = 0; i < zones.size(); i++) {
                ZonePojo zone = zones.get(i);
                if (PreferenceHelper.getInstance().getEmpZoneId() == zone.getZoneId()) {
                    selectedZone = zone;
                    zoneEditText.setText(zone.getZoneName());
                    break;
                }
            }

        } else {
            // Reached on the alternate path or when the employee has no zone id; displayZone(true)
            // selects the zone if the list holds exactly one.
            displayZone(isAutoSelect);
        }
    }

    private void sendRequest(final String designation) {
        String zoneId;
        if (validateRequest(designation)) {
            if (selectedZone == null) {
                zoneId = "0";
            } else {
                zoneId = selectedZone.getZoneId() + "";
            }
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Sending request to server..");
            // Store the chosen effective date
            preferenceHelper.putEffectiveDate(effectiveDate);
            if (designation.equalsIgnoreCase("1")) {
                LoggerManager.getInstance().logWarning("alt adress", "const:" + designation);

                // The outcome returns through onRequestSendSuccess or onRequestSendFailed, and
                // both dismiss this dialog.
                presenter.updateAddress(designation, zoneId);
            } else {
                LoggerManager.getInstance().logWarning("alt adress", "const:" + designation);

                presenter.updateAddressFallback(designation, zoneId);
            }
        }
    }

    private boolean validateRequest(final String designation) {
        // A null display string means the date picker was never confirmed.
        if (effectiveDateDisplay == null) {
            Toast.makeText(context, "Effective date  cannot be empty", Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (designation.equalsIgnoreCase("1")) {
            // Designation "1" needs a meaningful submitted address with valid coordinate strings.
            if (!Commonutils.isMeaningful(preferenceHelper.getSubmetingAddress()) ||
                    !Commonutils.isValidCoordinateStrings(preferenceHelper.getSubmetingLat(), preferenceHelper.getSubmetingLng())) {
                Toast.makeText(context, "Please select different office location", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            // Only latitude text is compared with the effective home latitude, so a new point with
            // the same latitude string is still rejected.
            if (preferenceHelper.getSubmetingLat().equalsIgnoreCase(preferenceHelper.getHome_Lat_Effective())) {
                Toast.makeText(context, "Please select different office location", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        } else {
            // Designation "2" rejects an alternate address equal to the one shown, unless the home
            // address was reset.
            if (!MyProfile.homeAddressReset) {
                if (preferenceHelper.getAlter_Address().equalsIgnoreCase(addressView.getText().toString())) {
                    Toast.makeText(context, "Please  select different alternate location", Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
            }

        }
        // Formatting and reparsing today's date drops the time of day, so picking today is not
        // before presentDate and passes; only earlier days fail. A ParseException is logged, and
        // validation then succeeds.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = Calendar.getInstance().getTime();
        String strDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        try {
            Date presentDate = dateFormat.parse(dateFormat.format(new Date()));
            Date selectedate = dateFormat.parse(effectiveDateDisplay);
            if (selectedate.before(presentDate)) {
                Commonutils.showSnackbar(context, "Please do not select past Date");
                return false;
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }

        return true;
    }

    @Override
    public void onRequestSendFailed(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onRequestSendSuccess(String message, boolean success) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
        // Leaves the screen after success only while the fragment is still attached to an
        // activity.
        if (!Commonutils.isNullObject(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is updated while no home address is stored. Returning from the picker shows the
        // submitted address, then the effective home address, then the home address, whichever is
        // first non-null.
        if (preferenceHelper.getHome_Address() != null) {
            if (returningFromHomeLocation) {
                if (!Commonutils.isNullObject(preferenceHelper.getSubmetingAddress())) {
                    addressView.setText(preferenceHelper.getSubmetingAddress());
                } else {
                    if (!Commonutils.isNullObject(preferenceHelper.getHome_Address_Effective())) {
                        addressView.setText(preferenceHelper.getHome_Address_Effective());
                    } else {
                        addressView.setText(preferenceHelper.getHome_Address());
                    }
                }
                // Cleared so that later resumes fall through to the other branches.
                returningFromHomeLocation = false;
            } else if(MyProfile.alterAddressEdited){
                // Hiding the zone field on the alternate path also stops the launcher callback
                // from reloading zones.
                zoneLayout.setVisibility(View.GONE);
                zoneEditText.setVisibility(View.GONE);
                if(!MyProfile.homeAddressReset) {
                    if (!Commonutils.isNullObject(preferenceHelper.getAlter_Address())) {
                        addressView.setText(preferenceHelper.getAlter_Address());
                    } else {
                        addressView.setText("");
                    }
                }
                else {
                    if (!Commonutils.isNullObject(preferenceHelper.getSubmetingAddress())) {
                        addressView.setText(preferenceHelper.getSubmetingAddress());
                    } else {
                         addressView.setText("");
                    }
                }

            }
            else {
                // Default path: shows the stored home address.
                addressView.setText(preferenceHelper.getHome_Address());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a fresh instance does not start in the returning-from-picker
        // branch.
        returningFromHomeLocation = false;
    }
}
