/*
 * Collects a reimbursement claim for a hired vehicle and sends it in three chained server calls
 * told apart by service code. Code 136 loads the vehicle mode options into the spinner. Picking an
 * option stores its id in PreferenceHelper and fetches the estimated amount (code 137). Submit
 * checks the form, then posts the claim (code 138); on success it uploads the chosen invoice under
 * the returned claim id and closes the host activity with RESULT_OK. The requests share one
 * progress dialog and read reimbursement values from PreferenceHelper, so an option must be chosen
 * before submit can build its body.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.imagepicker.utility.FileUtils;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.FileUploader;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbClaimVechicleModeList;
import com.bratador.astifleetmanagement.models.ReimbursementEstimatedAmount;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimReimbursementHiredFragment extends Fragment implements AsyncTaskCompleteListener {
    SmartMaterialSpinner vehicleModeSpinner;
    AppCompatEditText paidAmountEdit;
    AppCompatEditText commentEdit;
    TextView estimatedKmText;
    TextView invoiceNameText;
    TextView estimatedAmountText;
    TextView claimAmountText;
    AppCompatTextView attachButton;
    Button submitButton;
    /**
     * Display names shown in the spinner, kept in server order; the list is reused without a new
     * request when it is already filled.
     */
    ArrayList vehicleModeNames = new ArrayList();
    List vehicleModes = new ArrayList();

    /**
     * Maps each display name to its option id, in insertion order. With duplicate names, the later
     * id wins while the name list keeps both entries.
     */
    private LinkedHashMap vehicleModeIds = new LinkedHashMap();
    String claimResponseId;

    Uri invoiceUri;
    TransparentProgressDialog progressDialog;
    ActivityResultLauncher pickFileLauncher;

    /**
     * The result launcher is registered in the constructor because registration must happen before
     * the fragment is created; picked files arrive in onFileResult.
     */
    public ClaimReimbursementHiredFragment() {
        pickFileLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onFileResult
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.q, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are bound first, because the setup calls below read them or attach listeners
        // to them.
        paidAmountEdit = view.findViewById(R.id.G8);
        commentEdit = view.findViewById(R.id.K8);
        estimatedKmText = view.findViewById(R.id.kb);
        attachButton = view.findViewById(R.id.pj);
        invoiceNameText = view.findViewById(R.id.qj);

        estimatedAmountText = view.findViewById(R.id.X0);
        claimAmountText = view.findViewById(R.id.g7);

        submitButton = view.findViewById(R.id.Pe);
        vehicleModeSpinner = view.findViewById(R.id.Zj);
        setupSpinnerTouch(view);
        populateEstimates();
        setupSubmitClick();
        setupAttachClick();

        loadVehicleModes();
    }

    /**
     * Fills the estimated km and claim amount from values held in PreferenceHelper; this screen
     * does not compute them.
     */
    private void populateEstimates() {

        PreferenceHelper pref = PreferenceHelper.getInstance();

        estimatedKmText.setText(pref.get_Reimb_estimated_km());
        claimAmountText.setText(pref.get_Reimb_claim_amt());
    }

    private void submitClaim() {

        // This dialog stays up through the claim request. It is dismissed on the 138 failure
        // branch, on a failed invoice upload, or in onError.
        showProgress();

        PreferenceHelper pref = PreferenceHelper.getInstance();

        JSONObject body = new JSONObject();

        try {

            body.put("ReimbursementId", pref.get_Reimb_id());
            // Fixed transport mode "2", the same mode id used to load the options in
            // loadVehicleModes.
            body.put("TransportModeType", "2");
            // Comes from the spinner selection stored in preferences, so it holds the most
            // recently chosen option.
            body.put("TransportModeTypeOption", pref.get_Reimb_vehiclemodetypeId());
            body.put("ClaimAmount", claimAmountText.getText());
            // Writes the submitted claim amount back to preferences.
            pref.put_Reimb_claim_amt(String.valueOf(claimAmountText.getText()));

            JSONObject selfVehicle = new JSONObject();
            // The self-vehicle block is sent with empty strings, since this form covers hired
            // vehicles only.
            selfVehicle.put("NameOnRc", "");
            selfVehicle.put("VehicleRegNo", "");
            selfVehicle.put("VehicleRegDate", "");

            body.put("SelfVehicleDetails", selfVehicle);

            JSONObject hire = new JSONObject();
            hire.put("AmountPaid", paidAmountEdit.getText());
            hire.put("Comment", commentEdit.getText());
            hire.put("InvoiceFileName", invoiceNameText.getText());

            body.put("HireDetails", hire);

        } catch (JSONException e) {
            // A JSON error is logged and the request is still sent with the fields added before
            // the failure.
            LoggerManager.getInstance().logException(e);
        }

        // Service code 138 routes the reply to the claim branch of onTaskCompleted or onError.
        new HttpRequester(
                getActivity(),
                Const.statusActive,
                "AddClaimReimbursement",
                body,
                138,
                this
        );
    }

    private void setupSubmitClick() {
        Log.d("ggggg", invoiceNameText.getText().toString());
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void fetchEstimatedAmount(Integer optionValue) {
        PreferenceHelper pref = PreferenceHelper.getInstance();

        HashMap map = new HashMap<>();
        map.put("url", "EstimatedAmount");
        map.put("ReimbursementId", pref.get_Reimb_id());
        map.put("EstimatedKM", pref.get_Reimb_estimated_km());
        map.put("OptionId", String.valueOf(optionValue));

        // Service code 137 routes the reply to the estimated-amount branch.
        new HttpRequester(
                ApplicationController.getInstance().getApplicationContext(),
                Const.statusActive,
                map,
                137,
                this
        );
    }

    private void setupSpinnerTouch(View view) {
        view.findViewById(R.id.Zj).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up over an empty spinner it shows a toast and consumes the event, so
                // the dropdown does not open. Otherwise it returns false and the spinner handles
                // the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (vehicleModeSpinner.getItem().size() <= 0) {

                        Toast.makeText(getContext(), "Vehicle Mode Type" + "Records Not Found", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void loadVehicleModes() {
        // Cached names are rebound straight away; otherwise a progress dialog stays up until the
        // 136 reply or an error dismisses it.
        if (Commonutils.isNotEmpty(vehicleModeNames)) {
            bindVehicleModes();
        } else {

            showProgress();

            HashMap map = new HashMap<>();
            map.put("url", "getReimbursementTransportModeTypeOption");
            map.put("transportModeId", "2");

            new HttpRequester(
                    ApplicationController.getInstance().getApplicationContext(),
                    Const.statusActive,
                    map,
                    136,
                    this
            );
        }
    }

    private void onSubmitClicked(View v) {

        // The checks run in order and only the first missing field is reported. The estimated
        // amount is filled only by a 137 reply, so a claim cannot be sent before an estimate
        // arrives.
        if (vehicleModeSpinner.getSelectedItemPosition() < 0) {
            Toast.makeText(getContext(), "Please Select Vehicle Mode Type", Toast.LENGTH_SHORT).show();
        } else if (paidAmountEdit.getText().toString().equals(""))
            Toast.makeText(getContext(), "Please Enter Paid Amount", Toast.LENGTH_SHORT).show();
        else if (commentEdit.getText().toString().equals(""))
            Toast.makeText(getContext(), "Please Enter Comment", Toast.LENGTH_SHORT).show();
        else if (invoiceUri == null)
            Toast.makeText(getContext(), "Please Select Invoice", Toast.LENGTH_SHORT).show();
        else if (claimAmountText.getText().toString().equals(""))
            Toast.makeText(getContext(), "Please Enter Claim Amount", Toast.LENGTH_SHORT).show();
        else if (estimatedAmountText.getText().toString().equals(""))
            Toast.makeText(getContext(), "Please Enter Estimated Amount", Toast.LENGTH_SHORT).show();

        else {
            submitClaim();
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object obj) {
        Gson gson = new Gson();

        switch (serviceCode) {

            case 136:
                // The dialog from loadVehicleModes is dismissed before parsing, so it closes even
                // if the reply is null or malformed.
                Commonutils.dismissProgress(progressDialog);
                if (response != null) {
                    Log.d("vec_mode_type_response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean success = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");

                        if (success) {
                            // Fresh collections replace any earlier ones, so reloading does not
                            // add the options twice.
                            vehicleModeIds = new LinkedHashMap();
                            vehicleModeNames = new ArrayList();
                            JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                            Type listType = new TypeToken<ArrayList<ReimbClaimVechicleModeList>>() {
                            }.getType();

                            vehicleModes = gson.fromJson(String.valueOf(jsonArray), listType);
                            if (vehicleModes != null) {
                                for (Object object : vehicleModes) {
                                    ReimbClaimVechicleModeList vehicleMode = (ReimbClaimVechicleModeList) object;

                                    // Options without a name are left out of both the spinner and
                                    // the map.
                                    if (vehicleMode.getTransportModeOptionName() != null) {
                                        vehicleModeIds.put(vehicleMode.getTransportModeOptionName(), vehicleMode.getTransportModeOptionId());
                                        vehicleModeNames.add(vehicleMode.getTransportModeOptionName());
                                    }
                                    Log.d("rList", String.valueOf(vehicleMode.getTransportModeId()));
                                }
                            }
                            bindVehicleModes();
                        } else
                            Commonutils.showMessage(message, getContext());
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;

            case 137:
                try {
                    Log.d("response_esti_amount", response);

                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw if the keys are missing, which sends control
                    // to the logging catch.
                    boolean success = jsonObject.getBoolean("Success");
                    String message = jsonObject.getString("Message");

                    if (success && estimatedAmountText != null) {
                        // res_Obj is read as a string and parsed by Gson into the estimate model;
                        // only its estimated amount is shown.
                        Object resObj = jsonObject.optString("res_Obj");
                        estimatedAmountText.setText(String.valueOf(gson.fromJson(String.valueOf(resObj), ReimbursementEstimatedAmount.class).getEstimatedAmount()));
                    } else
                        Commonutils.showMessage(message, getContext());
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
                break;

            case 138:
                try {
                    Log.d("response_claim", response);

                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.optBoolean("Success");
                    String message = jsonObject.optString("Message");

                    // On success res_Obj holds the new claim id, and the progress dialog stays up
                    // during the invoice upload. On failure it is dismissed and the server message
                    // is shown.
                    if (success) {
                        claimResponseId = jsonObject.getString("res_Obj");
                        uploadInvoice(claimResponseId, message);
                    } else {
                        Commonutils.dismissProgress(progressDialog);
                        Commonutils.showMessage(message, getActivity());
                    }

                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode, int errorCode, Object obj) {
        // The three request codes all get the same generic message, and the shared dialog is
        // dismissed.
        switch (serviceCode) {
            case 138:
            case 137:
            case 136:
                Toast.makeText(getContext(), getString(R.string.W1), Toast.LENGTH_LONG).show();
                Commonutils.dismissProgress(progressDialog);
                break;
        }
    }

    private void onFileResult(ActivityResult result) {
        // A cancelled pick, or one with no data, keeps the earlier selection; any other result
        // clears it before the new file is checked.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;

        invoiceUri = null;
        invoiceNameText.setText("");

        if (result.getData() != null) {
            invoiceUri = result.getData().getData();

            // Compares the size from FileUtils.getFileSize against 5, the limit the toast shows as
            // 5MB; only a file within it keeps its name on screen.
            if (FileUtils.getFileSize(getContext(), invoiceUri) <= 5) {
                invoiceNameText.setText(FileUtils.getFileName(getContext(), invoiceUri));
            } else {
                // An oversized file is rejected, so it is not kept as the invoice
                invoiceUri = null;
                Toast.makeText(getContext(), "You can upload maximum size of 5MB", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The upload callback passes a Pair: true shows the claim message and closes the activity with
     * RESULT_OK, false dismisses the dialog and shows the error text. Any other object is ignored.
     */
    private void handleClaimResult(String message, Object obj) {
        if (obj instanceof Pair) {
            Pair<Boolean, String> filePair = (Pair<Boolean, String>) obj;
            if (filePair.first) {
                Log.d("ClaimReimbursemen", String.valueOf(filePair.second));
                Commonutils.showMessage(message, getContext());
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else {
                Commonutils.dismissProgress(progressDialog);
                Commonutils.showSnackbar(getContext(), filePair.second);
            }
        }
    }

    private void pickInvoiceFile(View v) {
        FileUtils.launchDocumentPicker(getActivity(), pickFileLauncher);
    }

    private void bindVehicleModes() {
        // Binds only when the spinner exists and there are names to show.
        if (vehicleModeSpinner != null & Commonutils.isNotEmpty(vehicleModeNames)) {
            vehicleModeSpinner.setItem(vehicleModeNames);
            vehicleModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedVehicleType = vehicleModeSpinner.getSelectedItem().toString();
                    // Looks up the option id by the selected display name, so it depends on
                    // vehicleModeIds matching vehicleModeNames.
                    Integer optionValue = (Integer) vehicleModeIds.get(selectedVehicleType);

                    // Saved as a string for submitClaim, which reads it back; a missing id is
                    // saved as "null".
                    PreferenceHelper.getInstance().put_Reimb_vehiclemodetypeId(String.valueOf(optionValue));

                    fetchEstimatedAmount(optionValue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void showProgress() {
        // A dialog is created only when none is showing, so overlapping requests share a single
        // dialog.
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.d));
        }
    }

    private void uploadInvoice(String responseId, String message) {
        // Uploads the selected invoice under the claim id; the claim's success message is kept for
        // handleClaimResult to show.
        FileUploader.getFileUploader().uploadFileStatus(invoiceUri, String.valueOf(responseId),
                obj -> handleClaimResult(message, obj));
    }

    private void setupAttachClick() {
        attachButton.setOnClickListener(this::pickInvoiceFile);
    }

}
