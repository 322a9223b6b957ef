package com.im360;

public final class R$style {
	/**
	 * Theme style ids. They are resolved only through this app's packaged styles.
	 */
	public static final int AppBaseTheme = 2131296256;
	public static final int AppTheme = 2131296257;
}
