/*
 * Bottom sheet that collects a late-arrival reason and sends it through the presenter. On creation
 * it reads the cached reason result from preferences. If that result's first flag is set it asks
 * the presenter to fetch templates first; otherwise it builds the spinner straight away. The
 * spinner list wraps the templates with a "Select Reason" entry and an "Other" entry, and the free
 * text typed for "Other" becomes the name that is sent. Presenter results arrive in isSuccess:
 * request 199 for the template fetch and request 200 for the submitted reason.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.LateOnboardingReasonModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class LateOnboardingReasonDialog extends BottomSheetDialogFragment implements BasicListener {
    SmartMaterialSpinner reasonSpinner;
    TextInputLayout reasonInputLayout;
    TextInputEditText reasonEditText;
    MaterialButton cancelButton;
    MaterialButton submitButton;
    ProgressBar progressBar;
    /**
     * Raw list holding the spinner entries in display order; it is filled only by
     * setupReasonSpinner, and spinner positions index straight into it.
     */
    List reasons = new ArrayList<>();
    TraceCabPresenter presenter;
    private Runnable dismissListener;
    /**
     * Null while "Select Reason" is chosen or when no spinner is shown; otherwise the chosen
     * entry, whose name may be overwritten by the typed text for "Other".
     */
    private LateOnboardingReasonModel selectedReason;
    private PreferenceHelper preferenceHelper;
    /**
     * First flag asks for a fresh fetch; the second flag together with a non-empty list decides
     * whether the spinner is shown; the third holds the cached templates.
     */
    private Triple<Boolean, Boolean, List<LateOnboardingReasonModel>> reasonsResult;
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize preferenceHelper in onCreate
        preferenceHelper = PreferenceHelper.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Z1, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // Turns off back-press and outside-touch cancelling on the dialog before the list
            // loads.
            dialog.setCancelable(false);
        }
        super.onViewCreated(view, savedInstanceState);
        submitButton = view.findViewById(R.id.k6);
        cancelButton = view.findViewById(R.id.d6);
        reasonSpinner = view.findViewById(R.id.ob);
        reasonInputLayout=view.findViewById(R.id.qd);
        reasonEditText = view.findViewById(R.id.rd);
        view.findViewById(R.id.k8).setOnClickListener(this::onCloseClicked);
        presenter =new  TraceCabPresenter(getActivity(), this);
        reasonsResult = preferenceHelper.getLateArrivalReasonsList();
        progressBar = view.findViewById(R.id.Yd);
        // Boolean.TRUE.equals treats a null flag as false, so a missing flag falls through to the
        // cached list.
        if(Boolean.TRUE.equals(reasonsResult.getFirst())){
            progressBar.setVisibility(View.VISIBLE);
            presenter.fetchLateArrivalTemplates();
        }else{
            setupReasonSpinner();
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onSubmitClicked(View view) {
        submitReason();
    }


    private void onCancelClicked(View view) {
        dismiss();
    }


    private void submitReason() {
        Commonutils.hideFragmentKeyboard(this);
        // With reasons on screen the user must pick an entry; when the spinner was never filled,
        // reasons stays empty and the call goes ahead with two empty strings.
        if(Commonutils.isNotEmpty(reasons)&&selectedReason==null){
            Commonutils.showToast(getContext(),"Please select reason or enter reason");
            return;
        }
        // Id 0 is the "Other" entry added in setupReasonSpinner; its typed text must pass
        // isMeaningful, and it then replaces the "Other" name that is sent.
        if(selectedReason!=null&&selectedReason.getTemplateId()==0L){
            if(!Commonutils.isMeaningful(reasonEditText.getEditableText().toString())){
                Commonutils.showToast(getContext(),"Please select reason or enter reason");
                return;
            }
            selectedReason.setTemplateName(reasonEditText.getEditableText().toString());

        }
        // Blocks cancelling while request 200 is in flight; a success dismisses the sheet from
        // isSuccess.
        setCancelable(false);
        progressBar.setVisibility(View.VISIBLE);
      // The id goes as a decimal string: template 7 becomes "7" and "Other" becomes "0".
      presenter.sendLateArrivalReasons(selectedReason!=null?selectedReason.getTemplateId()+"":"",selectedReason!=null?selectedReason.getTemplateName():"");
    }

    private void setupReasonSpinner() {

        progressBar.setVisibility(View.GONE);
        // Submit and cancel get their listeners only here, so the buttons stay inert while
        // templates are being fetched.
        submitButton.setOnClickListener(this::onSubmitClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        if (Boolean.TRUE.equals(reasonsResult.getSecond()) && Commonutils.isNotEmpty(reasonsResult.getThird())) {
            reasonSpinner.setVisibility(View.VISIBLE);
            hideReasonInput();
            // Placeholder at position 0 with id -1; the listener below maps position 0 to no
            // selection rather than reading this entry.
            reasons.add(new LateOnboardingReasonModel(-1, "Select Reason"));
            reasons.addAll(reasonsResult.getThird());
            reasons.add(new LateOnboardingReasonModel(0, "Other"));
            // The adapter shows names taken from the same list, so a spinner position must match
            // the index in reasons.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, Commonutils.getTemplateNames(reasons));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(adapter);
            reasonSpinner.setSelection(0);
            reasonSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        // "Select Reason" chosen
                        selectedReason = null;
                        hideReasonInput();
                    } else {
                        selectedReason = (LateOnboardingReasonModel) reasons.get(position);
                        // Choosing "Other" reveals the text field; any other entry hides it and
                        // clears its text.
                        if (selectedReason.getTemplateId() == 0) {
                            reasonEditText.setVisibility(View.VISIBLE);
                            reasonInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            hideReasonInput();
                        }
                    }
                }
                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {}
            });
        } else {
            hideReasonSpinner();
        }
    }

    void hideReasonInput() {
        // Text is cleared only when the field was showing, so switching away from "Other" drops
        // what was typed.
        if (reasonInputLayout.getVisibility() == View.VISIBLE) {
            reasonInputLayout.setVisibility(View.GONE);
            reasonEditText.setText("");
        }
    }

    void hideReasonSpinner() {
        // Hide if no reasons
        reasonSpinner.setVisibility(View.GONE);
        reasonInputLayout.setVisibility(View.GONE);
    }

    /**
     * Host callback run when the sheet is cancelled or dismissed.
     */
    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void isSuccess(int reqType, boolean isSuccess, Object object) {
        progressBar.setVisibility(View.GONE);
        // Template fetch: on success the list is re-read from preferences; on failure the earlier
        // result is reused, so the buttons still get their listeners.
        if(reqType==199){
            if(isSuccess){
                reasonsResult = preferenceHelper.getLateArrivalReasonsList();
                setupReasonSpinner();
            }else{
                Commonutils.showToast(getContext(), (String) object);
                setupReasonSpinner();
            }
        }else if(reqType==200){
            // Reason submission: the toast shows the presenter's message either way, but only a
            // success clears the notification count and closes the sheet.
            if(isSuccess){
                PreferenceHelper.getInstance().setNoOfNotificationCount(0);
                dismiss();
            }
            Commonutils.showToast(getContext(), (String) object);
        }
    }
}
