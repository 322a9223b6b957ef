/*
 * One OAuth network: consumer setup, request token, callback URL check, exchange of the verifier
 * for an access token, and status posting.
 */
package com.bratetia.michaelkors.socialshare;

public interface ISocial {
	public String getCallbackUrl();
	
	public IRequestToken getOAuthRequestToken();
	
	public IAccessToken getOAuthAccessToken(IRequestToken requestToken, String verifier);
	
	public SocialOauthDialog.UrlChecker getUrlChecker();
	
	public void setOAuthConsumer(String key, String secret);
	
	public boolean updateStatus(String key, String secret, String token, String tokenSecret, String status);
}
