// Stand-in for the Sina Weibo share SDK's WeiboShareException: the Weibo app cannot share.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
    public WeiboShareException(String message) {
        super(message);
    }
}
