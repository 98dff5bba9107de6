/*
 * Shows one company policy per page of a policy slider. The fragment reads its position and policy
 * lists from arguments, shows that policy's document in a WebView through Google's embedded
 * document viewer, and drives a done button. On a page that is not last, the button asks
 * CompanyPolicyActivity for the next policy. On the last page it either posts acceptance records
 * for the not-accepted policies or just leaves, depending on the PreferenceHelper acceptance flag.
 * The nested Callback closes the loading dialog and retries loads, and onCreate must find the
 * newInstance arguments before onViewCreated reads policies.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.CompanyPolicyResObj;
import com.bratador.astifleetmanagement.models.PolicyAcceptance;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.activities.CompanyPolicyActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderItemFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    /**
     * Ordered CompanyPolicyResObj entries for the whole slider; position indexes into it, so it
     * must hold more than position items.
     */
    private List policies;
    /**
     * Policies still waiting for acceptance; submitAcceptance builds one record from each that has
     * a usable id.
     */
    private List notAcceptedPolicies;
    private int position;
    /**
     * Comes from the arguments and is forced true in onViewCreated when position is the final
     * index, so either source can make this the last page.
     */
    private boolean isLastItem;
    private static final Integer ACCEPTANCE_TYPE = 1;
    private static final Integer REJECT_TYPE = 2;
    /**
     * Blocking loader created for each view; Callback or onDestroyView dismisses it.
     */
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Shown while the acceptance post is in flight; both HttpRequester callbacks dismiss it.
     */
    TransparentProgressDialog sendingDialog;
    Activity activity;
    private String tag = getClass().getSimpleName();


    public SliderItemFragment() {
    }

    /**
     * When the host was started with the isfromtarcecab extra set to true, the activity finishes
     * and returns to its caller; otherwise the start screen opens with no bundle.
     */
    private void navigateAfterPolicy(){
        if (getActivity()!=null && getActivity().getIntent().hasExtra("isfromtarcecab")
                && getActivity().getIntent().getBooleanExtra("isfromtarcecab",false)){
            getActivity().finish();
        }else {
            Commonutils.navigateToStartScreen(getActivity(),null);
        }

    }

    /**
     * Hands the server's message to the start screen under the displayingMsg key.
     */
    private void openMessageScreen(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("displayingMsg", msg);
        Commonutils.navigateToStartScreen(getActivity(),bundle);

    }


    /**
     * The lists are stored as Serializable, so callers must pass List objects that also implement
     * Serializable, such as ArrayList, or the cast throws ClassCastException.
     */
    public static SliderItemFragment newInstance(int position, List policies, List notAcceptedPolicies, boolean isLast) {
        SliderItemFragment fragment = new SliderItemFragment();
        Bundle args = new Bundle();
        args.putInt("slider-position", position);
        args.putSerializable("company-policy", (Serializable) policies);
        args.putSerializable("not_accepted_policies", (Serializable) notAcceptedPolicies);
        args.putBoolean("ast-position", isLast);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * SystemClock.elapsedRealtime value of the last accepted tap; it starts at 0, so the first tap
     * passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for failure messages, and the Activity for the toast and the
        // isFinishing check in the network callback.
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = getActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted taps move the timestamp. With taps at 5000, 5600 and 6100 ms, the second
        // is dropped (600 < 1000) and the third passes (1100 measured from 5000).
        lastClickTime = SystemClock.elapsedRealtime();
        // The last page with acceptance required posts acceptances, and the last page without it
        // leaves. Any other page calls the host, which must be a CompanyPolicyActivity for the
        // cast to work.
        if (view.getId() == R.id.done_button) {
                if (isLastItem && PreferenceHelper.getInstance().isRequiredAcceptancePolicy()) {
                    submitAcceptance();
                }else if (isLastItem && !(PreferenceHelper.getInstance().isRequiredAcceptancePolicy())){
                    navigateAfterPolicy();
                }else {
                    ((CompanyPolicyActivity) getActivity()).callToNextPolicy();
                }
        }
    }

    /**
     * Builds one PolicyAcceptance for each not-accepted policy whose id passes
     * Commonutils.isMeaningful, stamped with the stored employee id, type 1 and the current dashed
     * date-time, and posts the list as a Gson JSON array. An empty result posts "[]". An exception
     * such as a non-numeric id failing parseInt is reported to LoggerManager, and nothing is
     * posted.
     */
    private void submitAcceptance() {
        try {
            sendingDialog = Commonutils.showProgressDialogAsync(getActivity(),"Sending policy conformation, Please wait...");
            List<PolicyAcceptance> acceptances = new ArrayList<>();
            for (CompanyPolicyResObj policy : (List<CompanyPolicyResObj>) notAcceptedPolicies) {
                if(!Commonutils.isMeaningful(policy.getPolicyId())){
                    continue;
                }
                PolicyAcceptance acceptance = new PolicyAcceptance();
                acceptance.setEmployeeId(Integer.valueOf(PreferenceHelper.getInstance().getEmployeeId()));
                acceptance.setPolicyId(Integer.parseInt(policy.getPolicyId()));
                acceptance.setType(ACCEPTANCE_TYPE);
                acceptance.setLogDateTime(TimeUtils.getCurrentDateTimeDashed());
                acceptances.add(acceptance);
            }
            postAcceptance(new Gson().toJson(acceptances));
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

   /**
    * Posts to the PolicyAcceptanceV2 service with request code 121; both callbacks check that code
    * and dismiss sendingDialog before anything else.
    */
   private void postAcceptance(String acceptanceData) {
       LoggerManager.getInstance().logWarning(tag,""+acceptanceData);
        new HttpRequester(getContext(), acceptanceData, Const.statusActive, "PolicyAcceptanceV2", 121, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String result, int requestCode, Object object) {
                if (121 == requestCode) {
                    Commonutils.dismissProgressDialogOnUi(sendingDialog);
                    if(Commonutils.isMeaningful(result) && Commonutils.isJsonString(result)) {
                        try {
                            Log.d(tag,result);
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.optString("Message");
                            // Any JSON reply toasts its Message field, whether or not Success is
                            // true.
                            Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
                            boolean success = jsonObject.optBoolean("Success");
                            // Clearing the flag and opening the start screen happen only on
                            // success while the activity is not finishing; a false Success leaves
                            // the user on this page.
                            if (success && !activity.isFinishing()) {
                                PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(false);
                                openMessageScreen(message);
                            }
                        } catch (JSONException e) {
                           LoggerManager.getInstance().logException(e);
                        }
                    }else{
                        Commonutils.showMessage("Failed to submit policy acceptance",context);
                    }

                }
            }

            @Override
            public void onError(int errorCode, int requestCode, Object object) {
                if (121 == requestCode) {
                    Commonutils.dismissProgressDialogOnUi(sendingDialog);
                    // onError tells a missing connection apart from other failures so the user
                    // knows whether retrying after reconnecting may help.
                    if(!Commonutils.isInternetConnected()) {
                        Commonutils.showMessage("Failed to submit policy acceptance due to internet connectivity", context);
                    }else{
                        Commonutils.showMessage("Failed to submit policy acceptance", context);
                    }
                    LoggerManager.getInstance().logWarning("Policy","Policy Data"+errorCode);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are a precondition: onViewCreated dereferences policies without a null check.
        if (getArguments() != null) {
            position = getArguments().getInt("slider-position");
            policies = (List) getArguments().getSerializable("company-policy");
            notAcceptedPolicies = (List) getArguments().getSerializable("not_accepted_policies");
            isLastItem = getArguments().getBoolean("ast-position", false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slider_item, container, false);
    }

    @Override
    public void onDestroyView() {
        // Covers a view torn down before Callback closed the loader, so the dialog does not stay
        // over the next screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.policy_title);
        webView = view.findViewById(R.id.policy_web_view);
        TextView done = view.findViewById(R.id.done_button);
        done.setOnClickListener(this);
        // With 3 policies, the page at position 2 satisfies 3 == 2 + 1 and becomes last even if
        // its argument said otherwise.
        if (policies.size() == position + 1) {
            isLastItem = true;
        }
        // Titles count from 1, so position 0 shows "1. " followed by the policy name.
        title.setText(String.format("%d. %s", position + 1, ((CompanyPolicyResObj) policies.get(position)).getPolicyName()));

        // Only the last page relabels the button; other pages keep the layout's text.
        if (isLastItem && PreferenceHelper.getInstance().isRequiredAcceptancePolicy()) {
            done.setText("I AGREE");
        }else if(isLastItem && !PreferenceHelper.getInstance().isRequiredAcceptancePolicy()){
            done.setText("DONE");
        }

        loadPolicyViewer();
    }

    private void loadPolicyViewer() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Tag 0 tells Callback that its one main-frame retry is still available.
        webView.setTag(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new Callback(webView, progressDialog,requireActivity()));
        // Long presses are consumed so no selection or context menu appears over the document.
        webView.setOnLongClickListener(view -> true);
        webView.setLongClickable(false);
        String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + (ApplicationController.getInstance().getBaseUrl() + "//" + ((CompanyPolicyResObj) policies.get(position)).getPolicyURL()).replace("https://", "");
        webView.loadUrl(url);
    }

    /**
     * Static, so it holds no fragment reference; the WebView, loader and host activity are passed
     * in explicitly.
     */
    private static class Callback extends WebViewClient {

        ProgressDialog progressDialog;
        WebView webView;
        boolean pageStarted = false;
        FragmentActivity hostActivity;

        public Callback(WebView webView, ProgressDialog progressDialog,FragmentActivity activity) {
            this.progressDialog = progressDialog;
            this.webView = webView;
            this.hostActivity = activity;
        }

        /**
         * Loads every navigation in this same WebView and reports it as handled, so no outside
         * browser opens.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The first error of the page itself triggers one reload; any error closes the
            // dialog. A message is shown when the page itself fails, naming a lost connection.
            if (request.isForMainFrame() && Integer.valueOf(0).equals(view.getTag())) {
                // Tag 1 marks the retry as spent, so later main-frame errors only dismiss the
                // loader and report. The message still shows on the first failure even though a
                // reload follows.
                view.setTag(1);
                view.reload();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(request.isForMainFrame()) {
                if(!Commonutils.isInternetConnected()) {
                    Commonutils.showMessage("Failed to load company policy due to internet connectivity",hostActivity);
                }else{
                    Commonutils.showMessage("Failed to load company policy",hostActivity);
                }

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Closes the loader and lets DialogUtils ask the user about the certificate, but only
            // while the host activity is not finishing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!hostActivity.isFinishing()) {
                DialogUtils.getInstance().showSslErrorDialog(view, handler, error);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Never reset, so after the first start only the title decides in onPageFinished.
            pageStarted = true;
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            // Reload until the viewer has a title, then strip its toolbar
            if (!Commonutils.isMeaningful(view.getTitle()) || !pageStarted) {
                view.loadUrl(url);
            } else {
                // Runs after each finish that has a title and removes the first element with role
                // toolbar.
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
