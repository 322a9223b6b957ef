package com.bratetia.michaelkors.fragments;

/**
 * @description share type
 */
enum ShareType {
	/**
	 * getShareText gives wechat and wechat_moment the same text.
	 */
	facebook, twitter, wechat, wechat_moment, weibo;
}
