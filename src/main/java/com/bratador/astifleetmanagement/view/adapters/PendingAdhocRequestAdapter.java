/*
 * Lists pending ad hoc requests for a manager and lets each one be cancelled, or rejected with a
 * reason. Choices go through a ManagerPendingRequestsPresenter that reports back to this adapter
 * as its listener. Each row's buttons carry their AdHocRequest as a view tag; a tap stores it in
 * selectedRequest and shows a confirmation, and a reject then opens a second dialog for the
 * reason. A request is sent only if it is still in the list, with a progress dialog shown first. A
 * rejection reply shows its message and closes that dialog; a failure reply shows its message and
 * passes selectedRequest to removeRequest, which also requests a refresh.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.interfaces.ReFreshAdHocNormalPendingRequestsCancelListener;
import com.bratador.astifleetmanagement.models.AdHocRequest;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;

public class PendingAdhocRequestAdapter  extends RecyclerView.Adapter<PendingAdhocRequestAdapter.ViewHolder> implements ManagerPendingRequestsDataListener {

    /**
     * The reject-reason dialog opened by this adapter. The reject dialog's helpers dismiss
     * whatever it holds at click time.
     */
    AlertDialog  dialog;
    /**
     * Holds AdHocRequest objects and is the caller's list itself, so removeRequest removes entries
     * from it in place.
     */
    ArrayList requests;
    FragmentActivity activity;
    ReFreshAdHocNormalPendingRequestsCancelListener refreshListener;

    private ManagerPendingRequestsPresenter presenter;
    TransparentProgressDialog progressDialog ;
    /**
     * Holds the request last tapped, from either button. Replies from the presenter carry no
     * request, so onPendingRequestFailed acts on whatever this holds when the reply arrives.
     */
    private AdHocRequest selectedRequest;
    public PendingAdhocRequestAdapter(ArrayList requests , FragmentActivity activity, ReFreshAdHocNormalPendingRequestsCancelListener refreshListener) {
        this.requests=requests;
        this.activity=activity;
        this.refreshListener = refreshListener;
        // The presenter gets this adapter as its listener, so its results come back through the
        // onPending methods below.
        this.presenter = new ManagerPendingRequestsPresenter(this);

    }

    private void confirmCancelRequest(int position,View view) {

        // The request is read from the tag set in onBindViewHolder, and the position argument is
        // not used.
        final AdHocRequest request = (AdHocRequest) view.getTag();
        selectedRequest = request;

        DialogUtils.getInstance().showConfirmationAndGet(activity, "Adhoc Request",
                activity.getString(R.string.D), false,
                new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String inputText) {
                        // The list may have changed between binding and confirming, so the request
                        // is checked to be still listed before use.
                        if(requests != null &&  requests.contains(request)) {
                            progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                            // The text entered in the confirmation is not used; only the request's
                            // id and two fixed codes are sent.
                            presenter.approveOrRejectRequest(request.getCorrespondingId(), "2", "1");
                        }
                    }
                });
    }



    private void showRejectDialog(int position, View view) {

        final AdHocRequest request = (AdHocRequest) view.getTag();
        selectedRequest = request;


        DialogUtils.getInstance().showConfirmationAndGet(activity, "Adhoc Request",
                activity.getString(R.string.E), false,
                new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    // Closes the reason dialog held in the field at click time; the view argument
                    // is not used.
                    private void dismissRejectDialog(View view) {

                        dialog.dismiss();

                    }
                    private void submitRejection(int position, EditText reasonInput, View view) {
                        // The dialog closes even when the check below fails and no request
                        // is sent.
                        dialog.dismiss();

                        if(requests != null &&  requests.contains(request)) {
                            progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                            // The reason is read from the input when Reject is tapped and sent as
                            // typed, including an empty string.
                            presenter.approveOrRejectRequestWithReason(request.getCorrespondingId(), "2", "-1", reasonInput.getText().toString());
                        }
                    }
                    @Override
                    public void onInputConfirmed(String inputText) {
                        // Inflated with no parent because the dialog supplies the container once
                        // setView is called.
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.D0, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        EditText reasonInput = dialogView.findViewById(R.id.ne);
                        Button rejectButton = dialogView.findViewById(R.id.U6);
                        TextView cancelButton = dialogView.findViewById(R.id.oe);

                        builder.setView(dialogView);
                        // A non-cancelable dialog ignores back presses and taps outside it, so
                        // only its two buttons close it.
                        builder.setCancelable(false);
                        // The dialog is kept in a field so the button helpers can reach it.
                        dialog = builder.create();

                        // Cancel button logic
                        cancelButton.setOnClickListener(view->  dismissRejectDialog(view));

                        // Reject button clicked
                        rejectButton.setOnClickListener(v -> submitRejection(position, reasonInput, v));
                        dialog.show();


                    }
                });
    }


    @Override
    public void onPendingRequestFetched(ManagerPendingRequests data) {
        //not required


    }

    @Override
    public void onPendingRequestApproved(String data) {
        //not required

    }

    @Override
    public void onPendingRequestRejected(String message) {
        //show on Toast
        Toast.makeText(activity,""+message,Toast.LENGTH_SHORT).show();
        // Closes the progress dialog opened by the latest send once the server message has been
        // shown.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onPendingRequestFailed(String data) {
        //show toast here
        Toast.makeText(activity,""+data,Toast.LENGTH_SHORT).show();
        // Removal acts on selectedRequest, the row last tapped. removeRequest then requests a
        // refresh and closes the progress dialog.
        removeRequest(selectedRequest);
    }

    @Override
    public void onBindViewHolder(@NonNull PendingAdhocRequestAdapter.ViewHolder holder, int position) {
        // The holder's binding position is used instead of the position argument. The same index
        // feeds every lookup below and is captured by both click lambdas.
        final int adapterPosition = holder.getBindingAdapterPosition();
        holder.employeeNameText.setText(((AdHocRequest) requests.get(adapterPosition)).getEmpName());
        holder.employeeCodeText.setText(((AdHocRequest) requests.get(adapterPosition)).getEmpCode());
        holder.pickupText.setText(((AdHocRequest) requests.get(adapterPosition)).getPickAddress());
        holder.dropText.setText(((AdHocRequest) requests.get(adapterPosition)).getDropAddress());
        holder.startTimeText.setText(((AdHocRequest) requests.get(adapterPosition)).getStartDateTime());

        String requestType = Commonutils.valueOrNA(((AdHocRequest) requests.get(adapterPosition)).getRequestType());

        holder.requestTypeText.setText(requestType);
        // Types are compared ignoring case. Any other type clears the indicator's background.
        if(requestType.equalsIgnoreCase("Special")) {

            holder.typeIndicator.setBackgroundResource(R.drawable.e1);
        }else if(requestType.equalsIgnoreCase("Medical")){
            holder.typeIndicator.setBackgroundResource(R.drawable.w0);
        }else if(requestType.equalsIgnoreCase("Normal")){
            holder.typeIndicator.setBackgroundResource(R.drawable.D0);
        }else{
            holder.typeIndicator.setBackground(null);
        }

        // The tag holds the request object itself. The click handlers read it back and later look
        // it up in requests with contains.
        holder.cancelButton.setTag(requests.get(adapterPosition));
        holder.cancelButton.setOnClickListener(v->confirmCancelRequest(adapterPosition,v));

        holder.rejectButton.setTag(requests.get(adapterPosition));
        holder.rejectButton.setOnClickListener(v-> showRejectDialog(adapterPosition,v));

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.E2,parent,false);

        return  new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout rootLayout;
        AppCompatTextView employeeNameText, employeeCodeText , pickupText, dropText , startTimeText, requestTypeText;
        AppCompatButton cancelButton, rejectButton;

        AppCompatImageView typeIndicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout=itemView.findViewById(R.id.n);
            employeeNameText=itemView.findViewById(R.id.h4);
            employeeCodeText=itemView.findViewById(R.id.g4);
            pickupText=itemView.findViewById(R.id.T2);
            dropText=itemView.findViewById(R.id.V);
            startTimeText=itemView.findViewById(R.id.N2);
            requestTypeText=itemView.findViewById(R.id.s2);
            cancelButton=itemView.findViewById(R.id.w);
            rejectButton=itemView.findViewById(R.id.S);
            typeIndicator=itemView.findViewById(R.id.t);


            // As an inner class, the holder can reach the adapter's activity to load the font. The
            // font is read from assets once for every holder created.
            Typeface typeface= Typeface.createFromAsset(activity.getResources().getAssets(),"Roboto-Regular.ttf");

            employeeNameText.setTypeface(typeface);
            employeeCodeText.setTypeface(typeface);
            pickupText.setTypeface(typeface);
            dropText.setTypeface(typeface);
            startTimeText.setTypeface(typeface);
            requestTypeText.setTypeface(typeface);
            cancelButton.setTypeface(typeface);
            rejectButton.setTypeface(typeface);

        }
    }

    /**
     * Matches by corresponding id ignoring case, removes only the first match, and notifies that
     * slot so later rows shift up. With ids A, B, C and request b, index 1 is removed and C moves
     * to index 1.
     */
    public void removeRequest(AdHocRequest request) {
        try {
            if (request != null) {
                try {
                    for (int i = 0; i < requests.size(); i++) {
                        if (((AdHocRequest) requests.get(i)).getCorrespondingId().equalsIgnoreCase(request.getCorrespondingId())) {
                            requests.remove(i);
                            notifyItemRemoved(i); // refresh this position
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // An exception during the scan is logged and ends the search, and the finally
                    // block below still runs.
                    LoggerManager.getInstance().logException(ex);
                }
            }
        } finally {
            // The finally block runs whether or not a row matched or an exception was thrown, even
            // for a null request, so a refresh is always requested and the progress dialog closed.
            refreshListener.onRefreshRequested();
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }
}
