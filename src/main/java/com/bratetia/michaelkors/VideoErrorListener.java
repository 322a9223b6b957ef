/*
 * On a playback error in the splash video, shows the loading indicator again and returns true,
 * which tells MediaPlayer the error is handled so no completion callback follows.
 */
package com.bratetia.michaelkors;

import android.media.MediaPlayer;
import android.view.View;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final SplashActivity activity;
    final View view;

    VideoErrorListener(final SplashActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        view.setVisibility(View.VISIBLE);
        return true;
    }

}
