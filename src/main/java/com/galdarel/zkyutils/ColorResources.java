/*
 * Maps color names to int values through public static final fields, with no methods, no state
 * that changes and no required order of use. Each field is a compile-time constant, so the Java
 * compiler copies its number into every class that reads it, and a changed value here reaches
 * existing callers only once they are recompiled. The values are not declared in numeric order, so
 * code should not rely on declaration order to find a related entry.
 */
package com.galdarel.zkyutils;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers read values
 * through the class name, for example ColorResources.white, and never need an instance.
 */
public final class ColorResources {
    /**
     * This entry holds the lowest value in the table, 2131558400; abc_search_url_text_normal,
     * _pressed and _selected follow at 2131558401 to 2131558403, while abc_search_url_text itself
     * sits far above at 2131558610.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;
    /**
     * Every _dark/_light pair in this table keeps the dark value exactly one below the light one:
     * here 2131558606 and 2131558607, and likewise background_material_dark 2131558410 and
     * background_material_light 2131558411.
     */
    public static final int abc_primary_text_disable_only_material_dark = 2131558606;
    public static final int abc_primary_text_disable_only_material_light = 2131558607;
    public static final int abc_primary_text_material_dark = 2131558608;
    public static final int abc_primary_text_material_light = 2131558609;
    public static final int abc_secondary_text_material_dark = 2131558611;
    public static final int abc_secondary_text_material_light = 2131558612;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int abc_search_url_text = 2131558610;
    public static final int abc_background_cache_hint_selector_material_dark = 2131558603;
    public static final int abc_color_highlight_material = 2131558605;
    public static final int abc_background_cache_hint_selector_material_light = 2131558604;
    public static final int alert = 2131558407;
    public static final int white_alpha45 = 2131558601;
    public static final int background_floating_material_light = 2131558409;
    public static final int background_floating_material_dark = 2131558408;
    public static final int background_material_light = 2131558411;
    public static final int background_material_dark = 2131558410;
    public static final int accent_material_light = 2131558405;
    public static final int accent_material_dark = 2131558404;
    public static final int common_bg = 2131558449;
    public static final int common_bottom_bar_normal_bg = 2131558450;
    public static final int black_alpha_bg = 2131558412;
    public static final int bottom_bar_normal_bg = 2131558418;
    public static final int bottom_text_color_normal = 2131558419;
    public static final int common_bottom_bar_selected_bg = 2131558451;
    public static final int bright_foreground_disabled_material_light = 2131558421;
    public static final int bright_foreground_disabled_material_dark = 2131558420;
    public static final int bright_foreground_inverse_material_light = 2131558423;
    public static final int bright_foreground_inverse_material_dark = 2131558422;
    public static final int bright_foreground_material_light = 2131558425;
    public static final int bright_foreground_material_dark = 2131558424;
    /**
     * Button colors come in pressed/normal pairs where the pressed value is one above the normal
     * one, e.g. btn_blue_normal 2131558428 and btn_blue_pressed 2131558429;
     * btn_gray_pressed_status at 2131558432 is a separate constant, not part of the gray pair at
     * 2131558430 and 2131558431.
     */
    public static final int btn_blue_pressed = 2131558429;
    public static final int btn_blue_normal = 2131558428;
    public static final int btn_gray_pressed = 2131558431;
    public static final int btn_gray_normal = 2131558430;
    public static final int btn_green_pressed = 2131558434;
    public static final int btn_green_noraml = 2131558433;
    public static final int btn_gray_pressed_status = 2131558432;
    public static final int btn_login_pressed = 2131558436;
    public static final int btn_login_normal = 2131558435;
    public static final int btn_logout_pressed = 2131558438;
    public static final int btn_logout_normal = 2131558437;
    public static final int btn_pressed_green_solid = 2131558439;
    public static final int btn_register_pressed = 2131558441;
    public static final int btn_register_normal = 2131558440;
    public static final int btn_white_pressed = 2131558443;
    public static final int btn_white_normal = 2131558442;
    public static final int button_material_light = 2131558445;
    public static final int button_material_dark = 2131558444;
    /**
     * As constant expressions these fields are valid case labels in a switch over a color value;
     * two fields with the same value used as labels in one switch would not compile.
     */
    public static final int blue = 2131558414;
    public static final int switch_thumb_normal_material_light = 2131558581;
    public static final int switch_thumb_normal_material_dark = 2131558580;
    public static final int switch_thumb_material_light = 2131558616;
    public static final int switch_thumb_material_dark = 2131558615;
    public static final int switch_thumb_disabled_material_light = 2131558579;
    public static final int switch_thumb_disabled_material_dark = 2131558578;
    /**
     * Each my_ color with an _hl partner has that partner one above it: my_blue 2131558541 and
     * 2131558542, my_green 2131558545 and 2131558546, my_light_blue 2131558547 and 2131558548,
     * my_red 2131558549 and 2131558550, my_white 2131558552 and 2131558553.
     */
    public static final int my_blue = 2131558541;
    public static final int my_blue_hl = 2131558542;
    public static final int my_button_un_enable_color = 2131558543;
    public static final int my_gray = 2131558544;
    public static final int my_green = 2131558545;
    public static final int my_green_hl = 2131558546;
    public static final int my_light_blue = 2131558547;
    public static final int error_item_color = 2131558485;
    public static final int common_top_bar_blue = 2131558453;
    public static final int dim_foreground_disabled_material_dark = 2131558475;
    public static final int common_botton_bar_blue = 2131558452;
    public static final int dim_foreground_disabled_material_light = 2131558476;
    public static final int divider_list = 2131558479;
    public static final int dim_foreground_material_dark = 2131558477;
    public static final int black_deep = 2131558413;
    public static final int dim_foreground_material_light = 2131558478;
    public static final int foreground_material_dark = 2131558486;
    public static final int foreground_material_light = 2131558487;
    public static final int my_light_blue_hl = 2131558548;
    public static final int gray_normal = 2131558488;
    public static final int gray_pressed = 2131558489;
    public static final int help = 2131558496;
    public static final int highlighted_text_material_light = 2131558498;
    public static final int green = 2131558490;
    public static final int grey_dark = 2131558492;
    public static final int my_red = 2131558549;
    public static final int hint_foreground_material_light = 2131558500;
    public static final int red = 2131558566;
    public static final int red_text_color = 2131558613;
    public static final int highlighted_text_material_dark = 2131558497;
    public static final int hint_foreground_material_dark = 2131558499;
    public static final int grey_light = 2131558493;
    public static final int my_red_hl = 2131558550;
    public static final int grid_state_focused = 2131558494;
    public static final int note = 2131558556;
    public static final int grid_state_pressed = 2131558495;
    public static final int orange = 2131558557;
    public static final int primary_dark_material_light = 2131558559;
    public static final int primary_dark_material_dark = 2131558558;
    public static final int primary_material_light = 2131558561;
    public static final int primary_material_dark = 2131558560;
    public static final int list_line = 2131558526;
    public static final int material_blue_grey_800 = 2131558528;
    public static final int white = 2131558600;
    public static final int material_blue_grey_900 = 2131558529;
    public static final int material_blue_grey_950 = 2131558530;
    public static final int material_grey_100 = 2131558533;
    public static final int primary_text_default_material_light = 2131558563;
    public static final int primary_text_default_material_dark = 2131558562;
    public static final int material_grey_300 = 2131558534;
    public static final int material_deep_teal_200 = 2131558531;
    public static final int material_grey_600 = 2131558536;
    public static final int material_grey_50 = 2131558535;
    public static final int primary_text_disabled_material_light = 2131558565;
    public static final int primary_text_disabled_material_dark = 2131558564;
    public static final int material_grey_800 = 2131558537;
    public static final int ripple_material_light = 2131558571;
    public static final int material_grey_850 = 2131558538;
    public static final int ripple_material_dark = 2131558570;
    /**
     * navigation_bar_hl_color follows the same rule, one above this entry: 2131558554 and
     * 2131558555.
     */
    public static final int navigation_bar_color = 2131558554;
    public static final int secondary_text_default_material_dark = 2131558572;
    public static final int material_deep_teal_500 = 2131558532;
    public static final int navigation_bar_hl_color = 2131558555;
    public static final int secondary_text_disabled_material_light = 2131558575;
    public static final int secondary_text_default_material_light = 2131558573;
    public static final int material_grey_900 = 2131558539;
    public static final int my_black = 2131558540;
    public static final int secondary_text_disabled_material_dark = 2131558574;
    public static final int top_bar_normal_bg = 2131558585;
    public static final int transparent = 2131558586;
    public static final int voip_interface_text_color = 2131558591;
    public static final int my_white_hl = 2131558553;
    public static final int my_white = 2131558552;
    public static final int yellow = 2131558602;
    /**
     * viewfinder_frame, viewfinder_laser and viewfinder_mask hold the consecutive values
     * 2131558588 to 2131558590 in alphabetical order, not in declaration order.
     */
    public static final int viewfinder_laser = 2131558589;
    public static final int viewfinder_frame = 2131558588;
    public static final int result_view = 2131558569;
    public static final int viewfinder_mask = 2131558590;
    public static final int split_stroke_color = 2131558576;
    public static final int my_split_view_color = 2131558551;
    public static final int link = 2131558523;
}
