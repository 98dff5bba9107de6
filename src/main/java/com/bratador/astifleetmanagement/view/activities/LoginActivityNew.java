/*
 * Runs the sign-in screen. It fills the credential fields, restoring them from saved preferences
 * when asked to, and sends the username and password as a request tagged 94. Network replies
 * return through onTaskCompleted or onError, which tell them apart by that integer tag. A login
 * reply is parsed into a success flag, a message and an OTP-required flag. The OTP branch opens a
 * dialog whose submission sends a verify request under the same tag, so both requests share one
 * reply path. After a successful login, a presenter callback with status 102 starts the
 * company-policy request tagged 120, whose reply records policy flags in PreferenceHelper before
 * moving to the start screen.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.AFMPolicyActivity;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.models.CompanyPolicy;
import com.bratador.astifleetmanagement.models.CompanyPolicyResObj;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.models.UserPreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers.NotificationHistoryEvent;
import com.bratador.astifleetmanagement.others.utils.Anims;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.FirebaseValidator;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.view.fragments.LoginOtpVerfyDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

/**
 * Listens to both the presenter (onSuccess) and HttpRequester1 (onTaskCompleted, onError), so all
 * results come back here and are told apart only by their integer codes.
 */
public class LoginActivityNew extends FragmentActivity implements BaseActivityDataListener, AsyncTaskCompleteListener {
    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    private BaseActivityPresenter baseActivityPresenter;
    private Context mContext;

    private AppCompatTextView mRegister_AppCompatTextView;
    private AppCompatTextView mforgetpassword_AppCompatTextView;
    private AppCompatTextView msso_AppCompatTextView;
    private AppCompatEditText userNameEt;
    private AppCompatEditText mPassword_AppCompatEditText;
    private AppCompatButton mSignIn_AppCompatButton;

    /**
     * Shared by showExpiry and showRoleChangedAlert; it holds whichever dialog was built last, so
     * onDestroy can dismiss it.
     */
    private Dialog expiredDialog;
    private PreferenceHelper preferenceHelper;
    /**
     * Stays null until a sign-in tap made with a network connection creates it. The failure, OTP
     * and policy branches and onDestroy dismiss it.
     */
    private TransparentProgressDialog progressDialog;

    public static boolean sIsFirstTimeLogin = false;
    /**
     * Set to true after a successful login. Being static, it outlives this activity, and this
     * class never resets it.
     */
    public static boolean sIsFromLogin = false;
    public static boolean sIsFromAlreadyLoggedOut = false;
    CheckBox rememberCheckbox;
    /**
     * Mirrors the checkbox through its listener and starts false. It is saved as the
     * remember-credentials preference only on a successful login, so ticking the box without
     * logging in stores nothing.
     */
    boolean isRemember = false;
    private ImageView afmLogoIv;
    private RelativeLayout credsLayout;
    private RequestQueue queue;
    private ImageView showpwd;
    /**
     * Kept so that later replies tagged 94 can post their result into an open OTP dialog; it stays
     * null until a reply asks for an OTP.
     */
    private LoginOtpVerfyDialogFragment otpDialog;

    private void animateFlyInObjects() {
        Anims.flyInImage(this, afmLogoIv, 200L);
        Anims.flyInLayout(this, credsLayout, 200L);
    }

    /**
     * With a stored logged-in state, this skips login. If the password-expiry-changed, SSO or
     * first-login-for-update flag is set, it goes to the start screen; otherwise it opens
     * ChangePasswordActivity and finishes this one. Without a logged-in state it clears
     * NotificationHistoryEvent's history.
     */
    private void checkInitLoginDtls() {
        if (PreferenceHelper.getInstance().getIsLoggedIn()) {
            if (preferenceHelper.isExpiryPasswordChanged() || preferenceHelper.isSSO_USER() || preferenceHelper.getIsFirstTimeLoggedInForUpdate()) {
                Commonutils.navigateToStartScreen(this, null);
            } else {
                Intent informe = new Intent(this, ChangePasswordActivity.class);
                startActivity(informe);
                finish();
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
            }
        } else {
            NotificationHistoryEvent.getInstance().clearHistory();
        }

    }

    /**
     * Shows an alert only when the runtime expiry flag is set and the saved password passes
     * isMeaningful. The normal-expiry flag then picks the plain expiry dialog; without it, the
     * role-changed dialog is shown.
     */
    private void checkSessionExpiry() {
        if (RuntimePreferenceHelper.getInstance().getIsShowExipryAlert()) {
            if (Commonutils.isMeaningful(preferenceHelper.getPassword())) {
                if (RuntimePreferenceHelper.getInstance().getIsShowNormalExipryAlert()) {
                    showExpiry();
                } else {
                    showRoleChangedAlert();
                }
            }
        }
    }

    /**
     * Needs generateId to have run first, because every view styled here is assigned there. The
     * font is loaded from assets on each call.
     */
    private void customizeFonts() {
        Typeface roboto_regular_typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        userNameEt.setTypeface(roboto_regular_typeface);
        mPassword_AppCompatEditText.setTypeface(roboto_regular_typeface);
        // The password starts masked.
        mPassword_AppCompatEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Spanned mSpanned = Html.fromHtml("Forgot password ?", Html.FROM_HTML_MODE_LEGACY);
        mforgetpassword_AppCompatTextView.setTypeface(roboto_regular_typeface);
        mforgetpassword_AppCompatTextView.setText(mSpanned);
        mforgetpassword_AppCompatTextView.setLinkTextColor(Color.RED);
        mRegister_AppCompatTextView.setTypeface(roboto_regular_typeface);
        mSignIn_AppCompatButton.setTypeface(roboto_regular_typeface);
    }

    /**
     * Unlike the SSO and register paths, this keeps the login activity on the stack, so pressing
     * back returns to it.
     */
    private void forgetPasswordOnClick() {
        Intent informe = new Intent(this, ForgotPasswordActivity.class);
        startActivity(informe);
    }

    /**
     * Looks up the views and, when remember-credentials was saved as true, prefills both fields
     * from UserPreferenceHelper. It reads preferenceHelper, so onCreate must assign that field
     * first.
     */
    private void generateId() {

        mRegister_AppCompatTextView = (AppCompatTextView) findViewById(R.id.register_tv);
        mforgetpassword_AppCompatTextView = (AppCompatTextView) findViewById(R.id.forgot_password_tv);
        msso_AppCompatTextView = findViewById(R.id.sso_tv);
        userNameEt = (AppCompatEditText) findViewById(R.id.username_et);
        mPassword_AppCompatEditText = (AppCompatEditText) findViewById(R.id.password_et);
        mSignIn_AppCompatButton = (AppCompatButton) findViewById(R.id.sign_in_btn);
        showpwd = (ImageView) findViewById(R.id.show_password_iv);

        rememberCheckbox = findViewById(R.id.remember_checkbox);
        // The lambda's boolean is the box's new checked state.
        rememberCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
            isRemember = b;
        });
        if (preferenceHelper.isRememberCredentials()) {
            userNameEt.setText(UserPreferenceHelper.getInstance().getUserName());
            mPassword_AppCompatEditText.setText(UserPreferenceHelper.getInstance().getPassword());
        }
    }


    /**
     * Appends the employee id to the url entry and sends the request tagged 120. That tag routes
     * the reply to the policy branch of onTaskCompleted or onError.
     */
    private void getCompanyPolicy() {
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("url", "GetCompanyPolicy/" + PreferenceHelper.getInstance().getEmployeeId());
        LoggerManager.getInstance().logWarning(TAG,"GET_COMPANY_POLICY"+reqParams);
        new HttpRequester1(this, Const.statusNone, reqParams, 120, this);
    }

    private void getEmpAppModules() {
        if (progressDialog != null)
            progressDialog.setMessage("Loading Company policies..");
        baseActivityPresenter.fetchCompanyModules();
    }

    /**
     * Sends the credentials tagged 94, the same tag verifyOtp uses, so the reply lands in the
     * login branch of onTaskCompleted or onError.
     */
    public void getResponseFromServer(String userName, String password) {
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("url", Const.ServiceType.userLoginWithOtp);
        reqParams.put("UserName", userName);
        reqParams.put("Password", password);
        Log.d(TAG, "getResponseFromServer: " + reqParams.get("url"));
        new HttpRequester1(this, Const.statusActive, reqParams,
                94, this);
    }

    /**
     * Clearing the task makes SSOLoginActivity the task's root, so back cannot return here; finish
     * also closes this instance.
     */
    private void openSSOActivity() {
        Intent intent = new Intent(this, SSOLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. preferenceHelper must be set before setAppVersionCode and generateId, and
        // the views must exist before customizeFonts and registerEvents. checkInitLoginDtls may
        // start another screen, yet checkSessionExpiry still runs afterwards in this same call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        preferenceHelper = PreferenceHelper.getInstance();
        baseActivityPresenter = new BaseActivityPresenter(this);
        if (mContext == null)
            mContext = this;
        setAppVersionCode();
        generateId();
        customizeFonts();
        registerEvents();
        checkInitLoginDtls();
        checkSessionExpiry();
    }

    /**
     * Wires every click handler; the field references it uses must already be assigned by
     * generateId.
     */
    private void registerEvents() {
        TextView tvAfmPolicy = findViewById(R.id.afm_policy_tv);
        tvAfmPolicy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAfmPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(this, AFMPolicyActivity.class);
            startActivity(intent);
        });
        userNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Reads both fields and rejects either one being empty with a snackbar. When offline it
        // opens NoInternetConnection; otherwise it shows progress and sends the request. A field
        // holding only spaces is not empty, so it passes this check.
        mSignIn_AppCompatButton.setOnClickListener(view -> {
            Commonutils.hideKeyboard(LoginActivityNew.this);
            String _username = userNameEt.getEditableText().toString();
            String _password = mPassword_AppCompatEditText.getEditableText().toString();
            if (!_username.equalsIgnoreCase("") && !_password.equalsIgnoreCase("")) {
                if (Commonutils.isInternetConnected()) {
                    // Created before the request so the reply branches have a dialog to dismiss.
                    progressDialog = Commonutils.showProgressDialogAsync(LoginActivityNew.this, "Authenticating user..");
                    getResponseFromServer(userNameEt.getEditableText().toString(), mPassword_AppCompatEditText.getEditableText().toString());
                } else {
                    Intent intent = new Intent(LoginActivityNew.this, NoInternetConnection.class);
                    startActivity(intent);
                }
            } else {
                Commonutils.showSnackbar(this, "Enter username and password");
            }
        });
        mRegister_AppCompatTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                registerOnClick();
            }
        });
        mforgetpassword_AppCompatTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                forgetPasswordOnClick();
            }
        });

        msso_AppCompatTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openSSOActivity();
            }
        });

        showpwd.setOnClickListener(view -> {
            // Any type other than TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone switches to visible,
            // so the first tap after start reveals the text.
            if (mPassword_AppCompatEditText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                mPassword_AppCompatEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showpwd.setImageResource(R.drawable.ic_password_hidden);
            } else {
                mPassword_AppCompatEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showpwd.setImageResource(R.drawable.ic_password_visible);
            }
            // Places the cursor at the end of the text after the input type changes; this is
            // skipped unless Commonutils.isMeaningful accepts the text.
            if (Commonutils.isMeaningful(mPassword_AppCompatEditText.getEditableText().toString())) {
                mPassword_AppCompatEditText.setSelection(mPassword_AppCompatEditText.getEditableText().length());
            }
        });
    }
    /**
     * Writes a fixed version code into preferences each time this screen is created.
     */
    private void setAppVersionCode() {
        preferenceHelper.setAppVersionCode(77);
    }
    /**
     * The dialog is not cancelable, so only its OK button closes it. OK first clears the
     * normal-expiry flag. It then clears every entry in the preferences named by
     * Const.runtimePrefKey, using commit, which writes synchronously.
     */
    private void showExpiry() {
        expiredDialog = new Dialog(this);
        expiredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        expiredDialog.setCancelable(false);
        expiredDialog.setContentView(R.layout.dialog_session_alert);
        TextView headerTxt = (TextView) expiredDialog.findViewById(R.id.dialog_header_tv);
        headerTxt.setText("Session was expired");
        TextView messageTxt = (TextView) expiredDialog.findViewById(R.id.dialog_message_tv);
        messageTxt.setText("Please Login");
        Button yesBtn = (Button) expiredDialog.findViewById(R.id.dialog_ok_btn);
        yesBtn.setOnClickListener(view -> {
            RuntimePreferenceHelper.getInstance().setIsShowNormalExipryAlert(false);
            getSharedPreferences(Const.runtimePrefKey, 0).edit().clear().commit();
            expiredDialog.dismiss();
        });
        expiredDialog.show();
    }

    /**
     * Uses the same layout and non-cancelable setup as showExpiry. OK here only clears the runtime
     * preferences; it does not first reset the normal-expiry flag.
     */
    private void showRoleChangedAlert() {
        expiredDialog = new Dialog(this);
        expiredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        expiredDialog.setCancelable(false);
        expiredDialog.setContentView(R.layout.dialog_session_alert);
        TextView headerTxt = (TextView) expiredDialog.findViewById(R.id.dialog_header_tv);
        headerTxt.setText("Session was expired");
        TextView messageTxt = (TextView) expiredDialog.findViewById(R.id.dialog_message_tv);
        messageTxt.setText("Please login again as your role is changed");
        Button yesBtn = (Button) expiredDialog.findViewById(R.id.dialog_ok_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSharedPreferences(Const.runtimePrefKey, 0).edit().clear().commit();
                expiredDialog.dismiss();
            }
        });
        expiredDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Asks the presenter to clear its listener, then dismisses any showing alert and the
        // progress dialog. The try keeps an exception from escaping onDestroy, but one thrown
        // early skips the remaining cleanup steps.
        super.onDestroy();
        try {
            baseActivityPresenter.clearDataListener();
            if (expiredDialog != null && expiredDialog.isShowing()) {
                expiredDialog.dismiss();
            }
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void onError(int serviceCode, int statusCode, Object additionalData) {
        // A failure tagged 94, whether from login or OTP verification, dismisses progress and
        // shows a toast; the user stays here, and an open OTP dialog is not told. A 120 failure
        // still continues to the start screen. Other codes are ignored.
        if (serviceCode == 94) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            Toast.makeText(this, "Login Failed.", Toast.LENGTH_SHORT).show();
        } else if (serviceCode == 120) {
            LoggerManager.getInstance().logDebug(TAG, serviceCode + ": "+ statusCode);
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            Commonutils.showLongToast("Failed to load company policies", this);
            Commonutils.navigateToStartScreen(this, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(boolean aBoolean, Object objects, int statusCode) {
        // Only status 102 is acted on, by starting the policy request. Any other status is
        // dropped, and the progress dialog is left open.
        if (statusCode == 102) {
            LoggerManager.getInstance().logWarning(TAG, "Company Modules fetched");
            getCompanyPolicy();
        }
    }

    @Override
    public void onTaskCompleted(String result, int serviceCode, Object additionalData) {
        if (serviceCode == 94) {
            Log.d(TAG, "onTaskCompleted:login " + result);
            Parse loginDetail = new Parse(this);
            // In the Triple, first means success, second is the message to show and third means an
            // OTP is required.
            Triple<Boolean, String, Boolean> loginResult =
                    loginDetail.parseLoginDetails(result, userNameEt.getEditableText().toString());

            if (loginResult.getFirst()) {
                // SUCCESS
                String message = loginResult.getSecond();

                // When this reply comes from verifyOtp, the dialog is still visible and receives
                // the message; a direct login without an OTP skips this.
                if (otpDialog != null && otpDialog.isVisible()) {
                    otpDialog.showResult(true, message);
                }

                LoginActivityNew.sIsFromLogin = true;
                // Stores the remember choice and the credentials as the fields hold them now.
                preferenceHelper.setRememberCredentials(isRemember);
                this.preferenceHelper.putPassword(mPassword_AppCompatEditText.getEditableText().toString());
                preferenceHelper.setLoginUsername(userNameEt.getEditableText().toString());
                // The progress dialog is left open here; the next step in this class is onSuccess,
                // which continues only on status 102.
                baseActivityPresenter.fetchEmployeeDetails();
                FirebaseValidator.refreshFcmToken(this, false);

            } else if (loginResult.getThird()) {
                // OTP REQUIRED
                String message = loginResult.getSecond();
                // The OTP prompt replaces the progress dialog. The dialog receives the username
                // and password as arguments and passes the entered OTP back to verifyOtp. Each
                // OTP-required reply builds a new dialog and replaces the stored reference.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Commonutils.showSnackbar(this, message);
                otpDialog = new LoginOtpVerfyDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("username", userNameEt.getEditableText().toString());
                bundle.putString("password", mPassword_AppCompatEditText.getEditableText().toString());
                otpDialog.setArguments(bundle);
                otpDialog.setActionListener(new LoginOtpVerfyDialogFragment.OtpActionListener() {
                    @Override
                    public void onOtpSubmitted(String userName, String otp, String password) {
                        verifyOtp(userName, otp, password);
                    }
                });
                otpDialog.show(getSupportFragmentManager(), "LoginOtpDialog");
            } else {
                // A failure message appears as a snackbar and, when the OTP dialog is open (for
                // example after a wrong OTP), also inside it.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                // FAILED
                String message = loginResult.getSecond();
                Commonutils.showSnackbar(this, message);
                if (otpDialog != null && otpDialog.isVisible()) {
                    otpDialog.showResult(false, message);
                }
            }
        } else if (serviceCode == 120) {
            LoggerManager.getInstance().logWarning(TAG, serviceCode + result);
            try {
                if (Commonutils.isMeaningful(result) && Commonutils.isJsonString(result)) {
                    CompanyPolicy companyPolicy = new Gson().fromJson(result, CompanyPolicy.class);
                    // A successful reply with a non-empty list marks policies as configured, and
                    // any unaccepted entry also sets the required-acceptance flag. With three
                    // policies and one unaccepted, both flags become true; with all three
                    // accepted, only configured is set. The required flag is only ever written as
                    // true here, so it is never cleared.
                    if (!Commonutils.isNullObject(companyPolicy) && companyPolicy.getSuccess() && !Commonutils.isNullObject(companyPolicy.getCompanyPolicyResObj()) && !companyPolicy.getCompanyPolicyResObj().isEmpty()) {
                        PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(true);
                        List<CompanyPolicyResObj> acceptedRequiredPolicies = new ArrayList<>();
                        boolean isAcceptedRequired = false;
                        for (CompanyPolicyResObj companyPolicyResObj : companyPolicy.getCompanyPolicyResObj()) {
                            if (!companyPolicyResObj.isAccepted()) {
                                isAcceptedRequired = true;
                                acceptedRequiredPolicies.add(companyPolicyResObj);
                            }
                        }
                        if (isAcceptedRequired) {
                            Commonutils.dismissProgressDialogOnUi(progressDialog);
                            PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(true);
                        }
                    } else {
                        PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                    }
                } else {
                    // An empty, non-JSON or null result marks policies as not configured.
                    PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                }
            } catch (Exception e) {
                // A parse failure is logged and the flow still continues below, leaving the
                // configured flag unchanged.
                LoggerManager.getInstance().logException(e);
            }
            // Runs after every outcome of this branch, so the user leaves this screen once the
            // policy reply arrives.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            Commonutils.navigateToStartScreen(this, null);
        }
    }

    /**
     * Like openSSOActivity, this replaces the task with EmailVerification and finishes this
     * screen.
     */
    public void registerOnClick() {
        Intent informe = new Intent(this, EmailVerification.class);
        informe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(informe);
        finish();
    }

    private void saveUserDetails() {
    }

    /**
     * Sends the password again with the OTP, tagged 94, so the reply re-enters the login branch.
     * That reply may be a success, another OTP request, or a failure shown in the open dialog.
     */
    public void verifyOtp(String userName, String otp, String password) {
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("url", Const.ServiceType.verifyLoginOtp);
        reqParams.put("UserName", userName);
        reqParams.put("Password", password);
        new HttpRequester1(
                this,
                Const.statusActive,
                reqParams,
                94,
                this
        );
    }

}
