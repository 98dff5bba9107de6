/*
 * Collects one or more guest names for a beverage booking tied to a scanned QR code and submits
 * them. Guest rows are inflated into guestContainer, and at least one row is kept at all times.
 * Continue reads every row, stops at the first blank name, and otherwise builds a nested JSON
 * request that is sent through MealPresenter. The reply arrives in basicListener, which acts only
 * on response code 208: it dismisses the progress dialog, shows the returned message in a status
 * dialog, and closes the screen after the dialog only when the call succeeded.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestBookingBeverageActivity extends BaseActivity {

    LinearLayout guestContainer;
    Button btnAddGuest, btnContinue;
    TransparentProgressDialog progressDialog;

    /**
     * Replaced by the "qrCode" intent extra when an intent is present, and sent as the booking's
     * qrCode.
     */
    String qrCode = "";

    /**
     * Supplies the layout resource for the base class instead of this class calling
     * setContentView.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.B;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With edge-to-edge drawing, the insets listener pads the root view by the system bar
        // sizes so content is not drawn under the status or navigation bars.
        EdgeToEdge.enable(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.xb), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        findViewById(R.id.g1).setOnClickListener(v -> finish());
        AppCompatTextView title = findViewById(R.id.J3);
        Intent intent = getIntent();
        if (intent != null) {
            qrCode = intent.getStringExtra("qrCode");
        }

        guestContainer = findViewById(R.id.Aa);
        btnAddGuest = findViewById(R.id.I5);
        btnContinue = findViewById(R.id.K5);

        // Adds one empty row at start so the form never opens with zero guests.
        addGuestField(); // initial one

        btnAddGuest.setOnClickListener(v -> addGuestField());

        btnContinue.setOnClickListener(v -> getAllGuestNames());
    }

    @Override
    public void backPressed() {
        finish();
    }

    /**
     * Each row's remove button captures its own inflated view, so a tap removes exactly that row.
     */
    private void addGuestField() {

        View guestView = LayoutInflater.from(this)
                .inflate(R.layout.Q1, guestContainer, false);

        ImageView btnRemove = guestView.findViewById(R.id.db);

        btnRemove.setOnClickListener(v -> {
            // Removal is refused when only one row is left, which keeps the container at one or
            // more rows.
            if (guestContainer.getChildCount() > 1) {
                guestContainer.removeView(guestView);
            } else {
                Commonutils.showLongToast("At least one guest required", this);
            }
        });

        guestContainer.addView(guestView);
    }

    private void getAllGuestNames() {

        ArrayList<String> guestNames = new ArrayList<>();

        // Rows are read in on-screen order, so the request lists guests in the order they appear.
        for (int i = 0; i < guestContainer.getChildCount(); i++) {

            View view = guestContainer.getChildAt(i);

            EditText et = view.findViewById(R.id.K9);

            String name = et.getText().toString().trim();

            // The first blank row, after trimming, stops the whole submit: with rows "Ann" and "
            // ", the second row gets the error and no request is sent.
            if (name.isEmpty()) {
                et.setError("Guest name is required");
                et.requestFocus();
                Commonutils.showLongToast("Please enter all guest names", this);
                return;
            }

            guestNames.add(name);
        }

        guestBeverageBookingAPI(guestNames);

        Log.d("TAG", "Total Guests: " + guestNames.size());
    }

    private void guestBeverageBookingAPI(List<String> guestNames) {

        // The dialog is shown before the JSON is built and is dismissed only in basicListener.
        progressDialog = Commonutils.showProgressDialogAsync(this, "Please wait...");

        try {
            JSONObject mainObject = new JSONObject();

            JSONObject dto = new JSONObject();
            // Employee and branch ids come from PreferenceHelper, so the booking is made under the
            // currently stored employee.
            dto.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            dto.put("branchId", PreferenceHelper.getInstance().getBranchId());
            dto.put("qrCode", qrCode);
            dto.put("scanDateTime", TimeUtils.getCurrentDateTimeHourMinute());

            // Each name becomes its own object, e.g. ["Ann", "Bo"] gives
            // [{"guestName":"Ann"},{"guestName":"Bo"}].
            JSONArray guestArray = new JSONArray();

            for (String name : guestNames) {
                JSONObject guestObj = new JSONObject();
                guestObj.put("guestName", name);
                guestArray.put(guestObj);
            }

            dto.put("guestNameListDTOs", guestArray);

            // The request body wraps the dto under the single key guestBeverageBookingRequestDTO.
            mainObject.put("guestBeverageBookingRequestDTO", dto);

            Log.d("API_JSON", mainObject.toString());
            new MealPresenter(basicListener).guestBeverageBooking(mainObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only response code 208 is handled; other codes leave the dialog and the screen untouched.
     */
    BasicListener basicListener = (responseCode, isSuccess, object) -> {
        if (responseCode == 208) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            String message = object.toString();
            // A blank reply text is shown as "Success" so the status dialog never appears empty.
            if (message.trim().isEmpty()) {
                message = "Success";
            }
            DialogUtils.getInstance().showConformationDialogWithListener(
                    GuestBookingBeverageActivity.this, getString(R.string.M0),
                    message, ConformationDialogFragment.DialogType.STATUS_DIALOG, b -> {
                        // The screen closes only after the user acknowledges the dialog and only
                        // when the call succeeded; on failure the entered names stay for a retry.
                        if (isSuccess) {
                            finish();
                        }
                    });
        }
    };
}
