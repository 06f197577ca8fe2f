/*
 * Maps layout resource names to int ids that Android calls such as setContentView or
 * LayoutInflater.inflate accept, so code can refer to a layout by name instead of by raw number.
 * Each field is a static final int with a constant initializer, so javac copies its value into
 * every class that reads it. If a value changes, those classes must be recompiled or they keep the
 * old id. The class holds only these constants and cannot be instantiated.
 */
package com.mikepenz.fastadapter.paged;

public final class R$layout {
  /**
   * Values rise through the class and never repeat, and each one has the same upper 16 bits,
   * 0x7f0d.
   */
  public static final int abc_action_bar_title_item = 0x7f0d0010;

  public static final int abc_action_bar_up_container = 0x7f0d0011;

  public static final int abc_action_menu_item_layout = 0x7f0d0012;

  public static final int abc_action_menu_layout = 0x7f0d0013;

  public static final int abc_action_mode_bar = 0x7f0d0014;

  public static final int abc_action_mode_close_item_material = 0x7f0d0015;

  public static final int abc_activity_chooser_view = 0x7f0d0016;

  public static final int abc_activity_chooser_view_list_item = 0x7f0d0017;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0d0018;

  public static final int abc_alert_dialog_material = 0x7f0d0019;

  public static final int abc_alert_dialog_title_material = 0x7f0d001a;

  public static final int abc_cascading_menu_item_layout = 0x7f0d001b;

  public static final int abc_dialog_title_material = 0x7f0d001c;

  public static final int abc_expanded_menu_layout = 0x7f0d001d;

  public static final int abc_list_menu_item_checkbox = 0x7f0d001e;

  public static final int abc_list_menu_item_icon = 0x7f0d001f;

  public static final int abc_list_menu_item_layout = 0x7f0d0020;

  public static final int abc_list_menu_item_radio = 0x7f0d0021;

  public static final int abc_popup_menu_header_item_layout = 0x7f0d0022;

  public static final int abc_popup_menu_item_layout = 0x7f0d0023;

  public static final int abc_screen_content_include = 0x7f0d0024;

  public static final int abc_screen_simple = 0x7f0d0025;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0026;

  public static final int abc_screen_toolbar = 0x7f0d0027;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0028;

  public static final int abc_search_view = 0x7f0d0029;

  public static final int abc_select_dialog_material = 0x7f0d002a;

  public static final int abc_tooltip = 0x7f0d002b;

  /**
   * The ids are not contiguous: the jump from 0x7f0d002b to 0x7f0d0084 means no id can be found by
   * adding an offset to a neighbour, so each layout must be looked up through its own constant.
   */
  public static final int custom_dialog = 0x7f0d0084;

  public static final int notification_action = 0x7f0d01d9;

  public static final int notification_action_tombstone = 0x7f0d01da;

  public static final int notification_template_custom_big = 0x7f0d01e1;

  public static final int notification_template_icon_group = 0x7f0d01e2;

  public static final int notification_template_part_chronometer = 0x7f0d01e6;

  public static final int notification_template_part_time = 0x7f0d01e7;

  public static final int select_dialog_item_material = 0x7f0d01fc;

  public static final int select_dialog_multichoice_material = 0x7f0d01fd;

  public static final int select_dialog_singlechoice_material = 0x7f0d01fe;

  public static final int support_simple_spinner_dropdown_item = 0x7f0d0206;

  /**
   * The only constructor is private, so no instance can be made from outside the class; all access
   * goes through the static fields.
   */
  private R$layout() {
  }
}
