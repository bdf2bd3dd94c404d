/*
 * Named constants for the color resources of this package, each holding the id of the same name.
 * The legend_bp_ colors are BPLevel's colors, and so the colors of the legend dots and of record
 * ratings. The private constructor keeps the class from being instantiated.
 */
package com.telberio.common;

/**
 * The color resources of com.telberio.common, by name.
 */
public final class ColorRes {

	public static final int legend_bp_high_normal = R.color.legend_bp_high_normal;
	public static final int legend_bp_low = R.color.legend_bp_low;
	public static final int legend_bp_mild = R.color.legend_bp_mild;
	public static final int legend_bp_moderate = R.color.legend_bp_moderate;
	public static final int legend_bp_normal = R.color.legend_bp_normal;
	public static final int legend_bp_severe = R.color.legend_bp_severe;
	public static final int legend_glucose_mild = R.color.legend_glucose_mild;
	public static final int legend_glucose_normal = R.color.legend_glucose_normal;
	public static final int legend_glucose_severe = R.color.legend_glucose_severe;
	public static final int legend_oxygen_high = R.color.legend_oxygen_high;
	public static final int legend_oxygen_low = R.color.legend_oxygen_low;
	public static final int legend_oxygen_normal = R.color.legend_oxygen_normal;
	public static final int red = R.color.red;
	public static final int white = R.color.white;

	private ColorRes() {
	}
}
