/*
 * Drives the blood pressure, glucose and oxygen calendar screens of patient 101, opened from the
 * data centre. The Joda clock is pinned to the last day of the seeded month, so each calendar
 * opens on that month. The server's daily worst reading must colour each day's background.
 * Clicking a day lists its records, and the first record opens a detail screen whose title is
 * compared. The blood pressure test also checks that a month whose load fails shows no stale
 * records, and that dragging the record list up folds the month view to a week.
 */
package com.telberio.doctor.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.retrofit.interfaces.LoginService;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.widget.CollapseCalendarView;
import com.wefika.calendar.widget.CollapseCalendarViewTest;
import com.wefika.calendar.widget.DayView;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calendar screens of patient 101, whose seeded readings lie in December 2026. */
public class BPCalendarDataActivityTest extends HostTest {

    /**
     * The calendar screen under test, set by open and read by the helpers.
     */
    private Activity screen;

    @After
    public void realTime() {
        // Restoring the system clock keeps the pinned day from leaking into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Opens a screen from the data centre on 2026-12-31; waits for the month's colours. */
    private void open(int row, Class<? extends Activity> type) {
        DateTimeUtils.setCurrentMillisFixed(new LocalDate(2026, 12, 31).toDate().getTime());
        signIn();
        // Clicking the given data centre row must start the expected calendar screen, which is
        // then launched with that same intent.
        launch(DataMainActivity.class, new Intent().putExtra("extra_member_id", "101")).findViewById(row).performClick();
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        screen = launch(type, next);
        // A day becomes activated once its data has arrived, so day 1 signals that the month has
        // loaded.
        waitFor(() -> day("1").isActivated());
    }

    private DayView day(String text) {
        return CollapseCalendarViewTest.day(screen.findViewById(R.id.view_calendar), text);
    }

    private void assertColour(int colour, String day) {
        // getCurrent picks the drawable the background shows in the day's present state.
        GradientDrawable background = (GradientDrawable) day(day).getBackground().getCurrent();
        assertEquals(screen.getResources().getColor(colour), background.getColor().getDefaultColor());
    }

    /** Clicks a day, then its first record: the title of the detail screen. */
    private String firstRecordOf(String day, int records) {
        day(day).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The record count is checked before the first record is opened.
        assertEquals(records, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(ContentViewActivity.class.getName(), detail.getComponent().getClassName());
        return ((TextView) launch(ContentViewActivity.class, detail).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Only a tall screen leaves room for the list, and the drag below needs it.
     */
    @Test
    @Config(qualifiers = "h1000dp") // room for the records below the month
    public void bloodPressureDaysShowTheirWorstReadingAndRecords() throws Exception {
        open(R.id.item_blood_pressure, BPCalendarDataActivity.class);
        assertColour(R.color.legend_bp_severe, "20");
        // A day without readings stays unactivated.
        assertFalse(day("16").isActivated());
        assertEquals("07:45 Blood pressure 182/112 mmHg, heart rate 90 bpm", firstRecordOf("20", 2));

        // A day of the month before, whose readings fail to load (the session has ended meanwhile),
        // shows none of the 20th's.
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Logging out through a separate client ends the session on the server, so the screen's
        // next request fails.
        RetrofitClient.forUrl(BaseApplication.serverUrl).create(LoginService.class)
                .logout(MyApplication.app.getCurrentUser().getToken()).execute();
        screen.findViewById(R.id.calendar_prev).performClick();
        // Idling lets the month change settle, and drawing the calendar to a bitmap forces the new
        // days to be laid out before one is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View calendarView = screen.findViewById(R.id.view_calendar);
        calendarView.draw(new Canvas(Bitmap.createBitmap(calendarView.getWidth(), calendarView.getHeight(), Bitmap.Config.ARGB_8888)));
        day("18").performClick();
        assertEquals(new LocalDate(2026, 11, 18), ((CollapseCalendarView) screen.findViewById(R.id.view_calendar))
                .getManager().getSelectedDay());
        // The failed load must leave the list empty rather than still holding the records shown
        // before.
        assertEquals(0, list.getAdapter().getCount());

        // Back on the 20th, a slow drag up on its records, a few px at a time, folds the month to its week.
        screen.findViewById(R.id.calendar_next).performClick();
        day("20").performClick();
        View resize = screen.findViewById(R.id.ll_resize);
        // The drag starts 10 px below the top of the list.
        float x = list.getWidth() / 2f, y = list.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        resize.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 25 moves of 6 px each, 30 ms apart, climb 150 px, which matches the final up event at y
        // - 150.
        for (int i = 1; i <= 25; i++) {
            resize.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y - 6 * i, 0));
        }
        resize.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * 26, MotionEvent.ACTION_UP, x, y - 150, 0));
        // Idling lets the fold finish before the state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CalendarManager.State.WEEK,
                ((CollapseCalendarView) screen.findViewById(R.id.view_calendar)).getManager().getState());
    }

    @Test
    public void glucoseAndOxygenDaysShowTheirWorstReading() {
        open(R.id.item_glucose, GlucoseCalendarDataActivity.class);
        // Day 12 takes the severe colour and day 20 the normal one, each from its worst reading.
        assertColour(R.color.legend_glucose_severe, "12");
        assertColour(R.color.legend_glucose_normal, "20");
        assertEquals("19:40 After dinner blood glucose 12.3 mmol/L", firstRecordOf("12", 1));

        // open can be called again: it re-pins the clock, signs in and replaces screen.
        open(R.id.item_oxygen, OxygenCalendarDataActivity.class);
        assertColour(R.color.legend_oxygen_low, "6");
        assertColour(R.color.legend_oxygen_normal, "20");
        assertEquals("10:00 Blood oxygen 92%, pulse 88 bpm, PI 1.2", firstRecordOf("6", 2));
    }
}
