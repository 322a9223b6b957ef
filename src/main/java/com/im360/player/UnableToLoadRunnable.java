/*
 * Load-failure step: dismisses the loading dialog if there is one, clears loadingStarted, and
 * shows an unable-to-load message.
 */
package com.im360.player;

class UnableToLoadRunnable implements Runnable {
	UnableToLoadRunnable(PlayerActivity a) { activity = a; }
	final PlayerActivity activity;

	public void run() {
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();

		activity.loadingStarted = false;
		activity.showMessage("Unable to load media.");
	}
}
