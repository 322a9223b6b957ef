// Stand-in for the Tencent WeChat SDK's WXMediaMessage: title, description, thumbnail and the
// media object of a message to WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }
}
