/*
 * Shows amenities as rows with an icon, a name and a checkbox, and serves the same row view both
 * as the closed view and as the dropdown view. Selection lives in the boolean array the caller
 * passes in, index by index with the items list, so the caller reads the choices from its own
 * array. Both a tap on the row and a toggle of the checkbox write that array. Icons are loaded
 * with Glide from the application's base URL.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.desk.DeskAmenitiesmodel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.util.List;

public class AmenitiesMultiSelectAdapter extends ArrayAdapter<DeskAmenitiesmodel> {
    private final Context context;
    // Checked state of each item, shared with the caller
    private final boolean[] checkedStates;
    /**
     * Must be at least as long as items, because positions index checkedStates directly.
     */
    private final List items;

    public AmenitiesMultiSelectAdapter(Context context, List items, boolean[] checkedStates) {
        super(context, R.layout.q0, items);
        this.context = context;
        this.items = items;
        this.checkedStates = checkedStates;
    }

    /**
     * Builds or reuses one row, fills its label and icon, and links its checkbox to
     * checkedStates[position].
     */
    private View getRowView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.q0, parent, false);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.vg);
            holder.label = view.findViewById(R.id.xg);
            holder.checkBox = view.findViewById(R.id.d7);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DeskAmenitiesmodel item = (DeskAmenitiesmodel) items.get(position);
        // The icon path is appended directly to the base URL, so any separating slash must come
        // from one of the two values.
        String imageUrl = ApplicationController.getInstance().getBaseUrl() + item.getIcon();

        holder.label.setText(item.getName());
        Log.d("TAG", "Loading image URL: " + imageUrl);
        // Glide shows drawable w while loading and the voip module's drawable j if the load fails.
        Glide.with(holder.icon.getContext())
                .load(imageUrl)
                .placeholder(R.drawable.w)
                .error(com.elsafen.voip.R.drawable.j)
                .into(holder.icon);

        // A recycled row's old listener still points at its previous position, so calling
        // setChecked before clearing it would write this row's state into the other row's slot.
        holder.checkBox.setOnCheckedChangeListener(null); // Clear existing listener
        holder.checkBox.setChecked(checkedStates[position]); // Set the correct state
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onItemCheckedChanged(position, buttonView, isChecked);
        });

        view.setOnClickListener(v -> {
            onRowClick(position, holder, v);
        });

        return view;
    }

    /**
     * Flips the stored state, then updates the checkbox. The checkbox listener then writes the
     * same value again, so the array and the view stay in step.
     */
    private void onRowClick(int position, ViewHolder holder, View v) {
        checkedStates[position] = !checkedStates[position];
        holder.checkBox.setChecked(checkedStates[position]);
    }

    /**
     * Stores the checkbox's new state at this row's index in the shared array.
     */
    private void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        {
            checkedStates[position] = isChecked;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView label;
        CheckBox checkBox;
    }
}
