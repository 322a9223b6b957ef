package com.im360.player;

/**
 * Wraps player.releaseNative so it can be posted as a Runnable.
 */
class PlayerRunnable implements Runnable {
	
	final Player player;
	
	PlayerRunnable(Player player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.releaseNative();
	}
	
}
