/*
 * Shows reimbursement tokens as cards in a RecyclerView and lets the user search them. The list
 * passed to the constructor is kept twice: once as the searched source (allItems) and once as the
 * shown list (items). The Filter builds matches from the source and swaps only the shown list
 * before asking for a full redraw. Each bound card picks one of four layouts from the claim id and
 * claim status. Its buttons open the claim form or the history screen, carrying the tapped row's
 * item as the "obj_data" extra.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.ReimbursementsDetails;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.ClaimReimbursementActivity;
import com.bratador.astifleetmanagement.view.activities.ReimbursementHistroyActivity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class  ReimbursementAdapter extends RecyclerView.Adapter<ReimbursementAdapter.ViewHolder> implements Filterable {
    private List placeholderList = new ArrayList();
    /**
     * The list the RecyclerView shows. It starts as the constructor's list and is replaced by
     * filter results, so its size drives getItemCount.
     */
    private List items;
    /**
     * The full, unfiltered source. Every search scans this list, so clearing a query can bring
     * back rows an earlier search removed.
     */
    List<ReimbursementsDetails> allItems;
    /**
     * Overwritten on every bind, so after scrolling it holds the last bound row. The click
     * handlers therefore read the item from the view tag instead of this field.
     */
    ReimbursementsDetails currentItem;
    Context context;
    LayoutInflater inflater;
    String formattedIssuedOn;
    /**
     * Assigning the same list to both fields means that, until a filter runs, the shown list and
     * the searched source are one object.
     */
    public ReimbursementAdapter(Context context, List data) {
        items = new ArrayList<>();
        items=data;
        allItems=data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets text, visibility
     * and listeners on views it already holds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ReimbursementAdapter adapter;
        ViewGroup contentView;
        TextView reimbursementTokenText, planNameText, shiftTimeText, issuedOnText, employeeCountText, statusText, actionText, historyButton, claimButton;
        CardView cardView;
        LinearLayout actionLayout, claimLayout;
        ImageView statusIcon;
        View footerView;
        public ViewHolder(View itemView, ReimbursementAdapter adapter) {
            super(itemView);
            this.rootView = itemView;
            this.adapter = adapter;

            reimbursementTokenText = rootView.findViewById(R.id.uh);
            planNameText = rootView.findViewById(R.id.Od);
            actionText = rootView.findViewById(R.id.H5);
            actionLayout = rootView.findViewById(R.id.Ia);
            claimLayout = rootView.findViewById(R.id.x6);
            shiftTimeText = rootView.findViewById(R.id.Of);
            issuedOnText = rootView.findViewById(R.id.ab);
            employeeCountText = rootView.findViewById(R.id.Rc);
            statusText = rootView.findViewById(R.id.Hg);
            cardView = rootView.findViewById(R.id.t5);
            historyButton = rootView.findViewById(R.id.w6);
            claimButton = rootView.findViewById(R.id.u6);
            statusIcon=rootView.findViewById(R.id.v6);
            footerView = rootView.findViewById(R.id.Sj);
            contentView = rootView.findViewById(android.R.id.content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // parent, while RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.Y2, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list is raw, so each element must be a ReimbursementsDetails. This cast is outside
        // the try, so any other element type throws.
        currentItem = (ReimbursementsDetails) items.get(position);
        // Any exception while parsing or setting text is swallowed. The text views are set
        // first, so an issued-on value that is not an ISO date-time only stops the parse and the
        // log call after them.
        try {
            holder.reimbursementTokenText.setText(Commonutils.defaultIfEmpty(currentItem.getReimbursementToken(),""));
            holder.planNameText.setText(Commonutils.defaultIfEmpty(currentItem.getPlanName(),""));
            holder.shiftTimeText.setText(Commonutils.defaultIfEmpty(currentItem.getShiftTime(),""));
            holder.issuedOnText.setText(Commonutils.defaultIfEmpty(currentItem.getTokenIssuedOn(),""));
            holder.employeeCountText.setText(Commonutils.defaultIfEmpty(currentItem.getEmployeeCount(),""));
            holder.statusText.setText(Commonutils.defaultIfEmpty(currentItem.getClaimStatusvalue(),""));

            // java.time exists only from API 26 (O), so the parse is skipped on older devices. A
            // null issued-on value is not parsed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && currentItem.getTokenIssuedOn() != null) {
                // ISO_DATE_TIME lets the input carry an optional offset or zone.
                // LocalDateTime.parse keeps only the local date and time, and the output pattern
                // writes them with a space and 24-hour seconds.
                DateTimeFormatter inputFormatter = DateTimeFormatter.ISO_DATE_TIME;
                LocalDateTime dateTime = LocalDateTime.parse(currentItem.getTokenIssuedOn(), inputFormatter);
                DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                formattedIssuedOn = outputFormatter.format(dateTime);
            }
            Log.d("reimb_responsearraydd",currentItem.getClaimStatusvalue());
        } catch (Exception ignored) {

        }

        // The tag carries this row's item to the click handler, so a tap opens the item bound to
        // that card even after currentItem has moved on.
        holder.historyButton.setTag(currentItem);
        holder.historyButton.setOnClickListener(v -> {

            openHistory(v);
        });


        Log.d("claim_amt",String.valueOf(currentItem.getClaimAmount()));

        // Four cases. If claim id is 0 and status is 0, the row gets the claim and history
        // buttons. If claim id is 0 and status is -1, it gets the status icon and action text. A
        // claim id above 0 gets action text only. Anything else, such as claim id 0 with status 1
        // or a negative id, falls to the last branch. Every branch sets all seven toggled views,
        // so a recycled card keeps no visibility from its earlier row.
        if(currentItem.getClaimId()==0 && currentItem.getClaimStatus()==0){
            holder.claimButton.setVisibility(View.VISIBLE);
            holder.historyButton.setVisibility(View.VISIBLE);
            holder.footerView.setVisibility(View.VISIBLE);
            holder.claimLayout.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);

            // Only this branch gives the claim button a tag and listener. It is visible only here.
            holder.claimButton.setTag(currentItem);
            holder.claimButton.setOnClickListener(v -> {
                openClaimForm(v);
            });
        }else if(currentItem.getClaimId()==0 && currentItem.getClaimStatus()==-1) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.claimButton.setVisibility(View.GONE);
            holder.historyButton.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.claimLayout.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            Log.d("dnhfkjsgs","else>0");

            holder.actionText.setTag(currentItem);
            holder.actionText.setOnClickListener(v -> {
                openHistoryAlt(v);
            });
        } else if(currentItem.getClaimId()>0){
            holder.statusIcon.setVisibility(View.GONE);
            holder.claimButton.setVisibility(View.GONE);
            holder.historyButton.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.claimLayout.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            Log.d("dnhfkjsgs","else>0");

            holder.actionText.setTag(currentItem);
            holder.actionText.setOnClickListener(v -> {
                openHistoryOther(v);
            });
        }else{
            holder.statusIcon.setVisibility(View.GONE);
            holder.claimButton.setVisibility(View.GONE);
            holder.historyButton.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.claimLayout.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);

            holder.actionText.setTag(currentItem);
            holder.actionText.setOnClickListener(v -> {
                openHistoryDefault(v);
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows in place of throwing.
        return items == null ? 0 : items.size();
    }

   /**
    * Starts the claim form with the tapped row's item. The extra requires the model to be
    * Parcelable or Serializable for putExtra to accept it.
    */
   private void openClaimForm(View view){
       ReimbursementsDetails taggedItem = (ReimbursementsDetails) view.getTag();
       Intent intent=new Intent(context, ClaimReimbursementActivity.class);
       intent.putExtra("obj_data", taggedItem);
       context.startActivity(intent);
    }


    /**
     * Opens the history screen for the card's history button, passing the tagged item under
     * "obj_data".
     */
    private void openHistory(View view){
        ReimbursementsDetails taggedItem = (ReimbursementsDetails) view.getTag();
        Intent intent=new Intent(context, ReimbursementHistroyActivity.class);
        intent.putExtra("obj_data", taggedItem);
        context.startActivity(intent);
    }

    /**
     * Replaces only the shown list. allItems is untouched, so later searches still cover every
     * row.
     */
    static void setItems(ReimbursementAdapter reimbursementAdapter, List filterList) {
        reimbursementAdapter.items=filterList;
    }

    static List getItems(ReimbursementAdapter reimbursementAdapter) {
        return reimbursementAdapter.items;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. It holds no state of its own and works on the
        // adapter's fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List resultList;

                if (charString == null) {
                    resultList = allItems;
                } else {
                    List<ReimbursementsDetails> filterList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on plan name, shift time,
                    // token, status text and issued-on. For example, "night" matches a shift time
                    // of "NIGHT SHIFT". An empty query matches every non-null item, because
                    // String.valueOf never returns null and any string contains "".
                    for (ReimbursementsDetails name : allItems) {
                        // A null item is skipped and a null field does not match. String.valueOf
                        // turns a null issued-on into the text "null", which is matched as such.
                        if (name != null && ((name.getPlanName() != null && name.getPlanName().toLowerCase().contains(charString.toLowerCase())) ||
                                (name.getShiftTime() != null && name.getShiftTime().toLowerCase().contains(charString.toLowerCase())) ||
                                (name.getReimbursementToken() != null && name.getReimbursementToken().toLowerCase().contains(charString.toLowerCase())) ||
                                (name.getClaimStatusvalue() != null && name.getClaimStatusvalue().toLowerCase().contains(charString.toLowerCase())) ||
                                String.valueOf(name.getTokenIssuedOn()).toLowerCase().contains(charString.toLowerCase()))
                        ) {
                            filterList.add(name);
                        }
                    }
                    resultList = filterList;
                }
                FilterResults filterResults = new FilterResults();
                // performFiltering runs on a worker thread. The result travels to publishResults,
                // which Filter calls on the main thread.
                filterResults.values = resultList;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result is a new list or allItems itself. The whole list changes, so a full
                // redraw is requested.
                setItems(ReimbursementAdapter.this, (List<ReimbursementsDetails>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * This and the two openers below build the same intent as openHistory. Each is tied to a
     * different layout branch in onBindViewHolder.
     */
    private void openHistoryAlt(View view){
        ReimbursementsDetails taggedItem = (ReimbursementsDetails) view.getTag();
        Intent intent=new Intent(context, ReimbursementHistroyActivity.class);
        intent.putExtra("obj_data", taggedItem); // Pass the entire object
        context.startActivity(intent);
    }

    private void openHistoryOther(View view){
        ReimbursementsDetails taggedItem = (ReimbursementsDetails) view.getTag();
        Intent intent=new Intent(context, ReimbursementHistroyActivity.class);
        intent.putExtra("obj_data", taggedItem); // Pass the entire object
        context.startActivity(intent);
    }
    private void openHistoryDefault(View view){
        ReimbursementsDetails taggedItem = (ReimbursementsDetails) view.getTag();
        Intent intent=new Intent(context, ReimbursementHistroyActivity.class);
        intent.putExtra("obj_data", taggedItem); // Pass the entire object
        context.startActivity(intent);
    }
}
