// Stand-in for the Egret native game container (EgretNativeAndroid). No GL or JavaScript engine
// runs here: it holds the root view, the interfaces the app registers for the game and the calls
// the app makes towards the game, so whoever plays the game's part can read and drive them.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Context mContext;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private final List<String[]> mCalls = new ArrayList<>();
    private FrameLayout mRootLayout;
    private String mUrl;

    public EgretNativeAndroid(Context context) {
        mContext = context;
    }

    /** No GL here; answers true so the container is used. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        mUrl = url;
        Log.d(TAG, "initialize " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (mRootLayout == null) {
            mRootLayout = new FrameLayout(mContext);
        }
        return mRootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        mInterfaces.put(name, callback);
    }

    public synchronized void callExternalInterface(String name, String value) {
        Log.d(TAG, "callExternalInterface " + name + ": " + value);
        mCalls.add(new String[]{name, value});
    }

    /** The url last given to initialize, or null. */
    public String getUrl() {
        return mUrl;
    }

    /** The callback the app registered under name (the game calls it), or null. */
    public INativePlayer.INativeInterface getExternalInterface(String name) {
        return mInterfaces.get(name);
    }

    /** Calls made through callExternalInterface, in order, each {name, value}. */
    public synchronized List<String[]> getExternalCalls() {
        return new ArrayList<>(mCalls);
    }
}
