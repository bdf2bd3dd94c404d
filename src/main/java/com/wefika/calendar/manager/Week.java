/*
 * Builds one displayed week of seven Day objects from its first date, each marked enabled when
 * inside the inclusive min–max range (and the given month, if any) and marked as today.
 */
package com.wefika.calendar.manager;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Seven days from a Monday to a Sunday.
 */
public class Week {

    private final LocalDate from;
    private final List<Day> days;

    /**
     * @param from  the Monday the week starts on
     * @param month any day of the month the week is shown in; days of other months are disabled.
     *              Null when the week is shown on its own.
     */
    public Week(LocalDate from, LocalDate minDate, LocalDate maxDate, LocalDate month) {
        this.from = from;
        // Read once per Week, so the today flag stays as computed at construction until the week
        // is built again.
        LocalDate today = LocalDate.now();
        List<Day> list = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            LocalDate date = from.plusDays(i);
            // Example: a week from Monday the 29th of a 31-day month, built for that month,
            // enables the 29th to 31st and disables the 1st to 4th of the next month.
            boolean enabled = !date.isBefore(minDate) && !date.isAfter(maxDate)
                    && (month == null || (date.getYear() == month.getYear() && date.getMonthOfYear() == month.getMonthOfYear()));
            list.add(new Day(date, enabled, date.isEqual(today)));
        }
        days = Collections.unmodifiableList(list);
    }

    public LocalDate getFrom() {
        return from;
    }

    public LocalDate getTo() {
        return from.plusDays(6);
    }

    public List<Day> getDays() {
        return days;
    }
}
