/*
 * Gives names to int identifiers, one public static final field per name, with no methods, no
 * state that changes and no call order. Related names tend to occupy runs of consecutive values,
 * which shows which constants belong together, but declaration order does not follow value order.
 * As compile-time constants the values are copied into referring classes when those are compiled,
 * and they can serve as switch case labels.
 */
package com.galdarel.zkyutils;

/**
 * Final with only static members; code refers to an id as IdResources.decode and so on, never
 * through an instance.
 */
public final class IdResources {
    /**
     * auto_focus, decode, decode_failed, decode_succeeded, encode_failed and encode_succeeded form
     * the unbroken run 2131623940 to 2131623945.
     */
    public static final int decode = 2131623941;
    public static final int launch_product_query = 2131623948;
    public static final int restart_preview = 2131623954;
    public static final int quit = 2131623953;
    public static final int return_scan_result = 2131623955;
    public static final int search_book_contents_failed = 2131623956;
    public static final int auto_focus = 2131623940;
    public static final int encode_succeeded = 2131623945;
    public static final int decode_failed = 2131623942;
    public static final int encode_failed = 2131623944;
    public static final int decode_succeeded = 2131623943;
    public static final int search_book_contents_succeeded = 2131623957;
    public static final int split_action_bar = 2131623959;
    public static final int up = 2131623960;
    public static final int home = 2131623946;
    public static final int edit_query = 2131624054;
    public static final int selected_view = 2131623958;
    /**
     * np__decrement 2131623949 and np__increment 2131623950 are adjacent, but
     * np__numberpicker_input sits far away at 2131624312, so the three cannot be treated as one
     * block of values.
     */
    public static final int np__decrement = 2131623949;
    public static final int np__increment = 2131623950;
    public static final int progress_circular = 2131623951;
    public static final int progress_horizontal = 2131623952;
    public static final int expanded_menu = 2131624043;
    public static final int select_dialog_listview = 2131624066;
    public static final int text = 2131624172;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_bar_activity_content = 2131623936;
    /**
     * end 2131623983 and center 2131623980 are not adjacent; multiply, screen and the three src_
     * entries occupy 2131623989 to 2131623993, so multiply is lower than screen even though it is
     * declared after it.
     */
    public static final int end = 2131623983;
    public static final int center = 2131623980;
    public static final int screen = 2131623990;
    public static final int multiply = 2131623989;
    public static final int src_atop = 2131623991;
    public static final int src_over = 2131623993;
    public static final int src_in = 2131623992;
    public static final int default_activity_button = 2131624026;
    public static final int action_bar_root = 2131624047;
    /**
     * buttonPanel, spacer, parentPanel, topPanel, title_template, alertTitle, contentPanel,
     * scrollIndicatorUp, scrollView, textSpacerNoButtons, scrollIndicatorDown, customPanel and
     * custom fill 2131624030 to 2131624042 in that order, with no value skipped.
     */
    public static final int parentPanel = 2131624032;
    public static final int topPanel = 2131624033;
    public static final int contentPanel = 2131624036;
    public static final int alertTitle = 2131624035;
    public static final int buttonPanel = 2131624030;
    public static final int scrollView = 2131624038;
    public static final int scrollIndicatorUp = 2131624037;
    public static final int customPanel = 2131624041;
    public static final int custom = 2131624042;
    public static final int textSpacerNoButtons = 2131624039;
    public static final int scrollIndicatorDown = 2131624040;
    public static final int clipPicturePage_OK = 2131624093;
    public static final int clipPicturePage_PicToClip = 2131624094;
    public static final int clipPicturePage_clipView = 2131624095;
    public static final int spacer = 2131624031;
    public static final int action_bar_container = 2131624051;
    public static final int action_bar = 2131624052;
    public static final int action_context_bar = 2131624053;
    public static final int action_bar_subtitle = 2131624021;
    public static final int action_bar_title = 2131624020;
    public static final int activity_chooser_view_content = 2131624023;
    public static final int expand_activities_button = 2131624024;
    public static final int image = 2131624025;
    public static final int list_item = 2131624027;
    public static final int action_mode_close_button = 2131624022;
    public static final int decor_content_parent = 2131624050;
    public static final int action_mode_bar = 2131624049;
    public static final int action_mode_bar_stub = 2131624048;
    public static final int showCustom = 2131623968;
    public static final int homeAsUp = 2131623966;
    public static final int icon = 2131624028;
    public static final int title = 2131624029;
    public static final int radio = 2131624046;
    public static final int search_bar = 2131624055;
    public static final int search_src_text = 2131624061;
    public static final int search_close_btn = 2131624062;
    public static final int search_edit_frame = 2131624058;
    public static final int search_voice_btn = 2131624065;
    public static final int search_go_btn = 2131624064;
    public static final int search_mag_icon = 2131624059;
    public static final int search_button = 2131624057;
    public static final int search_plate = 2131624060;
    public static final int submit_area = 2131624063;
    public static final int search_badge = 2131624056;
    /**
     * listMode, normal, tabMode, disableHome, homeAsUp, none, showCustom, showHome, showTitle and
     * useLogo take the consecutive values 2131623962 to 2131623971; they are sequential ints
     * rather than distinct powers of two, so OR-ing them does not form a set, e.g. listMode |
     * normal gives 2131623963, which is just normal.
     */
    public static final int listMode = 2131623962;
    public static final int tabMode = 2131623964;
    public static final int normal = 2131623963;
    public static final int none = 2131623967;
    public static final int showTitle = 2131623970;
    public static final int disableHome = 2131623965;
    public static final int useLogo = 2131623971;
    public static final int tv_text = 2131624369;
    /**
     * negative_button 2131624356 and positive_button 2131624358 are separated by view_split at
     * 2131624357, while view_close, close_image_view and button_view sit just below at 2131624353
     * to 2131624355.
     */
    public static final int negative_button = 2131624356;
    public static final int positive_button = 2131624358;
    public static final int title_template = 2131624034;
    public static final int beginning = 2131624008;
    public static final int middle = 2131624009;
    public static final int tv_cancel = 2131624153;
    public static final int iv_image = 2131624156;
    public static final int pb_dialog = 2131624164;
    public static final int btn_quit = 2131624161;
    public static final int warning_title = 2131624155;
    public static final int v_devider = 2131624162;
    public static final int ll_opt = 2131624160;
    public static final int h_devider = 2131624159;
    public static final int waring_content = 2131624157;
    public static final int tv_tip = 2131624158;
    public static final int status_bar_latest_event_content = 2131624304;
    public static final int ll_menu = 2131624152;
    public static final int title_mid_textview = 2131624086;
    public static final int tvLoad = 2131624165;
    public static final int reading_layout = 2131624154;
    public static final int flashlight_switch = 2131624087;
    public static final int chronometer = 2131624264;
    public static final int hint_icon = 2131624089;
    public static final int dialog_layout = 2131624132;
    /**
     * dialog_layout, btn_take_photo and btn_pick_photo hold the consecutive values 2131624132 to
     * 2131624134.
     */
    public static final int btn_take_photo = 2131624133;
    public static final int hint_text = 2131624090;
    public static final int btn_pick_photo = 2131624134;
    public static final int btn_cancel = 2131624097;
    public static final int tv_title = 2131624098;
    public static final int tv_message = 2131624099;
    public static final int flashlight_switch_hint = 2131624088;
    public static final int iv_icon = 2131624224;
    public static final int title_left_button = 2131624084;
    public static final int title_mid_layout = 2131624085;
    public static final int clipPicturePage_clipTitleBar = 2131624091;
    public static final int title_left_layout = 2131624083;
    public static final int clipPicturePage_back = 2131624092;
    public static final int camera_back = 2131624079;
    public static final int camera_exit = 2131624075;
    public static final int camera_shutter = 2131624076;
    public static final int time = 2131624194;
    /**
     * action0, cancel_action, status_bar_latest_event_content, media_actions, action_divider,
     * line1, text2, line3, info and end_padder fill 2131624302 to 2131624311 in that order.
     */
    public static final int action0 = 2131624302;
    public static final int action_divider = 2131624306;
    /**
     * always, collapseActionView, ifRoom, never and withText form the run 2131624010 to 2131624014
     * in alphabetical order, directly after beginning 2131624008 and middle 2131624009.
     */
    public static final int always = 2131624010;
    public static final int boom = 2131624077;
    public static final int btn_close = 2131624163;
    public static final int button_view = 2131624355;
    public static final int camera_ok = 2131624078;
    public static final int camera_preview = 2131624073;
    public static final int camera_switch = 2131624074;
    public static final int cancel_action = 2131624303;
    /**
     * centerCrop, centerInside, fitCenter, fitEnd, fitStart, fitXY and focusCrop run from
     * 2131624001 to 2131624007, so subtracting 2131624001 from one of them yields its position 0
     * to 6 in that order.
     */
    public static final int centerCrop = 2131624001;
    public static final int centerInside = 2131624002;
    public static final int checkbox = 2131624044;
    public static final int close_image_view = 2131624354;
    public static final int collapseActionView = 2131624011;
    public static final int custom_layout = 2131624082;
    public static final int divider_top = 2131624144;
    public static final int end_padder = 2131624311;
    public static final int fitCenter = 2131624003;
    public static final int fitEnd = 2131624004;
    public static final int fitStart = 2131624005;
    public static final int fitXY = 2131624006;
    public static final int focusCrop = 2131624007;
    public static final int ifRoom = 2131624012;
    public static final int info = 2131624310;
    public static final int line1 = 2131624307;
    public static final int line3 = 2131624309;
    public static final int media_actions = 2131624305;
    public static final int never = 2131624013;
    public static final int np__numberpicker_input = 2131624312;
    public static final int preview_view = 2131624080;
    public static final int shortcut = 2131624045;
    public static final int showHome = 2131623969;
    public static final int text2 = 2131624308;
    public static final int title_list = 2131624320;
    public static final int view_close = 2131624353;
    public static final int view_split = 2131624357;
    public static final int viewfinder_view = 2131624081;
    public static final int withText = 2131624014;
    public static final int wrap_content = 2131624017;
}
