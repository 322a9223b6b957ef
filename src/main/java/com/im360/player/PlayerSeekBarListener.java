/*
 * Seek bar handler for PlayerActivity that records a target time while the user drags and applies
 * one seek when the finger lifts.
 */
package com.im360.player;

import android.util.Log;
import android.widget.SeekBar;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final PlayerActivity activity;
	/**
	 * Pending seek time, or -1 when none; user drags set it and the finger release consumes it.
	 */
	float seekTime;

	PlayerSeekBarListener(PlayerActivity a) {
		activity = a;
		seekTime = -1;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
		{
			try
			{
				// Progress is read as a percent of the duration: progress 40 with duration 120
				// gives 0.4 × 120 = 48.
				float val = (float) (.01 * seekBar.getProgress());
				seekTime = (val * activity._basicscene.getDuration());
				if (activity.debugEnabled)
					Log.d("IM360PlayerActivity", "OnSeekBar set prgress:" + val + " setting to time:" + seekTime);
			} catch (Exception ex)
			{
				if (activity.debugEnabled)
					Log.d("IM360PlayerActivity", "OnSeekBar error: " + ex.toString());

				ex.printStackTrace();
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.debugEnabled)
			Log.d("IM360PlayerActivity", "OnSeekBar  .. finger released");
		
		// Seek only once the user has picked a position
		if (seekTime != -1)
		{
			activity._basicscene.setTime(seekTime);
			seekTime = -1;
		}
	}

}
