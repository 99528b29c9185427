package com.lorreno.demo;

public final class R {

	private R() {
	}
	public static final class anim {
		private anim() {
		}
		public static final int slide_left_in = 2130772000;
		public static final int slide_left_out = 2130772001;
		public static final int slide_right_in = 2130772002;
		public static final int slide_right_out = 2130772003;
	}
	
	public static final class array {
		private array() {
		}
		public static final int hourdata = 2130837518;
		public static final int minuterdata = 2130837519;
	}
	
	public static final class attr {
		private attr() {
		}
		public static final int abstractWheelViewStyle = 2130903049;
		public static final int isAllVisible = 2130903229;
		public static final int isCyclic = 2130903230;
		public static final int itemOffsetPercent = 2130903233;
		public static final int itemsDimmedAlpha = 2130903236;
		public static final int itemsPadding = 2130903237;
		public static final int selectionDivider = 2130903405;
		public static final int selectionDividerActiveAlpha = 2130903406;
		public static final int selectionDividerDimmedAlpha = 2130903407;
		public static final int selectionDividerHeight = 2130903408;
		public static final int selectionDividerWidth = 2130903409;
		public static final int visibleItems = 2130903485;
	}
	
	public static final class color {
		private color() {
		}
		public static final int lc_bg_color = 2131034357;
		public static final int lc_media_color = 2131034358;
		public static final int title_color_background = 2131034638;
		public static final int title_color_center = 2131034639;
		public static final int title_color_divider = 2131034640;
	}
	
	public static final class dimen {
		private dimen() {
		}
		public static final int common_divider_height = 2131099742;
		public static final int text_size_large = 2131099876;
		public static final int text_size_mid = 2131099877;
		public static final int text_size_mini = 2131099878;
		public static final int text_size_small = 2131099879;
	}
	
	public static final class drawable {
		private drawable() {
		}
		public static final int alarm_message_underline = 2131165285;
		public static final int btn_moveplan_switch = 2131165356;
		public static final int common_icon_remind = 2131165423;
		public static final int common_switch_off = 2131165429;
		public static final int common_switch_on = 2131165430;
		public static final int device_btn_wiredadd = 2131165583;
		public static final int device_icon_wifiadd = 2131165633;
		public static final int list_bg_device = 2131165844;
		public static final int list_bg_nomessage = 2131165845;
		public static final int list_bg_norecord = 2131165846;
		public static final int list_bg_video = 2131165847;
		public static final int list_btn_cloudvideo = 2131165848;
		public static final int list_btn_deletedevice = 2131165849;
		public static final int list_btn_deletemessage = 2131165850;
		public static final int list_btn_download = 2131165851;
		public static final int list_btn_livevideo = 2131165852;
		public static final int list_btn_localvideo = 2131165853;
		public static final int list_btn_message = 2131165854;
		public static final int list_btn_setting = 2131165855;
		public static final int list_icon_offline = 2131165856;
		public static final int live_btn_fluent = 2131165857;
		public static final int live_btn_fullscreen = 2131165858;
		public static final int live_btn_hd = 2131165859;
		public static final int live_btn_ptz_off = 2131165860;
		public static final int live_btn_ptz_on = 2131165861;
		public static final int live_btn_record_click = 2131165862;
		public static final int live_btn_record_nor = 2131165863;
		public static final int live_btn_screenshot_click = 2131165864;
		public static final int live_btn_screenshot_nor = 2131165865;
		public static final int live_btn_smallscreen = 2131165866;
		public static final int live_btn_sound_off = 2131165867;
		public static final int live_btn_sound_on = 2131165868;
		public static final int live_btn_talk_click = 2131165869;
		public static final int live_btn_talk_nor = 2131165870;
		public static final int live_pic_record = 2131165871;
		public static final int live_pic_talkback = 2131165872;
		public static final int record_btn_fullscreen = 2131166592;
		public static final int record_btn_pause = 2131166593;
		public static final int record_btn_play = 2131166594;
		public static final int record_btn_smallscreen = 2131166595;
		public static final int record_progress_point = 2131166596;
		public static final int sdk_launcher = 2131166687;
		public static final int splash_bg = 2131166753;
		public static final int splash_btn_admin = 2131166754;
		public static final int splash_btn_user = 2131166755;
		public static final int title_btn_back = 2131166776;
		public static final int title_btn_deviceadd = 2131166777;
		public static final int title_btn_search = 2131166778;
		public static final int video_btn_play = 2131166947;
	}
	
	public static final class id {
		private id() {
		}
		public static final int action_settings = 2131230775;
		public static final int adminButton = 2131230794;
		public static final int adminNotice = 2131230795;
		public static final int alarmTime = 2131230837;
		public static final int appButton = 2131230848;
		public static final int appId = 2131230849;
		public static final int appSecret = 2131230850;
		public static final int appid = 2131230860;
		public static final int appsecret = 2131230861;
		public static final int authCode = 2131230864;
		public static final int authCodeEdit = 2131230865;
		public static final int authCodeNotice = 2131230866;
		public static final int bigPhoto = 2131230879;
		public static final int bind = 2131230880;
		public static final int bindUser = 2131230881;
		public static final int bottom_line = 2131230889;
		public static final int cancel = 2131231053;
		public static final int cloudMeal = 2131231091;
		public static final int cloudMealBtn = 2131231092;
		public static final int cloudNotice = 2131231093;
		public static final int cloudUpgrade = 2131231094;
		public static final int cloudUpgradeTv = 2131231095;
		public static final int container = 2131231106;
		public static final int day_wheel = 2131231131;
		public static final int delete = 2131231183;
		public static final int deviceList = 2131231189;
		public static final int deviceSN = 2131231191;
		public static final int device_pwd = 2131231196;
		public static final int device_upgrade = 2131231198;
		public static final int device_upgrade_bg = 2131231199;
		public static final int device_upgrade_icon = 2131231200;
		public static final int devicepwd = 2131231201;
		public static final int editAppId = 2131231228;
		public static final int editAppSectet = 2131231229;
		public static final int editappurl = 2131231257;
		public static final int errNotice = 2131231273;
		public static final int frame_content = 2131231329;
		public static final int getAuthCode = 2131231335;
		public static final int list_bg_device = 2131231532;
		public static final int list_bg_video = 2131231533;
		public static final int list_channel_name = 2131231535;
		public static final int list_device_cloudvideo = 2131231537;
		public static final int list_device_delete = 2131231538;
		public static final int list_device_livevideo = 2131231539;
		public static final int list_device_localvideo = 2131231540;
		public static final int list_device_message = 2131231541;
		public static final int list_device_setting = 2131231542;
		public static final int list_devices = 2131231543;
		public static final int list_record_download = 2131231545;
		public static final int list_record_time = 2131231546;
		public static final int list_records = 2131231547;
		public static final int list_records_novideo = 2131231548;
		public static final int list_shade = 2131231549;
		public static final int live_menu = 2131231553;
		public static final int live_mode = 2131231554;
		public static final int live_play_load = 2131231555;
		public static final int live_play_pressed = 2131231556;
		public static final int live_ptz = 2131231557;
		public static final int live_record = 2131231558;
		public static final int live_scale = 2131231559;
		public static final int live_screenshot = 2131231560;
		public static final int live_sound = 2131231561;
		public static final int live_talk = 2131231562;
		public static final int live_use_layout = 2131231563;
		public static final int live_window = 2131231564;
		public static final int live_window_content = 2131231565;
		public static final int messageList = 2131231624;
		public static final int modify_device_pwd = 2131231645;
		public static final int month_wheel = 2131231648;
		public static final int movePlan = 2131231650;
		public static final int new_pwd = 2131231662;
		public static final int noMsgImg = 2131231664;
		public static final int notice = 2131231674;
		public static final int old_pwd = 2131231684;
		public static final int phone = 2131231706;
		public static final int phoneEdit = 2131231707;
		public static final int photo = 2131231711;
		public static final int preview_root = 2131231732;
		public static final int query_load = 2131231769;
		public static final int record_download_bg = 2131232178;
		public static final int record_download_icon = 2131232179;
		public static final int record_endTime = 2131232180;
		public static final int record_menu = 2131232181;
		public static final int record_play_load = 2131232182;
		public static final int record_play_pause = 2131232183;
		public static final int record_play_pressed = 2131232184;
		public static final int record_scale = 2131232185;
		public static final int record_seekbar = 2131232186;
		public static final int record_startTime = 2131232187;
		public static final int record_window = 2131232188;
		public static final int record_window_content = 2131232189;
		public static final int search = 2131232291;
		public static final int showBigPhoto = 2131232318;
		public static final int switchPlan = 2131232385;
		public static final int timerContainer = 2131232493;
		public static final int title = 2131232495;
		public static final int title_center = 2131232503;
		public static final int title_left = 2131232505;
		public static final int title_right = 2131232506;
		public static final int userButton = 2131232588;
		public static final int wifiButton = 2131232645;
		public static final int wifiName = 2131232646;
		public static final int wifiPasswd = 2131232647;
		public static final int wiredAdd = 2131232649;
		public static final int wirelessAdd = 2131232650;
		public static final int year_wheel = 2131232659;
		public static final int zoneView = 2131232660;
	}
	
	public static final class layout {
		private layout() {
		}
		public static final int activity_admin_login = 2131361822;
		public static final int activity_alarm_message = 2131361823;
		public static final int activity_alarm_message_item = 2131361824;
		public static final int activity_device_add = 2131361833;
		public static final int activity_device_list = 2131361834;
		public static final int activity_device_list_item = 2131361835;
		public static final int activity_device_set = 2131361836;
		public static final int activity_media_video = 2131361855;
		public static final int activity_record_list = 2131361858;
		public static final int activity_record_list_item = 2131361859;
		public static final int activity_splash = 2131361863;
		public static final int activity_user_bind = 2131361873;
		public static final int activity_user_login = 2131361874;
		public static final int dialog_big_photo = 2131361937;
		public static final int dialog_modify_device_password = 2131361938;
		public static final int fragment_media_live = 2131361959;
		public static final int fragment_media_record = 2131361960;
		public static final int fragment_splash_err = 2131361962;
		public static final int fragment_splash_normal = 2131361963;
		public static final int widget_common_datepicker = 2131362223;
		public static final int widget_common_title = 2131362224;
	}
	
	public static final class menu {
		private menu() {
		}
		public static final int main = 2131427328;
	}
	
	public static final class string {
		private string() {
		}
		public static final int action_settings = 2131624004;
		public static final int admin_login_name = 2131624026;
		public static final int alarm_message_delete_dialog_message = 2131624034;
		public static final int alarm_message_delete_dialog_title = 2131624035;
		public static final int alarm_message_keyinput_dialog_title = 2131624036;
		public static final int alarm_message_name = 2131624037;
		public static final int alarm_message_time = 2131624038;
		public static final int alarmmessage_plan = 2131624053;
		public static final int app_name = 2131624069;
		public static final int beg_hour_data_remind = 2131624122;
		public static final int bind_phone = 2131624126;
		public static final int bind_user_err = 2131624127;
		public static final int bind_user_notice = 2131624128;
		public static final int cancel = 2131624189;
		public static final int cloud_records_name = 2131624220;
		public static final int cloud_storage = 2131624221;
		public static final int cloud_upgrade = 2131624222;
		public static final int common_loading = 2131624225;
		public static final int day = 2131624266;
		public static final int device_modify_pwd = 2131624326;
		public static final int device_pwd = 2131624336;
		public static final int devices_add_name = 2131624349;
		public static final int devices_config_dialog_message = 2131624350;
		public static final int devices_config_dialog_title = 2131624351;
		public static final int devices_delete_dialog_message = 2131624352;
		public static final int devices_delete_dialog_title = 2131624353;
		public static final int devices_name = 2131624354;
		public static final int devices_no_authorized_device = 2131624355;
		public static final int devices_no_shared_device = 2131624356;
		public static final int devices_operation_name = 2131624357;
		public static final int dialog_nagative = 2131624358;
		public static final int dialog_positive = 2131624359;
		public static final int download = 2131624371;
		public static final int enter_device_code = 2131624387;
		public static final int enter_device_list = 2131624388;
		public static final int enter_sms_code = 2131624389;
		public static final int enter_valid_phone = 2131624390;
		public static final int enter_your_phone = 2131624391;
		public static final int get_sms_code = 2131624449;
		public static final int live_play_name = 2131624517;
		public static final int local_records_name = 2131624523;
		public static final int login_error_notice = 2131624527;
		public static final int month = 2131624551;
		public static final int new_password = 2131624560;
		public static final int no_access_write_external_storage = 2131624564;
		public static final int old_password = 2131624576;
		public static final int query = 2131624638;
		public static final int record_play_name = 2131625176;
		public static final int select_day = 2131625226;
		public static final int sms_to_phone = 2131625246;
		public static final int toast_adddevice_already_binded_by_others = 2131625302;
		public static final int toast_adddevice_already_binded_by_self = 2131625303;
		public static final int toast_adddevice_config_timeout = 2131625304;
		public static final int toast_adddevice_input_device_key = 2131625305;
		public static final int toast_adddevice_input_device_key_after_init = 2131625306;
		public static final int toast_adddevice_input_device_key_to_init = 2131625307;
		public static final int toast_adddevice_input_device_safecode = 2131625308;
		public static final int toast_adddevice_no_sn = 2131625309;
		public static final int toast_adddevice_no_sn_or_psw = 2131625310;
		public static final int toast_alarmmsg_delete_failed = 2131625311;
		public static final int toast_alarmmsg_load_failed = 2131625312;
		public static final int toast_alarmmsg_query_failed = 2131625313;
		public static final int toast_alarmplan_modifyalarmstatus_failed = 2131625314;
		public static final int toast_alarmplan_modifyalarmstatus_success = 2131625315;
		public static final int toast_cloudupdate_failed = 2131625316;
		public static final int toast_cloudupdate_success = 2131625317;
		public static final int toast_device_ability_no_ptz = 2131625318;
		public static final int toast_device_delete_success = 2131625319;
		public static final int toast_device_get_init_info_failed = 2131625320;
		public static final int toast_device_list = 2131625321;
		public static final int toast_device_no_devices = 2131625322;
		public static final int toast_device_not_exist = 2131625323;
		public static final int toast_errorcode = 2131625324;
		public static final int toast_errorcode_business = 2131625325;
		public static final int toast_errorcode_http = 2131625326;
		public static final int toast_errorcode_inner = 2131625327;
		public static final int toast_errormsg = 2131625328;
		public static final int toast_permission_location_forbidden = 2131625329;
		public static final int toast_playback_no_iframe = 2131625330;
		public static final int toast_playback_no_records = 2131625331;
		public static final int toast_recordlist_download_end = 2131625332;
		public static final int toast_recordlist_download_failed = 2131625333;
		public static final int toast_recordlist_onlyone = 2131625334;
		public static final int toast_recordlist_query_failed = 2131625335;
		public static final int toast_storagestrategy_update_failed = 2131625336;
		public static final int toast_storagestrategy_update_success = 2131625337;
		public static final int toast_userbind_no_idcode = 2131625338;
		public static final int upgrade = 2131625379;
		public static final int user_bind = 2131625408;
		public static final int user_bind_err = 2131625409;
		public static final int user_login_name = 2131625410;
		public static final int user_no_input = 2131625412;
		public static final int user_nobind_err = 2131625413;
		public static final int video_default_time = 2131625421;
		public static final int video_flow_count = 2131625422;
		public static final int video_flow_speed = 2131625423;
		public static final int video_flow_unit_K_By_S = 2131625424;
		public static final int video_flow_unit_M = 2131625425;
		public static final int video_monitor_change_stream_hd = 2131625426;
		public static final int video_monitor_change_stream_normal = 2131625427;
		public static final int video_monitor_data_cache = 2131625428;
		public static final int video_monitor_image_capture_failed = 2131625429;
		public static final int video_monitor_image_capture_success = 2131625430;
		public static final int video_monitor_load_talk_sound_error = 2131625431;
		public static final int video_monitor_media_record = 2131625432;
		public static final int video_monitor_media_talk = 2131625433;
		public static final int video_monitor_media_talk_close = 2131625434;
		public static final int video_monitor_media_talk_ready = 2131625435;
		public static final int video_monitor_online_fail_restart = 2131625436;
		public static final int video_monitor_online_restart = 2131625437;
		public static final int video_monitor_play_error = 2131625438;
		public static final int video_monitor_record_play_error = 2131625439;
		public static final int video_monitor_seek_error = 2131625440;
		public static final int video_monitor_sound_close = 2131625441;
		public static final int video_monitor_sound_open = 2131625442;
		public static final int video_monitor_talk_open_error = 2131625443;
		public static final int video_monitor_unsupport_audio_talk = 2131625444;
		public static final int video_monitor_video_record_failed = 2131625445;
		public static final int video_monitor_video_record_success = 2131625446;
		public static final int wifi_config_loading = 2131625462;
		public static final int wifi_password = 2131625465;
		public static final int wifi_ssid = 2131625468;
		public static final int year = 2131625480;
	}
	
	public static final class style {
		private style() {
		}
		public static final int AppTheme = 2131689481;
		public static final int activityAnimation = 2131689865;
	}
	
	public static final class styleable {
		private styleable() {
		}
		public static final int[] AbstractWheelView = {2130903229, 2130903230, 2130903233,
				2130903236, 2130903237, 2130903405, 2130903406,
				2130903407, 2130903485};
		public static final int AbstractWheelView_isAllVisible = 0;
		public static final int AbstractWheelView_isCyclic = 1;
		public static final int AbstractWheelView_itemOffsetPercent = 2;
		public static final int AbstractWheelView_itemsDimmedAlpha = 3;
		public static final int AbstractWheelView_itemsPadding = 4;
		public static final int AbstractWheelView_selectionDivider = 5;
		public static final int AbstractWheelView_selectionDividerActiveAlpha = 6;
		public static final int AbstractWheelView_selectionDividerDimmedAlpha = 7;
		public static final int AbstractWheelView_visibleItems = 8;
		public static final int[] WheelHorizontalView = {2130903409};
		public static final int WheelHorizontalView_selectionDividerWidth = 0;
		public static final int[] WheelVerticalView = {2130903408};
		public static final int WheelVerticalView_selectionDividerHeight = 0;
	}
}
