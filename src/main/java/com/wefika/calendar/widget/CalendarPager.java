/*
 * Shared paging logic for the month and week pagers, which subclasses supply by mapping page
 * positions to the manager's active month or week and to lists of weeks. init must run before
 * anything else, because the adapter, page count and row count all read the manager. A page change
 * is recorded by measureDirection and applied to the manager by updateCalendarView, which then
 * re-lays out every live page and tells the calendar view. Live pages are kept by position so that
 * selection changes and loaded data reach the ones on screen.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wefika.calendar.R;
import com.wefika.calendar.data.CalendarDataViewModel;
import com.wefika.calendar.data.DataModel;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.Week;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * A ViewPager whose pages are columns of WeekViewItem rows, one page per month (MonthView) or
 * week (WeekView) between the manager's min and max dates. Its height is the rows of the page on
 * show.
 */
abstract class CalendarPager extends ViewPager {

    CollapseCalendarView calendarView;
    CalendarManager manager;
    /** The page the manager's active month or week is on. */
    private int currentPosition;
    /** Pages moved by the last page selection. */
    private int direction;
    /**
     * Only the pages the adapter has instantiated and not yet destroyed, keyed by position;
     * refresh and fillData touch no others.
     */
    private final SparseArray<Page> pages = new SparseArray<>();

    CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(CollapseCalendarView calendarView, CalendarManager manager) {
        this.calendarView = calendarView;
        this.manager = manager;
        pages.clear();
        // Computed before the adapter is set, so that getRows, called during measuring, already
        // sees the active page.
        currentPosition = getActivePosition();
        direction = 0;
        setAdapter(new Adapter());
        setCurrentItem(currentPosition, false);
    }

    abstract int getPageCount();

    /** The page of the manager's active month or week. */
    abstract int getActivePosition();

    /** Moves the manager's active month or week by the given number of pages. */
    abstract void moveActive(int pages);

    abstract List<Week> createWeeks(int position);

    void measureDirection(int position) {
        // Example: from page 5, selecting page 7 gives direction 2 and makes 7 the current
        // position; updateCalendarView then moves the manager two months or weeks forward.
        direction = position - currentPosition;
        currentPosition = position;
    }

    void updateCalendarView() {
        if (direction != 0) {
            // Reset right after use, so calling this again without a new page selection does not
            // move the manager twice.
            moveActive(direction);
            direction = 0;
        }
        refresh();
        requestLayout();
        if (calendarView != null) {
            calendarView.onPageChanged(this);
        }
    }

    /** Turns to the manager's active month or week without animation. */
    void showActive() {
        // Direction is cleared because the manager already points at this page; otherwise a
        // pending move would shift it again on the next update.
        currentPosition = getActivePosition();
        direction = 0;
        setCurrentItem(currentPosition, false);
        refresh();
        requestLayout();
    }

    boolean hasPrevious() {
        // Both bounds come from the adapter's page range: page 0 and getPageCount() - 1 are the
        // first and last pages.
        return getCurrentItem() > 0;
    }

    boolean hasNext() {
        return getCurrentItem() < getPageCount() - 1;
    }

    void previous() {
        setCurrentItem(getCurrentItem() - 1, true);
    }

    void next() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    /** Lays out the days of every page again, so they follow the selection. */
    void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).populate();
        }
    }

    void fillData(Map<LocalDate, CalendarDataViewModel> data) {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).fill(data);
        }
    }

    /** The rows of the page on show. */
    int getRows() {
        // Uses the recorded position rather than getCurrentItem, so the height follows the page
        // that the last selection or showActive settled on; before init it is one row.
        return manager == null ? 1 : createWeeks(currentPosition).size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly rows × row height plus vertical padding, whatever the
        // parent offers, so a five-row month and a six-row month measure differently.
        int height = getRows() * getResources().getDimensionPixelSize(R.dimen.calendar_row_height)
                + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class Page extends LinearLayout {

        final int position;
        final List<WeekViewItem> items = new ArrayList<>();
        List<Week> weeks;

        Page(Context context, int position) {
            super(context);
            this.position = position;
            setOrientation(VERTICAL);
            int rowHeight = getResources().getDimensionPixelSize(R.dimen.calendar_row_height);
            // The number of row views is fixed here; populate later assumes createWeeks for this
            // position still returns at least this many weeks.
            int rows = createWeeks(position).size();
            for (int i = 0; i < rows; i++) {
                WeekViewItem item = new WeekViewItem(context);
                item.init(manager);
                items.add(item);
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            }
            populate();
        }

        void populate() {
            // Weeks are rebuilt on every populate so that each Day's enabled and today flags are
            // computed afresh.
            weeks = createWeeks(position);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).populateWeekLayout(weeks.get(i));
            }
        }

        @SuppressWarnings("unchecked")
        void fill(Map<LocalDate, CalendarDataViewModel> data) {
            for (int i = 0; i < items.size(); i++) {
                // The raw Map cast only changes the static type so it fits fillData's parameter;
                // the entries are passed on unchanged. It pairs each row with the weeks from the
                // last populate.
                items.get(i).fillData((Map<LocalDate, CalendarDataViewModel<DataModel>>) (Map) data, weeks.get(i));
            }
        }
    }

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = new Page(container.getContext(), position);
            container.addView(page);
            pages.put(position, page);
            // A page created after data has loaded gets it immediately, because the data-loaded
            // callback only fills pages that already exist; this needs calendarView, so init must
            // have run.
            Map<LocalDate, CalendarDataViewModel> data = calendarView.getData();
            if (data != null) {
                page.fill(data);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the page here keeps refresh and fillData off views that are no longer
            // shown.
            pages.remove(position);
        }
    }
}
