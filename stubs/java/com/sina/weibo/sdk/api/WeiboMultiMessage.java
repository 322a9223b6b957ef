// Stand-in for the Sina Weibo share SDK's WeiboMultiMessage: a multi-object message (only its text
// object here).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
