/*
 * Week pager: page 0 is the week holding the manager's min date, each further page is one week
 * later up to the week of the max date. Every page is a single row, and turning pages shifts the
 * manager's active week by the same count.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.Week;

import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Weeks;

/**
 * The folded calendar: one page per week, each a single row.
 */
public class WeekView extends CalendarPager {

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new WeekPageChangeListener(this));
    }

    private LocalDate minWeek() {
        return CalendarManager.firstDayOfWeek(manager.getMinDate());
    }

    @Override
    int getPageCount() {
        // Counted between week starts; example: if the max date's week starts 10 weeks after the
        // min date's, there are 11 pages.
        return Weeks.weeksBetween(minWeek(), CalendarManager.firstDayOfWeek(manager.getMaxDate())).getWeeks() + 1;
    }

    @Override
    int getActivePosition() {
        // The active week must be a week start for this to line up with page positions; a week 3
        // weeks after the first is page 3.
        return Weeks.weeksBetween(minWeek(), manager.getActiveWeek()).getWeeks();
    }

    @Override
    void moveActive(int pages) {
        manager.setActiveWeek(manager.getActiveWeek().plusWeeks(pages));
    }

    @Override
    List<Week> createWeeks(int position) {
        // Always one week, so every page of this pager is exactly one row high.
        return Collections.singletonList(manager.getWeek(minWeek().plusWeeks(position)));
    }
}
