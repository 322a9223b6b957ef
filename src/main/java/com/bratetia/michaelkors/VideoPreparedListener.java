/*
 * Once the splash video is ready, sets it to loop and hides the loading indicator;
 * VideoErrorListener shows that view again if playback fails.
 */
package com.bratetia.michaelkors;

import android.media.MediaPlayer;
import android.view.View;

import com.bratetia.michaelkors.utils.GKIMLog;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final SplashActivity activity;
    final View view;

    VideoPreparedListener(final SplashActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        GKIMLog.log(0, "onPrepared");
        mp.setLooping(true);
        view.setVisibility(View.GONE);
    }

}
