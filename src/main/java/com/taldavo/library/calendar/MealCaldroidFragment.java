package com.taldavo.library.calendar;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldavo.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The meal calendar: under each date that has meal bookings it draws one dot per booked meal
 * type, coloured by type.
 */
public class MealCaldroidFragment extends CaldroidFragment {

    /** Booked meal type ids by date, keyed "dd-MM-yyyy". */
    private final Map<String, int[]> mealData = new HashMap<>();

    public static MealCaldroidFragment newInstance() {
        return new MealCaldroidFragment();
    }

    /**
     * Replaces the meal marks with mealTypesByDate and draws them.
     */
    public void setMealData(Map<String, int[]> mealTypesByDate) {
        mealData.clear();
        if (mealTypesByDate != null) {
            mealData.putAll(mealTypesByDate);
        }
        refreshView();
    }

    /**
     * Forgets the meal marks and every date selection and colour.
     */
    public void resetCalendar() {
        mealData.clear();
        clearDateMarks();
    }

    @Override
    protected void decorateCell(TextView cell, Date date) {
        int[] mealTypes = mealData.get(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date));
        if (mealTypes == null || mealTypes.length == 0) {
            return;
        }
        int[] colors = {
                ContextCompat.getColor(requireContext(), R.color.meal_type_1),
                ContextCompat.getColor(requireContext(), R.color.meal_type_2),
                ContextCompat.getColor(requireContext(), R.color.meal_type_3),
                ContextCompat.getColor(requireContext(), R.color.meal_type_4)};
        SpannableStringBuilder text = new SpannableStringBuilder(cell.getText()).append('\n');
        for (int mealType : mealTypes) {
            int start = text.length();
            text.append('\u25CF');
            text.setSpan(new ForegroundColorSpan(colors[Math.floorMod(mealType - 1, colors.length)]),
                    start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.6f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);
    }
}
