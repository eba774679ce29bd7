/*
 * Saves accounts and order ids through PreferenceUtil, then initialises it again, so the checks
 * read what a fresh instance finds in stored preferences.
 */
package com.selvidor.androidsdk.hcsdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void keepsEverySavedAccountAndEachOpenOrderId() {
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.saveAccountAndPassword("ann", "1");
        prefs.saveAccountAndPassword("bob", "2");
        // A second save for ann replaces her password 1 with 3 instead of adding an entry.
        prefs.saveAccountAndPassword("ann", "3");
        prefs.saveOrderID("SO1");
        prefs.saveOrderID("SO2");
        prefs.deleteOrderID("SO1");
        // as the next start of the app reads them
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        prefs = PreferenceUtil.getInstance();
        // Copied into a TreeMap so the keys print sorted, whatever order the returned map keeps.
        assertEquals("{ann=3, bob=2}", new TreeMap<>(prefs.getAccountAndPassword()).toString());
        assertEquals("[SO2]", prefs.getAllOrderID().keySet().toString());
    }
}
