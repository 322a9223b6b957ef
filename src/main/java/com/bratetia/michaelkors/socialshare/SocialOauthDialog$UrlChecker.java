package com.bratetia.michaelkors.socialshare;

/**
 * Decides whether a URL loaded in the auth dialog marks a successful login.
 */
public interface SocialOauthDialog$UrlChecker {
	public boolean isSuccess(String url);
}
