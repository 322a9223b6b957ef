/*
 * Popup that shows the sharing layout in a dialog that takes no input, built on the framework
 * DialogFragment rather than the support one. It attaches the popup window animation once the view
 * exists.
 */
package com.bratetia.michaelkors.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetia.michaelkors.R;

public class DialogSharing extends DialogFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// STYLE_NO_INPUT makes the dialog window neither focusable nor touchable.
		setStyle(STYLE_NO_INPUT, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_sharing, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// the dialog only exists once the view is being created
		if (getDialog() != null) {
			getDialog().getWindow().setWindowAnimations(R.style.DialogPopupAnimation);
		}
	}
}
