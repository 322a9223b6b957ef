// Stand-in for the Sina Weibo share SDK's WBConstants: result codes, and the intent protocol
// between this SDK and the Weibo app.
package com.sina.weibo.sdk.constant;

public class WBConstants {
    /** The Weibo app's package: installed means the PackageManager knows it; requests go to it. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** Int meta-data of the Weibo app's application: its share API level; 0 or absent: none. */
    public static final String META_SUPPORT_API = "weibo_support_api";
    /** Action of the activity intent that sendRequest starts in the Weibo app. */
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    /** Action of the broadcast that registerApp sends to the Weibo app. */
    public static final String ACTION_REGISTER = "com.sina.weibo.sdk.action.REGISTER";
    /** The Weibo app's download page, opened from the download dialog. */
    public static final String DOWNLOAD_URL = "https://weibo.com/";
    /** String extra of requests and registration: the app key. */
    public static final String EXTRA_APP_KEY = "_weibo_appKey";
    /** String extra of requests and registration: the calling app's package. */
    public static final String EXTRA_APP_PACKAGE = "_weibo_appPackage";
    /** String extra of requests and answers: the request's transaction. */
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    /** String extra of a single-message request: the message text. */
    public static final String EXTRA_MESSAGE_TEXT = "_weibo_message_text";
    /** String extra of a multi-message request: the text object's text. */
    public static final String EXTRA_MULTI_MESSAGE_TEXT = "_weibo_multi_message_text";
    /** Int extra of an answer (an intent without it is none): an ErrorCode. */
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    /** String extra of an answer: the error message. */
    public static final String EXTRA_ERRMSG = "_weibo_resp_errmsg";

    public static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
