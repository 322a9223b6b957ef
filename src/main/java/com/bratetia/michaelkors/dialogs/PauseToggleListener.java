/*
 * Click listener that toggles its DialogPause info panel, choosing show or hide from the pause's
 * infoHidden flag.
 */
package com.bratetia.michaelkors.dialogs;

import android.view.View;

class PauseToggleListener implements View.OnClickListener {
	
	final DialogPause pause;

	PauseToggleListener(DialogPause pause) {
		this.pause = pause;
	}

	@Override
	public void onClick(View v) {
		if (pause.infoHidden)
			pause.showInfo();
		else
			pause.hideInfo();
	}
}
