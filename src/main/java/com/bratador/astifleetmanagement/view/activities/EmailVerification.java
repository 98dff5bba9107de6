/*
 * Runs the company registration entry step, reached either from a typed email address or from a
 * link whose last path segment carries a company id. The email path sends the address for
 * verification, stores the returned company id and any service URLs, then requests the company's
 * branches. The link path first turns the segment into a company id with a CompanyCode lookup,
 * then requests branches the same way. Every reply arrives in onTaskCompleted or onError and is
 * routed by the request code given to HttpRequester. A non-empty branch list opens
 * RegistrationActivity; otherwise an info dialog appears, and in link mode the screen is left
 * through backPressed.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerification extends BaseActivity implements AsyncTaskCompleteListener {
    private static final String TAG = "EmailVerification";
    Button submit;
    AppCompatEditText emailId;
    private AppCompatTextView mEmailVerification_AppCompatTextView;
    public static CoordinatorLayout coordinatorLayout;
    private AppCompatTextView mSignin_AppCompatTextView;
    private String mEmailId;
    AppCompatTextView mTitle_AppCompatTextView;
    /**
     * Request codes handed to HttpRequester and matched in onTaskCompleted and onError to tell the
     * three calls apart; their values only need to differ from each other.
     */
    private static final int COMPANY_EMAIL_VERIFICATION = 1;
    private static final int GET_COMPANY_CODE_FOR_REG = 143;
    private static final int GET_ALL_BRANCHES = 53;
    Uri data;

    /**
     * Last path segment of the launching link. When non-empty it switches the screen to link mode,
     * is sent as CompanyCode/{segment}, and makes backPressed and notVerifiedLink take their
     * link-mode branch.
     */
    private String companyIdPathSegment;
    LinearLayout mLLayout_Email, mLLayout_LinkVerify;
    /**
     * Shared by the email request and getBranchData so one dialog can stay up across both calls;
     * onDestroy dismisses it when the activity closes.
     */
    TransparentProgressDialog progressDialog;
    ProgressBar progressBar;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_email_verification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpToolBar must run before initializeViews, because initializeViews writes the title
        // into mTitle_AppCompatTextView, which is only looked up here. customizeFonts needs the
        // views that initializeViews finds.
        setUpToolBar();
        initializeViews();
        customizeFonts();
        registerEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void backPressed() {
        // Users who are logged in, or who arrived through a registration link, go back to
        // SplashScreen; everyone else goes to the login screen. finish() removes this screen in
        // both cases.
        if (PreferenceHelper.getInstance().getIsLoggedIn() || Commonutils.isMeaningful(companyIdPathSegment))
        {
            startActivity(new Intent(EmailVerification.this, SplashScreen.class));
            finish();
        }
        else
        {
            startActivity(new Intent(EmailVerification.this, LoginActivityNew.class));
            finish();
        }
    }

    private void initializeViews() {
        emailId = findViewById(R.id.email_id_edit_text);
        submit = findViewById(R.id.submit_button);
        mEmailVerification_AppCompatTextView = findViewById(R.id.email_verification_text);
        mSignin_AppCompatTextView = findViewById(R.id.signin_text);
        mSignin_AppCompatTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mLLayout_Email = findViewById(R.id.email_layout);
        mLLayout_LinkVerify = findViewById(R.id.link_verify_layout);
        progressBar = findViewById(R.id.progress_bar);

        // Data URI of the launching intent; when the intent carries no URI it is null and the
        // screen stays in email mode.
        data = getIntent().getData();


        if (data != null && getIntent().getAction() != null && data != null) {
            LoggerManager.getInstance().logWarning("PathUri", Commonutils.isMeaningful(data.getPath()) + " " + Commonutils.isMeaningful(data.getLastPathSegment()));
            // Example: a link whose path ends in /abc123 sets companyIdPathSegment to "abc123". A
            // link with no usable last segment leaves it null and only shows the message, so the
            // email form is used.
            if (Commonutils.isMeaningful(data.getLastPathSegment())) {
                companyIdPathSegment = data.getLastPathSegment();
            } else {
                Commonutils.showMessage("Please use valid link to continue registration.", getApplicationContext());
            }
        }
        // Link mode hides the email form, shows the link layout and starts the lookup at once.
        // Email mode waits for the submit button.
        if (Commonutils.isMeaningful(companyIdPathSegment)) {
            mLLayout_Email.setVisibility(View.GONE);
            mLLayout_LinkVerify.setVisibility(View.VISIBLE);
            mTitle_AppCompatTextView.setText(getString(R.string.link_verification_title));
            getCompanyCode();
        } else {
            mLLayout_Email.setVisibility(View.VISIBLE);
            mLLayout_LinkVerify.setVisibility(View.GONE);
            mTitle_AppCompatTextView.setText(getString(R.string.email_verification_title));
        }
    }

    /**
     * Exit path for link mode only. It picks the message by connectivity, hides the spinner and
     * calls backPressed, which goes to SplashScreen because a segment is present. In email mode it
     * does nothing, so the user stays on the form.
     */
    private void notVerifiedLink() {
        try {
            if (Commonutils.isMeaningful(companyIdPathSegment)) {
                if (Commonutils.isInternetConnected()) {
                    Commonutils.showMessage("Please use valid link to continue registration.", getApplicationContext());
                } else
                    Commonutils.showMessage("Failed to load details due to internet connectivity", getApplicationContext());
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                backPressed();
            }
        } catch (Exception ee) {
            LoggerManager.getInstance().logException(ee);
        }
    }

    private void customizeFonts() {
        Typeface roboto = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        mEmailVerification_AppCompatTextView.setTypeface(roboto);
        AppCompatTextView caption = findViewById(R.id.email_caption_text);
        caption.setTypeface(roboto);
        emailId.setTypeface(roboto);
        submit.setTypeface(roboto);
        mSignin_AppCompatTextView.setTypeface(roboto);
    }

    private void registerEvents() {
        // Clicking the field clears any error shown on it.
        emailId.setOnClickListener(v -> emailId.setError(null));
        submit.setOnClickListener(v -> {

            Commonutils.hideKeyboard(EmailVerification.this);

            // An address that fails the format check never reaches the server; the user only sees
            // a message.
            if (Commonutils.isValidEmail(emailId.getEditableText().toString()))
                checkCompanyAvailability(emailId.getEditableText().toString());
            else
                Commonutils.showMessage("Enter valid email id", EmailVerification.this);

        });
        mSignin_AppCompatTextView.setOnClickListener(v -> startActivity(new Intent(EmailVerification.this, LoginActivityNew.class)));
    }

    private void checkCompanyAvailability(String emailId) {
        // Saved so onError can resend the same address after a 401.
        this.mEmailId = emailId;
        // The header flag is cleared before each request from this screen; getBranchData clears it
        // as well.
        PreferenceHelper.getInstance().setIsHeaderNeeded(false);
        progressDialog = Commonutils.showProgressDialogAsync(this, getResources().getString(R.string.progress_message));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.verifyEmail);
        map.put("EmailId", emailId);
        LoggerManager.getInstance().logWarning(TAG, "EmailValidationData" + map.toString());
        new HttpRequester(this, Const.statusActive, map, COMPANY_EMAIL_VERIFICATION, this);
    }

    private void setUpToolBar() {
        MaterialToolbar toolbar_sl = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar_sl);
        AppCompatImageView mBack_AppCompatImageView = findViewById(R.id.back_button);
        mTitle_AppCompatTextView = findViewById(R.id.toolbar_title);
        Typeface roboto = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mTitle_AppCompatTextView.setTypeface(roboto);

        mTitle_AppCompatTextView.setText(getString(R.string.email_verification_title));

        mBack_AppCompatImageView.setOnClickListener(v -> backPressed());
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        LoggerManager.getInstance().logWarning(TAG, "EMailVerification" + response);
        // Each reply is routed by the request code it was sent with; any other code is ignored.
        switch (serviceCode) {
            case COMPANY_EMAIL_VERIFICATION:
                processEmailVerification(response);
                break;
            case GET_ALL_BRANCHES:
                processBranches(response);
                break;
            case GET_COMPANY_CODE_FOR_REG:
                parseCompanyCode(response);
                break;
        }
    }

    private void getCompanyCode() {
        // In link mode the inline progress bar shows progress instead of the dialog.
        // notVerifiedLink hides it on failure.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<String, String>();
        // The segment is appended as a path, so the segment "abc" requests CompanyCode/abc.
        params.put("url", "CompanyCode/" + companyIdPathSegment);
        LoggerManager.getInstance().logWarning("GET_COMPANY_CODE_FOR_REG", "map" + params.toString());
        new HttpRequester(this, Const.statusActive, params, GET_COMPANY_CODE_FOR_REG, this);
    }

    private void getBranchData() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setIsHeaderNeeded(false);
        // A dialog is created only in email mode and only if none exists yet. In email mode
        // checkCompanyAvailability already created one, so that same dialog stays up through the
        // branch request.
        if (!Commonutils.isMeaningful(companyIdPathSegment) && progressDialog == null)
            progressDialog = Commonutils.showProgressDialogAsync(this, getResources().getString(R.string.progress_message));
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the company id saved by processEmailVerification or parseCompanyCode, so one of
        // them must have stored it first.
        params.put("url", "GetBranches/" + preferenceHelper.getCompany_Id());
        LoggerManager.getInstance().logWarning("GET ALL BRANCHES", "map" + params.toString());
        new HttpRequester(this, Const.statusNone, params, GET_ALL_BRANCHES, this, true);
    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        // A 401 on any request sends the same request again; other errors end the flow. For the
        // email request the dialog is closed on every error, and a non-401 error shows nothing
        // more.
        switch (serviceCode) {
            case COMPANY_EMAIL_VERIFICATION: {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (errorCode == 401)
                    checkCompanyAvailability(mEmailId);
            }
            break;
            case GET_ALL_BRANCHES:
                if (errorCode == 401) {
                    // The dialog is left open while retrying, and getBranchData reuses it instead
                    // of creating a second one.
                    getBranchData();
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    notVerifiedLink();
                }
                break;
            case GET_COMPANY_CODE_FOR_REG:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (errorCode == 401) {
                    getCompanyCode();
                } else {
                    notVerifiedLink();
                }
                break;
        }
    }

    private void parseCompanyCode(String response) {
        // Starts as failed and is cleared only when Success is true and res_Obj reads as a string.
        // A null reply, a parse error or Success false all end in the info dialog.
        boolean hasError = true;
        if (response != null) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.has("Success") && jsonResponse.optBoolean("Success")) {
                    // Here res_Obj is the company id string itself; in the email reply it is an
                    // object.
                    PreferenceHelper.getInstance().setCompany_Id(jsonResponse.getString("res_Obj"));
                    getBranchData();
                    hasError = false;
                }
            } catch (JSONException e) {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                LoggerManager.getInstance().logException(e);
            }
        }
        if (hasError) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            showInfoAlert();
        }
    }

    private void processEmailVerification(String response) {
        JSONObject jsonRESULTS = null;
        if (response != null) {
            try {
                jsonRESULTS = new JSONObject(response);
                if (jsonRESULTS.has("Success") && jsonRESULTS.optBoolean("Success")) {
                    // On success res_Obj is an object with companyId and, optionally, serviceUrls.
                    // The email saved is the text currently in the field.
                    JSONObject jsonResponse = jsonRESULTS.getJSONObject("res_Obj");
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                    preferenceHelper.setEmployeeEmail(emailId.getEditableText().toString());
                    preferenceHelper.setCompany_Id(jsonResponse.optString("companyId"));

                    // Service URLs are replaced only when the reply includes them, and this
                    // happens before the branch request is sent.
                    if (jsonResponse.has("serviceUrls")) {
                        preferenceHelper.updateUrls(jsonResponse.getJSONObject("serviceUrls"));
                    }
                    getBranchData();
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    // Shows the server's Message text in a dialog. When companyIdPathSegment is
                    // empty, the dialog's callbacks leave the user on the form.
                    showErrorAlert(jsonRESULTS);
                }
            } catch (JSONException e) {
                // A malformed reply only logs and closes the dialog; no message is shown.
                LoggerManager.getInstance().logException(e);
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        } else {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            Commonutils.showMessage("Unable to verify email, please try again.", EmailVerification.this);
        }


    }

    private void processBranches(String response) {
        List<BranchPojo> branchPojoList = null;
        if (response != null) {
            // The reply is read as a JSON array of BranchPojo. A syntax error leaves the list
            // null, and a null list is handled the same way as an empty one.
            Type listType = new TypeToken<List<BranchPojo>>() {
            }.getType();
            Gson gson = new Gson();
            try {
                branchPojoList = gson.fromJson(response, listType);
            } catch (JsonSyntaxException e) {
                LoggerManager.getInstance().logException(e);
            }
            // At least one branch is needed to continue. The dialog is not closed on this path;
            // finish() ends the activity and onDestroy dismisses it.
            if (!Commonutils.isNullObject(branchPojoList) && !branchPojoList.isEmpty()) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
                finish();
            } else {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                showInfoAlert();
            }
        } else {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            showInfoAlert();
        }
    }

    /**
     * Each of the dialog's callbacks runs notVerifiedLink, including onDialogShown. In link mode,
     * leaving the screen therefore starts as soon as the dialog appears; in email mode the
     * callbacks do nothing.
     */
    private void showInfoAlert() {
        DialogUtils.getInstance().showSingleButtonDialog(this, "Info"
                , "Company branch details is not available, Please contact tech support."
                , false, new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {
                        notVerifiedLink();
                    }

                    @Override
                    public void onDialogDismissed() {
                        notVerifiedLink();
                    }

                    @Override
                    public void onDialogCancelled() {
                        notVerifiedLink();
                    }
                });
    }

    /**
     * Does nothing for a null object. Otherwise it works like showInfoAlert but shows the server's
     * Message text.
     */
    private void showErrorAlert(JSONObject jsonObject) {
        if (jsonObject != null) {
            DialogUtils.getInstance().showSingleButtonDialog(this, "Info"
                    , jsonObject.optString("Message"), false, new AlertDialogStatusListner() {
                        @Override
                        public void onDialogShown() {
                            notVerifiedLink();
                        }

                        @Override
                        public void onDialogDismissed() {
                            notVerifiedLink();
                        }

                        @Override
                        public void onDialogCancelled() {
                            notVerifiedLink();
                        }
                    });
        }
    }
}
