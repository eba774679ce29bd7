/*
 * Checks the SDK's double-tap guard over a run of calls, keyed by view id and real elapsed time.
 */
package com.selvidor.androidsdk.hcsdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonClickUtilsTest {

    @Test
    public void sameViewWithinASecondIsFastOtherViewNever() throws InterruptedException {
        // A repeat on the same id within a second counts as fast; a different id does not.
        assertFalse(ButtonClickUtils.isFastClick(1));
        assertTrue(ButtonClickUtils.isFastClick(1));
        assertFalse(ButtonClickUtils.isFastClick(2));
        assertTrue(ButtonClickUtils.isFastClick(2));
        // The guard measures real time, so only an actual sleep moves past the one-second window.
        Thread.sleep(1000);
        assertFalse(ButtonClickUtils.isFastClick(2));
    }
}
