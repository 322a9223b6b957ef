package com.bratetia.michaelkors;

import android.app.Activity;
import android.content.DialogInterface;

import com.bratetia.michaelkors.dialogs.AlertDialogFragment;

/**
 * Any dismissal of the alert, including through a button, ends the player screen.
 */
public class VideoAlertDialogFragment extends AlertDialogFragment {

    VideoPlayerActivity activity;

    /**
     * Used by the framework when it makes the dialog again for a recreated screen; onAttach then
     * hands it the new activity.
     */
    public VideoAlertDialogFragment() {
    }

    VideoAlertDialogFragment(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (VideoPlayerActivity) activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        activity.finish();
    }

}
