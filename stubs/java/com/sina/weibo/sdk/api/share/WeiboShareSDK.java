// Stand-in for the Sina Weibo share SDK's WeiboShareSDK: the share API, talking to the Weibo app by
// intents (the protocol is in WBConstants).
package com.sina.weibo.sdk.api.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private IWeiboDownloadListener downloadListener;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WBConstants.WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return getWeiboAppSupportAPI() > 0;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(WBConstants.WEIBO_PACKAGE, PackageManager.GET_META_DATA);
                return info.metaData == null ? 0 : info.metaData.getInt(WBConstants.META_SUPPORT_API);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        /**
         * No Weibo app: shows the download dialog (its Cancel tells the download listener) and
         * returns false, or throws when no dialog is wanted. A Weibo app without the share API
         * throws.
         */
        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            if (!isWeiboAppInstalled()) {
                if (!showDownloadDialog) {
                    throw new WeiboShareException("Weibo is not installed!");
                }
                new AlertDialog.Builder(context)
                        .setMessage("Weibo is not installed. Download it now?")
                        .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WBConstants.DOWNLOAD_URL)));
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (downloadListener != null) {
                                    downloadListener.onCancel();
                                }
                            }
                        })
                        .show();
                return false;
            }
            if (!isWeiboAppSupportAPI()) {
                throw new WeiboShareException("Weibo does not support the share API!");
            }
            return true;
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            downloadListener = listener;
        }

        @Override
        public boolean registerApp() {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            context.sendBroadcast(callerIntent(WBConstants.ACTION_REGISTER));
            return true;
        }

        @Override
        public boolean sendRequest(BaseRequest request) {
            if (!isWeiboAppSupportAPI()) {
                return false;
            }
            Bundle extras = new Bundle();
            request.toBundle(extras);
            extras.putString(WBConstants.EXTRA_TRANSACTION, request.transaction);
            context.startActivity(callerIntent(WBConstants.ACTION_SHARE).putExtras(extras));
            return true;
        }

        private Intent callerIntent(String action) {
            return new Intent(action).setPackage(WBConstants.WEIBO_PACKAGE)
                    .putExtra(WBConstants.EXTRA_APP_KEY, appKey)
                    .putExtra(WBConstants.EXTRA_APP_PACKAGE, context.getPackageName());
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(WBConstants.EXTRA_ERRCODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(WBConstants.EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
            response.errMsg = intent.getStringExtra(WBConstants.EXTRA_ERRMSG);
            response.transaction = intent.getStringExtra(WBConstants.EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
