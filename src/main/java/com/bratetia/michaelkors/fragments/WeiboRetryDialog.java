package com.bratetia.michaelkors.fragments;

import com.bratetia.michaelkors.dialogs.DialogShareFailed;

/**
 * @description Dialog used to retry share when Weibo failed
 */
class WeiboRetryDialog extends DialogShareFailed {
	
	final FragShare fragment;
	
	WeiboRetryDialog(FragShare fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		
		// Starts the Weibo share again; its result returns through handleShareWeiboResult.
		fragment.shareWeibo();
	}

}
