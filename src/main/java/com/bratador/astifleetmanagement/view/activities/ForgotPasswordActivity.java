/*
 * Lets a user request a password reset by entering either an email address or a digits-only mobile
 * number. Tapping the send button runs validateFields, which reads the input into mEmailId and
 * sets isMobileNo. Only after that is the progress dialog shown and getResponseFromServer called,
 * and that method reads both fields, so validation must come first. The request goes through
 * HttpRequester1 tagged with service code 93, and its callback passes the reply to
 * processResponse. That method parses Success and Message, toasts the message and closes the
 * screen only on success; request errors toast a fixed failure text.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mOfficialemailId;
    private TransparentProgressDialog progressDialog;
    private String mEmailId;
    /**
     * Set by validateFields and read by getResponseFromServer to choose whether the input is sent
     * as PhoneNumber or as Email.
     */
    boolean isMobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z);
        setUpToolBar();
        initComponents();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        // The back arrow this menu brings is handled in onOptionsItemSelected, which closes the
        // screen on android.R.id.home.
        menuInflater.inflate(R.menu.a, menu);
        return true;
    }

    private void initComponents() {
        mOfficialemailId = findViewById(R.id.jd);
        Button btnSendPassword = findViewById(R.id.Sg);
        btnSendPassword.setOnClickListener(this);
    }

    /**
     * Show up the back button on Action Bar
     */
    private void setUpToolBar() {
        final MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView backIcon = findViewById(R.id.g1);
        AppCompatTextView bttTitle = findViewById(R.id.J3);
        bttTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
        bttTitle.setText(getString(R.string.r2));
        // The custom back icon closes the screen directly, so no result is passed back to the
        // caller.
        backIcon.setOnClickListener(v -> finish());
    }

    /**
     * if not valid returns false, else returns true
     *
     * @return boolean
     */
    private boolean validateFields() {
        // Reset on every validation so a phone number entered earlier does not make a later email
        // entry go out under PhoneNumber.
        isMobileNo = false;
        final String error;
        // The error popup text is coloured white by spanning the whole message before it is set on
        // the field.
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        mEmailId = mOfficialemailId.getText().toString();
        if (mEmailId == null || mEmailId.isEmpty()) {
            error = "Enter valid email id or mobile number";
            final SpannableStringBuilder builder = new SpannableStringBuilder(error);
            builder.setSpan(colorSpan, 0, error.length(), 0);
            mOfficialemailId.setError(builder);
            mOfficialemailId.requestFocus();
            return false;
        } else if (mEmailId.matches("[0-9]+")) {
            if (!Commonutils.isValidPhone(mEmailId)) {
                error = "Enter valid mobile number";
                final SpannableStringBuilder builder = new SpannableStringBuilder(error);
                builder.setSpan(colorSpan, 0, error.length(), 0);
                mOfficialemailId.setError(builder);
                mOfficialemailId.requestFocus();
                return false;
            } else {
                isMobileNo = true;
                return true;
            }
        } else if (!Commonutils.isValidEmail(mEmailId)) {
            error = "Enter valid email id";
            final SpannableStringBuilder builder = new SpannableStringBuilder(error);
            builder.setSpan(colorSpan, 0, error.length(), 0);
            mOfficialemailId.setError(builder);
            mOfficialemailId.requestFocus();
            return false;
        }
        // Reached only for non-digit input that passed the email check; isMobileNo stays false
        // here.
        return true;
    }

    public void getResponseFromServer(String emailPhone, String url) {
        // The map carries the target url plus both contact keys; the unused key is sent as an
        // empty string, e.g. a phone entry gives Email "" and PhoneNumber "9876543210".
        final HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        if (isMobileNo) {
            map.put("Email", "");
            map.put("PhoneNumber", emailPhone);
        } else {
            map.put("Email", emailPhone);
            map.put("PhoneNumber", "");
        }
        // Service code 93 tags this request, and both callbacks act only when they get 93 back;
        // any other code is ignored.
        new HttpRequester1(this, Const.statusActive, map, 93, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int serviceCode, Object extraParams) {
                switch (serviceCode) {
                    case 93:
                        processResponse(response);
                        break;
                    default:
                        //Do Nothing
                        break;
                }
            }

            @Override
            public void onError(int serviceCode, int errorCode, Object extraParams) {
                if (serviceCode == 93) {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    Toast.makeText(ForgotPasswordActivity.this, "Failed to request.", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * @param response forgot password response
     */
    private void processResponse(final String response) {
        // A null response does nothing here.
        if (response != null) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            boolean success;
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean gives false and optString gives "" when the key is missing, so a
                // reply without Success counts as a failure.
                success = jsonObject.optBoolean("Success");
                message = jsonObject.optString("Message");
                // On success the screen closes after the toast; on failure it stays open so the
                // user can correct the input and retry.
                if (success) {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // The parse failure is logged, the dialog dismissed, and a toast shows whatever
                // message was read before the exception.
                LoggerManager.getInstance().logException(e);
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Sg) {
            if (validateFields()) {
                // The dialog is stored in the field before the request starts so the response and
                // error callbacks can dismiss it.
                progressDialog = Commonutils.showProgressDialogAsync
                        (ForgotPasswordActivity.this, "Sending request to server..");
                getResponseFromServer(mEmailId, Const.ServiceType.forgotPasswordV2);
            }
        }
    }

    /**
     * Dismisses the dialog, shows the message and closes the screen; onFailure below does the same
     * but keeps the screen open.
     */
    public void onSuccess(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    public void onFailure(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
