/*
 * Drives one record row through several status values and checks its level text and colour. The
 * same BPDataItemView is reused through setRecord, so each status must replace the text and colour
 * of the one before it.
 */
package com.telberio.common.data;

import android.widget.TextView;

import com.telberio.common.model.BloodPressureData;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class BPLevelTest extends HostTest {

    @Test
    public void recordRowShowsTheColourAndTextOfItsRating() {
        BPDataItemView row = new BPDataItemView(RuntimeEnvironment.getApplication());
        TextView level = (TextView) row.findViewById(R.id.record_level_text);
        BloodPressureData record = new BloodPressureData();
        // Statuses 6 and 3 have named ratings. Statuses 0 and 9 fall outside those and must show
        // empty text in a transparent colour.
        int[] ratings = {6, 3, 0, 9};
        String[] texts = {"Severe hypertension", "Low", "", ""};
        int[] colours = {R.color.legend_bp_severe, R.color.legend_bp_low, android.R.color.transparent, android.R.color.transparent};
        for (int i = 0; i < ratings.length; i++) {
            record.status = ratings[i];
            row.setRecord(record);
            assertEquals(texts[i], level.getText().toString());
            assertEquals(row.getResources().getColor(colours[i]), level.getCurrentTextColor());
        }
    }
}
