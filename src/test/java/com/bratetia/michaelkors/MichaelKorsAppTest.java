/*
 * Checks that the Application is MichaelKorsApp, that its Google Analytics tracker sends hits, and
 * that the trackingPreference setting switches opt-out on and off while the app runs.
 */
package com.bratetia.michaelkors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.MapBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MichaelKorsAppTest {

    /**
     * Counts the hits the GAV3 log tag reports for one app-view send; the log is cleared first so
     * that earlier sends do not add to the count.
     */
    private int hitsAfterSendingOne() {
        ShadowLog.clear();
        MichaelKorsApp.getGaTracker().send(MapBuilder.createAppView().build());
        int hits = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV3")) {
            if (item.msg.startsWith("Hit: ")) {
                hits++;
            }
        }
        return hits;
    }

    @Test
    public void startsWithAnalyticsAndTrackingPreferenceTogglesOptOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MichaelKorsApp);
        assertEquals(1, hitsAfterSendingOne());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("trackingPreference", true).commit();
        // True opts out, so the same send yields no hit, without any restart.
        assertEquals(0, hitsAfterSendingOne());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("trackingPreference", false).commit();
        assertEquals(1, hitsAfterSendingOne());
    }
}
