package com.bratetia.michaelkors;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.bratetia.michaelkors.fragments.FragShare;
import com.bratetia.michaelkors.socialshare.WechatHelper;
import com.bratetia.michaelkors.utils.Constants;
import com.bratetia.michaelkors.utils.GKIMLog;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Hosts the share screen and receives the Wechat and Weibo share results.
 */
public class ShareActivity extends FragmentActivity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboApi = null;
    private WechatHelper wechatHelper;

    /**
     * determine if current share process is for weibo
     */
    private boolean awaitingWeiboResponse;

    /**
     * @return Return the Share Fragment if Fragment is created, else return null
     */
    private FragShare getShareFragment() {
        FragShare fragment = null;
        Fragment fragm = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragm != null && fragm instanceof FragShare) {
            fragment = (FragShare) fragm;
        }
        return fragment;
    }
    private void sendWeiboShare(String content) {
        // if the Weibo app supports the share API
        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            // Clients reporting API level 10351 or higher receive the multi-message request. Older
            // clients get the single-message form.
            if (supportApi >= 10351) {
                sendMultiMessage(content);
            } else {
                sendSingleMessage(content);
            }
        } else {
            Toast.makeText(this, "Microblogging client SDK does not support sharing or microblogging client is not installed or microblogging client is an unofficial version", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a single message request, for Weibo clients without multiple message support.
     */
    private void sendSingleMessage(String contents) {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = createTextObject(contents);
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of the request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // remember whether a response is expected in onNewIntent
        awaitingWeiboResponse = weiboApi.sendRequest(request);
    }

    /**
     * When the client SDK supports multiple request types
     */
    private void sendMultiMessage(String contents) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = createTextObject(contents);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // remember whether a response is expected in onNewIntent
        awaitingWeiboResponse = weiboApi.sendRequest(request);
    }

    /**
     * Create a text object to use the message object
     */
    private TextObject createTextObject(String contents) {
        TextObject textObject = new TextObject();
        textObject.text = contents;
        return textObject;
    }

    public void changeScreen(Class cls, Bundle params, boolean is_root) {
        if (cls == null)
            return;

        // If the class can't be instantiated, fragment stays null and the screen is left
        // unchanged. The exception is only printed.
        Fragment fragment = null;
        try {
            fragment = (Fragment)(cls.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (fragment != null) {
            if (params != null)
                fragment.setArguments(params);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A root change goes on the back stack under "MAIN" with pop animations. A non-root
            // change adds no back stack entry, so Back cannot return to the previous fragment.
            if (is_root) {
                // add animations
                ft.setCustomAnimations(R.anim.course2_push_left_in, R.anim.course2_push_left_out, R.anim.course2_push_right_in, R.anim.course2_push_right_out);
                // The simple class name becomes the fragment tag.
                ft.replace(R.id.frame_container, fragment, cls.getSimpleName());
                ft.addToBackStack("MAIN");
            } else {
                ft.setCustomAnimations(R.anim.course2_push_left_in, R.anim.course2_push_left_out);
                ft.replace(R.id.frame_container, fragment, cls.getSimpleName());
            }
            ft.commit();
        }
    }

    public WechatHelper getWechatHelper() {
        return wechatHelper;
    }

    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wechatHelper = WechatHelper.getInstanceWechatHelper(this);
        wechatHelper.onCreate(getIntent());

        // Orientation and the window feature are set before setContentView, because
        // requestWindowFeature called after content is set throws.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        // if saveInstanceState exit, it means that the activity is recreated by Android, so don't create the fragment again, and the activity is recreated if the screen is rotated
        if (savedInstanceState == null) {
            FragShare objFrag = new FragShare();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frame_container, objFrag);
            ft.commit();

        }

        // create sina weibo api SDK
        weiboApi = WeiboShareSDK.createWeiboAPI(this, Constants.WEIBO_APP_KEY);
        // The download listener is registered only when the Weibo app is missing.
        if (! weiboApi.isWeiboAppInstalled()) {
            weiboApi.registerWeiboDownloadListener(new ShareDownloadListener(this));
        }

        if (savedInstanceState != null) {
            // the activity was recreated, so handle a pending Weibo response
            weiboApi.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * @see {@link Activity#onDestroy}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper obtained in onCreate, after super.onDestroy has run.
        wechatHelper.onDestroy();
    }

    /**
     * handle the result intent from Weibo or Wechat
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GKIMLog.log(0, "onNewIntent");
        // The flag routes exactly one result to Weibo and is cleared first. Every later intent
        // goes to Wechat until another Weibo request succeeds in sending. If sendRequest returned
        // false, the result goes to Wechat as well.
        if (awaitingWeiboResponse) {
            awaitingWeiboResponse = false;
            weiboApi.handleWeiboResponse(intent, this);
        } else {
            wechatHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onResponse(BaseResponse resp) {
        GKIMLog.log(0, "weibo response: " + resp.errMsg);
        FragShare shareFragment = getShareFragment();
        // Cancel and fail both report failure, and any other error code is ignored. Nothing is
        // reported when the share fragment is not shown.
        switch (resp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                if (shareFragment != null) {
                    shareFragment.handleShareWeiboResult(true);
                }
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
            case WBConstants.ErrorCode.ERR_FAIL:
                if (shareFragment != null) {
                    shareFragment.handleShareWeiboResult(false);
                }
                break;
        }
    }

    public void shareWithWeibo(String objSharedText) {
        // verify Weibo SDK
        try {
            // The app is registered with Weibo before any request is sent. Nothing is sent when
            // the check returns false, and a WeiboShareException shows its message as a toast.
            if (weiboApi.checkEnvironment(true)) {
                // register the app with Weibo
                weiboApi.registerApp();
                sendWeiboShare(objSharedText);
            }

        } catch (WeiboShareException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
