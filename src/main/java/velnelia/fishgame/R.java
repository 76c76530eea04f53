package velnelia.fishgame;

public final class R {
	private R() {}

	public static final class anim {
		public static final int push_bottom_in = 0x7f010021;
		public static final int push_bottom_out = 0x7f010022;
		public static final int socialize_shareboard_animation_in = 0x7f010023;
		public static final int socialize_shareboard_animation_out = 0x7f010024;

		private anim() {}
	}

	public static final class array {
		public static final int ContinueDays = 0x7f030000;
		public static final int Fish_Desc = 0x7f030001;
		public static final int Main_Button = 0x7f030002;
		public static final int bet_quantity_array = 0x7f030004;

		private array() {}
	}

	public static final class attr {
		public static final int isTesting = 0x7f04015d;
		public static final int refreshInterval = 0x7f04021d;

		private attr() {}
	}

	public static final class color {
		public static final int black = 0x7f060029;
		public static final int black_translucent = 0x7f06002b;
		public static final int btn_gray_normal = 0x7f060032;
		public static final int btn_item_tourney_joined = 0x7f060033;
		public static final int btn_item_tourney_normal = 0x7f060034;
		public static final int btn_item_tourney_owner = 0x7f060035;
		public static final int btn_normal_text_color = 0x7f060036;
		public static final int colorAccent = 0x7f06003e;
		public static final int colorPrimary = 0x7f06003f;
		public static final int colorPrimaryDark = 0x7f060040;
		public static final int dialog_blue_bg = 0x7f06007b;
		public static final int dialog_blue_border = 0x7f06007c;
		public static final int dialog_content_text_color = 0x7f06007d;
		public static final int dialog_title_text_color = 0x7f06007e;
		public static final int game_dialog_splitter_color = 0x7f060087;
		public static final int gear_broken_text_color = 0x7f060088;
		public static final int gear_category_list_bg = 0x7f060089;
		public static final int gear_category_list_selected_bg = 0x7f06008a;
		public static final int gear_equipped_text_color = 0x7f06008b;
		public static final int giftbag_list_text_color = 0x7f06008c;
		public static final int guide = 0x7f06008d;
		public static final int info_label_green_dark = 0x7f060090;
		public static final int info_label_green_light = 0x7f060091;
		public static final int info_label_grey = 0x7f060092;
		public static final int info_label_orange = 0x7f060093;
		public static final int info_label_orange_light = 0x7f060094;
		public static final int info_section_background_dark = 0x7f060095;
		public static final int list_background_focused = 0x7f060096;
		public static final int list_background_grey = 0x7f060097;
		public static final int list_button_bar = 0x7f060098;
		public static final int list_button_selector_focused = 0x7f060099;
		public static final int list_button_selector_pressed = 0x7f06009a;
		public static final int list_button_text = 0x7f06009b;
		public static final int list_divider_color = 0x7f06009c;
		public static final int list_text_grey = 0x7f06009d;
		public static final int message_title_read = 0x7f0600ba;
		public static final int message_title_unread = 0x7f0600bb;
		public static final int panel_title_background_grey = 0x7f0600f2;
		public static final int payment_text_gold_color = 0x7f0600f3;
		public static final int pond_bet_time_bg = 0x7f0600f4;
		public static final int pond_player_dialog_header_color = 0x7f0600f5;
		public static final int pond_selected = 0x7f0600f6;
		public static final int pond_ticket_period_color = 0x7f0600f7;
		public static final int pond_ticket_text_color = 0x7f0600f8;
		public static final int pond_type_intro_text_color = 0x7f0600f9;
		public static final int section_splitter_yellow = 0x7f060109;
		public static final int team_bg_dark = 0x7f060110;
		public static final int team_bg_list_item_1 = 0x7f060111;
		public static final int team_bg_list_item_2 = 0x7f060112;
		public static final int tourney_bg_section_header = 0x7f060133;
		public static final int tourney_btn_dark_color = 0x7f060134;
		public static final int tourney_btn_light_color = 0x7f060135;
		public static final int tourney_dialog_info_text_color = 0x7f060136;
		public static final int tourney_info_edit_hint_color = 0x7f060137;
		public static final int tourney_info_edit_text_color = 0x7f060138;
		public static final int tourney_info_text_color = 0x7f060139;
		public static final int tourney_link_text_color = 0x7f06013a;
		public static final int tourney_list_bg = 0x7f06013b;
		public static final int tourney_list_header_bg = 0x7f06013c;
		public static final int tourney_open_title_bg_highlight = 0x7f06013d;
		public static final int tourney_open_title_bg_normal = 0x7f06013e;
		public static final int tourney_result_label_white = 0x7f06013f;
		public static final int tourney_section_header_highlight_color = 0x7f060140;
		public static final int tourney_section_header_normal = 0x7f060141;
		public static final int tourney_section_splitter_color = 0x7f060142;
		public static final int tourney_sort_header_color = 0x7f060143;
		public static final int tourney_sort_item_name = 0x7f060144;
		public static final int tourney_sort_item_white = 0x7f060145;
		public static final int tourney_tab_selected_color = 0x7f060146;
		public static final int tourney_text_color_ended = 0x7f060147;
		public static final int tourney_text_color_owner = 0x7f060148;
		public static final int tourney_text_color_playing = 0x7f060149;
		public static final int tourney_text_color_waiting = 0x7f06014a;
		public static final int tourney_vendor_text_color = 0x7f06014b;
		public static final int tourney_week_history_award_color = 0x7f06014c;
		public static final int tourney_week_history_header_color = 0x7f06014d;
		public static final int tourney_week_history_vendor_color = 0x7f06014e;
		public static final int user_info_dialog_bg_color = 0x7f060150;
		public static final int white = 0x7f060151;

		private color() {}
	}

	public static final class dimen {
		public static final int actionbar_height = 0x7f07004f;
		public static final int actionbar_icon_margin = 0x7f070050;
		public static final int actionbar_icon_size = 0x7f070051;
		public static final int actionbar_splitter_line_width = 0x7f070052;
		public static final int adjustbobber_dialog_height = 0x7f070053;
		public static final int adjustbobber_dialog_width = 0x7f070054;
		public static final int avatar_size = 0x7f07005b;
		public static final int avatar_size_large = 0x7f07005c;
		public static final int bet_ticket_label_width = 0x7f07005d;
		public static final int btn_default_padding_bottom = 0x7f07005f;
		public static final int btn_default_padding_left = 0x7f070060;
		public static final int btn_default_padding_right = 0x7f070061;
		public static final int btn_default_padding_top = 0x7f070062;
		public static final int btn_main_avatar_height = 0x7f070063;
		public static final int btn_main_entry_height = 0x7f070064;
		public static final int btn_main_entry_width = 0x7f070065;
		public static final int btn_main_height = 0x7f070066;
		public static final int btn_normal_height = 0x7f070067;
		public static final int btn_round_corner_radius = 0x7f070068;
		public static final int btn_round_corner_radius_large = 0x7f070069;
		public static final int button_margin = 0x7f07006a;
		public static final int chat_item_padding_top = 0x7f07006e;
		public static final int chat_nick_margin_left = 0x7f07006f;
		public static final int chat_nick_text_size = 0x7f070070;
		public static final int continuecoins_item_bg_size = 0x7f070079;
		public static final int continuecoins_item_check_cur_size = 0x7f07007a;
		public static final int continuecoins_item_check_size = 0x7f07007b;
		public static final int continuecoins_item_margin = 0x7f07007c;
		public static final int cur_fish_result_row_padding = 0x7f07007d;
		public static final int dialog_pond_grid_column_width = 0x7f0700ae;
		public static final int gear_using_mark_size = 0x7f0700d8;
		public static final int giftbag_margin = 0x7f0700d9;
		public static final int head_user_label_margin = 0x7f0700da;
		public static final int hint_red_point_size = 0x7f0700e2;
		public static final int label_fish_summary_width = 0x7f0700e6;
		public static final int label_gap = 0x7f0700e7;
		public static final int label_tourney_width = 0x7f0700e8;
		public static final int lineset_item_divider = 0x7f0700e9;
		public static final int lineset_item_left_margin = 0x7f0700ea;
		public static final int lineset_item_right_margin = 0x7f0700eb;
		public static final int list_button_bar_height = 0x7f0700ec;
		public static final int list_divider_padding = 0x7f0700ed;
		public static final int list_item_padding = 0x7f0700ee;
		public static final int list_splitter_line_width = 0x7f0700ef;
		public static final int login_edit_margin = 0x7f0700f0;
		public static final int main_btn_icon_margin_left = 0x7f0700f1;
		public static final int main_btn_icon_margin_top = 0x7f0700f2;
		public static final int margin_chat_activity = 0x7f0700f3;
		public static final int option_line_height = 0x7f0701ab;
		public static final int options_row_height = 0x7f0701ac;
		public static final int options_row_margin = 0x7f0701ad;
		public static final int panel_round_corner_radius = 0x7f0701ae;
		public static final int pond_label_type_introduce_height = 0x7f0701af;
		public static final int pond_list_image_height = 0x7f0701b0;
		public static final int pond_list_image_width = 0x7f0701b1;
		public static final int size_avatar = 0x7f0701b2;
		public static final int splitter_line_width = 0x7f0701b4;
		public static final int sponsor_logo_size = 0x7f0701b5;
		public static final int sw_number_edit_height = 0x7f0701ba;
		public static final int text_title_size = 0x7f07025a;
		public static final int tourney_btn_height = 0x7f070263;
		public static final int tourney_btn_round_corner_radius = 0x7f070264;
		public static final int tourney_btn_small_height = 0x7f070265;
		public static final int tourney_btn_small_text_size = 0x7f070266;
		public static final int tourney_btn_small_width = 0x7f070267;
		public static final int tourney_btn_text_size = 0x7f070268;
		public static final int tourney_btn_tiny_height = 0x7f070269;
		public static final int tourney_btn_tiny_text_size = 0x7f07026a;
		public static final int tourney_btn_tiny_width = 0x7f07026b;
		public static final int tourney_btn_width = 0x7f07026c;
		public static final int tourney_create_edit_row_height = 0x7f07026d;
		public static final int tourney_dialog_bottom_panel_height = 0x7f07026e;
		public static final int tourney_info_label_width = 0x7f07026f;
		public static final int tourney_list_divider_height = 0x7f070270;
		public static final int tourney_tab_text_size = 0x7f070271;
		public static final int tourney_type_rb_height = 0x7f070272;
		public static final int tourney_type_rb_width = 0x7f070273;
		public static final int tourney_week_label_text_size = 0x7f070274;
		public static final int tourney_week_top3_row_height = 0x7f070275;
		public static final int user_info_label_width = 0x7f070276;
		public static final int user_profile_item_height = 0x7f070277;
		public static final int user_profile_label_width = 0x7f070278;
		public static final int winner_info_label_width = 0x7f070e31;

		private dimen() {}
	}
}
