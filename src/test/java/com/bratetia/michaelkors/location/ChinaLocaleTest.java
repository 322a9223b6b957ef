/*
 * Checks isChinaLocale against address strings: false with no address and for "No address found",
 * true for one ending in "CN", false for a US address that contains "CNN".
 */
package com.bratetia.michaelkors.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChinaLocaleTest {

    @Test
    public void onlyCountryCodeCnIsChina() {
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        assertFalse(helper.isChinaLocale());
        helper.address = "1 Main Road, Beijing, China CN";
        assertTrue(helper.isChinaLocale());
        // Containing the letters CNN elsewhere in the address is not enough.
        helper.address = "1 CNN Center, Atlanta, United States US";
        assertFalse(helper.isChinaLocale());
        helper.address = "No address found";
        assertFalse(helper.isChinaLocale());
    }
}
