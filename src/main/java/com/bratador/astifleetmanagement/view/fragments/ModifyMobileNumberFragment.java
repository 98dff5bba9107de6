/*
 * Lets the user replace their mobile number. The screen shows the stored current number, checks
 * the new one for presence and format, and rejects it if it matches the stored alternate phone or
 * any emergency contact; only then does it ask the presenter to send it. The presenter answers
 * through onRequestSendFailed or onRequestSendSuccess. On success the fragment starts
 * OTPVerificationActivity with the new number through otpLauncher. If the fragment was opened with
 * the is_from_profile_conformation argument, an OK result from that activity closes the fragment.
 * progressDialog is opened by requestNumberChange and dismissed by whichever callback arrives.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ModifyMobileNumberDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ModifyMobileNumberPresenter;
import com.bratador.astifleetmanagement.view.activities.OTPVerificationActivity;

import java.util.List;

public class ModifyMobileNumberFragment extends Fragment implements ModifyMobileNumberDataListener {

    private View rootView;
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. The callback acts only when the argument flag is true and
     * the OTP screen returns RESULT_OK. Any other result leaves the user on this screen.
     */
    ActivityResultLauncher otpLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (getArguments() != null && getArguments().getBoolean("is_from_profile_conformation", false)) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (getActivity() != null)
                            getActivity().onBackPressed();
                    }
                }
            });

    private Context context;
    private PreferenceHelper preferenceHelper;
    private ModifyMobileNumberPresenter presenter;

    private AppCompatEditText currentPhoneInput;
    private AppCompatEditText newPhoneInput;
    private AppCompatButton cancelButton;
    private AppCompatButton submitButton;

    private TransparentProgressDialog progressDialog;
    /**
     * Trimmed value written by validateInput and read again in onRequestSendSuccess, so the OTP
     * screen receives the number that was last validated and sent.
     */
    private String newPhoneNumber;

    /**
     * Needs rootView and context already set, so it must run after inflation and initDependencies.
     * The font is loaded from assets on every call.
     */
    private void bindViews() {
        currentPhoneInput = rootView.findViewById(R.id.md);
        newPhoneInput = rootView.findViewById(R.id.Bc);
        cancelButton = rootView.findViewById(R.id.F);
        submitButton = rootView.findViewById(R.id.b3);

        Typeface regular = Typeface.createFromAsset(
                context.getResources().getAssets(), "Roboto-Regular.ttf");

        currentPhoneInput.setTypeface(regular);
        newPhoneInput.setTypeface(regular);
        submitButton.setTypeface(regular);
        cancelButton.setTypeface(regular);
    }

    /**
     * Context comes from the parent container. The presenter receives this fragment as its
     * listener, which is how the two request callbacks below are reached.
     */
    private void initDependencies(@NonNull ViewGroup container) {
        context = container.getContext();
        presenter = new ModifyMobileNumberPresenter(this);
        preferenceHelper = PreferenceHelper.getInstance();
    }

    private void onSubmitClicked(View view) {
        requestNumberChange();
    }

    private void onCancelClicked(View view) {
        getActivity().onBackPressed();
    }

    private void setListeners() {
        submitButton.setOnClickListener(this::onSubmitClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * The progress dialog is stored in a field so either presenter callback can dismiss it. The
     * presenter call relies on newPhoneNumber having just been set by validateInput.
     */
    private void requestNumberChange() {
        if (!validateInput()) {
            return;
        }
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Sending request to server..");
        presenter.updateMobileNumber(newPhoneNumber);
    }

    /**
     * Checks run in order and stop at the first failure: presence, phone format, difference from
     * the alternate phone, then difference from each emergency contact. Field errors are shown on
     * the input and focus it. Conflicts appear as a snackbar. Example: if the trimmed input equals
     * the stored alternate number, a snackbar is shown and false is returned.
     */
    private boolean validateInput() {
        ForegroundColorSpan fcspan = new ForegroundColorSpan(Color.RED);
        newPhoneNumber = newPhoneInput.getEditableText().toString().trim();

        if (!Commonutils.isMeaningful(newPhoneNumber)) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Enter value");
            // The span runs from 0 to the message length, so the whole error text is red.
            ssbuilder.setSpan(fcspan, 0, "Enter value".length(), 0);
            newPhoneInput.setError(ssbuilder);
            newPhoneInput.requestFocus();
            return false;
        }

        if (!Commonutils.isValidPhone(newPhoneNumber)) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Enter valid phone number");
            ssbuilder.setSpan(fcspan, 0, "Enter valid phone number".length(), 0);
            newPhoneInput.setError(ssbuilder);
            newPhoneInput.requestFocus();
            return false;
        }

        String alternateNumber = preferenceHelper.getEmployeeAlternatePhone();
        // The check is skipped when no usable alternate number is stored. equalsIgnoreCase acts as
        // plain equality for digit strings.
        if (Commonutils.isMeaningful(alternateNumber)) {
            if (newPhoneNumber.equalsIgnoreCase(alternateNumber)) {
                Commonutils.showSnackbar(context, "Alternative number and " +
                        "Mobile number should be different.");
                return false;
            }
        }

        List<String> stringList = preferenceHelper.getEmergencyContacts();
        // Each stored emergency contact is compared; the first match rejects the input.
        if (Commonutils.isNotEmpty(stringList)) {
            for (String num : stringList) {
                if (newPhoneNumber.equalsIgnoreCase(num)) {
                    Commonutils.showSnackbar(context, "Mobile number and " +
                            "Emergency number should be different.");
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.s2, container, false);
        // initDependencies must precede bindViews because bindViews reads context to load the
        // font.
        initDependencies(container);
        bindViews();
        setListeners();
        // Display only: validation reads only the new-number field.
        currentPhoneInput.setText(preferenceHelper.getEmployeePhone());
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        requireActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return rootView;
    }

    @Override
    public void onRequestSendFailed(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the toast.
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSendSuccess(String message, boolean isFromProfileConformation) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
        // The OTP screen is started only while the fragment is attached. It is launched through
        // otpLauncher so its result returns to the callback registered above.
        if (!Commonutils.isNullObject(getActivity())) {
            Intent intent = new Intent(getActivity(), OTPVerificationActivity.class);
            intent.putExtra("new_mobile_no", newPhoneNumber);
            intent.putExtra("is_from_profile_conformation",
                    getArguments() != null && getArguments().getBoolean("is_from_profile_conformation", false));
            otpLauncher.launch(intent);
        }
    }
}
