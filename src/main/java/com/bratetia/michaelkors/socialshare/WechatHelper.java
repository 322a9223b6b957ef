/*
 * Shares content to WeChat through its SDK and receives the SDK's requests and responses. A single
 * instance is kept in a static field. onCreate must run before any share call, because it creates
 * and registers the api object and passes the launching intent to the SDK with this helper as
 * handler. onWechatShare and onWechatShareMoment store the bundle and a chat-or-timeline flag,
 * then sendWebPage builds the message from the bundle's name, description and link keys. onDestroy
 * clears the activity, the api and the static instance, so the next getInstanceWechatHelper call
 * builds a new helper.
 */
package com.bratetia.michaelkors.socialshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.bratetia.michaelkors.R;
import com.bratetia.michaelkors.ShareActivity;
import com.bratetia.michaelkors.fragments.FragShare;
import com.bratetia.michaelkors.utils.GKIMLog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class WechatHelper implements IWXAPIEventHandler {
	/**
	 * Resolved once, when the class loads; case 1 of sendImage looks for its file under this
	 * directory.
	 */
	private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	public final static String KEY_NAME = "name";
	public final static String KEY_DESCRIPTION = "description";
	public final static String KEY_IMAGE = "image";
	public final static String KEY_LINK = "link";
	public final static String TAG = "WechatHelper";

	/**
	 * The shared helper returned by getInstanceWechatHelper; onDestroy resets it to null.
	 */
	private static WechatHelper instance;

	/**
	 * The android activity using this helper
	 */
	private ShareActivity activity;

	/**
	 * IWXAPI is the interface to Wechat, through which you can communicate with
	 * Wechat client by calling its API.
	 */
	private IWXAPI api;

	/**
	 * The bundle from the last onWechatShare or onWechatShareMoment call; sendWebPage reads its
	 * name, description and link keys.
	 */
	private Bundle shareParams;
	/**
	 * When true, every request built here targets the timeline scene; when false, it targets the
	 * chat-session scene. When true, sendWebPage also attaches a thumbnail.
	 */
	private boolean shareToMoment;

	public WechatHelper(ShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * Appends the current time in milliseconds to the type, so "webpage" at 1000 ms gives
	 * "webpage1000", and a null type gives just "1000". Two calls with the same type in the same
	 * millisecond get equal ids.
	 */
	private String buildTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Creates the helper lazily. Once it exists, the activity argument is ignored, so the helper
	 * keeps the activity it was first built with until onDestroy.
	 */
	public static WechatHelper getInstanceWechatHelper(ShareActivity activity) {
		if (null == instance) {
			instance = new WechatHelper(activity);
		}
		return instance;
	}

	/**
	 * Calls api directly, so this works only between onCreate and onDestroy.
	 */
	public boolean isWechatReadyShare() {
		return api.isWXAppInstalled();
	}

	/**
	 * Builds api for the activity, registers the app id, and lets the SDK route the launching
	 * intent to onReq or onResp. Both results are only logged; a false return does not stop the
	 * method.
	 */
	public void onCreate(Intent intent) {
		/**
		 * Initialize the IWXAPI by the factory onCreate
		 */
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		boolean isRegisterApp = api.registerApp("YOUR_WECHAT_APP_ID");
		GKIMLog.log(0, TAG + " ==> registerApp: " + isRegisterApp);
		boolean isHandleIntent = api.handleIntent(intent, this);
		GKIMLog.log(0, TAG + " ==> handleIntent: " + isHandleIntent);
	}

	/**
	 * Resetting the static instance means the next getInstanceWechatHelper call creates a new
	 * helper bound to whichever activity it is given.
	 */
	public void onDestroy() {
		activity = null;
		api = null;
		instance = null;
	}

	/**
	 * Replaces the activity's intent before handing it to the SDK, so later getIntent calls on the
	 * activity return this new intent.
	 */
	public void onNewIntent(Intent intent) {
		activity.setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Callback 1 of 2: receive request from remote app.
	 */
	@Override
	public void onReq(BaseReq req) {
		// Only request type 3 is acted on. It shows the success dialog when the fragment in
		// frame_container is a FragShare. Other types are ignored.
		switch (req.getType()) {
		case 3:
			// activity is null after onDestroy; in that case the request is dropped.
			if (activity != null) {
				Fragment topFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
				if (topFragment != null && topFragment instanceof FragShare) {
					((FragShare) topFragment).showSuccessDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callback 2 of 2: receive response from remote app.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Picks the string resource for the toast. Success, user cancel and auth denied each map
		// to their own message, and every other errCode maps to the unknown message.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shares to a chat session. If WeChat is not installed, only a toast is shown and nothing is
	 * sent, although the bundle is still stored.
	 */
	public void onWechatShare(final Bundle params) {
		GKIMLog.log(0, "onWechatShare: " + params);

		this.shareParams = params;

		if (isWechatReadyShare()) {
			shareToMoment = false;

			sendWebPage();
		}
		else {
			Toast.makeText(activity, "You must install Wechat App to share", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Works like onWechatShare but targets the timeline, which also makes sendWebPage attach the
	 * launcher icon as a thumbnail.
	 */
	public void onWechatShareMoment(final Bundle params) {
		this.shareParams = params;
		if (isWechatReadyShare()) {
			shareToMoment = true;

			sendWebPage();
		}
		else {
			Toast.makeText(activity, "You must install Wechat App to share", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Send an image message.
	 */

	// case parameter: 0 - use resource image, 1 - use external storage image,
	// 2 - use network image
	public void sendImage(int resourceType) {
		// Each case builds an image message with a 150 by 150 thumbnail scaled from the source
		// bitmap and recycles the source once it is scaled. It then sends the message with an
		// "img" transaction id and the scene chosen by shareToMoment. Any other resourceType sends
		// nothing.
		switch (resourceType) {
		case 0: {
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("img");
			req.message = msg;
			req.scene = shareToMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			return;
		}
		case 1: {
			// A fixed file name under external storage. If the file is missing, a toast shows the
			// path and nothing is sent.
			String path = externalStorageDir + "/test.png";
			File file = new File(path);
			if (!file.exists()) {
				final String tip = activity.getResources().getString(R.string.send_img_file_not_exist);
				Toast.makeText(activity, tip + " path = " + path, Toast.LENGTH_LONG).show();
				return;
			}

			// In this case the image is passed by path rather than as a bitmap; the bitmap is
			// decoded only to make the thumbnail.
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(path);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap bmp = BitmapFactory.decodeFile(path);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("img");
			req.message = msg;
			req.scene = shareToMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			
			return;
		}
		case 2: {
			// The download runs on the calling thread. Any exception, including a failed download
			// or decode, is printed; control then falls through to default and the method returns
			// without sending.
			try {
				WXImageObject imgObj = new WXImageObject();
				imgObj.imageUrl = "http://weixin.qq.com/zh_CN/htmledition/images/weixin/weixin_logo0d1938.png";

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				URL url = new URL("http://weixin.qq.com/zh_CN/htmledition/images/weixin/weixin_logo0d1938.png");
				InputStream is = url.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransactionId("img");
				req.message = msg;
				req.scene = shareToMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		default:
			break;
		}
	}

	/**
	 * Send the shared link as a web page message.
	 */
	public void sendWebPage() {
		// Reads the bundle stored by the share methods, so one of them must run first. A missing
		// key becomes a null field in the message.
		WXWebpageObject object = new WXWebpageObject();
		object.webpageUrl = shareParams.getString(KEY_LINK);

		WXMediaMessage msg = new WXMediaMessage(object);
		msg.title = shareParams.getString(KEY_NAME);
		msg.description = shareParams.getString(KEY_DESCRIPTION);
		
		// Only timeline shares carry a thumbnail. It is taken from the launcher icon at full size,
		// not scaled as in sendImage.
		if (shareToMoment) {
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
			msg.thumbData = Util.bmpToByteArray(bmp, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("webpage");
		req.message = msg;
		req.scene = shareToMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// This return value is only logged. The user's result comes back later through onResp, not
		// here.
		boolean isSendMessage = api.sendReq(req);
		GKIMLog.log(0, TAG + " ==> sendWebPage: " + isSendMessage);
	}
}
