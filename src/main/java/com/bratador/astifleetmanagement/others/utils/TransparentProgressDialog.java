/*
 * Shows a full-screen, transparent DialogFragment with a frame-animated image and an optional
 * message. The message can be set through the constructor or through setMessage. onCreateView
 * hides the text view when the message is empty and starts the animation. onStart stretches the
 * window and clears its background. onDismiss stops the animation. Animation failures are logged
 * rather than thrown.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;

/*
 * Full-screen transparent progress dialog with an animated image and an optional message
 */

public class TransparentProgressDialog extends DialogFragment {

    private ImageView imageView;
    private AppCompatTextView messageView;
    /**
     * Read by onCreateView, so a value set before the view exists is applied when the view is
     * inflated.
     */
    String message;
    /**
     * Held so onDismiss can stop the animation that startAnimation started.
     */
    AnimationDrawable animationDrawable;

    public TransparentProgressDialog() {
    }

    public TransparentProgressDialog(String txt) {
        message = txt;
    }

    /**
     * Needs imageView, so it only does something once onCreateView has found it.
     */
    private void startAnimation() {
        try {
            if (null != imageView) {
                imageView.setBackgroundResource(R.drawable.e);
                // The background drawable must be an animation list. Any other type fails the
                // cast, and the exception is logged while the image stays static.
                animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.setCallback(imageView);
                animationDrawable.setVisible(true, true);
                animationDrawable.start();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Before the view exists this only stores the text. After that it also updates the view,
     * writing an empty string for a message that isn't meaningful.
     */
    public void setMessage(String message) {
        this.message = message;
        if (null != messageView) {
            messageView.setText(Commonutils.isMeaningful(message) ? message : "");
        }
    }

    @Override
    public int getTheme() {
        return R.style.d;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which is why it happens
        // here, before onCreateView's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.T2, container);
        messageView = (AppCompatTextView) view.findViewById(R.id.ph);
        imageView = (ImageView) view.findViewById(R.id.Ra);
        // Empty or meaningless messages hide the text view entirely rather than leaving a blank
        // line.
        if (!Commonutils.isMeaningful(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        startAnimation();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // Stops the frame animation only if it is still running, so a dismiss before the
            // animation began does nothing.
            if (animationDrawable != null && animationDrawable.isRunning())
                animationDrawable.stop();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart, when the dialog window exists, so the layout and
            // transparent background take effect over the theme.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
