/*
 * Full-screen landscape player screen that reads what to play from intent extras and builds a
 * Player view under an inflated control overlay, with itself as the player's delegate. When its
 * onPlayerInitialized callback runs, it loads the content and wires the scene's MediaPlayer
 * listeners. A 500 ms timer posts progressUpdateTask to the UI thread, which moves the seek bar,
 * swaps the play/pause icon and, once a duration is known, dismisses the loading spinner and hides
 * the controls. Short taps on the player toggle the overlay, and the seek bar seeks when the
 * finger lifts. Pause and stop cancel the timer and pause the player, while resume restarts both
 * and re-acquires the wake lock.
 */
package com.im360.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.LightingColorFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.im360.R;
import com.im360.catalog.Catalog;
import com.im360.scene.BasicScene;
import com.im360.scene.Scene;
import com.im360.ws.entities.PackageEntity;
import com.im360.ws.entities.VideoEntity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerFragmentActivity extends FragmentActivity implements View.OnTouchListener, IPlayerDelegate {

	SeekBar seekBar;
	ImageButton pauseButton;
	/**
	 * Last paused state shown on pauseButton; the progress task swaps the icon only when the
	 * scene's state differs from it.
	 */
	boolean scenePaused;
	/**
	 * True while controlView is attached to rootLayout; it starts attached in onCreate, and
	 * showHideControls flips it.
	 */
	boolean controlsVisible = true;
	boolean initialLoad = true;
	boolean firstTouchDone = false;
	private long packageId = 0;
	private long sourceId = 0;
	private String mediaFile = "";
	private VideoEntity videoEntity = null;
	private boolean stillImage = false;
	ProgressDialog progressDialog;
	protected boolean _isError = false;
	/**
	 * True while the spinner opened in onCreate still waits for the scene to be ready; the
	 * progress task clears it once the scene reports a positive duration.
	 */
	protected boolean _startedProgressOnLoad = false;
	public BasicScene _basicscene;
	protected Player _player;
	private Timer progressTimer;
	private String extraMeta = null;
	private String extraArgs = null;
	private TableLayout controlsBar;
	PowerManager.WakeLock wakeLock;
	private long touchDownTime = 0;
	private int touchDownX = 0, touchDownY = 0;
	private FrameLayout rootLayout;
	/**
	 * Defaults to true, but onCreate overwrites it with the showDebug extra, which reads false
	 * when the extras lack that key.
	 */
	boolean debugLogging = true;
	private Bundle intentExtras = null;
	private View controlView;
	/**
	 * Re-runs setupShareButton on the UI thread after onPlayerInitialized takes a source id from
	 * extraArgs.
	 */
	private Runnable shareButtonSetupTask = new Runnable() { public void run() { setupShareButton(); } };
	/**
	 * Posted when loading fails: it closes the spinner, keeps the progress task from acting on it,
	 * and shows an alert whose OK finishes the activity.
	 */
	private Runnable loadFailedTask = new Runnable() { public void run() { dismissProgress(); _startedProgressOnLoad = false; showMessage("Unable to load media."); } };
	private Runnable progressUpdateTask = new Runnable() {
		public void run() {
			if (_basicscene != null) {
				// turn off spinner after receiving video duration (scene is all ready go).
				if ( initialLoad ) {
					initialLoad = false;
				}
				// Progress and the ready step are skipped while paused, so the bar keeps its last
				// value.
				if (!_basicscene.getPaused()) {
					float timeCurrentPosition = _basicscene.getTime();
					float timeDuration = _basicscene.getDuration();
					// Fraction played: time 30 of duration 120 gives 0.25, shown as 25 on the
					// 0-100 bar; SeekBar clamps values outside that range.
					float prog = timeCurrentPosition / timeDuration;
					seekBar.setProgress((int) (prog * 100.f));
					// A positive duration marks the scene as ready, so the spinner is closed once,
					// controls are hidden if shown, and the player is enabled.
					if ( (_basicscene.getDuration() > 0) && _startedProgressOnLoad) {
						dismissProgress();
						_startedProgressOnLoad = false;
						if ( controlsVisible == true) {
							showHideControls();
						}
						_player.setEnabled(true);
					}
				}
				if ( scenePaused != _basicscene.getPaused()) {
					scenePaused = _basicscene.getPaused();
					pauseButton.setBackgroundDrawable(getBaseContext().getResources().getDrawable(scenePaused ? R.drawable.icon_play : R.drawable.icon_pause));
				}
			} else {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "_basicscene is null"  );
			}
		}
	};
	
	MediaPlayer.OnBufferingUpdateListener bufferingListener = new FragmentBufferingListener(this);
	MediaPlayer.OnInfoListener infoListener = new FragmentInfoListener(this);
	MediaPlayer.OnErrorListener errorListener = new FragmentErrorListener(this);
	/**
	 * Forwards completion to the onVideoCompletion hook, which is empty here and can be overridden
	 * by subclasses.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			onVideoCompletion();
		}
	};
	
	// seeks the scene to the position chosen on the seek bar once the finger is released.
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		// Time picked while dragging, or -1 when no seek is pending.
		private float seekTargetTime = -1;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				try {
					// Example: progress 40 gives 0.4, and a duration of 200 gives a target of 80;
					// the seek itself waits for onStopTrackingTouch.
					float prog = (float) (seekBar.getProgress() * 0.01);
					float timeToSeekTo = _basicscene.getDuration() * prog;
					seekTargetTime = timeToSeekTo;
					if ( debugLogging == true ) Log.d("IM360PlayerActivity", "OnSeekBar set prgress:" + prog + " setting to time:" + timeToSeekTo  );
				} catch (Exception e) {
					if ( debugLogging == true ) Log.d("IM360PlayerActivity", "OnSeekBar error: " + e.toString());
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// get notified the finger has lifted
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "OnSeekBar  .. finger released"  );
			// Seeks once per drag and resets the sentinel, so a later lift without a new user
			// change does not seek again.
			if (seekTargetTime!= -1) {
				_basicscene.setTime(seekTargetTime);
				seekTargetTime = -1;
			}
		}
	};
	
	private void setupShareButton() {
		Button videoShareButton = (Button) findViewById(R.id.videoShareButton);
		// Clears any earlier listener first, since this method runs again from
		// shareButtonSetupTask.
		videoShareButton.setOnClickListener(null);
		boolean showShareButton = intentExtras != null && intentExtras.getBoolean("showShareButton", false);
		// Shown only when a positive source id exists and the showShareButton extra is true; its
		// click only pauses the scene.
		if ( (sourceId > 0) && (showShareButton == true) ) {
			videoShareButton.setVisibility(View.VISIBLE);
			videoShareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_basicscene.setPaused(true);
				}
			});
		} else {
			videoShareButton.setVisibility(View.GONE);
		}		
	}
	
	private void startProgressTimer() {
		// The guard keeps a single timer; onPause and onStop null it after cancel, because a
		// cancelled java.util.Timer cannot schedule again.
		if (progressTimer == null) {
			progressTimer = new Timer();
			progressTimer.schedule(new TimerTask() {
				public void run() {
					// TimerTask runs on the timer's own thread, so the view work is handed to the
					// UI thread.
					postProgressUpdate();
				}
			}, 0, 500);
		}	
	}

	private void postProgressUpdate() {
		runOnUiThread(progressUpdateTask);
	}

	public View createControlView() {
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		// Inflated without a parent; onCreate adds it to rootLayout above the player, and
		// showHideControls removes and re-adds it.
		return inflater.inflate(R.layout.playvideo, null);
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    return networkInfo != null && networkInfo.isConnected();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onActivityResult result:" + requestCode + " resultCode:" + resultCode  );
	}

	@Override
	public void onBackPressed()
	{
		// Back does not finish at once; closing is deferred through stopPlayingAndClose.
		stopPlayingAndClose();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onCreate Called");
		super.onCreate(savedInstanceState);
		// force landscape orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Set when a required network is missing; then no player or controls are built, and only
		// the alert remains, whose OK finishes the activity.
		boolean exitOnError = false;
		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Setup state
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			debugLogging = intentExtras.getBoolean("showDebug");
			// pick an id in here somewhere
			packageId = intentExtras.getLong("packageId");
			if ( packageId != 0  ) {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onCreate set package id " + packageId);
			}
			mediaFile = intentExtras.getString("mediaFile");
			// Only names longer than one character get the network check and the spinner.
			if ( mediaFile!= null && mediaFile.length() > 1  ) {
				Log.d("IM360PlayerActivity", "onCreate set _mediaFile : " + mediaFile);
				stillImage = intentExtras.getBoolean("isStill", false);
				// The "http" prefix also matches https; other paths are treated as local and skip
				// the network check.
				boolean isHttp = mediaFile.toLowerCase().startsWith("http");
				// don't absolutely need to exit for video files as we may be playing local files
				if ( isHttp == true && isNetworkAvailable() == false ) {
					showMessage("No network connection is found.");
					exitOnError = true;
				} else {
					if ( stillImage == false ) {
						startProgress();
						_startedProgressOnLoad = true;
					}
				}
			}
			String videoEntityJson = intentExtras.getString("videoEntityAsJSON");
			if ( videoEntityJson != null  ) {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "videoEntityAsJSON is : " + videoEntityJson);
				videoEntity = new VideoEntity();
				videoEntity.parseJson(videoEntityJson);
			}
			try {
				// A missing or non-numeric sourceId extra makes parseLong throw
				// NumberFormatException, which leaves sourceId at 0.
				String sourceIdStr = intentExtras.getString("sourceId");
				sourceId = Long.parseLong(sourceIdStr);
				if ( sourceId != 0 ) {
					if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onCreate set source id " + sourceId);
					// A source id always needs the network, unlike a local media file.
					if ( isNetworkAvailable() == false ) {
						showMessage("No network connection is found. Required to play a Video Source.");
						exitOnError = true;
					} else {
						startProgress();
						_startedProgressOnLoad = true;
					}
				}
			} catch (NumberFormatException ex) {
			}
			extraMeta = intentExtras.getString("extraMeta");
			extraArgs = intentExtras.getString("extraArgs");
		}
		rootLayout = new FrameLayout(this);
		// Everything below needs the player, so it is skipped when an error alert is pending.
		if (exitOnError == false) {
			_player = new Player(getApplicationContext());
			_player.setPlayerDelegate(this);
			rootLayout.addView(_player);
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// Held from onResume to onStop; FULL_WAKE_LOCK keeps the screen at full brightness
			// during playback.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Full Wake Lock");
			controlView = createControlView();
			rootLayout.addView(controlView);
			// The findViewById calls below depend on this, since the controls live in the inflated
			// controlView.
			setContentView(rootLayout);
			_player.setOnTouchListener(this);
			controlsBar = (TableLayout)findViewById(R.id.TableLayout_Bottom_Play_Controls);
			// Still images hide the bottom bar; taps then only re-hide it in showHideControls.
			if (stillImage) {
				controlsBar.setVisibility(View.INVISIBLE);
			}
			// get controls
			seekBar = (SeekBar) findViewById(R.id.seekBar1);
			// Progress is kept as a percent, matching the progress task and the seek listener.
			seekBar.setMax(100);
			seekBar.setOnSeekBarChangeListener(seekBarListener);
			pauseButton = (ImageButton)findViewById(R.id.buttonPause);
			pauseButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00000000));
			pauseButton.setOnClickListener(new FragmentPauseClickListener(this));
			ImageButton rewindButton = (ImageButton)findViewById(R.id.buttonRewind);
			rewindButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (_basicscene != null) {
						_basicscene.setTime(0.f);
					}
				}
			});

			/////////////////////////Setup the back button
			Button backButton = (Button) findViewById(R.id.videoBackButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopPlayingAndClose();
				}
			});

			/////////////////////////Setup the share button
			setupShareButton();

		}

	}

	@Override
	protected void onDestroy() {
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "lifecycle onDestroy Called");
		super.onDestroy();
		// With the scene cleared, a progress tick that is still queued only logs instead of
		// touching the scene.
		_basicscene = null;
		if (_player != null) {
			_player.stop();
		}
	}

	@Override
	protected void onPause() {
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "lifecycle onPause Called");
		super.onPause();
		// The timer is cancelled and nulled so onResume can create a fresh one.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if ( _player != null ) {
			_player.pause();
		} else {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onPause _player is null so can not pause the player."  );
		}
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onPause Done"  );
	}

	@Override
	public void onPlayerInitialized() {
		boolean loadStatus = false;
		String title = "";
		// Load source precedence is packageId, then sourceId, then videoEntity, then mediaFile;
		// only the first nonzero or non-null one is tried.
		if ( packageId != 0 ) {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onPlayerInitialized(): Playing video Id:" + packageId  );
			PackageEntity entity = Catalog.instance().getPackage(packageId);
			loadStatus = _player.loadPackage(entity);
			title =  "Package " + packageId;
		} else if ( sourceId != 0 ) {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onPlayerInitialized(): Playing source Id:" + sourceId  );
			loadStatus = _player.loadSourceById(sourceId);
			title =  String.valueOf(sourceId);

		} else if ( videoEntity != null ) {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onPlayerInitialized(): Playing _videoEntity"  );
			loadStatus = _player.loadVideo(videoEntity);
			title =  videoEntity.getVideoDescription();
		} else {
			if ( mediaFile != null && mediaFile.length() > 0 ) {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onPlayerInitialized(): Playing media file:" +  mediaFile );
				loadStatus = _player.loadMedia(mediaFile);
				title =  "Media: " + mediaFile;
			}
		}
		// Both a failed load and a request with no source end here; runOnUiThread runs the task at
		// once on the UI thread or posts it there from any other thread.
		if ( loadStatus == false ) {
			// update UI to communicate we were not able to load the video.
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "Erroring loading video/media"  );
			runOnUiThread(loadFailedTask);
		} else {
			Scene scene = _player.getScene();
			// Only a BasicScene gets metadata, listeners and pause tracking; any other scene still
			// starts the timer, whose task then sees a null _basicscene and only logs.
			if (scene instanceof BasicScene) {
				_basicscene = (BasicScene)scene;
				// Meta is applied in order: the video entity's comment, then extraMeta, then the
				// planar override from extraArgs.
				if ( videoEntity != null ) {
					String metaComment = videoEntity.getVideoMetaComment();
					if ( metaComment.length() > 0 ) {
						_basicscene.buildScreenFromMeta(metaComment);
					}
				}
				if ( extraMeta != null ) {
					if (extraMeta.length() > 0 ) {
						if ( debugLogging == true ) Log.d("IM360PlayerActivity", "_extraMeta: " + extraMeta);
						_basicscene.buildScreenFromMeta(extraMeta);
					}
				}
				if ( extraArgs != null ) {
					if ( extraArgs.length() > 0 ) {
						// Example: extraArgs "ST_PLANAR SRC[42]" forces planar projection and sets
						// sourceId to 42.
						if ( extraArgs.contains("ST_PLANAR")) {
							if ( debugLogging == true ) Log.d("IM360PlayerActivity", "Setting scene as PLANAR"  );
							_basicscene.buildScreenFromMeta("{\"proj\":\"pl\"}");			// force planar
						}
						// The lazy group stops at the first closing bracket, and only the first
						// SRC[...] is used; non-numeric text leaves sourceId unchanged.
						Pattern pattern = Pattern.compile("SRC\\[(.*?)\\]");	// regex for SRC[1234]
						Matcher regexMatcher = pattern.matcher(extraArgs);
						if ( regexMatcher.find() ) {
							String sourceIdStr = regexMatcher.group(1);
							try {
								sourceId = Long.parseLong(sourceIdStr);
								// sourceId changed after onCreate set up the share button, so the
								// button is refreshed.
								runOnUiThread(shareButtonSetupTask);
							}  catch (NumberFormatException ex) {

							}
						}

					}
				}
				// Seeds the icon state, so the first progress tick changes the icon only if the
				// scene's state differs.
				scenePaused = _basicscene.getPaused();
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "videoTitle: " + title);
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "getPaused: " + _basicscene.getPaused());
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "getTime: " + _basicscene.getTime());
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "getDuration: " + _basicscene.getDuration());
				// onPrepared is forwarded to the overridable onVideoPrepared hook.
				_basicscene.setOnBufferingUpdateListener(bufferingListener);
				_basicscene.setOnInfoListener(infoListener);
				_basicscene.setOnErrorListener(errorListener);
				_basicscene.setOnCompletionListener(completionListener);
				_basicscene.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						PlayerFragmentActivity.this.onVideoPrepared(mp);
					}
				});
			} else {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "ERROR with getting scene"  );
			}
			startProgressTimer();
		}
	}

	@Override
	protected void onResume() {
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "lifecycle onResume Called");
		super.onResume();
		if (_player != null) {
			_player.resume();
		}
		// The isHeld check keeps acquire and release paired when onResume runs again without an
		// onStop, since the wake lock counts each acquire.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		// Restarts the timer cancelled in onPause; the call does nothing if a timer is already
		// running.
		startProgressTimer();
		if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onResume Done"  );
	}

	//Called after onCreate() or onRestart()

	@Override
	public void onStart() {
		super.onStart();
	}

	//Called just before the Activity becomes invisible.

	@Override
	protected void onStop() {
		// Any exception is logged and swallowed, and the steps after a throwing one are skipped.
		try {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "lifecycle onStop Called");
			super.onStop();
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			if (_player != null) {
				_player.pause();
			}
			if (wakeLock != null) {
				wakeLock.release();
			}
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onStop Done"  );
		}  catch ( Exception e ) {
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "onStop exception: " + e.toString()  );
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("IM360PlayerActivity", "touch" );
		// Actions other than down, up and cancel are ignored; only the down time and position are
		// kept.
		boolean endTouch = ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) ? true : false;
		boolean startTouch = (event.getAction() == MotionEvent.ACTION_DOWN) ? true : false;
		if ( endTouch == true ) {
			long elapsed = SystemClock.elapsedRealtime() - touchDownTime;
			Log.d("IM360PlayerActivity", "touch down for: " + elapsed );
			// Example: a 100 ms touch that moved 5 px in x and 12 px in y toggles the controls;
			// moving 20 px or more on either axis counts as a drag.
			if (elapsed < 160) { // a short touch hides or shows the controls.
				// check to see if our finger moved (indicating a drag)
				int xDelta = Math.abs(touchDownX - (int) event.getX());
				int yDelta = Math.abs(touchDownY - (int) event.getY());
				if (xDelta < 20 && yDelta < 20) {
					showHideControls();
				}
			} else {
				if (!firstTouchDone) {
					Log.d("IM360PlayerActivity", "First time user interacted with the video!");
					firstTouchDone = true;
				}
			}
		} else if (startTouch) {
			touchDownTime = SystemClock.elapsedRealtime();
			Log.d("IM360PlayerActivity", "touch is now down. " );
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
		}
		// Returning false leaves the event unconsumed, so the player view still handles it.
		return false;
	}

	protected void onVideoCompletion()
	{
	}

	protected void onVideoPrepared(MediaPlayer mp)
	{
		// Closes the spinner once the media is prepared; dismissProgress leaves
		// _startedProgressOnLoad set, so the progress task still runs its duration-based ready
		// step.
		dismissProgress();
	}

	/**
	 * Toggles rather than forces the pause, and does nothing before a scene exists.
	 */
	protected void pause() {
		if (_basicscene != null) {
			_basicscene.setPaused(!_basicscene.getPaused());
		}
	}

	public void replay() {
		Log.d("IM360PlayerActivity", "Replay" );
		_basicscene.setTime(0.f);
	}
	
	public void showHideControls() {
		// Still images never bring the controls back: the bar is hidden and controlsVisible is
		// left as it is.
		if (stillImage)
		{
			//We'll mess with the control bar
			if ( debugLogging == true ) Log.d("IM360PlayerActivity", "hiding controls (still)"  );
			controlsBar.setVisibility(View.INVISIBLE);
		} else {
			if (controlsVisible == true) {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "hiding controls"  );
				// The overlay is detached and reattached rather than made invisible, so it
				// receives no touches while hidden.
				rootLayout.removeView(controlView);
				controlsVisible = false;
			} else {
				if ( debugLogging == true ) Log.d("IM360PlayerActivity", "showing controls"  );
				rootLayout.addView(controlView);
				controlsVisible = true;
			}	
		}
	}

	public void showMessage(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so the dialog closes only through OK, which also finishes the activity.
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alertDialog.show();
	}

	protected void showProgress(String message) {
		// The dialog is created once, indeterminate and not cancelable; later calls reuse it with
		// the new message.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", message, true, false,  new FragmentCancelListener(this));
			progressDialog.setOnKeyListener(new FragmentBackKeyListener(this));
		} else {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	protected void startProgress() {
		showProgress("Loading...");
	}

	public void stopPlayingAndClose()
	{
		// new Handler() binds to the calling thread's looper, so this must run on a thread with
		// one, such as the UI thread; FragmentFinishRunnable runs 500 ms later.
		new Handler().postDelayed(new FragmentFinishRunnable(this), 500);
	}

}
