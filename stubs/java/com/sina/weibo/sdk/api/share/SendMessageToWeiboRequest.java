// Stand-in for the Sina Weibo share SDK's SendMessageToWeiboRequest: shares a single message.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.constant.WBConstants;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString(WBConstants.EXTRA_MESSAGE_TEXT, message.mediaObject.text);
    }
}
