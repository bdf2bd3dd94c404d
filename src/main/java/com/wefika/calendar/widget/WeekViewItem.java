/*
 * Shows one calendar week row. The constructor inflates a layout whose first child holds the day
 * cells and collects them as DayViews in order. populateWeekLayout copies a Week's seven days into
 * those cells (text, selected, current, enabled, click listener) and syncs each day's selected
 * flag with the CalendarManager given to init. fillData then gives each day that has data a
 * state-list background built from that day's color.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wefika.calendar.R;
import com.wefika.calendar.data.CalendarDataViewModel;
import com.wefika.calendar.data.DataModel;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.Day;
import com.wefika.calendar.manager.Week;
import com.galdarel.zkyutils.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class WeekViewItem extends LinearLayout {

    /**
     * Kept in layout order. populateWeekLayout and fillData index it from 0 to 6, so the row must
     * hold at least seven cells.
     */
    private List<DayView> dayViews;
    CalendarManager manager;


    public WeekViewItem(Context context) {
        this(context, null);
    }

    public WeekViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(CollapseCalendarView.TAG, "WeekViewItem onCreate start");
        inflate(context, R.layout.view_week_item, this);
        dayViews = new ArrayList<>();
        ViewGroup row = (ViewGroup) getChildAt(0);
        // Every child of the row is cast to DayView, so the row may contain nothing else.
        for (int i = 0; i < row.getChildCount(); i++) {
            dayViews.add((DayView) row.getChildAt(i));
        }
        Log.d(CollapseCalendarView.TAG, "WeekViewItem onCreate end");
    }


    public void populateWeekLayout(Week week) {
        List<Day> dayList = week.getDays();

        // Index i pairs the i-th day with the i-th cell, so both the week's day list and the row
        // need at least seven entries.
        for (int i = 0; i < 7; i++) {
            final Day day = dayList.get(i);
            DayView dayView = dayViews.get(i);
            // Without a manager, when init has not been called, each day keeps the selected flag
            // it already had.
            if (manager != null) {
                day.setSelected(day.getDate().isEqual(manager.getSelectedDay()));
            }
            dayView.setText(day.getText());
            final boolean enabled = day.isEnabled();
            // A disabled day is never shown as selected, even when it is the selected date.
            dayView.setSelected(day.isSelected() && enabled);
            dayView.setCurrent(day.isCurrent());
            dayView.setEnabled(enabled);
            if (enabled) {
                dayView.setOnClickListener(new DayClickListener(this, day));
            } else {
                // Clears any listener left on this cell by an earlier call.
                dayView.setOnClickListener(null);
            }
        }
    }

    public void fillData(Map<LocalDate, CalendarDataViewModel<DataModel>> data, Week week) {
        List<Day> dayList = week.getDays();
        for (int i = 0; i < 7; i++) {
            final Day day = dayList.get(i);
            DayView dayView = dayViews.get(i);
            final LocalDate date = day.getDate();
            // Days without an entry keep whatever background they already had.
            if (data.containsKey(date)) {
                // mutate() gives this cell its own drawable state, so recoloring it does not
                // change the same resource drawn elsewhere.
                LayerDrawable selected_true = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.layer_list_day_view_select_true).mutate();
                GradientDrawable itemBackground = (GradientDrawable) selected_true.findDrawableByLayerId(R.id.item_background);
                itemBackground.setColor(data.get(date).backgroundColor);
                GradientDrawable itemStroke = (GradientDrawable) selected_true.findDrawableByLayerId(R.id.item_stroke);
                // A color of 0, which is fully transparent, gets a 2 dp light-blue stroke and the
                // cell is not activated. Any other color is stroked in that same color and the
                // cell is marked activated.
                if (data.get(date).backgroundColor == 0) {
                    itemStroke.setStroke(AppUtils.dpToPx(getContext(), 2.0F), getResources().getColor(R.color.light_blue));
                    dayView.setActivated(false);
                } else {
                    itemStroke.setStroke(AppUtils.dpToPx(getContext(), 2.0F), data.get(date).backgroundColor);
                    dayView.setActivated(true);
                }

                GradientDrawable drawable_false = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shape_day_view_select_false).mutate();
                // Not mutated, because it is used unchanged.
                Drawable drawable_unable = getContext().getResources().getDrawable(R.drawable.shape_day_view_enable_false);

                drawable_false.setColor(data.get(date).backgroundColor);

                // The state list picks the first entry that matches, so the disabled state wins
                // over selected, and the empty state set added last catches everything else. For
                // example, a day that is both selected and disabled shows the disabled shape.
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]{-android.R.attr.state_enabled}, drawable_unable);
                sld.addState(new int[]{android.R.attr.state_selected}, selected_true);
                sld.addState(new int[]{}, drawable_false);

                dayView.setBackgroundDrawable(sld);
            }
        }
    }

    /**
     * Call this before populateWeekLayout so that the selection follows the manager's selected
     * day.
     */
    public void init(CalendarManager manager) {
        this.manager = manager;
    }

}
