/*
 * Names int identifiers for text entries as public static final fields, with no methods or
 * changing state. Being compile-time constants, the values are copied into referring classes when
 * those are compiled.
 */
package com.galdarel.zkyutils;

public final class StringResources {
    /**
     * The seven weekday constants are neither evenly spaced nor in week order (monday 2131165618,
     * tuesday 2131165679, wednesday 2131165685, thursday 2131165674, firday 2131165569, saturday
     * 2131165652, sunday 2131165668), so a day's id cannot be computed as monday plus an offset
     * and must be chosen by name.
     */
    public static final int firday = 2131165569;
    public static final int tuesday = 2131165679;
    /**
     * All abc_ entries and status_bar_notification_info_overflow fall inside 2131165184 to
     * 2131165203, apart from every other value in this table.
     */
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_toolbar_collapse_description = 2131165202;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int confirm = 2131165547;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int whether_to_install_immediately = 2131165687;
    public static final int prompt = 2131165291;
    public static final int server_busy = 2131165662;
    public static final int thursday = 2131165674;
    public static final int select_effect = 2131165659;
    public static final int sunday = 2131165668;
    public static final int is_downloading_new_version_to_the_client = 2131165591;
    public static final int status_bar_notification_info_overflow = 2131165203;
    public static final int close_flash_light = 2131165546;
    public static final int abc_search_hint = 2131165194;
    public static final int not_connect_to_network = 2131165627;
    public static final int install_prompt = 2131165589;
    public static final int slect_image_error = 2131165664;
    public static final int abc_action_bar_home_description = 2131165184;
    /**
     * open_falsh_light 2131165629 and open_flash_light 2131165630 are separate constants with
     * different values, so which entry a caller gets depends on the exact name it uses.
     */
    public static final int open_falsh_light = 2131165629;
    public static final int open_flash_light = 2131165630;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int on_camera = 2131165628;
    public static final int saturday = 2131165652;
    public static final int choose_image_file_error = 2131165542;
    /**
     * install_later, install_now and install_prompt take 2131165587 to 2131165589 in alphabetical
     * order, not in declaration order.
     */
    public static final int install_later = 2131165587;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_capital_on = 2131165193;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int cancel = 2131165246;
    public static final int please_input_bar_code = 2131165643;
    public static final int connect_server_fail = 2131165549;
    public static final int use = 2131165681;
    public static final int from_photo_album = 2131165571;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_capital_off = 2131165192;
    public static final int monday = 2131165618;
    public static final int app_name = 2131165514;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int down_url_null = 2131165557;
    public static final int please_input_qr_code = 2131165644;
    public static final int please_input = 2131165642;
    public static final int take_picture = 2131165671;
    public static final int prompt_with_colon = 2131165646;
    public static final int is_processing = 2131165594;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int install_now = 2131165588;
    public static final int wednesday = 2131165685;
}
