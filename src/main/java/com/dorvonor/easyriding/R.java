package com.dorvonor.easyriding;

/**
 * Resource ids of this package, one nested class per resource type.
 */
public final class R {
  /**
   * Holds the integer ids of the app's string resources. Each id packs three fields: the top byte
   * 0x7f is the app's own package, the next byte 0x0f is the type slot given to strings, and the low
   * 16 bits are the entry index. For example, 0x7f0f0023 is string entry 0x23, which is 35. The ids
   * are assigned in name order, with upper-case names before lower-case ones. Adding or removing any
   * string shifts every later id, so never store an id in preferences, a database or a saved state.
   * Store the resource name and resolve it again at run time instead.
   */
  public static final class string {
    /**
     * The TYPE_ names sort before every lower-case name, so they take the lowest entry indexes,
     * starting at 0x0000.
     */
    public static final int TYPE_10_2600=0x7f0f0000;

    public static final int TYPE_10_2600_M=0x7f0f0001;

    public static final int TYPE_10_3200=0x7f0f0002;

    public static final int TYPE_10_3200_M=0x7f0f0003;

    public static final int TYPE_8_2600=0x7f0f0004;

    public static final int TYPE_8_3200=0x7f0f0005;

    /**
     * This is the last upper-case name. The next entry starts the lower-case range at index 0x0007.
     */
    public static final int TYPE_KOREA=0x7f0f0006;

    /**
     * The abc_ block belongs to the support libraries. Those libraries look up their own copies of
     * these ids, so they must stay in step with the library's resources and must not be renamed
     * here.
     */
    public static final int abc_action_bar_home_description=0x7f0f0007;

    public static final int abc_action_bar_up_description=0x7f0f0008;

    public static final int abc_action_menu_overflow_description=0x7f0f0009;

    public static final int abc_action_mode_done=0x7f0f000a;

    public static final int abc_activity_chooser_view_see_all=0x7f0f000b;

    public static final int abc_activitychooserview_choose_application=0x7f0f000c;

    public static final int abc_capital_off=0x7f0f000d;

    public static final int abc_capital_on=0x7f0f000e;

    public static final int abc_menu_alt_shortcut_label=0x7f0f000f;

    public static final int abc_menu_ctrl_shortcut_label=0x7f0f0010;

    public static final int abc_menu_delete_shortcut_label=0x7f0f0011;

    public static final int abc_menu_enter_shortcut_label=0x7f0f0012;

    public static final int abc_menu_function_shortcut_label=0x7f0f0013;

    public static final int abc_menu_meta_shortcut_label=0x7f0f0014;

    public static final int abc_menu_shift_shortcut_label=0x7f0f0015;

    public static final int abc_menu_space_shortcut_label=0x7f0f0016;

    public static final int abc_menu_sym_shortcut_label=0x7f0f0017;

    public static final int abc_prepend_shortcut_label=0x7f0f0018;

    public static final int abc_search_hint=0x7f0f0019;

    public static final int abc_searchview_description_clear=0x7f0f001a;

    public static final int abc_searchview_description_query=0x7f0f001b;

    public static final int abc_searchview_description_search=0x7f0f001c;

    public static final int abc_searchview_description_submit=0x7f0f001d;

    public static final int abc_searchview_description_voice=0x7f0f001e;

    public static final int abc_shareactionprovider_share_with=0x7f0f001f;

    public static final int abc_shareactionprovider_share_with_application=0x7f0f0020;

    public static final int abc_toolbar_collapse_description=0x7f0f0021;

    /**
     * This entry sits between the library blocks only because of name order. Its position carries no
     * grouping meaning.
     */
    public static final int androidx_startup=0x7f0f0022;

    /**
     * Pass this id to getString(), not the raw integer. Its value changes whenever a string with an
     * earlier name is added.
     */
    public static final int app_name=0x7f0f0023;

    public static final int appbar_scrolling_view_behavior=0x7f0f0024;

    public static final int avg_speed=0x7f0f0025;

    public static final int battery_remain_default=0x7f0f0026;

    public static final int battery_remained=0x7f0f0027;

    public static final int bottom_sheet_behavior=0x7f0f0028;

    public static final int bottomsheet_action_collapse=0x7f0f0029;

    public static final int bottomsheet_action_expand=0x7f0f002a;

    public static final int bottomsheet_action_expand_halfway=0x7f0f002b;

    public static final int bottomsheet_drag_handle_clicked=0x7f0f002c;

    public static final int bottomsheet_drag_handle_content_description=0x7f0f002d;

    public static final int car_type_default=0x7f0f002e;

    public static final int character_counter_content_description=0x7f0f002f;

    public static final int character_counter_overflowed_content_description=0x7f0f0030;

    public static final int character_counter_pattern=0x7f0f0031;

    public static final int clear_text_end_icon_content_description=0x7f0f0032;

    public static final int connected=0x7f0f0033;

    public static final int connecting=0x7f0f0034;

    public static final int disconnecting=0x7f0f0035;

    public static final int error_a11y_label=0x7f0f0036;

    public static final int error_icon_content_description=0x7f0f0037;

    public static final int exit_dialog_content=0x7f0f0038;

    public static final int exit_dialog_negative=0x7f0f0039;

    public static final int exit_dialog_positive=0x7f0f003a;

    public static final int exit_dialog_title=0x7f0f003b;

    public static final int exposed_dropdown_menu_content_description=0x7f0f003c;

    public static final int fab_transformation_scrim_behavior=0x7f0f003d;

    public static final int fab_transformation_sheet_behavior=0x7f0f003e;

    public static final int hide_bottom_view_on_scroll_behavior=0x7f0f003f;

    public static final int icon_content_description=0x7f0f0040;

    public static final int item_cell=0x7f0f0041;

    public static final int item_view_role_description=0x7f0f0042;

    /**
     * The m3_, material_ and mtrl_ blocks come from the Material components. Some of these values
     * are typeface names, easing curves or path data rather than user-visible text.
     */
    public static final int m3_ref_typeface_brand_medium=0x7f0f0043;

    public static final int m3_ref_typeface_brand_regular=0x7f0f0044;

    public static final int m3_ref_typeface_plain_medium=0x7f0f0045;

    public static final int m3_ref_typeface_plain_regular=0x7f0f0046;

    public static final int m3_sys_motion_easing_emphasized=0x7f0f0047;

    public static final int m3_sys_motion_easing_emphasized_accelerate=0x7f0f0048;

    public static final int m3_sys_motion_easing_emphasized_decelerate=0x7f0f0049;

    public static final int m3_sys_motion_easing_emphasized_path_data=0x7f0f004a;

    public static final int m3_sys_motion_easing_legacy=0x7f0f004b;

    public static final int m3_sys_motion_easing_legacy_accelerate=0x7f0f004c;

    public static final int m3_sys_motion_easing_legacy_decelerate=0x7f0f004d;

    public static final int m3_sys_motion_easing_linear=0x7f0f004e;

    public static final int m3_sys_motion_easing_standard=0x7f0f004f;

    public static final int m3_sys_motion_easing_standard_accelerate=0x7f0f0050;

    public static final int m3_sys_motion_easing_standard_decelerate=0x7f0f0051;

    public static final int mac_address=0x7f0f0052;

    public static final int material_clock_display_divider=0x7f0f0053;

    public static final int material_clock_toggle_content_description=0x7f0f0054;

    public static final int material_hour_24h_suffix=0x7f0f0055;

    public static final int material_hour_selection=0x7f0f0056;

    public static final int material_hour_suffix=0x7f0f0057;

    public static final int material_minute_selection=0x7f0f0058;

    public static final int material_minute_suffix=0x7f0f0059;

    public static final int material_motion_easing_accelerated=0x7f0f005a;

    public static final int material_motion_easing_decelerated=0x7f0f005b;

    public static final int material_motion_easing_emphasized=0x7f0f005c;

    public static final int material_motion_easing_linear=0x7f0f005d;

    public static final int material_motion_easing_standard=0x7f0f005e;

    public static final int material_slider_range_end=0x7f0f005f;

    public static final int material_slider_range_start=0x7f0f0060;

    public static final int material_slider_value=0x7f0f0061;

    public static final int material_timepicker_am=0x7f0f0062;

    public static final int material_timepicker_clock_mode_description=0x7f0f0063;

    public static final int material_timepicker_hour=0x7f0f0064;

    public static final int material_timepicker_minute=0x7f0f0065;

    public static final int material_timepicker_pm=0x7f0f0066;

    public static final int material_timepicker_select_time=0x7f0f0067;

    public static final int material_timepicker_text_input_mode_description=0x7f0f0068;

    public static final int mileage_default=0x7f0f0069;

    public static final int mileage_this_time=0x7f0f006a;

    public static final int mileage_total=0x7f0f006b;

    public static final int mileage_unit=0x7f0f006c;

    public static final int mode_easy=0x7f0f006d;

    public static final int mode_normal=0x7f0f006e;

    public static final int mode_pro=0x7f0f006f;

    public static final int mtrl_badge_numberless_content_description=0x7f0f0070;

    public static final int mtrl_checkbox_button_icon_path_checked=0x7f0f0071;

    public static final int mtrl_checkbox_button_icon_path_group_name=0x7f0f0072;

    public static final int mtrl_checkbox_button_icon_path_indeterminate=0x7f0f0073;

    public static final int mtrl_checkbox_button_icon_path_name=0x7f0f0074;

    public static final int mtrl_checkbox_button_path_checked=0x7f0f0075;

    public static final int mtrl_checkbox_button_path_group_name=0x7f0f0076;

    public static final int mtrl_checkbox_button_path_name=0x7f0f0077;

    public static final int mtrl_checkbox_button_path_unchecked=0x7f0f0078;

    public static final int mtrl_checkbox_state_description_checked=0x7f0f0079;

    public static final int mtrl_checkbox_state_description_indeterminate=0x7f0f007a;

    public static final int mtrl_checkbox_state_description_unchecked=0x7f0f007b;

    public static final int mtrl_chip_close_icon_content_description=0x7f0f007c;

    public static final int mtrl_exceed_max_badge_number_content_description=0x7f0f007d;

    public static final int mtrl_exceed_max_badge_number_suffix=0x7f0f007e;

    public static final int mtrl_picker_a11y_next_month=0x7f0f007f;

    public static final int mtrl_picker_a11y_prev_month=0x7f0f0080;

    public static final int mtrl_picker_announce_current_range_selection=0x7f0f0081;

    public static final int mtrl_picker_announce_current_selection=0x7f0f0082;

    public static final int mtrl_picker_announce_current_selection_none=0x7f0f0083;

    public static final int mtrl_picker_cancel=0x7f0f0084;

    public static final int mtrl_picker_confirm=0x7f0f0085;

    public static final int mtrl_picker_date_header_selected=0x7f0f0086;

    public static final int mtrl_picker_date_header_title=0x7f0f0087;

    public static final int mtrl_picker_date_header_unselected=0x7f0f0088;

    public static final int mtrl_picker_day_of_week_column_header=0x7f0f0089;

    public static final int mtrl_picker_end_date_description=0x7f0f008a;

    public static final int mtrl_picker_invalid_format=0x7f0f008b;

    public static final int mtrl_picker_invalid_format_example=0x7f0f008c;

    public static final int mtrl_picker_invalid_format_use=0x7f0f008d;

    public static final int mtrl_picker_invalid_range=0x7f0f008e;

    public static final int mtrl_picker_navigate_to_current_year_description=0x7f0f008f;

    public static final int mtrl_picker_navigate_to_year_description=0x7f0f0090;

    public static final int mtrl_picker_out_of_range=0x7f0f0091;

    public static final int mtrl_picker_range_header_only_end_selected=0x7f0f0092;

    public static final int mtrl_picker_range_header_only_start_selected=0x7f0f0093;

    public static final int mtrl_picker_range_header_selected=0x7f0f0094;

    public static final int mtrl_picker_range_header_title=0x7f0f0095;

    public static final int mtrl_picker_range_header_unselected=0x7f0f0096;

    public static final int mtrl_picker_save=0x7f0f0097;

    public static final int mtrl_picker_start_date_description=0x7f0f0098;

    public static final int mtrl_picker_text_input_date_hint=0x7f0f0099;

    public static final int mtrl_picker_text_input_date_range_end_hint=0x7f0f009a;

    public static final int mtrl_picker_text_input_date_range_start_hint=0x7f0f009b;

    public static final int mtrl_picker_text_input_day_abbr=0x7f0f009c;

    public static final int mtrl_picker_text_input_month_abbr=0x7f0f009d;

    public static final int mtrl_picker_text_input_year_abbr=0x7f0f009e;

    public static final int mtrl_picker_today_description=0x7f0f009f;

    public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f0f00a0;

    public static final int mtrl_picker_toggle_to_day_selection=0x7f0f00a1;

    public static final int mtrl_picker_toggle_to_text_input_mode=0x7f0f00a2;

    public static final int mtrl_picker_toggle_to_year_selection=0x7f0f00a3;

    public static final int mtrl_switch_thumb_group_name=0x7f0f00a4;

    public static final int mtrl_switch_thumb_path_checked=0x7f0f00a5;

    public static final int mtrl_switch_thumb_path_morphing=0x7f0f00a6;

    public static final int mtrl_switch_thumb_path_name=0x7f0f00a7;

    public static final int mtrl_switch_thumb_path_pressed=0x7f0f00a8;

    public static final int mtrl_switch_thumb_path_unchecked=0x7f0f00a9;

    public static final int mtrl_switch_track_decoration_path=0x7f0f00aa;

    public static final int mtrl_switch_track_path=0x7f0f00ab;

    public static final int mtrl_timepicker_cancel=0x7f0f00ac;

    public static final int mtrl_timepicker_confirm=0x7f0f00ad;

    /**
     * The ids stay dense with no gaps, so each entry is one more than the previous one, for example
     * 0x7f0f00ad followed by 0x7f0f00ae. A gap would show that an entry was dropped.
     */
    public static final int number_init=0x7f0f00ae;

    public static final int password_toggle_content_description=0x7f0f00af;

    public static final int path_password_eye=0x7f0f00b0;

    public static final int path_password_eye_mask_strike_through=0x7f0f00b1;

    public static final int path_password_eye_mask_visible=0x7f0f00b2;

    public static final int path_password_strike_through=0x7f0f00b3;

    /**
     * These permission_name_ strings come in a fixed set. If you rename one, update every place that
     * looks it up by name, because a lookup through getIdentifier() returns 0 when the name is
     * missing.
     */
    public static final int permission_name_activity_recognition=0x7f0f00b4;

    public static final int permission_name_calendar=0x7f0f00b5;

    public static final int permission_name_call_log=0x7f0f00b6;

    public static final int permission_name_camera=0x7f0f00b7;

    public static final int permission_name_contacts=0x7f0f00b8;

    public static final int permission_name_location=0x7f0f00b9;

    public static final int permission_name_microphone=0x7f0f00ba;

    public static final int permission_name_phone=0x7f0f00bb;

    public static final int permission_name_sensors=0x7f0f00bc;

    public static final int permission_name_sms=0x7f0f00bd;

    public static final int permission_name_storage=0x7f0f00be;

    public static final int permission_requesting=0x7f0f00bf;

    public static final int retry_scanning=0x7f0f00c0;

    public static final int riding_time=0x7f0f00c1;

    public static final int rssi=0x7f0f00c2;

    public static final int scanned=0x7f0f00c3;

    public static final int scanning=0x7f0f00c4;

    public static final int search_menu_title=0x7f0f00c5;

    public static final int searchbar_scrolling_view_behavior=0x7f0f00c6;

    public static final int searchview_clear_text_content_description=0x7f0f00c7;

    public static final int searchview_navigation_content_description=0x7f0f00c8;

    public static final int side_sheet_accessibility_pane_title=0x7f0f00c9;

    public static final int side_sheet_behavior=0x7f0f00ca;

    public static final int speed_default=0x7f0f00cb;

    public static final int speed_unit=0x7f0f00cc;

    public static final int status_bar_notification_info_overflow=0x7f0f00cd;

    public static final int time_default=0x7f0f00ce;

    public static final int tips_access_location_service_permission=0x7f0f00cf;

    public static final int tips_turn_on_bluetooth=0x7f0f00d0;

    public static final int tips_turn_on_location_service=0x7f0f00d1;

    public static final int to_setting=0x7f0f00d2;

    public static final int toast_access_location_service_permission=0x7f0f00d3;

    public static final int toast_turn_on_bluetooth=0x7f0f00d4;

    public static final int toast_turn_on_location_service=0x7f0f00d5;

    public static final int warning_change_mode_while_riding=0x7f0f00d6;

    public static final int warning_dialog_content=0x7f0f00d7;

    public static final int warning_dialog_negative=0x7f0f00d8;

    public static final int warning_dialog_positive=0x7f0f00d9;

    public static final int warning_dialog_title=0x7f0f00da;

    /**
     * This is the highest index, 0x00db, which is 219. The table therefore holds 220 strings,
     * indexes 0 through 219.
     */
    public static final int warning_lock_while_riding=0x7f0f00db;

    /**
     * The private constructor prevents instances. The class only groups constants.
     */
    private string() {}
  }

  /**
   * Holds the ids of the XML resources, with type slot 0x12 and entries starting at 0.
   */
  public static final class xml {
    /**
     * Name order gives this entry index 0. Any renaming renumbers the others.
     */
    public static final int permission_file_paths=0x7f120000;

    public static final int update_cache_path=0x7f120001;

    public static final int util_code_provider_paths=0x7f120002;

    /**
     * The private constructor prevents instances.
     */
    private xml() {}
  }
}
