/*
 * Mirrors MediaPlayer buffering progress onto the activity's seek bar as secondary progress,
 * logging each percent when debug logging is on.
 */
package com.im360.player;

import android.media.MediaPlayer;
import android.util.Log;

class FragmentBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	final PlayerFragmentActivity activity;

	FragmentBufferingListener(PlayerFragmentActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (activity.debugLogging) Log.d("IM360PlayerActivity","BUFFERING: " + String.valueOf(percent));
		activity.seekBar.setSecondaryProgress(percent);
	}
}
