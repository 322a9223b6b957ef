/*
 * Runnable whose run finishes the given PlayerFragmentActivity on whatever thread runs it.
 */
package com.im360.player;

class FragmentFinishRunnable implements Runnable {
	FragmentFinishRunnable(PlayerFragmentActivity a) { activity = a; }
	final PlayerFragmentActivity activity;

	public void run() {
		activity.finish();
	}
}
