package com.bratetia.michaelkors.socialshare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/** Dialog fragment for showing progress message */
public class SocialHelper$ProgressDialogFragment extends DialogFragment {

	/**
	 * Builds an untitled progress dialog that SocialHelper shows under the "Loading" tag.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Create object of dialog
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setMessage("Loading...");
		return dialog;
	}
}
