/*
 * Shows an editable list of ad hoc stops in a RecyclerView, one row per StopLocations entry, with
 * a numbered title, an address field, a landmark field and a delete icon. Taps on the address
 * field or the delete icon are not handled here. They are passed to the ItemViewOnClickListener as
 * a Pair of the row's adapter position and the action string "LOCATION" or "DELETE", and the
 * caller reacts, for example by calling removeItem. Landmark typing is written straight back into
 * the list given to the constructor, so that list holds the edits.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.AdHoc.StopLocations;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class AdHocSourceDestRecyclerAdapter extends RecyclerView.Adapter<AdHocSourceDestRecyclerAdapter.ViewHolder> {


    /**
     * The same list object the caller passed in. removeItem and the landmark watcher change it in
     * place, so the caller sees every removal and landmark edit.
     */
    List stopLocations;
    Context context;
    RecyclerView recyclerView;
    ItemViewOnClickListener itemClickListener;


    public AdHocSourceDestRecyclerAdapter(FragmentActivity activity, List stopLocations, RecyclerView stoppageRecyclerView, ItemViewOnClickListener itemClickListener) {
        this.stopLocations = stopLocations;
        this.context = activity;
        this.recyclerView = stoppageRecyclerView;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return stopLocations.size();
    }

    /**
     * Calling intValue() makes Java pick List.remove(int), which removes by index; passing the
     * Integer itself would pick remove(Object) and search for an equal element. A failing removal,
     * such as an index out of range, is only logged and the list stays as it was.
     * notifyDataSetChanged rebinds every row so the titles renumber: removing index 1 of three
     * stops makes the old "Stoppage 3" show as "Stoppage 2".
     */
    public void removeItem(Integer intValue) {
        try {
            stopLocations.remove(intValue.intValue());
            notifyDataSetChanged();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position argument is replaced with the holder's current binding position, and the
        // title, the data item and the captured finalPosition all use that value.
        position = holder.getBindingAdapterPosition();
        StopLocations stopData = (StopLocations) stopLocations.get(position);

        // Numbering is one-based (index 0 shows "Stoppage 1"), and the HTML font tag colours the
        // trailing asterisk red.
        holder.titleView.setText(Html.fromHtml("Stoppage " + (position + 1) + "<font color='#FF0000'>*</font> "));
        holder.addressInput.setHint("Enter stoppage");
        holder.landmarkInput.setHint("Enter landmark");
        holder.addressInput.setText(Commonutils.defaultIfEmpty(stopData.getAddress(), ""));

        holder.addressInput.setOnClickListener(v ->
                onLocationClick(holder, v));

        holder.deleteButton.setOnClickListener(v ->
                onDeleteClick(holder, v));

        // A recycled holder still carries the watcher from its earlier bind, which writes into the
        // earlier stop. It is detached first so that the setText below does not copy this stop's
        // landmark into the other stop.
        if (holder.landmarkWatcher != null) {
            holder.landmarkInput.removeTextChangedListener(holder.landmarkWatcher);
        }
        holder.landmarkInput.setText(Commonutils.defaultIfEmpty(stopData.getLandMark(), ""));


        // The bind-time index is copied into an effectively final local so the watcher can use it.
        // Edits are stored at this index even if rows move later without a rebind.
        int finalPosition = position;
        holder.landmarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The write is posted to the main looper, so it runs after the current text-change
                // dispatch ends. It updates the StopLocations object bound here and stores it back
                // at finalPosition.
                new Handler(Looper.getMainLooper()).post(() -> {
                    stopData.setLandMark(Commonutils.defaultIfEmpty(editable.toString(), ""));
                    stopLocations.set(finalPosition, stopData);
                });


            }
        };
        // The watcher is attached only after the landmark text is filled, so the programmatic
        // setText does not count as a user edit.
        holder.landmarkInput.addTextChangedListener(holder.landmarkWatcher);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.l0, parent, false);

        return new ViewHolder(view);
    }

    private void onDeleteClick(ViewHolder holder, View v) {
        // The position is read when the click happens, not when the row was bound, so it reflects
        // moves or removals made since then.
        itemClickListener.onClickItemView(new Pair(holder.getAdapterPosition(), "DELETE"));
    }

    private void onLocationClick(ViewHolder holder, View v) {
        itemClickListener.onClickItemView(new Pair(holder.getAdapterPosition(), "LOCATION"));
    }

    /**
     * landmarkWatcher is kept on the holder so the next bind can remove it before it reuses the
     * landmark field.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView locationIcon, deleteButton;
        TextView titleView, subtitleView;
        EditText addressInput, landmarkInput;
        TextWatcher landmarkWatcher;

        public ViewHolder(View view) {
            super(view);

            locationIcon = view.findViewById(R.id.ib);
            deleteButton = view.findViewById(R.id.hb);
            titleView = view.findViewById(R.id.W2);
            subtitleView = view.findViewById(R.id.V2);
            addressInput = view.findViewById(R.id.T8);
            landmarkInput = view.findViewById(R.id.U8);

        }
    }

}
