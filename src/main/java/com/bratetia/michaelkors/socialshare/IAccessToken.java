/*
 * OAuth access token and its secret, available once authorization completes.
 */
package com.bratetia.michaelkors.socialshare;

public interface IAccessToken {
	public String getToken();

	public String getTokenSecret();
}
