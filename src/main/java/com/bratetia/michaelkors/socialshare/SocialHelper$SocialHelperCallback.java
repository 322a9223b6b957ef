package com.bratetia.michaelkors.socialshare;

/**
 * Reports the outcome of a share started with SocialHelper.share.
 */
public interface SocialHelper$SocialHelperCallback {
	void onSuccess();

	void onFail();

	void onCancel();
}
