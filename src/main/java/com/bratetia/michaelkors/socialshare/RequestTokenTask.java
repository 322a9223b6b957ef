/*
 * Fetches an OAuth request token on a worker thread while the helper's progress dialog is shown,
 * then hides the dialog and opens the authorization page.
 */
package com.bratetia.michaelkors.socialshare;

import android.os.AsyncTask;

class RequestTokenTask extends AsyncTask<Void, Integer, IRequestToken> {
  final SocialHelper helper;
  
  RequestTokenTask(SocialHelper helper) {
    super();
    this.helper = helper;
  }
  
  protected IRequestToken fetchRequestToken(Void... voids) {
    return helper.social.getOAuthRequestToken();
  }
  
  protected void handleRequestToken(IRequestToken result) {
    super.onPostExecute(result);
    helper.showProgressDialog(false);
    
    // The token is stored on the helper before the dialog opens, because the later access-token
    // exchange reads helper.requestToken. A null result only hides the progress dialog and reports
    // nothing to the callback.
    if (result != null) {
      helper.requestToken = result;
      helper.showAuthDialog(result.getAuthenticationURL());
    }
  }
  
  protected void handleCancelledToken(IRequestToken result) {
    super.onCancelled(result);
    helper.showProgressDialog(false);
  }
  
  @Override
  protected IRequestToken doInBackground(Void... voids) {
    return fetchRequestToken(voids);
  }
  
  @Override
  protected void onCancelled() {
    super.onCancelled();
    helper.showProgressDialog(false);
  }
  
  @Override
  protected void onCancelled(IRequestToken result) {
    handleCancelledToken(result);
  }
  
  @Override
  protected void onPostExecute(IRequestToken result) {
    handleRequestToken(result);
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    helper.showProgressDialog(true);
  }
}
