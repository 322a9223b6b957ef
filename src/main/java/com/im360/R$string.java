package com.im360;

public final class R$string {
	/**
	 * String resource id. Resolve it with getString rather than using the number as text.
	 */
	public static final int app_name = 2131230749;
}
