/*
 * Refreshes a PlayerActivity's seek bar and play/pause icon from its scene. On the first tick with
 * a known duration after loading started, it dismisses the loading dialog, hides visible controls
 * and enables the player.
 */
package com.im360.player;

import android.util.Log;

import com.im360.R;

class PlayerProgressTask implements Runnable {
	
	final PlayerActivity activity;
	
	PlayerProgressTask(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		if (activity._basicscene != null) {
			// turn off spinner after receiving video duration (scene is all ready go).
			if ( activity.playOnReady == true ) {
				activity.playOnReady = false;
			}
			if (!activity._basicscene.getPaused()) {
				// Example: time 45 of duration 180 gives 0.25, stored as progress 25.
				float prog = activity._basicscene.getTime() / activity._basicscene.getDuration();
				activity.seekBar.setProgress((int) (prog * 100));
				if ((activity._basicscene.getDuration() > 0) && activity.loadingStarted) {
					activity.loadingDialog.dismiss();
					activity.loadingStarted = false;
					if ( activity.controlsVisible == true) {
						activity.showHideControls();
					}
					activity._player.setEnabled(true);
				}
			}
			// The icon is swapped only when the paused state changed since the last tick.
			if ( activity.paused != activity._basicscene.getPaused()) {
				activity.paused = activity._basicscene.getPaused();
				activity.pauseButton.setBackgroundDrawable(activity.getBaseContext().getResources().getDrawable(activity.paused ? R.drawable.icon_play : R.drawable.icon_pause));
			}
		} else {
			if ( activity.debugEnabled == true ) Log.d("IM360PlayerActivity", "_basicscene is null"  );
		}		
	}
	
}
