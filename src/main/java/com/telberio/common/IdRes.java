/*
 * Named constants for the view ids in this package's layouts, each holding the id of the same
 * name, and the class cannot be instantiated. A layout used by the screens shown here must contain
 * the matching ids, or their lookups return null.
 */
package com.telberio.common;

/**
 * The id resources of com.telberio.common, by name.
 */
public final class IdRes {

	public static final int activity_title = R.id.activity_title;
	public static final int bt_get_verification_code = R.id.bt_get_verification_code;
	public static final int bt_login = R.id.bt_login;
	/**
	 * Looked up by BaseSplashActivity in activity_guide, along with guide_pager.
	 */
	public static final int btn_guide_start = R.id.btn_guide_start;
	public static final int btn_ok = R.id.btn_ok;
	public static final int calendar_bottom_view_stub = R.id.calendar_bottom_view_stub;
	public static final int center_image_view = R.id.center_image_view;
	public static final int copy_msg = R.id.copy_msg;
	public static final int et_phone = R.id.et_phone;
	public static final int et_verification_code = R.id.et_verification_code;
	public static final int feedback_content = R.id.feedback_content;
	public static final int feedback_txtcount = R.id.feedback_txtcount;
	public static final int guide_pager = R.id.guide_pager;
	/**
	 * The three rows of activity_data_main; BaseDataMainActivity compares clicked views against
	 * these ids.
	 */
	public static final int item_blood_pressure = R.id.item_blood_pressure;
	public static final int item_glucose = R.id.item_glucose;
	public static final int item_oxygen = R.id.item_oxygen;
	public static final int iv_icon = R.id.iv_icon;
	public static final int iv_logo = R.id.iv_logo;
	public static final int left_view = R.id.left_view;
	public static final int list_view = R.id.list_view;
	public static final int ll_phone = R.id.ll_phone;
	public static final int ll_resize = R.id.ll_resize;
	/**
	 * The id that BaseActivity.getNavigationBar looks up in every layout.
	 */
	public static final int navigationBar = R.id.navigationBar;
	/**
	 * Ids of the views inside a record row.
	 */
	public static final int record_extra = R.id.record_extra;
	public static final int record_label = R.id.record_label;
	public static final int record_level_dot = R.id.record_level_dot;
	public static final int record_level_text = R.id.record_level_text;
	public static final int record_time = R.id.record_time;
	public static final int record_value = R.id.record_value;
	public static final int right_view = R.id.right_view;
	public static final int root_view = R.id.root_view;
	public static final int submit = R.id.submit;
	public static final int tag_conversation = R.id.tag_conversation;
	public static final int title = R.id.title;
	public static final int topBar_back = R.id.topBar_back;
	public static final int topBar_pageTitle = R.id.topBar_pageTitle;
	public static final int topBar_rightTitle = R.id.topBar_rightTitle;
	public static final int tv_doctor_flag = R.id.tv_doctor_flag;
	public static final int tv_introduce = R.id.tv_introduce;
	public static final int tv_list_view_title = R.id.tv_list_view_title;
	public static final int tv_title = R.id.tv_title;
	public static final int view_calendar = R.id.view_calendar;
	public static final int view_center = R.id.view_center;
	public static final int view_cutting_line = R.id.view_cutting_line;
	public static final int vs_feedback_success = R.id.vs_feedback_success;
	/**
	 * Must be in activity_base_web, since BaseWebActivity uses the view without a null check.
	 */
	public static final int web_view = R.id.web_view;

	private IdRes() {
	}
}
