/*
 * Bottom sheet for entering a login OTP, started with the username and password in its arguments.
 * Verification is handed to the host through OtpActionListener. The host reports back by calling
 * showResult, which either closes the sheet or shows the error below the field. Resending posts a
 * request with code 203 through HttpRequester1, and its reply comes back in onTaskCompleted or
 * onError. A 30-second timer keeps the resend button disabled between requests.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtpVerfyDialogFragment extends BottomSheetDialogFragment implements AsyncTaskCompleteListener{

    private Button verifyButton, resendButton;
    private TextInputEditText otpEditText;
    private TextView messageText;
    private OtpActionListener actionListener;
    /**
     * Read from the arguments in onCreate and passed unchanged to both the resend request and the
     * listener; both stay null when no arguments were set.
     */
    private String userName, password;
    private CountDownTimer resendTimer;
    private ProgressBar progressBar;
    public interface OtpActionListener {
        void onOtpSubmitted(String username,String password,String otp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString("username");
            password = getArguments().getString("password");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resendButton = view.findViewById(R.id.w2);
        verifyButton = view.findViewById(R.id.Hj);
        otpEditText = view.findViewById(R.id.vd);
        messageText = view.findViewById(R.id.ud);
        progressBar = view.findViewById(R.id.Yd);
        view.findViewById(R.id.k8).setOnClickListener(this::onCloseClicked);
        // The timer starts as soon as the view exists, so the first resend is possible only after
        // 30 seconds.
        startResendTimer();
        resendButton.setOnClickListener(this::onResendClicked);
        verifyButton.setOnClickListener(this::onVerifyClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    // ---------- Resend OTP ----------

    private void onResendClicked(View v) {
        // The request is followed at once by a fresh timer, so the button is disabled again and
        // cannot send a second request during the wait.
        requestOtp();
        startResendTimer();
    }

    private void onVerifyClicked(View v) {
        submitOtp();
    }
    private void requestOtp() {
        messageText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.ServiceType.resendOtp);
        params.put("UserName", userName);
        params.put("Password", password);
        // Request code 203 is the value onTaskCompleted and onError match to recognise the resend
        // reply.
        new HttpRequester1(getActivity(),  Const.statusActive, params, 203, this);
    }
    private void startResendTimer() {

        resendButton.setEnabled(false);
        resendButton.setTextColor(getResources().getColor(R.color.i));
        // 30000 ms in total with a tick every 1000 ms; integer division gives the label, so 29600
        // ms left reads "Resend OTP (29s)".
        resendTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setText("Resend OTP (" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setTextColor(getResources().getColor(R.color.c));
                resendButton.setText("Resend OTP");
            }
        }.start();
    }

    // ---------- Submit OTP ----------
    private void submitOtp() {
        // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
        String otp = otpEditText.getText().toString().trim();

        if (otp.isEmpty()) {
            Toast.makeText(getContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress bar stays up until showResult or a resend reply hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (actionListener != null) {
            actionListener.onOtpSubmitted(userName, password, otp);
        }
    }

    // ---------- Result Handling ----------
    public void showResult(boolean success, String resultMessage) {
        progressBar.setVisibility(View.GONE);
        verifyButton.setEnabled(true);
        Toast.makeText(getContext(), resultMessage, Toast.LENGTH_SHORT).show();

        if (success) {
            // OTP correct - just close dialog
            messageText.setVisibility(View.GONE);
            dismiss();
        } else {
            // wrong OTP -> show message below fields
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(resultMessage);
        }
    }


    public void setActionListener(OtpActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from touching the button after the view is gone.
        if (resendTimer != null) resendTimer.cancel();
    }

    @Override
    public void onTaskCompleted(String response, int reqType, Object object) {
        progressBar.setVisibility(View.GONE);
        switch (reqType) {
            case 203:
                try {
                    // A body that is not JSON, or that has no "Message" key, is only logged, and
                    // no toast appears.
                    JSONObject jsonResponse = new JSONObject(response);
                    Toast.makeText(getContext(), jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(int apiType, int code, Object object) {
        progressBar.setVisibility(View.GONE);
        if(apiType==203){
            Toast.makeText(getContext(), "OTP Failed.", Toast.LENGTH_SHORT).show();
        }
    }
}
