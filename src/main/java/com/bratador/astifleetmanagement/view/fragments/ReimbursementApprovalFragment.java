/*
 * Collects a from-date, a to-date and a status label, then opens ManagerReimbursementActivity with
 * them as FromDate, ToDate and Status extras. The two date fields share one Calendar and one
 * date-set listener. The listener is swapped to the right field's updater just before each picker
 * opens. submitFilter checks the three inputs in order and turns the label into a numeric status
 * code. onTaskCompleted, for request 144, opens the same activity when the server reports success.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.activities.ManagerReimbursementActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementApprovalFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AsyncTaskCompleteListener {
    EditText toDateField;
    EditText fromDateField;
    /**
     * Shared by both pickers, so each picker opens on whichever date was set last in either field.
     * For example, after choosing a from-date, the to-date picker starts on that same day.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Holds a single callback that onClick reassigns before showing each dialog, so a picker
     * always writes to the field that opened it.
     */
    DatePickerDialog.OnDateSetListener  dateSetListener;
    SmartMaterialSpinner statusSpinner;
    Button submitButton;
    List<String> statusList = new ArrayList<>();
    private LinkedHashMap<String,String> statusMap=new LinkedHashMap<>();
    /**
     * Filled by onItemSelected from the spinner's current item, and read by submitFilter.
     */
    private String selectedStatus;
    TransparentProgressDialog progressDialog;
    /**
     * Set by submitFilter and also read by onTaskCompleted to build its launch intent.
     */
    String statusCode=null;
    List<Object> selectedItems = new ArrayList<>();
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Approval reimbursement");
        toDateField = view.findViewById(R.id.tf);
        fromDateField = view.findViewById(R.id.rf);
        statusSpinner=view.findViewById(R.id.sf);
        submitButton=view.findViewById(R.id.Ug);
        // The spinner items are set up before the selection listener is attached below.
        populateStatusSpinner();
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        statusSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.G1, container, false);
        return view;
    }

    private void setFromDateListener() {
        dateSetListener = (view, year, month, day) -> updateFromDate(view,year, month, day);
    }
    private void setToDateListener() {
        dateSetListener = (view, year, month, day) -> updateToDate(view,year, month, day);
    }
    private void submitFilter() {
        // Reset on every submit, so a code from an earlier submit can't survive a label that
        // matches nothing.
        statusCode = null;
        // Checks run from-date, then to-date, then status. The first one that fails shows its
        // message and stops the submit.
        if (!Commonutils.isMeaningful(fromDateField.getText().toString())) {
            Commonutils.showMessage("Please select From Date", getContext());
            return;
        }
        if (!Commonutils.isMeaningful(toDateField.getText().toString())) {
            Commonutils.showMessage("Please select To Date", getContext());
            return;
        }
        if (!Commonutils.isMeaningful(selectedStatus)) {
            Commonutils.showMessage("Please Select Status", getContext());
            return;
        }

        // Turns the visible label into the server status code. For example, "Approved By Manager"
        // becomes "4" and "All" becomes "-2". The strings must match statusList exactly.
        if("All".equals(selectedStatus)){
            statusCode="-2";
        }
        else if ("Pending With Manager".equals(selectedStatus))
        {
            statusCode="2";
        }
        else if ("Referback By Manager".equals(selectedStatus))
        {
            statusCode="3";
        }
        else if ("Approved By Manager".equals(selectedStatus))
        {
            statusCode="4";
        }
        else if ("Rejected By Manager".equals(selectedStatus))
        {
            statusCode="5";
        }
        else if ("Reopen By Admin".equals(selectedStatus))
        {
            statusCode="14";
        }
        // A label with no mapping leaves statusCode null and is reported the same way as no
        // selection.
        if (!Commonutils.isMeaningful(statusCode)){
            Commonutils.showMessage("Please Select Status",getContext());
            return;
        }
        Intent intent = new Intent(getContext(), ManagerReimbursementActivity.class);
        // Passes the dates as the field text, which setFromDateText and setToDateText format as
        // dd-MM-yyyy.
        intent.putExtra("FromDate",String.valueOf(fromDateField.getText()));
        intent.putExtra("ToDate",String.valueOf(toDateField.getText()));
        intent.putExtra("Status",statusCode);
        startActivity(intent);
    }

    private void updateFromDate(DatePicker view,int year, int month, int day) {
        // DatePicker reports a zero-based month, the same as Calendar.MONTH, so the month is
        // stored without adjustment.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setFromDateText();
    }

    private void updateToDate(DatePicker view,int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setToDateText();
    }

    private void populateStatusSpinner() {

        // Clearing first keeps the labels from doubling when the view is created again and this
        // runs a second time.
        statusList.clear();
        statusList.add("All");
        statusList.add("Pending With Manager");
        statusList.add("Referback By Manager");
        statusList.add("Approved By Manager");
        statusList.add("Rejected By Manager");
        statusList.add("Reopen By Admin");
        statusSpinner.setItem(statusList);
        // Picks position 0, "All", as the default entry.
        String firstStatus = statusList.get(0);
        Log.d("hkjghdfkgj", firstStatus);
        if (firstStatus.equalsIgnoreCase("All")) {
            statusSpinner.setSelection(0);
        }
    }

    private void setFromDateText() {
        String dateFormat = "dd-MM-yyyy";
        // Two-digit day, two-digit month and four-digit year, separated by hyphens. Locale.US
        // keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        fromDateField.setText(sdf.format(calendar.getTime()));
    }

    private void setToDateText() {
        String dateFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        toDateField.setText(sdf.format(calendar.getTime()));
    }


    @Override
    public void onClick(View view) {
        // The two date fields and the submit button all share this handler, which tells them apart
        // by view id.
        int id = view.getId();
        if (id == R.id.rf) {
                // The listener must be swapped before the dialog is built, because the dialog
                // takes whatever dateSetListener holds at that moment.
                setFromDateListener();
                new DatePickerDialog(getContext(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.tf) {
                setToDateListener();
                new DatePickerDialog(getContext(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.Ug) {
                submitFilter();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {

        // Only the status spinner updates selectedStatus; any other adapter view passed here is
        // ignored.
        if (adapterView.getId() == R.id.sf) {
                selectedStatus =
                        statusSpinner.getSelectedItem().toString();
                Log.d("select_status_spin",statusSpinner.getSelectedItem().toString());
                Log.d("SelectedStatusValue",String.valueOf(selectedStatus));
        }
    }
    @Override
    public void onTaskCompleted(String response, int requestType, Object auxData) {
        switch (requestType) {
            case 144:
                try {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    if (Commonutils.isJsonString(response)) {
                        Log.d("reimb_response_managert",response);
                        JSONObject jsonObject = new JSONObject(response);

                        if (getContext() != null) {
                            boolean status = jsonObject.optBoolean("Success");
                            String message = jsonObject.optString("Message");
                            if (status) {
                                Intent intent = new Intent(getContext(), ManagerReimbursementActivity.class);
                                intent.putExtra("FromDate",String.valueOf(fromDateField.getText()));
                                intent.putExtra("ToDate",String.valueOf(toDateField.getText()));
                                intent.putExtra("Status",statusCode);
                                getContext().startActivity(intent);
                            } else {
                                Commonutils.showMessage(message, getContext());
                            }
                        } else {
                            Commonutils.showSnackbar(getContext(), getString(R.string.W1));
                        }
                    }
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
                break;
            default:
        }
    }

    @Override
    public void onError(int requestCode, int requestType, Object auxData) {
        // On a failed request 144, closes the progress dialog and shows a generic snackbar, but
        // only while the fragment still has a context.
        switch (requestCode) {
            case 144:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (getContext() != null) {
                    Commonutils.showSnackbar(getContext(), getString(R.string.W1));
                }
                break;
            default:
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Approval reimbursement");
    }
}
