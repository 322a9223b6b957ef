/*
 * Closes the splash screen when the exit dialog's button is pressed, reaching the activity through
 * the dialog fragment's field.
 */
package com.bratetia.michaelkors;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final ExitDialogFragment dialog;

    ExitDialogClickListener(final ExitDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.dialog.activity.finish();
    }

}
