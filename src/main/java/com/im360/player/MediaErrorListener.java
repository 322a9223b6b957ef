/*
 * Handles MediaPlayer errors for a PlayerActivity. A dead media server or an unknown error shows
 * an alert and finishes the activity, while any other error code restarts playback and reports the
 * error as handled.
 */
package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
	
	final PlayerActivity activity;
	
	MediaErrorListener(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if ( activity.debugEnabled == true ) Log.d("IM360PlayerActivity", "On Error:  " + String.valueOf(what) + "  " + String.valueOf(extra) );
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			activity.showMessage("Error: Media server died.");
            activity.finish();
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			activity.showMessage("Error: MEDIA_ERROR_UNKNOWN");
            activity.finish();
		} else {
			mp.start();	// let's make an attempt to start it again. maybe we didn't connect yet?
			return true;
		}
		// Returning false lets MediaPlayer go on to call its completion listener.
		return false;
	}
	
}
