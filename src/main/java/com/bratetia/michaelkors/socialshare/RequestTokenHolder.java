/*
 * Fetches a Twitter request token when constructed and exposes its authentication URL;
 * AccessTokenHolder reads the package-visible token field for the exchange.
 */
package com.bratetia.michaelkors.socialshare;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * The twitter4j request token fetched for the social's callback URL.
 */
class RequestTokenHolder implements IRequestToken {
	final RequestToken requestToken;

	/**
	 * Failures propagate, so no holder exists without a token.
	 */
	RequestTokenHolder(SocialTwitter social, Twitter twitter) throws TwitterException {
		requestToken = twitter.getOAuthRequestToken(social.getCallbackUrl());
	}

	@Override
	public String getAuthenticationURL() {
		return requestToken.getAuthenticationURL();
	}
}
