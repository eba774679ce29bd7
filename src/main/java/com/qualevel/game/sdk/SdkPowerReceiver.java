/*
 * A broadcast receiver whose onReceive ignores every intent; it keeps no state.
 */
package com.qualevel.game.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdkPowerReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
