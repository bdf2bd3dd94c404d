// Part of the stand-in for the app's server (stubs/server, see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Rates the readings and groups them by day for the bp / glucose / oxygen calls:
 * {"yyyy-MM-dd": {"records": [...], "worst_status" | "worst_color": ...}}.
 */
final class Health {
    /** Glucose colours by rank. */
    private static final String[] COLORS = {"green", "yellow", "red"};

    private Health() {
    }

    /** Rates every reading of the seed: bp and oxygen status, glucose level and colour, and their rank. */
    static void rate(Seed seed) {
        for (Seed.Doctor d : seed.doctors) {
            for (Seed.Patient p : d.patients) {
                for (Seed.BpReading r : p.bp) r.rank = r.status = bpStatus(r.systolic, r.diastolic);
                // 0 normal (SpO2 94..99 %), 1 abnormal (lower or higher).
                for (Seed.OxygenReading r : p.oxygen) r.rank = r.status = r.spo2 >= 94 && r.spo2 <= 99 ? 0 : 1;
                for (Seed.GlucoseReading r : p.glucose) {
                    r.level = glucoseLevel(seed.glucose_rules, r.time_point, r.value);
                    r.rank = r.level.equals("low") || r.level.equals("high") ? 2
                            : r.level.equals("low_normal") || r.level.equals("normal_high") ? 1 : 0;
                    r.color = COLORS[r.rank];
                }
            }
        }
    }

    /**
     * Blood pressure rating as BPLevel numbers it (1 normal, 2 high normal, 3 low, 4 mild, 5 moderate, 6 severe
     * hypertension): the higher of the systolic and diastolic classes (mmHg).
     */
    static int bpStatus(int systolic, int diastolic) {
        if (systolic >= 180 || diastolic >= 110) return 6;
        if (systolic >= 160 || diastolic >= 100) return 5;
        if (systolic >= 140 || diastolic >= 90) return 4;
        if (systolic < 90 || diastolic < 60) return 3;
        if (systolic >= 120 || diastolic >= 80) return 2;
        return 1;
    }

    /** Level name (as GlucoseLevel spells it) of a value at a time point; normal when no rule matches. */
    static String glucoseLevel(List<Seed.GlucoseRule> rules, int timePoint, float value) {
        for (Seed.GlucoseRule rule : rules) {
            if (!rule.time_points.contains(timePoint)) continue;
            for (Seed.GlucoseRange range : rule.ranges) {
                if (range.min_value != null && !(value >= range.min_value)) continue;
                if (range.max_value == null || value <= range.max_value) return range.level;
            }
        }
        return "normal";
    }

    /** The readings of the days begin..end ("yyyy-MM-dd", both included), oldest first, each day with its worst. */
    static Map<String, Object> days(List<? extends Seed.Reading> readings, String begin, String end, String worstKey) {
        Map<String, List<Seed.Reading>> byDay = new TreeMap<>();
        for (Seed.Reading r : readings) {
            String day = r.test_time.substring(0, 10);
            if (day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) byDay.computeIfAbsent(day, k -> new ArrayList<>()).add(r);
        }
        Map<String, Object> days = new TreeMap<>();
        byDay.forEach((day, records) -> {
            records.sort(Comparator.comparing(r -> r.test_time));
            int worst = Collections.max(records, Comparator.comparingInt(r -> r.rank)).rank;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("records", records);
            m.put(worstKey, worstKey.equals("worst_color") ? COLORS[worst] : worst);
            days.put(day, m);
        });
        return days;
    }

    /** The newest of the readings (nulls skipped), or null. */
    static Seed.Reading newest(List<? extends Seed.Reading> readings) {
        return readings.stream().filter(Objects::nonNull)
                .max(Comparator.comparing((Seed.Reading r) -> r.test_time)).orElse(null);
    }
}
