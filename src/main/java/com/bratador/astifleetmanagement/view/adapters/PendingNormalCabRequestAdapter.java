/*
 * Lists pending cab requests in a RecyclerView and lets a manager approve or cancel each one
 * through confirmation dialogs. onBindViewHolder fills each row from a CabRequest and tags both
 * buttons with it. A tap copies that tag into the cabRequest field, which the later dialog
 * callbacks and onPendingRequestFailed read. Approving sends the request's corresponding id to the
 * presenter after one confirmation, while cancelling adds a second dialog that collects a
 * free-text reason. The adapter is the presenter's listener, so results come back through its
 * callbacks, which close the shared progress dialog and either show a message or drop the row and
 * ask the screen to refresh.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bratador.astifleetmanagement.models.CabRequest;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;

public class PendingNormalCabRequestAdapter extends RecyclerView.Adapter<PendingNormalCabRequestAdapter.ViewHolder> implements ManagerPendingRequestsDataListener {
    /**
     * Untyped list of CabRequest items, stored by reference from the caller, so removals here
     * change the caller's list object too.
     */
    ArrayList requests;
    FragmentActivity activity;
    /**
     * Told to reload after every removeRequest call, whether or not a row matched.
     */
    ReFreshAdHocNormalPendingRequestsCancelListener refreshListener;
    ManagerPendingRequestsPresenter presenter;
    /**
     * Set whenever a request is sent and holds only the most recent spinner; closed by the
     * rejected callback and by removeRequest.
     */
    TransparentProgressDialog progressDialog;
    /**
     * The cancel-reason dialog opened by this adapter.
     */
    AlertDialog alertDialog;
    /**
     * The request whose button was tapped last; each tap overwrites it, and the dialog callbacks
     * and onPendingRequestFailed act on whatever it holds when they run.
     */
    private CabRequest cabRequest;

    public PendingNormalCabRequestAdapter(ArrayList requests,
                                          FragmentActivity activity, ReFreshAdHocNormalPendingRequestsCancelListener refreshListener) {
        this.requests = requests;
        this.activity = activity;
        this.refreshListener = refreshListener;
        // The presenter reports back to this adapter, so the callbacks below answer the approve
        // and cancel calls sent from here.
        presenter = new ManagerPendingRequestsPresenter(this);
    }

    @Override
    public void onPendingRequestFetched(ManagerPendingRequests requests) {

    }

    @Override
    public void onPendingRequestApproved(String message) {

    }

    @Override
    public void onPendingRequestRejected(String message) {
        // Closes the spinner shown when the request was sent, then shows the message; the
        // empty-string concatenation turns a null message into the text null instead of failing.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onPendingRequestFailed(String errorMessage) {
        // Drops the last tapped request from the list; removeRequest also requests a refresh and
        // closes the spinner, so no separate dismiss is needed here.
        removeRequest(cabRequest);
        Commonutils.showSnackbar(activity, errorMessage);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //all bind data here
        int adapterPosition = holder.getBindingAdapterPosition();
        // Reads by the holder's binding position rather than the position argument, and casts
        // because the list is untyped, so a non-CabRequest element would throw here.
        CabRequest request = (CabRequest) requests.get(adapterPosition);
        holder.employeeNameView.setText(request.getEmployeeName());
        holder.empCodeView.setText(request.getEmpCode());
        holder.pickupAddressView.setText(request.getPickupAddress());
        holder.dropAddressView.setText(request.getDropAddress());
        // Joins the two dates into one line, e.g. start A and end B shows as A To B.
        holder.travelDateView.setText(String.format("%s To %s", request.getStartDate(), request.getEndDate()));
        holder.shiftTimeView.setText(request.getShiftTime());
        //set to the views which you want to use to perform operations
        holder.approveButton.setTag(request);
        holder.approveButton.setOnClickListener(this::showApproveDialog);
        holder.cancelButton.setTag(request);
        holder.cancelButton.setOnClickListener(this::showCancelDialog);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.K2, parent, false);
        return new ViewHolder(view);
    }

    //remove this request through its notification details id
    public void removeRequest(CabRequest request) {
        // Linear scan comparing corresponding ids without regard to case; only the first match is
        // removed, and notifyItemRemoved gets that same index so just that row changes.
        try {
            for (int i = 0; i < requests.size(); i++) {
                if (((CabRequest) requests.get(i)).getCorrespondingId().equalsIgnoreCase(request.getCorrespondingId())) {
                    requests.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null id or null request, is logged and the list stays as it
            // was at that point.
            LoggerManager.getInstance().logException(e);
        } finally {
            // Runs even when nothing matched or the scan threw, so the screen always reloads and
            // the spinner always closes.
            refreshListener.onRefreshRequested();
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView employeeNameView, empCodeView, pickupAddressView, dropAddressView, travelDateView, shiftTimeView;
        AppCompatButton approveButton, cancelButton;
        AppCompatImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            //initialize here all views
            employeeNameView = itemView.findViewById(R.id.h4);
            empCodeView = itemView.findViewById(R.id.g4);
            pickupAddressView = itemView.findViewById(R.id.T2);
            dropAddressView = itemView.findViewById(R.id.V);
            travelDateView = itemView.findViewById(R.id.N2);
            shiftTimeView = itemView.findViewById(R.id.D2);
            approveButton = itemView.findViewById(R.id.w);
            cancelButton = itemView.findViewById(R.id.S);
            imageView = itemView.findViewById(R.id.t);

            // The font is loaded from assets each time a holder is created and applied to every
            // text view and both buttons.
            Typeface mFont = Typeface.createFromAsset(activity.getResources().getAssets(), "Roboto-Regular.ttf");
            employeeNameView.setTypeface(mFont);
            empCodeView.setTypeface(mFont);
            pickupAddressView.setTypeface(mFont);
            dropAddressView.setTypeface(mFont);
            travelDateView.setTypeface(mFont);
            approveButton.setTypeface(mFont);
            cancelButton.setTypeface(mFont);
            shiftTimeView.setTypeface(mFont);

        }

    }

    private void showApproveDialog(View view) {

        // Stores the tapped request so the confirm callback and any later failure callback use it.
        cabRequest = (CabRequest) view.getTag();
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Cab Request", activity.getString(R.string.D), false, new AlertDialogListener() {

            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String inputText) {
                // Shows the spinner before the call; it is closed by onPendingRequestRejected or
                // removeRequest.
                progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                // Sends the id with the strings 1 and 1; the cancel path sends -1 as the last
                // value and adds a reason.
                presenter.approveOrRejectRequest(cabRequest.getCorrespondingId(), "1", "1");
            }
        });


    }

    private void showCancelDialog(View view) {
        cabRequest = (CabRequest) view.getTag();
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Cab Request", activity.getString(R.string.E), false, new AlertDialogListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String inputText) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Second stage of cancelling: a non-cancelable dialog with a reason field, a
                // confirm button, and a text view that closes it without sending anything.
                View view = inflater.inflate(R.layout.D0, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                EditText editText = (EditText) view.findViewById(R.id.ne);
                Button confirmBt = (Button) view.findViewById(R.id.U6);
                TextView tvOk = (TextView) view.findViewById(R.id.oe);
                builder.setView(view);
                builder.setCancelable(false);
                // Kept in a field so the button handlers can close it.
                alertDialog = builder.create();

                tvOk.setOnClickListener(v -> dismissDialog(v));

                confirmBt.setOnClickListener(v -> {

                    // Confirm closes the reason dialog and sends the typed text as it is; an empty
                    // reason is not blocked.
                    submitWithReason(editText, v);

                });

                alertDialog.show();
            }

            private void dismissDialog(View v) {
                alertDialog.dismiss();
            }

            private void submitWithReason(EditText editText, View v) {
                alertDialog.dismiss();
                progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                // Reads the cabRequest field at send time, so the id sent is whichever request was
                // tapped most recently.
                presenter.approveOrRejectRequestWithReason(cabRequest.getCorrespondingId(), "1", "-1", editText.getText().toString());
            }
        });
    }
}
