package green.dao.jiaping;

/**
 * One range of a glucose rule: values from min_value to max_value (both inclusive, null for no
 * bound) have the level named by level (a GlucoseLevel name, e.g. "normal").
 */
public class GlucoseRange {

    private Float min_value;
    private Float max_value;
    private String level;

    public GlucoseRange() {
    }

    public GlucoseRange(Float min_value, Float max_value, String level) {
        this.min_value = min_value;
        this.max_value = max_value;
        this.level = level;
    }

    public Float getMin_value() {
        return min_value;
    }

    public void setMin_value(Float min_value) {
        this.min_value = min_value;
    }

    public Float getMax_value() {
        return max_value;
    }

    public void setMax_value(Float max_value) {
        this.max_value = max_value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
