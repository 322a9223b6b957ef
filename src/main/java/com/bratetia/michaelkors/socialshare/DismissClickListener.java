/*
 * Click listener that dismisses the OAuth dialog it was given whenever its view is clicked.
 */
package com.bratetia.michaelkors.socialshare;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final SocialOauthDialog dialog;

  DismissClickListener(SocialOauthDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
