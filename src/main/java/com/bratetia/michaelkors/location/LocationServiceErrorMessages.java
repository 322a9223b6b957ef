/*
 * Turns an integer location error code into a readable message taken from the app's string
 * resources. Callers pass a Context and the code to the one static lookup, and nothing is kept
 * between calls, so repeated calls with the same code and locale return the same text.
 */
package com.bratetia.michaelkors.location;

import android.content.Context;
import android.content.res.Resources;

import com.bratetia.michaelkors.R;

public class LocationServiceErrorMessages {
    
    /**
     * Prevents instantiation
     */
    private LocationServiceErrorMessages() {
        
    }
    
    /**
     * Returns the error string for a location error code.
     * @param errorCode The error code.
     * @return The error message string.
     */
    static public String getErrorString(Context context, int errorCode) {
        // The context must not be null, or this call throws before any code is checked.
        Resources resources = context.getResources();
        
        // Codes 1 through 11 each return their own message; any other value, such as 0, a negative
        // number or 12, falls to the default.
        switch (errorCode) {
            case 1:
                // Strings are resolved in the context's current locale.
                return(resources.getString(R.string.location_error_service_missing));
            case 2:
            	return(resources.getString(R.string.location_error_update_required));
            case 3:
            	return(resources.getString(R.string.location_error_service_disabled));
            case 4:
            	return(resources.getString(R.string.location_error_sign_in_required));
            case 5:
            	return(resources.getString(R.string.location_error_invalid_account));
            case 6:
            	return(resources.getString(R.string.location_error_resolution_required));
            case 7:
            	return(resources.getString(R.string.location_error_network));
            case 8:
            	return(resources.getString(R.string.location_error_internal));
            case 9:
                return(resources.getString(R.string.location_error_service_invalid));
            case 10:
            	return(resources.getString(R.string.location_error_developer));
            case 11:
            	return(resources.getString(R.string.location_error_license_check_failed));
            // Unmatched codes still yield a message, never null.
            default:
            	return(resources.getString(R.string.location_error_unknown));
        }
    }

}
