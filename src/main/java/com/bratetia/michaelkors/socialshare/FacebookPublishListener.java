/*
 * Handles the end of the Facebook feed dialog. A returned post id counts as success: it shows the
 * share fragment's success dialog and sends a success analytics event. Every other outcome shows a
 * toast instead.
 */
package com.bratetia.michaelkors.socialshare;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.MapBuilder;
import com.bratetia.michaelkors.MichaelKorsApp;
import com.bratetia.michaelkors.fragments.FragShare;

class FacebookPublishListener implements WebDialog.OnCompleteListener {
  final FacebookHelper helper;
  
  FacebookPublishListener(FacebookHelper helper) {
    this.helper = helper;
  }
  
  @Override
  public void onComplete(Bundle values, FacebookException error) {
    if (error == null) {
      final String postId = values.getString("post_id");
      
      // A dialog that completes without post_id is treated as a cancel. A toast is shown, but
      // unlike the two error branches below, no analytics event is sent.
      if (postId != null) {
			// Only a FragShare fragment gets the success dialog; when the fragment is absent or of
			// another type this step is skipped, and the event is still sent.
			if (helper.fragment != null) {
				if (helper.fragment instanceof FragShare) {
					((FragShare) helper.fragment).showSuccessDialog();
				}
			}

			MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_facebook_succeed", null).build());
      }
      else {
        Toast.makeText(helper.activity.getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
      }
    }
    else if (error instanceof FacebookOperationCanceledException) {
      Toast.makeText(helper.activity.getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();

		MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_facebook_failed", null).build());
    }
    else {
      Toast.makeText(helper.activity.getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
		MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_facebook_failed", null).build());
    }
  }
}
