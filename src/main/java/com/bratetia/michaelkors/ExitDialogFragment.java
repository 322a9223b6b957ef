package com.bratetia.michaelkors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * No-connection dialog. Both backing out and the button finish the splash activity.
 */
class ExitDialogFragment extends DialogFragment {

    final SplashActivity activity;

    ExitDialogFragment(final SplashActivity activity) {
        this.activity = activity;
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
