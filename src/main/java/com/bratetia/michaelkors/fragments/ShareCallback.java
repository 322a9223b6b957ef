/*
 * Receives Twitter share results for a FragShare. Success shows the fragment's success popup and
 * logs a success event. Failure logs a failure event and shows a retry popup under the
 * "fail_dialog" tag unless one is already present. Cancel does nothing.
 */
package com.bratetia.michaelkors.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.MapBuilder;
import com.bratetia.michaelkors.MichaelKorsApp;
import com.bratetia.michaelkors.socialshare.SocialHelper;

/**
 * @description Social Share callback
 */
class ShareCallback implements SocialHelper.SocialHelperCallback {

	final FragShare fragment;

	ShareCallback(FragShare fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess() {
		fragment.showSuccessDialog();
		
		MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_twitter_succeed", null).build());
	}

	@Override
	public void onFail() {
		Fragment fail = fragment.getFragmentManager().findFragmentByTag("fail_dialog");
		if (fail == null) {
			// The retry popup reaches back through this callback's fragment to call shareTwitter
			// again.
			DialogFragment dialog = new TwitterRetryDialog(this);
			dialog.show(fragment.getFragmentManager(), "fail_dialog");
		}

		MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_twitter_failed", null).build());
	}

	@Override
	public void onCancel() {

	}
}
