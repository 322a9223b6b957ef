package com.bratetia.michaelkors;

import android.view.View;

/**
 * Flips shareHintHidden and the share hint on each tap through the activity's two methods.
 */
class ControlClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ControlClickListener(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.shareHintHidden) {
            activity.showShareHint();
        } else {
            activity.hideShareHint();
        }
    }

}
