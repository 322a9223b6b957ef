// Stand-in for the Sina Weibo share SDK's BaseRequest: a request to the Weibo app, written into
// the intent that starts it.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
    public String transaction;

    abstract void toBundle(Bundle bundle);
}
