/*
 * Cancel handler for the PlayerActivity loading dialog; cancelling only logs a debug line and
 * leaves playback untouched.
 */
package com.im360.player;

import android.content.DialogInterface;
import android.util.Log;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final PlayerActivity activity;
	LoadingCancelListener(PlayerActivity a) { activity = a; }
	public void onCancel(DialogInterface dialog) {
		Log.d("IM360PlayerActivity", "onCancel loading dialog called.");
	}	
}
