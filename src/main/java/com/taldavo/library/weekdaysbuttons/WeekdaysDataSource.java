/*
 * Builds a single row of day buttons and keeps their selection state. start fills the shared items
 * list with the locale's weekday names, rotated so that firstDayOfWeek comes first, then puts a
 * seven-column RecyclerView into the attach view. DaysAdapter draws each item from that list and
 * from the colour and font fields. A tap goes through onDayClicked, which flips the item, redraws
 * its button and tells the Callback. firstDayOfWeek and numberOfLetters are read only in start, so
 * they must be set before it; colours, font and shape are read on every bind.
 */
package com.taldavo.library.weekdaysbuttons;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.R;
import com.truizlop.fabreveallayout.databinding.WeekdaysRecyclerViewBinding;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A row of seven day buttons put into the view with the given id (a ViewStub or a ViewGroup) of
 * the given parent. A tap selects or unselects a day and tells the Callback. Set it up with the
 * setters, then start(callback).
 */
public class WeekdaysDataSource {

    /**
     * Values for drawableType. Any value other than DRAWABLE_ROUND_RECT draws an oval, because
     * onBindViewHolder checks only for the rounded rectangle.
     */
    public static final int DRAWABLE_OVAL = 0;
    public static final int DRAWABLE_ROUND_RECT = 1;

    /**
     * Both methods are called together, item first and then the current selection. This happens on
     * every tap, and on setSelectedDay when notifyCallback is true.
     */
    public interface Callback {
        void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item);

        /**
         * Empty by default, so an implementer that cares only about single taps needs just the
         * first method.
         */
        default void onWeekdaysSelected(int attachId, ArrayList<WeekdaysDataItem> items) {
        }
    }

    private final Activity activity;
    private final int attachId;
    private final View parentView;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private int drawableType = DRAWABLE_OVAL;
    /**
     * Defaults come from the library's colour resources in the constructor. A later change shows
     * only once the buttons are bound again.
     */
    private int selectedColor;
    private int unselectedColor;
    private int textColorSelected;
    private int textColorUnselected;
    private Typeface fontTypeFace;
    private int fontBaseSize = 14;
    private int numberOfLetters = 3;
    /**
     * Shared by start, the adapter and every getter. It is empty until start runs, so getItem and
     * setSelectedDay throw IndexOutOfBoundsException before then.
     */
    private final List<WeekdaysDataItem> items = new ArrayList<>();
    private Callback callback;
    /**
     * Stays null until start; the public methods check it before asking for a redraw.
     */
    private RecyclerView recyclerView;

    public WeekdaysDataSource(Activity activity, int attachId, View parentView) {
        this.activity = activity;
        this.attachId = attachId;
        this.parentView = parentView;
        selectedColor = ContextCompat.getColor(activity, R.color.weekdays_selected);
        unselectedColor = ContextCompat.getColor(activity, R.color.weekdays_unselected);
        textColorSelected = ContextCompat.getColor(activity, R.color.weekdays_text_selected);
        textColorUnselected = ContextCompat.getColor(activity, R.color.weekdays_text_unselected);
    }

    /**
     * The Calendar day (Calendar.SUNDAY to Calendar.SATURDAY) that comes first.
     */
    public WeekdaysDataSource setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        return this;
    }

    /**
     * DRAWABLE_OVAL (0) or DRAWABLE_ROUND_RECT (1) buttons.
     */
    public WeekdaysDataSource setDrawableType(int drawableType) {
        this.drawableType = drawableType;
        return this;
    }

    public WeekdaysDataSource setSelectedColorRes(int colorRes) {
        this.selectedColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public WeekdaysDataSource setUnselectedColor(int color) {
        this.unselectedColor = color;
        return this;
    }

    public WeekdaysDataSource setUnselectedColorRes(int colorRes) {
        return setUnselectedColor(ContextCompat.getColor(activity, colorRes));
    }

    public WeekdaysDataSource setTextColorSelected(int color) {
        this.textColorSelected = color;
        return this;
    }

    public WeekdaysDataSource setTextColorSelectedRes(int colorRes) {
        return setTextColorSelected(ContextCompat.getColor(activity, colorRes));
    }

    public WeekdaysDataSource setTextColorUnselected(int color) {
        this.textColorUnselected = color;
        return this;
    }

    public WeekdaysDataSource setTextColorUnselectedRes(int colorRes) {
        return setTextColorUnselected(ContextCompat.getColor(activity, colorRes));
    }

    public WeekdaysDataSource setFontTypeFace(Typeface typeface) {
        this.fontTypeFace = typeface;
        return this;
    }

    /**
     * Text size in sp.
     */
    public WeekdaysDataSource setFontBaseSize(int size) {
        this.fontBaseSize = size;
        return this;
    }

    /**
     * How many letters of each day's name its button shows.
     */
    public WeekdaysDataSource setNumberOfLetters(int numberOfLetters) {
        this.numberOfLetters = numberOfLetters;
        return this;
    }

    /**
     * Builds the buttons in the attach view and sends taps to callback.
     */
    public WeekdaysDataSource start(Callback callback) {
        this.callback = callback;
        // Cleared so that calling start again rebuilds exactly seven items, all unselected.
        items.clear();
        // The array is indexed by the Calendar constants 1 to 7; index 0 is not a day.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
        for (int i = 0; i < 7; i++) {
            // Rotates the week to begin at firstDayOfWeek. With Calendar.MONDAY (2): i=0 gives
            // (1+0)%7+1 = 2 (Monday), i=5 gives 6%7+1 = 7 (Saturday), i=6 gives 7%7+1 = 1
            // (Sunday).
            int day = (firstDayOfWeek - 1 + i) % 7 + 1;
            String name = names[day];
            // With 3 letters, "Monday" becomes "Mon", while a name no longer than the count is
            // kept whole. A count of 0 gives empty labels, and a negative count makes substring
            // throw.
            String label = name.length() > numberOfLetters ? name.substring(0, numberOfLetters) : name;
            items.add(new WeekdaysDataItem(i, day, label, false));
        }
        View attach = parentView.findViewById(attachId);
        LayoutInflater inflater = LayoutInflater.from(activity);
        WeekdaysRecyclerViewBinding binding;
        // A ViewStub is swapped for the inflated layout, and the binding is taken from that
        // layout.
        if (attach instanceof ViewStub) {
            ViewStub stub = (ViewStub) attach;
            stub.setLayoutResource(R.layout.weekdays_recycler_view);
            binding = WeekdaysRecyclerViewBinding.bind(stub.inflate());
        } else if (attach instanceof ViewGroup) {
            ((ViewGroup) attach).removeAllViews();
            binding = WeekdaysRecyclerViewBinding.inflate(inflater, (ViewGroup) attach, true);
        } else {
            // Also reached when no view has attachId, since null is neither a ViewStub nor a
            // ViewGroup.
            throw new IllegalStateException("No ViewStub or ViewGroup to hold the weekdays");
        }
        recyclerView = binding.weekdaysRecyclerView;
        // Seven columns, so all days sit on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
        recyclerView.setAdapter(new DaysAdapter());
        return this;
    }

    /**
     * first: the selected days' items; second: their Calendar day numbers as strings.
     */
    public Pair getSelectedDays() {
        // Both lists follow row order and are empty when nothing is selected.
        List<WeekdaysDataItem> selected = new ArrayList<>();
        List<String> days = new ArrayList<>();
        for (WeekdaysDataItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
                days.add(String.valueOf(item.getDayOfWeek()));
            }
        }
        // The Pair is raw, so callers cast first to List<WeekdaysDataItem> and second to
        // List<String>, as setSelectedDay and onDayClicked do.
        return new Pair<>(selected, days);
    }

    public void setAllDaysSelected(boolean selected) {
        for (WeekdaysDataItem item : items) {
            item.setSelected(selected);
        }
        // Before start there are no buttons to redraw; only the items change.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The number of day buttons (7 once started).
     */
    public int getItemCount() {
        return items.size();
    }

    public WeekdaysDataItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Selects or clears the day at position and redraws its button; with notifyCallback the
     * callback hears of it as of a tap.
     */
    public void setSelectedDay(int position, boolean selected, boolean notifyCallback) {
        // position is the index in the row, not the Calendar day.
        WeekdaysDataItem item = items.get(position);
        item.setSelected(selected);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Redraws only this button, which picks up the new colours in onBindViewHolder.
            recyclerView.getAdapter().notifyItemChanged(position);
        }
        // callback is set only by start, so before that the call is skipped even when
        // notifyCallback is true.
        if (notifyCallback && callback != null) {
            callback.onWeekdaysItemClicked(attachId, item);
            // The callback gets its own copy of the selected items.
            callback.onWeekdaysSelected(attachId, new ArrayList<>((List<WeekdaysDataItem>) getSelectedDays().first));
        }
    }

    private void onDayClicked(int position) {
        WeekdaysDataItem item = items.get(position);
        item.setSelected(!item.isSelected());
        // No null check here, because this runs only from a button, and buttons exist only after
        // start has set recyclerView.
        recyclerView.getAdapter().notifyItemChanged(position);
        if (callback != null) {
            callback.onWeekdaysItemClicked(attachId, item);
            callback.onWeekdaysSelected(attachId, new ArrayList<>((List<WeekdaysDataItem>) getSelectedDays().first));
        }
    }

    private class DaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each button is a 40dp square with a 2dp margin on every side, converted with the
            // screen density.
            int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            int margin = (int) (2 * parent.getResources().getDisplayMetrics().density);
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);
            // ViewHolder is abstract, so an empty anonymous subclass is used to hold the TextView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WeekdaysDataItem item = items.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(item.getLabel());
            // Size, font and colours are applied on every bind, so a recycled view never keeps
            // another day's look.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontBaseSize);
            if (fontTypeFace != null) {
                view.setTypeface(fontTypeFace);
            }
            view.setTextColor(item.isSelected() ? textColorSelected : textColorUnselected);
            // A new drawable per bind carries this button's shape and fill colour.
            GradientDrawable background = new GradientDrawable();
            if (drawableType == DRAWABLE_ROUND_RECT) {
                background.setShape(GradientDrawable.RECTANGLE);
                // A 6dp corner radius, converted to pixels with the density.
                background.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
            } else {
                background.setShape(GradientDrawable.OVAL);
            }
            background.setColor(item.isSelected() ? selectedColor : unselectedColor);
            view.setBackground(background);
            // The position is read when the tap happens rather than captured at bind time, so the
            // listener stays correct after the holder is reused.
            view.setOnClickListener(v -> onDayClicked(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
