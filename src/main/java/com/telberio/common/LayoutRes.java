/*
 * Named constants for this package's layouts, each holding the layout id of the same name; the
 * class cannot be instantiated. activity_base_web and activity_data_main are passed to
 * BaseActivity's constructor by BaseWebActivity and BaseDataMainActivity. activity_guide is set by
 * BaseSplashActivity only while the guide is shown.
 */
package com.telberio.common;

/**
 * The layout resources of com.telberio.common, by name.
 */
public final class LayoutRes {

	public static final int activity_about = R.layout.activity_about;
	public static final int activity_base_web = R.layout.activity_base_web;
	public static final int activity_calendar_data_base = R.layout.activity_calendar_data_base;
	public static final int activity_confirm_dialog = R.layout.activity_confirm_dialog;
	public static final int activity_data_main = R.layout.activity_data_main;
	public static final int activity_feedback = R.layout.activity_feedback;
	public static final int activity_guide = R.layout.activity_guide;
	public static final int activity_login = R.layout.activity_login;
	public static final int menu_of_chatrow = R.layout.menu_of_chatrow;
	public static final int menu_of_conversation_list = R.layout.menu_of_conversation_list;
	public static final int view_calendar_record_item = R.layout.view_calendar_record_item;
	public static final int view_data_main_item = R.layout.view_data_main_item;
	public static final int view_navigation_bar = R.layout.view_navigation_bar;

	private LayoutRes() {
	}
}
