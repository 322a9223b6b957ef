/*
 * Posts a status message with an access token and secret it is given, on a worker thread, and
 * shows the helper's progress dialog meanwhile. It reports success, failure or cancellation to the
 * helper's callback. Unlike AccessTokenUpdateTask, it does no token exchange and stores nothing.
 */
package com.bratetia.michaelkors.socialshare;

import android.os.AsyncTask;

class UpdateStatusTask extends AsyncTask<String, Integer, Boolean> {
  final SocialHelper helper;
  final String accessToken;
  final String tokenSecret;
  
  UpdateStatusTask(SocialHelper helper, String accessToken, String tokenSecret) {
    super();
    this.helper = helper;
    this.accessToken = accessToken;
    this.tokenSecret = tokenSecret;
  }
  
  // Send API request to update the user's status.
  protected Boolean updateStatus(String... values) {
    // The message is the first execute argument, so execute must be called with at least one
    // string or this line throws.
    final String message = values[0];
    return helper.social.updateStatus(helper.consumerKey,
                                      helper.consumerSecret,
                                      accessToken,
                                      tokenSecret,
                                      message);
  }
  
  // Handle the result of update status operation.
  protected void handleUpdateResult(Boolean result) {
    super.onPostExecute(result);
    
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
    return updateStatus(values);
  }
  
  /**
   * Cancellation hides the progress dialog and then reports onCancel instead of onSuccess or
   * onFail.
   */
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
