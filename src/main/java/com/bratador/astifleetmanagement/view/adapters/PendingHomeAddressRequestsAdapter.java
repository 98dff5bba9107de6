/*
 * Lists pending home-address change requests in a RecyclerView. Each row shows a name, an employee
 * code, the current and modified addresses and an effective-from value, with approve and delete
 * buttons. Each button carries its row's AddressChange as a view tag. Confirming the dialog stores
 * that item in selectedChange, shows a progress dialog and calls
 * ManagerPendingRequestsPresenter.approveOrRejectRequest. Outcomes arrive through the
 * ManagerPendingRequestsDataListener callbacks. A failure passes selectedChange to removeRequest,
 * which removes the row from the caller's list, asks the listener to refresh and closes the
 * dialog.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.interfaces.ReFreshAdHocNormalPendingRequestsCancelListener;
import com.bratador.astifleetmanagement.models.AddressChange;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;

public class PendingHomeAddressRequestsAdapter
        extends RecyclerView.Adapter<PendingHomeAddressRequestsAdapter.ViewHolder>
        implements ManagerPendingRequestsDataListener {

    /**
     * Raw list whose items are cast to AddressChange. It is the caller's list, and removeRequest
     * removes entries from it in place.
     */
    ArrayList requests;
    FragmentActivity activity;
    private ManagerPendingRequestsPresenter presenter;
    /**
     * Holds the item confirmed last in either dialog, and onPendingRequestFailed hands it to
     * removeRequest. A second confirmation made before the first response arrives replaces it.
     */
    private AddressChange selectedChange;
    ReFreshAdHocNormalPendingRequestsCancelListener listener;
    /**
     * Opened when either dialog is confirmed. It is dismissed in onPendingRequestRejected or in
     * the finally block of removeRequest.
     */
    TransparentProgressDialog progressDialog;

    public PendingHomeAddressRequestsAdapter(ArrayList requests,
                                             FragmentActivity activity,
                                             ReFreshAdHocNormalPendingRequestsCancelListener listener) {
        this.requests = requests;
        this.activity = activity;
        // The presenter is built with this adapter as its listener, so its results come back
        // through the callbacks implemented here.
        presenter = new ManagerPendingRequestsPresenter(this);
        this.listener = listener;
    }

    @Override
    public void onPendingRequestFetched(ManagerPendingRequests requests) {

    }

    /**
     * Only onInputConfirmed acts, and onPositiveClick does nothing. selectedChange is the item
     * tagged on the button at bind time, and removeRequest uses it later. The call is skipped if
     * that item is no longer in the list.
     */
    private void onApproveClicked(int position, View view) {
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Home Address Request", "You want to approve request?",
                false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String confirmedText) {
                        selectedChange = (AddressChange) view.getTag();
                        if (requests != null && requests.contains(selectedChange)) {
                            progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                            // Both actions send "4" as the second argument. Only the third
                            // differs: "1" here, "-1" for delete.
                            presenter.approveOrRejectRequest(selectedChange.getCorrespondingId(),
                                    "4", "1");
                        }
                    }
                });
    }

    /**
     * Follows the same flow as approval, with "-1" as the third argument. The contains check skips
     * the call when the tagged item has already left the list.
     */
    private void onDeleteClicked(int position, View view) {
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Home Address Request", "You want to delete request?",
                false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String confirmedText) {
                        selectedChange = (AddressChange) view.getTag();
                        if (requests != null && requests.contains(selectedChange)) {
                            progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
                            presenter.approveOrRejectRequest(selectedChange.getCorrespondingId(),
                                    "4", "-1");
                        }
                    }
                });
    }

    @Override
    public void onPendingRequestApproved(String message) {

    }

    @Override
    public void onPendingRequestRejected(String message) {
        // The dialog opened on confirmation is closed, then the message is shown. The string
        // concatenation turns a null message into the text "null" instead of passing null.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showSnackbar(activity, "" + message);
    }

    @Override
    public void onBindViewHolder(@NonNull PendingHomeAddressRequestsAdapter.ViewHolder holder,
                                 int position) {
        // Uses the holder's current binding position rather than the position argument. pos is
        // captured by the click lambdas, but the handlers read the item from the button tag.
        int pos = holder.getBindingAdapterPosition();
        holder.nameText.setText(((AddressChange) requests.get(pos)).getName());
        holder.empCodeText.setText(((AddressChange) requests.get(pos)).getEmpCode());
        holder.addressText.setText(((AddressChange) requests.get(pos)).getAddress());
        holder.modifiedAddressText.setText(((AddressChange) requests.get(pos)).getModifiedAddress());
        String effectiveFrom = ((AddressChange) requests.get(pos)).getEffectiveFrom();
        // A value longer than 10 characters loses its last 5. For example, a 16-character value
        // shows its first 11, while a value of 10 characters or fewer is shown whole.
        if (effectiveFrom.length() > 10) {
            String date = effectiveFrom.substring(0, effectiveFrom.length() - 5);
            holder.effectiveFromText.setText(date);
        } else {
            holder.effectiveFromText.setText(effectiveFrom);
        }

        // The tag lets the dialog callback read the row's item at confirmation time, rather than
        // through an index that may have shifted.
        holder.approveButton.setTag(requests.get(pos));
        holder.approveButton.setOnClickListener(view -> onApproveClicked(pos, view));

        holder.deleteButton.setTag(requests.get(pos));
        holder.deleteButton.setOnClickListener(view -> onDeleteClicked(pos, view));
    }

    @Override
    public void onPendingRequestFailed(String message) {
        Commonutils.showSnackbar(activity, "" + message);
        // After the message, the item confirmed last is removed from the list, and the listener is
        // asked to refresh through removeRequest.
        removeRequest(selectedChange);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @NonNull
    @Override
    public PendingHomeAddressRequestsAdapter.ViewHolder onCreateViewHolder
            (@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_pending_home_address_request, parent, false);
        return new PendingHomeAddressRequestsAdapter.ViewHolder(rowView);
    }

    /**
     * Finds the first entry whose corresponding id equals the given one, ignoring case, then
     * removes it and notifies that index. A null request or an id with no match leaves the list
     * unchanged.
     */
    public void removeRequest(AddressChange request) {
        try {
            if (request != null) {
                for (int i = 0; i < requests.size(); i++) {
                    if (((AddressChange) requests.get(i)).getCorrespondingId().
                            equalsIgnoreCase(request.getCorrespondingId())) {
                        requests.remove(i);
                        this.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        } finally {
            if (listener != null) {
                listener.onRefreshRequested();
            }
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }

    /**
     * An inner, non-static class, so the constructor can reach the outer adapter's activity to
     * load assets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameText;
        AppCompatTextView empCodeText;
        AppCompatTextView addressText;
        AppCompatTextView modifiedAddressText;
        AppCompatTextView effectiveFromText;
        AppCompatButton approveButton;
        AppCompatButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
            empCodeText = itemView.findViewById(R.id.emp_code_text);
            addressText = itemView.findViewById(R.id.address_text);
            modifiedAddressText = itemView.findViewById(R.id.modified_address_text);
            effectiveFromText = itemView.findViewById(R.id.effective_from_text);
            approveButton = itemView.findViewById(R.id.approve_button);
            deleteButton = itemView.findViewById(R.id.delete_button);

            // The font is loaded from assets each time a holder is created. It is applied to all
            // five text views and both buttons.
            Typeface custom_font = Typeface.createFromAsset(activity.getResources().
                    getAssets(), "Roboto-Regular.ttf");
            nameText.setTypeface(custom_font);
            empCodeText.setTypeface(custom_font);
            addressText.setTypeface(custom_font);
            modifiedAddressText.setTypeface(custom_font);
            effectiveFromText.setTypeface(custom_font);
            approveButton.setTypeface(custom_font);
            deleteButton.setTypeface(custom_font);
        }
    }
}
