/*
 * Drives the video player screen on top of PlayerFragmentActivity. It hides the base media
 * controls inside a custom frame with a share-hint toggle, and turns pause, completion, error and
 * loading events into dialogs. PauseDialog posts message 1 to the Handler to open ShareActivity,
 * and a successful return from sharing triggers a replay on the next resume. stopped keeps all
 * four show methods from opening dialogs after onStop, and suspended holds back the loading dialog
 * while the instructions are up.
 */
package com.bratetia.michaelkors;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.im360.player.PlayerFragmentActivity;
import com.bratetia.michaelkors.dialogs.AlertDialogFragment;
import com.bratetia.michaelkors.dialogs.DialogInstruction;
import com.bratetia.michaelkors.dialogs.DialogPause;
import com.bratetia.michaelkors.dialogs.ProgressDialogFragment;
import com.bratetia.michaelkors.utils.GKIMLog;

public class VideoPlayerActivity extends PlayerFragmentActivity implements Handler.Callback {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    private DialogPause pauseDialog;
    private TextView overlayText;
    /**
     * Set in onStop and cleared at the end of onResume; while it is true no dialog is shown,
     * because fragment transactions after the state is saved throw IllegalStateException.
     */
    private boolean stopped;
    /**
     * Set when ShareActivity returns RESULT_OK; the next onResume consumes it to replay the video.
     */
    private boolean returnedFromShare;
    private ImageView toggleIcon;
    /**
     * Starts true, so the first tap on the controls calls showShareHint.
     */
    boolean shareHintHidden = true;
    /**
     * Created in onCreate with this activity as its callback, so messages posted to it reach
     * handleMessage.
     */
    Handler handler;
    /**
     * True while the instruction dialog is up and after onStop. showProgress skips the loading
     * dialog and showInstructionDialog does not reopen while it is set; onResume and the
     * instruction dialog's dismissal clear it.
     */
    boolean suspended = false;
    private ProgressDialogFragment loadingDialog;

    /**
     * ControlClickListener switches between this method and showShareHint on each tap.
     */
    final void hideShareHint() {
        overlayText.setVisibility(View.GONE);
        toggleIcon.setSelected(false);
        shareHintHidden = true;
    }

    final void showShareHint() {
        overlayText.setVisibility(View.VISIBLE);
        toggleIcon.setSelected(true);
        shareHintHidden = false;
    }

    /**
     * Looks the fragment up by tag first, so a dialog already showing or restored by the framework
     * is reused instead of a second one being stacked; the pause event is sent only when a new
     * dialog is made.
     */
    private void showPauseDialog() {
        if (!stopped) {
            pauseDialog = (DialogPause) getSupportFragmentManager().findFragmentByTag("DialogPause");
            if (pauseDialog == null) {
                pauseDialog = new PauseDialog(this);
                pauseDialog.show(getSupportFragmentManager(), "DialogPause");
                MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("video_action", "action_video_paused", null, null).build());

            }
        }
    }

    @Override
    public View createControlView() {
        final FrameLayout frame = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.media_controller, null);
        final View mediaControl = super.createControlView();
        // The base controls stay in the frame but hidden, so taps reach showHideControls, which
        // pauses instead of showing them.
        mediaControl.setVisibility(View.GONE);
        frame.addView(mediaControl);
        overlayText = (TextView) frame.findViewById(R.id.txt_share_progress);
        frame.findViewById(R.id.mediaactions).setOnClickListener(new ControlClickListener(this));
        toggleIcon = (ImageView) frame.findViewById(R.id.img_share);
        MichaelKorsApp.applyTextStyle(frame);
        return frame;
    }


    @Override
    protected void dismissProgress() {
        // When the base class's _startedProgressOnLoad is set, the instruction dialog opens and a
        // start event is logged. In either case, the loading dialog is dismissed and cleared.
        if (_startedProgressOnLoad) {
            showInstructionDialog();

            MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("video_action", "action_video_started", null, null).build());
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    public boolean handleMessage(final Message msg) {
        boolean handled = true;
        if (msg.what == 1) {
            startActivityForResult(new Intent(this, ShareActivity.class), 0);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            returnedFromShare = true;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        MichaelKorsApp.getGaTracker().set(Fields.SCREEN_NAME, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_basicscene != null && _basicscene.getPaused()) {
            _basicscene.setPaused(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        suspended = false;
        if (returnedFromShare) {
            // Posting instead of calling directly runs the replay after onResume and the base
            // class's resume work have finished.
            handler.post(new ReplayRunnable(this));
            returnedFromShare = false;
        } else if (_basicscene != null && _basicscene.getPaused()) {
            _basicscene.setPaused(true);
        }
        stopped = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        MichaelKorsApp.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the instruction and loading dialogs from opening until onResume clears it.
        suspended = true;
        stopped = true;
    }

    @Override
    protected void onVideoCompletion() {
        super.onVideoCompletion();
        // The base class's _isError decides which event is logged; only a completion without error
        // shows the pause dialog.
        if (!_isError) {
            showPauseDialog();

            MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("video_action", "action_video_completed", null, null).build());

        } else {
            MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("video_action", "action_video_error", null, null).build());
        }
    }

    @Override
    protected void pause() {
        // Pauses only once the scene's getTime has reached 1; earlier taps do nothing.
        if (_basicscene != null && !(_basicscene.getTime() < 1)) {
            _basicscene.setPaused(true);
            showPauseDialog();
        }
    }

    @Override
    public void replay() {
        super.replay();
        _basicscene.setPaused(false);
    }

    @Override
    public void showHideControls() {
        // Every control tap is turned into a pause with the pause dialog, because the base
        // controls are hidden in createControlView.
        pause();
    }

    public void showInstructionDialog() {
        if (!stopped && !suspended) {
            final DialogInstruction instructionDialog = new InstructionDialog(this);
            // Not cancelable, so only the dialog's own action dismisses it;
            // InstructionDialog.onDismiss then clears suspended.
            instructionDialog.setCancelable(false);
            instructionDialog.show(getSupportFragmentManager(), "instruction");
            // Set at once, so showProgress calls that come while loading continues keep the
            // loading dialog out from under the instructions.
            suspended = true;
        }
    }

    @Override
    public void showMessage(final String message) {
        if (!stopped) {
            GKIMLog.log(0, "Message: " + message);
            // An alert already showing under this tag is kept, and the new message is dropped;
            // dismissing the alert finishes the activity through VideoAlertDialogFragment.
            AlertDialogFragment alertFragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("DialogAlert");
            if (alertFragment == null) {
                alertFragment = new VideoAlertDialogFragment(this);
                alertFragment.setMessage(message);
                alertFragment.show(getSupportFragmentManager(), "DialogAlert");
            }
        }
    }


    @Override
    protected void showProgress(final String progressMsg) {
        if (!stopped) {

            GKIMLog.log(0, "Show progress: " + progressMsg);
            if (suspended) {
                GKIMLog.log(0, "Instructing");
            } else {
                // Reuses a loading dialog found by tag, so repeated progress calls show only one;
                // dismissProgress dismisses it and clears the field.
                loadingDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("DialogLoading");
                if (loadingDialog == null) {
                    GKIMLog.log(0, "Show progress: " + progressMsg);
                    loadingDialog = ProgressDialogFragment.newInstance(progressMsg);
                    loadingDialog.show(getSupportFragmentManager(), "DialogLoading");
                }
            }
        }
    }
}
