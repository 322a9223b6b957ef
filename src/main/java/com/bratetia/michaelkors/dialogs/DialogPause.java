/*
 * Full-screen, frameless pause popup with replay, resume and share buttons and a collapsible info
 * panel. Each button click runs its hook, which is empty here for subclasses to fill, and then
 * dismisses the popup. Tapping the info panel goes through PauseToggleListener, which reads
 * infoHidden and calls showInfo or hideInfo. Both methods change the text visibility, the toggle's
 * selected state and the flag together.
 */
package com.bratetia.michaelkors.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.michaelkors.MichaelKorsApp;
import com.bratetia.michaelkors.R;

public class DialogPause extends BasePopup implements View.OnClickListener {
	
	/**
	 * True means the next panel tap shows the info text; change it only through showInfo and
	 * hideInfo so it matches the views.
	 */
	boolean infoHidden = true;
	private TextView infoText;
	private ImageView infoToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate first sets STYLE_NO_TITLE and computes the sizes; the setStyle call below
		// then replaces that style.
		super.onCreate(savedInstanceState);

		// this Dialog has no frame
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	protected int onCalculateContentWidth() {
		Resources res = getResources();
		// The content matches the screen's pixel size, e.g. a 1080 by 1920 display gives 1080 by
		// 1920 content.
		return res.getDisplayMetrics().widthPixels;
	}

	@Override
	protected int onCalculateContentHeight() {
		Resources res = getResources();
		return res.getDisplayMetrics().heightPixels;
	}
	
	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_pause, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Attach animation Style to Dialog
		Dialog dialog = getDialog();
		dialog.getWindow().setWindowAnimations(R.style.DialogPopupAnimation);

		view.findViewById(R.id.btn_replay).setOnClickListener(this);
		view.findViewById(R.id.btn_resume).setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);

		View info = view.findViewById(R.id.pause_info);
		info.setOnClickListener(new PauseToggleListener(this));
		infoText = (TextView) info.findViewById(R.id.pause_info_text);
		infoToggle = (ImageView) info.findViewById(R.id.pause_info_toggle);

		MichaelKorsApp.applyTextStyle(info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_replay:
			onReplay();
			break;
		case R.id.btn_resume:
			onVideoResume();
			break;
		case R.id.btn_share:
			onShare();
			break;
		}
		
		// Reached for every click routed here, so ids not matched above also close the popup.
		dismiss();
	}

	public void onVideoResume() {

	}

	public void onShare() {

	}

	public void onReplay() {

	}

	final void showInfo() {
		infoText.setVisibility(View.VISIBLE);
		infoToggle.setSelected(true);
		infoHidden = false;
	}

	final void hideInfo() {
		infoText.setVisibility(View.GONE);
		infoToggle.setSelected(false);
		infoHidden = true;
	}
}
