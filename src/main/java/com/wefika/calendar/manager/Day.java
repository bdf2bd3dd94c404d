/*
 * A day cell with a fixed date and fixed enabled and today flags; only the selection can change
 * after construction.
 */
package com.wefika.calendar.manager;

import org.joda.time.LocalDate;

/**
 * One day cell of the calendar.
 */
public class Day {

    private final LocalDate date;
    private final boolean enabled;
    /**
     * The only mutable field; callers change it through setSelected.
     */
    private boolean selected;
    private final boolean current;

    public Day(LocalDate date, boolean enabled, boolean current) {
        this.date = date;
        this.enabled = enabled;
        this.current = current;
    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * The day of the month, as shown in the cell.
     */
    public String getText() {
        // No padding: the seventh gives "7".
        return String.valueOf(date.getDayOfMonth());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True for today.
     */
    public boolean isCurrent() {
        return current;
    }
}
