/*
 * Keeps the calendar's selected day, its state and the month and week on show, all bounded by a
 * fixed minimum and maximum date. Every stored month is normalized to its first day and every
 * stored week to its Monday, then clamped into range, by the setters, the constructor and the fold
 * and unfold helpers. toggleView uses weekToFoldTo and monthToUnfoldTo to move between states,
 * then notifies the listener. getWeeksOfMonth and getRowInMonth lay out a month as rows of
 * Monday-to-Sunday weeks.
 */
package com.wefika.calendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected day, the state (a whole month or one week) and the month and week on show.
 * Weeks start on Monday.
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public interface OnStateChangeListener {
        void onStateChange(State state);
    }

    /**
     * Fixed bounds: selectDay ignores days outside them, and active months and weeks are clamped
     * to them.
     */
    private final LocalDate minDate;
    private final LocalDate maxDate;
    private LocalDate selected;
    private State state;
    /** First day of the month on show in the MONTH state. */
    private LocalDate activeMonth;
    /** Monday of the week on show in the WEEK state. */
    private LocalDate activeWeek;
    private OnStateChangeListener onStateChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        // Both values are set at once, so either state has something to show. They are clamped in
        // case the start date lies outside the bounds.
        activeMonth = clampMonth(firstDayOfMonth(selected));
        activeWeek = clampWeek(firstDayOfWeek(selected));
    }

    public static LocalDate firstDayOfWeek(LocalDate date) {
        // Moves within the same Monday-based week: a Sunday maps to the Monday six days earlier,
        // and a Monday to itself.
        return date.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    public static LocalDate firstDayOfMonth(LocalDate date) {
        return date.withDayOfMonth(1);
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    /**
     * Selects a day between the min and max dates (both included).
     */
    public void selectDay(LocalDate date) {
        // isBefore and isAfter are strict, so both bounds can be selected; a date outside them is
        // silently ignored.
        if (!date.isBefore(minDate) && !date.isAfter(maxDate)) {
            selected = date;
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Switches between MONTH and WEEK. The month folds to the week of the selected day (or to its
     * first week when the selected day lies in another month); the week unfolds to its month.
     */
    public void toggleView() {
        if (state == State.MONTH) {
            // The target is computed while activeMonth still describes the month on show, before
            // the state flips.
            activeWeek = weekToFoldTo();
            state = State.WEEK;
        } else {
            activeMonth = monthToUnfoldTo();
            state = State.MONTH;
        }
        // The listener fires after both fields change, so it sees the new state and its active
        // month or week.
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    /**
     * The week that the active month folds to.
     */
    public LocalDate weekToFoldTo() {
        // Compares year and month, so a selected day in the same month of another year does not
        // count.
        if (isInMonth(selected, activeMonth)) {
            return clampWeek(firstDayOfWeek(selected));
        }
        return clampWeek(firstDayOfWeek(activeMonth));
    }

    /**
     * The month that the active week unfolds to.
     */
    public LocalDate monthToUnfoldTo() {
        // True when the selected day lies from this Monday through the Sunday six days later.
        if (!selected.isBefore(activeWeek) && !selected.isAfter(activeWeek.plusDays(6))) {
            return clampMonth(firstDayOfMonth(selected));
        }
        // A week that spans two months unfolds to the month of its Monday, the earlier one.
        return clampMonth(firstDayOfMonth(activeWeek));
    }

    public LocalDate getActiveMonth() {
        return activeMonth;
    }

    public void setActiveMonth(LocalDate month) {
        // Any day of the month may be passed; it is stored as the first day.
        activeMonth = clampMonth(firstDayOfMonth(month));
    }

    public LocalDate getActiveWeek() {
        return activeWeek;
    }

    public void setActiveWeek(LocalDate week) {
        activeWeek = clampWeek(firstDayOfWeek(week));
    }

    public LocalDate getMinDate() {
        return minDate;
    }

    public LocalDate getMaxDate() {
        return maxDate;
    }

    /**
     * The rows of a month: every week holding one of its days, from Monday to Sunday.
     */
    public List<Week> getWeeksOfMonth(LocalDate month) {
        LocalDate first = firstDayOfMonth(month);
        // withMaximumValue gives the month's real last day, whether it has 28, 29, 30 or 31 days.
        LocalDate last = first.dayOfMonth().withMaximumValue();
        // Six is the most rows a month can need with weeks starting on Monday.
        List<Week> weeks = new ArrayList<>(6);
        // A 31-day month starting on a Sunday gives rows starting on days -5, 2, 9, 16, 23 and 30;
        // the next would start on day 37, after the last day, so six rows are returned.
        for (LocalDate from = firstDayOfWeek(first); !from.isAfter(last); from = from.plusWeeks(1)) {
            weeks.add(new Week(from, minDate, maxDate, first));
        }
        return weeks;
    }

    public Week getWeek(LocalDate date) {
        return new Week(firstDayOfWeek(date), minDate, maxDate, null);
    }

    /**
     * The row (from 0) that a week has in the grid of a month.
     */
    public static int getRowInMonth(LocalDate month, LocalDate week) {
        // If day 1 is a Wednesday, the grid starts on the Monday before it (day -1). The week of
        // day 13, a Monday, lies 14 days later, so it is row 2.
        return Weeks.weeksBetween(firstDayOfWeek(firstDayOfMonth(month)), firstDayOfWeek(week)).getWeeks();
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    private static boolean isInMonth(LocalDate date, LocalDate month) {
        return date.getYear() == month.getYear() && date.getMonthOfYear() == month.getMonthOfYear();
    }

    private LocalDate clampMonth(LocalDate month) {
        LocalDate min = firstDayOfMonth(minDate);
        LocalDate max = firstDayOfMonth(maxDate);
        // Compares month starts, so the months holding minDate and maxDate stay in range even
        // though they are only partly inside.
        return month.isBefore(min) ? min : month.isAfter(max) ? max : month;
    }

    private LocalDate clampWeek(LocalDate week) {
        LocalDate min = firstDayOfWeek(minDate);
        LocalDate max = firstDayOfWeek(maxDate);
        // Compares Mondays, so the weeks holding minDate and maxDate are allowed.
        return week.isBefore(min) ? min : week.isAfter(max) ? max : week;
    }
}
