package com.im360.player;

/**
 * Wraps updateShareButton so it can be posted as a Runnable.
 */
class ActivityActionRunnable implements Runnable {
	ActivityActionRunnable(PlayerActivity a) { activity = a; }
	final PlayerActivity activity;

	public void run() {
		activity.updateShareButton();
	}
}
