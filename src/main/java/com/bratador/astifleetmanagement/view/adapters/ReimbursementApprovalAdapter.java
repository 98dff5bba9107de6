/*
 * Shows a manager's list of reimbursement tokens as cards and lets the manager search them. The
 * constructor's list serves as both the shown list and the search source. The Filter collects
 * matching items and assigns them straight to the shown list before a full redraw. Each card shows
 * the token fields with "NA" for empty values. Its action text opens the approval details screen
 * with the row's item as "obj_data".
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementsEmpDetailsByManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.ReimbursementApprovalDetailsActivity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class ReimbursementApprovalAdapter extends RecyclerView.Adapter<ReimbursementApprovalAdapter.ViewHolder> implements Filterable {
    private List placeholderList = new ArrayList();
    /**
     * Replaced by the constructor and by each filter result. Until a search runs it is the same
     * object as allItems.
     */
    List items = new ArrayList<>();
    /**
     * The unfiltered source that every search scans.
     */
    List<ReimbursementsEmpDetailsByManager> allItems;
    ReimbursementsEmpDetailsByManager currentItem;
    Context context;
    LayoutInflater inflater;
    String formattedIssuedOn;

    public ReimbursementApprovalAdapter(Context context, List data) {
        items=data;
        allItems=data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ReimbursementApprovalAdapter adapter;
        ViewGroup contentView;
        TextView tokenText, planNameText, shiftTimeText, issuedOnText, employeeCountText, statusText, actionText;
        CardView cardView;
        LinearLayout actionLayout;
        View footerView;
        public ViewHolder(View itemView, ReimbursementApprovalAdapter adapter) {
            super(itemView);
            this.rootView = itemView;
            this.adapter = adapter;

            tokenText = rootView.findViewById(R.id.vh);
            planNameText = rootView.findViewById(R.id.Pd);
            actionLayout = rootView.findViewById(R.id.Vj);
            shiftTimeText = rootView.findViewById(R.id.Pf);
            issuedOnText = rootView.findViewById(R.id.bb);
            employeeCountText = rootView.findViewById(R.id.Sc);
            statusText = rootView.findViewById(R.id.Ig);
            cardView = rootView.findViewById(R.id.u5);
            actionText = rootView.findViewById(R.id.G5);
            footerView = rootView.findViewById(R.id.Sj);
            contentView = rootView.findViewById(android.R.id.content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.Z2, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list is raw, so each element must be a ReimbursementsEmpDetailsByManager. This cast
        // sits outside the try.
        currentItem = (ReimbursementsEmpDetailsByManager) items.get(position);
        try {
            holder.tokenText.setText(Commonutils.defaultIfEmpty(currentItem.getReimbursementToken(),"NA"));
            holder.planNameText.setText(Commonutils.defaultIfEmpty(currentItem.getPlanName(),"NA"));
            holder.shiftTimeText.setText(Commonutils.defaultIfEmpty(currentItem.getShiftTime(),"NA"));
            holder.issuedOnText.setText(Commonutils.defaultIfEmpty(currentItem.getTokenIssuedOn(),"NA"));
            // String concatenation turns the count into text.
            holder.employeeCountText.setText(Commonutils.defaultIfEmpty(""+currentItem.getEmployeeCount(),"NA"));
            holder.statusText.setText(Commonutils.defaultIfEmpty(currentItem.getClaimStatusvalue(),"NA"));

            // The text views are set first, so an issued-on value that is not an ISO date-time
            // only stops this parse. java.time needs API 26 (O), so the parse is skipped below
            // it, and for a null issued-on value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && currentItem.getTokenIssuedOn() != null) {
                DateTimeFormatter inputFormatter = DateTimeFormatter.ISO_DATE_TIME;
                LocalDateTime dateTime = LocalDateTime.parse(currentItem.getTokenIssuedOn(), inputFormatter);
                DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                // The text views are already filled from the raw issued-on string before this
                // parse runs.
                formattedIssuedOn = outputFormatter.format(dateTime);
            }

        } catch (Exception e) {

        }finally {
            // The finally block makes the action text visible and wires it even when a field or
            // the date parse throws. That way every card can still open its details.
            holder.actionText.setVisibility(View.VISIBLE);
            // The tag, not the shared currentItem field, tells the handler which row was tapped.
            holder.actionText.setTag(currentItem);
            holder.actionText.setOnClickListener(v -> {
                openApprovalDetails(v);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // Unlike the employee-side adapter, the result is always a new list, never
                // allItems itself. An empty query still yields every non-null item, because any
                // string contains "".
                List<ReimbursementsEmpDetailsByManager> filterList = new ArrayList<>();
                if (charString != null) {
                    for (ReimbursementsEmpDetailsByManager name : allItems) {
                        if (name != null && ((name.getPlanName() != null && name.getPlanName().toLowerCase().contains(charString.toLowerCase())) ||
                                (name.getShiftTime() != null && name.getShiftTime().toLowerCase().contains(charString.toLowerCase())) ||
                                (name.getReimbursementToken() != null && name.getReimbursementToken().toLowerCase().contains(charString.toLowerCase())) ||
                                (name.getClaimStatusvalue() != null && name.getClaimStatusvalue().toLowerCase().contains(charString.toLowerCase())) ||
                                String.valueOf(name.getTokenIssuedOn()).toLowerCase().contains(charString.toLowerCase()))
                        ) {
                            // Runs once for each matching item and records only whether an access
                            // token exists, not its value.
                            String authToken = PreferenceHelper.getInstance().getAccessToken();
                            Log.d("aaaaauth", "access token present: " + (authToken != null));
                            filterList.add(name);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after performFiltering. Only the shown list changes, so
                // allItems remains the full source.
                items = (List<ReimbursementsEmpDetailsByManager>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    private void openApprovalDetails(View view){
        ReimbursementsEmpDetailsByManager taggedItem = (ReimbursementsEmpDetailsByManager) view.getTag();
        // The model must be Parcelable or Serializable for putExtra to accept it. The details
        // screen reads it under "obj_data".
        Intent intent=new Intent(context, ReimbursementApprovalDetailsActivity.class);
        intent.putExtra("obj_data", taggedItem); // Pass the entire object
        context.startActivity(intent);
    }




}
