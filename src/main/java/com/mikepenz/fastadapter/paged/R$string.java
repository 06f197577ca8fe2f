/*
 * Maps string resource names to int ids that Android calls such as Context.getString or
 * TextView.setText accept, which return the text resolved for the current configuration. The
 * fields are compile-time constants, so classes that read them embed the values and must be
 * recompiled if the values change.
 */
package com.mikepenz.fastadapter.paged;

public final class R$string {
  /**
   * Values ascend and never repeat, and all start with 0x7f12. That keeps them apart from the
   * layout ids (0x7f0d) and menu ids (0x7f0e), even though each class counts up on its own.
   */
  public static final int abc_action_bar_home_description = 0x7f120001;

  public static final int abc_action_bar_up_description = 0x7f120002;

  public static final int abc_action_menu_overflow_description = 0x7f120003;

  public static final int abc_action_mode_done = 0x7f120004;

  public static final int abc_activity_chooser_view_see_all = 0x7f120005;

  public static final int abc_activitychooserview_choose_application = 0x7f120006;

  public static final int abc_capital_off = 0x7f120007;

  public static final int abc_capital_on = 0x7f120008;

  public static final int abc_menu_alt_shortcut_label = 0x7f120009;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f12000a;

  public static final int abc_menu_delete_shortcut_label = 0x7f12000b;

  public static final int abc_menu_enter_shortcut_label = 0x7f12000c;

  public static final int abc_menu_function_shortcut_label = 0x7f12000d;

  public static final int abc_menu_meta_shortcut_label = 0x7f12000e;

  public static final int abc_menu_shift_shortcut_label = 0x7f12000f;

  public static final int abc_menu_space_shortcut_label = 0x7f120010;

  public static final int abc_menu_sym_shortcut_label = 0x7f120011;

  public static final int abc_prepend_shortcut_label = 0x7f120012;

  public static final int abc_search_hint = 0x7f120013;

  public static final int abc_searchview_description_clear = 0x7f120014;

  public static final int abc_searchview_description_query = 0x7f120015;

  public static final int abc_searchview_description_search = 0x7f120016;

  public static final int abc_searchview_description_submit = 0x7f120017;

  public static final int abc_searchview_description_voice = 0x7f120018;

  public static final int abc_shareactionprovider_share_with = 0x7f120019;

  public static final int abc_shareactionprovider_share_with_application = 0x7f12001a;

  public static final int abc_toolbar_collapse_description = 0x7f12001b;

  /**
   * The jump here from 0x7f12001b to 0x7f120102 shows the ids are sparse. Code must look each
   * string up by its constant rather than by an offset from another id.
   */
  public static final int define_fastadapter = 0x7f120102;

  public static final int fastadapter_lib_version = 0x7f120147;

  public static final int library_fastadapter_author = 0x7f120209;

  public static final int library_fastadapter_authorWebsite = 0x7f12020a;

  public static final int library_fastadapter_isOpenSource = 0x7f12020b;

  public static final int library_fastadapter_libraryDescription = 0x7f12020c;

  public static final int library_fastadapter_libraryName = 0x7f12020d;

  public static final int library_fastadapter_libraryVersion = 0x7f12020e;

  public static final int library_fastadapter_libraryWebsite = 0x7f12020f;

  public static final int library_fastadapter_licenseId = 0x7f120210;

  public static final int library_fastadapter_owner = 0x7f120211;

  public static final int library_fastadapter_repositoryLink = 0x7f120212;

  public static final int library_fastadapter_year = 0x7f120213;

  public static final int search_menu_title = 0x7f12034c;

  public static final int status_bar_notification_info_overflow = 0x7f120368;

  /**
   * The only constructor is private, so no instance can be made from outside the class; the fields
   * are reached statically.
   */
  private R$string() {
  }
}
