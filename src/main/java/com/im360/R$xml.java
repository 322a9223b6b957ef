package com.im360;

public final class R$xml {
	/**
	 * Ids of XML resources. Each number is only valid against this app's packaged resources.
	 */
	public static final int bg_black_gradient = 2131034112;
	public static final int seek_bar_custom_progress = 2131034113;
	public static final int slider_thumb_drawable = 2131034114;
}
