/*
 * Click handler that stops playback and closes the PlayerActivity.
 */
package com.im360.player;

import android.view.View;

class StopClickListener implements View.OnClickListener
{
	final PlayerActivity activity;
	StopClickListener(PlayerActivity a) { activity = a; }
	public void onClick(View v) {
		activity.stopPlayingAndClose();
	}
};
