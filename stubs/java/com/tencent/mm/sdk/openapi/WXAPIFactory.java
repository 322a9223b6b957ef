// Stand-in for the Tencent WeChat SDK's WXAPIFactory: the WeChat API, talking to the WeChat app by
// intents (the protocol is in ConstantsAPI). No signatures are checked.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context, appId);
    }

    /**
     * checkSignature is ignored, so this acts exactly as the two-argument form; the WeChat SDK
     * checks the WeChat app's signature when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPI(context, appId);
    }

    private static class WXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        WXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        /** Records the app id and tells WeChat of it; false when WeChat is not installed. */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            if (!isWXAppInstalled()) {
                return false;
            }
            context.sendBroadcast(callerIntent(ConstantsAPI.ACTION_REGISTER_APP));
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(ConstantsAPI.WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            context.startActivity(callerIntent(ConstantsAPI.ACTION_SEND_REQ).putExtras(extras));
            return true;
        }

        private Intent callerIntent(String action) {
            return new Intent(action).setPackage(ConstantsAPI.WECHAT_PACKAGE)
                    .putExtra(ConstantsAPI.EXTRA_APP_ID, appId)
                    .putExtra(ConstantsAPI.EXTRA_APP_PACKAGE, context.getPackageName());
        }

        /** WeChat's answer goes to onResp, its request to onReq; false for any other intent. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(ConstantsAPI.EXTRA_COMMAND_TYPE)) {
                return false;
            }
            String transaction = intent.getStringExtra(ConstantsAPI.EXTRA_TRANSACTION);
            if (intent.hasExtra(ConstantsAPI.EXTRA_ERR_CODE)) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ConstantsAPI.EXTRA_ERR_CODE, 0);
                resp.transaction = transaction;
                handler.onResp(resp);
            } else {
                final int type = intent.getIntExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, 0);
                BaseReq req = new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                req.transaction = transaction;
                handler.onReq(req);
            }
            return true;
        }
    }
}
