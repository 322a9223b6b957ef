/*
 * Timer task that, on each tick, asks PlayerActivity to post its progress task.
 */
package com.im360.player;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask
{
	final PlayerActivity activity;

	UpdateTimerTask(PlayerActivity a)
	{
		activity = a;
	}

	@Override
	public void run() {
		activity.postProgressTask();
	}	
}
