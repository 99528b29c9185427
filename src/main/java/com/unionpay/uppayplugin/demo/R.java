package com.unionpay.uppayplugin.demo;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int good0 = 2131165735;

		public static final int good1 = 2131165736;

		public static final int good2 = 2131165737;

		public static final int good3 = 2131165738;

		public static final int ic_launcher = 2131165766;

		public static final int icon = 2131165807;
	}

	public static final class string {
		private string() {
		}

		public static final int apk = 2131624061;

		public static final int app_name = 2131624069;

		public static final int entryTitle = 2131624392;

		public static final int hello_world = 2131624461;

		public static final int jar = 2131624510;

		public static final int menu_settings = 2131624540;

		public static final int payBYAPK = 2131624588;
		public static final int payBYJAR = 2131624589;
	}

	public static final class style {
		private style() {
		}

		public static final int AppBaseTheme = 2131689480;
		public static final int AppTheme = 2131689481;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_main = 2131361852;

		public static final int entry_activity = 2131361940;
	}

	public static final class id {
		private id() {
		}

		public static final int payBYapk = 2131231697;
		public static final int payBYjar = 2131231698;
	}
}
