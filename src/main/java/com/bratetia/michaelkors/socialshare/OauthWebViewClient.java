package com.bratetia.michaelkors.socialshare;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches OAuth page loads and redirects, and ends the dialog once the callback URL, an error or
 * an SSL error appears.
 */
class OauthWebViewClient extends WebViewClient {
  final SocialOauthDialog dialog;
  
  OauthWebViewClient(SocialOauthDialog dialog) {
    super();
    this.dialog = dialog;
  }
  
  private void handleRedirectUrl(String url) {
    // Success needs a urlChecker that accepts the URL. Without one, every callback counts as an
    // error.
    if (dialog.urlChecker != null && dialog.urlChecker.isSuccess(url)) {
      dialog.onSuccess(url);
    }
    else {
      dialog.onError();
    }
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    // Passes the dialog's starting URL rather than the finished one.
    super.onPageFinished(view, dialog.url);
    
    // Matches by prefix, so query parameters after the callback URL are allowed.
    if (url.startsWith(dialog.callbackUrl)) {
      // Callback URL was called. Pass it on to the callback handler and close the
      // dialog.
      dialog.dismiss();
      handleRedirectUrl(url);
    }
    else {
      // Spinner calls are skipped after dismissal.
      if (!(dialog.dismissed)) {
        dialog.progressDialog.dismiss();
      }
      dialog.container.setBackgroundColor(Color.TRANSPARENT);
      dialog.webView.setVisibility(View.VISIBLE);
      dialog.closeButton.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    Log.d(SocialOauthDialog.TAG, "Webview loading URL: " + url);
    super.onPageStarted(view, url, favicon);
    
    if (!(dialog.dismissed)) {
      dialog.progressDialog.show();
    }
  }
  
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    dialog.dismiss();
    dialog.onError();
  }
  
  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    super.onReceivedSslError(view, handler, error);
    // On any SSL error the load is cancelled and the dialog closed, with no callback.
    handler.cancel();
    dialog.dismiss();
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Log.d(SocialOauthDialog.TAG, "Redirect URL: " + url);
    if (url.startsWith(dialog.callbackUrl)) {
      // Callback url is loaded. Close this window and send response to
      // the callback handler.
      dialog.dismiss();
      handleRedirectUrl(url);
      return true;
    }
    
    // Any other URL, such as the login page's own redirects and links, loads in the WebView.
    return false;
  }
}
