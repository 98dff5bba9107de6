/*
 * The form is built in code, and the policy fetch starts at once behind a progress dialog. The
 * presenter answers through the four listener callbacks. Each callback does its view work inside
 * runOnUiThread, which runs the block at once on the main thread and posts it from any other
 * thread. The field passwordPolicy links the fetch to submit, and progressDialog links each
 * request to its answer. On submit the current password is checked, then the new one against the
 * policy, then the confirmation. Only then is the change sent.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bratador.astifleetmanagement.interfaces.ChangePasswordDataListener;
import com.bratador.astifleetmanagement.models.ChangePasswodConfigModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ChangePasswordPresenter;

/**
 * Changes the signed-in employee's password. The branch's password policy is fetched first and
 * the new password is checked against it before ChangePasswordPresenter sends the change.
 * Opened on its own (after login or from the start screen, when the password has expired) a
 * successful change goes on to the start screen; opened over another screen it closes.
 */
public class ChangePasswordActivity extends AppCompatActivity implements ChangePasswordDataListener {

    private TextInputEditText oldPasswordEt, newPasswordEt, confirmPasswordEt;
    /**
     * Errors are set on these layouts, not on the edit texts.
     */
    private TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    /**
     * Stays empty until the policy arrives, and stays empty when the fetch fails.
     */
    private TextView policyTv;
    private ChangePasswordPresenter presenter;
    /**
     * Each request that starts replaces this dialog, and the callback that answers that request
     * dismisses it.
     */
    private TransparentProgressDialog progressDialog;
    /**
     * Null until the policy arrives, or when it could not be fetched: then only the presence of
     * the fields and the match of the two new passwords are checked.
     */
    private ChangePasswodConfigModel passwordPolicy;
    /**
     * Set in submit just before the change is sent, so the success callback stores exactly the
     * text that passed the checks, not the field's current contents.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built before the presenter exists, because the callbacks write to policyTv.
        setContentView(buildContent());
        presenter = new ChangePasswordPresenter(this);
        progressDialog = Commonutils.showProgressDialogAsync(this, "Loading password policy, Please wait...");
        presenter.fetchPasswordPolicy();
    }

    private ViewGroup buildContent() {
        // 16 dp in pixels, truncated to an int. At density 2.0 it is 32 px, used around the form,
        // with 16 px above the policy text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MaterialToolbar toolbar = new MaterialToolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title and the up arrow can be set only once the toolbar has become the action bar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Change Password");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        oldPasswordLayout = passwordField(form, "Current password");
        // getEditText returns the TextInputEditText that passwordField added, so the cast holds.
        oldPasswordEt = (TextInputEditText) oldPasswordLayout.getEditText();
        newPasswordLayout = passwordField(form, "New password");
        newPasswordEt = (TextInputEditText) newPasswordLayout.getEditText();
        confirmPasswordLayout = passwordField(form, "Confirm new password");
        confirmPasswordEt = (TextInputEditText) confirmPasswordLayout.getEditText();
        policyTv = new TextView(this);
        policyTv.setPadding(0, padding / 2, 0, padding);
        form.addView(policyTv);
        Button submitBtn = new Button(this);
        submitBtn.setText("Change Password");
        submitBtn.setOnClickListener(v -> submit());
        form.addView(submitBtn);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        // A height of 0 with weight 1 gives the scroll view all the height below the toolbar, so a
        // tall form scrolls instead of being cut off.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private TextInputLayout passwordField(LinearLayout form, String hint) {
        TextInputLayout layout = new TextInputLayout(this);
        layout.setHint(hint);
        layout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        TextInputEditText editText = new TextInputEditText(layout.getContext());
        // The password variation masks the typed characters only when combined with the text
        // class. The end icon set above lets the user unmask them.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editText);
        form.addView(layout);
        return layout;
    }

    private void submit() {
        // Errors from the previous try are cleared, so at most one field shows the first failing
        // check of this try.
        oldPasswordLayout.setError(null);
        newPasswordLayout.setError(null);
        confirmPasswordLayout.setError(null);
        String oldPassword = String.valueOf(oldPasswordEt.getText());
        String password = String.valueOf(newPasswordEt.getText());
        String confirmPassword = String.valueOf(confirmPasswordEt.getText());
        // The current password is only checked for being present. Its correctness is left to the
        // server.
        if (oldPassword.isEmpty()) {
            oldPasswordLayout.setError("Enter your current password");
            return;
        }
        String policyError = checkPolicy(password);
        if (policyError != null) {
            newPasswordLayout.setError(policyError);
            return;
        }
        if (!password.equals(confirmPassword)) {
            confirmPasswordLayout.setError("Passwords do not match");
            return;
        }
        newPassword = password;
        progressDialog = Commonutils.showProgressDialogAsync(this, "Changing password, Please wait...");
        presenter.changePassword(oldPassword, password);
    }

    /**
     * Returns the first rule of the policy that the password breaks, or null when it meets them
     * all. A rule the server left out (null) is not enforced.
     */
    String checkPolicy(String password) {
        // An empty new password is refused even when no policy arrived.
        if (password.isEmpty()) {
            return "Enter a new password";
        }
        ChangePasswodConfigModel policy = passwordPolicy;
        if (policy == null) {
            return null;
        }
        // The length check runs only when the server sent a minimum. With a minimum of 8, "Abc12"
        // has 5 characters and gets "Use at least 8 characters".
        if (policy.getMinPasswordLength() != null && password.length() < policy.getMinPasswordLength()) {
            return "Use at least " + policy.getMinPasswordLength() + " characters";
        }
        // matches needs the whole text to match, hence the .* on both sides. [A-Z] covers ASCII
        // capitals only, so "É" alone does not meet this rule.
        if (Boolean.TRUE.equals(policy.getRequireUppercase()) && !password.matches(".*[A-Z].*")) {
            return "Use at least one upper-case letter";
        }
        if (Boolean.TRUE.equals(policy.getRequireLowercase()) && !password.matches(".*[a-z].*")) {
            return "Use at least one lower-case letter";
        }
        if (Boolean.TRUE.equals(policy.getRequireNumber()) && !password.matches(".*[0-9].*")) {
            return "Use at least one number";
        }
        // Any character outside A-Z, a-z and 0-9 counts as special, so "pass word" meets this rule
        // through its space.
        if (Boolean.TRUE.equals(policy.getRequireSpecialCharacter()) && !password.matches(".*[^A-Za-z0-9].*")) {
            return "Use at least one special character";
        }
        return null;
    }

    /**
     * Lists the rules in the same order and under the same conditions as checkPolicy, so the text
     * on screen matches the checks. A policy with no rules still shows the heading line.
     */
    private String describePolicy(ChangePasswodConfigModel policy) {
        StringBuilder rules = new StringBuilder("Password must have:");
        if (policy.getMinPasswordLength() != null) {
            rules.append("\n- at least ").append(policy.getMinPasswordLength()).append(" characters");
        }
        if (Boolean.TRUE.equals(policy.getRequireUppercase())) {
            rules.append("\n- an upper-case letter");
        }
        if (Boolean.TRUE.equals(policy.getRequireLowercase())) {
            rules.append("\n- a lower-case letter");
        }
        if (Boolean.TRUE.equals(policy.getRequireNumber())) {
            rules.append("\n- a number");
        }
        if (Boolean.TRUE.equals(policy.getRequireSpecialCharacter())) {
            rules.append("\n- a special character");
        }
        return rules.toString();
    }

    @Override
    public void onPasswordConfigReceived(ChangePasswodConfigModel changePasswodConfigModel) {
        runOnUiThread(() -> {
            Commonutils.dismissProgress(progressDialog);
            // Submits made from here on are checked against this policy. A submit made before it
            // arrived had only the basic checks.
            passwordPolicy = changePasswodConfigModel;
            policyTv.setText(describePolicy(changePasswodConfigModel));
        });
    }

    @Override
    public void onPasswordConfigFailed() {
        // The policy stays null and policyTv stays empty, so the form still works with the basic
        // checks.
        runOnUiThread(() -> Commonutils.dismissProgress(progressDialog));
    }

    @Override
    public void onPasswordChangeSucess(String message) {
        runOnUiThread(() -> {
            Commonutils.dismissProgress(progressDialog);
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            // The flag and the new password are stored before the screen moves on.
            preferenceHelper.setIsExpiryPasswordChanged(true);
            preferenceHelper.putPassword(newPassword);
            Commonutils.showLongToast(Commonutils.defaultIfEmpty(message, "Password changed"), getApplicationContext());
            // Alone in its task the screen was the way into the app, so the app goes on to its
            // start screen; over another screen it returns there.
            if (isTaskRoot()) {
                Commonutils.navigateToStartScreen(this, null);
            } else {
                finish();
            }
        });
    }

    @Override
    public void onPasswordChangeFailed() {
        runOnUiThread(() -> {
            Commonutils.dismissProgress(progressDialog);
            // The fields keep their text, so the user can correct them and submit again.
            Commonutils.showSnackbar(this, "Failed to change password, Please try again");
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen without changing anything, even when it was opened alone.
        finish();
        return true;
    }
}
