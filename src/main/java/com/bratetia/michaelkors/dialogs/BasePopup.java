/*
 * Base popup that centres a subclass-supplied content view inside a full-size FrameLayout.
 * Subclasses override onCreateView(LayoutInflater) and the two size hooks. onCreate runs the size
 * hooks before the view is built, so the hooks can read resources but not views. Once the view
 * exists, the app's no-spacing text style is applied to the whole tree.
 * registerViewOnClickListener sends clicks from chosen child ids to onClick, which does nothing
 * here.
 */
package com.bratetia.michaelkors.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratetia.michaelkors.MichaelKorsApp;

/**
 * @description Base Popup
 */
public class BasePopup extends DialogFragment implements View.OnClickListener {

	protected int contentWidth;
	protected int contentHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Theme 0 keeps the default theme; a subclass that calls setStyle after super.onCreate
		// replaces this style.
		this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		contentWidth = onCalculateContentWidth();
		contentHeight = onCalculateContentHeight();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View contentView = onCreateView(inflater);
		
		// The base hook returns null, which leaves an empty root; a content view is added at the
		// precomputed size, e.g. WRAP_CONTENT by default.
		if(contentView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					contentWidth, contentHeight);
			params.gravity = Gravity.CENTER;
			root.addView(contentView, params);
		}
		
		return root;
	}
	
	protected View onCreateView(LayoutInflater inflater) {
		return null;
	}
	
	protected int onCalculateContentWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	protected int onCalculateContentHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		applyNoSpacingTextStyle(view);
	}
	
	private void applyNoSpacingTextStyle(View begin) {
		MichaelKorsApp.applyTextStyleNoSpacing(begin);
	}

	protected void registerViewOnClickListener(View view, int... viewIds) {
		// Returns with nothing registered for a null root or an empty or null id list; ids not
		// found in the tree are skipped.
		if(viewIds == null || viewIds.length == 0 || view == null)
			return;
		
		View v;
		for(int id : viewIds) {
			v = view.findViewById(id);
			if(v != null)
				v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}
}
