/*
 * Named constants for this package's strings, each holding the string id of the same name; the
 * class cannot be instantiated. Some of these are format strings that take arguments, and a caller
 * must pass them in the order the string expects.
 */
package com.telberio.common;

/**
 * The string resources of com.telberio.common, by name.
 */
public final class StringRes {

	public static final int abnormal = R.string.abnormal;
	public static final int about_jia_ping = R.string.about_jia_ping;
	public static final int about_jia_ping_content = R.string.about_jia_ping_content;
	/**
	 * The texts of the BPLevel values. NONE has no text of its own.
	 */
	public static final int bp_level_high_normal = R.string.bp_level_high_normal;
	public static final int bp_level_low = R.string.bp_level_low;
	public static final int bp_level_mild = R.string.bp_level_mild;
	public static final int bp_level_moderate = R.string.bp_level_moderate;
	public static final int bp_level_normal = R.string.bp_level_normal;
	public static final int bp_level_severe = R.string.bp_level_severe;
	public static final int c_confirm = R.string.c_confirm;
	public static final int c_confirm_to_delete = R.string.c_confirm_to_delete;
	public static final int c_confirm_to_resend = R.string.c_confirm_to_resend;
	public static final int c_resend = R.string.c_resend;
	public static final int close = R.string.close;
	public static final int data_center = R.string.data_center;
	public static final int delete = R.string.delete;
	public static final int feed_back = R.string.feed_back;
	public static final int get_verification_code = R.string.get_verification_code;
	/**
	 * One text per glucose measuring time.
	 */
	public static final int glucose_type_after_breakfast = R.string.glucose_type_after_breakfast;
	public static final int glucose_type_after_dinner = R.string.glucose_type_after_dinner;
	public static final int glucose_type_after_lunch = R.string.glucose_type_after_lunch;
	public static final int glucose_type_bedtime = R.string.glucose_type_bedtime;
	public static final int glucose_type_before_breakfast = R.string.glucose_type_before_breakfast;
	public static final int glucose_type_before_dinner = R.string.glucose_type_before_dinner;
	public static final int glucose_type_before_lunch = R.string.glucose_type_before_lunch;
	public static final int glucose_type_night = R.string.glucose_type_night;
	public static final int high = R.string.high;
	public static final int is_sending_verification_code = R.string.is_sending_verification_code;
	public static final int low = R.string.low;
	public static final int normal = R.string.normal;
	public static final int normal_glucose = R.string.normal_glucose;
	public static final int normal_high = R.string.normal_high;
	public static final int normal_low = R.string.normal_low;
	public static final int phone_number_format_is_not_correct = R.string.phone_number_format_is_not_correct;
	public static final int please_input_verfication_code = R.string.please_input_verfication_code;
	/**
	 * Filled by BPDataItemView with systolic then diastolic; record_heart_rate_format takes the
	 * heart rate.
	 */
	public static final int record_bp_value_format = R.string.record_bp_value_format;
	public static final int record_glucose_value_format = R.string.record_glucose_value_format;
	public static final int record_heart_rate_format = R.string.record_heart_rate_format;
	/**
	 * Format strings for the remaining record values, each taking its reading as the argument.
	 */
	public static final int record_pulse_format = R.string.record_pulse_format;
	public static final int record_spo2_format = R.string.record_spo2_format;
	public static final int remainnig_seconds = R.string.remainnig_seconds;
	public static final int submitting = R.string.submitting;
	public static final int verification_code_had_send = R.string.verification_code_had_send;
	public static final int version_download_failed = R.string.version_download_failed;
	public static final int version_is_latest = R.string.version_is_latest;
	public static final int version_new_format = R.string.version_new_format;
	public static final int world_number = R.string.world_number;

	private StringRes() {
	}
}
