/*
 * Holds the ordered glucose ranges of one time point; the getter returns the stored list itself,
 * so callers change it in place.
 */
package green.dao.jiaping;

import java.util.ArrayList;
import java.util.List;

/**
 * The glucose rule of one measuring time point: its ranges, in the order they are tried.
 */
public class TimePoint {

    private List<GlucoseRange> glucoseRanges = new ArrayList<>();

    public List<GlucoseRange> getGlucoseRanges() {
        return glucoseRanges;
    }

    public void setGlucoseRanges(List<GlucoseRange> glucoseRanges) {
        this.glucoseRanges = glucoseRanges;
    }
}
