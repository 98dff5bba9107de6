/*
 * Shows the employee's company policies from the server, lets the user accept the ones not yet
 * accepted, and then leaves the screen. onResume, and a main-thread runnable first posted in
 * onCreate, call getCompanyPolicy while no policies are loaded and no request is in flight.
 * onTaskCompleted splits the reply into the full list and notAcceptedList, shows the numbered
 * policy names, and sets the PreferenceHelper flag that requires acceptance. Pressing accept posts
 * one PolicyAcceptance per unaccepted policy; on success closeCompanyPolicy either finishes or
 * goes to the start screen. While acceptance is required, back shows a dialog instead of leaving.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.CompanyPolicy;
import com.bratador.astifleetmanagement.models.CompanyPolicyResObj;
import com.bratador.astifleetmanagement.models.PolicyAcceptance;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainCompanyPolicyActivity extends BaseActivity implements View.OnClickListener, AsyncTaskCompleteListener {
    private final String TAG = getClass().getSimpleName();
    AppCompatTextView policyChangedtv;
    TextView agreeTermsAndConditions;
    AppCompatButton acceptPolicy;
    /**
     * Type code written into every PolicyAcceptance that precessAcceptancePolicy builds.
     */
    private static final Integer ACCEPTED = 1;
    private static final Integer DECLINED = 2;
    /**
     * Time of the last handled click on the elapsedRealtime clock; starting at 0 lets the first
     * click through.
     */
    private long mLastClickTime = 0;
    /**
     * Every policy from the last successful load. An empty list means nothing is loaded yet, and
     * onResume and the refresh runnable both use that to decide whether to fetch.
     */
    private List<CompanyPolicyResObj> companyPolicyResObjs = new ArrayList<>();
    /**
     * Policies whose isAccepted is false. The list is rebuilt on each load and holds what
     * precessAcceptancePolicy sends and what the detail screen receives.
     */
    private List<CompanyPolicyResObj> notAcceptedList = new ArrayList<>();
    private TransparentProgressDialog progressDialog;
    /**
     * True from the start of getCompanyPolicy until either callback for request 120, so resume and
     * the periodic runnable never start a second fetch while one is pending.
     */
    boolean loadPolicies;
    AppBarLayout appbar_layout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main_company_policy;
    }

    @Override
    public void onError(int requestType, int statusCode, Object additionalData) {
        // Only request 120, the fetch from getCompanyPolicy, is handled here. Clearing
        // loadPolicies lets the next refresh tick or resume retry, and the toast text depends on
        // whether the device is offline.
        if (requestType == 120) {
            loadPolicies = false;
            LoggerManager.getInstance().logError(TAG, requestType + ": " + statusCode);
            Commonutils.dismissProgress(progressDialog);
            if (!Commonutils.isInternetConnected())
                Commonutils.showLongToast("Failed to load company policies  due to internet connectivity", this);
            else
                Commonutils.showLongToast("Failed to load company policies", this);
        }
    }

    private void getCompanyPolicy() {
        loadPolicies = true;
        // The progress dialog appears only when isFirstTime is set and nothing is loaded. The
        // refresh runnable clears isFirstTime before calling, so its background retries stay
        // silent, while onResume sets it back to true.
        if (isFirstTime && !Commonutils.isNotEmpty(companyPolicyResObjs))
            progressDialog = Commonutils.showProgressDialog(this, "Loading company policies..");
        HashMap<String, String> params = new HashMap<>();
        // The employee id goes into the URL path; the params map carries only this "url" entry.
        params.put("url", "GetCompanyPolicy/" + PreferenceHelper.getInstance().getEmployeeId());
        LoggerManager.getInstance().logInfo(TAG, "GET_COMPANY_POLICY" + params.toString());
        // Request code 120 is how onTaskCompleted and onError recognise this reply.
        new HttpRequester1(MainCompanyPolicyActivity.this, Const.statusActive, params, 120, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestType, Object additionalData) {
        LoggerManager.getInstance().logInfo(TAG, "GET_COMPANY_POLICY" + response);

        if (requestType == 120) {
            loadPolicies = false;
            LoggerManager.getInstance().logInfo(TAG, requestType + response);
            if (progressDialog != null)

                Commonutils.dismissProgress(progressDialog);
            if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                CompanyPolicy companyPolicy = new Gson().fromJson(response, CompanyPolicy.class);
                // A reply that fails, reports no success, or has a null or empty policy list means
                // nothing needs accepting: the flag is cleared and the screen closes with no
                // message.
                if (Commonutils.isNullObject(companyPolicy) || !companyPolicy.getSuccess() || Commonutils.isNullObject(companyPolicy.getCompanyPolicyResObj()) ||
                        companyPolicy.getCompanyPolicyResObj().isEmpty()) {
                    PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(false);
                    closeCompanyPolicy("");
                    return;
                }
                // The button stays hidden from inIt until at least one policy has been returned.
                acceptPolicy.setVisibility(View.VISIBLE);
                PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(true);
                List<CompanyPolicyResObj> companyPolicyResObjs_ = new ArrayList<>();
                // Replaced with a new list rather than added to, so entries from an earlier load
                // never carry over.
                notAcceptedList = new ArrayList<>();
                boolean notAccepted = false;
                StringBuilder stringBuilder = new StringBuilder();
                int i = 0;
                for (CompanyPolicyResObj companyPolicyResObj : companyPolicy.getCompanyPolicyResObj()) {
                    if (!companyPolicyResObj.isAccepted()) {
                        notAcceptedList.add(companyPolicyResObj);
                        notAccepted = true;
                    }
                    companyPolicyResObjs_.add(companyPolicyResObj);
                    // Blank names and "N/A" names (in any letter case) are kept in both lists but
                    // left out of the numbered text, and i counts only the names shown. For
                    // example, "A", "N/A", "B" renders as "1. A" and "2. B".
                    if (Commonutils.isMeaningful(companyPolicyResObj.getPolicyName()) && !companyPolicyResObj.getPolicyName().equalsIgnoreCase("N/A")) {
                        i++;
                        stringBuilder.append(i).append(". ").append(companyPolicyResObj.getPolicyName()).append("<br/><br/>");
                    }
                }
                // Assigned only after the loop. Once this list is non-empty, onResume and the
                // refresh runnable stop fetching.
                companyPolicyResObjs = companyPolicyResObjs_;
                Commonutils.dismissProgress(progressDialog);
                // If any policy is unaccepted, the button asks for agreement, acceptance becomes
                // required, and the app bar is hidden so its home arrow cannot close the screen.
                if (notAccepted) {
                    acceptPolicy.setText(R.string.agree_policy);
                    if (Commonutils.isMeaningful(stringBuilder.toString()))
                        policyChangedtv.setText(Html.fromHtml(stringBuilder.toString()));
                    PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(true);
                    if (appbar_layout != null)
                        appbar_layout.setVisibility(View.GONE);
                } else {
                    // If every policy is already accepted, a centred confirmation line is placed
                    // above the numbered names and the requirement is cleared.
                    acceptPolicy.setText(R.string.policy_confirmed);
                    if (Commonutils.isMeaningful(stringBuilder.toString()))
                        policyChangedtv.setText(Html.fromHtml("<div style=\"text-align: center\">" +
                                "Company policies are agreed." + "</div><br/>" + stringBuilder.toString()));
                    PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(false);
                }
            }
            else {
                // A reply that is empty or not JSON is treated the same as having no policies.
                PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(false);
                closeCompanyPolicy("");
            }
        }
    }

    /**
     * Builds one acceptance per unaccepted policy and skips policies with a blank id. The employee
     * id and policy id are parsed as integers, so a non-numeric value throws NumberFormatException
     * before anything is sent.
     */
    private void precessAcceptancePolicy() {
        progressDialog = Commonutils.showProgressDialog(this, "Sending policy conformation, Please wait...");
        List<PolicyAcceptance> acceptances = new ArrayList<>();
        for (CompanyPolicyResObj companyPolicyResObj : notAcceptedList) {
            if (!Commonutils.isMeaningful(companyPolicyResObj.getPolicyId()))
                continue;
            PolicyAcceptance policyAcceptance = new PolicyAcceptance();
            policyAcceptance.setEmployeeId(Integer.valueOf(PreferenceHelper.getInstance().getEmployeeId()));
            policyAcceptance.setPolicyId(Integer.parseInt(companyPolicyResObj.getPolicyId()));
            policyAcceptance.setType(ACCEPTED);
            policyAcceptance.setLogDateTime(TimeUtils.getCurrentDateTimeString());
            acceptances.add(policyAcceptance);
        }
        // Sent as a JSON array. If every id was blank, the array is empty and is still posted.
        String json = new Gson().toJson(acceptances);
        sendPoliciesToSever(json);
    }

    private void sendPoliciesToSever(String policyObject) {
        LoggerManager.getInstance().logInfo(TAG, "" + policyObject);
        // Posts the JSON body to "PolicyAcceptanceV2" with request code 121. The reply goes to
        // this anonymous listener, not to the activity's own callbacks.
        new HttpRequester(getApplicationContext(), policyObject, Const.statusActive, "PolicyAcceptanceV2", 121, new AsyncTaskCompleteListener() {
            @Override
            public void onError(int requestType, int statusCode, Object additionalData) {
                if (requestType == 121) {
                    Commonutils.dismissProgress(progressDialog);
                    // The offline check chooses the toast text; the status code is then logged
                    // either way.
                    if (!Commonutils.isInternetConnected()) {
                        if (!Commonutils.isInternetConnected())
                            Commonutils.showLongToast("Failed to submit policy acceptance due to internet connectivity", getApplicationContext());
                        else
                            Commonutils.showLongToast("Failed to submit policy acceptance", getApplicationContext());
                    } else
                        Commonutils.showLongToast("Failed to submit policy acceptance", getApplicationContext());
                    LoggerManager.getInstance().logInfo("Policy","Policy Data"+ statusCode);
                }
            }

            @Override
            public void onTaskCompleted(String response, int reqType, Object object) {
                if (reqType == 121) {
                    Commonutils.dismissProgress(progressDialog);
                    if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean returns false when "Success" is missing, so that case
                            // counts as a failure and the server's Message is shown as a toast.
                            boolean success = jsonObject.optBoolean("Success");
                            String msg = jsonObject.optString("Message");
                            // If the activity is already finishing, even a successful reply falls
                            // through to the toast and the screen is not closed.
                            if (success && !isFinishing()) {
                                PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(false);
                                closeCompanyPolicy(msg);
                            } else
                                Commonutils.showLongToast(msg, getApplicationContext());
                        } catch (JSONException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    } else
                        Commonutils.showLongToast("Failed to submit policy acceptance", getApplicationContext());
                }
            }
        });
    }

    /**
     * Binds the views and hides the accept button until policies load. The stored acceptance flag
     * at creation decides what is visible: while acceptance is required the home arrow is hidden
     * so the user cannot leave, otherwise the terms link is hidden.
     */
    private void inIt() {
        policyChangedtv = (AppCompatTextView) findViewById(R.id.policy_changed_tv);
        agreeTermsAndConditions = (TextView) findViewById(R.id.agree_terms_and_conditions);
        acceptPolicy = (AppCompatButton) findViewById(R.id.accept_policy);
        acceptPolicy.setOnClickListener(this);
        // LinkMovementMethod makes links inside the terms text clickable; the click listener
        // separately opens the policy detail screen.
        agreeTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTermsAndConditions.setOnClickListener(this);
        acceptPolicy.setVisibility(View.GONE);
        appbar_layout = (AppBarLayout) findViewById(R.id.appbar_layout);
          appbar_layout.setVisibility(View.VISIBLE);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View includeViewMaterialToolbar = findViewById(R.id.home_arrow);

        includeViewMaterialToolbar.setOnClickListener((v) -> {
            finish();
        });

        AppCompatTextView textViewTitle = (AppCompatTextView) findViewById(R.id.toolbar_title);
        textViewTitle.setText(getString(R.string.company_policies));
        if (PreferenceHelper.getInstance().isRequiredAcceptancePolicy()) {
            includeViewMaterialToolbar.setVisibility(View.GONE);
        } else {
            agreeTermsAndConditions.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before processNoInternet and onResume, because their fetch callbacks write to
        // acceptPolicy and policyChangedtv.
        inIt();

        processNoInternet();
    }

    /**
     * If the launching Intent carries the "isfromtarcecab" extra, the screen just finishes.
     * Otherwise it navigates to the start screen, passing msg as "displayingMsg" only when msg is
     * meaningful.
     */
    public void closeCompanyPolicy(String msg) {
        Commonutils.dismissProgress(progressDialog);
        if (getIntent().hasExtra("isfromtarcecab"))
            finish();
        else {
            Bundle bundle = new Bundle();
            if (Commonutils.isMeaningful(msg))
                bundle.putString("displayingMsg", msg);
            Commonutils.navigateToStartScreen(this, bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes a fetch started from onResume show the progress dialog.
        isFirstTime = true;
        if ((Commonutils.isNullObject(companyPolicyResObjs) || companyPolicyResObjs.isEmpty()) && !loadPolicies)
            getCompanyPolicy();
        // onCreate has already posted refresh; removing it before posting again keeps only one
        // chain of checks queued.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic checks while the screen is in the background; onResume starts them
        // again.
        handler.removeCallbacks(refresh);
    }

    @Override
    public void backPressed() {
        // While acceptance is required, back only shows the explanation dialog and the screen
        // stays open.
        if (PreferenceHelper.getInstance().isRequiredAcceptancePolicy()) {
            showDialog();
        } else {
            closeCompanyPolicy("");
        }
    }

    private void showDialog() {
        // Informational only: OK dismisses the dialog and the user stays on the policy screen.
        new MaterialDialog.Builder(this)
                .title(R.string.policy_acceptance_required)
                .theme(Theme.LIGHT)
                .content(R.string.policy_acceptance_message)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Decides whether getCompanyPolicy shows a progress dialog; see onResume and the refresh
     * runnable.
     */
    boolean isFirstTime = true;
    /**
     * Bound to the main looper, so refresh and the fetch it starts run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refresh;

    private void processNoInternet() {
        // Re-checks every 10 seconds while connected and loads the policies if none are loaded yet
        refresh = () -> {
            new ConnectionDetector(this);
            // When no network is available, the runnable does not repost itself, so checks stop
            // until the next onResume posts it again.
            if (ConnectionDetector.isNetworkAvailable()) {
                if ((Commonutils.isNullObject(companyPolicyResObjs) || companyPolicyResObjs.isEmpty()) && !loadPolicies) {
                    // Background retries run without a progress dialog.
                    isFirstTime = false;
                    getCompanyPolicy();
                }
                handler.postDelayed(refresh, 10000);
            }
        };
        handler.post(refresh);

    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L)
            return;
        // The timestamp is recorded before the view id is checked, so a click on either view
        // starts the two-second window.
        mLastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();
        if (id == R.id.accept_policy) {
            // If acceptance is not required, the button acts as back. If it is required, the
            // device must be online; with nothing unaccepted the screen closes with the accepted
            // message, otherwise the acceptances are sent.
            if (PreferenceHelper.getInstance().isRequiredAcceptancePolicy()) {
                if (Commonutils.isInternetConnected()) {
                    if (Commonutils.isNullObject(notAcceptedList) || notAcceptedList.size() <= 0)
                        closeCompanyPolicy(getString(R.string.policy_accepted));
                    else
                        precessAcceptancePolicy();
                } else Commonutils.showLongToast(getString(R.string.internet_check), this);
            } else
                backPressed();
        } else if (id == R.id.agree_terms_and_conditions) {
            // Opens CompanyPolicyActivity with both lists and with whether this screen had the
            // "isfromtarcecab" extra. Both lists are ArrayLists, so the Serializable casts hold.
            if (!(Commonutils.isNullObject(companyPolicyResObjs) || companyPolicyResObjs.isEmpty())) {
                Intent intent = new Intent(getApplicationContext(), CompanyPolicyActivity.class);
                intent.putExtra("cabRequestsList", (Serializable) companyPolicyResObjs);
                intent.putExtra("isfromtarcecab", getIntent().hasExtra("isfromtarcecab"));
                intent.putExtra("not_accepted_policies", (Serializable) notAcceptedList);
                startActivity(intent);
            }
        }
    }
}
