/*
 * Runs the single sign-on login screen. The email entered is sent to the server (task 159), which
 * returns an MSAL configuration JSON; that JSON is stored, written to a cache file and used to
 * build a single-account MSAL client. The client then either gets a token silently for a cached
 * account or signs the user in interactively first. The MSAL username is then sent to the server
 * (task 160): success stores the login and fetches company policies (task 120) before the home
 * screen, and a -2 result looks up company branches (task 53) before registration. Every step
 * shares the progressDialog field, which each success or error path closes.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalException;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.CompanyPolicy;
import com.bratador.astifleetmanagement.models.CompanyPolicyResObj;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.services.GcmUpdateService;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.MSGraphRequestWrapper;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOLoginActivity extends BaseActivity implements BaseActivityDataListener, AsyncTaskCompleteListener {


    private static final String TAG = SSOLoginActivity.class.getName();
    private PreferenceHelper preferenceHelper;
    private BaseActivityPresenter baseActivityPresenter;
    private AppCompatEditText mEmailView;
    private TransparentProgressDialog progressDialog;
    private AppCompatButton mSignIn_AppCompatButton;
    private AppCompatTextView issueWithSSO;
    /* Azure AD Variables */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    /**
     * Declared here but not read anywhere in this class.
     */
    private static final String NOTFOUND = "failed_to_load_openid_configuration";
    private Context mContext;
    /**
     * Static, so it outlives this activity; it is set to true only in saveUserDetails, after a
     * task 160 success.
     */
    public static boolean sIsFromLogin = false;
    private static final String USER_READ = "user.read";
    /**
     * Filled by the silent token callback and later handed to saveUserDetails, which stores it
     * through putPassword.
     */
    private String accessToken;
    /**
     * MSAL account username from the silent token; a -2 server reply saves it as the employee
     * email.
     */
    private String userName;
    /**
     * Limits the branch lookup to one retry after a 401; it is reset before each new lookup
     * started from task 160.
     */
    private boolean mBranchRetried = false;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.v3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferenceHelper = PreferenceHelper.getInstance();
        this.baseActivityPresenter = new BaseActivityPresenter(this);
        mContext = this;
        // Must run before customizeFonts and registerEvents, because both use the views that
        // generateId binds.
        generateId();
        customizeFonts();
        registerEvents();
        // Prefills the email saved by saveUserDetails, so the auto login below can reuse it.
        if (!Commonutils.isNullObject(preferenceHelper.getSSOLoginEmail())) {
            mEmailView.setText(preferenceHelper.getSSOLoginEmail());
        }
        /*Checking  SSO login or not*/
        LoggerManager.getInstance().logWarning("SSO Login", "Login as SSO " + preferenceHelper.isSSO_USER());
        /*If Previously SSO check has succeed*/
        if (preferenceHelper.isSSOAuthenticated()) {
            // Auto login needs three things: an earlier successful SSO, a stored config and a
            // non-empty email. It reuses the stored config, so task 159 is skipped.
            String azureConfig = preferenceHelper.getAzureConfig();
            if (azureConfig != null && !azureConfig.isEmpty()) {
                if (!mEmailView.getEditableText().toString().equalsIgnoreCase("")) {
                    // The dialog opens before performSSOLogin so that the MSAL error callbacks
                    // have a dialog to close.
                    progressDialog = Commonutils.showProgressDialogAsync(SSOLoginActivity.this, "Validating credentials..");
                    performSSOLogin(azureConfig);
                }
            }

        }
    }

    /***
     * Binds the views
     */
    private void generateId() {
        AppCompatTextView title = findViewById(R.id.l2);
        mEmailView = findViewById(R.id.vb);
        issueWithSSO = findViewById(R.id.cb);
        mSignIn_AppCompatButton = findViewById(R.id.R2);
    }

    private void customizeFonts() {

        Typeface type = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mEmailView.setTypeface(type);
        String html_text = "Forgot password ?";
        Html.fromHtml(html_text);
        mSignIn_AppCompatButton.setTypeface(type);

    }

    @Override
    public void onError(int id, int status, Object data) {
        // Handles HttpRequester failures by task code; unknown codes are ignored.
        switch (id) {
            // Task 53 is the branch lookup. On the first 401 it is sent again through getBranchData,
            // which first turns the header flag off. Any other status only closes the progress dialog.
            case 53:
                if (status == 401 && !mBranchRetried) {
                    mBranchRetried = true;
                    getBranchData();
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
                break;
            // A failed policy fetch still goes to the home screen, so login does not depend on the
            // policies.
            case 120:
                LoggerManager.getInstance().logDebug(TAG, id + ": " + status);
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Commonutils.showMessage("Failed to load company policies", this);
                navigateHomeScreen();
                break;
            case 159:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(this, "Login Failed ! please Check your username/email", Toast.LENGTH_SHORT).show();
                break;
            case 160:
                LoggerManager.getInstance().logWarning("sso", "sso expention 4" + status);
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(this, "Login Failed ! Please check your username/email", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void backPressed() {
        // Goes back to LoginActivityNew and finishes this screen, so back does not return here.
        // signOut also ends here.
        Intent intent = new Intent(this, LoginActivityNew.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(boolean success, Object response, int id) {

    }

    private void forgetPasswordOnClick() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, with no earlier
        // screen behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void registerOnClick() {
        Intent intent = new Intent(this, EmailVerification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void registerEvents() {

        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Accepts input only when it is non-empty and contains '@'. For example, "user" is
        // rejected and "a@b" passes. When offline it opens NoInternetConnection and sends no
        // request.
        mSignIn_AppCompatButton.setOnClickListener(v -> {
            String enteredEmail = mEmailView.getEditableText().toString();
            if (enteredEmail.equalsIgnoreCase("")) {
                Toast.makeText(SSOLoginActivity.this, "Please add valid email address", Toast.LENGTH_SHORT).show();
            } else {

                if (!enteredEmail.contains("@")) {
                    Toast.makeText(SSOLoginActivity.this, "Please add valid email address", Toast.LENGTH_SHORT).show();
                } else {
                    if (Commonutils.isInternetConnected()) {
                        progressDialog = Commonutils.showProgressDialogAsync(SSOLoginActivity.this, "Validating credentials..");
                        getResponseFromServer(mEmailView.getEditableText().toString(), "SSOAPPConfiguration");
                    } else {
                        Intent in = new Intent(this, NoInternetConnection.class);
                        startActivity(in);
                    }

                }
            }
        });

        issueWithSSO.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); //draw line under text
        // Signs the current MSAL account out before going back. If no client exists yet, it goes
        // straight back.
        issueWithSSO.setOnClickListener(v -> {
            signOut();
        });

    }

    /**
     * Sends the email and endpoint to the server. The url decides the task code:
     * Const.ServiceType.ssoAppLogin gives 160 and any other url gives 159. The button passes
     * "SSOAPPConfiguration", and a 159 result is read as the MSAL configuration.
     */
    public void getResponseFromServer(String emailId, String url) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("emailId", emailId);

        new HttpRequester1(this, Const.statusActive, map, Const.ServiceType.ssoAppLogin.equals(url) ? 160 : 159, this);
    }

    /**
     * To get Company Policy data
     */
    private void getCompanyPolicy() {

        progressDialog = Commonutils.showProgressDialogAsync(this, "Loading Company policies..");

        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "GetCompanyPolicy/" + PreferenceHelper.getInstance().getEmployeeId());
        LoggerManager.getInstance().logWarning(TAG, "GET_COMPANY_POLICY" + map);
        new HttpRequester1(this, Const.statusNone, map, 120, this);

    }

    @Override
    public void onTaskCompleted(String result, int taskCode, Object map) {
        switch (taskCode) {

            case 53:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                processBranches(result);
                break;
            case 120:
                LoggerManager.getInstance().logWarning(TAG, taskCode + result);
                // The configured flag becomes true only when the reply parses, Success is true and
                // the list is non-empty. Any policy not yet accepted also sets the
                // required-acceptance flag. For example, three policies with one unaccepted set
                // both flags. Every path then goes home.
                if (Commonutils.isMeaningful(result)) {
                    if (Commonutils.isJsonString(result)) {
                        Gson json = new Gson();
                        CompanyPolicy companyPolicy = json.fromJson(result, CompanyPolicy.class);
                        boolean isPending = false;
                        if (!Commonutils.isNullObject(companyPolicy) && companyPolicy.getSuccess()) {
                            if (!Commonutils.isNullObject(companyPolicy.getCompanyPolicyResObj()) && !companyPolicy.getCompanyPolicyResObj().isEmpty()) {
                                PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(true);
                                List<CompanyPolicyResObj> pendingPolicies = new ArrayList<>();
                                for (CompanyPolicyResObj resObj : companyPolicy.getCompanyPolicyResObj()) {
                                    if (!resObj.isAccepted()) {
                                        isPending = true;
                                        pendingPolicies.add(resObj);
                                    }
                                }

                                if (isPending) {
                                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                                    PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(true);

                                }
                            } else {
                                PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                            }
                        } else {
                            PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                        }

                    } else {
                        PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                    }

                } else {
                    PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                }
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                navigateHomeScreen();
                break;
            case 159:
                // The dialog closes before the MSAL steps start. A valid JSON reply is kept as the
                // config that onCreate reuses on later launches.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (Commonutils.isJsonString(result)) {
                    preferenceHelper.setAzureConfig(result);
                    performSSOLogin(result);
                } else {
                    Toast.makeText(this, "Login Failed ! please Check your username/email", Toast.LENGTH_SHORT).show();
                }
                break;

            // A reply with Success true stores the login and continues to the policy fetch. A
            // reply with res_Obj equal to -2 and a non-blank Message uses that Message as the
            // company id and looks up branches. Any other reply shows its Message. A missing
            // Message makes getString throw, and the catch then shows the generic failure text. A
            // null result does nothing.
            case 160:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                JSONObject jsonObj, responseObj;
                if (result != null) {
                    try {
                        jsonObj = new JSONObject(result);
                        if (jsonObj.optBoolean("Success")) {
                            // Runs before processResponse, so the shared preferences are cleared
                            // and the SSO flags are set before the server tokens are stored.
                            saveUserDetails(accessToken);
                            responseObj = jsonObj.optJSONObject("res_Obj");
                            processResponse(responseObj);
                            processOtherDetails(responseObj);
                            preferenceHelper.setSessionExpires(false);
                            LoggerManager.getInstance().logWarning("SSO Login", "Login as SSO " + preferenceHelper.isSSO_USER());
                            checkForConformationPolicy();
                        } else if (!jsonObj.optBoolean("Success") && jsonObj.has("res_Obj")
                                && jsonObj.optInt("res_Obj") == -2
                                && Commonutils.isMeaningful(jsonObj.optString("Message"))) {
                            preferenceHelper.setEmployeeEmail(userName);
                            preferenceHelper.setCompany_Id(jsonObj.optString("Message"));
                            mBranchRetried = false;
                            getBranchData();
                        } else {
                            Commonutils.dismissProgressDialogOnUi(progressDialog);
                            Toast.makeText(this, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                        Toast.makeText(this, "Login Failed ! please Check your username/email", Toast.LENGTH_SHORT).show();
                        LoggerManager.getInstance().logWarning("sso", "sso expention 3" + e);
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                    }
                }
                break;
        }
    }


    /**
     * To check is there any new policy
     */
    private void checkForConformationPolicy() {
        getCompanyPolicy();
    }

    /**
     * Non-cancelable single-button dialog shown when the branch list is empty. Its listener does
     * nothing, so the user stays on this screen.
     */
    private void showInfoAlert() {
        DialogUtils.getInstance().showSingleButtonDialog(this, "Info",
                "Company branch details is not available, Please contact tech support.", false, new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }

                    @Override
                    public void onDialogCancelled() {

                    }
                });

    }

    /**
     * For Azure Single App Integration
     *
     * @param data
     */
    private void performSSOLogin(String data) {
        try {
            // The configuration arrives as JSON text; MSAL reads it from a file.
            File configFile = new File(getCacheDir(), "msal_config.json");
            try (FileWriter writer = new FileWriter(configFile)) {
                writer.write(data);
            }
            PublicClientApplication.createSingleAccountPublicClientApplication(
                    SSOLoginActivity.this,
                    configFile,
                    new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(ISingleAccountPublicClientApplication application) {
                            mSingleAccountApp = application;
                            loadAccount();
                        }

                        @Override
                        public void onError(MsalException exception) {
                            Commonutils.dismissProgressDialogOnUi(progressDialog);
                            Toast.makeText(SSOLoginActivity.this, "Login Failed ! Please contact tech support", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (IOException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void loadAccount() {
        // Returns early if the client has not been created yet.
        if (mSingleAccountApp == null) {
            return;
        }

        // Asks for a token silently when the cache holds a signed-in account; otherwise the user
        // signs in first, and the silent token follows that sign-in.
        mSingleAccountApp.getCurrentAccountAsync(
                new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                    @Override
                    public void onAccountLoaded(@Nullable IAccount activeAccount) {
                        if (activeAccount != null) {
                            validateSSOLoging();
                        } else {
                            // Uses the typed email as the login hint. The interactive callback
                            // then requests the silent token.
                            mSingleAccountApp.signIn(SSOLoginActivity.this, mEmailView.getEditableText().toString(), getScopes(), getAuthInteractiveCallback());
                        }
                    }

                    @Override
                    public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
                        if (currentAccount == null) {
                            validateSSOLoging();
                        }
                    }

                    @Override
                    public void onError(@NonNull MsalException exception) {
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                    }
                });
    }


    /**
     * Asks for a token for getScopes at Const.microsoftLoginUrl. It needs mSingleAccountApp to be
     * set, and each caller runs only after onCreated.
     */
    private void validateSSOLoging() {
        mSingleAccountApp.acquireTokenSilentAsync(getScopes(), Const.microsoftLoginUrl, getAuthSilentCallback());
    }

    /**
     * backPressed runs only after a successful sign-out, or when no client exists. A sign-out
     * error leaves the screen open.
     */
    private void signOut() {
        if (mSingleAccountApp != null) {
            mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                @Override
                public void onSignOut() {
                    backPressed();
                }

                @Override
                public void onError(@NonNull MsalException exception) {
                }
            });
        } else {
            backPressed();
        }
    }


    /**
     * Callback used for interactive request.
     * If succeeds we use the access token to call the Microsoft Graph.
     * Does not check cache.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        // Starts the Graph call, which only logs, and the silent token request together. Either
        // one may close the dialog first.
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                //call graph
                callGraphAPI(authenticationResult);
                validateSSOLoging();
            }

            @Override
            public void onError(MsalException exception) {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(SSOLoginActivity.this, "Login Failed ! Please contact tech support", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        };
    }

    /**
     * Callback used for silent acquireToken calls.
     */
    private SilentAuthenticationCallback getAuthSilentCallback() {
        return new SilentAuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // Keeps the access token and signs the account in on the server (task 160). On
                // task 160 success saveUserDetails stores the token through putPassword.
                accessToken = authenticationResult.getAccessToken();
                userName = authenticationResult.getAccount().getUsername();
                getResponseFromServer(userName, Const.ServiceType.ssoAppLogin);
            }

            @Override
            public void onError(MsalException exception) {
                // Closes the dialog without showing a message.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        };
    }

    private void callGraphAPI(IAuthenticationResult authenticationResult) {

        // The Graph response or error is only logged, and the dialog is closed.
        MSGraphRequestWrapper.callGraphAPI(
                mContext,
                Const.microsoftGraphUrl,
                authenticationResult.getAccessToken(),//accessToken
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoggerManager.getInstance().logDebug(TAG, "Response: " + response.toString());
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerManager.getInstance().logDebug(TAG, "Error: " + error.toString());
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                    }
                }
        );
    }

    /**
     * Splits a space-separated scope list; "user.read" gives a one-element array.
     */
    private String[] getScopes() {
        return USER_READ.split(" ");
    }

    private void getBranchData() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setIsHeaderNeeded(false);
        HashMap<String, Object> map = new HashMap<>();
        // The company id here is the Message saved from the -2 reply in task 160.
        map.put("url", "GetBranches/" + preferenceHelper.getCompany_Id());
        LoggerManager.getInstance().logWarning("GET ALL BRANCHES", "map" + map);
        new HttpRequester(this, Const.statusNone, map, 53, this, true);
    }

    /**
     * Parses the reply as a JSON array of branches. A non-empty list opens RegistrationActivity
     * with isRegistration set and finishes this screen. An empty list shows the info alert, and a
     * null result does nothing.
     */
    private void processBranches(String result) {

        if (result != null) {
            Type listType = new TypeToken<List<BranchPojo>>() {
            }.getType();
            List<BranchPojo> branches = new Gson().fromJson(result, listType);
            if (!Commonutils.isNullObject(branches) && !branches.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                intent.putExtra("isRegistration", true);
                startActivity(intent);
                finish();
            } else {
                showInfoAlert();
            }
        }
    }

    private void navigateHomeScreen() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.navigateToStartScreen(this, null);
    }

    /**
     * optInt returns 0 for a missing key, so a missing FirstLogin also sets the flag to true. Sync
     * starts even when responseObj is null.
     */
    private void processOtherDetails(JSONObject responseObj) {
        if (responseObj != null) {
            preferenceHelper.setIsFirstTimeLoggedInForUpdate(responseObj.optInt("FirstLogin") == 0);
        }
        GcmUpdateService.startSync();
    }

    /**
     * Non-cancelable expiry dialog. Its OK button resets the normal-expiry flag and then clears
     * the runtime preferences.
     */
    private void showExpiry() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.T0);
        TextView title = dialog.findViewById(R.id.qh);
        TextView message = dialog.findViewById(R.id.lc);
        title.setText("Session was expired");
        message.setText("Please Login");
        Button ok_btn = dialog.findViewById(R.id.m6);
        ok_btn.setOnClickListener(v -> {
            RuntimePreferenceHelper.getInstance().setIsShowNormalExipryAlert(false);
            getSharedPreferences(Const.runtimePrefKey, MODE_PRIVATE).edit().clear().commit();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Same dialog layout as showExpiry, but OK only clears the runtime preferences and leaves the
     * normal-expiry flag alone.
     */
    private void showRoleChangedAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.T0);
        TextView title = dialog.findViewById(R.id.qh);
        TextView message = dialog.findViewById(R.id.lc);
        title.setText("Session was expired");
        message.setText("Please login again as your role is changed");
        Button ok_btn = dialog.findViewById(R.id.m6);
        ok_btn.setOnClickListener(v -> {
            getSharedPreferences(Const.runtimePrefKey, MODE_PRIVATE).edit().clear().commit();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Shows nothing unless the show-expiry flag is set. The normal-expiry flag then picks between
     * the expiry dialog and the role-change dialog.
     */
    private void checkSessionExpiry() {
        if (RuntimePreferenceHelper.getInstance().getIsShowExipryAlert()) {
            if (RuntimePreferenceHelper.getInstance().getIsShowNormalExipryAlert()) {
                //Passwod Expiry or session expiry
                showExpiry();
            } else {
                //Role Changed
                showRoleChangedAlert();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the tokens and login details from the response
     *
     * @param responseObj
     * @throws JSONException
     */
    private void processResponse(JSONObject responseObj) throws JSONException {
        // Missing string keys are stored as "" and missing numbers as 0. The alert days are
        // PasswordExpiry minus 10, so 30 gives 20 and a missing value gives -10. A serviceUrls
        // value that is not an object throws JSONException to the task 160 catch.
        if (responseObj != null) {

            preferenceHelper.setRefreshToken(responseObj.optString("RefreshToken"));
            preferenceHelper.setAccessToken(responseObj.optString("AccessToken"));
            preferenceHelper.setEmployeeId(String.valueOf(responseObj.optInt("LogedInId")));
            preferenceHelper.setPasswordExpiry(responseObj.optInt("PasswordExpiry"));
            preferenceHelper.setPasswordExpiryAlertDays(responseObj.optInt("PasswordExpiry") - 10);
            /**
             *Getting Service urls
             */
            if (responseObj.has("serviceUrls")) {
                JSONObject serviceUrlsObj = responseObj.getJSONObject("serviceUrls");
                preferenceHelper.updateUrls(serviceUrlsObj);
            }

            preferenceHelper.setIsFirstTimeLoggedIn(true);
            preferenceHelper.setIsLoggedIn(true);

        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of this package. Lookup and algorithm
     * errors are swallowed.
     */
    public void generateSignature() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.bratador.astifleetmanagement",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Clears the parent preferences with a synchronous commit before setting the SSO flags. It
     * saves the email field for the next auto login, stores the given token through putPassword,
     * and then fetches employee details.
     */
    private void saveUserDetails(String password) {
        getSharedPreferences(Const.parentAppPrefKey, MODE_PRIVATE)
                .edit()
                .clear()
                .commit();
        sIsFromLogin = true;
        preferenceHelper.setIsAuthValid(true);
        preferenceHelper.setSSOAuthenticated(true);
        preferenceHelper.setSSOLoginEmail(mEmailView.getEditableText().toString());
        preferenceHelper.setSSO_USER(true);
        preferenceHelper.putPassword(password);
        baseActivityPresenter.fetchEmployeeDetails();
    }

}
