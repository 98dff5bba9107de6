/*
 * Verifies a one-time code sent to a new mobile number and, on success, saves that number as the
 * employee's phone. onCreate builds the toolbar, loads fonts and then reads and masks the number
 * from the intent. The verify button checks that the code is not empty and calls verifyOTP, which
 * posts the request under request code 92. The HttpRequester callbacks then route that code to
 * processResponse on success or to onError, which resends once after a 401. Both back routes are
 * handled: backPressed asks for confirmation, while the toolbar arrow closes the screen at once.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ModifyMobileNumberDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends BaseActivity
        implements View.OnClickListener, AsyncTaskCompleteListener, ModifyMobileNumberDataListener {
    /**
     * Kept as a field because processIntent writes the masked number into it after initializeFonts
     * has looked it up.
     */
    TextView verifymessage2;
    EditText edtotp_code;
    Typeface mFontRegular;
    Typeface mFontBold;
    /**
     * Holds the last submitted code so that onError can resend exactly the same value.
     */
    String mOTP;
    String mobileNumber;
    private FragmentActivity activity;
    private PreferenceHelper preferenceHelper;
    private TransparentProgressDialog progressDialog;
    /**
     * Limits automatic resends to one per button press: onClick sets it false and the first 401
     * sets it true.
     */
    private boolean otpRetried;

    /**
     * Must run before initializeFonts, which applies the typefaces loaded here; verifyOTP and
     * processResponse rely on preferenceHelper.
     */
    private void initializeComponents(){
        activity = this;
        mFontRegular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mFontBold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Also assigns verifymessage2 and edtotp_code, which later methods use; only the verify button
     * gets this activity as click listener.
     */
    private void initializeFonts(){
        Button verifyButton = (Button) findViewById(R.id.Oj);
        TextView otpTitle = (TextView) findViewById(R.id.wd);
        verifyButton.setOnClickListener(this);
        TextView verifymessage = (TextView) findViewById(R.id.Jj);
        TextView verifymessage1 = (TextView) findViewById(R.id.Kj);
        verifymessage2 = findViewById(R.id.Lj);
        TextView verifymessage3 = (TextView) findViewById(R.id.Mj);
        TextView verifymessage4 = (TextView) findViewById(R.id.Nj);
        edtotp_code = (EditText) findViewById(R.id.sd);

        otpTitle.setTypeface(mFontBold);
        verifymessage.setTypeface(mFontRegular);
        verifymessage1.setTypeface(mFontRegular);
        verifymessage2.setTypeface(mFontRegular);
        verifymessage3.setTypeface(mFontRegular);
        verifymessage4.setTypeface(mFontRegular);
        edtotp_code.setTypeface(mFontRegular);
        verifyButton.setTypeface(mFontBold);
    }

    private void processIntent(){
        Intent intent = getIntent();
        if(intent != null){
            mobileNumber = intent.getStringExtra("new_mobile_no");
        }
        // A missing number, or one of four or fewer characters, throws from onCreate, so the
        // screen never shows without a usable number.
        if (mobileNumber == null || mobileNumber.length() <= 4) {
            throw new IllegalArgumentException("word has less than 3 characters!");
        }
        // For example, "9876543210" yields "3210", and the label reads "******3210.".
        String lastFourDigits = mobileNumber.substring(mobileNumber.length() - 4);
        verifymessage2.setText("******" + lastFourDigits + ".");
    }

    /**
     * A null response is ignored entirely; otherwise the server's Message is always toasted, and
     * with org.json a missing Success reads as false and a missing Message as an empty string.
     */
    private void processResponse(String response){
        if(response != null){
            try {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                JSONObject jsonObject = new JSONObject(response);
                boolean isSuccess = jsonObject.optBoolean("Success");
                String message = jsonObject.optString("Message");
                Commonutils.showToast(activity,message);
                if(isSuccess){
                    // The new number is stored only when Success is true; on false the user stays
                    // on this screen and can retry.
                    preferenceHelper.setEmployeePhone(mobileNumber);
                    PreferenceHelper.getInstance().setIsDeviceDetailsSentSuccess(false);

                    setResult(RESULT_OK); // SUCCESS

                    // The caller decides the exit: a profile flow just closes this screen with
                    // RESULT_OK, and any other flow goes to the start screen with an empty bundle.
                    boolean isFromProfile = getIntent().getBooleanExtra("is_from_profile_conformation", false);

                    if (isFromProfile) {
                        // Only close OTP screen
                        finish();
                    } else {
                        Commonutils.navigateToStartScreen(this, new Bundle());
                    }
                }
            } catch (JSONException e) {
                // For malformed JSON the progress dialog is already dismissed, so only the log and
                // a generic toast remain.
                LoggerManager.getInstance().logException(e);
                Commonutils.showToast(activity, getString(R.string.W1));
            }
        }
    }

    private void setUpToolBar(){
        MaterialToolbar materialToolbar = findViewById(R.id.yh);
        setSupportActionBar(materialToolbar);
        AppCompatImageView backButton = findViewById(R.id.g1);
        AppCompatTextView toolbarTitle = findViewById(R.id.J3);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
        toolbarTitle.setText(getString(R.string.w2));
        // The toolbar arrow finishes directly, skipping the confirmation that backPressed shows.
        backButton.setOnClickListener(v -> finish());
    }

    private void showOTPVerificationAlert(Context context){
        // Only onInputConfirmed closes the screen; onPositiveClick leaves the user on it.
        DialogUtils.getInstance().showConfirmationAndGet(context, "OTP Verification",
                "You want cancel OTP verification ?",
                false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String value) {
                        finish();
                    }
                });
    }

    @Override
    public void backPressed() {
        showOTPVerificationAlert(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.I;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.Oj){
            try {
                mOTP = edtotp_code.getText().toString();
                if (!Commonutils.isMeaningful(mOTP)) {
                    int errorColor = Color.RED;
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(errorColor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder("OTP cannot be empty");
                    // The range 0 to 19 is the full length of "OTP cannot be empty", so the whole
                    // error text is red.
                    ssbuilder.setSpan(fgcspan, 0, 19, 0);
                    edtotp_code.setError(ssbuilder);
                    edtotp_code.requestFocus();
                } else {
                    // Resetting here gives every manual submission its own single 401 retry.
                    otpRetried = false;
                    verifyOTP(mobileNumber, mOTP);
                }
            }catch (Exception ignored){
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: processIntent needs verifymessage2, which initializeFonts assigns,
        // and initializeFonts needs the fonts from initializeComponents.
        setUpToolBar();
        initializeComponents();
        initializeFonts();
        processIntent();
    }

    @Override
    public void onError(int requestCode, int errorCode, Object errorResponse) {
        // 92 is the request code used by verifyOTP. A first 401 resends the same number and OTP
        // once. Any other error closes the progress dialog and shows a toast.
        if(requestCode == 92){
            if(errorCode == 401 && !otpRetried){
                otpRetried = true;
                // The dialog is dismissed before resending because verifyOTP replaces the
                // progressDialog field, which would otherwise lose the reference to the open
                // dialog.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                verifyOTP(mobileNumber, mOTP);
            }else {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(activity,getString(R.string.W1),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        // Responses for any other request code are dropped.
        if(requestCode == 92){
            processResponse(response);
        }
    }

    /**
     * Both send-status callbacks are left empty, so only onTaskCompleted and onError affect this
     * screen.
     */
    @Override
    public void onRequestSendFailed(String errorType) {

    }

    @Override
    public void onRequestSendSuccess(String message, boolean isSuccess) {

    }

    public void verifyOTP(String mobileNumber, String mOtpCode){
        // Each call opens a new dialog and stores it, so processResponse and onError always
        // dismiss the one for the latest request.
        progressDialog = Commonutils.showProgressDialogAsync(activity,
                "Sending request to server..");
        HashMap hashMap = new HashMap<>();
        // The "url" entry names the endpoint, and the other three entries are the request fields;
        // request code 92 lets the callbacks recognise the reply.
        hashMap.put("url", "VerifyEmployeeMobileNo");
        hashMap.put("EmployeeId", preferenceHelper.getEmployeeId());
        hashMap.put("NewMobileNo", mobileNumber);
        hashMap.put("OTP", mOtpCode);
        new HttpRequester(activity, Const.statusActive, hashMap, 92, this);
    }
}
