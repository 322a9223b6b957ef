package com.bratetia.michaelkors.dialogs;

import android.content.DialogInterface;

/**
 * @description to respond when user clicked the OK button
 */
class AlertDismissListener implements DialogInterface.OnClickListener {
	
	final AlertDialogFragment dialog;
	
	AlertDismissListener(AlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dismisses whichever dialog sent the click; the button index is ignored.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
