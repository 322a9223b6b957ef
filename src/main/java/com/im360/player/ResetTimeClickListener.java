/*
 * Click handler that seeks the activity's scene back to time zero, doing nothing while no scene
 * exists.
 */
package com.im360.player;

import android.view.View;

class ResetTimeClickListener implements View.OnClickListener
{
	final PlayerActivity activity;
	ResetTimeClickListener(PlayerActivity a) { activity = a; }
	public void onClick(View v) {
		if (activity._basicscene != null)
		{
				activity._basicscene.setTime(0);
		}
	}
};
