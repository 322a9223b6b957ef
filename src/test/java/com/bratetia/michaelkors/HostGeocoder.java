package com.bratetia.michaelkors;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The device's geocoder (the host's part), listed in robolectric.properties: every Geocoder answers
 * with the addresses set here. Robolectric's own shadow answers only on the instance a test holds,
 * and LocationHelper makes its own in a background task.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    public static volatile boolean present = true;
    public static volatile List<Address> addresses = Collections.emptyList();

    @Implementation
    protected static boolean isPresent() {
        return present;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }
}
