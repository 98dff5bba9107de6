/*
 * The fragment keeps each date's selection, background, text colour and markers in maps keyed by
 * dayKey, apart from any view, so marks set before the view exists or while another month is shown
 * still apply later. onCreateView builds the 42 cell views once and wires the arrows, the fling
 * detector and the unblock button. drawCells then fills those cells for the current month and
 * year; onViewCreated, moveMonth and refreshView each call it. Each cell's date is kept in
 * cellDates, so a tap reports the date drawn in that cell at that moment. The panel numbers are
 * stored in noShowDetails and applied by bindNoShowPanel whenever they change or a view is
 * created, so showNoShowDetails may be called before the view exists.
 */
package com.taldavo.library.calendar;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldavo.library.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A month calendar: a header with the month and arrows, the weekday names and six weeks of date
 * cells starting on Sunday. The month and year to open with come from the arguments "month"
 * (counting from 1) and "year". Dates can be selected and given their own background or text
 * colour and up to two coloured marker dots; taps, long presses and month changes go to the
 * CaldroidListener. Under the month a panel can show the employee's no call no show counts, with
 * an unblock button while the employee is blocked.
 */
public class CaldroidFragment extends Fragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";

    /**
     * Six rows of seven days is enough for any month: a 31-day month that starts on a Saturday
     * needs 6 leading days plus 31, which is 37 cells.
     */
    private static final int CELLS = 42;

    /** Shown month, counting from 1. */
    protected int month;
    /**
     * The full year, paired with month; both are saved across recreation under YEAR and MONTH.
     */
    protected int year;
    protected CaldroidListener caldroidListener;
    protected boolean enableSwipe = true;

    /**
     * Holds dayKey strings, so the time of day of a Date passed in does not matter; an entry stays
     * until it is cleared, across month changes and view recreation.
     */
    private final Set<String> selectedDates = new HashSet<>();
    private final Map<String, Drawable> backgroundForDate = new HashMap<>();
    private final Map<String, Integer> textColorForDate = new HashMap<>();
    /**
     * Each value is {firstMarker, secondMarker}, as stored by setMarkersForDate.
     */
    private final Map<String, int[]> markersForDate = new HashMap<>();

    /** The no call no show numbers shown in the panel; null while the panel is hidden. */
    private Integer[] noShowDetails;
    /**
     * Null while there is no view; onCreateView sets it and onDestroyView clears it.
     */
    private View noShowPanel;

    private TextView monthTitle;
    /**
     * Filled once in onCreateView, where index is row * 7 + col; cellDates is refilled on every
     * drawCells.
     */
    private final TextView[] cells = new TextView[CELLS];
    private final Date[] cellDates = new Date[CELLS];

    public static CaldroidFragment newInstance() {
        return new CaldroidFragment();
    }

    /**
     * Starts on the current month; onCreate may replace this with the arguments or the saved
     * state.
     */
    public CaldroidFragment() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
    }

    /**
     * The key a date is kept under: its day, in the default time zone.
     */
    protected static String dayKey(Date date) {
        // Locale.US keeps the digits in the key the same on every device locale, so keys made at
        // different times always match. A Date at 08:00 and one at 23:00 on the same day give the
        // same key.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Whether a sideways fling moves to the next or previous month.
     */
    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    public void setSelectedDate(Date date) {
        // The key is kept in a set, so selecting a date twice changes nothing; no redraw happens
        // until refreshView.
        selectedDates.add(dayKey(date));
    }

    public void clearSelectedDate(Date date) {
        selectedDates.remove(dayKey(date));
    }

    public boolean isSelectedDate(Date date) {
        return selectedDates.contains(dayKey(date));
    }

    /**
     * A stored drawable is drawn in place of the selection colour; a second call for the same day
     * replaces the first.
     */
    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        backgroundForDate.put(dayKey(date), drawable);
    }

    public void clearBackgroundDrawableForDate(Date date) {
        backgroundForDate.remove(dayKey(date));
    }

    public void clearBackgroundDrawableForDates(List<Date> dates) {
        for (Date date : dates) {
            clearBackgroundDrawableForDate(date);
        }
    }

    /**
     * textColorRes is a colour resource.
     */
    public void setTextColorForDate(int textColorRes, Date date) {
        // Kept as a resource id and turned into a colour only when drawCells runs.
        textColorForDate.put(dayKey(date), textColorRes);
    }

    /**
     * Selects each of dates.
     */
    public void setSelectedDates(List<Date> dates) {
        for (Date date : dates) {
            setSelectedDate(date);
        }
    }

    /**
     * Gives date up to two marker dots under its number, drawn in this order. Each marker is a
     * colour number from 1 to 6; 0 draws no dot. Replaces the markers the date had.
     */
    public void setMarkersForDate(int firstMarker, int secondMarker, Date date) {
        // Stored under the day key, so it replaces the pair from any earlier call for that day.
        markersForDate.put(dayKey(date), new int[]{firstMarker, secondMarker});
    }

    /**
     * Forgets every selection, background, text colour and marker.
     */
    public void clearDateMarks() {
        // Nothing is redrawn here; refreshView shows the cleared cells.
        selectedDates.clear();
        backgroundForDate.clear();
        textColorForDate.clear();
        markersForDate.clear();
    }

    /**
     * Shows the no call no show panel: noShowConsumed of noShowLimit no shows in the last
     * monthsPeriod months, unBlockConsumed of unBlockLimit unblock requests, and whether the
     * employee is blocked (blockStatus 1). While blocked with unblock requests left, its unblock
     * button tells the listener's onUnblockClick. A missing number counts as 0.
     */
    public void showNoShowDetails(Integer noShowLimit, Integer noShowConsumed, Integer monthsPeriod,
                                  Integer unBlockLimit, Integer unBlockConsumed, Integer blockStatus) {
        // bindNoShowPanel reads these back by position 0 to 5, so the order here must match it.
        noShowDetails = new Integer[]{noShowLimit, noShowConsumed, monthsPeriod, unBlockLimit, unBlockConsumed, blockStatus};
        // Without a view this only stores the numbers; onCreateView binds them later.
        bindNoShowPanel();
    }

    public void hideNoShowDetails() {
        noShowDetails = null;
        bindNoShowPanel();
    }

    private static int count(Integer value) {
        // Unboxing a null Integer would throw NullPointerException.
        return value == null ? 0 : value;
    }

    private void bindNoShowPanel() {
        // No view yet: the details stay in noShowDetails for the next onCreateView.
        if (noShowPanel == null) {
            return;
        }
        if (noShowDetails == null) {
            noShowPanel.setVisibility(View.GONE);
            return;
        }
        int noShowLimit = count(noShowDetails[0]);
        int noShowConsumed = count(noShowDetails[1]);
        int monthsPeriod = count(noShowDetails[2]);
        int unBlockLimit = count(noShowDetails[3]);
        int unBlockConsumed = count(noShowDetails[4]);
        // Any value but 1, null included, counts as not blocked.
        boolean blocked = count(noShowDetails[5]) == 1;
        ((TextView) noShowPanel.findViewById(R.id.no_show_count))
                .setText(getString(R.string.no_show_count, noShowConsumed, noShowLimit, monthsPeriod));
        ((TextView) noShowPanel.findViewById(R.id.no_show_unblock_count))
                .setText(getString(R.string.no_show_unblock_count, unBlockConsumed, unBlockLimit));
        ((TextView) noShowPanel.findViewById(R.id.no_show_block_status))
                .setText(blocked ? R.string.no_show_blocked : R.string.no_show_not_blocked);
        // With a limit of 3, the button shows after 2 requests and is hidden after 3.
        noShowPanel.findViewById(R.id.no_show_unblock_button)
                .setVisibility(blocked && unBlockLimit > unBlockConsumed ? View.VISIBLE : View.GONE);
        noShowPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the calendar off its screen, as the host's back press asks; a host that shows the
     * screen again adds a new calendar.
     */
    public void dismiss() {
        // Not attached to a fragment manager, so there is nothing to remove.
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        // commit() after the state is saved throws IllegalStateException; commitAllowingStateLoss
        // still removes the fragment, but the removal can be lost if the activity is restored.
        if (!manager.isStateSaved()) {
            manager.beginTransaction().remove(this).commit();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first and saved state second, so after recreation the month last
        // shown wins over the one the fragment opened with.
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the value already held.
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
        }
        if (savedInstanceState != null) {
            month = savedInstanceState.getInt(MONTH, month);
            year = savedInstanceState.getInt(YEAR, year);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MONTH, month);
        outState.putInt(YEAR, year);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With monthTitle null, drawCells returns false and draws nothing until a new view exists;
        // the old cells stay in the array until onCreateView replaces them.
        monthTitle = null;
        noShowPanel = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_view, container, false);
        monthTitle = view.findViewById(R.id.calendar_month_year_textview);
        view.findViewById(R.id.calendar_left_arrow).setOnClickListener(v -> prevMonth());
        view.findViewById(R.id.calendar_right_arrow).setOnClickListener(v -> nextMonth());

        LinearLayout weekdays = view.findViewById(R.id.weekday_row);
        // getShortWeekdays is indexed by the Calendar day constants, with index 0 unused, so the
        // loop runs from SUNDAY (1) to SATURDAY (7).
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView name = new TextView(requireContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[day].toUpperCase(Locale.getDefault()));
            // Width 0 with weight 1 splits the row into seven equal columns, matching the cells
            // below.
            weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        SwipeableLinearLayout grid = view.findViewById(R.id.calendar_grid);
        grid.setGestureDetector(new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // The fling changes the month only when it is more sideways than upright. e1 can
                // be null when the gesture's down event was not seen.
                if (!enableSwipe || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A finger moving left shows the next month, and one moving right the previous
                // month.
                if (e2.getX() < e1.getX()) {
                    nextMonth();
                } else {
                    prevMonth();
                }
                return true;
            }
        }));
        // 44 dp in pixels: at density 2.0 that is 88 px.
        int cellHeight = (int) (44 * getResources().getDisplayMetrics().density);
        for (int row = 0; row < CELLS / 7; row++) {
            LinearLayout week = new LinearLayout(requireContext());
            week.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                // Each listener captures only its index and reads cellDates when tapped, so it
                // reports the date drawn after the latest month change.
                final int index = row * 7 + col;
                TextView cell = new TextView(requireContext());
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(v -> {
                    if (caldroidListener != null) {
                        caldroidListener.onSelectDate(cellDates[index], v);
                    }
                });
                cell.setOnLongClickListener(v -> {
                    if (caldroidListener != null) {
                        caldroidListener.onLongClickDate(cellDates[index], v);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
                cells[index] = cell;
                week.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
            }
            grid.addView(week);
        }
        noShowPanel = view.findViewById(R.id.no_show_panel);
        noShowPanel.findViewById(R.id.no_show_unblock_button).setOnClickListener(v -> {
            if (caldroidListener != null) {
                caldroidListener.onUnblockClick();
            }
        });
        // Applies panel details that were set before this view existed.
        bindNoShowPanel();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // drawCells needs monthTitle and the cells from onCreateView, so it can first run here.
        drawCells();
        if (caldroidListener != null) {
            // the month first shown is a month changed to: its listener loads its data
            caldroidListener.onChangeMonth(month, year);
            // Called after onChangeMonth, once the first month is drawn.
            caldroidListener.onCaldroidViewCreated();
        }
    }

    public void prevMonth() {
        moveMonth(-1);
    }

    public void nextMonth() {
        moveMonth(1);
    }

    /**
     * step is -1 or 1. The month is reached by Calendar arithmetic, so December plus 1 gives month
     * 1 of the next year, and January minus 1 gives month 12 of the year before.
     */
    private void moveMonth(int step) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time fields, and starting on day 1 avoids day overflow, such
        // as the 31st of a month moving into a 30-day month.
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, step);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        // The new month is drawn before the listener hears of it; a listener that sets marks then
        // calls refreshView to show them.
        drawCells();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    /**
     * Draws the cells again with the current selections and colours.
     */
    public void refreshView() {
        // onRefresh is called only when the cells were drawn, which is only while a view exists.
        if (drawCells() && caldroidListener != null) {
            caldroidListener.onRefresh();
        }
    }

    private boolean drawCells() {
        // Either no view has been created yet or it has been destroyed.
        if (monthTitle == null || cells[0] == null) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        // Moves back to the Sunday on or before the 1st. If the 1st is a Wednesday (DAY_OF_WEEK
        // 4), this adds 1 - 4 = -3 days.
        cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
        // Today is compared by key, so only the cell for the current day is bold.
        String today = dayKey(new Date());
        for (int i = 0; i < CELLS; i++) {
            Date date = cal.getTime();
            String key = dayKey(date);
            TextView cell = cells[i];
            cellDates[i] = date;
            // Days of the neighbouring months fill the first and last rows and get the grey text
            // colour.
            boolean inMonth = cal.get(Calendar.MONTH) == month - 1;
            cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            cell.setTypeface(null, key.equals(today) ? Typeface.BOLD : Typeface.NORMAL);

            Integer colorRes = textColorForDate.get(key);
            // A text colour set for the date overrides both the black and the grey defaults.
            int textColor = colorRes != null ? ContextCompat.getColor(requireContext(), colorRes)
                    : ContextCompat.getColor(requireContext(), inMonth ? R.color.caldroid_black : R.color.caldroid_darker_gray);
            cell.setTextColor(textColor);

            Drawable background = backgroundForDate.get(key);
            // An explicit background wins over the selection colour. When neither applies,
            // background stays null.
            if (background == null && selectedDates.contains(key)) {
                background = new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.caldroid_sky_blue));
            }
            // Cells are reused across months, so setting null here clears the background a cell
            // had for an earlier date.
            cell.setBackground(background);
            // Markers are appended to the number first; decorateCell may append more after them.
            drawMarkers(cell, markersForDate.get(key));
            decorateCell(cell, date);
            cal.add(Calendar.DATE, 1);
        }
        return true;
    }

    private void drawMarkers(TextView cell, int[] markers) {
        // No markers, or both 0, leaves the plain day number.
        if (markers == null || (markers[0] == 0 && markers[1] == 0)) {
            return;
        }
        int[] colors = {
                ContextCompat.getColor(requireContext(), R.color.caldroid_marker_1),
                ContextCompat.getColor(requireContext(), R.color.caldroid_marker_2),
                ContextCompat.getColor(requireContext(), R.color.caldroid_marker_3),
                ContextCompat.getColor(requireContext(), R.color.caldroid_marker_4),
                ContextCompat.getColor(requireContext(), R.color.caldroid_marker_5),
                ContextCompat.getColor(requireContext(), R.color.caldroid_marker_6)};
        // The new line puts the dots under the number.
        SpannableStringBuilder text = new SpannableStringBuilder(cell.getText()).append('\n');
        for (int marker : markers) {
            // Values outside 1 to 6 draw no dot; marker 3 uses colors[2].
            if (marker < 1 || marker > colors.length) {
                continue;
            }
            int start = text.length();
            text.append('\u25CF');
            text.setSpan(new ForegroundColorSpan(colors[marker - 1]), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.6f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);
    }

    /**
     * Lets a subclass add its own marks to a date cell after it is drawn.
     */
    protected void decorateCell(TextView cell, Date date) {
    }
}
