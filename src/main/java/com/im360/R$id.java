package com.im360;

/**
 * Integer ids of views, used with findViewById. The values only have meaning with this app's
 * packaged resources.
 */
public final class R$id {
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
