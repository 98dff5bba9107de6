/*
 * Bottom sheet that explains, in HTML text, why each permission from RequestPermissionHandler that
 * is not yet granted is needed. The text then lets the user continue, deny or close. newInstance
 * stores the listener and the instance in static fields, so Continue only notifies anyone when
 * newInstance supplied a listener. Continue sends true to that listener. Deny and the close button
 * both record a denial in PreferenceHelper. Each choice dismisses the sheet, except Continue when
 * no listener is set.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.RequestPermissionHandler;

import java.util.List;

public class PermissionConformationFragment extends BottomSheetDialogFragment {
    /**
     * Static, so the listener set by the latest newInstance call is the one every sheet uses.
     */
    public static ObjectViewClickListener clickListener;
    public static PermissionConformationFragment instance;

    public static PermissionConformationFragment newInstance(ObjectViewClickListener objectViewClickListener) {
        instance = new PermissionConformationFragment();
        clickListener = objectViewClickListener;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_conformation, container, false);
        MaterialButton btnContinue = view.findViewById(R.id.btnContinue);
        MaterialButton btnDeny = view.findViewById(R.id.btnDeny);
        LinearLayout scrollView = view.findViewById(R.id.scrollView);
        StringBuilder permissionDescriptionBuilder = new StringBuilder();
        String[] permissionsStrings = RequestPermissionHandler.getAllPermissions();
        for (String permission : permissionsStrings) {
            if (!RequestPermissionHandler.isPermissionGranted(permission)) {
                // True once any section has been written, so two line breaks go between sections
                // but none come before the first.
                boolean addAlignment = permissionDescriptionBuilder.toString().toLowerCase().length() > 1;
                // The lowercased text built so far shows which sections already exist, so FINE and
                // COARSE location permissions produce only one Location/GPS entry.
                String permissionDesc = permissionDescriptionBuilder.toString().toLowerCase();
                // Adds Notifications once, for any permission name containing "notification".
                if ((permission.toLowerCase().contains("notification")) && (!permissionDesc.contains("notification"))) {
                    if (addAlignment) {
                        permissionDescriptionBuilder.append("<br/>").append("<br/>");
                    }
                    permissionDescriptionBuilder.append("<b>Notifications: </b>").append("To send important updates and alerts.");
                } else if (!(permission.toLowerCase().contains("audio") || permission.toLowerCase().contains("phone") || permission.toLowerCase().contains("camera") || permission.toLowerCase().contains("call"))
                        || permissionDesc.contains("phone") || permissionDesc.contains("audio") || permissionDesc.contains("camera") || permissionDesc.contains("call")) {
                    // Reached for non-phone permissions, or for phone-like ones once the Phone
                    // Call section exists; a second phone-like permission such as RECORD_AUDIO
                    // after CALL_PHONE matches neither test here, so it adds nothing.
                    if (permission.toLowerCase().contains("storage") && !permissionDesc.contains("storage")) {
                        if (addAlignment) {
                            permissionDescriptionBuilder.append("<br/>").append("<br/>");
                        }
                        permissionDescriptionBuilder.append("<b>Storage: </b>").append("To securely send and store reimbursement details.");
                    } else if ((permission.toLowerCase().contains("gps") || permission.toLowerCase().contains("loc"))
                            && !(permissionDesc.contains("gps") || permissionDesc.contains("location"))) {
                        if (addAlignment) {
                            permissionDescriptionBuilder.append("<br/>").append("<br/>");
                        }
                        permissionDescriptionBuilder.append("<b>Location/GPS: </b>").append("To track vehicle location in real-time.");
                    }
                } else {
                    // Phone Call is written only for the first audio, phone, camera or call
                    // permission; its label contains "phone" and "call", so later ones are routed
                    // to the branch above.
                    if (addAlignment) {
                        permissionDescriptionBuilder.append("<br/>").append("<br/>");
                    }
                    permissionDescriptionBuilder.append("<b>Phone Call: </b>").append("To handle incoming and outgoing calls.");
                }
            }
        }
        // The text view is built in code and added to the layout whose id is scrollView.
        AppCompatTextView textView = new AppCompatTextView(requireContext());
        textView.setText(Html.fromHtml(Commonutils.defaultIfEmpty(permissionDescriptionBuilder.toString(), getString(R.string.permission_description_default)), Html.FROM_HTML_MODE_LEGACY));
        scrollView.addView(textView);
        btnDeny.setOnClickListener(this::onDismissClicked);
        btnContinue.setOnClickListener(this::onConfirmClicked);
        // This finds the same deny button and replaces the dismiss-only listener set above, so
        // Deny also records the denial.
        view.findViewById(R.id.btnDeny).setOnClickListener(this::onDenyClicked);
        view.findViewById(R.id.closeButton).setOnClickListener(this::onSkipClicked);
        return view;
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // Without a listener, Continue neither notifies anyone nor dismisses the sheet.
        if (clickListener != null) {
            clickListener.sendObject(true);
            dismiss();
        }
    }

    private void onDenyClicked(View view) {
        PreferenceHelper.getInstance().setPermissionDenied(true);
        dismiss();
    }

    private void onSkipClicked(View view) {
        // Closing the sheet is stored the same way as an explicit denial.
        PreferenceHelper.getInstance().setPermissionDenied(true);
        dismiss();
    }
}
