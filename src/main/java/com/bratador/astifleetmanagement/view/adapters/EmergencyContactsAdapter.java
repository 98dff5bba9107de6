/*
 * Renders a list of emergency contacts, one row per contact, showing its number and verification
 * status with delete and verify actions. Delete asks for confirmation and then calls the presenter
 * with the contact's number. Verify opens an OTP dialog, shows a progress dialog and sends the
 * number and OTP to the presenter. The adapter is also the presenter's listener, so every
 * presenter callback comes back here and dismisses whatever progress dialog the `progressDialog`
 * field holds. A successful update, or an empty contact list, is passed on to the
 * `EmergencyContactUpdateListener` so the owner can reload the contacts.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.EmergencyContactUpdateListener;
import com.bratador.astifleetmanagement.interfaces.EmergencyContactsDataListener;
import com.bratador.astifleetmanagement.models.EmergencyContactsPojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.EmergencyContactsPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.List;

public class EmergencyContactsAdapter extends ArrayAdapter<EmergencyContactsPojo>implements EmergencyContactsDataListener{
   private FragmentActivity activity;
   private EmergencyContactsPresenter presenter;
   private List<EmergencyContactsPojo> contacts;
   private EmergencyContactUpdateListener updateListener;
   /**
    * Scratch fields that `getView` overwrites on each call. They only describe the row currently
    * being built, never a particular contact.
    */
   private ViewHolder viewHolder;
   private View rowView;
   private TransparentProgressDialog progressDialog;

    public EmergencyContactsAdapter(FragmentActivity activity, List<EmergencyContactsPojo> employees, EmergencyContactUpdateListener updateListener) {
        // `ArrayAdapter` keeps the same list object as `contacts`, so the row count and
        // `contacts.get(position)` always read the same data.
        super(activity, android.R.layout.simple_list_item_1, employees);
        this.activity = activity;
        this.contacts = employees;
        this.updateListener = updateListener;
        // The presenter gets this adapter as its listener, which routes all of its results into
        // the callback methods below.
        presenter = new EmergencyContactsPresenter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation, view lookup and typeface loading happen only for a new row. A recycled row
        // already carries its `ViewHolder` in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            rowView = inflater.inflate(R.layout.c1, null);
            viewHolder = new ViewHolder();
            viewHolder.setNumberText(rowView.findViewById(R.id.u7));
            viewHolder.setDeleteButton(rowView.findViewById(R.id.R7));
            viewHolder.setVerifyButton(rowView.findViewById(R.id.Ij));
            viewHolder.setStatusText(rowView.findViewById(R.id.Za));
            rowView.setTag(viewHolder);
            // The font is loaded from assets once for each newly inflated row and applied to all
            // four views.
            Typeface myTypeface = Typeface.createFromAsset(activity.getResources().getAssets(), "Roboto-Regular.ttf");
            viewHolder.getNumberText().setTypeface(myTypeface);
            viewHolder.getDeleteButton().setTypeface(myTypeface);
            viewHolder.getVerifyButton().setTypeface(myTypeface);
            viewHolder.getStatusText().setTypeface(myTypeface);
        } else {
            rowView = convertView;
        }
        // Reading the tag back works for both branches, because a new row had its holder stored in
        // the tag just above.
        viewHolder = (ViewHolder) rowView.getTag();
        if(!Commonutils.isNullString(contacts.get(position).getEmergencyNumber())){
            viewHolder.getNumberText().setText(contacts.get(position).getEmergencyNumber());
        }
        // An `isVerified` of 0 means unverified: the verify button is shown. Any other value
        // counts as verified and hides the button.
        if(contacts.get(position).getIsVerified()==0){
            viewHolder.getVerifyButton().setVisibility(View.VISIBLE);
            viewHolder.getStatusText().setText("Not verified");
            viewHolder.getStatusText().setTextColor(ContextCompat.getColor(activity,R.color.o));
        }else{
            viewHolder.getVerifyButton().setVisibility(View.GONE);
            viewHolder.getStatusText().setText("Verified");
            viewHolder.getStatusText().setTextColor(ContextCompat.getColor(activity,R.color.n));
        }
        // Click listeners are set again on every bind, so a recycled row acts on its current
        // position and not on the one it was first built for.
        viewHolder.getDeleteButton().setOnClickListener(view ->onDeleteClicked(position,view));
        viewHolder.getVerifyButton().setOnClickListener(view ->onVerifyClicked(position,view));
        return rowView;
    }

    private void onDeleteClicked(int position, View view){
        showDeleteConfirmation(position);
    }

    private void onVerifyClicked(int position, View view){
        showOtpDialog(position);
    }

    private void showDeleteConfirmation(int pos){
        // Only `onInputConfirmed` triggers the delete. The contact is sent to the presenter by its
        // emergency number, looked up at confirmation time.
        DialogUtils.getInstance().showConfirmationDelayed(activity, "Delete contact", "Are you sure to delete the contact?", new AlertDialogListener() {
            @Override
            public void onPositiveClick() {}

            @Override
            public void onInputConfirmed(String inputData) {
                presenter.deleteEmergencyContact(contacts.get(pos).getEmergencyNumber());
            }
        });
    }

    /*function to show OTP dialog */
    private void showOtpDialog(int pos) {
        // The positive button is created with no listener. Its real listener is attached after
        // `show()`, because `getButton` only returns the button once the dialog is shown.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Emergency contact verification").setView(R.layout.d1)
                .setPositiveButton("Verify", null)
                .create();
        dialog.show();
        // The dialog's custom view exists only after `show()`, so this lookup must stay after that
        // call.
        final EditText otpEditText = (EditText) dialog.findViewById(R.id.c9);
        otpEditText.setHint("Enter the OTP");
        // A listener set directly on the button replaces the default auto-dismiss. The dialog
        // therefore stays open on an empty OTP and is closed only by `verifyOtp`.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(view -> {
            verifyOtp(otpEditText, pos, dialog,view);
        });
    }

    /*function to verify OTP */
    private void verifyOtp(EditText otpEditText,int pos,
                           AlertDialog dialog,View v) {
        // A non-empty OTP is sent and the dialog is closed. An empty one leaves the dialog open
        // and shows a toast.
        if(!Commonutils.isNullString(otpEditText.getText().toString())) {
            sendVerificationRequest(contacts.get(pos).getEmergencyNumber(), otpEditText.getText().toString());
            dialog.dismiss();
        }else {
            Toast.makeText(activity, "Please enter valid OTP!", Toast.LENGTH_SHORT).show();
        }
    }

    /*function to send verification request to the server */
    private void sendVerificationRequest(String number, String otp) {
        // The progress dialog is kept in a field so that whichever presenter callback arrives
        // later can dismiss it.
        progressDialog = Commonutils.showProgressDialogAsync(activity,"Sending verification request to server..");
        presenter.verifyEmergencyContact(number, otp);
    }

    @Override
    public void onContactsFetched(boolean flag, List employees) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }



    @Override
    public void onContactDeleteResult(boolean flag, String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onContactUpdateResult(boolean flag, String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // String concatenation turns any message, including null, into a String before it is
        // shown.
        Toast.makeText(activity,""+message,Toast.LENGTH_SHORT).show();
        if(flag){
            // Only a successful update notifies the owner. The adapter never edits `contacts`
            // itself, so refreshing the list is the owner's job.
            updateListener.onContactUpdated();
        }
    }

    @Override
    public void onContactsLoadFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onContactSaveFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onContactsEmpty() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // An empty result is also reported as an update, so the owner reloads the list and the
        // screen leaves its old rows behind.
        updateListener.onContactUpdated();
    }

    @Override
    public void onContactDeleted() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onContactAdded() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }


    /**
     * Caches the four row views. The delete and verify controls are held as `TextView`, so any
     * `TextView` subclass in the layout fits.
     */
    private class ViewHolder {
        private TextView numberText, deleteButton, verifyButton, statusText;

        public TextView getStatusText() {
            return statusText;
        }

        public void setNumberText(TextView numberText) {
            this.numberText = numberText;
        }

        public void setDeleteButton(TextView deleteButton) {
            this.deleteButton = deleteButton;
        }

        public void setVerifyButton(TextView verifyButton) {
            this.verifyButton = verifyButton;
        }

        public void setStatusText(TextView statusText) {
            this.statusText = statusText;
        }

        public TextView getNumberText() {
            return numberText;
        }

        public TextView getDeleteButton() {
            return deleteButton;
        }

        public TextView getVerifyButton() {
            return verifyButton;
        }

    }
}
