/*
 * Share-success popup that shows its layout at the same width and height resources as the failure
 * popup and adds no click handling of its own.
 */
package com.bratetia.michaelkors.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bratetia.michaelkors.R;

public class DialogShareSuccessfully extends BasePopup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_share_successfully, null);
	}

	@Override
	protected int onCalculateContentHeight() {
		return getResources().getDimensionPixelSize(R.dimen.dlg_share_result_h);
	}

	@Override
	protected int onCalculateContentWidth() {
		return getResources().getDimensionPixelSize(R.dimen.dlg_share_result_w);
	}
}
