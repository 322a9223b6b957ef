// Stand-in for the Tencent WeChat SDK's BaseReq: a request, to WeChat or from it.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    void toBundle(Bundle bundle) {
        bundle.putInt(ConstantsAPI.EXTRA_COMMAND_TYPE, getType());
        bundle.putString(ConstantsAPI.EXTRA_TRANSACTION, transaction);
    }
}
