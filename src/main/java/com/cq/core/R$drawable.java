/*
 * Maps each drawable name to a fixed int identifier, so other code can pass a drawable as a named
 * constant rather than a raw number. Every value shares the upper half 0x7F08, and only the lower
 * 16 bits differ, rising strictly from 0x0007 at the first field to 0x024c at the last. No two
 * names therefore share an identifier. The class holds no state and runs no code; callers only
 * read its static fields.
 */
package com.cq.core;

/**
 * Declared final, so nothing can extend it, and it has no instance members. It serves purely as a
 * namespace for the constants below.
 */
public final class R$drawable {
  /**
   * Each field is a static final int set from a literal, which makes it a compile-time constant.
   * The compiler copies the number into every class that reads it, so changing a value here has no
   * effect on already-compiled callers until they are rebuilt. These fields may also be used as
   * case labels in a switch.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7F080007;

  public static final int abc_action_bar_item_background_material = 0x7F080008;

  public static final int abc_btn_borderless_material = 0x7F080009;

  public static final int abc_btn_check_material = 0x7F08000a;

  public static final int abc_btn_check_material_anim = 0x7F08000b;

  /**
   * Values in this run climb by exactly one per field, e.g. 0x7F08000c, 0x7F08000d, 0x7F08000e.
   * That pattern does not hold across the whole class, so an identifier should never be reached by
   * adding an offset to a neighbour.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7F08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7F08000d;

  public static final int abc_btn_colored_material = 0x7F08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7F08000f;

  public static final int abc_btn_radio_material = 0x7F080010;

  public static final int abc_btn_radio_material_anim = 0x7F080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F080013;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F080015;

  public static final int abc_cab_background_internal_bg = 0x7F080016;

  public static final int abc_cab_background_top_material = 0x7F080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7F080018;

  public static final int abc_control_background_material = 0x7F080019;

  public static final int abc_dialog_material_background = 0x7F08001a;

  public static final int abc_edit_text_material = 0x7F08001b;

  public static final int abc_ic_ab_back_material = 0x7F08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F08001d;

  public static final int abc_ic_clear_material = 0x7F08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F08001f;

  public static final int abc_ic_go_search_api_material = 0x7F080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F080022;

  public static final int abc_ic_menu_overflow_material = 0x7F080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7F080026;

  public static final int abc_ic_search_api_material = 0x7F080027;

  public static final int abc_ic_voice_search_api_material = 0x7F080028;

  public static final int abc_item_background_holo_dark = 0x7F080029;

  public static final int abc_item_background_holo_light = 0x7F08002a;

  public static final int abc_list_divider_material = 0x7F08002b;

  public static final int abc_list_divider_mtrl_alpha = 0x7F08002c;

  public static final int abc_list_focused_holo = 0x7F08002d;

  public static final int abc_list_longpressed_holo = 0x7F08002e;

  public static final int abc_list_pressed_holo_dark = 0x7F08002f;

  public static final int abc_list_pressed_holo_light = 0x7F080030;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7F080031;

  public static final int abc_list_selector_background_transition_holo_light = 0x7F080032;

  public static final int abc_list_selector_disabled_holo_dark = 0x7F080033;

  public static final int abc_list_selector_disabled_holo_light = 0x7F080034;

  public static final int abc_list_selector_holo_dark = 0x7F080035;

  public static final int abc_list_selector_holo_light = 0x7F080036;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F080037;

  public static final int abc_popup_background_mtrl_mult = 0x7F080038;

  public static final int abc_ratingbar_indicator_material = 0x7F080039;

  public static final int abc_ratingbar_material = 0x7F08003a;

  public static final int abc_ratingbar_small_material = 0x7F08003b;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F08003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F08003d;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F08003e;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7F08003f;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7F080040;

  public static final int abc_seekbar_thumb_material = 0x7F080041;

  public static final int abc_seekbar_tick_mark_material = 0x7F080042;

  public static final int abc_seekbar_track_material = 0x7F080043;

  public static final int abc_spinner_mtrl_am_alpha = 0x7F080044;

  public static final int abc_spinner_textfield_background_material = 0x7F080045;

  public static final int abc_star_black_48dp = 0x7F080046;

  public static final int abc_star_half_black_48dp = 0x7F080047;

  public static final int abc_switch_thumb_material = 0x7F080048;

  public static final int abc_switch_track_mtrl_alpha = 0x7F080049;

  public static final int abc_tab_indicator_material = 0x7F08004a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7F08004b;

  public static final int abc_text_cursor_material = 0x7F08004c;

  public static final int abc_text_select_handle_left_mtrl = 0x7F08004d;

  public static final int abc_text_select_handle_middle_mtrl = 0x7F08004e;

  public static final int abc_text_select_handle_right_mtrl = 0x7F08004f;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7F080050;

  public static final int abc_textfield_default_mtrl_alpha = 0x7F080051;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F080052;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7F080053;

  public static final int abc_textfield_search_material = 0x7F080054;

  /**
   * Last of the consecutive run that begins at 0x7F080007. The next field, avd_hide_password, is
   * 0x7F080061, twelve above this field's 0x7F080055, so stepping by one from here gives numbers
   * that match no field in this class.
   */
  public static final int abc_vector_test = 0x7F080055;

  public static final int avd_hide_password = 0x7F080061;

  public static final int avd_show_password = 0x7F080062;

  /**
   * Another jump: avd_show_password ends at 0x7F080062 and this field starts at 0x7F080077, a
   * difference of 21. After that, the btn_ group runs consecutively to 0x7F08007e.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7F080077;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F080078;

  public static final int btn_checkbox_unchecked_mtrl = 0x7F080079;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F08007a;

  public static final int btn_radio_off_mtrl = 0x7F08007b;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7F08007c;

  public static final int btn_radio_on_mtrl = 0x7F08007d;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7F08007e;

  /**
   * The design_ group resumes at 0x7F0800e8, well above the preceding 0x7F08007e, and again runs
   * in steps of one to 0x7F0800ec.
   */
  public static final int design_fab_background = 0x7F0800e8;

  public static final int design_ic_visibility = 0x7F0800e9;

  public static final int design_ic_visibility_off = 0x7F0800ea;

  public static final int design_password_eye = 0x7F0800eb;

  public static final int design_snackbar_background = 0x7F0800ec;

  public static final int dialog_loading_background = 0x7F0800f3;

  /**
   * From ic_clock_black_24dp at 0x7F08016f to ic_keyboard_black_24dp at 0x7F080172 the step is
   * three. Even fields with neighbouring names and a shared prefix need not have adjacent
   * identifiers.
   */
  public static final int ic_clock_black_24dp = 0x7F08016f;

  public static final int ic_keyboard_black_24dp = 0x7F080172;

  public static final int ic_mtrl_checked_circle = 0x7F080173;

  public static final int ic_mtrl_chip_checked_black = 0x7F080174;

  public static final int ic_mtrl_chip_checked_circle = 0x7F080175;

  public static final int ic_mtrl_chip_close_circle = 0x7F080176;

  public static final int material_cursor_drawable = 0x7F080195;

  public static final int material_ic_calendar_black_24dp = 0x7F080196;

  public static final int material_ic_clear_black_24dp = 0x7F080197;

  public static final int material_ic_edit_black_24dp = 0x7F080198;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7F080199;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7F08019a;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7F08019b;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7F08019c;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7F08019d;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7F08019e;

  /**
   * Lookups by value, such as a switch over these constants, are unambiguous because every
   * identifier in the class is distinct. A new field that repeats an existing value would break
   * that, and such a switch would fail to compile with a duplicate case label.
   */
  public static final int mtrl_dialog_background = 0x7F0801ba;

  public static final int mtrl_dropdown_arrow = 0x7F0801bb;

  public static final int mtrl_ic_arrow_drop_down = 0x7F0801bc;

  public static final int mtrl_ic_arrow_drop_up = 0x7F0801bd;

  public static final int mtrl_ic_cancel = 0x7F0801be;

  public static final int mtrl_ic_error = 0x7F0801bf;

  public static final int mtrl_navigation_bar_item_background = 0x7F0801c0;

  public static final int mtrl_popupmenu_background = 0x7F0801c1;

  public static final int mtrl_popupmenu_background_dark = 0x7F0801c2;

  public static final int mtrl_tabs_default_indicator = 0x7F0801c3;

  /**
   * navigation_empty_icon at 0x7F0801cd has gaps on both sides, and the notification_ group then
   * runs in steps of one from 0x7F0801cf.
   */
  public static final int navigation_empty_icon = 0x7F0801cd;

  public static final int notification_action_background = 0x7F0801cf;

  public static final int notification_bg = 0x7F0801d0;

  public static final int notification_bg_low = 0x7F0801d1;

  public static final int notification_bg_low_normal = 0x7F0801d2;

  public static final int notification_bg_low_pressed = 0x7F0801d3;

  public static final int notification_bg_normal = 0x7F0801d4;

  public static final int notification_bg_normal_pressed = 0x7F0801d5;

  public static final int notification_icon_background = 0x7F0801d6;

  public static final int notification_template_icon_bg = 0x7F0801d7;

  public static final int notification_template_icon_low_bg = 0x7F0801d8;

  public static final int notification_tile_bg = 0x7F0801d9;

  public static final int notify_panel_notification_icon_bg = 0x7F0801da;

  /**
   * progress, at 0x7F0801e2, is adjacent to neither neighbour: the field before it is 0x7F0801da
   * and the one after is 0x7F080246.
   */
  public static final int progress = 0x7F0801e2;

  public static final int test_custom_background = 0x7F080246;

  public static final int toast_bg = 0x7F080249;

  /**
   * toast_bg_ differs from toast_bg only by its trailing underscore but carries a separate value,
   * 0x7F08024a against 0x7F080249. Picking the wrong one in calling code compiles cleanly but
   * refers to a different drawable.
   */
  public static final int toast_bg_ = 0x7F08024a;

  public static final int tooltip_frame_dark = 0x7F08024b;

  /**
   * Highest identifier in the class, 0x7F08024c; any value above it, or below 0x7F080007, matches
   * none of these fields.
   */
  public static final int tooltip_frame_light = 0x7F08024c;

  /**
   * Empty and private, this constructor stops any other class from creating an instance. With only
   * static members, an instance would have nothing to offer.
   */
  private R$drawable() {
  }
}
