package com.bratetia.michaelkors;

import android.content.DialogInterface;

import com.bratetia.michaelkors.dialogs.DialogInstruction;

/**
 * Clearing suspended lets showProgress show the loading dialog again.
 */
class InstructionDialog extends DialogInstruction {
    final VideoPlayerActivity activity;

    InstructionDialog(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        activity.suspended = false;
    }

}
