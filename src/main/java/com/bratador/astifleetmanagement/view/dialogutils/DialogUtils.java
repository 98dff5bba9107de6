/*
 * Builds and shows the app's modal dialogs: status and confirmation dialogs made from custom
 * layouts, Material alert dialogs, a start-date picker, an image source picker, SIM selection, SSL
 * error prompts, and dialog fragments for confirmation and rating feedback. Callers reach it
 * through one lazily created instance, so the alertDialog field is shared by every caller of the
 * alert methods. The delayed variants post to the main looper and then call a private builder
 * method on the main thread. Button clicks go to small static helpers that dismiss the dialog and
 * then call a listener method. Results come back only through those callbacks or through the
 * returned dialog.
 */
package com.bratador.astifleetmanagement.view.dialogutils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.GlideImageLoader;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.DialogItems;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.StringUtils;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.RatingFeedbackDialoug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DialogUtils {

    /**
     * Created on the first getInstance call and reused after that. It is static, so the alert
     * state below lives as long as the process.
     */
    static DialogUtils instance;
    /**
     * The alert most recently built by showAlert, showOkAlert or showYesNoAlert. The first two
     * show nothing while it is still showing. The yes/no alert dismisses it and takes its place.
     */
    private AlertDialog alertDialog;
    /**
     * A fixed pair of label and icon entries. Its first entry shares its icon with the camera and
     * gallery entries in showImagePicker.
     */
    public static final DialogItems[] imagePickerItems = {
            new DialogItems("Images/Camera", R.drawable.e0),
            new DialogItems("File", R.drawable.U)
    };
    /**
     * Kept so that onSimChosen can dismiss the dialog from inside the radio group listener. Each
     * showSimSelectionDialog call overwrites it.
     */
    android.app.AlertDialog simSelectionDialog;
    /**
     * Set to the current epoch milliseconds each time showRatingFeedback receives a non-empty
     * list, even when removeDialog stops the dialog from showing.
     */
    static long lastShownTime;

    private DialogUtils() {
    }

    /**
     * No locking is done, so the single instance depends on calls coming from one thread, which is
     * the normal case for UI code.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * Returns the shown dialog. It returns null when the context is not an Activity, the listener
     * is null, or the title or message is blank, and also when setup throws. In the throwing case
     * onDialogShown is still called, so the caller gets one callback either way.
     */
    public Dialog showStatusDialog(Context context, String title, String message,
                                   boolean cancelable, String positiveName, String negative, AlertDialogStatusListner alertDialogStatusListner) {
        if (context instanceof Activity && alertDialogStatusListner != null
                && StringUtils.isNonBlank(title) && StringUtils.isNonBlank(message)) {

            try {
                final Dialog deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setCancelable(cancelable);
                deleteDialog.setContentView(R.layout.f3);
                TextView headerLabel = deleteDialog.findViewById(R.id.qh);
                headerLabel.setText(title);
                TextView contentLabel = deleteDialog.findViewById(R.id.lc);
                contentLabel.setText(message);
                Button okBtn = deleteDialog.findViewById(R.id.m6);
                Button cancelBtn = deleteDialog.findViewById(R.id.h6);
                // Labels change only when the caller passes a meaningful string. Otherwise the
                // layout's default button texts stay.
                if (Commonutils.isMeaningful(positiveName))
                    okBtn.setText(positiveName);
                if (Commonutils.isMeaningful(negative))
                    cancelBtn.setText(negative);
                // OK dismisses the dialog and then calls onDialogCancelled. Cancel dismisses it
                // and then calls onDialogShown. Those are the callbacks listeners must handle for
                // each button.
                okBtn.setOnClickListener(v -> dismissThenConfirm(deleteDialog, alertDialogStatusListner, v));
                cancelBtn.setOnClickListener(v -> dismissThenCancel(deleteDialog, alertDialogStatusListner, v));
                // Runs on every dismissal, so a button tap gives both its own callback and
                // onDialogDismissed. A back or outside cancel, allowed only when cancelable is
                // true, gives just onDialogDismissed.
                deleteDialog.setOnDismissListener(dialog -> notifyDismissed(alertDialogStatusListner, dialog));
                deleteDialog.show();
                return deleteDialog;
            } catch (Exception e) {
                alertDialogStatusListner.onDialogShown();
            }
        }
        return null;
    }

    /**
     * Shows a date picker that starts at startDate when it parses as dd-MM-yyyy, and at today
     * otherwise. The picked date goes to the listener as a dd-MM-yyyy string. Any failure is
     * logged and no dialog appears.
     */
    public void showDatePicker(Context context,
                               ObjectViewClickListener objectViewClickListener,
                               String startDate,
                               Long validityDays) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            int mYear = cal.get(Calendar.YEAR);
            int mMonth = cal.get(Calendar.MONTH);
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            // The calendar is read again after setTime because the fields above still hold today's
            // date. A parse failure is logged and the picker falls back to today.
            if (!Commonutils.isNullString(startDate)) {
                try {
                    cal.setTime(sdf.parse(startDate));
                    mYear = cal.get(Calendar.YEAR);
                    mMonth = cal.get(Calendar.MONTH);
                    mDay = cal.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException pe) {
                    LoggerManager.getInstance().logException(pe);
                }
            }
            DatePickerDialog dp_dialog = new DatePickerDialog(context,
                    (view, year, month, dayOfMonth) -> formatAndSendDate(objectViewClickListener, view, year, month, dayOfMonth), mYear, mMonth, mDay);
            dp_dialog.setTitle("Select start date");
            // Subtracting one second keeps today selectable. A minimum of exactly now could fall
            // after the current moment by the time the picker checks it.
            dp_dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            // The maximum counts today as the first valid day. For example, validityDays 30 adds
            // 29 days, which gives 30 selectable days. Null, zero or negative values leave the
            // picker with no upper limit.
            if (validityDays != null && validityDays > 0) {
                Calendar maxIssueDate = Calendar.getInstance();
                maxIssueDate.add(Calendar.DAY_OF_MONTH, validityDays.intValue() - 1);
                dp_dialog.getDatePicker().setMaxDate(maxIssueDate.getTimeInMillis());
            }
            dp_dialog.show();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Posts showAlert 100 ms later on the main thread, so this can be called from any thread. The
     * activity is checked for finishing only when the post runs.
     */
    public void showAlertDelayed(final Activity activity, final String title, final String message, final ObjectViewClickListener objectViewClickListener,
                                 boolean cancelable) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                showAlert(activity, title, message, cancelable, objectViewClickListener), 100);
    }

    /**
     * Offers Camera, Gallery and File. The chosen row's position is mapped to "camera", "gallery"
     * or "file" by onSourceChosen. If building or showing the dialog throws, onPositiveClick is
     * called so the caller still gets a result.
     */
    public void showImagePicker(final Context context, final AlertDialogListener alertDialogListener) {
        final DialogItems[] items = {
                new DialogItems("Camera", R.drawable.e0),
                new DialogItems("Gallery", R.drawable.e0),
                new DialogItems("File", R.drawable.U)
        };
        // The adapter's getView captures the items array, so row icons follow the same order that
        // onSourceChosen maps by position.
        ListAdapter adapter = new ArrayAdapter<DialogItems>(
                context,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items) {
            @Override
            public @NonNull
            View getView(final int position, final @Nullable View convertView, final @NonNull ViewGroup parent) {
                final View v = super.getView(position, convertView, parent);
                final TextView tv = v.findViewById(android.R.id.text1);
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                // Converts 5 dp to pixels, rounding to the nearest pixel. At density 2.0 this is 5
                // × 2 + 0.5 = 10.5, which truncates to 10 px.
                int dp5 = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);
                return v;
            }
        };
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle(R.string.L1);
            builder.setNegativeButton(context.getString(R.string.G),// set the cancel action on dialog
                    (dialog, which) -> dismissAfterCancel(alertDialogListener, dialog, which));

            builder.setAdapter(adapter,// set the list view with icons
                    (dialog, which) -> onSourceChosen(alertDialogListener, dialog, which));
            builder.show();
        } catch (Exception e) {
            alertDialogListener.onPositiveClick();
        }
    }

    /**
     * synchronized covers only the posting. showConfirmation itself runs 50 ms later on the main
     * thread.
     */
    public synchronized void showConfirmationDelayed(final FragmentActivity context, final String title, final String message, final AlertDialogListener alertDialogStatusListner) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                showConfirmation(context, title, message, alertDialogStatusListner), 50);
    }

    /**
     * Needs title, message, positive and cancel all non-blank and a non-null listener. The dialog
     * cannot be cancelled by back or outside taps, so only its two buttons close it. The method
     * returns null in every path, so callers get no dialog reference.
     */
    public android.app.AlertDialog showCustomDialog(Context context, String title, String message, String positive, String cancel, boolean isCustomDate, AlertDialogStatusListner alertDialogStatusListner) {
        if (context instanceof Activity && alertDialogStatusListner != null
                && StringUtils.isNonBlank(title) && StringUtils.isNonBlank(message)
                && StringUtils.isNonBlank(positive) && StringUtils.isNonBlank(cancel)) {
            try {

                final Dialog deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setCancelable(false);
                deleteDialog.setContentView(R.layout.S0);
                TextView headerLabel = deleteDialog.findViewById(R.id.qh);
                headerLabel.setText(title);
                TextView contentLabel = deleteDialog.findViewById(R.id.lc);
                contentLabel.setText(message);
                // OK calls onDialogCancelled and the second button calls onDialogShown, each after
                // dismissal. These helpers check the listener for null, although the guard above
                // has already required it.
                deleteDialog.findViewById(R.id.m6).setOnClickListener(v ->
                        dismissThenConfirmIfListener(deleteDialog, alertDialogStatusListner, v));
                deleteDialog.findViewById(R.id.h6).setOnClickListener(v ->
                        dismissThenCancelIfListener(deleteDialog, alertDialogStatusListner, v));
                deleteDialog.show();

            } catch (Exception e) {
                alertDialogStatusListner.onDialogShown();
            }
        }
        return null;
    }

    /**
     * When the guard passes, it defers to showConfirmationDelayed, which uses the fragment-based
     * confirmation. Nothing is shown otherwise. The dialog appears later, so null is returned in
     * both paths and results arrive only through the listener.
     */
    public AlertDialog showConfirmationAndGet(Context context,
                                              final String title,
                                              final String message,
                                              boolean cancelable,
                                              final AlertDialogListener alertDialogListener) {
        if (context instanceof FragmentActivity && alertDialogListener != null
                && StringUtils.isNonBlank(title) && StringUtils.isNonBlank(message)) {
            showConfirmationDelayed((FragmentActivity) context, title, message, alertDialogListener);
            return null;
        }
        return null;
    }

    /**
     * Uses the same S0 layout as showCustomDialog. The button labels can be overridden, and the
     * callbacks match showStatusDialog, including onDialogDismissed on every dismissal. When setup
     * throws, onDialogShown is called and null is returned.
     */
    public Dialog showCustomStatusDialog(Context context, String title, String message, boolean cancelable, String positive, String negative, AlertDialogStatusListner alertDialogStatusListner) {
        if (context instanceof Activity && alertDialogStatusListner != null
                && StringUtils.isNonBlank(title) && StringUtils.isNonBlank(message)) {
            try {
                final Dialog deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setCancelable(cancelable);
                deleteDialog.setContentView(R.layout.S0);
                TextView headerLabel = deleteDialog.findViewById(R.id.qh);
                headerLabel.setText(title);
                TextView contentLabel = deleteDialog.findViewById(R.id.lc);
                contentLabel.setText(message);
                Button okBtn = deleteDialog.findViewById(R.id.m6);
                Button cancelBtn = deleteDialog.findViewById(R.id.h6);
                if (Commonutils.isMeaningful(positive))
                    okBtn.setText(positive);
                if (Commonutils.isMeaningful(negative))
                    cancelBtn.setText(negative);
                okBtn.setOnClickListener(v -> dismissThenConfirmAlways(deleteDialog, alertDialogStatusListner, v));
                cancelBtn.setOnClickListener(v -> dismissThenCancelAlways(deleteDialog, alertDialogStatusListner, v));
                deleteDialog.setOnDismissListener(dialog -> notifyDismissedStatus(alertDialogStatusListner, dialog));
                deleteDialog.show();
                return deleteDialog;
            } catch (Exception e) {
                alertDialogStatusListner.onDialogShown();
                return null;
            }
        }
        return null;
    }

    /**
     * Only the OK button is wired, and the dialog cannot be cancelled by back or outside taps, so
     * that button is the only way to close it. It calls onDialogCancelled after dismissing.
     */
    public Dialog showSingleButtonDialog(Context context, String title, String message, boolean singleButton, AlertDialogStatusListner alertDialogStatusListner) {
        if (context instanceof Activity && alertDialogStatusListner != null
                && StringUtils.isNonBlank(title) && StringUtils.isNonBlank(message)) {
            try {

                final Dialog deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setCancelable(false);
                deleteDialog.setContentView(R.layout.T0);
                TextView headerLabel = deleteDialog.findViewById(R.id.qh);
                headerLabel.setText(title);
                TextView contentLabel = deleteDialog.findViewById(R.id.lc);
                contentLabel.setText(message);
                deleteDialog.findViewById(R.id.m6).setOnClickListener(v -> dismissThenNotifyConfirm(deleteDialog, alertDialogStatusListner, v));
                deleteDialog.show();
                return deleteDialog;
            } catch (Exception e) {
                e.toString();
                alertDialogStatusListner.onDialogShown();
            }
        }
        return null;
    }

    /**
     * The ImageView is created in code and set as the dialog's view before the image load starts.
     * The negative button only dismisses the dialog.
     */
    public void showImageDialog(String imgUrl, FragmentActivity activity, String title) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.a);
        builder.setTitle(title);
        ImageView imageView = new ImageView(activity);
        builder.setView(imageView);
        new GlideImageLoader().load(imgUrl, imageView);
        builder.setNegativeButton("ok",(d,w)-> dismissDialog(d,w));
        builder.show();
    }

    public void showOkAlertDelayed(final Activity activity, final String title, final String message, final AlertDialogListener alertDialogListener,
                                   boolean cancelable) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                showOkAlert(activity, title, message, cancelable, alertDialogListener), 100);
    }

    /**
     * Like the other delayed variants, the yes/no alert is built 100 ms later on the main thread.
     * Its builder replaces any alert that is still showing instead of skipping.
     */
    public synchronized void showYesNoAlertDelayed(final Activity activity, final String title, final String message,
                                                   final AlertDialogListener alertDialogListener, boolean cancelable) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                showYesNoAlert(activity, title, message, cancelable, alertDialogListener), 100);
    }

    /**
     * Shows nothing if the activity is finishing or an earlier alert from this instance is still
     * showing. When that happens the listener never hears back. The message is parsed as HTML. OK
     * sends Boolean true to the listener. Exceptions are logged.
     */
    private void showAlert(Activity activity, String title, String message, boolean cancelable, final ObjectViewClickListener objectViewClickListener) {
        try {
            if (!activity.isFinishing()) {
                if ((alertDialog == null || !alertDialog.isShowing())) {
                    alertDialog = new MaterialAlertDialogBuilder(activity,R.style.a)
                            .setTitle(title)
                            .setMessage(Html.fromHtml(message))
                            .setCancelable(cancelable)
                            .setPositiveButton("OK",
                                    (dialog, id) -> {
                                        objectViewClickListener.sendObject(true);
                                    }).create();
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Has the same skip rules as showAlert, but no exception handling, so errors go to the
     * poster's Runnable. OK calls onInputConfirmed("OK").
     */
    private void showOkAlert(Activity activity, String title, String message, boolean cancelable, final AlertDialogListener alertDialogListener) {
        if (!activity.isFinishing() && (alertDialog == null || !alertDialog.isShowing())) {
            alertDialog = new MaterialAlertDialogBuilder(activity,R.style.a)
                    .setTitle(title)
                    .setMessage(Html.fromHtml(message))
                    .setCancelable(cancelable).setPositiveButton("OK",
                            (dialog, id) -> {
                                alertDialogListener.onInputConfirmed("OK");
                            }).create();
            alertDialog.show();
        }
    }

    /**
     * Unlike the two alerts above, this dismisses any showing alert and replaces it, so a yes/no
     * question always appears. Yes calls onInputConfirmed("Yes") and No calls onPositiveClick.
     */
    private void showYesNoAlert(Activity activity, String title, String message, boolean cancelable, final AlertDialogListener alertDialogListener) {
        if (activity.isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new MaterialAlertDialogBuilder(activity,R.style.a)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setCancelable(cancelable)
                .setPositiveButton("Yes",
                        (dialog, id) -> {
                            alertDialogListener.onInputConfirmed("Yes");
                        })
                .setNegativeButton("No",
                        (dialog, id) -> {
                            alertDialogListener.onPositiveClick();
                        }).create();
        alertDialog.show();
    }

    /**
     * Both radio labels include the numbers only when both are meaningful, and otherwise keep the
     * layout's own texts. Checking a button both dismisses the dialog and reports the choice. The
     * positive button only closes the dialog, without any callback.
     */
    public void showSimSelectionDialog(Context context, String sim1, String sim2, ObjectViewClickListener simSelectionListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.N);
        View viewInflated = LayoutInflater.from(context).inflate(R.layout.q3, null);
        final RadioGroup radioGroup = viewInflated.findViewById(R.id.Zf);
        RadioButton sim1Button = radioGroup.findViewById(R.id.ag);
        RadioButton sim2Button = radioGroup.findViewById(R.id.bg);
        if (Commonutils.isMeaningful(sim1) && Commonutils.isMeaningful(sim2)) {
            sim1Button.setText(String.format("Sim 1 (%s)", sim1));
            sim2Button.setText(String.format("Sim 2 (%s)", sim2));
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onSimChosen(simSelectionListener, radioGroup, checkedId));
        builder.setView(viewInflated);
        builder.setPositiveButton(context.getString(R.string.G), (dialog, which) -> {
            dialog.dismiss();
        });
        simSelectionDialog = builder.create();
        simSelectionDialog.show();
    }

    /**
     * Picks a message for the four primary error codes handled here, and any other code keeps the
     * generic text. The cancel button also finishes the host when the WebView's context is an
     * Activity.
     */
    public void showSslErrorDialog(WebView view, SslErrorHandler handler, SslError error) {
        String message = "SSL Certificate error.";
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("continue", (dialog, which) -> handler.cancel());
        builder.setNegativeButton("cancel", (dialog, which) -> {
            handler.cancel();
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                activity.finish();
            }
        });
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a confirmation fragment with no listener. The wrapper in
     * showConformationDialogWithListener then drops the result.
     */
    public synchronized void showConformationDialog(final FragmentActivity context,
                                                    final String title,
                                                    final String message,
                                                    final ConformationDialogFragment.DialogType dialogType) {
        if (context != null && !context.isFinishing()) {
            showConformationDialogWithListener(context, title, message, dialogType, null);
        }
    }

    /**
     * Does nothing for a null or finishing activity. The fragment's result object is passed
     * through unchanged only when a listener was given.
     */
    public synchronized void showConformationDialogWithListener(final FragmentActivity context,
                                                                final String title,
                                                                final String message,
                                                                final ConformationDialogFragment.DialogType dialogType,
                                                                final ObjectViewClickListener objectViewClickListener) {
        if (context != null && !context.isFinishing()) {
            ConformationDialogFragment.showDialog(context.getSupportFragmentManager(),
                    title,
                    message,
                    dialogType,
                    object -> {
                        if (objectViewClickListener != null) {
                            objectViewClickListener.sendObject(object);
                        }
                    });
        }
    }

    /**
     * A new fragment is created on each call, so its getDialog() check normally passes. Whether it
     * is shown depends only on removeDialog. When shown it cannot be cancelled, and show failures
     * are logged. An empty or null list logs a warning instead.
     */
    public static void showRatingFeedback(FragmentManager fragmentManager, List states, boolean removeDialog){
        if(Commonutils.isNotEmpty(states)){
            lastShownTime = System.currentTimeMillis();
            DialogFragment dialogFragment = RatingFeedbackDialoug.newInstance(states);
            if (dialogFragment != null && (dialogFragment.getDialog() == null ||
                    !dialogFragment.getDialog().isShowing())) {
                if(removeDialog) {
                    try {
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(fragmentManager, "RatingFeedback");
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }
        }else{
            LoggerManager.getInstance().logWarning("RatingFeedbackDialoug","recentTime");
        }
    }

    /**
     * Bound to the OK button of showStatusDialog.
     */
    private static void dismissThenConfirm(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        listener.onDialogCancelled();
    }

    /**
     * Bound to the cancel button of showStatusDialog.
     */
    private static void dismissThenCancel(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        listener.onDialogShown();
    }

    private static void notifyDismissed(AlertDialogStatusListner listener, DialogInterface dialog) {
        listener.onDialogDismissed();
    }

    // Sends the picked date as dd-MM-yyyy
    private static void formatAndSendDate(ObjectViewClickListener listener, DatePicker view, int year, int month, int dayOfMonth) {
        listener.sendObject(String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "-"
                + String.format(Locale.ENGLISH, "%02d", month + 1) + "-" + year);
    }

    /**
     * The image picker's negative button calls onPositiveClick before dismissing.
     */
    private static void dismissAfterCancel(AlertDialogListener listener, DialogInterface dialog, int which) {
        listener.onPositiveClick();
        dialog.dismiss();
    }

    // Maps the picked list position to the chosen source
    private static void onSourceChosen(AlertDialogListener listener, DialogInterface dialog, int which) {
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    listener.onInputConfirmed("file");
                }
            } else {
                listener.onInputConfirmed("gallery");
            }
        } else {
            listener.onInputConfirmed("camera");
        }
        dialog.dismiss();
    }

    /**
     * A Boolean true result calls onInputConfirmed("Yes"). False, null or a result of any other
     * type calls onPositiveClick. A null listener ignores the result.
     */
    private static void showConfirmation(FragmentActivity activity, String title, String message, AlertDialogListener listener) {
        ConformationDialogFragment.showDefaultDialog(activity.getSupportFragmentManager(), title, message, object -> {
            if (listener != null) {
                if (object instanceof Boolean) {
                    if ((Boolean) object) {
                        listener.onInputConfirmed("Yes");
                    } else {
                        listener.onPositiveClick();
                    }
                } else {
                    listener.onPositiveClick();
                }
            }
        });
    }

    /**
     * Bound to the OK button of showCustomDialog.
     */
    private static void dismissThenConfirmIfListener(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDialogCancelled();
        }
    }

    /**
     * Bound to the second button of showCustomDialog.
     */
    private static void dismissThenCancelIfListener(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDialogShown();
        }
    }

    /**
     * Bound to the OK button of showCustomStatusDialog, with the same callback order as
     * dismissThenConfirm.
     */
    private static void dismissThenConfirmAlways(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        listener.onDialogCancelled();
    }

    private static void dismissThenCancelAlways(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        listener.onDialogShown();
    }

    /**
     * Fires onDialogDismissed for showCustomStatusDialog after button taps and after cancels
     * alike.
     */
    private static void notifyDismissedStatus(AlertDialogStatusListner listener, DialogInterface dialog) {
        listener.onDialogDismissed();
    }

    /**
     * Bound to the only button of showSingleButtonDialog.
     */
    private static void dismissThenNotifyConfirm(Dialog dialog, AlertDialogStatusListner listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDialogCancelled();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Sends 1 when the second SIM is checked, otherwise 0
    private void onSimChosen(ObjectViewClickListener listener, RadioGroup group, int checkedId) {
        Dialog dialog = simSelectionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only the id of the second radio button maps to 1. Any other id, including the first
        // button, sends 0.
        if (checkedId == R.id.bg) {
            listener.sendObject(1);
        } else {
            listener.sendObject(0);
        }
    }
}
