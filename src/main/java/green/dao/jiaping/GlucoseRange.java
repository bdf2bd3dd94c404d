/*
 * A read-only range of a glucose rule: two optional bounds and the name of a level; boxed Float
 * fields let a missing bound be null.
 */
package green.dao.jiaping;

/**
 * One range of a glucose rule: values from min_value to max_value (both inclusive, null for no
 * bound) have the level named by level (a GlucoseLevel name, e.g. "normal").
 */
public class GlucoseRange {

    private final Float min_value;
    private final Float max_value;
    private final String level;

    public GlucoseRange(Float min_value, Float max_value, String level) {
        this.min_value = min_value;
        this.max_value = max_value;
        this.level = level;
    }

    public Float getMin_value() {
        return min_value;
    }

    public Float getMax_value() {
        return max_value;
    }

    public String getLevel() {
        return level;
    }
}
