package com.im360;

/**
 * Integer ids for drawable resources. Each value only has meaning with this app's packaged
 * resources.
 */
public final class R$drawable {
	public static final int bg_bar = 2130837508;
	public static final int button_rounded_corners = 2130837510;
	public static final int ic_launcher = 2130837589;
	public static final int icon_mode = 2130837599;
	public static final int icon_pause = 2130837600;
	public static final int icon_play = 2130837601;
	public static final int icon_refresh = 2130837602;
	public static final int icon_rewind = 2130837603;
}
