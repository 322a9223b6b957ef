// Stand-in for the Tencent WeChat SDK's WXWebpageObject: a web page link.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString(ConstantsAPI.EXTRA_WEBPAGE_URL, webpageUrl);
    }
}
