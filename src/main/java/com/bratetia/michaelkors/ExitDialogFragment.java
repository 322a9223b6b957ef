/*
 * Shows a dialog titled with the no-connection string, and finishes the splash activity when its
 * single button is pressed or the dialog is cancelled. SplashActivity creates it with itself, and
 * after a recreate onAttach refills the activity field.
 */
package com.bratetia.michaelkors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ExitDialogFragment extends DialogFragment {

    SplashActivity activity;

    /**
     * Used by the framework when it makes the dialog again for a recreated screen; onAttach then
     * hands it the new activity.
     */
    public ExitDialogFragment() {
    }

    ExitDialogFragment(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Replaces the constructor's reference, so the dialog finishes the activity it is attached
        // to now.
        this.activity = (SplashActivity) activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        activity.finish();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.no_connection).setNegativeButton(R.string.finish, new ExitDialogClickListener(this));
        return builder.create();
    }

}
