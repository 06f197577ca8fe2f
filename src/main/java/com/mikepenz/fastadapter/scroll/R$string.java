/*
 * Maps string names to fixed int ids through public static final fields in a final class that
 * cannot be instantiated. The class has no methods and no state beyond these constants, so there
 * is no call order to keep. Code elsewhere reads a field by name to get its id.
 */
package com.mikepenz.fastadapter.scroll;

public final class R$string {
    /**
     * As compile-time constants, these values are copied into each class that reads them, so
     * changing one here does not reach code built against the old number. This first run rises by
     * one per field, from 2131886081 to 2131886107, in the same order as the names.
     */
    public static final int abc_action_bar_home_description = 2131886081;
    public static final int abc_action_bar_up_description = 2131886082;
    public static final int abc_action_menu_overflow_description = 2131886083;
    public static final int abc_action_mode_done = 2131886084;
    public static final int abc_activity_chooser_view_see_all = 2131886085;
    public static final int abc_activitychooserview_choose_application = 2131886086;
    public static final int abc_capital_off = 2131886087;
    public static final int abc_capital_on = 2131886088;
    public static final int abc_menu_alt_shortcut_label = 2131886089;
    public static final int abc_menu_ctrl_shortcut_label = 2131886090;
    public static final int abc_menu_delete_shortcut_label = 2131886091;
    public static final int abc_menu_enter_shortcut_label = 2131886092;
    public static final int abc_menu_function_shortcut_label = 2131886093;
    public static final int abc_menu_meta_shortcut_label = 2131886094;
    public static final int abc_menu_shift_shortcut_label = 2131886095;
    public static final int abc_menu_space_shortcut_label = 2131886096;
    public static final int abc_menu_sym_shortcut_label = 2131886097;
    public static final int abc_prepend_shortcut_label = 2131886098;
    public static final int abc_search_hint = 2131886099;
    public static final int abc_searchview_description_clear = 2131886100;
    public static final int abc_searchview_description_query = 2131886101;
    public static final int abc_searchview_description_search = 2131886102;
    public static final int abc_searchview_description_submit = 2131886103;
    public static final int abc_searchview_description_voice = 2131886104;
    public static final int abc_shareactionprovider_share_with = 2131886105;
    public static final int abc_shareactionprovider_share_with_application = 2131886106;
    public static final int abc_toolbar_collapse_description = 2131886107;
    /**
     * This group follows a gap after 2131886107, so ids are not contiguous across the class,
     * though every value shown is distinct and they keep rising down the list.
     */
    public static final int define_fastadapter = 2131886338;
    public static final int fastadapter_lib_version = 2131886407;
    /**
     * The library_fastadapter_ fields form an unbroken run, one id per name, stepping by one from
     * 2131886601 to 2131886611.
     */
    public static final int library_fastadapter_author = 2131886601;
    public static final int library_fastadapter_authorWebsite = 2131886602;
    public static final int library_fastadapter_isOpenSource = 2131886603;
    public static final int library_fastadapter_libraryDescription = 2131886604;
    public static final int library_fastadapter_libraryName = 2131886605;
    public static final int library_fastadapter_libraryVersion = 2131886606;
    public static final int library_fastadapter_libraryWebsite = 2131886607;
    public static final int library_fastadapter_licenseId = 2131886608;
    public static final int library_fastadapter_owner = 2131886609;
    public static final int library_fastadapter_repositoryLink = 2131886610;
    public static final int library_fastadapter_year = 2131886611;
    /**
     * Another gap follows here, from 2131886611 to 2131886924, and the last field ends the list at
     * 2131886952.
     */
    public static final int search_menu_title = 2131886924;
    public static final int status_bar_notification_info_overflow = 2131886952;

    /**
     * Private and empty, so no instance can be made and every field is read through the class
     * name.
     */
    private R$string() {
    }
}
