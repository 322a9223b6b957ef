/*
 * Dialog button handler that dismisses the dialog and then finishes the owning PlayerActivity,
 * whichever button was pressed.
 */
package com.im360.player;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnClickListener
{
	final PlayerActivity activity;
	DismissFinishListener(PlayerActivity a) { activity = a; }
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
};
