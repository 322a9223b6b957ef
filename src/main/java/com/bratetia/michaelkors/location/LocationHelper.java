package com.bratetia.michaelkors.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.bratetia.michaelkors.R;
import com.bratetia.michaelkors.SplashActivity;
import com.bratetia.michaelkors.utils.Constants;
import com.bratetia.michaelkors.utils.GKIMLog;
import com.bratetia.michaelkors.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Wraps a LocationClient for one screen. The context must be a FragmentActivity, because error
 * dialogs cast it, and a SplashActivity, because checkForUpdate casts it. onCreate must run before
 * any other lifecycle or lookup method, since locationClient is null until then.
 */
public class LocationHelper implements GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener, LocationListener{
	
	/**
	 * Shared instance kept until onDestroy clears it; the next getInstanceLocationHelper call then
	 * builds a fresh one that needs onCreate again.
	 */
	private static LocationHelper instance;
	public static final String TAG = "LocationHelper";
	
	private LocationClient locationClient;
	private LocationRequest locationRequest;
	private ProgressBar progressBar;
	private boolean addressPending;
	Context context;
	private AsyncTask addressTask;
	String address;
	
	// Handle to SharedPreferences for this app
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	
	boolean updatesRequested = false;
	
	public LocationHelper(Context context){
		this.context = context;
	}
	
	/**
	 * A dialog that's displayed as a fragment if Google Play Services
	 * is not available
	 */
	public static class ErrorDialogFragment extends DialogFragment{
		/**
		 * Must be set before show(), since onCreateDialog returns this field as is.
		 */
		private Dialog dialog = null;
		public ErrorDialogFragment(){
			super();
		}
		
		public void setDialog(Dialog dialog){
			this.dialog = dialog;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState){
			return dialog;
		}
	}
	
	private void showErrorDialog(int errorCode){
		// Request code 9000 is the value onActivityResult treats as a resolution result.
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, (Activity)context, 9000);
		if(errorDialog != null){
			ErrorDialogFragment errorFragment = new ErrorDialogFragment();
			errorFragment.setDialog(errorDialog);
			errorFragment.show(((FragmentActivity)context).getSupportFragmentManager(), 
					"MichaelKors");
		}
	}
	
	/**
	 * Returns true only for SUCCESS; otherwise it shows the error dialog when one exists and
	 * returns false.
	 */
	private boolean checkPlayServices(){
		boolean available;
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if(result == ConnectionResult.SUCCESS){
			Log.d("MichaelKors", context.getString(R.string.play_services_available));
			available = true;
		}else{
			// This dialog uses request code 0, so its result reaches the default branch of
			// onActivityResult.
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, (Activity)context, 0);
			if(errorDialog != null){
				ErrorDialogFragment errorFragment = 
						new ErrorDialogFragment();
				
				errorFragment.setDialog(errorDialog);
				errorFragment.show(((FragmentActivity)context).getSupportFragmentManager(), 
						"MichaelKors");
			}
			
			available = false;
		}
		return available;
	}
	
    private void startLocationUpdates() {
        locationClient.requestLocationUpdates(locationRequest, this);
    }
    
    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(this);
    }
	
    /**
     * An AsyncTask that calls getFromLocation() in the background.
     * The class uses the following generic types:
     * Location - A {@link android.location.Location} object containing
     * the current location.
     * Void     - indicates that progress units are not used
     * String   - An address passed to onPostExecute()
     */
    protected class GetAddressTask extends AsyncTask<Location, Void, String> {
        
        // Store the context passed to the AsyncTask when it is created.
        Context context;
        
        // Creates the task with the context used for geocoding
        public GetAddressTask(Context context) {
            
            // Required by the semantics of AsyncTask
            super();
            
            // Set a Context for the background task
            this.context = context;
        }

        /**
         * Get a geocoding service instance, pass latitude and longitude to it, format the returned
         * address, and return the address to the UI thread.
         */
        @Override
        protected String doInBackground(Location... params) {
            /*
             * Get a new geocoding service instance, set for localized addresses.
             */
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            
            // Get the current location from the input parameter list
            Location location = params[0];
            
            // Create a list to contain the result address
            List <Address> addresses = null;
            
            // Try to get an address for the current location. Catch IO or network problems.
            try {
                
                /*
                 * Call the synchronous getFromLocation() method with the latitude and
                 * longitude of the current location. Return at most 1 address.
                 */
                addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1
                );
                
                // Catch network or other I/O problems.
            } catch (IOException exception1) {
                
                // Log an error and return an error message
                Log.e("MichaelKors", context.getString(R.string.IO_Exception_getFromLocation));
                
                // print the stack trace
                exception1.printStackTrace();
                
                // Return an error message
                return (context.getString(R.string.IO_Exception_getFromLocation));
                
            // Catch incorrect latitude or longitude values
            } catch (IllegalArgumentException exception2) {
                
                // Construct a message containing the invalid arguments
                String errorString = context.getString(
                		R.string.illegal_argument_exception, 
                        location.getLatitude(),
                        location.getLongitude()
                );
                // Log the error and print the stack trace
                Log.e("MichaelKors", errorString);
                exception2.printStackTrace();
                
                
                // The error text is returned as the result, so onPostExecute stores it as the
                // address.
                return errorString;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                
                // Get the first address
                Address address = addresses.get(0);
                /*
                 * Format the first line of address (if available), city, and country name.
                 */
                String addressText = context.getString(R.string.address1,
                                        address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                                address.getLocality(),
                                address.getCountryName()
               );
                
                /*
                 * Return the text followed by the country code
                 */
                return addressText + " " + address.getCountryCode();
                
            // If there aren't any addresses, post a message
            } else {
              // No match also yields a message rather than null, so a completed lookup never
              // leaves the address null.
              return context.getString(R.string.no_address_found);
            }
        }
        
        /**
         * A method that's called once doInBackground() completes. Stores the address
         * and continues the update check. This method runs on the UI thread.
         */
        @Override
        protected void onPostExecute(String address) {
            // Show the address in development builds
        	if(Constants.DEV_MODE)
        		Toast.makeText(LocationHelper.this.context.getApplicationContext(), address, Toast.LENGTH_LONG).show();
        	GKIMLog.log(0, TAG+" ==> address: "+address);
        	// Any result is stored here, error messages included. A found address ends with a
        	// space and the country code, so "…, China CN" ends with "CN".
        	LocationHelper.this.address = address;
        	// Runs after every completed lookup, found or not. A cancelled task skips
        	// onPostExecute, so no check runs for it.
        	checkForUpdate();
        }

    }
    
    /**
     * The context is taken only when the instance is first built; later contexts are ignored while
     * it exists.
     */
    public static LocationHelper getInstanceLocationHelper(Context context){
    	if(instance == null){
    		instance = new LocationHelper(context);
    	}
    	
    	return instance;
    }
    
    @SuppressLint("NewApi")
	public void getAddress() {
        // In Gingerbread and later, use Geocoder.isPresent() to see if a geocoder is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
            // No geocoder is present. Issue an error message
        	Toast.makeText(context, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
        	checkForUpdate();
            return;
        }
        if (checkPlayServices()) {
        	// Null until the client has a fix, so the lookup is deferred to onConnected.
        	Location location = locationClient.getLastLocation();
        	if(location != null){
        		// Kept so onStop can cancel a lookup that is still running.
        		addressTask = new GetAddressTask(context).execute(location);
        	}else{
        		// No location yet: connect and look up the address once connected; a connected
        		// client without one lets the update check go on without an address
        		if(!addressPending){
        			if(!locationClient.isConnected()){
        				// Guards against repeated connect calls while a lookup is waiting;
        				// onConnected clears it.
        				addressPending = true;
        				locationClient.connect();
        			}else
        				checkForUpdate();
        		}
        	}
        }
    }
    
    public void getLocation(View v) {
        if (checkPlayServices() && locationClient.isConnected()) {
            locationClient.getLastLocation();
        }
    }
    
    /**
     * 
     * @return address obtained, or null if none has been found yet
     */
	public String getStringAddress(){
		// Null until the first lookup completes. onDestroy does not reset it.
		return address;
	}
	
	public boolean isChinaLocale(){
		// A found address ends with a space and its country code.
		return address != null && address.endsWith(" CN");
	}
    
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Decide what to do based on the original request code
        switch (requestCode) {
            // 9000 is the code passed to showErrorDialog and startResolutionForResult.
            case 9000 :
                /*
                 * Log whether the connection error was resolved
                 */
                switch (resultCode) {
                    // Both outcomes are only logged. No reconnect is started from here.
                    case Activity.RESULT_OK :
                    	Log.d("MichaelKors",
                    			context.getString(R.string.resolved));
                    	Log.d("MichaelKors",
                                context.getString(
                                R.string.unknown_activity_request_code, requestCode));
                        return;
                    default:
                        // Log the result
                        Log.d("MichaelKors",
                            context.getString(R.string.no_resolution));
                        Log.d("MichaelKors",
                        context.getString(
                        R.string.unknown_activity_request_code, requestCode));
                        return;
                }
            default:
               Log.d("MichaelKors",
                       context.getString(R.string.unknown_activity_request_code, requestCode));
                break;
        }
    
    }

	@Override
	public void onConnected(Bundle connectionHint) {
        // Starts updates that were asked for before the connection was ready.
        if (updatesRequested) {
            startLocationUpdates();
        }
		// Cleared before getAddress, which goes on without an address if still no location is
		// known.
		if(addressPending) {
			addressPending = false;
			getAddress();
		}
	}

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	    // The resolution activity reports back through onActivityResult with request code 9000.
	    if (connectionResult.hasResolution()) {
	        try {
	            // Start an Activity that tries to resolve the error 
	        	connectionResult.startResolutionForResult((Activity)context, 
	        								9000);
	            /*
	             * Thrown if Google Play services canceled the original
	             * PendingIntent
	             */
	        } catch (IntentSender.SendIntentException e) {
	            // Log the error
	            e.printStackTrace();
	        }
	    } else {
	        /*
	         * If no resolution is available, display a dialog to the user with the error.
	         */
	        showErrorDialog(connectionResult.getErrorCode());
	    }
	}

	/**
	 * Locations delivered by updates are not used. The address comes only from getLastLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
    
    public void startUpdates(View v) {
        // Recorded even when Play services are missing or the client is not connected yet, so
        // onConnected and onPause see the request.
        updatesRequested = true;
        if (checkPlayServices() && locationClient.isConnected()) {
            startLocationUpdates();
        }
    }
    
    public void stopUpdates(View v) {
    	updatesRequested = false;
        if (checkPlayServices() && locationClient.isConnected()) {
            stopLocationUpdates();
        }
    }
    
    public void onCreate(){
    	locationRequest = LocationRequest.create();
    	
    	// Updates are wanted about every 5 s (5000 ms) and accepted as often as every 1 s (1000
    	// ms).
    	locationRequest.setInterval(5000L);
    	
    	locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    	locationRequest.setFastestInterval(1000L);
    	
    	  // Note that location updates are off until the user turns them on
        updatesRequested = false;
        
        // Get a handle to the SharedPreferences
        preferences = context.getSharedPreferences("com.bratetia.michaelkors.location.SHARED_PREFERENCES", 
        								Context.MODE_PRIVATE);

        // Get an editor
        preferencesEditor = preferences.edit();
    	/*
    	 * Create a new location client, using the enclosing class to
    	 * handle callbacks.
    	 */
    	locationClient = new LocationClient(context, this, this);
    }
    
    public void onStart(){
    	GKIMLog.log(0, "LocationHelper onstart");
		// Show an alert if location access is not enabled
		if(!Utils.isEnabledLocationAcess(context)){
			Utils.buildAlertMessageNoLocationAcess(context);
		}else{
			// Makes onConnected start the address lookup. When location access is off, only the
			// alert is shown and no lookup happens.
			addressPending = true;
			locationClient.connect();
		}
    }
    
    /**
     * After this, onStop, onResume and getAddress dereference null fields. A new instance and
     * onCreate are needed first.
     */
    public void onDestroy(){
    	locationRequest = null;
        locationClient = null;
    	progressBar = null;
        preferences = null;
        preferencesEditor = null;
        
        updatesRequested = false;
        context = null;
        instance = null;
    }
    
    public void onStop(){
        // Updates are removed only on a connected client; disconnect itself runs in every case.
        if (locationClient.isConnected()) {
            stopLocationUpdates();
        }

    	locationClient.disconnect();
    	// Cancelling prevents onPostExecute, so no address is stored and no update check runs for
    	// this task.
    	if(addressTask != null){
    		addressTask.cancel(true);
    	}
    }
    
    /*
     * Stores the current updates setting in the SharedPreferences.
     */
    public void onPause() {
        // Save the current setting for updates
        if(preferencesEditor != null){
	        // Persists the flag so onResume can restore it. The editor is null after onDestroy,
	        // hence the guard.
	        preferencesEditor.putBoolean("com.bratetia.michaelkors.location.KEY_UPDATES_REQUESTED", updatesRequested);
	        preferencesEditor.commit();
        }
    }
    
    /*
     * Restores the updates setting from the SharedPreferences.
     */
    public void onResume() {
        /*
         * Get any previous setting for location updates
         */
        if (preferences.contains("com.bratetia.michaelkors.location.KEY_UPDATES_REQUESTED")) {
            // preferences is not null-checked here, so onCreate must have run and onDestroy must
            // not have.
            updatesRequested = preferences.getBoolean("com.bratetia.michaelkors.location.KEY_UPDATES_REQUESTED", false);
        // Otherwise, turn off location updates until requested
        } else {
            // Writes false so that later resumes find the key present.
            preferencesEditor.putBoolean("com.bratetia.michaelkors.location.KEY_UPDATES_REQUESTED", false);
            preferencesEditor.commit();
        }
    }
    
    // Lets the splash activity go on with its update check
    final void checkForUpdate(){
    	// Context is null after onDestroy, and the call is then skipped.
    	if(context != null){
    		SplashActivity activity = (SplashActivity)context;
    		if(activity != null)
    			activity.checkUpdate();
    	}
    }
}
