/*
 * Closes the given PlayerActivity by calling finish as soon as the MediaPlayer reports that
 * playback completed.
 */
package com.im360.player;

import android.media.MediaPlayer;

class CompletionFinishListener implements MediaPlayer.OnCompletionListener {
	
	final PlayerActivity activity;
	
	CompletionFinishListener(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();		
	}
	
}
