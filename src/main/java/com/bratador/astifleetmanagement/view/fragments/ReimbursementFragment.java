/*
 * Lists the signed-in employee's reimbursements in a RecyclerView, with a search box that filters
 * the list. On every resume it shows a progress dialog and sends request 133 with the employee id.
 * onTaskCompleted turns res_Obj into ReimbursementsDetails through Gson and installs a new
 * adapter. A failed or non-JSON response switches to the empty view. Search text goes to the
 * adapter's filter, so typing has no effect until the first successful response has created an
 * adapter.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementsDetails;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.ReimbursementAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementFragment extends Fragment implements AsyncTaskCompleteListener {
    RecyclerView recyclerView;
    TransparentProgressDialog progressDialog;
    EditText searchField;
    TextView emptyView;
    ReimbursementAdapter adapter;
    /**
     * Replaced wholesale by each successful response, not merged with earlier results.
     */
    List<ReimbursementsDetails> reimbursements = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.F1, container, false);
        return view;
    }
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike onResume, the title is set here only when an activity is attached.
        if (getActivity()!= null) ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Reimbursement");
        recyclerView = view.findViewById(R.id.Ae);
        emptyView = view.findViewById(R.id.u9);
        searchField = view.findViewById(R.id.kf);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both null checks guard typing that happens before a response has created the
                // adapter.
                if (adapter!=null){
                    if (adapter.getFilter()!=null){
                        // Filters on the whole field text after each edit, not on the changed
                        // characters.
                        adapter.getFilter().filter(searchField.getText().toString());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Reimbursement");
        // Fetching on every resume refreshes the list each time the user comes back to this
        // screen.
        fetchReimbursements();
    }

    private void fetchReimbursements() {
        showProgress();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        Log.d("auths", "****"+preferenceHelper.getEmployeeId());
        HashMap<String, Object> params = new HashMap<>();
        // The endpoint name goes in under the "url" key along with the query parameters, and 133
        // is the request code the two callbacks below match on.
        params.put("url", "EmployeeReimbursementToken");
        params.put("employeeId", preferenceHelper.getEmployeeId());
        new HttpRequester(ApplicationController.getInstance().getApplicationContext(), Const.statusActive, params, 133, this);
    }

    private void showProgress() {
        // Checked first so that repeated resumes don't stack a second dialog over one that is
        // still showing.
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getResources().getString(R.string.d));
        }
    }

    private void showEmptyState() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Hides the search field along with the list, so it can't be used while nothing is shown.
        emptyView.setVisibility(android.view.View.VISIBLE);
        recyclerView.setVisibility(android.view.View.GONE);
        searchField.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onTaskCompleted(String response, int requestType, Object auxData) {
        switch (requestType) {
            case 133:
                try {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    if (Commonutils.isJsonString(response)) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("Success");
                        if (status) {
                            // getJSONArray throws when res_Obj is missing. The catch below only
                            // logs that, and by then the progress dialog has already been
                            // dismissed while the views stay as they were.
                            JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                            Log.d("reimb_responsearray", String.valueOf(jsonArray));
                            // The anonymous TypeToken subclass keeps the generic list type at
                            // runtime, which Gson needs because a plain class literal can't carry
                            // the element type.
                            Type type = new TypeToken<ArrayList<ReimbursementsDetails>>() {
                            }.getType();
                            reimbursements = gson.fromJson(String.valueOf(jsonArray), type);
                            // Each response gets a new, unfiltered adapter. Text already in the
                            // search field is not reapplied until the field is edited again.
                            adapter = new ReimbursementAdapter(getContext(), reimbursements);
                            recyclerView.setAdapter(adapter);
                            emptyView.setVisibility(android.view.View.GONE);
                            recyclerView.setVisibility(android.view.View.VISIBLE);
                            searchField.setVisibility(android.view.View.VISIBLE);
                        } else {
                            showEmptyState();
                        }
                    } else {
                        showEmptyState();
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
        // On a failed request 133, closes the progress dialog and shows a retry toast. The current
        // list or empty state is left unchanged.
        switch (requestCode) {
            case 133:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Commonutils.showToast(getContext(), "something went wrong,Please try again");
                break;
            default:
        }
    }
}
