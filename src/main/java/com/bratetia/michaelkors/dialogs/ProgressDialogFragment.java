/*
 * Shows a title-less ProgressDialog that does not close on an outside touch. Its message comes
 * from the arguments that newInstance stores.
 */
package com.bratetia.michaelkors.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * @description To show progress, i.e. loading dialog
 * 		Static factory
 */
public class ProgressDialogFragment extends DialogFragment {
	
	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment instance = new ProgressDialogFragment();
		Bundle args = new Bundle();
		
		// Kept in the fragment arguments so the message is still there when the fragment is
		// recreated.
		args.putString("key_message", message);
		
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String message = "Loading...";
		
		Bundle args = getArguments();
		if(args != null) {
			// Bundle.getString with a default returns "Loading..." when the key is absent or holds
			// null, e.g. newInstance(null).
			message = args.getString("key_message", message);
		}
		
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
}
