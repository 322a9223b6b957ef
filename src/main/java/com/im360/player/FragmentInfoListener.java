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
	
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) 
	{
		if (activity.debugLogging) Log.d("IM360PlayerActivity","---Got some info!--- what:"+arg1+" extra:"+arg2);
		
		// 701: buffering start, 702: buffering end, 3: video rendering start
		if (arg1 == 701) { 					
			activity.showProgress("Buffering...");
		} else if (arg1 == 702) {					
			activity.dismissProgress(); 					
		} else if (arg1 == 3) {
			// Once frames render, any visible controls are toggled off and the progress dialog
			// closed.
			if (activity.controlsVisible) activity.showHideControls();
			activity.dismissProgress();
		}
		
		// False: the info is not reported as handled.
		return false;
	}
}
