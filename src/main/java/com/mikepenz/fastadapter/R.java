package com.mikepenz.fastadapter;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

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
    }

    public static final class menu {
        private menu() {}

        public static final int example_menu = 0x7f0e0000;
        public static final int example_menu2 = 0x7f0e0001;
    }

    public static final class string {
        private string() {}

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
    }
}
