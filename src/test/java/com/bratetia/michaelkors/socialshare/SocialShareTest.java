/*
 * Drives the share screen under Robolectric and checks each network's share path end to end:
 * Twitter against a local stub server whose URLs are set into twitter4j's system properties,
 * Facebook through a session opened with a fixed access token and the feed dialog's WebView, Weibo
 * through a result intent, and WeChat through the broadcasts and activities its helper sends. Each
 * test opens the screen with open(), clicks its buttons, and then finds the resulting dialogs by
 * fragment tag ("AUTH_DIALOG", "success_dialog", "fail_dialog"). Work that finishes on background
 * threads is waited for with await, which also idles the main looper so posted callbacks run.
 * close() runs after every test and relies on open() having set share.
 */
package com.bratetia.michaelkors.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bratetia.michaelkors.R;
import com.bratetia.michaelkors.ShareActivity;
import com.bratetia.michaelkors.ShareActivityTest;
import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sun.net.httpserver.HttpServer;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.TwitterServer;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    // twitter4j reads these once, when first used; one Twitter stand-in serves the whole run.
    static {
        try {
            HttpServer server = TwitterServer.start(0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("twitter4j.restBaseURL", base + "1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
            System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        } catch (java.io.IOException e) {
            // An unchecked exception from a static initializer fails class initialization, so no
            // test in this class runs without the stub server.
            throw new IllegalStateException(e);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), which every test here calls first; close() uses it and would throw
     * NullPointerException without it.
     */
    ActivityController<ShareActivity> share;

    /** The share screen as the player opens it. */
    ShareActivity open() {
        // setup() takes the activity through create, start and resume, so its views and fragment
        // manager are ready when this returns.
        share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)).setup();
        return share.get();
    }

    /** Each test starts as a fresh install would: no share screen, no Facebook session. */
    @After
    public void close() {
        // Takes the screen down in lifecycle order and then drops the Facebook session, so the
        // next test starts signed out.
        share.pause().stop().destroy();
        Session.getActiveSession().closeAndClearTokenInformation();
        Session.setActiveSession(null);
    }

    /**
     * Returns null when no fragment with that tag is attached; the tests read null as "that dialog
     * is not showing".
     */
    Fragment find(String tag) {
        return share.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the share's background work and the main thread run until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 800 times, 25 ms apart, which is about 20 seconds; each round idles the
        // main looper so callbacks that background work posted get to run.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** Starts a Twitter share that needs signing in; returns Twitter's sign-in dialog. */
    SocialOauthDialog twitterSignIn() throws InterruptedException {
        share.get().findViewById(R.id.btn_twitter).performClick();
        // The click starts work off the main thread, so the sign-in dialog appears only after a
        // later looper pass.
        await(() -> find("AUTH_DIALOG") != null);
        return (SocialOauthDialog) find("AUTH_DIALOG");
    }

    void click(String dialogTag, int button) {
        ((DialogFragment) find(dialogTag)).getView().findViewById(button).performClick();
        // Idles so whatever the button's handler posted has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twitterSignsInOnceKeepsTheTokenAndRetriesARefusedPost() throws Exception {
        open();
        SocialOauthDialog signIn = twitterSignIn();
        // The sign-in page redirects to the callback URL; the WebView hands the redirect to its client.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(signIn.webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header holding the callback URL can be read
        // directly.
        page.setInstanceFollowRedirects(false);
        shadowOf(signIn.webView).getWebViewClient().shouldOverrideUrlLoading(signIn.webView, page.getHeaderField("Location"));
        // Completing sign-in continues into the post, which ends in the success dialog.
        await(() -> find("success_dialog") != null);
        SharedPreferences prefs = app.getSharedPreferences("SocialHelperl_pref", 0);
        // The token kept from the first sign-in; the second share below must reuse it.
        String token = prefs.getString("twitter_key_token", null);
        assertNotNull(token);

        // The next share posts with the kept token, no sign-in; the same text again is refused.
        ((DialogFragment) find("success_dialog")).dismiss();
        share.get().findViewById(R.id.btn_twitter).performClick();
        // The stub refuses a status identical to the previous one, so this share ends in the fail
        // dialog.
        await(() -> find("fail_dialog") != null);
        assertTrue(find("AUTH_DIALOG") == null && find("success_dialog") == null);
        // The user posts something else meanwhile, so Retry's post is no longer a duplicate.
        new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET").setOAuthAccessToken(token)
                .setOAuthAccessTokenSecret(prefs.getString("twitter_key_token_secret", null)).build())
                .getInstance().updateStatus("Something else");
        // Retry posts the original text again, which is now accepted because the last status
        // differs.
        click("fail_dialog", R.id.btn_retry);
        await(() -> find("success_dialog") != null);
        assertTrue(find("fail_dialog") == null && find("AUTH_DIALOG") == null);
    }

    @Test
    public void twitterCancelDoesNothingAndTwitterAndWeiboShareOneRetryDialog() throws Exception {
        // Makes the Weibo package look installed so the Weibo button can hand the share to it.
        ShareActivityTest.install(app, WBConstants.WEIBO_PACKAGE, 10351);
        open();
        // Cancelling the sign-in dialog leaves no dialog at all: no failure is reported.
        twitterSignIn().getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find("AUTH_DIALOG") == null && find("fail_dialog") == null && find("success_dialog") == null);

        share.get().findViewById(R.id.btn_weibo).performClick();
        // Weibo answers by delivering a new intent to the activity; ERR_FAIL makes the share fail
        // and opens the retry dialog.
        share.newIntent(new Intent(app, ShareActivity.class).putExtra(WBConstants.EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment weiboRetry = find("fail_dialog");
        // The user refuses Twitter's sign-in: Twitter fails too, but no second retry dialog appears.
        SocialOauthDialog signIn = twitterSignIn();
        // The callback URL carries "denied", which the client takes as a refused sign-in.
        shadowOf(signIn.webView).getWebViewClient().shouldOverrideUrlLoading(signIn.webView, "oauth://twitter4android.example?denied=x");
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment instance is still attached, so the Twitter failure neither replaced
        // nor duplicated the retry dialog.
        assertSame(weiboRetry, find("fail_dialog"));
        // Cleared so that the next started activity can only come from Retry.
        shadowOf(share.get()).clearNextStartedActivities();
        click("fail_dialog", R.id.btn_retry);
        // Retry acts for the share that opened the dialog, so it launches Weibo again, not
        // Twitter.
        assertEquals(WBConstants.WEIBO_PACKAGE, shadowOf(share.get()).getNextStartedActivity().getPackage());
    }

    @Test
    public void twitterSignInPageFollowsItsOwnLinks() throws Exception {
        open();
        SocialOauthDialog signIn = twitterSignIn();
        // A link on the sign-in page that is not the callback: the page loads it and stays up.
        assertFalse(shadowOf(signIn.webView).getWebViewClient().shouldOverrideUrlLoading(signIn.webView,
                shadowOf(signIn.webView).getLastLoadedUrl() + "&lang=fr"));
        assertSame(signIn, find("AUTH_DIALOG"));
    }

    /**
     * Depth-first search through the view tree; returns the first WebView found, or null when
     * there is none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The feed dialog's page ends by redirecting to redirectUrl; its WebView hands that to its client. */
    static Uri feedDialogEndsAt(String redirectUrl) {
        // Idles first so the feed dialog is shown before its WebView is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Read before the redirect, because the URL the dialog loaded carries the feed's
        // parameters that the tests check.
        Uri shown = Uri.parse(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirectUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** Facebook's part: the user signs in. */
    void facebookSignsIn() {
        // Opens the active session from a token built from the string "token" with only
        // public_profile; no status callback is given.
        Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken("token", null, null, null,
                Arrays.asList("public_profile")), null);
    }

    @Test
    public void facebookSignsInThenPostsTheFeedDialog() {
        open().findViewById(R.id.btn_facebook).performClick();
        // With no open session, the first click starts Facebook's login activity instead of the
        // feed dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(share.get()).getNextStartedActivity().getComponent().getClassName());
        // Once the session opens, the pending share goes on to the feed dialog without another
        // click.
        facebookSignsIn();
        // A success redirect with a post_id counts as a published story and brings up the success
        // dialog.
        Uri feed = feedDialogEndsAt("fbconnect://success?post_id=10_20");
        String link = app.getString(R.string.share_link_website);
        assertEquals(app.getString(R.string.app_name), feed.getQueryParameter("name"));
        assertEquals(app.getString(R.string.facebook_text, link), feed.getQueryParameter("description"));
        assertEquals(link, feed.getQueryParameter("link"));
        assertNotNull(find("success_dialog"));
    }

    @Test
    public void facebookTellsCancelsAndErrors() {
        // The user backs out of Facebook's sign-in during a share.
        open().findViewById(R.id.btn_facebook).performClick();
        // Hands back a cancelled result for the login activity the click started.
        shadowOf(share.get()).receiveResult(shadowOf(share.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fb_alert_message), shadowOf(alert).getMessage());
        // The alert dropped the share: signing in later posts nothing by itself.
        facebookSignsIn();
        shadowOf(Looper.getMainLooper()).idle();
        // Still the same alert as latest, so no feed dialog opened after the later sign-in.
        assertSame(alert, ShadowDialog.getLatestDialog());

        // Each row pairs a redirect with the toast it should produce: success without a post_id
        // and an explicit cancel both count as cancelled, while an error_code reports an error.
        String[][] ends = {{"fbconnect://success", "Publish cancelled"}, {"fbconnect://cancel", "Publish cancelled"},
                {"fbconnect://success?error_code=100&error_msg=Invalid", "Error posting story"}};
        for (String[] end : ends) {
            // The session is open now, so each click goes straight to the feed dialog.
            share.get().findViewById(R.id.btn_facebook).performClick();
            feedDialogEndsAt(end[0]);
            assertEquals(end[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the three endings counts as a post.
        assertNull(find("success_dialog"));
    }

    @Test
    public void appRegisterRegistersWithWechat() {
        ShareActivityTest.install(app, ConstantsAPI.WECHAT_PACKAGE, 0);
        open();
        // Cleared so that only broadcasts caused by the refresh below are searched.
        shadowOf(app).clearBroadcastIntents();
        // WeChat tells apps to refresh their registration.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent registration = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> ConstantsAPI.ACTION_REGISTER_APP.equals(sent.getAction())).findFirst().get();
        assertEquals(ConstantsAPI.WECHAT_PACKAGE, registration.getPackage());
        assertEquals("YOUR_WECHAT_APP_ID", registration.getStringExtra(ConstantsAPI.EXTRA_APP_ID));
    }

    @Test
    public void wechatSendsImagesFromResourcesAndFiles() throws Exception {
        ShareActivityTest.install(app, ConstantsAPI.WECHAT_PACKAGE, 0);
        WechatHelper wechat = open().getWechatHelper();
        // Index 0 sends an image taken from the app's resources, as raw bytes with a thumbnail.
        wechat.sendImage(0);
        Intent fromResource = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(ConstantsAPI.ACTION_SEND_REQ, fromResource.getAction());
        assertTrue(fromResource.getByteArrayExtra(ConstantsAPI.EXTRA_IMAGE_DATA).length > 0);
        assertTrue(fromResource.getByteArrayExtra(ConstantsAPI.EXTRA_THUMB_DATA).length > 0);

        wechat.sendImage(1);
        // Index 1 reads a file that does not exist yet, so nothing is started and a toast names
        // the path it expected.
        assertNull(shadowOf(share.get()).getNextStartedActivity());
        String tip = ShadowToast.getTextOfLatestToast();
        assertTrue(tip.startsWith(app.getString(R.string.send_img_file_not_exist) + " path = "));
        // The path follows " path = ", which is 8 characters long, so the substring starts right
        // after it.
        File image = new File(tip.substring(tip.indexOf(" path = ") + 8));
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a 200 by 200 PNG to the expected path so the next send finds a real image.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wechat.sendImage(1);
        Intent fromFile = shadowOf(share.get()).getNextStartedActivity();
        // A file image is sent by its path instead of its bytes, still with a thumbnail.
        assertEquals(image.getPath(), fromFile.getStringExtra(ConstantsAPI.EXTRA_IMAGE_PATH));
        assertTrue(fromFile.getByteArrayExtra(ConstantsAPI.EXTRA_THUMB_DATA).length > 0);
    }
}
