package com.im360;

public final class R {

	/**
	 * Integer ids for drawable resources. Each value only has meaning with this app's packaged
	 * resources.
	 */
	public static final class drawable {
		public static final int bg_bar = 2130837508;
		public static final int button_rounded_corners = 2130837510;
		public static final int ic_launcher = 2130837589;
		public static final int icon_mode = 2130837599;
		public static final int icon_pause = 2130837600;
		public static final int icon_play = 2130837601;
		public static final int icon_refresh = 2130837602;
		public static final int icon_rewind = 2130837603;
	}

	/**
	 * Integer ids of views, used with findViewById. The values only have meaning with this app's
	 * packaged resources.
	 */
	public static final class id {
		public static final int FrameLayout_PlayVideo = 2131427388;
		public static final int TableLayout_Bottom_Play_Controls = 2131427393;
		public static final int TableLayout_Webview_header = 2131427389;
		public static final int TableRow02 = 2131427390;
		public static final int buttonPause = 2131427395;
		public static final int buttonRewind = 2131427394;
		public static final int seekBar1 = 2131427396;
		public static final int videoBackButton = 2131427391;
		public static final int videoShareButton = 2131427392;
	}

	public static final class layout {
		/**
		 * Layout resource id, as passed to setContentView. It is only meaningful with this app's
		 * resources.
		 */
		public static final int playvideo = 2130903065;
	}

	public static final class string {
		/**
		 * String resource id. Resolve it with getString rather than using the number as text.
		 */
		public static final int app_name = 2131230749;
	}

	public static final class style {
		/**
		 * Theme style ids. They are resolved only through this app's packaged styles.
		 */
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
	}

	public static final class xml {
		/**
		 * Ids of XML resources. Each number is only valid against this app's packaged resources.
		 */
		public static final int bg_black_gradient = 2131034112;
		public static final int seek_bar_custom_progress = 2131034113;
		public static final int slider_thumb_drawable = 2131034114;
	}
}
