/*
 * OAuth request token giving the URL where the user authorizes the app.
 */
package com.bratetia.michaelkors.socialshare;

public interface IRequestToken {
	String getAuthenticationURL();
}
