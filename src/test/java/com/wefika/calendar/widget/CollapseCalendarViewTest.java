/*
 * Robolectric test of the collapsible calendar: it shows the view in a bare activity, clicks the
 * 3rd, then taps the title twice to fold the month to that week and unfold it, checking the
 * selection and the state each time. day() finds the cells a user could see and tap, and the
 * events list records selections and requested date ranges in the order they happen.
 */
package com.wefika.calendar.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.telberio.doctor.HostTest;
import com.wefika.calendar.R;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.wefika.calendar.data.DataModel;
import com.wefika.calendar.manager.CalendarManager;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class CollapseCalendarViewTest extends HostTest {

    /** The enabled day cell on show that reads text, or null. */
    public static DayView day(View view, String text) {
        if (view instanceof DayView) {
            // Only an enabled cell with exactly this text and some part inside the window matches;
            // getGlobalVisibleRect is false for a cell clipped out of sight.
            return view.isEnabled() && text.equals(((DayView) view).getText().toString())
                    && view.getGlobalVisibleRect(new Rect()) ? (DayView) view : null;
        }
        // Searches shown groups depth first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            DayView day = day(((ViewGroup) view).getChildAt(i), text);
            if (day != null) {
                return day;
            }
        }
        return null;
    }

    @Test
    public void clickedDayIsSelectedAndTheMonthFoldsToItsWeekAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollapseCalendarView calendar = new CollapseCalendarView(activity);
        activity.setContentView(calendar);
        LocalDate today = new LocalDate(2026, 12, 16);
        // Today is fixed and is also the last allowed day, so later days are disabled: "17" is
        // never found, and a "3" can only be December's.
        CalendarManager manager = new CalendarManager(today, CalendarManager.State.MONTH, today.minusYears(1), today);
        calendar.init(manager);
        List<String> events = new ArrayList<>();
        calendar.setOnDateSelectListener(date -> events.add("selected " + date));
        calendar.setDataAdapter(new CalendarDataAdapter<DataModel>(activity) {
            public void getDataFromServer(LocalDate startDate, LocalDate endDate) {
                events.add(startDate + ".." + endDate);
            }
        });
        ShadowLooper.idleMainLooper();
        day(calendar, "3").performClick();
        assertEquals(new LocalDate(2026, 12, 3), manager.getSelectedDay());
        assertTrue(day(calendar, "3").isSelected());
        assertFalse(day(calendar, "16").isSelected());
        assertNull(day(calendar, "17"));

        View title = calendar.findViewById(R.id.calendar_title);
        title.performClick();
        // Advances the clock a second so the fold finishes before the state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CalendarManager.State.WEEK, manager.getState());
        assertTrue(day(calendar, "30") != null && day(calendar, "3").isSelected());
        assertNull(day(calendar, "7"));

        title.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CalendarManager.State.MONTH, manager.getState());
        assertTrue(day(calendar, "16") != null && day(calendar, "3").isSelected());
        // Month grid load (Monday 30 Nov to Sunday 3 Jan), the click, the week's load, then the
        // month's load again.
        assertEquals(Arrays.asList("2026-11-30..2027-01-03", "selected 2026-12-03", "2026-11-30..2026-12-06",
                "2026-11-30..2027-01-03"), events);
    }
}
