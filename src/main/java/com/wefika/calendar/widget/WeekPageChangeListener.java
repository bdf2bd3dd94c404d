/*
 * Forwards each page selection to the WeekView it was built with, calling measureDirection with
 * the new position before updateCalendarView. The scroll and scroll-state callbacks do nothing.
 */
package com.wefika.calendar.widget;

import android.support.v4.view.ViewPager;

class WeekPageChangeListener implements ViewPager.OnPageChangeListener {

    final WeekView weekView;

    WeekPageChangeListener(WeekView weekView) {
        this.weekView = weekView;
    }

    @Override public void onPageSelected(int position) {
        weekView.measureDirection(position);
        weekView.updateCalendarView();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageScrollStateChanged(int state) {
    }
}
