/*
 * Shows pending office address change requests in a RecyclerView, one row per OfficeLocation with
 * old and new address and effective-from text, and lets a manager approve or delete each one. A
 * button tap stores its tagged item in the officeLocation field and opens a confirmation. On
 * confirm, the item is sent only if it is still in the list. The adapter is the presenter's
 * listener: a rejected result closes the spinner and toasts the message, while a failed result
 * removes the stored item, which also asks the screen to refresh.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.interfaces.ReFreshAdHocNormalPendingRequestsCancelListener;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.models.OfficeLocation;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;

public class PendingOfficeAddressRequestAdapter extends RecyclerView.Adapter<PendingOfficeAddressRequestAdapter.ViewHolder> implements ManagerPendingRequestsDataListener {
    /**
     * Untyped list of OfficeLocation items, held by reference from the caller.
     */
    ArrayList requests;
    FragmentActivity activity;
    /**
     * Last item whose approve or delete button was tapped; read by onPendingRequestFailed and by
     * the null check in removeRequest.
     */
    private OfficeLocation officeLocation;
    private ManagerPendingRequestsPresenter presenter;
    TransparentProgressDialog progressDialog;
    ReFreshAdHocNormalPendingRequestsCancelListener refreshListener;

    public PendingOfficeAddressRequestAdapter(ArrayList requests,FragmentActivity activity, ReFreshAdHocNormalPendingRequestsCancelListener refreshListener) {
        this.requests = requests;
        this.activity = activity;
        this.presenter = new ManagerPendingRequestsPresenter(this);
        this.refreshListener = refreshListener;

    }

    @Override
    public void onPendingRequestFetched(ManagerPendingRequests requests) {

    }

    @Override
    public void onPendingRequestApproved(String message) {

    }

    @Override
    public void onPendingRequestRejected(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onPendingRequestFailed(String errorMessage) {
        // Passes the stored item; removeRequest also triggers the refresh and closes the spinner.
        removeRequest(officeLocation);
        Commonutils.showSnackbar(activity, "" + errorMessage);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //all bind data here
        int adapterPosition = holder.getBindingAdapterPosition();
        // Each getter re-reads and casts the same list element, so a non-OfficeLocation element
        // would throw here.
        holder.employeeNameView.setText(((OfficeLocation)requests.get(adapterPosition)).getEmployeeName());
        holder.empCodeView.setText(((OfficeLocation)requests.get(adapterPosition)).getEmpCode());
        holder.oldAddressView.setText(((OfficeLocation)requests.get(adapterPosition)).getOldOfficeAddress());
        holder.newAddressView.setText(((OfficeLocation)requests.get(adapterPosition)).getOfficeAddress());
        String effectiveFrom = ((OfficeLocation)requests.get(adapterPosition)).getEffectiveFrom();
        // Values over 10 characters lose their last 5, e.g. a 16-character string shows its first
        // 11; values of 10 characters or fewer are shown unchanged.
        if(effectiveFrom.length()>10){
            effectiveFrom = effectiveFrom.substring(0,effectiveFrom.length()-5);
            holder.effectiveFromView.setText(effectiveFrom);
        } else {
            holder.effectiveFromView.setText(effectiveFrom);
        }

        //set to the views which you want to use to perform operations
        holder.approveButton.setTag(requests.get(adapterPosition));
        // The lambda also captures the bind-time position and passes it along to the dialog
        // method.
        holder.approveButton.setOnClickListener(view -> {
                    showApproveDialog(adapterPosition, view);
                }
        );

        holder.deleteButton.setTag(requests.get(adapterPosition));
        holder.deleteButton.setOnClickListener(view -> {
                    showDeleteDialog(adapterPosition, view);
                }
        );
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.L2, parent, false);
        return new ViewHolder(view);
    }

    //remove this request through its notification details id
    public void removeRequest(OfficeLocation officeLocation) {
       try {
           // Skips the scan until some button tap has set the field; the match itself uses the
           // parameter's id, compared without regard to case, and removes only the first hit.
           if (this.officeLocation != null) {
               for (int i = 0; i < requests.size(); i++) {
                   if (((OfficeLocation) requests.get(i)).getCorrespondingId().equalsIgnoreCase(officeLocation.getCorrespondingId())) {
                       requests.remove(i);
                       notifyItemRemoved(i);
                       break;
                   }
               }
           }
       }catch (Exception e){
           LoggerManager.getInstance().logException(e);
       }finally {
           // Runs even if nothing was removed or the scan threw, so the screen reloads and the
           // spinner closes.
           refreshListener.onRefreshRequested();
           Commonutils.dismissProgressDialogOnUi(progressDialog);
       }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView employeeNameView, empCodeView, oldAddressView, newAddressView, effectiveFromView;
        AppCompatButton approveButton, deleteButton;


        public ViewHolder(View itemView) {
            super(itemView);
            //initialize here all views
            employeeNameView = itemView.findViewById(R.id.h4);
            empCodeView = itemView.findViewById(R.id.g4);
            oldAddressView = itemView.findViewById(R.id.T2);
            newAddressView = itemView.findViewById(R.id.V);
            effectiveFromView = itemView.findViewById(R.id.A0);
            approveButton = itemView.findViewById(R.id.w);
            deleteButton = itemView.findViewById(R.id.S);

            // The font is loaded from assets once per holder created and applied to all text views
            // and both buttons.
            Typeface mFont = Typeface.createFromAsset(activity.getResources().getAssets(), "Roboto-Regular.ttf");
            employeeNameView.setTypeface(mFont);
            empCodeView.setTypeface(mFont);
            oldAddressView.setTypeface(mFont);
            newAddressView.setTypeface(mFont);
            effectiveFromView.setTypeface(mFont);
            approveButton.setTypeface(mFont);
            deleteButton.setTypeface(mFont);
        }

    }

    private void showApproveDialog(int adapterPosistion, View v) {

        officeLocation = (OfficeLocation) v.getTag();
        // Local copy captured by the callback, so a later tap that overwrites the field does not
        // change which item this dialog sends.
        OfficeLocation selectedLocation = officeLocation;
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Office Address Request", "You want to approve request?", false, new AlertDialogListener() {

            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String inputText) {
                // Sends only while the item tagged on the tapped button is still in the list, and
                // takes the id from that item.
                if (requests != null && requests.contains(selectedLocation)) {
                    progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                    // Sends the id with the strings 5 and 1; the delete path sends 5 and -1.
                    presenter.approveOrRejectRequest(selectedLocation.getCorrespondingId(), "5", "1");
                }
            }
        });


    }


    private void showDeleteDialog(int adapterPosistion, View view) {
        officeLocation = (OfficeLocation) view.getTag();
        OfficeLocation selectedLocation = officeLocation;
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Office Address Request", "You want to delete request?", false, new AlertDialogListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String inputText) {
                    // Same guard as approve: if the item has already left the list, nothing is
                    // sent and no spinner is shown.
                    if (requests != null && requests.contains(selectedLocation)) {
                        progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                        presenter.approveOrRejectRequest(selectedLocation.getCorrespondingId(), "5", "-1");
                    }
            }
        });

    }

}
