/*
 * Shows one reimbursement claim passed in the launching intent, lists the employees on that
 * reimbursement fetched from the server, and for claims in status 3 or 7 lets the user edit the
 * claimed amount in a dialog. onCreate binds the views, fills the header fields from the model and
 * starts the employee request. Both that request and the amount update go through HttpRequester
 * and come back to onTaskCompleted or onError, told apart by service codes 134 and 140. The edited
 * amount is kept in PreferenceHelper: it is written before the update request, restored if the
 * request fails and shown in the claim field on success, with the string "null" meaning no edit is
 * stored.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementEmpDetails;
import com.bratador.astifleetmanagement.models.ReimbursementsDetails;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.Reimbursement_Histroy_Emp_DetailAdapter;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so that each HttpRequester started here reports back to
 * this activity with the service code it was given.
 */
public class ReimbursementHistroyActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
private TransparentProgressDialog progressDialog;
/**
 * Stored edited amount as it was just before the latest update request, kept so a rejected or
 * failed update can put it back.
 */
private String previous_claim_amt;
RecyclerView emp_recycle;
TextView tv_kms;
TextView tv_amount_estimated;
TextView tv_amount_claim;
/**
 * Assigned each time the edit dialog opens; send_updated_amt reads the typed amount from it, so it
 * is only used after a dialog has been shown.
 */
AppCompatEditText up_cl_amt;
Reimbursement_Histroy_Emp_DetailAdapter reimbursementAdapter;
TextView tv_tokenvalue;
/**
 * True only when the claim status allows editing; passed to the concern-and-claim screen.
 */
Boolean claim_amt = false;
ReimbursementsDetails model;
TextView tv_vehicle_reg_no;
TextView tv_driver_name;
TextView driver_no_tv;
TextView tv_issued;
TextView tv_expire;
TextView alt_amount_claim;
LinearLayout l_LAYOUT;
LinearLayout l_LAYOUT1;
String value;
TextView empty_text;
/**
 * This and formattedExpiredOn stay null when reformatting is skipped or fails, and the raw server
 * strings are shown instead.
 */
String formattedIssuedOn;
String formattedExpiredOn;
TextView tokenvalueTv;
TextView plainidTv;
TextView shifttimeTv;
TextView concernclaim;
List<String> mTripPlans = new ArrayList<>();
ArrayList<String> tripPlans = new ArrayList<>();

/**
 * Replaced wholesale by the parsed list when the employee response succeeds.
 */
List<ReimbursementEmpDetails> reimbursementEmpDetails = new ArrayList<>();
TextView toolbarTitleText;
MaterialToolbar toolbar;
ImageView Vehicle_AppCompatImageView;
/**
 * Attaches the listener that opens the concern-and-claim screen. claim_amt is read when the button
 * is clicked, so it carries the value set by setDatatoHistroyFields.
 */
private void concerandclaim() {
    concernclaim.setOnClickListener(view1 -> {
        Intent i = new Intent(getApplicationContext(), ReimbConcernAndClaimActivity.class);
        i.putExtra("up_claim_amt",claim_amt);
        i.putExtra("claim_id",model.getClaimId());
        startActivity(i);

    });
}



    private void initializeViewsWithToolBar() {
        // The model must be read first, because setDatatoHistroyFields, fetchEmpDetails and
        // concerandclaim all read from it.
        model = (ReimbursementsDetails) getIntent().getSerializableExtra("obj_data");
        emp_recycle = findViewById(R.id.emp_recycle);
        emp_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        l_LAYOUT1 = findViewById(R.id.l_LAYOUT1);
        l_LAYOUT = findViewById(R.id.l_LAYOUT);
        alt_amount_claim = findViewById(R.id.alt_amount_claim);
        // Underlined text makes the edit control look like a link; it stays hidden unless the
        // claim status allows editing.
        alt_amount_claim.setText(Html.fromHtml("<u>"+"Edit Amount"+"</u>", Html.FROM_HTML_MODE_LEGACY));
        Vehicle_AppCompatImageView = findViewById(R.id.vehicle_image);
        Vehicle_AppCompatImageView.setImageResource(R.drawable.ic_vehicle);
        empty_text = findViewById(R.id.empty_text);
        tokenvalueTv = findViewById(R.id.tokenvalue_tv);
        plainidTv = findViewById(R.id.plainid_tv);
        shifttimeTv = findViewById(R.id.shifttime_tv);
        tv_vehicle_reg_no = findViewById(R.id.tv_vehicle_reg_no);
        tv_driver_name = findViewById(R.id.tv_driver_name);
        driver_no_tv = findViewById(R.id.driver_no_tv);
        tv_tokenvalue = findViewById(R.id.tv_tokenvalue);
        tv_issued = findViewById(R.id.tv_issued);
        tv_expire = findViewById(R.id.tv_expire);
        tv_kms = findViewById(R.id.tv_kms);
        tv_amount_estimated = findViewById(R.id.tv_amount_estimated);
        tv_amount_claim = findViewById(R.id.tv_amount_claim);
        concernclaim = findViewById(R.id.concernclaim);

        toolbar = findViewById(R.id.toolbar);
        // The action bar's own title is turned off below, and the custom title text view in the
        // toolbar is used instead.
        setSupportActionBar(toolbar);
        toolbarTitleText = findViewById(R.id.toolbar_title_text);
        toolbarTitleText.setText("Reimbursement History");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.back_button).setOnClickListener(view ->   onBackPressed());
        // Runs after every view is bound, because it fills and hides those views.
        setDatatoHistroyFields();
        fetchEmpDetails();
        concerandclaim();
    }

    /**
     * Called when the server reports no success for the employee list: swaps the list for the
     * empty-state text.
     */
    private void notFoundDetails(){
        empty_text.setVisibility(View.VISIBLE);
        emp_recycle.setVisibility(View.GONE);
    }

    /**
     * Keeps the stored amount as previous_claim_amt, then stores the newly typed amount before the
     * request, so onTaskCompleted can show it on success. A rejection or error restores
     * previous_claim_amt, or "null" if none was stored. The server gets both the old amount from
     * the model and the new typed one.
     */
    private void send_updated_amt(){
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        String rt = String.valueOf(up_cl_amt.getText());
        previous_claim_amt = PreferenceHelper.getInstance().get_edited_claim_amt();
        PreferenceHelper.getInstance().put_edited_claim_amt(rt);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "UpdateClaimAmount");
        map.put("ClaimId", String.valueOf(model.getClaimId()));
        map.put("NewClaimAmount", String.valueOf(up_cl_amt.getText()));
        map.put("OldClaimAmount", String.valueOf(model.getClaimAmount()));
        map.put("UpdatedBy", preferenceHelper.getEmployeeName());
        // Service code 140 routes the reply to the amount-update branch of onTaskCompleted and
        // onError.
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, map, 140, this);
    }




    private void setDatatoHistroyFields() {


        // Only the date reformatting is inside this try, so a parse error still lets the fields
        // below be filled. Reformatting uses java.time, which needs API 26, so
        // older devices skip it and the two formatted strings stay unset.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Server timestamps use a 'T' between date and time. They are shown with a space
                // there, to the second; fractional seconds and a zone offset are dropped.
                DateTimeFormatter ds = DateTimeFormatter.ISO_DATE_TIME;
                LocalDateTime ld = LocalDateTime.parse(model.getTokenIssuedOn(), ds);
                DateTimeFormatter datetimeformatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                formattedIssuedOn = datetimeformatter.format(ld);

                LocalDateTime ld_expire = LocalDateTime.parse(model.getTokenExpriedOn(), ds);
                DateTimeFormatter datetimeformatter_expire = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                formattedExpiredOn = datetimeformatter_expire.format(ld_expire);

            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
            // For every header field a null value shows "NA", and any other value shows its string
            // form.
            tokenvalueTv.setText(model.getReimbursementToken() != null ? model.getReimbursementToken() != null?String.valueOf(model.getReimbursementToken()):"":"NA");
            plainidTv.setText(model.getPlanName() != null ? model.getPlanName() != null?String.valueOf(model.getPlanName()):"":"NA");
            shifttimeTv.setText(model.getShiftTime() != null ? model.getShiftTime() != null?String.valueOf(model.getShiftTime()):"":"NA");
            tv_vehicle_reg_no.setText(model.getVehicleRegno() != null ? model.getVehicleRegno() != null?String.valueOf(model.getVehicleRegno()):"":"NA");
            tv_driver_name.setText(model.getDriverName() != null ? model.getDriverName() != null?String.valueOf(model.getDriverName()):"":"NA");
            driver_no_tv.setText(model.getDriverPhoneNumber() != null ? model.getDriverPhoneNumber() != null?String.valueOf(model.getDriverPhoneNumber()):"":"NA");
            tv_tokenvalue.setText(model.getClaimStatusvalue() != null ?model.getClaimStatusvalue() != null?String.valueOf(model.getClaimStatusvalue()):"":"NA");
            // Issue and expiry times prefer the reformatted string and fall back to the raw server
            // value when reformatting did not happen.
            tv_issued.setText(model.getTokenIssuedOn() != null ?model.getTokenIssuedOn() != null?String.valueOf(formattedIssuedOn != null ? formattedIssuedOn : model.getTokenIssuedOn()):"":"NA");
            tv_expire.setText(model.getTokenExpriedOn() != null ? model.getTokenExpriedOn() != null?String.valueOf(formattedExpiredOn != null ? formattedExpiredOn : model.getTokenExpriedOn()):"":"NA");

        String uoms = String.valueOf(model.getEstimatedKM());
        tv_kms.setText(uoms);
        // A claim amount of 0.0 hides both amounts and their two row layouts. Any other amount
        // shows the estimated and claimed values side by side.
        if(model.getClaimAmount()==0.0){
            tv_amount_estimated.setVisibility(View.GONE);
            tv_amount_claim.setVisibility(View.GONE);
            l_LAYOUT.setVisibility(View.GONE);
            l_LAYOUT1.setVisibility(View.GONE);
        }else {
            tv_amount_estimated.setVisibility(View.VISIBLE);
            tv_amount_claim.setVisibility(View.VISIBLE);
            l_LAYOUT.setVisibility(View.VISIBLE);
            l_LAYOUT1.setVisibility(View.VISIBLE);
            tv_amount_estimated.setText(String.valueOf(model.getEstimatedAmount()));
            tv_amount_claim.setText(String.valueOf(model.getClaimAmount()));
        }




        // Only statuses 3 and 7 show the edit link and get its click listener. Other statuses
        // leave the link hidden with no listener attached.
        if(model.getClaimStatus() == 3 || model.getClaimStatus() == 7){
            alt_amount_claim.setVisibility(View.VISIBLE);
            claim_amt = true;
            // An amount stored by an edit of another claim is dropped, so this claim's dialog
            // starts from its own amount.
            PreferenceHelper.getInstance().put_edited_claim_amt("null");
            updateClaimAmount();
        }else{
            alt_amount_claim.setVisibility(View.GONE);
            claim_amt = false;
        }


    }
    /**
     * Checks first so a second progress dialog is not stacked over one already showing.
     */
    private void showPro() {
        if (!(Commonutils.isDialogShowing(progressDialog))) {
            progressDialog = Commonutils.showProgressDialogAsync(this, getString(R.string.loading));
        }
    }
    /**
     * Sets a click handler that builds a fresh dialog on every tap.
     */
    private void updateClaimAmount(){

        alt_amount_claim.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReimbursementHistroyActivity.this);
            LayoutInflater inflater = LayoutInflater.from(ReimbursementHistroyActivity.this);
            // Inflated without a parent because the dialog provides its container through setView.
            View dialog_layout = inflater.inflate(R.layout.dialog_update_claim_amount, null, false);
            Button yesbtn = dialog_layout.findViewById(R.id.yes_btn);
            Button cancel = dialog_layout.findViewById(R.id.cancel_btn);
            up_cl_amt = dialog_layout.findViewById(R.id.up_cl_amt);
            String rt = PreferenceHelper.getInstance().get_edited_claim_amt();
            Log.d("reimb_emp_responsee", rt+"-------"+model.getClaimAmount());
            // The field is prefilled with the stored edited amount if there is one, otherwise with
            // the model's claim amount. The stored value is reset when the screen opens, so the
            // first dialog shows the model amount, and after a successful edit the dialog reopens
            // showing the edited value.
            if(rt == null || rt.equals("null")){
                up_cl_amt.setText(model.getClaimAmount() != null ? model.getClaimAmount() != null?String.valueOf(model.getClaimAmount()):"":"NA");
                PreferenceHelper.getInstance().put_edited_claim_amt("null");
            }else{
                up_cl_amt.setText(rt);
            }



            builder.setView(dialog_layout);


            AlertDialog dialog = builder.create();
            // Clears the default dialog window background so the inflated layout's own background
            // is what shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, 50);

            // The request runs asynchronously, so the dialog closes right away and the result
            // arrives later in onTaskCompleted with code 140.
            yesbtn.setOnClickListener(v -> {
                send_updated_amt();
                dialog.dismiss();

            });

            cancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
            // Window size set after show(), 800 by 600 pixels, is the size the dialog ends up
            // with.
            dialog.getWindow().setLayout(800, 600);


        });


    }

    /**
     * Shows the progress dialog, then requests every employee on this reimbursement; the reply
     * comes back under service code 134, which also dismisses the dialog.
     */
    public void fetchEmpDetails() {
        showPro();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetAllEmployeeByReimbursmentId");
        map.put("ReimbursementId", String.valueOf(model.getReimbursementId()));
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(),
                Const.statusActive, map, 134, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_histroy);
        initializeViewsWithToolBar();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object tag) {

        if (serviceCode == 134) {
            try {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                // A reply that is not JSON only dismisses the progress dialog: no message is shown
                // and the list stays as it was.
                if (Commonutils.isJsonString(response)) {
                    Gson gson = new Gson();
                    Log.d("reimb_emp_response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optBoolean("Success");
                    String message = jsonObject.optString("Message");
                    if (success) {
                        // Throws JSONException if res_Obj is missing or is not an array; the catch
                        // below logs it and leaves the list unchanged.
                        JSONArray array = jsonObject.getJSONArray("res_Obj");
                        // The TypeToken keeps the element type of the list despite erasure, so
                        // Gson builds ReimbursementEmpDetails objects.
                        Type type = new TypeToken<ArrayList<ReimbursementEmpDetails>>() {}.getType();
                        reimbursementEmpDetails = gson.fromJson(String.valueOf(array), type);
                        reimbursementAdapter = new Reimbursement_Histroy_Emp_DetailAdapter(this, reimbursementEmpDetails);
                        emp_recycle.setAdapter(reimbursementAdapter);
                    } else {
                        Commonutils.showMessage(message, getApplicationContext());
                        notFoundDetails();
                    }


                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }

        } else if (serviceCode == 140) {
            // The update reply is handled only when a response string is present.
            if (response != null) {

                try {
                    Gson gson = new Gson();
                    Log.d("reimb_uclaim_amt_respo", response);
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optBoolean("Success");
                    String message = jsonObject.optString("Message");
                    if (success) {
                        // On success the stored value is the amount sent in send_updated_amt. It
                        // is shown both in the dialog field and as the claim amount on screen.
                        up_cl_amt.setText(PreferenceHelper.getInstance().get_edited_claim_amt());
                        tv_amount_claim.setText(PreferenceHelper.getInstance().get_edited_claim_amt() != null ? PreferenceHelper.getInstance().get_edited_claim_amt() != null?String.valueOf(PreferenceHelper.getInstance().get_edited_claim_amt()):"":"NA");
                        Toast.makeText(ReimbursementHistroyActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else {
                        // A rejected update restores the stored amount to what it was before this
                        // request, so the next dialog prefills with the earlier value.
                        PreferenceHelper.getInstance().put_edited_claim_amt(previous_claim_amt != null ? previous_claim_amt : "null");
                        Toast.makeText(ReimbursementHistroyActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }

            }

        }

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object tag) {
        // Logs the error code for either request before choosing the code-specific handling.
        Log.d("reimb_emp_responsee", String.valueOf(errorCode));
        if (serviceCode == 134) {
            // Only the employee request opened a progress dialog, so only this branch dismisses
            // one.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            Toast.makeText(ReimbursementHistroyActivity.this, "somting went worng please try again", Toast.LENGTH_SHORT).show();


        } else if (serviceCode == 140) {
            // Same rollback as a rejected update, so a failed request does not leave the unsent
            // amount stored.
            PreferenceHelper.getInstance().put_edited_claim_amt(previous_claim_amt != null ? previous_claim_amt : "null");
            Toast.makeText(ReimbursementHistroyActivity.this, "somting went worng please try again", Toast.LENGTH_SHORT).show();


        }
    }
}
