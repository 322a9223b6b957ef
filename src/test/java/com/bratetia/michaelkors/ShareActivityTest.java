/*
 * Exercises ShareActivity against faked Weibo and WeChat apps. install registers a package with
 * Robolectric's package manager. A button click is checked through the intent the activity
 * started, and the other app's reply comes back through newIntent. Each test opens the screen with
 * open, which stores the controller that close tears down afterwards.
 */
package com.bratetia.michaelkors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.ConstantsAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and dereferenced in close, so every test has to call open.
     */
    ActivityController<ShareActivity> share;

    /** The share screen as the player opens it. */
    ShareActivity open() {
        // setup takes the activity through create, start and resume, so its buttons can be clicked
        // at once.
        share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)).setup();
        return share.get();
    }

    @After
    public void close() {
        share.pause().stop().destroy();
    }

    /** The other app is on the device; Weibo's carries its share API level as meta-data. */
    public static void install(Context app, String packageName, int weiboApi) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        // Every installed package carries this meta-data; the WeChat tests pass 0 for it.
        info.applicationInfo.metaData.putInt(WBConstants.META_SUPPORT_API, weiboApi);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The other app answers; singleTask brings the answer to the open share screen. */
    void answer(Intent intent) {
        // Delivers the intent the way the system does to a singleTask activity already on top;
        // idling then runs whatever the activity posted.
        share.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean shown(String tag) {
        return share.get().getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    Intent nextSentTo(String packageName) {
        // Takes the oldest started activity not yet consumed, so successive calls check the sends
        // in order.
        Intent sent = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(packageName, sent.getPackage());
        return sent;
    }

    @Test
    public void weiboGetsTheMultiMessageAndItsAnswerShowsSuccess() {
        // The level at which, per the next test's name, Weibo receives the multi-message form;
        // 10350 gets the single message.
        install(app, WBConstants.WEIBO_PACKAGE, 10351);
        open().findViewById(R.id.btn_weibo).performClick();
        Intent sent = nextSentTo(WBConstants.WEIBO_PACKAGE);
        assertEquals(app.getString(R.string.weibo_text, app.getString(R.string.share_link_website)),
                sent.getStringExtra(WBConstants.EXTRA_MULTI_MESSAGE_TEXT));
        // The transaction id is copied from the sent intent, which ties this answer to that
        // request.
        answer(new Intent(app, ShareActivity.class).putExtra(WBConstants.EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK)
                .putExtra(WBConstants.EXTRA_TRANSACTION, sent.getStringExtra(WBConstants.EXTRA_TRANSACTION)));
        assertTrue(shown("success_dialog"));
    }

    @Test
    public void weiboBelowApi10351GetsTheSingleMessageAndACancelOffersRetry() {
        install(app, WBConstants.WEIBO_PACKAGE, 10350);
        open().findViewById(R.id.btn_weibo).performClick();
        Intent sent = nextSentTo(WBConstants.WEIBO_PACKAGE);
        assertNull(sent.getStringExtra(WBConstants.EXTRA_MULTI_MESSAGE_TEXT));
        assertNotNull(sent.getStringExtra(WBConstants.EXTRA_MESSAGE_TEXT));
        // A cancel answer leads to the fail dialog, whose retry button is clicked next.
        answer(new Intent(app, ShareActivity.class).putExtra(WBConstants.EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_CANCEL));
        DialogFragment retry = (DialogFragment) share.get().getSupportFragmentManager().findFragmentByTag("fail_dialog");
        retry.getView().findViewById(R.id.btn_retry).performClick();
        // Idling lets the retry's posted work and the dialog dismissal finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextSentTo(WBConstants.WEIBO_PACKAGE).getStringExtra(WBConstants.EXTRA_MESSAGE_TEXT));
        // After a retry neither result dialog remains.
        assertTrue(!shown("fail_dialog") && !shown("success_dialog"));
    }

    @Test
    public void weiboMissingOrWithoutShareApiSaysSo() {
        // No Weibo package is installed yet, so the click offers a download dialog, and its
        // negative button declines it.
        open().findViewById(R.id.btn_weibo).performClick();
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        download.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel download", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share.get()).getNextStartedActivity());

        // Level 0 means Weibo is installed but without the share API, which gives a toast and no
        // send.
        install(app, WBConstants.WEIBO_PACKAGE, 0);
        share.get().findViewById(R.id.btn_weibo).performClick();
        assertEquals("Weibo does not support the share API!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share.get()).getNextStartedActivity());
    }

    @Test
    public void wechatGetsTheWebPageAndAnswersWithAToastAndASuccessDialog() {
        install(app, ConstantsAPI.WECHAT_PACKAGE, 0);
        open().findViewById(R.id.btn_wechat).performClick();
        Intent chat = nextSentTo(ConstantsAPI.WECHAT_PACKAGE);
        // The chat button sends scene 0 and the moments button scene 1; -1 marks an extra that is
        // missing.
        assertEquals(0, chat.getIntExtra(ConstantsAPI.EXTRA_SCENE, -1));
        assertEquals(app.getString(R.string.app_name), chat.getStringExtra(ConstantsAPI.EXTRA_TITLE));
        assertEquals(app.getString(R.string.wechat_text), chat.getStringExtra(ConstantsAPI.EXTRA_DESCRIPTION));
        assertEquals(app.getString(R.string.share_link_website), chat.getStringExtra(ConstantsAPI.EXTRA_WEBPAGE_URL));
        // The chat share carries no thumbnail, while the moments share below carries non-empty
        // thumbnail bytes.
        assertNull(chat.getByteArrayExtra(ConstantsAPI.EXTRA_THUMB_DATA));
        // A send-message answer with error code 0 produces the success toast.
        answer(new Intent(app, ShareActivity.class).putExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                .putExtra(ConstantsAPI.EXTRA_ERR_CODE, 0));
        assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());

        share.get().findViewById(R.id.btn_wxmoment).performClick();
        Intent moment = nextSentTo(ConstantsAPI.WECHAT_PACKAGE);
        assertEquals(1, moment.getIntExtra(ConstantsAPI.EXTRA_SCENE, -1));
        assertEquals(app.getString(R.string.share_link_website), moment.getStringExtra(ConstantsAPI.EXTRA_WEBPAGE_URL));
        assertTrue(moment.getByteArrayExtra(ConstantsAPI.EXTRA_THUMB_DATA).length > 0);
        // WeChat's show-message request (type 3 in the app's numbering).
        answer(new Intent(app, ShareActivity.class).putExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, 3));
        assertTrue(shown("success_dialog"));
    }

    @Test
    public void wechatResultCodesMissingAppAndInstallButton() {
        install(app, ConstantsAPI.WECHAT_PACKAGE, 0);
        open();
        // Each pair is a WeChat error code and the toast text it should produce; for example -2
        // gives errcode_cancel.
        int[][] codes = {{-2, R.string.errcode_cancel}, {-4, R.string.errcode_deny}, {-1, R.string.errcode_unknown}};
        for (int[] code : codes) {
            answer(new Intent(app, ShareActivity.class).putExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                    .putExtra(ConstantsAPI.EXTRA_ERR_CODE, code[0]));
            assertEquals(app.getString(code[1]), ShadowToast.getTextOfLatestToast());
        }
        // With WeChat removed both buttons fall back to the install toast; the toast is reset
        // before each click so an earlier toast cannot satisfy the check.
        shadowOf(app.getPackageManager()).removePackage(ConstantsAPI.WECHAT_PACKAGE);
        for (int button : new int[] {R.id.btn_wechat, R.id.btn_wxmoment}) {
            ShadowToast.reset();
            share.get().findViewById(button).performClick();
            assertEquals("You must install Wechat App to share", ShadowToast.getTextOfLatestToast());
        }
        // The installer button opens the download page with a plain VIEW intent.
        share.get().findViewById(R.id.btn_installer).performClick();
        Intent download = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(app.getString(R.string.weixin_download_url), download.getDataString());
    }

    @Test
    public void replayReturnsOk() {
        // Replay ends the screen with RESULT_OK, read back from the shadow activity.
        open().findViewById(R.id.btn_replay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share.get()).getResultCode());
        assertTrue(share.get().isFinishing());
    }
}
