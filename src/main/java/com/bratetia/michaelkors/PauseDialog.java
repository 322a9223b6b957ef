/*
 * Connects the pause dialog's actions to VideoPlayerActivity. Cancelling finishes the player,
 * replay restarts the video, and resume and video-resume set the scene's paused flag. Share posts
 * message 1 to the activity's handler, and handleMessage turns that into a ShareActivity launch.
 */
package com.bratetia.michaelkors;

import android.content.DialogInterface;

import com.google.analytics.tracking.android.MapBuilder;
import com.bratetia.michaelkors.dialogs.DialogPause;
import com.bratetia.michaelkors.utils.GKIMLog;

class PauseDialog extends DialogPause {

    final VideoPlayerActivity activity;

    PauseDialog(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        activity.finish();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onReplay() {
        super.onReplay();
        activity.replay();
    }

    @Override
    public void onResume() {
        super.onResume();
        GKIMLog.log(0, "DialogPause ==> onResume");
        // Runs each time the fragment resumes, so the scene stays paused while the dialog is in
        // front, including after the app comes back from the background.
        activity._basicscene.setPaused(true);
    }

    @Override
    public void onShare() {
        super.onShare();
        activity.handler.sendEmptyMessageDelayed(1, 500);
        MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("ui_action", "action_did", "share_button_clicked", null).build());
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        activity._basicscene.setPaused(false);
    }

}
