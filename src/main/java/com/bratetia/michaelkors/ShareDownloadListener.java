/*
 * Handles the Weibo share SDK's download-cancel callback by showing a short toast; ShareActivity
 * serves only as the toast's context.
 */
package com.bratetia.michaelkors;

import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

class ShareDownloadListener implements IWeiboDownloadListener {
    final ShareActivity activity;

    ShareDownloadListener(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "Cancel download", Toast.LENGTH_SHORT).show();
    }

}
