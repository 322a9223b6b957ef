package com.bratetia.michaelkors.socialshare;

/**
 * The name of each type prefixes its stored token keys; only twitter has an ISocial.
 */
public enum SocialHelper$SocialType {
	twitter, weibo
}
