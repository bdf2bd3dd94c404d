/*
 * Forwards each page selection to the MonthView it was built with, calling measureDirection with
 * the new position before updateCalendarView. The scroll and scroll-state callbacks do nothing.
 */
package com.wefika.calendar.widget;

import android.support.v4.view.ViewPager;

class MonthPageChangeListener implements ViewPager.OnPageChangeListener {

    final MonthView monthView;

    MonthPageChangeListener(MonthView monthView) {
        this.monthView = monthView;
    }

    @Override public void onPageSelected(int position) {
        monthView.measureDirection(position);
        monthView.updateCalendarView();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageScrollStateChanged(int state) {
    }
}
