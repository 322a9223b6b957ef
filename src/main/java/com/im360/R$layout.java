package com.im360;

public final class R$layout {
	/**
	 * Layout resource id, as passed to setContentView. It is only meaningful with this app's
	 * resources.
	 */
	public static final int playvideo = 2130903065;
}
