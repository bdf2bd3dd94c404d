/*
 * Checks how a glucose value gets its level from a time point's ordered ranges. The first range
 * holding the value wins, and with no time point the level is NORMAL. It also checks the level's
 * description text and the colour helper.
 */
package com.telberio.common.model;

import android.content.Context;

import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import green.dao.jiaping.GlucoseRange;
import green.dao.jiaping.TimePoint;

import static org.junit.Assert.*;

public class GlucoseLevelTest extends HostTest {

    @Test
    public void valueTakesTheLevelOfTheFirstRangeHoldingIt() {
        TimePoint fasting = new TimePoint();
        fasting.setGlucoseRanges(Arrays.asList(new GlucoseRange(null, 3.9f, "low"), new GlucoseRange(3.9f, 6.1f, "normal"),
                new GlucoseRange(6.1f, 7.0f, "normal_high"), new GlucoseRange(7.0f, null, "high")));
        // 3.9 is both the upper end of the first range and the lower end of the second. Getting
        // LOW shows that upper bounds are inclusive and the first match is kept; 7.0 likewise
        // gives NORMAL_HIGH.
        assertEquals(GlucoseLevel.LOW, GlucoseLevel.getLevelByValue(3.9f, fasting));
        assertEquals(GlucoseLevel.NORMAL_HIGH, GlucoseLevel.getLevelByValue(7.0f, fasting));
        assertEquals(GlucoseLevel.NORMAL, GlucoseLevel.getLevelByValue(20f, null));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("High", GlucoseLevel.getLevelByValue(7.1f, fasting).getDescription(context));
        // 7.1 is in the high range and takes the severe legend colour, while 6.5 is in the
        // normal_high range and takes the mild one.
        assertEquals(context.getResources().getColor(R.color.legend_glucose_severe), GlucoseLevel.getColor(context, 7.1f, fasting));
        assertEquals(context.getResources().getColor(R.color.legend_glucose_mild), GlucoseLevel.getColor(context, 6.5f, fasting));
    }
}
