package com.bratetia.michaelkors.socialshare;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * The access token that a request token and its verifier are exchanged for. When the exchange
 * fails, token and secret are null.
 */
class AccessTokenHolder implements IAccessToken {
	private AccessToken accessToken;

	AccessTokenHolder(SocialTwitter social, Twitter twitter, IRequestToken requestToken, String verifier) {
		try {
			accessToken = twitter.getOAuthAccessToken(((RequestTokenHolder) requestToken).requestToken, verifier);
		} catch (TwitterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getToken() {
		return accessToken == null ? null : accessToken.getToken();
	}

	@Override
	public String getTokenSecret() {
		return accessToken == null ? null : accessToken.getTokenSecret();
	}
}
