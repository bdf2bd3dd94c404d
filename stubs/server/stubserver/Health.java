// Part of the stand-in for the app's server (stubs/server, see StubServer).
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rates the readings and groups them by day for the bp / glucose / oxygen calls:
 * {"yyyy-MM-dd": {"records": [...], "worst_status" | "worst_color": ...}}.
 */
final class Health {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Health() {
    }

    static LocalDateTime time(String text) {
        return LocalDateTime.parse(text, TIME);
    }

    static boolean within(String testTime, LocalDate begin, LocalDate end) {
        LocalDate day = time(testTime).toLocalDate();
        return !day.isBefore(begin) && !day.isAfter(end);
    }

    // ---- blood pressure -------------------------------------------------------------------------

    /** Blood pressure ratings, mildest first: the worst of a day is the highest number. */
    static final int BP_NONE = 0, BP_NORMAL = 1, BP_HIGH_NORMAL = 2, BP_LOW = 3, BP_MILD = 4, BP_MODERATE = 5,
            BP_SEVERE = 6;

    /** Rates one reading by the higher of its systolic and diastolic class (mmHg). */
    static int bpRating(int systolic, int diastolic) {
        if (systolic >= 180 || diastolic >= 110) return BP_SEVERE;
        if (systolic >= 160 || diastolic >= 100) return BP_MODERATE;
        if (systolic >= 140 || diastolic >= 90) return BP_MILD;
        if (systolic < 90 || diastolic < 60) return BP_LOW;
        if (systolic >= 120 || diastolic >= 80) return BP_HIGH_NORMAL;
        return BP_NORMAL;
    }

    static Map<String, Object> bpRecord(Seed.BpReading r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("test_time", r.test_time);
        m.put("systolic", r.systolic);
        m.put("diastolic", r.diastolic);
        m.put("heart_rate", r.heart_rate);
        m.put("status", bpRating(r.systolic, r.diastolic));
        m.put("memo", r.memo);
        return m;
    }

    static Map<String, Object> bpDays(List<Seed.BpReading> readings, LocalDate begin, LocalDate end) {
        List<Seed.BpReading> sorted = new ArrayList<>(readings);
        sorted.sort(Comparator.comparing(r -> r.test_time));
        Map<String, Map<String, Object>> days = new TreeMap<>();
        for (Seed.BpReading r : sorted) {
            if (!within(r.test_time, begin, end)) continue;
            Map<String, Object> day = day(days, r.test_time, "worst_status", BP_NONE);
            records(day).add(bpRecord(r));
            int rating = bpRating(r.systolic, r.diastolic);
            if (rating > (Integer) day.get("worst_status")) day.put("worst_status", rating);
        }
        return new LinkedHashMap<String, Object>(days);
    }

    // ---- glucose --------------------------------------------------------------------------------

    /** Level name (as GlucoseLevel spells it) of a value at a time point; NORMAL when no rule matches. */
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

    static String glucoseColor(String level) {
        switch (level) {
            case "low":
            case "high":
                return "red";
            case "low_normal":
            case "normal_high":
                return "yellow";
            default:
                return "green";
        }
    }

    private static int colorRank(String color) {
        return "red".equals(color) ? 3 : "yellow".equals(color) ? 2 : "green".equals(color) ? 1 : 0;
    }

    static Map<String, Object> glucoseRecord(List<Seed.GlucoseRule> rules, Seed.GlucoseReading r) {
        String level = glucoseLevel(rules, r.time_point, r.value);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("test_time", r.test_time);
        m.put("time_point", r.time_point);
        m.put("value", r.value);
        m.put("level", level);
        m.put("color", glucoseColor(level));
        m.put("memo", r.memo);
        return m;
    }

    static Map<String, Object> glucoseDays(List<Seed.GlucoseRule> rules, List<Seed.GlucoseReading> readings,
                                           LocalDate begin, LocalDate end) {
        List<Seed.GlucoseReading> sorted = new ArrayList<>(readings);
        sorted.sort(Comparator.comparing(r -> r.test_time));
        Map<String, Map<String, Object>> days = new TreeMap<>();
        for (Seed.GlucoseReading r : sorted) {
            if (!within(r.test_time, begin, end)) continue;
            Map<String, Object> day = day(days, r.test_time, "worst_color", "");
            Map<String, Object> record = glucoseRecord(rules, r);
            records(day).add(record);
            String color = (String) record.get("color");
            if (colorRank(color) > colorRank((String) day.get("worst_color"))) day.put("worst_color", color);
        }
        return new LinkedHashMap<String, Object>(days);
    }

    // ---- oxygen ---------------------------------------------------------------------------------

    /** 0 normal (SpO2 94..99 %), 1 abnormal (lower or higher). */
    static int oxygenStatus(int spo2) {
        return spo2 >= 94 && spo2 <= 99 ? 0 : 1;
    }

    static Map<String, Object> oxygenRecord(Seed.OxygenReading r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("test_time", r.test_time);
        m.put("spo2", r.spo2);
        m.put("bmp", r.bmp);
        m.put("pi", r.pi);
        m.put("status", oxygenStatus(r.spo2));
        m.put("memo", r.memo);
        return m;
    }

    static Map<String, Object> oxygenDays(List<Seed.OxygenReading> readings, LocalDate begin, LocalDate end) {
        List<Seed.OxygenReading> sorted = new ArrayList<>(readings);
        sorted.sort(Comparator.comparing(r -> r.test_time));
        Map<String, Map<String, Object>> days = new TreeMap<>();
        for (Seed.OxygenReading r : sorted) {
            if (!within(r.test_time, begin, end)) continue;
            Map<String, Object> day = day(days, r.test_time, "worst_status", 0);
            records(day).add(oxygenRecord(r));
            int status = oxygenStatus(r.spo2);
            if (status > (Integer) day.get("worst_status")) day.put("worst_status", status);
        }
        return new LinkedHashMap<String, Object>(days);
    }

    // ---- shared ---------------------------------------------------------------------------------

    private static Map<String, Object> day(Map<String, Map<String, Object>> days, String testTime, String worstKey,
                                           Object none) {
        String key = time(testTime).toLocalDate().format(DAY);
        Map<String, Object> day = days.get(key);
        if (day == null) {
            day = new LinkedHashMap<>();
            day.put("records", new ArrayList<Map<String, Object>>());
            day.put(worstKey, none);
            days.put(key, day);
        }
        return day;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(Map<String, Object> day) {
        return (List<Map<String, Object>>) day.get("records");
    }
}
