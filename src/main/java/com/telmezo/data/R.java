package com.telmezo.data;

public final class R {
	public static final class string {
		public static final int bookmarked_episode_added = 2131165359;
		public static final int bookmarked_episode_removed = 2131165360;
		public static final int favorite_shows_added = 2131165399;
		public static final int favorite_shows_removed = 2131165400;
		public static final int offline_episode_added = 2131165425;
		public static final int offline_episode_removed = 2131165428;
		public static final int offline_episode_added_wait_wifi = 2131165427;
		public static final int offline_episode_added_wait_network = 2131165426;
		
		public static final int common_google_play_services_enable_button = 2131165221;
		public static final int common_google_play_services_enable_text = 2131165222;
		public static final int common_google_play_services_enable_title = 2131165223;
		public static final int common_google_play_services_install_button = 2131165224;
		public static final int common_google_play_services_install_text = 2131165225;
		public static final int common_google_play_services_install_title = 2131165226;
		public static final int common_google_play_services_notification_ticker = 2131165227;
		public static final int common_google_play_services_unknown_issue = 2131165228;
		public static final int common_google_play_services_unsupported_text = 2131165229;
		public static final int common_google_play_services_update_button = 2131165230;
		public static final int common_google_play_services_update_text = 2131165231;
		public static final int common_google_play_services_update_title = 2131165232;
		public static final int common_google_play_services_updating_text = 2131165233;
		public static final int common_google_play_services_wear_update_text = 2131165234;
		public static final int common_open_on_phone = 2131165235;
		public static final int common_signin_button_text = 2131165236;
		public static final int common_signin_button_text_long = 2131165237;
		public static final int exo_controls_fastforward_description = 2131165238;
		public static final int exo_controls_next_description = 2131165239;
		public static final int exo_controls_pause_description = 2131165240;
		public static final int exo_controls_play_description = 2131165241;
		public static final int exo_controls_previous_description = 2131165242;
		public static final int exo_controls_rewind_description = 2131165243;
		public static final int exo_controls_stop_description = 2131165244;		
		public static final int dateformatter_ago_seconds = 2131165386;
		public static final int dateformatter_human = 2131165388;
		public static final int dateformatter_human_short = 2131165389;
		public static final int dateformatter_today = 2131165390;
		public static final int dateformatter_tomorrow = 2131165391;
		public static final int dateformatter_yesterday = 2131165392;
		public static final int dateformatter_ago_days_condense = 2131165383;
		public static final int dateformatter_ago_hours_condense = 2131165384;
		public static final int dateformatter_ago_minutes_condense = 2131165385;
		public static final int dateformatter_ago_seconds_condense = 2131165387;
		public static final int lengthformatter_hours = 2131165411;
		public static final int lengthformatter_minutes = 2131165412;
		public static final int lengthformatter_seconds = 2131165413;
		public static final int formatter_ms = 2131165489;
		public static final int formatter_db = 2131165488;
		public static final int liked_episode_added = 2131165414;
		public static final int liked_episode_removed = 2131165415;
	}
	
	public static final class plurals {
		public static final int dateformatter_ago_days = 2131230720;
		public static final int dateformatter_ago_hours = 2131230721;
		public static final int dateformatter_ago_minutes = 2131230722;
		public static final int dateformatter_ago_months = 2131230723;
		public static final int dateformatter_ago_years = 2131230724;
	}
}
