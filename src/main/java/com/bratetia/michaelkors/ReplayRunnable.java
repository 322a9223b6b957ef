/*
 * Restarts the player's video when run; VideoPlayerActivity posts it to its handler after a
 * successful share.
 */
package com.bratetia.michaelkors;

class ReplayRunnable implements Runnable {

    final VideoPlayerActivity activity;

    ReplayRunnable(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.replay();
    }

}
