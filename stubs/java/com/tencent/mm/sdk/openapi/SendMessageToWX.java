// Stand-in for the Tencent WeChat SDK's SendMessageToWX: the request that sends a message to a
// WeChat chat or to Moments.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt(ConstantsAPI.EXTRA_SCENE, scene);
            bundle.putString(ConstantsAPI.EXTRA_TITLE, message.title);
            bundle.putString(ConstantsAPI.EXTRA_DESCRIPTION, message.description);
            bundle.putByteArray(ConstantsAPI.EXTRA_THUMB_DATA, message.thumbData);
            if (message.mediaObject != null) {
                message.mediaObject.serialize(bundle);
            }
        }
    }
}
