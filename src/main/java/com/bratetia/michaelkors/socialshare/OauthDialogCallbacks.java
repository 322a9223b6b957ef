/*
 * Links the OAuth web dialog to a SocialHelper. After the base handling, cancel reports onCancel
 * and error reports onFail to the helper's callback. Readiness hides the helper's progress dialog,
 * and success continues the login with the verifier.
 */
package com.bratetia.michaelkors.socialshare;

import android.content.DialogInterface;
import android.net.Uri;

class OauthDialogCallbacks extends SocialOauthDialog {
  final SocialHelper helper;
  
  OauthDialogCallbacks(SocialHelper helper) {
    super();
    this.helper = helper;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    helper.callback.onCancel();
  }
  
  @Override
  public void onError() {
    super.onError();
    helper.callback.onFail();
  }
  
  @Override
  public void onReady(String url) {
    helper.showProgressDialog(false);
    super.onReady(url);
  }
  
  @Override
  public void onSuccess(String url) {
    super.onSuccess(url);
    // This is null when the callback URL has no verifier parameter, and the null is passed on
    // unchanged.
    final String verifier = Uri.parse(url).getQueryParameter(SocialHelper.OAUTH_VERIFIER);
    helper.requestAccessToken(helper.pendingMessage, verifier);
  }
}
