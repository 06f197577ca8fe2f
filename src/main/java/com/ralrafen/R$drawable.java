/*
 * Gives each drawable resource a fixed int ID as a named constant, so Android code can pass the ID
 * to resource APIs such as getDrawable or setImageResource instead of a file name. Every field is
 * a static final int with a literal value, so the compiler copies each value straight into any
 * class that reads it. If a value here changes, every class that uses it must be recompiled, or it
 * keeps the old ID. The values rise strictly from top to bottom, in the same order as the names
 * sort, and no two fields share a value.
 */
package com.ralrafen;

/**
 * The class is final and its only constructor is private, so it can't be created or subclassed.
 * Its members are read only as static constants, for example as case labels in a switch over a
 * resource ID.
 */
public final class R$drawable {
  /**
   * The run of fields with this prefix goes up by exactly one per line, from 2131230727 here to
   * 2131230805 at abc_vector_test. That gives 79 entries, because 2131230805 minus 2131230727 is
   * 78, plus one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  
  public static final int abc_action_bar_item_background_material = 2131230728;
  
  public static final int abc_btn_borderless_material = 2131230729;
  
  public static final int abc_btn_check_material = 2131230730;
  
  public static final int abc_btn_check_material_anim = 2131230731;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  
  public static final int abc_btn_colored_material = 2131230734;
  
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  
  public static final int abc_btn_radio_material = 2131230736;
  
  public static final int abc_btn_radio_material_anim = 2131230737;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  
  /**
   * These two names end in different frame numbers, but their IDs are still neighbours, 2131230740
   * and 2131230741. The ID comes from where the name sits in the sorted order, not from any number
   * inside the name.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
  
  public static final int abc_cab_background_internal_bg = 2131230742;
  
  public static final int abc_cab_background_top_material = 2131230743;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
  
  public static final int abc_control_background_material = 2131230745;
  
  public static final int abc_dialog_material_background = 2131230746;
  
  public static final int abc_edit_text_material = 2131230747;
  
  public static final int abc_ic_ab_back_material = 2131230748;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
  
  public static final int abc_ic_clear_material = 2131230750;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
  
  public static final int abc_ic_go_search_api_material = 2131230752;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
  
  public static final int abc_ic_menu_overflow_material = 2131230755;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
  
  public static final int abc_ic_search_api_material = 2131230759;
  
  public static final int abc_ic_voice_search_api_material = 2131230760;
  
  public static final int abc_item_background_holo_dark = 2131230761;
  
  public static final int abc_item_background_holo_light = 2131230762;
  
  public static final int abc_list_divider_material = 2131230763;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230764;
  
  public static final int abc_list_focused_holo = 2131230765;
  
  public static final int abc_list_longpressed_holo = 2131230766;
  
  public static final int abc_list_pressed_holo_dark = 2131230767;
  
  public static final int abc_list_pressed_holo_light = 2131230768;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230770;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230771;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230772;
  
  public static final int abc_list_selector_holo_dark = 2131230773;
  
  public static final int abc_list_selector_holo_light = 2131230774;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
  
  public static final int abc_popup_background_mtrl_mult = 2131230776;
  
  public static final int abc_ratingbar_indicator_material = 2131230777;
  
  public static final int abc_ratingbar_material = 2131230778;
  
  public static final int abc_ratingbar_small_material = 2131230779;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
  
  public static final int abc_seekbar_thumb_material = 2131230785;
  
  public static final int abc_seekbar_tick_mark_material = 2131230786;
  
  public static final int abc_seekbar_track_material = 2131230787;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230788;
  
  public static final int abc_spinner_textfield_background_material = 2131230789;
  
  public static final int abc_star_black_48dp = 2131230790;
  
  public static final int abc_star_half_black_48dp = 2131230791;
  
  public static final int abc_switch_thumb_material = 2131230792;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230793;
  
  public static final int abc_tab_indicator_material = 2131230794;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
  
  public static final int abc_text_cursor_material = 2131230796;
  
  public static final int abc_text_select_handle_left_mtrl = 2131230797;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131230798;
  
  public static final int abc_text_select_handle_right_mtrl = 2131230799;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230801;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
  
  public static final int abc_textfield_search_material = 2131230804;
  
  /**
   * This value ends the one-step run. The next field jumps from 2131230805 to 2131230817, so
   * callers must not find an ID by adding an offset to another one.
   */
  public static final int abc_vector_test = 2131230805;
  
  /**
   * These two IDs, 2131230817 and 2131230818, are neighbours, but they are not next to the IDs of
   * the fields around them.
   */
  public static final int avd_hide_password = 2131230817;
  
  public static final int avd_show_password = 2131230818;
  
  /**
   * Eight fields with this prefix are numbered 2131230839 through 2131230846, one step per line,
   * in sorted order.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230839;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230840;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230841;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230842;
  
  public static final int btn_radio_off_mtrl = 2131230843;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230844;
  
  public static final int btn_radio_on_mtrl = 2131230845;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230846;
  
  /**
   * Five fields with this prefix are numbered 2131230952 through 2131230956. This shows again that
   * groups start at values far from the end of the group before them.
   */
  public static final int design_fab_background = 2131230952;
  
  public static final int design_ic_visibility = 2131230953;
  
  public static final int design_ic_visibility_off = 2131230954;
  
  public static final int design_password_eye = 2131230955;
  
  public static final int design_snackbar_background = 2131230956;
  
  /**
   * This field stands alone between two groups, so its value has no neighbours in this file.
   */
  public static final int gallery_bg_bucket = 2131231060;
  
  /**
   * The run starting here covers thirteen fields with this prefix, 2131231086 through 2131231098.
   * The next field, icon_arrow_right_white, carries on at 2131231099 because its name sorts
   * straight after them.
   */
  public static final int ic_check_white_18dp = 2131231086;
  
  public static final int ic_clock_black_24dp = 2131231087;
  
  public static final int ic_empty_zhihu = 2131231088;
  
  public static final int ic_gif = 2131231089;
  
  public static final int ic_keyboard_black_24dp = 2131231090;
  
  public static final int ic_mtrl_checked_circle = 2131231091;
  
  public static final int ic_mtrl_chip_checked_black = 2131231092;
  
  public static final int ic_mtrl_chip_checked_circle = 2131231093;
  
  public static final int ic_mtrl_chip_close_circle = 2131231094;
  
  public static final int ic_photo_camera_white_24dp = 2131231095;
  
  public static final int ic_play_circle_outline_white_48dp = 2131231096;
  
  public static final int ic_preview_radio_off = 2131231097;
  
  public static final int ic_preview_radio_on = 2131231098;
  
  public static final int icon_arrow_right_white = 2131231099;
  
  /**
   * Ten fields with this prefix are numbered 2131231125 through 2131231134. The arrow names go
   * left, next, previous, right, in alphabetical order and not in screen order, and the IDs follow
   * that order.
   */
  public static final int material_cursor_drawable = 2131231125;
  
  public static final int material_ic_calendar_black_24dp = 2131231126;
  
  public static final int material_ic_clear_black_24dp = 2131231127;
  
  public static final int material_ic_edit_black_24dp = 2131231128;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231129;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231130;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231131;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231132;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231133;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231134;
  
  /**
   * Ten fields with this prefix are numbered 2131231162 through 2131231171, one step per line. For
   * example, mtrl_ic_cancel is 2131231166, four steps after mtrl_dialog_background.
   */
  public static final int mtrl_dialog_background = 2131231162;
  
  public static final int mtrl_dropdown_arrow = 2131231163;
  
  public static final int mtrl_ic_arrow_drop_down = 2131231164;
  
  public static final int mtrl_ic_arrow_drop_up = 2131231165;
  
  public static final int mtrl_ic_cancel = 2131231166;
  
  public static final int mtrl_ic_error = 2131231167;
  
  public static final int mtrl_navigation_bar_item_background = 2131231168;
  
  public static final int mtrl_popupmenu_background = 2131231169;
  
  public static final int mtrl_popupmenu_background_dark = 2131231170;
  
  public static final int mtrl_tabs_default_indicator = 2131231171;
  
  /**
   * This field stands on its own at 2131231181 and is followed by the notification group.
   */
  public static final int navigation_empty_icon = 2131231181;
  
  /**
   * Twelve fields with this prefix are numbered 2131231183 through 2131231194.
   * notify_panel_notification_icon_bg comes last because "notify" sorts after "notification".
   */
  public static final int notification_action_background = 2131231183;
  
  public static final int notification_bg = 2131231184;
  
  public static final int notification_bg_low = 2131231185;
  
  public static final int notification_bg_low_normal = 2131231186;
  
  public static final int notification_bg_low_pressed = 2131231187;
  
  public static final int notification_bg_normal = 2131231188;
  
  public static final int notification_bg_normal_pressed = 2131231189;
  
  public static final int notification_icon_background = 2131231190;
  
  public static final int notification_template_icon_bg = 2131231191;
  
  public static final int notification_template_icon_low_bg = 2131231192;
  
  public static final int notification_tile_bg = 2131231193;
  
  public static final int notify_panel_notification_icon_bg = 2131231194;
  
  /**
   * The last entries are spread out. This field is at 2131231302, the two tooltip fields are at
   * 2131231307 and 2131231308, and transparent ends the file at 2131231309.
   */
  public static final int test_custom_background = 2131231302;
  
  public static final int tooltip_frame_dark = 2131231307;
  
  public static final int tooltip_frame_light = 2131231308;
  
  public static final int transparent = 2131231309;
  
  /**
   * The private constructor stops the compiler from adding a public default one. Without it, other
   * code could create instances that serve no purpose.
   */
  private R$drawable() {}
}
