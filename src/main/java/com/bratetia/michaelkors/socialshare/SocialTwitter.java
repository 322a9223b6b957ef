/*
 * Twitter backend for the social contract, built on twitter4j. Request tokens come from one lazily
 * created Twitter instance that carries the consumer key and secret stored by setOAuthConsumer.
 * Access tokens are built from that same instance plus the verifier. Posting a status instead
 * builds a fresh Twitter from the credentials passed in, so it needs no earlier OAuth step on this
 * object. The constructor creates the URL checker handed to the auth dialog.
 */
package com.bratetia.michaelkors.socialshare;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class SocialTwitter implements ISocial {
	protected static final String TWITTER_CALLBACK_URL = "oauth://twitter4android.example";

	protected static final String OAUTH_VERIFIER = "oauth_verifier";

	private Twitter twitter;

	private SocialOauthDialog.UrlChecker urlChecker;

	private String consumerKey;
	private String consumerSecret;

	public SocialTwitter() {
		urlChecker = new OauthVerifierChecker(this);
	}

	@Override
	public String getCallbackUrl() {
		return TWITTER_CALLBACK_URL;
	}

	@Override
	public IAccessToken getOAuthAccessToken(IRequestToken reqToken, String verifier) {

		// Passes the shared instance, which stays null until getOAuthRequestToken has run.
		return new AccessTokenHolder(this, twitter, reqToken, verifier);
	}

	@Override
	public IRequestToken getOAuthRequestToken() {
		if (null == twitter) {
			twitter = new TwitterFactory().getInstance();
		}
		// twitter4j allows the consumer to be set once per instance and throws
		// IllegalStateException after that. The reused instance therefore keeps the first key and
		// secret it was given.
		try {
			twitter.setOAuthConsumer(consumerKey, consumerSecret);
		} catch (IllegalStateException e) {
			// Already set
		}

		RequestTokenHolder reqToken = null;
		// Returns null when the token request throws TwitterException, so callers must handle
		// null.
		try {
			reqToken = new RequestTokenHolder(this, twitter);
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return reqToken;
	}

	@Override
	public SocialOauthDialog.UrlChecker getUrlChecker() {
		return urlChecker;
	}

	@Override
	public void setOAuthConsumer(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
	}

	@Override
	public boolean updateStatus(String key, String secret, String token, String tokenSecret, String message) {
		boolean result = false;
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(key);
		builder.setOAuthConsumerSecret(secret);
		builder.setOAuthAccessToken(token);
		builder.setOAuthAccessTokenSecret(tokenSecret);
		Configuration configuration = builder.build();
		Twitter twitter = new TwitterFactory(configuration).getInstance();
		try {
			Status status = twitter.updateStatus(message);
			// Success requires a returned status with a positive id; any TwitterException leaves
			// the result false.
			if (null != status && status.getId() > 0) {
				result = true;
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return result;
	}

}
