/*
 * Defers a call to the given Player's releaseNative until the runnable runs.
 */
package com.im360.player;

class ReleaseNativeRunnable implements Runnable {
	
	final Player player;
	
	ReleaseNativeRunnable(Player player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.releaseNative();
	}
	
}
