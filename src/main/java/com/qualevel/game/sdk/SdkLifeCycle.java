package com.qualevel.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * SdkLifeCycle接口会在对应于Activity的生命周期被调用的时候，进行回调
 *
 */

public interface SdkLifeCycle {
    // Activity onNewIntent(Intent intent)
    void newIntent(Intent intent);
    // Activity onStart()
    void start();
    // Activity onResume()
    void resume();
    // Activity onPause()
    void pause();
    // Activity onStop()
    void stop();
    // Activity onDestroy()
    void destroy();
    // Activity onRestart()
    void restart();
    // Activity onCreate()
    void create();
    // Activity onBackPressed
    void backPressed();
    // onActivityResult
    boolean activityResult(int requestCode, int resultCode, Intent data);
    // Activity onWindowFocusChanged(boolean hasFocus)
    void windowFocusChanged(boolean focused);
    // Activity onRequestPermissionsResult
    void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    // Activity saveInstanceState
    void saveInstanceState(Bundle outState);
    // Activity onConfigurationChanged(Configuration newConfig)
    void configurationChanged(Configuration newConfig);
    // Activity attachBaseContext
    Context attachBaseContext(Context newBase);
    // dispatchKeyEvent
    boolean dispatchKeyEvent(KeyEvent event);
}
