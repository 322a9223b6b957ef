/*
 * Drives a Facebook feed share from a support Fragment. A share request is stored as a pending
 * action with its parameters. With an open session it runs at once; otherwise a login starts
 * first. onSessionStateChanged then either shows an alert and drops the request on a cancel or
 * authorization error, or runs it once the state is OPENED, which opens a web feed dialog.
 * onCreate must come before the other forwarded lifecycle calls, since they use the
 * UiLifecycleHelper it builds.
 */
package com.bratetia.michaelkors.socialshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.bratetia.michaelkors.R;
import com.bratetia.michaelkors.utils.GKIMLog;

public class FacebookHelper {
	
	/**
	 * Overwritten by every getInstanceFacebookHelper call and cleared in onDestroy.
	 */
	private static FacebookHelper instance;

	/**
	 * Keys of the Bundle given to onClickFacebook; postFeed reads the name, description and link
	 * entries.
	 */
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_LINK = "link";
	public static final String KEY_NAME = "name";

	/**
	 * Read once in the constructor, so the fragment must already be attached or this stays null.
	 */
	Activity activity;
	Fragment fragment;
	public Session.StatusCallback callback = new FacebookStatusCallback(this);

	private UiLifecycleHelper uiHelper;
	private boolean shareDialogAvailable;
	/**
	 * Holds at most one waiting share. It is reset to NONE before it runs or on a cancel, so a
	 * later OPENED state does not post it again.
	 */
	private ShareAction pendingAction = ShareAction.NONE;
	private Bundle pendingParams;

	public FacebookHelper(Fragment fragment) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
	}

	/**
	 * Needs pendingParams set by onClickFacebook. The name value fills both name and caption, and
	 * the picture is a fixed URL whatever the Bundle holds.
	 */
	private void postFeed() {
		final Bundle params = new Bundle();
		params.putString("name", pendingParams.getString(KEY_NAME));
		params.putString("caption", pendingParams.getString(KEY_NAME));
		params.putString("description", pendingParams.getString(KEY_DESCRIPTION));
		params.putString("link", pendingParams.getString(KEY_LINK));
		params.putString("picture", "https://cdn.example/images/ic_launcher.png");
		
		new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params)
		.setOnCompleteListener(new FacebookPublishListener(this))
		.build()
		.show();
	}
	
	final void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		// The alert shows only when a share is waiting and the error is a cancel or authorization
		// failure; any other exception falls through to the OPENED check.
		if ((pendingAction != ShareAction.NONE) && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(activity)
			.setTitle(R.string.fb_alert_title)
			.setMessage(R.string.fb_alert_message)
			.setPositiveButton(R.string.fb_alert_button, null)
			.show();
			pendingAction = ShareAction.NONE;
		} else if (state == SessionState.OPENED) {
			runPendingAction();
		}
	}

	private void runPendingAction() {
		ShareAction action = pendingAction;
		pendingAction = ShareAction.NONE;
		switch (action) {
		case POST_STATUS_UPDATE:
			postFeed();
			break;
		case NONE:
		default:
			break;
		}
	}

	public static FacebookHelper getInstanceFacebookHelper(Fragment fragment) {
		// Builds a fresh helper on every call.
		instance = new FacebookHelper(fragment);
		return instance;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the helper built in onCreate, so it throws NullPointerException if onCreate has not
		// run.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialogCallback(this));
	}

	public void onClickFacebook(Bundle params) {
		// The request is stored first so both paths end in runPendingAction: directly when a
		// session is open, or after login when onSessionStateChanged sees OPENED.
		pendingParams = params;
		pendingAction = ShareAction.POST_STATUS_UPDATE;
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			runPendingAction();
		} else {
			onClickLogin();
		}
	}
	
	public void onClickLogin() {
		Session session = Session.getActiveSession();
		// Assumes an active session exists, as onCreateView installs one. An opened or closed
		// session is replaced through openActiveSession with the login UI allowed; any other state
		// is opened for read in place.
		if (session.isOpened() || session.isClosed()) {
			Session.openActiveSession(activity, fragment, true, callback);
		} else {
			session.openForRead(new Session.OpenRequest(fragment).setCallback(callback));
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(activity, callback);
		uiHelper.onCreate(savedInstanceState);
		shareDialogAvailable = FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
	}

	public void onCreateView(Bundle savedInstanceState) {
		GKIMLog.log(android.util.Log.DEBUG, "onCreateView");
		Session session = Session.getActiveSession();
		// Sets up a session only when none is active. It is restored from saved state if possible,
		// otherwise created new. A session that already loaded a cached token is opened for read
		// at once.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, callback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(fragment).setCallback(callback));
			}
		}
	}

	public void onDestroy() {
		uiHelper.onDestroy();
		instance = null;
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onResume() {
		uiHelper.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public void onStart() {
		// Throws NullPointerException if no active session exists, so onCreateView must have run
		// earlier.
		Session.getActiveSession().addCallback(callback);
	}

	public void onStop() {
		Session.getActiveSession().removeCallback(callback);
	}

}
