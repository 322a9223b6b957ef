/*
 * Cancel handler for a PlayerFragmentActivity dialog; cancelling only writes a debug log line and
 * changes no player state.
 */
package com.im360.player;

import android.content.DialogInterface;
import android.util.Log;

class FragmentCancelListener implements DialogInterface.OnCancelListener {
	final PlayerFragmentActivity activity;
	FragmentCancelListener(PlayerFragmentActivity a) { activity = a; }
	public void onCancel(DialogInterface dialog) {
		Log.d("IM360PlayerActivity", "onCancel loading dialog called.");
	}	
}
