package com.bratetia.michaelkors.socialshare;

import android.net.Uri;

/**
 * A login succeeded when the callback URL comes back carrying an oauth_verifier.
 */
class OauthVerifierChecker implements SocialOauthDialog.UrlChecker {
	final SocialTwitter social;

	OauthVerifierChecker(SocialTwitter social) {
		this.social = social;
	}

	@Override
	public boolean isSuccess(String url) {
		return url != null && url.startsWith(social.getCallbackUrl())
				&& Uri.parse(url).getQueryParameter(SocialTwitter.OAUTH_VERIFIER) != null;
	}
}
