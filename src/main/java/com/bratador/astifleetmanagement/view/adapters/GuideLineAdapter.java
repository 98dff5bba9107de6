/*
 * Shows trip guideline questions in a RecyclerView, each row with an on/off switch. Binding copies
 * each item's checked state onto its switch and tags the switch with the row position. A toggle
 * writes the new state back into the same shared list item and then passes the position to the
 * supplied ItemViewOnClickListener, so the list itself holds the user's answers.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.LabeledSwitch;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.TripGuidelines;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class GuideLineAdapter extends RecyclerView.Adapter<GuideLineAdapter.ViewHolder> {
    Context context;
    /**
     * Raw list of TripGuidelines; each element is cast on read, and the toggle handler changes
     * these objects in place.
     */
    List items;
    ItemViewOnClickListener listener;
    /**
     * Finds the item through the switch tag rather than the position argument, so the write goes
     * to the row the holder was last bound to. The listener is told only after the item has been
     * updated.
     */
    private void onToggled(ViewHolder viewHolder, int position, LabeledSwitch select, boolean onOff) {
        int tag = (int) viewHolder.toggleSwitch.getTag();
        TripGuidelines item = (TripGuidelines) items.get(tag);
        item.setChecked(onOff);
        listener.onClickItemView(position);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleText;
        LabeledSwitch toggleSwitch;
        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_guideline_question);
            toggleSwitch = view.findViewById(R.id.switch_guideline);
        }

    }

    public GuideLineAdapter(Context context, List items, ItemViewOnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guideline, parent, false);

        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        TripGuidelines item = (TripGuidelines) items.get(position);
        viewHolder.titleText.setText(Commonutils.valueOrNA(item.getQuestionnaireText()));
        if(item.isChecked()) {
            viewHolder.toggleSwitch.setOn(true);
        } else {
            viewHolder.toggleSwitch.setOn(false);
        }
        // Re-tagged on every bind because holders are recycled; without this, a reused switch
        // would update the row it first showed.
        viewHolder.toggleSwitch.setTag(position);

        // Replaces the listener left on a recycled switch, so only the row just bound reacts to a
        // toggle.
        viewHolder.toggleSwitch.setOnToggledListener((toggleableView, isOn) -> {
            onToggled(viewHolder, position, toggleableView, isOn);
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
