/*
 * Forwards Activity lifecycle events to SDKHelper: start, resume, pause, stop, destroy,
 * configuration changes, activity results and permission results. Every other hook does nothing.
 * attachBaseContext returns the context unchanged, and dispatchKeyEvent always returns false.
 */
package com.qualevel.game.sdk.zd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.qualevel.game.sdk.SdkLifeCycle;

public class SdkZDLifeCycle implements SdkLifeCycle {

    Activity activity ;
    public SdkZDLifeCycle(Activity activity) {
        this.activity = activity ;
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        return newBase ;
    }

    @Override
    public void create() {

    }

    @Override
    public void restart() {

    }

    @Override
    public void stop() {
        SDKHelper.onStop();
    }

    @Override
    public void destroy() {
        SDKHelper.onDestroy();
    }

    @Override
    public void pause() {
        SDKHelper.onPause();
    }

    @Override
    public void newIntent(Intent newIntent) {

    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {

    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded for every request code, and the method always returns true
        // whether or not the SDK made that request.
        SDKHelper.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void backPressed() {

    }

    @Override
    public void start() {
        SDKHelper.onStart();
    }

    @Override
    public void resume() {
        SDKHelper.onResume();
    }

    @Override
    public void configurationChanged(Configuration newConfig){
        SDKHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void requestPermissionResult(int requestCode, String[]permissions, int[] grantResults) {
        // Results are passed through as received, including the empty arrays Android delivers when
        // a permission request is interrupted.
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
