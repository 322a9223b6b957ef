/*
 * Drives the PlayerActivity loading dialog from MediaPlayer info events: buffering start shows it
 * with a buffering message, and buffering end hides it. The first rendered video frame hides it
 * and toggles visible controls off. Nothing happens while the activity has no loading dialog.
 */
package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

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
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				activity.loadingDialog.setMessage("Buffering...");
				activity.loadingDialog.show();
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				// video rendering started
				if ( activity.controlsVisible == true) {
					activity.showHideControls();
				}
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			}
		}
		return false;
	}

}
