/*
 * Turns MediaPlayer info events into progress UI: buffering start shows a Buffering message,
 * buffering end dismisses it, and the start of video rendering calls showHideControls if controls
 * are visible and dismisses progress.
 */
package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

class FragmentInfoListener implements MediaPlayer.OnInfoListener
{
	final PlayerFragmentActivity activity;

	FragmentInfoListener(PlayerFragmentActivity a)
	{
		activity = a;
	}
	
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		if (activity.debugLogging) Log.d("IM360PlayerActivity","---Got some info!--- what:"+what+" extra:"+extra);
		
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { 					
			activity.showProgress("Buffering...");
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {					
			activity.dismissProgress(); 					
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			if (activity.controlsVisible) activity.showHideControls();
			activity.dismissProgress();
		}
		
		// Every event is reported as unhandled, even those acted on above.
		return false;
	}
}
