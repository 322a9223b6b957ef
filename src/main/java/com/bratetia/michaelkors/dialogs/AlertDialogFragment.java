/*
 * Shows a platform AlertDialog with an optional message and one OK button whose
 * AlertDismissListener dismisses it. setMessage must be called before the dialog is created for
 * the text to appear.
 */
package com.bratetia.michaelkors.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {
	
	private String message;
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		// A null message leaves the dialog with no message text.
		if(message != null) {
			dialog.setMessage(message);
		}
		
		//Set OK button
		dialog.setButton(getString(android.R.string.ok), new AlertDismissListener(this));
		
		return dialog;
	}
	/**
	 * 
	 * @param message
	 * @Description Set message of the dialog.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
