/*
 * Shows a bottom-sheet confirmation with a title and an HTML message, and reports a confirm tap to
 * a listener as Boolean.TRUE. The sheet instance and the listener are held in static fields. show
 * reuses or creates the instance, sets its arguments and returns it for the caller to display.
 * Cancel, close and a confirm with a listener dismiss the sheet and clear the static instance.
 * onDestroy clears the static listener only when this sheet is the tracked instance or none is
 * tracked.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

public class CallConformationBottomSheetFragment extends BottomSheetDialogFragment {
  public static String TAG = "call_conformation_tag";
  public static CallConformationBottomSheetFragment instance;
  public static ObjectViewClickListener listener;
  private String message;
  private String title;

  private void dismissSheet() {
    dismiss();
    instance = null;
  }

  public static CallConformationBottomSheetFragment show(String title, String message,
      ObjectViewClickListener listener) {
    // show does not display anything; the caller must still show the returned fragment through a
    // fragment manager.
    if (instance == null) {
      instance = new CallConformationBottomSheetFragment();
    }
    // A sheet already on screen is returned as is, keeping its current listener and arguments.
    if (isShowing()) {
      return instance;
    }
    CallConformationBottomSheetFragment.listener = listener;
    Bundle arg = new Bundle();
    arg.putString("title", title);
    arg.putString("ActionMessage", message);
    instance.setArguments(arg);
    return instance;
  }

  static boolean isShowing() {
    // A sheet counts as showing only once its dialog exists.
    return instance != null && instance.getDialog() != null &&
        instance.getDialog()
            .isShowing();
  }

  private void onCancelClicked(View view) {
    dismissSheet();
  }

  private void onConfirmClicked(View view) {
    // Without a listener, a confirm tap does nothing and the sheet stays open.
    if (listener != null) {
      listener.sendObject(Boolean.TRUE);
      dismissSheet();
    }
  }

  private void onCloseClicked(View view) {
    dismissSheet();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.c);
    // The arguments are read here, so they must be set before onCreate, as show does.
    Bundle argument = getArguments();
    if (argument != null) {
      title = argument.getString("title");
      message = argument.getString("ActionMessage");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.E0, container, false);
    MaterialButton btnConfirm = view.findViewById(R.id.n6),
        btnCancel = view.findViewById(R.id.i6);
    AppCompatTextView tvTitle = view.findViewById(R.id.D5),
        tvMessage = view.findViewById(R.id.kc);
    // A null or empty title falls back to "Confirm Details".
    tvTitle.setText(Commonutils.defaultIfEmpty(title, "Confirm Details"));
    // The message is rendered as HTML in the legacy mode. An empty message falls back to a string
    // resource.
    tvMessage.setText(Html.fromHtml(Commonutils.defaultIfEmpty(message, getString(R.string.p)), Html.FROM_HTML_MODE_LEGACY));
    btnCancel.setOnClickListener(this::onCancelClicked);
    btnConfirm.setOnClickListener(this::onConfirmClicked);
    view.findViewById(R.id.k8)
        .setOnClickListener(this::onCloseClicked);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the destruction of an older sheet from clearing a listener registered for a newer
    // instance.
    if (instance == null || instance == this) {
      listener = null;
    }
    instance = null;
  }
}
