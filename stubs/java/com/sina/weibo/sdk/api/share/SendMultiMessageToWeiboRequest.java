// Stand-in for the Sina Weibo share SDK's SendMultiMessageToWeiboRequest: shares a multi message.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString(WBConstants.EXTRA_MULTI_MESSAGE_TEXT, multiMessage.textObject.text);
    }
}
