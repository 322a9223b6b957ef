/*
 * Checks that getErrorString maps codes 0 to 11 to their messages in order, and that codes outside
 * that range, such as 12 or -1, give the unknown-error message at index 0.
 */
package com.bratetia.michaelkors.location;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceErrorMessagesTest {

    @Test
    public void eachCodeGivesItsMessageAndAnyOtherTheUnknownOne() {
        Context context = RuntimeEnvironment.getApplication();
        String[] expected = {
                "An unknown location error occurred.",
                "Google Play services is missing.",
                "Google Play services must be updated.",
                "Google Play services is disabled.",
                "Sign-in is required.",
                "The account is not valid.",
                "The problem needs to be resolved first.",
                "A network error occurred.",
                "An internal error occurred.",
                "The installed Google Play services is not genuine.",
                "The app is misconfigured.",
                "The license check failed.",
        };
        // The array index is the code, so message i must stay at position i.
        for (int code = 0; code < expected.length; code++) {
            assertEquals("code " + code, expected[code], LocationServiceErrorMessages.getErrorString(context, code));
        }
        // With twelve messages, 12 is the first code past the end; adding a message means moving
        // this probe too.
        assertEquals(expected[0], LocationServiceErrorMessages.getErrorString(context, 12));
        assertEquals(expected[0], LocationServiceErrorMessages.getErrorString(context, -1));
    }
}
