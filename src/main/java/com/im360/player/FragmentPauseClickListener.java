/*
 * Click handler that pauses playback through PlayerFragmentActivity.pause, whichever view was
 * clicked.
 */
package com.im360.player;

import android.view.View;

class FragmentPauseClickListener implements View.OnClickListener
{
	final PlayerFragmentActivity activity;
	FragmentPauseClickListener(PlayerFragmentActivity a) { activity = a; }
	public void onClick(View v) {
		activity.pause();
	}
};
