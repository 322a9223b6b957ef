/*
 * Fixed-size share-failure popup sized from dimension resources, with close and retry buttons
 * routed to onClick. Close only dismisses. Retry first calls the overridable onRetry hook and then
 * dismisses, so a subclass can start a new share attempt before the popup closes.
 */
package com.bratetia.michaelkors.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bratetia.michaelkors.R;

/**
 * @description customized dialog shown when sharing failed
 *
 */
public class DialogShareFailed extends BasePopup {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_share_failed, null);
	}
	
	@Override
	protected int onCalculateContentWidth() {
		// getDimensionPixelSize converts the dimension to whole pixels for the current screen
		// density.
		return getResources().getDimensionPixelSize(R.dimen.dlg_share_result_w);
	}
	
	@Override
	protected int onCalculateContentHeight() {
		return getResources().getDimensionPixelSize(R.dimen.dlg_share_result_h);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.findViewById(R.id.btn_close).setOnClickListener(this);
		view.findViewById(R.id.btn_retry).setOnClickListener(this);
	}

	/**
	 * leave for user override
	 */
	public void onRetry() {
	}
	
	@Override
	public void onClick(View v) {
		// The base onClick does nothing, so only the switch below acts.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		case R.id.btn_retry:
			onRetry();
			dismiss();
			break;
		}
	}
}
