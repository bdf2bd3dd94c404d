/*
 * Base for the objects that load per-day data for the calendar. A subclass implements
 * getDataFromServer, stores the results in the shared `data` map and then calls the listener it
 * gets from getOnDataLoadCompleteListener. This class only stores the listener and never calls it
 * itself.
 */
package com.wefika.calendar.data;

import android.content.Context;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Feeds the calendar with data per day. The calendar asks for every range of days it shows through
 * {@link #getDataFromServer(LocalDate, LocalDate)}; the subclass fills {@link #data} and then calls
 * the {@link OnDataLoadCompleteListener} so the calendar repaints the days.
 */
public abstract class CalendarDataAdapter<T extends DataModel> {

    public interface OnDataLoadCompleteListener {
        /**
         * @param startDate first day of the loaded range
         * @param endDate   last day of the loaded range (included)
         * @param data      all the data loaded so far, keyed by day
         */
        void onDataLoadComplete(LocalDate startDate, LocalDate endDate, Map<LocalDate, CalendarDataViewModel> data);
    }

    /**
     * Public, so subclasses can use it for their requests and resources.
     */
    public Context context;

    /**
     * Every day loaded so far; null until the first load.
     */
    public Map<LocalDate, CalendarDataViewModel> data;

    /**
     * Set by the calendar; left null until setOnDataLoadCompleteListener is called.
     */
    private OnDataLoadCompleteListener onDataLoadCompleteListener;

    public CalendarDataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Loads the days from startDate to endDate, both included.
     */
    public abstract void getDataFromServer(LocalDate startDate, LocalDate endDate);

    public OnDataLoadCompleteListener getOnDataLoadCompleteListener() {
        return onDataLoadCompleteListener;
    }

    public void setOnDataLoadCompleteListener(OnDataLoadCompleteListener onDataLoadCompleteListener) {
        this.onDataLoadCompleteListener = onDataLoadCompleteListener;
    }
}
