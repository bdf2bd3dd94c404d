/*
 * Handles a tap on a day cell: the day becomes the selection in the row's manager, then the tap is
 * reported to the enclosing calendar view, which refreshes both pagers and tells its listener.
 */
package com.wefika.calendar.widget;

import android.view.View;
import android.view.ViewParent;

import com.wefika.calendar.manager.Day;

/**
 * Selects its day in the row's manager and tells the calendar that holds the row.
 */
class DayClickListener implements View.OnClickListener {

    final WeekViewItem weekViewItem;
    final Day day;

    DayClickListener(WeekViewItem weekViewItem, Day day) {
        this.weekViewItem = weekViewItem;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        // The selection is updated first so that the refresh triggered by onDateClicked already
        // shows the new day.
        weekViewItem.manager.selectDay(day.getDate());
        ViewParent parent = weekViewItem.getParent();
        // The row sits several levels below the calendar view (page, pager, container), so parents
        // are walked up until the calendar view is found.
        while (!(parent instanceof CollapseCalendarView)) {
            parent = parent.getParent();
        }
        ((CollapseCalendarView) parent).onDateClicked(day.getDate());
    }
}
