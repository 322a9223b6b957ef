package com.bratetia.michaelkors;

import android.app.Activity;
import android.content.DialogInterface;

import com.bratetia.michaelkors.dialogs.DialogInstruction;

/**
 * Clearing suspended lets showProgress show the loading dialog again.
 */
public class InstructionDialog extends DialogInstruction {
    VideoPlayerActivity activity;

    /**
     * Used by the framework when it makes the dialog again for a recreated screen; onAttach then
     * hands it the new activity.
     */
    public InstructionDialog() {
    }

    InstructionDialog(final VideoPlayerActivity activity) {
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
        activity.suspended = false;
    }

}
