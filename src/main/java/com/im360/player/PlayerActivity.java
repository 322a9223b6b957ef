package com.im360.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerActivity  extends Activity implements View.OnTouchListener, IPlayerDelegate  
{
	protected Player _player;
	protected BasicScene _basicscene;
	PowerManager.WakeLock wakeLock;
	private FrameLayout rootLayout;
	private View controlView;
	boolean controlsVisible = true;
	private Timer progressTimer;
	private TableLayout bottomControls;

    /**
     * Zero means no package or source was given.
     */
    private long packageId = 0;
    private long sourceId  = 0;
	private String mediaFile = "";
	private VideoEntity videoEntity = null;
	private boolean  isStill = false;
	
	ProgressDialog loadingDialog;
	boolean loadingStarted = false;
	
	boolean playOnReady = true;
	
	private String extraMeta = null;
	private String extraArgs = null;
	
	private long touchDownTime = 0;
	private int touchDownX = 0;
	private int touchDownY = 0;
	
	boolean debugEnabled = false; // DO NOT PUBLISH THIS SETTING TO TRUE !!! 
	
	private Bundle intentExtras = null;
	
	SeekBar seekBar;
	ImageButton pauseButton;
	boolean paused;
	
	/**
	 *  Run in the Context of the UI thread to update the share button for the source given in the extra arguments
	 */
   private Runnable shareButtonUpdateTask = new ShareButtonUpdateRunnable(this);
    
   /**
    *  Run in the Context of the UI thread to notify the user that the video failed to load.
    */
   private Runnable loadFailureTask = new UnableToLoadRunnable ( this);
    
   /*
    * Posted to the UI thread by postProgressTask()
    */
   private Runnable progressTask = new PlayerProgressTask(this);


	final void updateShareButton()
	{
	    Button button = (Button) findViewById(R.id.videoShareButton);
	    // The old listener is cleared first so a hidden button never keeps a stale click handler.
	    button.setOnClickListener(null);
	    
		boolean showShareButton = intentExtras != null && intentExtras.getBoolean("showShareButton", false);
	
		// Show the button when the user expects it and we have a source id for sharing.
		if (sourceId > 0 && showShareButton) 
		{
		    button.setVisibility(View.VISIBLE); 
		    button.setOnClickListener(new PauseClickListener(this));
		} 
		else 
		{
			button.setVisibility(View.GONE);	
		}
	}

    
	private void showLoadingDialog()
	{
        // Indeterminate and not cancelable, so back does not cancel it by itself. The key listener
        // handles the back key instead.
        loadingDialog = ProgressDialog.show(PlayerActivity.this, "", 
        		"Loading...", true, false,  new LoadingCancelListener(this));
        loadingDialog.setOnKeyListener(new BackKeyListener(this));	
	}
	
	
	/*
	 * Starts a timer to update the seek slider.
	 */
	private void startProgressTimer() 
	{
        // Both onResume and onPlayerInitialized call this, and the null check keeps it to a single
        // timer. The first update runs at once, then every 500 ms.
        if (progressTimer == null)
        {
        	progressTimer = new Timer();       
            progressTimer.schedule( new UpdateTimerTask(this), 0, 500);
        }
	}
	
	
	/**
	 * Posts a Runnable
	 */
	final void postProgressTask() 
	{
		// runOnUiThread runs the task at once when already on the UI thread, and posts it
		// otherwise.
		runOnUiThread(progressTask);
    }
	
	
	
	/**
  	 * Creates the control View with buttons.
	 *
	 * @return View a view with all control elements
	 */
	public View createControlView() 
    {	 
        LayoutInflater li = LayoutInflater.from(getBaseContext());
		return li.inflate(R.layout.playvideo,null);
    }
    
    /**
     * Checks for network connection
     * @return true when a network connection is active
     */
	public boolean isNetworkAvailable() 
	{
	   ConnectivityManager cm = (ConnectivityManager) 
	   									getSystemService(Context.CONNECTIVITY_SERVICE);

	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	if (networkInfo != null && networkInfo.isConnected()) 
	{
		return true;
	}
	return false;
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	  // Results are only logged and change no state.
    	  if (debugEnabled) Log.d("IM360PlayerActivity","onActivityResult result:" + requestCode + " resultCode:"+resultCode);
    }
    
    @Override
    public void onBackPressed() 
    {
    	// Back goes through the delayed close rather than finishing at once.
    	stopPlayingAndClose();
    }
    
     
    @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
    	 if (debugEnabled) Log.d("IM360PlayerActivity","onCreate Called");
		
		super.onCreate(savedInstanceState);
		
		// Force landscape orientation, no title and full screen
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		boolean cannotProceed = false; 
		
		intentExtras = getIntent().getExtras();
		
		if(intentExtras != null)
		{
			// Replaces the field default whenever extras are present. A missing key gives false.
			debugEnabled = intentExtras.getBoolean("showDebug");
			
			/**********************************************************************************
			 * Package id of the content to play
			 **********************************************************************************/
			packageId = intentExtras.getLong("packageId");
			// getLong returns 0 for a missing key, and 0 means no package.
			if (packageId != 0)
			{
				if (debugEnabled) Log.d("IM360PlayerActivity","onCreate set package id "+packageId);
			}
			
			/**********************************************************************************
			 * Media file to play directly
			 **********************************************************************************/
			mediaFile = intentExtras.getString("mediaFile");
			// Values of one character or less are ignored. Stills skip the loading dialog.
			if (mediaFile != null && mediaFile.length() > 1)
			{
				Log.d("IM360PlayerActivity", "onCreate set _mediaFile : "+ mediaFile);
				
				isStill = intentExtras.getBoolean("isStill", false);
			
				// check for network connection
				if( mediaFile.toLowerCase().startsWith("http") && !isNetworkAvailable() )
				{
					showMessage("No network connection is found.");
					cannotProceed = true;
				}
				else
				{
					if (!isStill)
					{
						showLoadingDialog();
						loadingStarted = true;
					}
				}
			}
			
			/**********************************************************************************
			 * Video source information was provided for packageless play
			 **********************************************************************************/
			String videoEntityString = intentExtras.getString("videoEntityAsJSON");
			if(videoEntityString != null)
			{
				if (debugEnabled) Log.d("IM360PlayerActivity", "videoEntityAsJSON is : " + videoEntityString);
				videoEntity = new VideoEntity();
				videoEntity.parseJson(videoEntityString);
				
			}
			
			/**********************************************************************************
			 * Video source id for direct source play.
			 **********************************************************************************/
			try
			{
				// A missing key gives null, and Long.parseLong(null) throws NumberFormatException,
				// so sourceId stays 0. A value stored as a long rather than a string also reads
				// back as null here.
				sourceId = Long.parseLong(intentExtras.getString("sourceId"));
				if (sourceId != 0)
				{
					if (debugEnabled) Log.d("IM360PlayerActivity","onCreate set source id "+sourceId);
					if(!isNetworkAvailable())
					{
						// No network connection; the dialog will show.
						showMessage("No network connection is found. Required to play a Video Source.");
						cannotProceed = true;
					}
					else
					{
						showLoadingDialog();
						loadingStarted = true;
					}
				}
			}
			catch (NumberFormatException noSource)
			{
				// No usable source id was given
			}
			
			/**********************************************************************************
			 * Parameters that can be accessed by the underlying video content inside the SDK
			 **********************************************************************************/
			extraMeta = intentExtras.getString("extraMeta");
			extraArgs = intentExtras.getString("extraArgs");
		}
		
		// Set up the layout 
		rootLayout = new FrameLayout(this);
		// When cannotProceed is set, no Player or controls are created, and the lifecycle methods
		// rely on their null checks.
		if(!cannotProceed)
		{			
			_player = new Player(getApplicationContext());
			_player.setPlayerDelegate(this);
			rootLayout.addView(_player);
			
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		   	// FULL_WAKE_LOCK keeps the screen on, and ON_AFTER_RELEASE keeps it lit briefly after
		   	// release. The lock is acquired in onResume and released in onStop.
		   	this.wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | 
		   										PowerManager.ON_AFTER_RELEASE),"Full Wake Lock");
		   	
			controlView = createControlView();
			rootLayout.addView(controlView);	
			
			this.setContentView(rootLayout);
			
			_player.setOnTouchListener(this);
			
			bottomControls = (TableLayout) findViewById(R.id.TableLayout_Bottom_Play_Controls);
			
			if (isStill)
			{
				bottomControls.setVisibility(View.INVISIBLE);
			}
			
			/**
	   		 * Find seek bar; its position ranges from 0 to 100.
	   		 */
	   		seekBar = (SeekBar)findViewById(R.id.seekBar1);
	   		// The seek bar position is treated as a percentage from 0 to 100.
	   		seekBar.setMax(100);
	   		seekBar.setOnSeekBarChangeListener(seekBarListener);
	   		
	   		/**
	   		 * Find pause controls
	   		 */
	   		pauseButton = (ImageButton)findViewById(R.id.buttonPause);
	   		pauseButton.getBackground().setColorFilter(
	   				new LightingColorFilter(0xFFFFFFFF, 0x00000000));
	   		pauseButton.setOnClickListener(new PlayPauseClickListener(this));
	   		
	   		/**********************************************************************************
	   		 * Rewind
	   		 **********************************************************************************/
	   		ImageButton rewindImage = (ImageButton)findViewById(R.id.buttonRewind);
	   		rewindImage.setOnClickListener(new ResetTimeClickListener(this));
	   		
	   		Button backButton = (Button) findViewById(R.id.videoBackButton);
	   		backButton.setOnClickListener(new StopClickListener(this));
	   		
	   		updateShareButton();

	   	}
    }
    
	@Override
	protected void onDestroy() 
    {
	    if (debugEnabled) Log.d("IM360PlayerActivity","lifecycle onDestroy Called");
    	super.onDestroy();
    	// Stopping also covers content that is still playing when the activity is destroyed.
    	_basicscene = null;
    
    	if (_player != null ) 
    	{
    		// Safe shutdown when stuff is still playing
    		_player.stop();
    	}
    }
    
	@Override
    protected void onPause() 
	{
		if (debugEnabled) Log.d("IM360PlayerActivity","lifecycle onPause Called");
		
		super.onPause();
		
		// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
		// startProgressTimer builds a new one.
		if (progressTimer != null)
    	{
    		progressTimer.cancel();
    		progressTimer = null;
    	}
		
		// Clean up the Player, with null testing to protect against double-entry conditions.
		if (_player != null)
		{
			_player.pause();
		}
		else
		{
			if (debugEnabled) Log.d("IM360PlayerActivity", "onPause _player is null so can not pause the player.");
			
		}
		
		if (debugEnabled) Log.d("IM360PlayerActivity","onPause Done");
    }
	
	/**
	 * Called once the player is initialized; loads the requested content.
	 */
	@Override
	public void onPlayerInitialized() 
	{
		boolean playerInitialized = false;
		String videoTitle = "";
		// Content is chosen by priority: package id, then source id, then video entity, then media
		// file. If none loads, the failure task runs.
		if(packageId != 0)
		{
			if (debugEnabled) Log.d("IM360PlayerActivity","onPlayerInitialized(): Playing video Id:"+packageId);
			PackageEntity packageEntity = 
					Catalog.instance().getPackage(packageId);
	        playerInitialized = _player.loadPackage(packageEntity);
	        videoTitle = "Package "+ packageId;
		}
		else if(sourceId != 0)
		{
			if (debugEnabled) Log.d("IM360PlayerActivity","onPlayerInitialized(): Playing source Id:"+sourceId);
		    playerInitialized = _player.loadSourceById(sourceId);		    
		    videoTitle = String.valueOf(sourceId);
		}
		else if(videoEntity != null)
		{
			if (debugEnabled) Log.d("IM360PlayerActivity","onPlayerInitialized(): Playing _videoEntity");
		    playerInitialized = _player.loadVideo(videoEntity);
		    
		    videoTitle = videoEntity.getVideoDescription();
			
		}
		else if(mediaFile != null && mediaFile.length() > 0)
		{			
			if (debugEnabled) Log.d("IM360PlayerActivity","onPlayerInitialized(): Playing media file:"+mediaFile);
		    playerInitialized = _player.loadMedia(mediaFile);
			
		    videoTitle = "Media: " + mediaFile;
		}
		
		if(!playerInitialized)
		{
			if (debugEnabled) Log.d("IM360PlayerActivity","Erroring loading video/media");
			// Routed through runOnUiThread so the failure notice runs on the UI thread whichever
			// thread calls this method.
			runOnUiThread(loadFailureTask);
		}
		else
		{
			// Handle arguments from the SDK caller.
			Scene scene = _player.getScene();
			if (scene instanceof BasicScene)
			{
				_basicscene = (BasicScene) scene;
				
				// Metadata is applied in a fixed order: the video entity's comment, then
				// extraMeta, then the ST_PLANAR projection.
				if(videoEntity != null)
				{
					// Build the scene from the metadata of the video entity, if any
					String metaFromProxy = videoEntity.getVideoMetaComment();
					if(metaFromProxy.length() > 0)
					{
						_basicscene.buildScreenFromMeta( metaFromProxy);
					}
				}
				
				// Optional meta information passed by the caller
				if ((extraMeta != null) && (extraMeta.length() > 0)) 
		   		{
		   			if (debugEnabled) Log.d("IM360PlayerActivity", "_extraMeta: " + extraMeta);
		   			_basicscene.buildScreenFromMeta(extraMeta);
		   		}
				
				// Check if the caller has provided a classic arguments string that requires parsing.
				if ((extraArgs != null) && (extraArgs.length() > 0))
		   		{	
					if (extraArgs.contains("ST_PLANAR")) 
					{
						if (debugEnabled) Log.d("IM360PlayerActivity","Setting scene as PLANAR");
						_basicscene.buildScreenFromMeta("{\"proj\":\"pl\"}");
					}
				
					// Extract source *to play* from arguments.  Actually play the video based on this if it's there.
					Boolean switchSource = false;
					// The non-greedy group takes the text of the first SRC[...] only. For example,
					// "ST_PLANAR SRC[1234]" sets sourceId to 1234. A non-numeric group leaves
					// sourceId unchanged and skips the switch.
					Pattern pattern = Pattern.compile("SRC\\[(.*?)\\]");
					Matcher matcher = pattern.matcher(extraArgs);
				
					if (matcher.find())
					{
						try 
						{
							sourceId = Long.parseLong(matcher.group(1));
							switchSource = true;
						} 
						catch (NumberFormatException nfe)
						{
							switchSource = false;
						}
					}
				
					if (switchSource)
					{
						runOnUiThread(shareButtonUpdateTask);
					}
		   		}
				
				// The button state starts from the scene's actual paused flag.
				paused = _basicscene.getPaused();
		   		
				
				if (debugEnabled)
				{
					Log.d("IM360PlayerActivity", "videoTitle: " + videoTitle);
			   		Log.d("IM360PlayerActivity", "getPaused: "+_basicscene.getPaused());
			   		Log.d("IM360PlayerActivity", "getTime: "+_basicscene.getTime());
			   		Log.d("IM360PlayerActivity", "getDuration: "+_basicscene.getDuration());
				}
				
				// Media listeners are attached only after the content has loaded into a
				// BasicScene.
				_basicscene.setOnBufferingUpdateListener(bufferingListener);
				_basicscene.setOnInfoListener(infoListener);
				_basicscene.setOnErrorListener(errorListener);	
				_basicscene.setOnCompletionListener(completionListener);
								
			}
			else
			{
				if (debugEnabled) Log.d("IM360PlayerActivity","ERROR with getting scene");
				
			}
			
			// The progress timer starts only after a successful load, whether or not the scene is
			// a BasicScene.
			startProgressTimer();
		
		}
	}
	
	@Override
    protected void onResume() 
    {
		if (debugEnabled) Log.d("IM360PlayerActivity","lifecycle onResume Called");
		
		super.onResume();
		
		if( _player != null)
		    _player.resume();
		
		if(wakeLock != null && !wakeLock.isHeld())
			wakeLock.acquire();
		
		startProgressTimer();
		
		if (debugEnabled) Log.d("IM360PlayerActivity","onResume Done");
	}
	 
    @Override
    public void onStart() 
    {
    	super.onStart();
    }
    
    @Override
    protected void onStop() 
    {
    	// A reference-counted wake lock throws from release() when it is not held. The catch keeps
    	// that, or any other exception, from escaping onStop.
    	try
    	{
    		if (debugEnabled) Log.d("IM360PlayerActivity","lifecycle onStop Called");
    		
    		super.onStop();
    		
    		if (progressTimer != null)
        	{
        		progressTimer.cancel();
        		progressTimer = null;
        	}
        	
    		if(_player != null)
    		{    			
    			_player.pause();
    		}
    		
    		if(wakeLock != null)
    			wakeLock.release();

    		if (debugEnabled) Log.d("IM360PlayerActivity","onStop Done");

    	}
    	catch (Exception ex)
    	{
    		if (debugEnabled) Log.d("IM360PlayerActivity","onStop exception: " + ex.toString());
    		ex.printStackTrace();
    	}
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
    	Log.d("IM360PlayerActivity", "touch");
    	// ACTION_CANCEL counts as a lift. getAction() is compared unmasked, so secondary-pointer
    	// events match neither case and are ignored.
    	boolean isUpEvent = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
    	boolean isDownEvent = event.getAction() == MotionEvent.ACTION_DOWN;

    	if (isUpEvent)
    	{
    		long touchDownDuration = (SystemClock.elapsedRealtime() - touchDownTime);
    		Log.d("IM360PlayerActivity", "touch down for: "+touchDownDuration);
    		// A tap is a press shorter than 160 ms that moved less than 20 px on each axis. For
    		// example, down at (100,100) and up at (115,90) after 120 ms toggles the controls.
    		// Longer presses only set firstTouchDone.
    		if (touchDownDuration < 160) // if the finger was pressed only briefly
    		{
    			// check that the finger did not move too far (no swipe).
    			int distanceX = Math.abs(touchDownX - (int)event.getX());
    			int distanceY = Math.abs(touchDownY - (int)event.getY());
    			if (distanceX < 20 && distanceY < 20)
    			{
					showHideControls();
    			}
    		}
    		else
    		{
    			if(!firstTouchDone)
    			{
    				Log.d("IM360PlayerActivity","First time user interacted with the video!");
    				firstTouchDone = true; // Only log the first touch once
    			}
    		}
    	}
    	else if (isDownEvent)
    	{
    		// elapsedRealtime is monotonic, so wall-clock changes cannot distort the press
    		// duration.
    		touchDownTime = SystemClock.elapsedRealtime();
    		Log.d("IM360PlayerActivity", "touch is now down. ");
    	  	touchDownX = (int)event.getX();
    		touchDownY = (int)event.getY();
    	}
    	
    	// Returning false leaves the event unconsumed, so the Player's own touch handling still
    	// runs.
    	return false;
    }
    
    boolean firstTouchDone = false;
    
    public void showHideControls()
    {
    	// For stills a tap only sets the bottom controls invisible. It never makes them visible
    	// again, and controlView stays attached.
    	if (isStill)
    	{
    		if (debugEnabled) Log.d("IM360PlayerActivity", "hiding controls (still)");
			bottomControls.setVisibility(View.INVISIBLE);
    	}
    	else if( controlsVisible )
    	{
    		if (debugEnabled) Log.d("IM360PlayerActivity", "hiding controls");
    		// controlsVisible must match whether controlView is attached to rootLayout. addView on
    		// a view that already has a parent throws IllegalStateException.
    		rootLayout.removeView(controlView);
    		controlsVisible = false;	
    	}
    	else
    	{
    		if (debugEnabled) Log.d("IM360PlayerActivity", "showing controls");
    		rootLayout.addView(controlView);
    		controlsVisible = true;
    	}
    }
   
    
    /**
     * Displays the warning message to the user
     * @param message the message to show
     */
    public void showMessage(String message)
    {
    	final AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).create();

    	// Not cancelable, so only the OK button dismisses the dialog.
    	dialog.setCancelable(false);
    	dialog.setMessage(message);
    	dialog.setButton("OK", new DismissFinishListener(this));
    	dialog.show();
    }
    
	/**
	 * Single point of truth for stopping a video and closing the player activity
	 */
	public void stopPlayingAndClose()
	{
		// Closes the activity with a small delay, give time for things on other threads to finish first
   	  	// Handler() binds to the calling thread's Looper, so this must be called from a thread
   	  	// with one, such as the UI thread. The 500 ms delay lets work on other threads finish
   	  	// first.
   	  	new Handler().postDelayed(new FinishTask(this), 500);
	}
	
	
    MediaPlayer.OnBufferingUpdateListener bufferingListener = 
     		new BufferingUpdateListener(this);
           
           MediaPlayer.OnInfoListener infoListener = 
                   new MediaInfoListener(this);
           
           MediaPlayer.OnErrorListener errorListener = 
                   new MediaErrorListener(this);
           
           MediaPlayer.OnCompletionListener completionListener = 
           		new CompletionFinishListener(this);
           
           /**
            * Handles user interaction with the seek bar
            */
           SeekBar.OnSeekBarChangeListener seekBarListener = new PlayerSeekBarListener(this);

}
