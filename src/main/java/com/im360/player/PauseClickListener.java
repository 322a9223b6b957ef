/*
 * Click handler that pauses the activity's BasicScene, which pauses its video or else its native
 * scene.
 */
package com.im360.player;

import android.view.View;

class PauseClickListener implements View.OnClickListener
{
	final PlayerActivity activity;
	PauseClickListener(PlayerActivity a) { activity = a; }
	public void onClick(View v) {
		activity._basicscene.setPaused(true);
	}
};
