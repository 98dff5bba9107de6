/*
 * Shows a bottom sheet where the user types a reason for an unblock request, and reports the
 * outcome through an ObjectViewClickListener: false on cancel, or the reason string on a valid
 * submit. A single static instance is created lazily by getInstance and reused by showDialog,
 * which does nothing while that instance's dialog is visible. dismiss and onDestroy reset the
 * static to null, so the next showDialog builds a fresh fragment. reasonInput is bound in
 * onViewCreated, before either button handler can run.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

public class UnBlockRequestDialogFragment extends BottomSheetDialogFragment {

    /**
     * Shared by getInstance and showDialog; holds the fragment from creation until dismiss or
     * onDestroy clears it.
     */
    static UnBlockRequestDialogFragment instance = null;
    private ObjectViewClickListener listener;
    private EditText reasonInput;

    public static UnBlockRequestDialogFragment getInstance() {
        if (instance == null) {
            instance = new UnBlockRequestDialogFragment();
        }
        return instance;
    }

    /**
     * Sends false even when the field is empty, and closes the sheet whether or not a listener is
     * set.
     */
    private void onCancelClicked(View v) {
        if (reasonInput != null) {
            reasonInput.setText("");
        }
        if (listener != null) {
            listener.sendObject(false);
        }
        dismiss();
    }

    /**
     * A valid reason is only sent, cleared and dismissed when a listener is set; with no listener
     * the sheet stays open. Text failing Commonutils.isMeaningful shows a toast and keeps the
     * sheet open. Any exception is reported rather than thrown.
     */
    private void onSubmitClicked(View v) {
        try {
            Commonutils.hideKeyboard(getActivity());
            if (reasonInput.getText() != null && Commonutils.isMeaningful(reasonInput.getText().toString())) {
                if (listener != null) {
                    String reason = reasonInput.getText().toString();
                    listener.sendObject(reason);
                    reasonInput.setText("");
                    dismiss();
                }
            } else {
                Commonutils.showToast(getContext(), getString(R.string.d0));
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    /**
     * getInstance runs first, so instance is non-null on the following lines. Each call replaces
     * the listener. Non-cancelable means back presses and outside taps do not close the sheet;
     * only the two buttons do.
     */
    public static void showDialog(FragmentActivity activity, ObjectViewClickListener listener) {
        if (!getInstance().isShowing()) {
            instance.setListener(listener);
            instance.setCancelable(false);
            instance.show(activity.getSupportFragmentManager(), instance.getClass().getSimpleName());
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setListener(ObjectViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Without this reset, getInstance would keep handing out the dismissed fragment.
        instance = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.b);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.H3, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view with id M6 acts as cancel and hj as submit.
        view.findViewById(R.id.M6).setOnClickListener(this::onCancelClicked);

        reasonInput = view.findViewById(R.id.qe);

        view.findViewById(R.id.hj).setOnClickListener(this::onSubmitClicked);
    }
}
