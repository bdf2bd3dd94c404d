package com.telberio.doctor.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;
import com.wefika.calendar.widget.CollapseCalendarViewTest;
import com.wefika.calendar.widget.DayView;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calendar screens of patient 101, whose seeded readings lie in December 2026. */
public class BPCalendarDataActivityTest extends HostTest {

    private Activity screen;

    @After
    public void realTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Opens a screen from the data centre on 2026-12-31; waits for the month's colours. */
    private void open(int row, Class<? extends Activity> type) {
        DateTimeUtils.setCurrentMillisFixed(new LocalDate(2026, 12, 31).toDate().getTime());
        signIn();
        launch(DataMainActivity.class, new Intent().putExtra("extra_member_id", "101")).findViewById(row).performClick();
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        screen = launch(type, next);
        waitFor(() -> day("1").isActivated());
    }

    private DayView day(String text) {
        return CollapseCalendarViewTest.day(screen.findViewById(R.id.view_calendar), text);
    }

    private void assertColour(int colour, String day) {
        GradientDrawable background = (GradientDrawable) day(day).getBackground().getCurrent();
        assertEquals(screen.getResources().getColor(colour), background.getColor().getDefaultColor());
    }

    /** Clicks a day, then its first record: the title of the detail screen. */
    private String firstRecordOf(String day, int records) {
        day(day).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(records, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(ContentViewActivity.class.getName(), detail.getComponent().getClassName());
        return ((TextView) launch(ContentViewActivity.class, detail).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void bloodPressureDaysShowTheirWorstReadingAndRecords() {
        open(R.id.item_blood_pressure, BPCalendarDataActivity.class);
        assertColour(R.color.legend_bp_severe, "20");
        assertFalse(day("16").isActivated());
        assertEquals("07:45 Blood pressure 182/112 mmHg, heart rate 90 bpm", firstRecordOf("20", 2));
    }

    @Test
    public void glucoseAndOxygenDaysShowTheirWorstReading() {
        open(R.id.item_glucose, GlucoseCalendarDataActivity.class);
        assertColour(R.color.legend_glucose_severe, "12");
        assertColour(R.color.legend_glucose_normal, "20");
        assertEquals("19:40 After dinner blood glucose 12.3 mmol/L", firstRecordOf("12", 1));

        open(R.id.item_oxygen, OxygenCalendarDataActivity.class);
        assertColour(R.color.legend_oxygen_low, "6");
        assertColour(R.color.legend_oxygen_normal, "20");
        assertEquals("10:00 Blood oxygen 92%, pulse 88 bpm, PI 1.2", firstRecordOf("6", 2));
    }
}
