/*
 * Bottom sheet for raising an SOS on a trip: it shows an optional reason picker, checks the
 * choice, sends the SOS through TraceCabPresenter with the current device location, and shows the
 * result. Reasons are read from preferences; when they still need fetching, the presenter loads
 * them and the answer arrives in isSuccess, which builds the picker. The presenter reports each
 * operation through isSuccess with its own request code, and a successful SOS is flagged in
 * preferences and passed to the listener as Boolean.TRUE. Location tracking starts when the view
 * is created, and stopIfSosDisabled is called on destroy only when an SOS was sent.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomTextView;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.SOSReasonModel;
import com.bratador.astifleetmanagement.others.services.LocationService;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Triple;

public class SOSDialogFragment
        extends BottomSheetDialogFragment
        implements BasicListener {
    private MaterialButton closeButton;
    private MaterialButton submitButton;
    CustomTextView failureText;
    /**
     * Read from the "tripId" argument in onCreate and passed to the reasons fetch; newInstance
     * stores its travelerId parameter under that key.
     */
    private String tripId;
    private SmartMaterialSpinner reasonSpinner;
    /**
     * Spinner entries in display order: a placeholder at index 0, the fetched reasons, then
     * "Other" with id 0 last; spinner positions index straight into it. It stays empty when no
     * picker is shown, which lets sendSos skip the selection check.
     */
    List reasonList = new ArrayList<>();
    /**
     * Null while the placeholder is selected; an id of 0 marks the free-text "Other" entry.
     */
    private SOSReasonModel selectedReason;
    private PreferenceHelper preferences;
    TextInputEditText reasonInput;
    TextInputLayout reasonInputLayout;
    CustomTextView otherReasonLabel;
    CustomTextView messageView;
    private View formView;
    private View sendingView;
    TraceCabPresenter presenter;
    /**
     * Triple from preferences: the first value decides whether reasons are fetched, and the picker
     * is built only when the second is TRUE and the third is non-empty.
     */
    private Triple reasonsResult;
    /**
     * Set only through the constructor, so an instance the system recreates with the empty
     * constructor has no listener and skips the success callback.
     */
    private ObjectViewClickListener listener;
    private LocationService locationService;
    private ProgressBar progressBar;

    public SOSDialogFragment() {
    }

    public SOSDialogFragment(ObjectViewClickListener listener) {
        this.listener = listener;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onSubmitClicked(View v) {
        sendSos();
    }

    /**
     * The listener goes into a field, while the id goes into the arguments under "tripId".
     */
    public static SOSDialogFragment newInstance(String travelerId, ObjectViewClickListener listener) {
        SOSDialogFragment fragment = new SOSDialogFragment(listener);
        Bundle args = new Bundle();
        args.putString("tripId", travelerId);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * When the list has entries, a real reason must be chosen; for "Other" the typed text must be
     * meaningful and replaces the model's name, e.g. typing "flat tyre" sends that text with id
     * "0". With no reason list the SOS is sent with empty name and id strings.
     */
    private void sendSos() {
        Commonutils.hideFragmentKeyboard(this);
        if (Commonutils.isNotEmpty(reasonList) && selectedReason == null) {
            Commonutils.showToast(getContext(), "Please select reason or enter reason");
            return;
        }

        if (selectedReason != null && selectedReason.getId() == 0) {
            if (!Commonutils.isMeaningful(reasonInput.getEditableText().toString())) {
                Commonutils.showToast(getContext(), "Please select reason or enter reason");
                return;
            } else {
                selectedReason.setSosReasonName(reasonInput.getEditableText().toString());
            }
        }

        // From here the sheet can no longer be dismissed by back press or outside touch; a close
        // button appears again only when isSuccess receives the send result.
        setCancelable(false);
        formView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        sendingView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        LocationService.startSosTracking();

        // locationService is assigned only here. Without a service instance the request goes out
        // without coordinates.
        locationService = LocationService.getInstance();
        Location location = locationService != null ? locationService.getCurrentLocation() : null;
        Log.d("TAG", "sendSOS: ");
        presenter.sendSos(selectedReason != null ? selectedReason.getSosReasonName() : "", selectedReason != null ? selectedReason.getId() + "" : "", location);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SosBottomSheetDialog);
        if (getArguments() != null) {
            tripId = getArguments().getString("tripId");
        }
        preferences = PreferenceHelper.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sos_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        if (locationService != null) {

            locationService.stopIfSosDisabled();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reasonSpinner = view.findViewById(R.id.reason_spinner);
        reasonInputLayout = view.findViewById(R.id.reason_input_layout);
        reasonInput = view.findViewById(R.id.reason_input);
        otherReasonLabel = view.findViewById(R.id.other_reason_label);
        closeButton = view.findViewById(R.id.close_button);
        messageView = view.findViewById(R.id.message_view);
        formView = view.findViewById(R.id.form_view);
        sendingView = view.findViewById(R.id.sending_view);
        failureText = view.findViewById(R.id.failure_text);
        submitButton = view.findViewById(R.id.submit_button);
        progressBar = view.findViewById(R.id.progress_bar);
        // Read before the branch below, which decides between fetching reasons and building the
        // picker at once.
        reasonsResult = preferences.getSOSReasonsList();
        presenter = new TraceCabPresenter(getActivity(), this);
        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);

        LocationService.bindAndStart();
        // The first value tells whether the reasons still have to be fetched
        if (Boolean.TRUE.equals(reasonsResult.getFirst())) {
            formView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            presenter.fetchSosReasons(tripId);
        } else {
            setupReasonSpinner();
        }

    }

    private void setupReasonSpinner() {
        formView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        submitButton.setOnClickListener(this::onSubmitClicked);
        // Otherwise all reason views are hidden and sendSos goes ahead with no reason.
        if (Boolean.TRUE.equals(reasonsResult.getSecond()) && Commonutils.isNotEmpty(reasonsResult.getThird())) {
            reasonSpinner.setVisibility(View.VISIBLE);
            hideOtherReason();
            reasonList.add(new SOSReasonModel(-1, "Select Reason"));
            reasonList.addAll((Collection) reasonsResult.getThird());
            reasonList.add(new SOSReasonModel(0, "Other"));
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, Commonutils.getSosReasonNames(reasonList));
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(arrayAdapter);
            reasonSpinner.setSelection(0);
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the placeholder, so picking it clears the selection and makes
                    // sendSos reject the submit.
                    if (position == 0) {
                        selectedReason = null;
                        hideOtherReason();
                    } else {
                        selectedReason = (SOSReasonModel) reasonList.get(position);

                        if (selectedReason.getId() == 0) {
                            reasonInputLayout.setVisibility(View.VISIBLE);
                            otherReasonLabel.setVisibility(View.VISIBLE);
                        } else {
                            hideOtherReason();
                        }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            hideReasonViews();

        }
    }

    void hideOtherReason() {
        // Typed text is cleared only when the input was visible, so leaving "Other" discards what
        // was entered.
        if (reasonInputLayout.getVisibility() == View.VISIBLE) {
            reasonInputLayout.setVisibility(View.GONE);
            reasonInput.setText("");
        }
        otherReasonLabel.setVisibility(View.GONE);
    }

    void hideReasonViews() {
        reasonSpinner.setVisibility(View.GONE);
        reasonInputLayout.setVisibility(View.GONE);
        otherReasonLabel.setVisibility(View.GONE);
    }

    @Override
    public void isSuccess(int requestCode, boolean success, Object body) {
        // Any exception here, including a failed cast of body to String, is reported instead of
        // thrown.
        try {
            // Result of loading the SOS reasons
            if (requestCode == 165) {
                if (success) {
                    // The fetched reasons are taken from preferences, not from body; body is used
                    // only as the failure message.
                    reasonsResult = preferences.getSOSReasonsList();
                    setupReasonSpinner();
                } else {
                    Commonutils.showToast(getContext(), (String) body);
                }

            }
            // Result of sending the SOS
            if (requestCode == 38) {
                // Skipped when the fragment is no longer attached, so the views and context are
                // not touched after dismissal.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);

                    if (success) {
                        PreferenceHelper.getInstance().setSOSAlreadyTriggered(true);
                        if (listener != null) {
                            listener.sendObject(Boolean.TRUE);
                        }
                    } else {
                        failureText.setVisibility(View.VISIBLE);
                    }
                    // The body text is shown both in the sheet and as a toast, whether the send
                    // succeeded or failed.
                    messageView.setText((String) body);
                    Commonutils.showToast(getContext(), (String) body);
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(this::onCloseClicked);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }
}
