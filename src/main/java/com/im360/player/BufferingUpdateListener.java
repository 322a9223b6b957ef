/*
 * Mirrors MediaPlayer buffering progress onto the PlayerActivity seek bar's secondary progress,
 * and logs each update when the activity's debug flag is set.
 */
package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	
	final PlayerActivity activity;

	BufferingUpdateListener(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if ( activity.debugEnabled == true ) Log.d("IM360PlayerActivity", "BUFFERING: " + String.valueOf(percent) );
		activity.seekBar.setSecondaryProgress(percent);
	}

}
