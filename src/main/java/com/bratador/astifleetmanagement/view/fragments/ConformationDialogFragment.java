/*
 * Shows a bottom-sheet confirmation whose title, HTML message and button labels depend on a
 * DialogType, and reports the user's choice as a Boolean to an ObjectViewClickListener. Callers
 * use showDialog or showDefaultDialog, which build the fragment through newInstance and keep it
 * and the listener in static fields, so only one dialog and one listener are tracked at a time.
 * The type travels in the arguments as its ordinal. onCreate reads it back before onCreateView
 * picks the labels. Each of the three click handlers sends true or false and then dismisses, and
 * dismiss and onDestroy clear the static state.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

public class ConformationDialogFragment extends BottomSheetDialogFragment {

    /**
     * Last fragment built by newInstance. showDialog reads it to refuse a second dialog while one
     * is pending or showing, and dismiss and onDestroy reset it to null.
     */
    public static ConformationDialogFragment instance;
    /**
     * Shared by whichever fragment is tracked. newInstance overwrites it, so a new dialog takes
     * over the callback of any earlier one.
     */
    public static ObjectViewClickListener listener;

    private String title, actionMessage;
    private int requestType;

    /**
     * Only the ordinal is stored in the arguments, so reordering these constants changes which
     * labels a recreated dialog shows. Ordinal 0 (DEFAULT_DIALOG) is also the fallback when the
     * argument is missing.
     */
    public enum DialogType {
        DEFAULT_DIALOG,
        PASSWORD_DIALOG,
        PASSWORD_EXPIRED_DIALOG,
        NCNS_UNBLOCK_DIALOG,
        AROGYA_SETU_APP,
        STATUS_DIALOG,
        DND_ALERT,
        STATUS_GO_DIALOG
    }

    private void closeDialog() {
        this.dismiss();
        instance = null;
    }

    /**
     * Besides returning the fragment, makes it the tracked instance and installs the listener
     * before it is shown.
     */
    public static ConformationDialogFragment newInstance(String title, String actionMessage, DialogType requestType, ObjectViewClickListener listener) {
        instance = new ConformationDialogFragment();
        ConformationDialogFragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("ActionMessage", actionMessage);
        args.putInt("RequestType", requestType.ordinal());
        instance.setArguments(args);
        return instance;
    }

    /**
     * Reports false before closing, because the listener is cleared once the fragment is
     * destroyed.
     */
    private void onNegativeClick(View view) {
        if (listener != null) {
            listener.sendObject(false);
        }
        this.closeDialog();
    }

    private void onPositiveClick(View view) {
        if (listener != null) {
            listener.sendObject(true);
        }
        this.closeDialog();
    }

    /**
     * The close icon also reports false, so callers cannot tell it apart from the cancel button.
     */
    private void onCancelClick(View view) {
        if (listener != null) {
            listener.sendObject(false);
        }
        closeDialog();
    }

    public static void showDialog(FragmentManager fragmentManger, String title, String actionMessage, DialogType requestType, ObjectViewClickListener listener) {
        try {
            // A new dialog opens only when none is tracked or the tracked one has been created and is not showing.
            // Otherwise the request, including its listener, is dropped.
            if (instance == null || (instance.getDialog() != null && !instance.isDialogShowing())) {
                ConformationDialogFragment.newInstance(title, actionMessage, requestType, listener).show(fragmentManger, "ConformationDialogFragment");
            }
        } catch (Exception e) {
            instance = null;
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * DEFAULT_DIALOG has no branch in onCreateView, so this dialog keeps the layout's own button
     * labels.
     */
    public static void showDefaultDialog(FragmentManager fragmentManger, String title, String actionMessage, ObjectViewClickListener listener) {

        showDialog(fragmentManger, title, actionMessage, DialogType.DEFAULT_DIALOG, listener);

    }

    /**
     * Returns false both before the dialog is created and after it is torn down.
     */
    public boolean isDialogShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    /**
     * Overridden so every dismissal, not only the buttons, stops tracking this fragment and lets
     * showDialog open the next one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }

    @Override
    public int getTheme() {
        return R.style.c;
    }


    /**
     * setCancelable(false) sits inside the null check, so a fragment created without arguments
     * stays cancelable by back press or outside touch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            actionMessage = bundle.getString("ActionMessage");
            requestType = bundle.getInt("RequestType", 0);
            this.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.Q0, container, false);
        MaterialButton okbtn = (MaterialButton) view.findViewById(R.id.m6);
        MaterialButton cancelbtn = (MaterialButton) view.findViewById(R.id.h6);
        AppCompatTextView title = (AppCompatTextView) view.findViewById(R.id.Gi);
        AppCompatTextView actionMsg = (AppCompatTextView) view.findViewById(R.id.Qi);
        AppCompatImageView cancelIc = (AppCompatImageView) view.findViewById(R.id.gb);
        // The title falls back to "Confirm Details" and the message to a string resource through
        // Commonutils.defaultIfEmpty. The message is parsed as HTML, so its markup is rendered.
        title.setText(Commonutils.defaultIfEmpty(this.title, "Confirm Details"));
        actionMsg.setText(Html.fromHtml(Commonutils.defaultIfEmpty(this.actionMessage, getString(R.string.p)), Html.FROM_HTML_MODE_LEGACY));
        // Types that hide cancelbtn leave only the positive answer. PASSWORD_EXPIRED_DIALOG and
        // AROGYA_SETU_APP also hide the close icon, so the user must confirm; STATUS_DIALOG keeps
        // the icon.
        if (requestType == DialogType.PASSWORD_DIALOG.ordinal()) {
            okbtn.setText(getString(R.string.J));
            cancelbtn.setText(getString(R.string.G));
        } else if (requestType == DialogType.PASSWORD_EXPIRED_DIALOG.ordinal()) {
            okbtn.setText(getString(R.string.J));
            cancelbtn.setVisibility(View.GONE);
            cancelIc.setVisibility(View.GONE);
        } else if (requestType == DialogType.NCNS_UNBLOCK_DIALOG.ordinal()) {
            okbtn.setText(getString(R.string.R2));
            cancelbtn.setText(getString(R.string.V));
        } else if (requestType == DialogType.DND_ALERT.ordinal()) {
            okbtn.setText(getString(R.string.f));
            cancelbtn.setText(getString(R.string.V));
        } else if (requestType == DialogType.STATUS_DIALOG.ordinal()) {
            okbtn.setText(getString(R.string.d1));
            cancelbtn.setVisibility(View.GONE);
        } else if (requestType == DialogType.AROGYA_SETU_APP.ordinal()) {
            okbtn.setText(getString(R.string.E0));
            cancelbtn.setVisibility(View.GONE);
            cancelIc.setVisibility(View.GONE);
        } else if (requestType == DialogType.STATUS_GO_DIALOG.ordinal()) {
            cancelbtn.setText(getString(R.string.G));
            okbtn.setText(R.string.A0);
        }
        cancelbtn.setOnClickListener(this::onNegativeClick);
        okbtn.setOnClickListener(this::onPositiveClick);
        cancelIc.setOnClickListener(this::onCancelClick);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the statics only when no newer dialog has taken over, so destroying an old
        // fragment does not wipe the listener of one shown after it.
        if (instance == this || instance == null) {
            instance = null;
            listener = null;
        }
    }
}
