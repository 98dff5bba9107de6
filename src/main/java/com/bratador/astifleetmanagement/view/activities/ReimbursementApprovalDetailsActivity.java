/*
 * Shows one reimbursement claim, passed in as a serializable extra, so an approving user can
 * approve it, reject it with a reason, or open a concern-and-claim screen for it. On creation the
 * screen reads the claim, fills the detail fields, picks which actions are visible from the claim
 * status, and asks the server for the claim's employee list. All three server calls go through
 * HttpRequester with this activity as listener. The request code (134, 140 or 145) selects the
 * branch of onTaskCompleted or onError that handles the reply. The claim model, the progress
 * dialog and the edited claim amount kept in PreferenceHelper are the state these steps share.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementEmpDetails;
import com.bratador.astifleetmanagement.models.ReimbursementsEmpDetailsByManager;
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

public class ReimbursementApprovalDetailsActivity extends AppCompatActivity implements AsyncTaskCompleteListener, View.OnClickListener {
    /**
     * Set to true when the approve, reject and concern controls are made visible, and to false
     * when they are hidden.
     */
    Boolean hide_or_show = false;
    /**
     * Reason field of the reject dialog. It is assigned each time that dialog is built, and its OK
     * button reads it.
     */
    TextInputEditText empcode;
    /**
     * Starts empty and is replaced by the list parsed from a successful 134 reply, which is then
     * handed to a new adapter.
     */
    List<ReimbursementEmpDetails> reimbursementEmpDetails = new ArrayList<>();
    Reimbursement_Histroy_Emp_DetailAdapter reimbursementAdapter;
    /**
     * The claim this screen shows. It is read from the "obj_data" extra before any other setup
     * step, and almost every later method dereferences it.
     */
    ReimbursementsEmpDetailsByManager model;
    LinearLayout l_LAYOUT1, l_LAYOUT;
    TextView shifttimeTv, tokenvalueTv, driver_no_tv, approve_ap, reject_ap,
            tv_kms, alt_amount_claim,
            empty_text, plainidTv, tv_vehicle_reg_no, tv_driver_name, tv_tokenvalue, tv_issued, tv_expire, tv_amount_estimated, tv_amount_claim, concernclaim, toolbarTitleText;
    /**
     * Formatted issue and expiry times. They are filled only on API 26 and newer and only when the
     * matching model timestamp is not null.
     */
    String tokenIssuedText, tokenExpiredText;
    ImageView Vehicle_AppCompatImageView;
    MaterialToolbar toolbar;
    RecyclerView emp_recycle;
    /**
     * Amount field of the edit-amount dialog. send_updated_amt reads it, and a successful 140
     * reply writes the stored amount back into it.
     */
    AppCompatEditText up_cl_amt;
    String value;
    /**
     * Created by showProgress before an approve or reject request, and dismissed by the 145 reply
     * handler and by onError.
     */
    private TransparentProgressDialog progressDialog;
    /**
     * Passed to the concern-and-claim screen as "up_claim_amt". Its value is decided from the
     * employee ids and the claim status when the fields are filled.
     */
    Boolean claim_amt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViewsWithToolBar looks up its views, or every
        // findViewById there would return null.
        setContentView(R.layout.b3);
        initializeViewsWithToolBar();
    }

    /**
     * Reads the claim, binds the views and toolbar, fills the fields and then starts the employee
     * request. The order matters: setDatatoHistroyFields, fetchEmpDetails and concerandclaim all
     * read model, so it has to be assigned first.
     */
    private void initializeViewsWithToolBar() {

        // API 33 added a type-checked getSerializableExtra. Older versions need the untyped call
        // and a cast. Both read the same "obj_data" key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            model = getIntent().getSerializableExtra("obj_data", ReimbursementsEmpDetailsByManager.class);
        } else {
            model = (ReimbursementsEmpDetailsByManager) getIntent().getSerializableExtra("obj_data");
        }

        emp_recycle = findViewById(R.id.o9);
        emp_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        l_LAYOUT1 = findViewById(R.id.mb);
        l_LAYOUT = findViewById(R.id.k1);
        alt_amount_claim = findViewById(R.id.c5);
        // Html.fromHtml turns the u tag into underline spans, so the text is shown underlined.
        alt_amount_claim.setText(Html.fromHtml("<u>Edit Amount</u>"));
        Vehicle_AppCompatImageView = findViewById(R.id.s4);
        Vehicle_AppCompatImageView.setImageResource(R.drawable.d);
        empty_text = findViewById(R.id.u9);
        tokenvalueTv = findViewById(R.id.xh);
        plainidTv = findViewById(R.id.Ld);
        shifttimeTv = findViewById(R.id.Nf);
        tv_vehicle_reg_no = findViewById(R.id.Vi);
        tv_driver_name = findViewById(R.id.Ii);
        driver_no_tv = findViewById(R.id.B8);
        tv_tokenvalue = findViewById(R.id.Ti);
        tv_issued = findViewById(R.id.Ni);
        tv_expire = findViewById(R.id.Ki);
        tv_kms = findViewById(R.id.Pi);
        tv_amount_estimated = findViewById(R.id.Fi);
        tv_amount_claim = findViewById(R.id.Di);
        concernclaim = findViewById(R.id.o7);
        approve_ap = findViewById(R.id.m5);
        reject_ap = findViewById(R.id.De);
        toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        toolbarTitleText = findViewById(R.id.J3);
        toolbarTitleText.setText("Reimbursement Details");
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            // The toolbar title comes from a separate TextView, so the action bar's own title and
            // up arrow are turned off. The back view set up below handles going back instead.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.g1).setOnClickListener(v -> onBackPressed());
        // Fields are filled from the model at once, without waiting for the employee request,
        // because none of them depend on its reply.
        setDatatoHistroyFields();
        fetchEmpDetails();
        concerandclaim();
        approve_ap.setOnClickListener(this);
        reject_ap.setOnClickListener(this);
    }

    /**
     * The click starts the concern-and-claim screen with the current claim_amt flag and the claim
     * id. The flag is read when the user clicks, not when the listener is set.
     */
    private void concerandclaim() {
        concernclaim.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ReimbConcernAndClaimActivity.class);
            intent.putExtra("up_claim_amt", claim_amt);
            intent.putExtra("claim_id", model.getClaimId());
            startActivity(intent);
        });

    }

    /**
     * Fills the detail views from model, then uses the claim amount and claim status to choose
     * which views and actions are shown. Only the text block is inside the try, so an exception
     * from the amount or status code below is not caught here.
     */
    private void setDatatoHistroyFields() {
        // Any exception in this block skips the rest of it, so the fields not yet set keep their
        // layout text. An example is a timestamp that fails to parse.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The input is date, 'T', then time. Fractional seconds and a zone offset are
                // accepted and dropped from the output, which shows the date and time as sent, to
                // the second. A null timestamp is not parsed.
                DateTimeFormatter inputFormatter = DateTimeFormatter.ISO_DATE_TIME;
                DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                if (model.getTokenIssuedOn() != null) {
                    LocalDateTime tokenIssued = LocalDateTime.parse(model.getTokenIssuedOn(), inputFormatter);
                    tokenIssuedText = tokenIssued.format(outputFormatter);
                }
                if (model.getTokenExpriedOn() != null) {
                    LocalDateTime tokenExpired = LocalDateTime.parse(model.getTokenExpriedOn(), inputFormatter);
                    tokenExpiredText = tokenExpired.format(outputFormatter);
                }
            }
            // Each field shows the value as a string when the getter is non-null, and "NA"
            // otherwise.
            tokenvalueTv.setText(model.getReimbursementToken() != null ? (model.getReimbursementToken() != null) ? String.valueOf(model.getReimbursementToken()) : "" : "NA");
            plainidTv.setText(model.getPlanName() != null ? (model.getPlanName() != null) ? String.valueOf(model.getPlanName()) : "" : "NA");
            shifttimeTv.setText(model.getShiftTime() != null ? (model.getShiftTime() != null) ? String.valueOf(model.getShiftTime()) : "" : "NA");
            tv_vehicle_reg_no.setText(model.getVehicleRegno() != null ? (model.getVehicleRegno() != null) ? String.valueOf(model.getVehicleRegno()) : "" : "NA");
            tv_driver_name.setText(model.getDriverName() != null ? (model.getDriverName() != null) ? String.valueOf(model.getDriverName()) : "" : "NA");
            driver_no_tv.setText(model.getDriverPhoneNumber() != null ? (model.getDriverPhoneNumber() != null) ? String.valueOf(model.getDriverPhoneNumber()) : "" : "NA");
            tv_tokenvalue.setText(model.getClaimStatusvalue() != null ? (model.getClaimStatusvalue() != null) ? String.valueOf(model.getClaimStatusvalue()) : "" : "NA");
            // The issued and expiry fields show the text formatted above, not the raw timestamp.
            // That text is only computed on API 26 and newer.
            tv_issued.setText(model.getTokenIssuedOn() != null ? (model.getTokenIssuedOn() != null) ? String.valueOf(tokenIssuedText) : "" : "NA");
            tv_expire.setText(model.getTokenExpriedOn() != null ? (model.getTokenExpriedOn() != null) ? String.valueOf(tokenExpiredText) : "" : "NA");
        } catch (Exception ignored) {
        }
        // String.valueOf shows a null estimate as the text "null" instead of throwing.
        String kms = String.valueOf(model.getEstimatedKM());
        tv_kms.setText(kms);
        // Both amount checks set the same four views. The second check runs after this one, so its
        // visibility and text are what end up on screen.
        if (model.getClaimAmount().equals(0)) {
            tv_amount_estimated.setVisibility(View.GONE);
            tv_amount_claim.setVisibility(View.GONE);
            l_LAYOUT.setVisibility(View.GONE);
            l_LAYOUT1.setVisibility(View.GONE);
        } else {
            tv_amount_estimated.setVisibility(View.VISIBLE);
            tv_amount_claim.setVisibility(View.VISIBLE);
            l_LAYOUT.setVisibility(View.VISIBLE);
            l_LAYOUT1.setVisibility(View.VISIBLE);
            String.valueOf(model);
            tv_amount_estimated.setText("NA");
            String.valueOf(model);
            tv_amount_claim.setText("NA");
        }
        // A zero claim hides both amount fields and their two containers. Any other amount shows
        // them with the estimated and claimed values. For example, a claim of 0.0 hides them,
        // while 250.5 shows "250.5".
        if (model.getClaimAmount().doubleValue() == 0.0) {
            tv_amount_estimated.setVisibility(View.GONE);
            tv_amount_claim.setVisibility(View.GONE);
            l_LAYOUT.setVisibility(View.GONE);
            l_LAYOUT1.setVisibility(View.GONE);
        } else {
            tv_amount_estimated.setVisibility(View.VISIBLE);
            tv_amount_claim.setVisibility(View.VISIBLE);
            l_LAYOUT.setVisibility(View.VISIBLE);
            l_LAYOUT1.setVisibility(View.VISIBLE);
            String estimatedAmount = String.valueOf(model.getEstimatedAmount());
            tv_amount_estimated.setText(estimatedAmount);
            String claimAmount = String.valueOf(model.getClaimAmount());
            tv_amount_claim.setText(claimAmount);
        }

        // If the stored primary employee id differs from the logged-in employee id, the flag is
        // true whatever the status. If the ids match, the flag is true only for status 3, 7 or 14.
        // For example, ids 12 and 12 with status 7 give true, and with status 2 give false. A
        // non-numeric employee id makes parseInt throw.
        if (PreferenceHelper.getInstance().getprimaryEmployeeId().intValue() != Integer.parseInt(PreferenceHelper.getInstance().getEmployeeId())) {
            claim_amt = true;
        } else {
            if (model.getClaimStatus().intValue() == 3 || model.getClaimStatus().intValue() == 7 || model.getClaimStatus().intValue() == 14) {
                claim_amt = true;
            } else {
                claim_amt = false;
            }
        }
        // Approve, reject and concern are shown only for status 2, 3, 6, 7 or 14. All other
        // statuses hide all three.
        if (model.getClaimStatus().intValue() == 2 || model.getClaimStatus().intValue() == 3 || model.getClaimStatus().intValue() == 6 || model.getClaimStatus().intValue() == 7 || model.getClaimStatus().intValue() == 14) {
            approve_ap.setVisibility(View.VISIBLE);
            reject_ap.setVisibility(View.VISIBLE);
            concernclaim.setVisibility(View.VISIBLE);
            hide_or_show = true;
        } else {
            approve_ap.setVisibility(View.GONE);
            reject_ap.setVisibility(View.GONE);
            concernclaim.setVisibility(View.GONE);
            hide_or_show = false;
        }
    }

    /**
     * Sets a click on the "Edit Amount" text that opens a dialog prefilled with the last edited
     * amount kept in preferences, or "NA" if none is stored. OK sends the amount, then closes the
     * dialog.
     */
    private void updateClaimAmount() {
        alt_amount_claim.setOnClickListener(v -> {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReimbursementApprovalDetailsActivity.this);
            final View dialogView = LayoutInflater.from(ReimbursementApprovalDetailsActivity.this).inflate(R.layout.n0, null, false);
            Button okBtn = dialogView.findViewById(R.id.r6);
            Button cancelBtn = dialogView.findViewById(R.id.t6);
            up_cl_amt = dialogView.findViewById(R.id.C9);
            String claim_amount = PreferenceHelper.getInstance().get_edited_claim_amt();
            if (claim_amount == null) {
                up_cl_amt.setText("NA");
            } else {
                up_cl_amt.setText(claim_amount);
            }
            alertDialog.setView(dialogView);
            final AlertDialog dialog = alertDialog.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // This size is set before show. The later call made after show sets the final window
            // size of 800 by 600 pixels.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 50);
            okBtn.setOnClickListener(view -> {
                send_updated_amt();
                dialog.dismiss();
            });
            cancelBtn.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
            dialog.getWindow().setLayout(800, 600);
        });
    }

    /**
     * Stores the entered amount in preferences before sending, so a successful 140 reply can write
     * it back into the field, and the next dialog opens with it. The request sends the claim id,
     * the new amount, the model's old amount and the updater's name.
     */
    private void send_updated_amt() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // The amount is sent as raw text. Nothing here checks that it is a number.
        String new_claim_amount = String.valueOf(up_cl_amt.getText());
        PreferenceHelper.getInstance().put_edited_claim_amt(new_claim_amount);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "UpdateClaimAmount");
        params.put("ClaimId", String.valueOf(model.getClaimId()));
        params.put("NewClaimAmount", String.valueOf(up_cl_amt.getText()));
        params.put("OldClaimAmount", String.valueOf(model.getClaimAmount()));
        params.put("UpdatedBy", preferenceHelper.getEmployeeName());
        // request code 140: claim amount update
        new HttpRequester(ApplicationController.getAppContext().getApplicationContext(), Const.statusActive, params, 140,
                ReimbursementApprovalDetailsActivity.this);
    }

    /**
     * Shows the empty-state text in place of the employee list. It is used when the 134 reply
     * reports failure.
     */
    private void notFoundDetails() {
        empty_text.setVisibility(View.VISIBLE);
        emp_recycle.setVisibility(View.GONE);
    }

    /**
     * Asks for the employees linked to this claim's reimbursement id. The reply comes back through
     * onTaskCompleted with code 134 and fills the list.
     */
    public void fetchEmpDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetAllEmployeeByReimbursmentId");
        params.put("ReimbursementId", String.valueOf(model.getReimbursementId()));
        // request code 134: employees of the reimbursement
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, params, 134,
                ReimbursementApprovalDetailsActivity.this);
    }

    /**
     * Confirmation dialog for approval. OK submits type 1 with an empty reason, because approval
     * takes none.
     */
    private void approveDailog() {
        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ReimbursementApprovalDetailsActivity.this);
        final View dialogView = LayoutInflater.from(ReimbursementApprovalDetailsActivity.this).inflate(R.layout.m0, null, false);
        Button okBtn = dialogView.findViewById(R.id.r6);
        Button cancelBtn = dialogView.findViewById(R.id.t6);
        alertDialog.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        okBtn.setOnClickListener(view -> {
            approveandReject(1, "");
            dialog.dismiss();
        });
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Rejection dialog. OK submits type 2 only when a reason is entered. An empty field shows a
     * toast and leaves the dialog open so the user can type one.
     */
    private void rejectDailog() {
        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ReimbursementApprovalDetailsActivity.this);
        final View dialogView = LayoutInflater.from(ReimbursementApprovalDetailsActivity.this).inflate(R.layout.o0, null, false);
        Button okBtn = dialogView.findViewById(R.id.r6);
        Button cancelBtn = dialogView.findViewById(R.id.t6);
        empcode = dialogView.findViewById(R.id.w7);
        alertDialog.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        okBtn.setOnClickListener(view -> {
            if (Commonutils.isNotEmpty(empcode.getEditableText().toString())) {
                approveandReject(2, empcode.getEditableText().toString());
                dialog.dismiss();
            } else {
                Commonutils.showLongToast("Please Enter Reason", ReimbursementApprovalDetailsActivity.this);
            }
        });
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows the progress dialog, then sends the approve or reject request. SubmitType is 1 for
     * approve and 2 for reject, and s is the reason. The 145 reply handler or onError takes the
     * progress dialog down.
     */
    private void approveandReject(int SubmitType, String s) {
        showProgress(true);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "EmpReimbClaimApproveOrRejectByManager");
        params.put("ReimburseId", String.valueOf(model.getReimbursementId()));
        params.put("SubmitType", String.valueOf(SubmitType));
        params.put("LoginType", preferenceHelper.getLoginType());
        params.put("SubmittedBy", preferenceHelper.getEmployeeName());
        params.put("Reason", s);
        // request code 145: approve or reject
        new HttpRequester(ApplicationController.getAppContext().getApplicationContext(), Const.statusActive, params, 145,
                ReimbursementApprovalDetailsActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Only the approve and reject views use this activity as their click listener. Any other
        // id falls through and does nothing.
        final int id = v.getId();
        if (id == R.id.m5) {
            approveDailog();
        } else if (id == R.id.De) {
            rejectDailog();
        }
    }

    @Override
    public void onTaskCompleted(String result, int request_code, Object response) {
        String msg;
        JSONObject jobj;
        if (request_code == 134) {
            try {
                final Gson gson = new Gson();
                JSONObject jsonObject;
                boolean success;
                Log.d("reimb_emp_response", result);
                // A reply that fails the meaningful check is skipped with no toast and no empty
                // state, so the list stays blank.
                if (Commonutils.isMeaningful(result)) {
                    jsonObject = new JSONObject(result);
                    success = jsonObject.optBoolean("Success");
                    msg = jsonObject.optString("Message");
                    if (success) {
                        // On success, res_Obj must be a JSON array. getJSONArray throws if it is
                        // missing, and that lands in the catch.
                        JSONArray jsonObjectData = jsonObject.getJSONArray("res_Obj");
                        Type type = new TypeToken<ArrayList<ReimbursementEmpDetails>>() {
                        }.getType();
                        reimbursementEmpDetails = gson.fromJson(String.valueOf(jsonObjectData), type);
                        reimbursementAdapter = new Reimbursement_Histroy_Emp_DetailAdapter(ReimbursementApprovalDetailsActivity.this, reimbursementEmpDetails);
                        emp_recycle.setAdapter(reimbursementAdapter);
                    } else {
                        Commonutils.showLongToast(msg, getApplicationContext());
                        notFoundDetails();
                    }
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        } else if (request_code == 140) {

            // A successful amount update puts the stored amount back in the field and sets
            // RESULT_OK, but the screen stays open. A failure only shows the server message.
            if (result != null) {
                try {
                    final Gson gson2 = new Gson();
                    Log.d("reimb_uclaim_amt_respo", result);
                    jobj = new JSONObject(result);
                    boolean success = jobj.optBoolean("Success");
                    msg = jobj.optString("Message");
                    if (success) {
                        up_cl_amt.setText(PreferenceHelper.getInstance().get_edited_claim_amt());
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }

        } else if (request_code == 145) {
            try {
                // The progress dialog is dismissed before parsing, so it closes even if the reply
                // is null or not valid JSON.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (result != null) {
                    Gson gson = new Gson();
                    Log.d("reimb_approove_reject", result);
                    jobj = new JSONObject(result);
                    boolean success = jobj.optBoolean("Success");
                    msg = jobj.optString("Message");
                    String user_data = jobj.optString("res_Obj");
                    // The same toast of message plus res_Obj is shown in both cases. After any
                    // parsed reply, success or not, the screen sets RESULT_OK and closes, so the
                    // caller can reload.
                    if (success) {
                        Commonutils.showLongToast(msg + " " + user_data, ReimbursementApprovalDetailsActivity.this);
                    } else {
                        Commonutils.showLongToast(msg + " " + user_data, ReimbursementApprovalDetailsActivity.this);
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    @Override
    public void onError(int request_code, int status_code, Object response) {
        Log.d("reimb_emp_responsee", String.valueOf(status_code));
        if (request_code == 145 || request_code == 140 || request_code == 134) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            Commonutils.showLongToast(getString(R.string.W1), getApplicationContext());
        }
    }

    /**
     * A new progress dialog is created only when none is showing, so repeated taps do not stack
     * dialogs and the field keeps pointing at the visible one.
     */
    private void showProgress(boolean isCancellable) {
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogOnUi(ReimbursementApprovalDetailsActivity.this, "Loading data...", isCancellable);
        }
    }
}
