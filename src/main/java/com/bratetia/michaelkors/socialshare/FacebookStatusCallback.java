/*
 * Passes every Facebook session state change to the helper's onSessionStateChanged after logging
 * whether the session is open. The session must be non-null, since isOpened is called on it.
 */
package com.bratetia.michaelkors.socialshare;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.bratetia.michaelkors.utils.GKIMLog;

class FacebookStatusCallback implements Session.StatusCallback {
  final FacebookHelper helper;
  
  FacebookStatusCallback(FacebookHelper helper) {
    this.helper = helper;
  }
  
  @Override
  public void call(Session session, SessionState state, Exception exception) {
    GKIMLog.log(Log.INFO, "StatusCallback ==> " + session.isOpened());
    helper.onSessionStateChanged(session, state, exception);
  }
}
