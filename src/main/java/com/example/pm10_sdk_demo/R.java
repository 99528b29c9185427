package com.example.pm10_sdk_demo;

public final class R {

	private R() {
	}

	public static final class layout {

		public static final int main = 2131362000;
		public static final int xd_main = 2131362225;
		public static final int wavediagram = 2131362219;

		private layout() {
		}
	}

	public static final class id {

		public static final int action_settings = 2131230775;
		public static final int LinearLayout01 = 2131230740;

		public static final int top_right_img = 2131232519;
		public static final int top_left_img = 2131232518;

		public static final int xy2_scrollview = 2131232656;
		public static final int week = 2131232642;
		public static final int date = 2131231130;
		public static final int fxjy = 2131231334;

		public static final int lssj = 2131231593;

		public static final int time = 2131232488;
		private id() {
		}
		public static final int jssj = 2131231501;
		public static final int bt_save = 2131230895;
		public static final int btnExit = 2131230903;
		public static final int TextView01 = 2131230748;
		public static final int textView_State = 2131232468;
		public static final int textView_DataTime = 2131232451;
		public static final int sfvWave = 2131232315;
		public static final int jkcs = 2131231500;
		public static final int xdcl = 2131232654;
		public static final int tv_save = 2131232557;
		public static final int save_layer = 2131232283;
		public static final int ed_RequirementBig = 2131231222;
		public static final int openview_buttom_gv = 2131231685;
		public static final int line1 = 2131231523;
		public static final int line2 = 2131231524;
		public static final int line3 = 2131231525;
		public static final int config_service_title_tx = 2131231101;
		
	}

	public static final class style {
		public static final int realplay_data_big = 2131689887;
        public static final int realplay_info = 2131689889;
        public static final int realplay_data_small = 2131689888;
		public static final int AppBaseTheme = 2131689480;
		public static final int title_button_style = 2131689894;
		public static final int normal = 2131689878;
		public static final int AppTheme = 2131689481;
		public static final int title_name_style = 2131689895;
		public static final int selectorDialog = 2131689890;
		private style() {
		}
	}

	public static final class string {

		public static final int action_settings = 2131624004;
		
		private string() {
		}
		public static final int app_name = 2131624069;
		public static final int hello_world = 2131624461;
	
	}

	public static final class menu {

		public static final int main = 2131427328;

		private menu() {
		}
	}

	public static final class drawable {

		public static final int ic_launcher = 2131165766;
		public static final int back = 2131165309;

		private drawable() {
		}
		public static final int bg = 2131165334;
		public static final int refresh_bg = 2131166598;
		public static final int xd = 2131167008;
		
	}

	public static final class dimen {

		private dimen() {
		}

    public static final int activity_horizontal_margin=2131099723;

    public static final int activity_vertical_margin=2131099724;

	}

	public static final class color {

		public static final int beige = 2131034168;
		public static final int lavenderblush = 2131034355;
		public static final int goldenrod = 2131034322;
		public static final int ghostwhite = 2131034320;
		public static final int lemonchiffon = 2131034362;
		public static final int palegoldenrod = 2131034443;   
		public static final int gold = 2131034321;  
		public static final int floralwhite = 2131034313;
		public static final int lavender = 2131034354;
		public static final int honeydew = 2131034342;
		public static final int slateblue = 2131034596;
		public static final int lightyellow = 2131034377;
		public static final int cornk = 2131034252;

		public static final int moccasin = 2131034415;
		public static final int slategrey = 2131034598;
		public static final int papayawhip = 2131034447;
		public static final int khaki = 2131034353;  
		public static final int ivory = 2131034350;
		public static final int cadetblue= 2131034211;
		public static final int gainsboro = 2131034319;
		public static final int mintcream = 2131034413;
		public static final int transparent = 2131034651;
		public static final int antiquewhite = 2131034151;
		public static final int linen = 2131034381;
		public static final int palegreen = 2131034444;
		public static final int wheat = 2131034687;
		public static final int oldlace = 2131034429;
		public static final int thistle = 2131034633;
		public static final int whitesmoke = 2131034690;
		public static final int snow = 2131034599;
		public static final int blue = 2131034176;

		public static final int lightsteelblue = 2131034376;
		public static final int azure = 2131034161;
		public static final int aliceblue = 2131034149;
		public static final int lightcyan = 2131034365;
		public static final  int gray = 	2131034324;
		public static final  int grey = 	2131034331;
		public static final  int lightgrey = 	2131034369;
		public static final  int red = 	2131034548;
		public static final  int green = 	2131034328;
		public static final  int lime = 	2131034378;
		public static final  int yellow = 	2131034692;
		public static final  int black = 	2131034171;
		public static final  int steelblue = 	2131034607;
		public static final  int darkgreen = 	2131034263;
		public static final  int mediumseagreen = 	2131034404;
		public static final  int darkslategrey = 	2131034275;
		public static final  int orange = 	2131034435;
		public static final  int white = 	2131034688;
		public static final  int darkblue = 	2131034259;
		public static final  int purple = 	2131034467;
		public static final  int lightgreen = 	2131034368;
		public static final  int limegreen = 	2131034379;
		public static final  int mediumpurple = 	2131034403;
		public static final  int deepskyblue = 	2131034285;
		public static final  int darksalmon = 	2131034271;
		public static final  int crimson = 	2131034254;
		public static final  int royalblue = 	2131034564;
		public static final  int lightseagreen = 	2131034372;
		public static final  int plum = 	2131034452;
		public static final  int darkseagreen = 	2131034272;
		public static final  int rosybrown = 	2131034563;
		public static final  int tomato = 	2131034645;
		public static final  int lightslategrey = 	2131034375;
		public static final  int powderblue = 	2131034454;
		public static final  int darkorange = 	2131034268;
		public static final  int aqua = 	2131034153;
		public static final  int orangered = 	2131034438;
		public static final  int indianred = 	2131034347;
		public static final  int brown = 	2131034187;
		public static final  int seagreen = 	2131034576;

		private color() {
		}
		public static final int main_bg_color = 2131034386;

		public static final int bg_color = 2131034169;

		public static final int item_separate = 2131034349;

		public static final int detail_bgColor = 2131034288;

		public static final int lc_bg_color = 2131034357;

		public static final int lc_media_color = 2131034358;

		public static final int bottem_bg_color = 2131034180;

		public static final int jj_bottem_bg_color = 2131034351;

		public static final int myblue = 2131034419;

		public static final int myblue2 = 2131034420;

		public static final int myorange = 2131034421;



		public static final int text_color = 2131034621;
		public static final int defaultTextColor = 2131034286;
		public static final int text_light = 2131034622;

		public static final int text_light2 = 2131034623;

		public static final int button1 = 2131034189;

		public static final int button2 = 2131034190;

		public static final int button3 = 2131034191;

		public static final int button4 = 2131034192;

		public static final int button5 = 2131034193;

		public static final int button6 = 2131034194;

		public static final int button7 = 2131034195;

		public static final int common_bg = 2131034243;

		public static final int all_bg = 2131034150;

		public static final int on_item_bg = 2131034432;

		public static final int off_item_bg = 2131034428;

		public static final int activity_bg = 2131034146;

		public static final int alertdialog_line = 2131034148;

		public static final int color_main_black = 2131034240;

		public static final int title_bg = 2131034637;

		public static final int text_black = 2131034619;

		public static final int gray_text = 2131034326;
		public static final int gray_text2 = 2131034327;

		public static final int green_text = 2131034329;
		public static final int RYtitlecolor = 2131034112;
		public static final int SZDX=2131034113;
		public static final int oringe_text = 2131034440;

		public static final int login_transparent = 2131034384;

		public static final int serach_transparent = 2131034582;

		public static final int title_color_background=2131034638;

		public static final int title_color_divider = 2131034640;

		public static final int title_color_center = 2131034639;

		public static final int orange_color = 2131034436;

		public static final int th_qt = 2131034626;

		public static final int th_wcl = 2131034628;

		public static final int th_yjj = 2131034631;

		public static final int th_ycl = 2131034630;

		public static final int th_wfp = 2131034629;

		public static final int th_qx = 2131034627;

		public static final int th_green = 2131034625;

		public static final int shopcart_tx = 2131034592;
		public static final int shopcart_red_tx = 2131034591;

		public static final int time_tx = 2131034634;

		public static final int line_color = 2131034380;
		public static final int possible_result_points=2131034453;
		public static final int result_view=2131034559;
		public static final int viewfinder_mask = 2131034684;
		public static final int viewfinder_frame = 2131034682;
		public static final int viewfinder_laser = 2131034683;
		public static final int wavebackground = 2131034686;
		public static final int data_spo2 = 2131034280;
		public static final int data_pr = 2131034279;
		public static final int data_temp = 2131034281;
		public static final int data_pi = 2131034278;

		public static final int actionsheet_blue = 2131034142;
		public static final int actionsheet_gray = 2131034143;
		public static final int actionsheet_red = 2131034144;
		public static final int aquamarine = 2131034154;
		public static final int bisque = 2131034170;
		public static final int black_bg = 2131034172;
		public static final int blanchedalmond = 2131034175;
		public static final int blueviolet = 2131034178;
		public static final int burlywood = 2131034188;
		public static final int button8 = 2131034196;
		public static final int chartreuse = 2131034234;
		public static final int chocolate = 2131034235;
		public static final int coral = 2131034250;
		public static final int cornflowerblue = 2131034251;
		public static final int cyan = 2131034255;
		public static final int darkcyan = 2131034260;
		public static final int darkgoldenrod = 2131034261;
		public static final int darkgray = 2131034262;
		public static final int darkgrey = 2131034264;
		public static final int darkkhaki = 2131034265;
		public static final int darkmagenta = 2131034266;
		public static final int darkolivegreen = 2131034267;
		public static final int darkorchid = 2131034269;
		public static final int darkred = 2131034270;
		public static final int darkslateblue = 2131034273;
		public static final int darkslategray = 2131034274;
		public static final int darkturquoise = 2131034276;
		public static final int darkviolet = 2131034277;
		public static final int deeppink = 2131034284;
		public static final int dimgray = 2131034294;
		public static final int dimgrey = 2131034295;
		public static final int dodgerblue = 2131034297;
		public static final int firebrick = 2131034312;
		public static final int forestgreen = 2131034316;
		public static final int fuchsia = 2131034318;
		public static final int goldyellow = 2131034323;
		public static final int greenyellow = 2131034330;
		public static final int grey_white = 2131034332;
		public static final int gridviewbg = 2131034334;
		public static final int hotpink = 2131034343;
		public static final int image_pick_title_btn_normal = 2131034344;
		public static final int image_pick_title_btn_pressed = 2131034345;
		public static final int indigo = 2131034348;
		public static final int jj_title_color = 2131034352;
		public static final int lawngreen = 2131034356;
		public static final int lightblue = 2131034363;
		public static final int lightcoral = 2131034364;
		public static final int lightgoldenrodyellow = 2131034366;
		public static final int lightgray = 2131034367;
		public static final int lightpink = 2131034370;
		public static final int lightsalmon = 2131034371;
		public static final int lightskyblue = 2131034373;
		public static final int lightslategray = 2131034374;
		public static final int magenta = 2131034385;
		public static final int maroon = 2131034387;
		public static final int mediumaquamarine = 2131034400;
		public static final int mediumblue = 2131034401;
		public static final int mediumorchid = 2131034402;
		public static final int mediumslateblue = 2131034405;
		public static final int mediumspringgreen = 2131034406;
		public static final int mediumturquoise = 2131034407;
		public static final int mediumvioletred = 2131034408;
		public static final int midnightblue = 2131034412;
		public static final int mistyrose = 2131034414;
		public static final int navajowhite = 2131034422;
		public static final int navy = 2131034423;
		public static final int olive = 2131034430;
		public static final int olivedrab = 2131034431;
		public static final int orchid = 2131034439;
		public static final int paleturquoise = 2131034445;
		public static final int palevioletred = 2131034446;
		public static final int peachpuff = 2131034448;
		public static final int peru = 2131034449;
		public static final int pink = 2131034450;
		public static final int saddlebrown = 2131034565;
		public static final int salmon = 2131034566;
		public static final int sandybrown = 2131034567;
		public static final int seaShell = 2131034575;
		public static final int sienna = 2131034593;
		public static final int silver = 2131034594;
		public static final int skyblue = 2131034595;
		public static final int slategray = 2131034597;
		public static final int springgreen = 2131034601;
		public static final int tan = 2131034617;
		public static final int teal = 2131034618;
		public static final int toast_color = 2131034644;
		public static final int turquoise = 2131034653;
		public static final int violet = 2131034685;
		public static final int white_default = 2131034689;
		public static final int zqgy = 2131034694;
	}

	public static final class anim {

		public static final int dcloud_slide_in_from_top = 2130771986;
		public static final int dcloud_slide_out_to_top = 2130771988;
		public static final int normal_fade_in = 2130771996;
		public static final int normal_fade_out = 2130771997;

		private anim() {
		}
	}
}
