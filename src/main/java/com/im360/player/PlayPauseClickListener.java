/*
 * Toggles the PlayerActivity scene between paused and playing on each click, and does nothing
 * before a scene exists.
 */
package com.im360.player;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	PlayPauseClickListener(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity._basicscene != null) {
			activity._basicscene.setPaused(!activity._basicscene.getPaused());
		}		
	}
	
}
