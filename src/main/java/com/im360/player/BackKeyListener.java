/*
 * Dialog key handler that, when Back goes down, hides the activity's loading dialog, then stops
 * playback and closes.
 */
package com.im360.player;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(PlayerActivity a)
	{
		activity = a;
	}
	
	final PlayerActivity activity;

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.loadingDialog.hide();
			activity.stopPlayingAndClose();			
		}
		// Returning true for every key consumes them all, the Back release included.
		return true;
	}
}
