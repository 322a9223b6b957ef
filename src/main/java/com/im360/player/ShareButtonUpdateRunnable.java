/*
 * Runnable that calls PlayerActivity.updateShareButton when run.
 */
package com.im360.player;

class ShareButtonUpdateRunnable implements Runnable {
	ShareButtonUpdateRunnable(PlayerActivity a) { activity = a; }
	final PlayerActivity activity;

	public void run() {
		activity.updateShareButton();
	}
}
