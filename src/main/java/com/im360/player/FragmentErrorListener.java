package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

class FragmentErrorListener implements MediaPlayer.OnErrorListener
{
	final PlayerFragmentActivity activity;
	
	FragmentErrorListener(PlayerFragmentActivity a)
	{
		activity = a;
	}
	
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{		
		boolean ret = false;		

		// Marked as an error before any branch, even for codes that restart playback.
		activity._isError = true;
		if (activity.debugLogging) Log.d("IM360PlayerActivity","On Error:  " + String.valueOf(what) + "  " + String.valueOf(extra));

		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			activity.showMessage("Error: Media server died.");
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			activity.showMessage("Error: MEDIA_ERROR_UNKNOWN");		
		} else {
			// Other error codes restart playback and are reported handled, so OnCompletionListener
			// is not called.
			mp.start();
			ret = true;
		}
		
		return ret;  //Return true if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
	}	
}
