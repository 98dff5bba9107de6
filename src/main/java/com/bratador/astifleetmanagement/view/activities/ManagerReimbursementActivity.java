/*
 * Lists employee reimbursements for a manager, filtered by the FromDate, ToDate and Status extras
 * of the launching Intent. Each onResume requests "EmpReimbursementDetailsByManger" with request
 * code 144. onTaskCompleted parses "res_Obj" into ReimbursementsEmpDetailsByManager items, builds
 * a new ReimbursementApprovalAdapter and shows the list, or shows the empty-state text when
 * Success is false. The progress dialog opened in onCreate is dismissed by either callback for
 * that request.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementsEmpDetailsByManager;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.ReimbursementApprovalAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerReimbursementActivity extends AppCompatActivity implements AsyncTaskCompleteListener, View.OnClickListener {

    RecyclerView reimbursementRv;
    List<ReimbursementsEmpDetailsByManager> reimbursementsDetails = new ArrayList<>();
    ReimbursementApprovalAdapter reimbursementApprovalAdapter;
    AppCompatImageView HomeArrow_AppCompatImageView;
    TextView emptyText;
    /**
     * Read once in onCreate and reused by every onResume. A missing extra stays null and is put
     * into the request params as null.
     */
    String FromDate, ToDate, Status;
    TransparentProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        // Only the home arrow is registered with this listener, so any click acts as back.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_reimbursement_manager);
        reimbursementRv = (RecyclerView) findViewById(R.id.reimbursement_rv);
        emptyText = (TextView) findViewById(R.id.empty_text);
        HomeArrow_AppCompatImageView = (AppCompatImageView) findViewById(R.id.home_arrow);
        AppCompatTextView textViewTitle = (AppCompatTextView) findViewById(R.id.toolbar_title);
        textViewTitle.setText(getString(R.string.manager_emp_reimb));
        HomeArrow_AppCompatImageView.setOnClickListener(this);
        reimbursementRv.setLayoutManager(new LinearLayoutManager(this));
        // Shown only once, in onCreate; fetches on later resumes run without a dialog.
        progressDialog = Commonutils.showProgressDialog(this, getResources().getString(R.string.please_wait));
        Intent intent = getIntent();
        FromDate = intent.getStringExtra("FromDate");
        ToDate = intent.getStringExtra("ToDate");
        // These must be set before onResume, which runs the first fetch with them.
        Status = intent.getStringExtra("Status");

    }


    @Override
    public void onError(int serviceCode, int statusCode, Object response) {
        // Failures are only logged and the dialog dismissed; the list and empty text keep their
        // previous state.
        Log.d("reimb_responsee", String.valueOf(statusCode));
        Commonutils.dismissProgress(progressDialog);

    }

    private void getReimbursementDetails(String fromDate, String endDate, String status) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "EmpReimbursementDetailsByManger");
        // The manager's own employee id, sent as a string.
        params.put("UserId", String.valueOf(preferenceHelper.getEmployeeId()));
        params.put("FromDate", fromDate);
        params.put("ToDate", endDate);
        params.put("Status", status);
        // Request code 144 routes the reply to onTaskCompleted or onError in this activity.
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, params, 144, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, including the first one after onCreate.
        getReimbursementDetails(FromDate, ToDate, Status);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object additionalData) {

        if (serviceCode == 144) {
            try {
                Commonutils.dismissProgress(progressDialog);
                // A null response returns right after the dialog is dismissed, leaving the views
                // unchanged.
                if (response == null) return;
                Gson gson = new Gson();
                Log.d("reimb_response_managert", response);
                JSONObject jsonObject = new JSONObject(response);
                // A missing "Success" field reads as false and leads to the empty state.
                boolean success = jsonObject.optBoolean("Success");
                if (success) {
                    // getJSONArray throws JSONException when "res_Obj" is missing or not an array;
                    // the catch below logs it and leaves the views unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                    Type listType = new TypeToken<ArrayList<ReimbursementsEmpDetailsByManager>>() {
                    }.getType();
                    // Gson parses the array's string form; the list and adapter are replaced on
                    // every successful reply rather than updated.
                    reimbursementsDetails = gson.fromJson(String.valueOf(jsonArray), listType);
                    reimbursementApprovalAdapter = new ReimbursementApprovalAdapter(ManagerReimbursementActivity.this, reimbursementsDetails);
                    reimbursementRv.setAdapter(reimbursementApprovalAdapter);
                    emptyText.setVisibility(View.GONE);
                    reimbursementRv.setVisibility(View.VISIBLE);
                } else {
                    notFoundDetails();
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * Swaps the list for the empty text and dismisses the dialog again.
     */
    private void notFoundDetails() {
        emptyText.setVisibility(View.VISIBLE);
        reimbursementRv.setVisibility(View.GONE);
        Commonutils.dismissProgress(progressDialog);
    }
}
