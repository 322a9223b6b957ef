package com.bratetia.michaelkors.socialshare;

import android.os.Bundle;
import android.util.Log;

import com.bratetia.michaelkors.utils.GKIMLog;
import com.facebook.widget.FacebookDialog;

/**
 * Outcome of a native Facebook dialog that returns through onActivityResult. The share itself goes
 * through the feed dialog, so the outcome is only logged.
 */
class FacebookDialogCallback implements FacebookDialog.Callback {
	final FacebookHelper helper;

	FacebookDialogCallback(FacebookHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		GKIMLog.log(Log.ERROR, "Facebook dialog error: " + error);
	}

	@Override
	public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		GKIMLog.log(Log.DEBUG, "Facebook dialog complete, post id: " + FacebookDialog.getNativeDialogPostId(data));
	}
}
