package com.bratetia.michaelkors;

import android.content.DialogInterface;

import com.bratetia.michaelkors.dialogs.AlertDialogFragment;

/**
 * Any dismissal of the alert, including through a button, ends the player screen.
 */
class VideoAlertDialogFragment extends AlertDialogFragment {

    final VideoPlayerActivity activity;

    VideoAlertDialogFragment(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        activity.finish();
    }

}
