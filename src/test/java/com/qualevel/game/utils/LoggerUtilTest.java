/*
 * Robolectric check that LoggerUtil, at its shipped level, passes only error messages through to
 * android.util.Log.
 */
package com.qualevel.game.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerUtilTest {

    /** The shipped level ERROR lets errors through and silences everything below. */
    @Test
    public void errorLevelSilencesTheRest() {
        LoggerUtil.logVerbose("T", "v");
        LoggerUtil.logDebug("T", "d");
        LoggerUtil.logInfo("T", "i");
        LoggerUtil.logWarn("T", "w");
        LoggerUtil.logError("T", "e");
        // The four lower levels write nothing, so exactly one entry remains, and it has ERROR
        // type.
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(0).type);
    }
}
