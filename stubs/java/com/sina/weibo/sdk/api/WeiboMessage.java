// Stand-in for the Sina Weibo share SDK's WeiboMessage: a single-object message (only text here).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
