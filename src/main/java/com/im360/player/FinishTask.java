/*
 * Runnable that finishes the given PlayerActivity whenever it is run.
 */
package com.im360.player;

class FinishTask implements Runnable {
	
	final PlayerActivity activity;
	
	FinishTask(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		activity.finish();
	}
	
}
