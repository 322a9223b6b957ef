/*
 * Counterpart for PlayerFragmentActivity: on Back key down it hides the progress dialog, then
 * stops playback and closes the activity.
 */
package com.im360.player;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FragmentBackKeyListener implements DialogInterface.OnKeyListener {
	FragmentBackKeyListener(PlayerFragmentActivity a)
	{
		activity = a;
	}
	
	final PlayerFragmentActivity activity;

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.progressDialog.hide();
			activity.stopPlayingAndClose();			
		}
		// Every key, not only Back, is reported as consumed.
		return true;
	}
}
