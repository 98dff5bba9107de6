/*
 * Holds the state of one day button. position is its index in the row (0 to 6) and dayOfWeek is
 * its Calendar day; the two differ whenever the row does not start on Sunday. Only the selection
 * flag changes after construction.
 */
package com.taldavo.library.weekdaysbuttons;

/**
 * One day button of a WeekdaysDataSource: its Calendar day (Calendar.SUNDAY to
 * Calendar.SATURDAY), its label and whether it is selected.
 */
public class WeekdaysDataItem {

    private final int position;
    private final int dayOfWeek;
    private final String label;
    /**
     * The only mutable field; the owning source flips it on taps and sets it through
     * setSelectedDay and setAllDaysSelected.
     */
    private boolean selected;

    WeekdaysDataItem(int position, int dayOfWeek, String label, boolean selected) {
        this.position = position;
        this.dayOfWeek = dayOfWeek;
        this.label = label;
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "WeekdaysDataItem{position=" + position + ", dayOfWeek=" + dayOfWeek + ", label='" + label
                + "', selected=" + selected + '}';
    }
}
