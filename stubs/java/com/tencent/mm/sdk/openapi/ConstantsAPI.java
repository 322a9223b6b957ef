// Stand-in for the Tencent WeChat SDK's ConstantsAPI: the intent protocol between this SDK and the
// WeChat app.
package com.tencent.mm.sdk.openapi;

public class ConstantsAPI {
    /** WeChat's package: installed means the PackageManager knows it; requests go to it. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** Action of the activity intent that sendReq starts in WeChat. */
    public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.action.SEND_REQ";
    /** Action of the broadcast that registerApp sends to WeChat. */
    public static final String ACTION_REGISTER_APP = "com.tencent.mm.sdk.action.REGISTER_APP";
    /** Command type of SendMessageToWX.Req. */
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    /** String extra of requests and registration: the registered app id. */
    public static final String EXTRA_APP_ID = "_wxapi_app_id";
    /** String extra of requests and registration: the calling app's package. */
    public static final String EXTRA_APP_PACKAGE = "_wxapi_app_package";
    /**
     * Int extra: the command type (BaseReq.getType). An intent from WeChat that has it but no
     * EXTRA_ERR_CODE is a request from WeChat, of that type.
     */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    /** String extra: the transaction of a request, and of the request an answer is for. */
    public static final String EXTRA_TRANSACTION = "_wxapi_transaction";
    /** Int extra: with EXTRA_COMMAND_TYPE, makes the intent WeChat's answer: a BaseResp.ErrCode. */
    public static final String EXTRA_ERR_CODE = "_wxapi_errcode";
    /** Int extra of a send-message request: SendMessageToWX.Req's scene. */
    public static final String EXTRA_SCENE = "_wxapi_scene";
    /** String extras of a send-message request: the WXMediaMessage's title and description. */
    public static final String EXTRA_TITLE = "_wxmessage_title";
    public static final String EXTRA_DESCRIPTION = "_wxmessage_description";
    /** Byte array extra of a send-message request: the thumbnail (absent if none). */
    public static final String EXTRA_THUMB_DATA = "_wxmessage_thumbdata";
    /** String extra of a web page message: WXWebpageObject's URL. */
    public static final String EXTRA_WEBPAGE_URL = "_wxwebpageobject_webpageUrl";
    /** Extras of an image message: WXImageObject's bytes (byte array), file path and URL. */
    public static final String EXTRA_IMAGE_DATA = "_wximageobject_imageData";
    public static final String EXTRA_IMAGE_PATH = "_wximageobject_imagePath";
    public static final String EXTRA_IMAGE_URL = "_wximageobject_imageUrl";
}
