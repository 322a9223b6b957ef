package com.im360.player;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnClickListener
{
	final PlayerActivity activity;
	DismissFinishListener(PlayerActivity a) { activity = a; }
	/**
	 * Closes the dialog before finishing the activity that showed it.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		activity.finish();
	}
};
