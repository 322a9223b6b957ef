/*
 * Posts a text status to the network picked by SocialType, handling OAuth when needed. share looks
 * up an access token saved in private preferences under the type's name. With one, it posts at
 * once in a background task; otherwise it keeps the message and starts a request-token task.
 * showAuthDialog and requestAccessToken cover the web sign-in and the verifier exchange. The
 * activity is held weakly, so dialogs are shown only while it still exists. onStop cancels a
 * running tracked task, and after release the helper cannot be used again.
 */
package com.bratetia.michaelkors.socialshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

public class SocialHelper {

	public static final String LOG_TAG = "SocialHelper";

	static final String TAG = SocialHelper.class.getSimpleName();

	protected static final String OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * Prefixed with the SocialType name, so the twitter token is stored under twitter_key_token
	 * and its secret under twitter_key_token_secret.
	 */
	protected static final String KEY_TOKEN = "_key_token";
	protected static final String KEY_TOKEN_SECRET = "_key_token_secret";
	protected static final String PREF_NAME = "SocialHelperl_pref";

	SocialHelper.SocialType type;

	private WeakReference<FragmentActivity> activityRef;

	Context appContext;

	IRequestToken requestToken;

	String consumerKey;
	String consumerSecret;

	ISocial social;

	String pendingMessage;

	SocialHelper.SocialHelperCallback callback;

	private SocialHelper.ProgressDialogFragment progressDialog;

	private AsyncTask currentTask;

	private SocialHelper(SocialHelper.SocialType type, FragmentActivity activity, String consumerKey, String consumerSecret) {
		activityRef = new WeakReference<FragmentActivity>(activity);
		// The application context outlives the activity, so preference reads keep working after
		// the weak reference clears.
		appContext = activity.getApplicationContext();
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.type = type;
		this.social = createSocial(this.type);
	}

	public static SocialHelper newInstance(SocialHelper.SocialType type, FragmentActivity activity, String consumerKey, String consumerSecret) {
		return new SocialHelper(type, activity, consumerKey, consumerSecret);
	}

	/**
	 * Returns null for every type but twitter, including weibo.
	 */
	private ISocial createSocial(SocialHelper.SocialType type) {
		ISocial social = null;
		switch (type) {
		case twitter:
			social = new SocialTwitter();
			break;
		default:
			break;
		}
		return social;
	}

	private String getStoredToken(Context appContext) {
		SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getString(type + KEY_TOKEN, null);
	}

	private String getStoredTokenSecret(Context appContext) {
		SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getString(type + KEY_TOKEN_SECRET, null);
	}

	private void requestRequestToken() {
		social.setOAuthConsumer(consumerKey, consumerSecret);
		currentTask = new RequestTokenTask(this).execute();
	}

	final void requestAccessToken(String message, String verifier) {
		new AccessTokenUpdateTask(this, verifier, message).execute(message);
	}

	private void shareWithStoredToken(String message, String token, String tokenSecret) {
		currentTask = new UpdateStatusTask(this, token, tokenSecret).execute(message);
	}

	/**
	 * The dialog is built and configured in any case, but it is shown only if the weak reference
	 * still resolves to an activity.
	 */
	void showAuthDialog(final String url) {
		SocialOauthDialog dialog = new OauthDialogCallbacks(this);

		dialog.setUrl(url, social.getCallbackUrl(), social.getUrlChecker());
		FragmentActivity activity = activityRef.get();
		if (activity != null) {
			dialog.show(activity.getSupportFragmentManager(), "AUTH_DIALOG");
		}
	}

	void showProgressDialog(boolean isShow) {
		Log.d(TAG, "showProgressDialog: " + isShow);

		FragmentActivity activity = activityRef.get();

		if (activity != null) {
			if (isShow) {
				// Reuses a dialog already attached under the Loading tag, so repeated calls do not
				// stack several progress dialogs.
				progressDialog = (SocialHelper.ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Loading");
				if (progressDialog == null) {
					progressDialog = new SocialHelper.ProgressDialogFragment();
					progressDialog.show(activity.getSupportFragmentManager(), "Loading");
				}
			} else if (progressDialog != null) {
				// dismissAllowingStateLoss avoids the exception a plain dismiss raises after the
				// activity has saved its state.
				progressDialog.dismissAllowingStateLoss();
			}
		}
	}

	public void onStop() {
		// Only a RUNNING task is cancelled; cancel(true) may interrupt its worker thread.
		if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
			currentTask.cancel(true);
		}
	}

	/**
	 * After this, share and the dialog methods would dereference the nulled fields, so the helper
	 * must not be reused.
	 */
	public void release() {
		activityRef = null;
		callback = null;
		consumerKey = null;
		consumerSecret = null;
		social = null;
		requestToken = null;
	}

	public void share(String message, SocialHelper.SocialHelperCallback callback) {
		// A null or empty message is ignored, and no callback is stored or called.
		if (TextUtils.isEmpty(message) == false) {
			this.callback = callback;
			// check if we already have a stored token
			String token = getStoredToken(appContext);
			// Only the token decides the path; a stored token with no stored secret is passed on
			// with a null secret.
			if (null == token) {
				pendingMessage = message;
				requestRequestToken();
			} else {
				shareWithStoredToken(message, token, getStoredTokenSecret(appContext));
			}
		}
	}

	/** Dialog fragment for showing progress message */
	public static class ProgressDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Create object of dialog
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("Loading...");
			return dialog;
		}
	}

	public interface SocialHelperCallback {
		void onSuccess();

		void onFail();

		void onCancel();
	}

	/**
	 * Constant names prefix the preference keys, so renaming one loses access to its saved token.
	 */
	public enum SocialType {
		twitter, weibo
	}
}
