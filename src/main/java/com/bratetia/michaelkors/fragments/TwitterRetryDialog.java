package com.bratetia.michaelkors.fragments;

import com.bratetia.michaelkors.dialogs.DialogShareFailed;

/**
 * @description Dialog used to retry share when Twitter failed
 */
class TwitterRetryDialog extends DialogShareFailed	{
	
	final ShareCallback callback;
	
	TwitterRetryDialog(ShareCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		
		// Retries through the fragment, so the result again lands on a new ShareCallback.
		callback.fragment.shareTwitter();
	}
}
