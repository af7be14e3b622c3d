/*
 * Table of int resource IDs grouped by resource kind (colors, drawables, view IDs, layouts, raw
 * files and strings), so SDK code can refer to resources through constants instead of looking them
 * up by name. TipsSdk.getExperienceTips reads two of the StringRes entries and passes them to
 * Resources.getString. Each field is a static final int constant, so javac copies its value into
 * the calling code, and changing a value takes effect only after callers are recompiled. The
 * values must match the resource table packaged with the running app; a mismatched ID makes a
 * lookup return a different resource or throw Resources.NotFoundException.
 */
package com.vivo.tipssdk;

/**
 * Holds no state of its own; the nested classes only group the constants, so references take the
 * form TipsSdkResources.StringRes.name.
 */
public final class TipsSdkResources {

    /**
     * Each field is the ID of a color resource; its value must agree with the packaged resources
     * for a color lookup to resolve the intended entry.
     */
    public static final class Color2 {
        public static final int button_color = 2131099695;
        public static final int load_more_color = 2131099792;
        public static final int more_title_color = 2131099827;
        public static final int more_title_color_os = 2131099828;
        public static final int net_exception_tip_color = 2131099890;
        public static final int night_mode_nav_color = 2131099891;
        public static final int notification_action_color_filter = 2131099892;
        public static final int notification_icon_bg_color = 2131099893;
        public static final int notification_material_background_media_default_color = 2131099894;
        public static final int primary_text_default_material_dark = 2131099900;
        public static final int ripple_material_light = 2131099910;
        public static final int secondary_text_default_material_dark = 2131099913;
        public static final int secondary_text_default_material_light = 2131099914;
        public static final int tips_sdk_author_homepage_article_bgcolor = 2131099957;
        public static final int tips_sdk_color_sl_continue = 2131099958;
        public static final int tips_sdk_color_sl_know_more = 2131099959;
        public static final int tips_sdk_dialog_bg_color = 2131099960;
        public static final int tips_sdk_dialog_continue_btn_bg_color = 2131099961;
        public static final int tips_sdk_dialog_continue_btn_color = 2131099962;
        public static final int tips_sdk_dialog_continue_btn_pressed_bg_color = 2131099963;
        public static final int tips_sdk_dialog_continue_btn_pressed_color = 2131099964;
        public static final int tips_sdk_dialog_know_more_color = 2131099965;
        public static final int tips_sdk_dialog_know_more_pressed_color = 2131099966;
        public static final int tips_sdk_dialog_title_color = 2131099967;
        public static final int tips_sdk_divide_line_bg = 2131099968;
        public static final int tips_sdk_item_content_color = 2131099969;
        public static final int tips_sdk_item_title_color = 2131099970;
        public static final int tips_sdk_navigationBar_bgcolor = 2131099971;
        public static final int tips_sdk_pm_bgcolor = 2131099972;
        public static final int tips_sdk_tips_title_color = 2131099973;
        public static final int tips_sdk_title_bg = 2131099974;
    }

    /**
     * Each field is the ID of a drawable resource, with the same requirement to agree with the
     * packaged resource table.
     */
    public static final class Drawable2 {
        public static final int bg_network_exception_tv = 2131231246;
        public static final int bg_network_exception_tv_os = 2131231247;
        public static final int common_title_back_selector = 2131231261;
        public static final int icon_net_no_connect = 2131231365;
        public static final int icon_network_exception = 2131231366;
        public static final int icon_network_exception_os = 2131231367;
        public static final int icon_no_content = 2131231368;
        public static final int notification_action_background = 2131231394;
        public static final int notification_bg = 2131231395;
        public static final int notification_bg_low = 2131231396;
        public static final int notification_bg_low_normal = 2131231397;
        public static final int notification_bg_low_pressed = 2131231398;
        public static final int notification_bg_normal = 2131231399;
        public static final int notification_bg_normal_pressed = 2131231400;
        public static final int notification_icon_background = 2131231401;
        public static final int notification_template_icon_bg = 2131231402;
        public static final int notification_template_icon_low_bg = 2131231403;
        public static final int notification_tile_bg = 2131231404;
        public static final int notify_panel_notification_icon_bg = 2131231405;
        public static final int shape_button_bg = 2131231409;
        public static final int share_button_white = 2131231419;
        public static final int tips_common_back = 2131231423;
        public static final int tips_common_share = 2131231424;
        public static final int tips_common_share_pressed = 2131231425;
        public static final int tips_sdk_bg_dialog = 2131231426;
        public static final int tips_sdk_know_more_next_pressed_svg = 2131231427;
        public static final int tips_sdk_know_more_next_svg = 2131231428;
        public static final int tips_sdk_sl_continue_btn = 2131231429;
        public static final int tips_sdk_sl_know_more = 2131231430;
        public static final int vigour_btn_title_back_normal_light = 2131231511;
        public static final int vigour_btn_title_back_normal_light_pressed = 2131231512;
        public static final int vigour_btn_title_back_normal_light_white = 2131231513;
        public static final int vigour_btn_title_back_normal_light_white_pressed = 2131231514;
    }

    /**
     * Each field is a view ID, usable with findViewById on a view inflated from a layout that
     * declares it.
     */
    public static final class Id {
        public static final int action0 = 2131296306;
        public static final int action_container = 2131296319;
        public static final int action_divider = 2131296321;
        public static final int action_image = 2131296322;
        public static final int action_text = 2131296329;
        public static final int actions = 2131296330;
        public static final int async = 2131296346;
        public static final int author_homepage_fl_content_container = 2131296347;
        public static final int blocking = 2131296363;
        public static final int bottom = 2131296374;
        public static final int cancel_action = 2131296383;
        public static final int chronometer = 2131296406;
        public static final int cover_empty_status_bar = 2131296435;
        public static final int cover_title_back = 2131296436;
        public static final int cover_title_view = 2131296437;
        public static final int empty_status_bar = 2131296509;
        public static final int end = 2131296510;
        public static final int end_padder = 2131296513;
        public static final int exception_view = 2131296521;
        public static final int forever = 2131296541;
        public static final int icon = 2131296576;
        public static final int icon_group = 2131296577;
        public static final int info = 2131296589;
        public static final int italic = 2131296594;
        public static final int iv_exception_icon = 2131296613;
        public static final int left = 2131296619;
        public static final int line1 = 2131296635;
        public static final int line3 = 2131296636;
        public static final int ll_network_exception = 2131296641;
        public static final int load_text = 2131296642;
        public static final int loading_view = 2131296643;
        public static final int media_actions = 2131296669;
        public static final int network_exception_tv_refresh = 2131296711;
        public static final int network_exception_tv_set = 2131296712;
        public static final int none = 2131296719;
        public static final int normal = 2131296720;
        public static final int notification_background = 2131296723;
        public static final int notification_main_column = 2131296724;
        public static final int notification_main_column_container = 2131296725;
        public static final int progress = 2131296759;
        public static final int right = 2131296774;
        public static final int right_icon = 2131296776;
        public static final int right_side = 2131296777;
        public static final int start = 2131296858;
        public static final int status_bar_latest_event_content = 2131296877;
        public static final int tag_transition_group = 2131296922;
        public static final int tag_unhandled_key_event_manager = 2131296923;
        public static final int tag_unhandled_key_listeners = 2131296924;
        public static final int text = 2131296932;
        public static final int text2 = 2131296933;
        public static final int time = 2131296948;
        public static final int tips_sdk_continue_btn = 2131296949;
        public static final int tips_sdk_dialog_title = 2131296950;
        /**
         * Shares its name with StringRes.tips_sdk_features but is a separate view ID with a
         * different value; the two are not interchangeable.
         */
        public static final int tips_sdk_features = 2131296951;
        public static final int tips_sdk_item_content = 2131296952;
        public static final int tips_sdk_item_icon = 2131296953;
        public static final int tips_sdk_item_title = 2131296954;
        public static final int tips_sdk_know_more = 2131296955;
        public static final int title = 2131296956;
        public static final int title_back = 2131296962;
        public static final int tv_net_exception_tip = 2131296980;
        public static final int top = 2131296968;
        public static final int wrap_content = 2131297010;
        public static final int wrap_web_title_view = 2131297012;
    }

    /**
     * Each field is a layout resource ID, suitable for inflating the named layout.
     */
    public static final class Layout {
        public static final int activity_author_homepage = 2131492893;
        public static final int notification_action = 2131493001;
        public static final int notification_action_tombstone = 2131493002;
        public static final int notification_media_action = 2131493003;
        public static final int notification_media_cancel_action = 2131493004;
        public static final int notification_template_big_media = 2131493005;
        public static final int notification_template_big_media_custom = 2131493006;
        public static final int notification_template_big_media_narrow = 2131493007;
        public static final int notification_template_big_media_narrow_custom = 2131493008;
        public static final int notification_template_custom_big = 2131493009;
        public static final int notification_template_icon_group = 2131493010;
        public static final int notification_template_lines_media = 2131493011;
        public static final int notification_template_media = 2131493012;
        public static final int notification_template_media_custom = 2131493013;
        public static final int notification_template_part_chronometer = 2131493014;
        public static final int notification_template_part_time = 2131493015;
        public static final int tips_sdk_layout_dialog = 2131493044;
        public static final int tips_sdk_layout_dialog_item = 2131493045;
        public static final int tips_sdk_layout_dialog_item_rtl = 2131493046;
        public static final int widget_loading_view = 2131493047;
        public static final int widget_network_exception = 2131493048;
    }

    /**
     * The only raw resource ID in the table.
     */
    public static final class Raw {
        public static final int night_mode_js = 2131755010;
    }

    /**
     * String resource IDs; getExperienceTips uses -1 as its no-match marker, and every value here
     * is positive, so none can be mistaken for it.
     */
    public static final class StringRes {
        public static final int alums_save_path = 2131820591;
        public static final int error_net = 2131820664;
        public static final int jump_error_toast = 2131820707;
        public static final int net_no_connect = 2131820777;
        public static final int network_exception_refresh = 2131820789;
        public static final int network_exception_set = 2131820790;
        public static final int network_exception_tips = 2131820791;
        public static final int on_loading_ellipsize = 2131820800;
        public static final int server_exception_tip = 2131820844;
        public static final int set_net = 2131820845;
        public static final int status_bar_notification_info_overflow = 2131820857;
        /**
         * Returned by getExperienceTips for type 1.
         */
        public static final int tips_sdk_click_to_experience = 2131820895;
        /**
         * Returned by getExperienceTips for type 2.
         */
        public static final int tips_sdk_click_to_install_experience = 2131820896;
        public static final int tips_sdk_dialog_continue = 2131820897;
        /**
         * moduleName does not read this constant; it resolves the string named tips_sdk_features
         * by name at runtime, so the two paths resolve the string independently.
         */
        public static final int tips_sdk_features = 2131820898;
        public static final int tips_sdk_new_features = 2131820899;
        public static final int tips_sdk_new_function = 2131820900;
        public static final int want_know_more = 2131820913;
    }
}
