/*
 * Collects the details of a self-owned vehicle for a reimbursement claim, estimates its amount and
 * submits it. Once the view exists, fields are prefilled from PreferenceHelper, the date picker
 * and submit checks are wired, and transport mode options are loaded (request 136) unless names
 * from an earlier response are still held. Picking an option stores its id in preferences and asks
 * for an estimated amount (137), which fills estimatedAmountView. Submit posts the claim (138)
 * using the preference-held reimbursement and option ids. All three replies arrive in
 * onTaskCompleted, told apart by request code, and progressDialog is shared between the mode load
 * and the submit.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbClaimVechicleModeList;
import com.bratador.astifleetmanagement.models.ReimbursementEstimatedAmount;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimReimbursementSelfFragment extends Fragment implements AsyncTaskCompleteListener {

    TextView estimatedKmView, estimatedAmountView;
    AppCompatEditText claimAmountEdit, ownerNameEdit, vehicleRegNoEdit, regDateEdit;
    SmartMaterialSpinner vehicleModeSpinner;

    /**
     * Spinner labels, in the order the server listed them; rebuilt together with modeTypeIds on
     * each mode-type response.
     */
    ArrayList modeTypeNames = new ArrayList();
    /**
     * Maps each option name to its option id so a spinner selection, which only yields the label,
     * can be turned back into an id; with duplicate names the later id wins.
     */
    private LinkedHashMap modeTypeIds = new LinkedHashMap();
    private ReimbursementEstimatedAmount estimatedAmount;
    /**
     * Holds the last picked registration date; the picker opens on it, and on the current date
     * before anything is picked.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * The same field receives the dialog from the mode-type load and from submit, so onError and
     * the 136 and 138 handlers dismiss whichever one was shown last.
     */
    TransparentProgressDialog progressDialog;
    Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.r, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        estimatedKmView = view.findViewById(R.id.jb);
        estimatedAmountView = view.findViewById(R.id.F9);
        claimAmountEdit = view.findViewById(R.id.f7);
        ownerNameEdit = view.findViewById(R.id.F8);
        vehicleRegNoEdit = view.findViewById(R.id.Q8);
        regDateEdit = view.findViewById(R.id.Bg);
        submitButton = view.findViewById(R.id.i7);
        vehicleModeSpinner = view.findViewById(R.id.Yj);

        // Views must be bound before these calls, since each of them reads the fields set above.
        setupSpinnerTouch(view);
        actioninitialLization();
        spinnerInitialization();
    }

    private void actioninitialLization() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        estimatedKmView.setText(preferenceHelper.get_Reimb_estimated_km());
        claimAmountEdit.setText(preferenceHelper.get_Reimb_claim_amt());

        // DatePickerDialog's month is zero-based like Calendar.MONTH, so it is stored unchanged
        // and updateLabel does the formatting.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };
        regDateEdit.setOnClickListener(view -> {
            new DatePickerDialog(getContext(), dateSetListener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        // Checks run in order and only the first failing one shows a toast; a spinner position
        // below zero means no option is chosen. The estimated amount is filled only by the 137
        // response, so submit stays blocked until that reply has been shown.
        submitButton.setOnClickListener(view -> {
            if (vehicleModeSpinner.getSelectedItemPosition() < 0) {
                Toast.makeText(getContext(), "Please Select Vehicle Mode Type", Toast.LENGTH_SHORT).show();
            } else if (ownerNameEdit.getEditableText().toString().equals("")) {
                Toast.makeText(getContext(), "Please Enter Vehicle Number", Toast.LENGTH_SHORT).show();
            } else if (vehicleRegNoEdit.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please Enter RC Number", Toast.LENGTH_SHORT).show();
            } else if (regDateEdit.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please Select Registration Date", Toast.LENGTH_SHORT).show();
            } else if (claimAmountEdit.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please Enter Claim Amount", Toast.LENGTH_SHORT).show();
            } else if (estimatedAmountView.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please Enter Estimated Amount", Toast.LENGTH_SHORT).show();
            } else {
                submitEndReimbursementClaim();
            }
        });
    }

    private void submitEndReimbursementClaim() {
        // The dialog is shown before the body is built, so a JSONException still leads to a
        // request (with whatever keys were added) and the 138 handler or onError dismisses it.
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getResources().getString(R.string.d));
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        JSONObject submitReimbjson = new JSONObject();
        try {
            submitReimbjson.put("ReimbursementId", preferenceHelper.get_Reimb_id());
            // Transport mode "1" matches the transportModeId used to fetch the options in
            // spinnerInitialization.
            submitReimbjson.put("TransportModeType", "1");
            // The option id comes from preferences, written in onItemSelected, not read from the
            // spinner here.
            submitReimbjson.put("TransportModeTypeOption", preferenceHelper.get_Reimb_vehiclemodetypeId());
            submitReimbjson.put("ClaimAmount", claimAmountEdit.getText());
            // Also keeps the entered amount in preferences as the self-claim amount.
            preferenceHelper.put_Reimb_self_claim_amt(String.valueOf(claimAmountEdit.getText()));
            JSONObject selfjson = new JSONObject();
            selfjson.put("NameOnRc", ownerNameEdit.getText());
            selfjson.put("VehicleRegNo", vehicleRegNoEdit.getText());
            selfjson.put("VehicleRegDate", regDateEdit.getText());
            submitReimbjson.put("SelfVehicleDetails", selfjson);
            // This screen sends only self-vehicle details, so the hire section carries empty
            // amount and file name values.
            JSONObject hireJson = new JSONObject();
            hireJson.put("AmountPaid", "");
            hireJson.put("Comment", 0);
            hireJson.put("InvoiceFileName", "");
            submitReimbjson.put("HireDetails", hireJson);

        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        new HttpRequester(getActivity(), Const.statusActive, "AddClaimReimbursement", submitReimbjson, 138, this);
    }

    /**
     * Fetches the estimate for the chosen option using the estimated km held in preferences; no
     * progress dialog is shown, and the reply is handled under request code 137.
     */
    private void getEstimatedAmount(Integer itemvalue) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EstimatedAmount");
        map.put("ReimbursementId", preferenceHelper.get_Reimb_id());
        map.put("EstimatedKM", preferenceHelper.get_Reimb_estimated_km());
        map.put("OptionId", String.valueOf(itemvalue));
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive,
                map, 137, this);
    }

    /**
     * On a tap release with an empty item list, returns true so the touch is consumed, the
     * dropdown does not open and a toast explains why; otherwise returns false so the spinner
     * behaves normally.
     */
    private void setupSpinnerTouch(View view) {
        view.findViewById(R.id.Yj).setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (vehicleModeSpinner.getItem().size() <= 0) {
                    Toast.makeText(getContext(), "Vehicle Mode TypeRecords Not Found", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Reuses names already held from an earlier response when the view is recreated on the same
     * fragment instance; otherwise shows a progress dialog and requests the options under code
     * 136.
     */
    private void spinnerInitialization() {
        if (Commonutils.isNotEmpty(modeTypeNames)) {
            spinnerValuesSet();
        } else {
            showProgressDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "getReimbursementTransportModeTypeOption");
            map.put("transportModeId", "1");
            new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive,
                    map, 136, this);
        }
    }

    private void spinnerValuesSet() {
        // The null check covers calls from the network callback.
        if (vehicleModeSpinner != null && Commonutils.isNotEmpty(modeTypeNames)) {
            vehicleModeSpinner.setItem(modeTypeNames);
            vehicleModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The selected label is looked up in modeTypeIds to recover its numeric id; a
                    // label missing from the map gives null, which is stored as the text "null".
                    String item = vehicleModeSpinner.getSelectedItem().toString();
                    Integer itemvalue = (Integer) modeTypeIds.get(item);
                    PreferenceHelper.getInstance().put_Reimb_vehiclemodetypeId(String.valueOf(itemvalue));
                    getEstimatedAmount(itemvalue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, Object serviceTriggeredObject) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onTaskCompleted(String jsonString, int requestCode, Object serviceTriggeredObject) {
        Gson gson = new Gson();
        // Mode-type reply: both collections are replaced rather than appended to, so a repeated
        // load does not duplicate entries.
        if (requestCode == 136) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            if (jsonString != null) {
                Log.d("vec_mode_type_response", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean status = jsonObject.optBoolean("Success");
                    String message = jsonObject.optString("Message");
                    if (status) {
                        modeTypeIds = new LinkedHashMap();
                        modeTypeNames = new ArrayList();
                        JSONArray res_obj = jsonObject.getJSONArray("res_Obj");
                        Type reviewType = new TypeToken<ArrayList<ReimbClaimVechicleModeList>>() {
                        }.getType();
                        ArrayList<ReimbClaimVechicleModeList> reimbClaimVechicleModeList = gson.fromJson(String.valueOf(res_obj), reviewType);
                        if (reimbClaimVechicleModeList != null) {
                            for (ReimbClaimVechicleModeList vehicleMode : reimbClaimVechicleModeList) {
                                // Options without a name are left out of both collections, keeping
                                // each label in the list paired with a key in the map.
                                if (vehicleMode.getTransportModeOptionName() != null) {
                                    modeTypeIds.put(vehicleMode.getTransportModeOptionName(),
                                            vehicleMode.getTransportModeOptionId());
                                    modeTypeNames.add(vehicleMode.getTransportModeOptionName());
                                }
                                Log.d("rList", String.valueOf(vehicleMode.getTransportModeId()));
                            }
                        }
                        spinnerValuesSet();
                    } else {
                        Commonutils.showMessage(message, getContext());
                    }
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        } else if (requestCode == 137) {
            try {
                Log.d("response_esti_amount", jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);
                boolean successful = jsonObject.getBoolean("Success");
                String message = jsonObject.getString("Message");
                if (successful) {
                    String res_Obj = jsonObject.optString("res_Obj");
                    Type reviewType = new TypeToken<List<ReimbursementEstimatedAmount>>() {
                    }.getType();
                    // res_Obj is parsed as one estimate object; getBoolean and getString throw if
                    // Success or Message is missing, which lands in the catch below and leaves the
                    // view unchanged.
                    estimatedAmount = gson.fromJson(res_Obj, ReimbursementEstimatedAmount.class);
                    estimatedAmountView.setText(String.valueOf(estimatedAmount.getEstimatedAmount()));
                } else {
                    Commonutils.showMessage(message, getActivity());
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        } else if (requestCode == 138) {
            try {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Log.d("response_claim", jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);
                boolean successful = jsonObject.getBoolean("Success");
                String message = jsonObject.getString("Message");
                Commonutils.showMessage(message, getActivity());
                if (successful || Commonutils.valueOrNA(message).contains("Already Claimed and Claim Id")) {
                    // Skips finishing if the fragment is detached or the activity is already
                    // closing.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }


            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }


    /**
     * Locale.US keeps the digits ASCII on any device locale; month index 0 is written as "01",
     * giving a zero-padded year-month-day text.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        regDateEdit.setText(sdf.format(calendar.getTime()));
    }

    private void showProgressDialog() {
        // Avoids stacking a second dialog over one that is still showing.
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.a));
        }
    }
}
