package com.bratetia.michaelkors.location;

import android.content.Context;
import android.content.res.Resources;

/**
 * Maps location error codes to user-facing strings.
 */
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
        Resources localform = context.getResources();
        
        // Codes 1 through 11 each have their own string. Any other value, including 0 and
        // negatives, gets the default string.
        switch (errorCode) {
            case 1:
                // Resource ids are literal numbers, so they must match this build's R values.
                // Strings are resolved in the context's current locale.
                return(localform.getString(2131230841));
            case 2:
            	return(localform.getString(2131230844));
            case 3:
            	return(localform.getString(2131230834));
            case 4:
            	return(localform.getString(2131230845));
            case 5:
            	return(localform.getString(2131230837));
            case 6:
            	return(localform.getString(2131230842));
            case 7:
            	return(localform.getString(2131230843));
            case 8:
            	return(localform.getString(2131230835));
            case 9:
                return(localform.getString(2131230836));
            case 10:
            	return(localform.getString(2131230840));
            case 11:
            	return(localform.getString(2131230838));
            default:
            	return(localform.getString(2131230846));
        }
    }

}
