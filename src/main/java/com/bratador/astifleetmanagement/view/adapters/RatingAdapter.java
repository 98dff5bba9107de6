/*
 * Shows one rating row per rating item in a RecyclerView and records the user's choices for a
 * trip. Setting stars on a row reveals chips for the templates whose rating value equals the
 * stars. The star change and each chip tap both upsert a submit entry for that rating id into
 * submitData, which is then saved as JSON through PreferenceHelper. All rows share
 * selectedTemplateIds: a star change replaces it with a fresh list, and each chip's click handler
 * restores the list from its own star change before toggling. preferenceHelper is set when a
 * ViewHolder is built, so it is available by the time any handler on a bound row runs.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.OnRatingSubmitClick;
import com.bratador.astifleetmanagement.interfaces.RatingPresenter;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.RatingPojoModel;
import com.bratador.astifleetmanagement.models.RatingModel.RatingSubmitDataPojo;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.ViewHolder> implements OnRatingSubmitClick {
    private Context context;
    private List ratingPojos;
    /**
     * Template ids picked on the row touched last. All rows share it, and each star change
     * replaces it.
     */
    private List selectedTemplateIds;
    private List submitData;
    /**
     * Index of the last entry in submitData. It grows by one on each append and nothing removes
     * entries, so it equals submitData.size() - 1.
     */
    int lastSubmitIndex = -1;
    private boolean ratingChanged = false;
    private String[] ratingSlots = new String[100];
    String tripId;
    PreferenceHelper preferenceHelper;
    RatingPresenter presenter;

    public RatingAdapter(Context context, List ratingPojos, String tripID) {
        this.context = context;
        this.ratingPojos = ratingPojos;
        this.tripId = tripID;
        submitData = new ArrayList();
        // The presenter is built with this adapter as its callback.
        presenter = new RatingPresenter(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.X2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The binding position is read once and captured by the listener set below.
        final int pos = holder.getBindingAdapterPosition();
        // The listener is removed before setRating(0), so resetting a recycled row does not fire
        // onRatingChanged and write a submit entry for it.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(0);
        // Chips are cleared and the template area hidden, so a recycled row shows none of the
        // previous row's state.
        holder.chipGroup.removeAllViews();
        holder.ratingContainer.setVisibility(View.GONE);
        holder.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(holder, pos, ratingBar, rating, fromUser));

        // Set initial values
        holder.titleView.setText(((RatingPojoModel) ratingPojos.get(pos)).getRatingName() + " - " + ((RatingPojoModel) ratingPojos.get(pos)).getRatingTypeName());
    }

    @Override
    public int getItemCount() {
        return ratingPojos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        LinearLayout ratingContainer;
        ChipGroup chipGroup;
        TextView subtitleView;
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.he);
            ratingContainer = itemView.findViewById(R.id.ke);
            chipGroup = itemView.findViewById(R.id.je);
            subtitleView = itemView.findViewById(R.id.Lh);
            titleView = itemView.findViewById(R.id.le);
            // Sets the adapter's preferenceHelper field, which is therefore filled once the first
            // holder is created.
            preferenceHelper = PreferenceHelper.getInstance();
        }
    }

    /**
     * Runs for any rating change on a bound row, since fromUser is not checked. It reveals the
     * template area, starts a fresh selection list and collects the templates whose rating value
     * matches the stars. Example: 4.0 stars with templates valued "4" and "3" keeps only the
     * first. With no template list, no chips are shown and no submit entry is written.
     */
    private void onRatingChanged(ViewHolder holder, int position, final RatingBar ratingBar, float rating, boolean fromUser) {
        holder.ratingContainer.setVisibility(View.VISIBLE);
        ratingChanged = false;
        selectedTemplateIds = new ArrayList();
        LoggerManager.getInstance().logDebug("Rating", "Rating chip" + selectedTemplateIds);
        if (((RatingPojoModel) ratingPojos.get(position)).getRatingTypeValue() != null) {
            holder.chipGroup.removeAllViews();
            List<String> chipNamesList = new ArrayList<>();
            List<String> templateIds = new ArrayList<>();
            for (int i = 0; i < ((RatingPojoModel) ratingPojos.get(position)).getRatingTypeValue().size(); i++) {
                LoggerManager.getInstance().logDebug("Rating", "Rating " + Float.toString(rating) + ":size" + Float.parseFloat(((RatingPojoModel) ratingPojos.get(position)).getRatingTypeValue().get(i).getRatingValue()));
                // Compares exact floats after parsing, so "4" and "4.0" both match 4 stars; a
                // non-numeric value throws NumberFormatException.
                if (rating == Float.parseFloat(((RatingPojoModel) ratingPojos.get(position)).getRatingTypeValue().get(i).getRatingValue())) {
                    chipNamesList.add(((RatingPojoModel) ratingPojos.get(position)).getRatingTypeValue().get(i).getTemplateName());
                    templateIds.add(((RatingPojoModel) ratingPojos.get(position)).getRatingTypeValue().get(i).getTemplateId());
                }
            }

            showTemplateChips(rating, chipNamesList, templateIds, holder.chipGroup, position);
        }
    }

    /**
     * Toggles one template id in the current selection and recolors the chip. Removing an id
     * restores the unselected colors; adding one uses the selected background with white text. It
     * then upserts the entry for its rating id and saves the whole list again, so tapping a chip
     * twice ends with the id removed.
     */
    private void onChipClicked(List templateIds, int tagPosition, Chip chip, RatingSubmitDataPojo ratingSubmitDataPojo, View v) {
        LoggerManager.getInstance().logDebug("Rating", "Rating chip 2" + selectedTemplateIds);
        ratingChanged = true;

        if (selectedTemplateIds.contains(templateIds.get(tagPosition))) {
            selectedTemplateIds.remove(templateIds.get(tagPosition));
            chip.setChipBackgroundColorResource(R.color.z);
            chip.setTextColor(ContextCompat.getColor(context, R.color.a));
        } else {
            selectedTemplateIds.add((String) templateIds.get(tagPosition));
            chip.setChipBackgroundColorResource(R.color.a);
            chip.setTextColor(Color.parseColor("#FFFFFF"));
        }
        ratingSubmitDataPojo.setRatingTemplateIds(selectedTemplateIds);
        boolean exist = false;
        int index = 0;

        if (submitData.size() > 0) {
            // Matches by rating id, ignoring case. If more than one entry matched, the last one
            // wins.
            for (int i = 0; i <= lastSubmitIndex; i++) {
                if (((RatingSubmitDataPojo) submitData.get(i)).getRatingId().equalsIgnoreCase(ratingSubmitDataPojo.getRatingId())) {
                    exist = true;
                    index = i;
                }
            }
        }
        if (exist) {
            submitData.set(index, ratingSubmitDataPojo);
        } else {
            submitData.add(ratingSubmitDataPojo);
            lastSubmitIndex++;

        }

        Gson gson = new Gson();
        preferenceHelper.setRatingData(gson.toJson(submitData));
    }

    /**
     * Builds the submit entry for this star change, upserts it into submitData and saves it. It
     * then adds one chip per matching template, each with 10 dp padding on every side.
     */
    private void showTemplateChips(float rating, List chipNamesList, List templateIds, ChipGroup chipGroup, int position) {

        RatingSubmitDataPojo ratingSubmitDataPojo = new RatingSubmitDataPojo();
        ratingSubmitDataPojo.setRatingId(((RatingPojoModel) ratingPojos.get(position)).getMasterRatingId());
        // The star value is truncated: 3.5 stars is stored as "3".
        ratingSubmitDataPojo.setRatingValue(String.valueOf((int) rating));
        ratingSubmitDataPojo.setEmployeeId(preferenceHelper.getEmployeeId());
        ratingSubmitDataPojo.setTripId(tripId);
        ratingSubmitDataPojo.setRatingTemplateIds(selectedTemplateIds);
        // Keeps the list object made for this star change, so this row's chips still edit it after
        // another row's star change has replaced selectedTemplateIds.
        final List rowTemplateIds = selectedTemplateIds;
        boolean exist = false;
        int index = 0;
        LoggerManager.getInstance().logDebug("Rating", "Rating data 2" + submitData + "rating id" + ratingSubmitDataPojo.getRatingId());

        LoggerManager.getInstance().logDebug("Rating", "Rating data 2" + exist + "pos" + index);
        if (submitData.size() > 0) {
            for (int i = 0; i <= lastSubmitIndex; i++) {
                if (((RatingSubmitDataPojo) submitData.get(i)).getRatingId().equalsIgnoreCase(ratingSubmitDataPojo.getRatingId())) {
                    LoggerManager.getInstance().logDebug("Rating", "Rating data 2true" + "pos" + i);
                    exist = true;
                    index = i;
                }
            }
        }
        // Replacing the existing entry means a new star value on a row drops that row's earlier
        // template picks, since the new entry carries the fresh empty list.
        if (exist) {
            submitData.set(index, ratingSubmitDataPojo);
            LoggerManager.getInstance().logDebug("Rating", "Rating data 2true");

        } else {
            LoggerManager.getInstance().logDebug("Rating", "Rating data 2" + exist + "pos" + index);
            LoggerManager.getInstance().logDebug("Rating", "Rating data 2false");
            submitData.add(ratingSubmitDataPojo);
            lastSubmitIndex++;
        }
        Gson gson = new Gson();
        // The whole submitData list is saved each time, replacing what was stored before.
        preferenceHelper.setRatingData(gson.toJson(submitData));
        for (int j = 0; j < chipNamesList.size(); j++) {
            String chipName = (String) chipNamesList.get(j);

            Chip chip = new Chip(context);
            int paddingTB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            int paddingLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            chip.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            chip.setText(chipName);
            chip.setChipBackgroundColorResource(R.color.z);
            chip.setTextColor(ContextCompat.getColor(this.context, R.color.a));
            LoggerManager.getInstance().logDebug("chip", "chipNAme" + chipName);

            // Each chip's handler captures its own index into templateIds and the same entry
            // object.
            int tagPosition = j;
            chip.setOnClickListener(v -> {
                // Restores the selection list from this row's star change before toggling.
                selectedTemplateIds = rowTemplateIds;
                onChipClicked(templateIds, tagPosition, chip, ratingSubmitDataPojo, v);
            });
            chipGroup.addView(chip);
        }
    }
}
