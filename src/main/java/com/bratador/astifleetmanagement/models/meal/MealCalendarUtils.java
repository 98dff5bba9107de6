package com.bratador.astifleetmanagement.models.meal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for processing meal data for calendar view
 */
public class MealCalendarUtils {

    // Meal Type IDs as constants
    public static final int MEAL_TYPE_BREAKFAST = 1;
    public static final int MEAL_TYPE_LUNCH = 2;
    public static final int MEAL_TYPE_DINNER = 3;
    public static final int MEAL_TYPE_REFRESHMENT = 4;
    public static final int MEAL_TYPE_NIGHT_REFRESHMENT = 5;

    /**
     * Get all meal types (by ID) by date
     * @param mealHistoryList List of meal history data
     * @return Map of date -> array of meal type IDs
     */
    public static Map<String, int[]> getMealTypesByDate(List<MealHistoryDateWiseModel> mealHistoryList) {
        // Returns an empty map, never null, for null or empty input.
        Map<String, int[]> mealTypesByDate = new HashMap<>();

        if (mealHistoryList == null || mealHistoryList.isEmpty()) {
            return mealTypesByDate;
        }

        for (MealHistoryDateWiseModel mealHistory : mealHistoryList) {
            // If two entries share a date, the later one replaces the earlier one's array in the
            // map.
            String date = mealHistory.getMealRequestDate();
            List<MealHistoryDateWiseModel.EmployeeBookingDetail> bookingDetails =
                    mealHistory.getEmployeeBookingDetails();

            // Dates with no booking details get no key at all. Dates whose bookings are all
            // canceled still get a key, mapped to an empty array.
            if (bookingDetails == null || bookingDetails.isEmpty()) {
                continue;
            }

            // Get unique meal types for this date using a Set
            Set<Integer> uniqueMealTypes = new HashSet<>();

            for (MealHistoryDateWiseModel.EmployeeBookingDetail booking : bookingDetails) {
                // Skip canceled bookings
                if (booking.getIsCanceled() != null && booking.getIsCanceled()) {
                    continue;
                }

                Integer mealTypeId = booking.getMenuTypeId();
                if (mealTypeId != null) {
                    uniqueMealTypes.add(mealTypeId);
                }
            }

            // Convert Set to int[]
            int[] mealTypeArray = new int[uniqueMealTypes.size()];
            int index = 0;
            for (Integer mealTypeId : uniqueMealTypes) {
                mealTypeArray[index++] = mealTypeId;
            }

            mealTypesByDate.put(date, mealTypeArray);
        }

        return mealTypesByDate;
    }
    /**
     * Get meals for a specific date
     * @param date Date to get meals for
     * @param mealHistoryList List of meal history data
     * @return List of meal history data for the specified date
     */
    public static List<MealHistoryDateWiseModel> getMealsByDate(
            Date date,
            List<MealHistoryDateWiseModel> mealHistoryList) {
        List<MealHistoryDateWiseModel> result = new ArrayList<>();

        if (mealHistoryList == null || mealHistoryList.isEmpty() || date == null) {
            return result;
        }

        // Zero-padded day-month-year in the default time zone, so day 5 of month 3 becomes
        // "05-03-" plus the year. Stored dates must use this exact pattern or nothing matches.
        String dateKey = new SimpleDateFormat("dd-MM-yyyy").format(date);

        for (MealHistoryDateWiseModel mealHistory : mealHistoryList) {
            // Exact string equality, so entries with a null date never match.
            if (dateKey.equals(mealHistory.getMealRequestDate())) {
                result.add(mealHistory);
            }
        }

        return result;
    }
}
