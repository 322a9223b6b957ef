package com.bratetia.michaelkors.socialshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Exchanges the request token for an access token, stores it, then posts the message. All of this
 * runs in the background, with the same dialog and callback rules as UpdateStatusTask.
 */
class AccessTokenUpdateTask extends AsyncTask<String, Integer, Boolean> {
  final SocialHelper helper;
  final String verifier;
  final String message;
  
  AccessTokenUpdateTask(SocialHelper helper, String verifier, String message) {
    super();
    this.helper = helper;
    this.verifier = verifier;
    this.message = message;
  }
  
  // Exchange the request token for an access token and send status to the user's profile.
  protected Boolean exchangeTokenAndUpdate(String... values) {
    Boolean updateResult = false;
    
    final IAccessToken accessToken = helper.social.getOAuthAccessToken(helper.requestToken, verifier);
    // A failed exchange yields false, which leads to onFail.
    if (accessToken == null) {
      updateResult = false;
    }
    else {
      // Store the access token and token secret
      final String token = accessToken.getToken();
      final String tokenSecret = accessToken.getTokenSecret();
      // Keys are per network type, for example twitter gives "twitter_key_token" and
      // "twitter_key_token_secret". commit writes synchronously, which is fine on this worker thread.
      final SharedPreferences.Editor editor = helper.appContext.getSharedPreferences(SocialHelper.PREF_NAME, Context.MODE_PRIVATE).edit();
      editor.putString(String.valueOf(helper.type) + SocialHelper.KEY_TOKEN, token);
      editor.putString(String.valueOf(helper.type) + SocialHelper.KEY_TOKEN_SECRET, tokenSecret);
      editor.commit();
      
      // Update the status with the new access token.
      updateResult = helper.social.updateStatus(helper.consumerKey, helper.consumerSecret, token, tokenSecret, message);
    }
    
    return updateResult;
  }
  
  // Handle the result of updating status operation
  protected void handleUpdateResult(Boolean result) {
    super.onPostExecute(result);
    Log.d(SocialHelper.TAG, "Update Status: " + result);
    helper.showProgressDialog(false);
    
    if (result) {
      helper.callback.onSuccess();
    }
    else {
      helper.callback.onFail();
    }
  }
  
  @Override
  protected Boolean doInBackground(String... values) {
    return exchangeTokenAndUpdate(values);
  }
  
  @Override
  protected void onCancelled() {
    super.onCancelled();
    helper.showProgressDialog(false);
    helper.callback.onCancel();
  }
  
  @Override
  protected void onPostExecute(Boolean result) {
    handleUpdateResult(result);
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    helper.showProgressDialog(true);
  }
}
