/*
 * Month pager: page 0 is the month of the manager's min date, and each further page is one month
 * later up to the month of the max date. Turning pages shifts the manager's active month by the
 * same count.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.Week;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Months;

/**
 * The month grid: one page per month, each a column of its weeks.
 */
public class MonthView extends CalendarPager {

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new MonthPageChangeListener(this));
    }

    private LocalDate minMonth() {
        return CalendarManager.firstDayOfMonth(manager.getMinDate());
    }

    @Override
    int getPageCount() {
        // Counted between first days of months, so days within a month do not matter. Example: min
        // date in March and max date in May of the same year give 2 + 1 = 3 pages.
        return Months.monthsBetween(minMonth(), CalendarManager.firstDayOfMonth(manager.getMaxDate())).getMonths() + 1;
    }

    @Override
    int getActivePosition() {
        // Example: with min in March, an active month of April is page 1.
        return Months.monthsBetween(minMonth(), manager.getActiveMonth()).getMonths();
    }

    @Override
    void moveActive(int pages) {
        manager.setActiveMonth(manager.getActiveMonth().plusMonths(pages));
    }

    @Override
    List<Week> createWeeks(int position) {
        // Page position maps back to a month by adding months to the first month; the row count of
        // the page is that month's number of weeks.
        return manager.getWeeksOfMonth(minMonth().plusMonths(position));
    }
}
