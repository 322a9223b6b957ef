package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Maps MediaPlayer info codes onto the loading dialog. Nothing happens until the dialog exists.
 */
class MediaInfoListener implements MediaPlayer.OnInfoListener {
	
	final PlayerActivity activity;
	
	MediaInfoListener(PlayerActivity act) {
		this.activity = act;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (activity.debugEnabled == true)
			Log.d("IM360PlayerActivity" , "---Got some info!--- what:" + what + " extra:" + extra);
		if (activity.loadingDialog != null) {
			// The MediaPlayer info codes are 701 for buffering start, 702 for buffering end, and 3
			// for video rendering start.
			if (what == 701) {
				activity.loadingDialog.setMessage("Buffering...");
				activity.loadingDialog.show();
			} else if (what == 702) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			} else if (what == 3) {
				// video rendering started
				if ( activity.controlsVisible == true) {
					activity.showHideControls();
				}
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			}
		}
		// Returning false marks the info as not handled, which is allowed for info events.
		return false;
	}

}
