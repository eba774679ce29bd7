/*
 * Reads and writes String values in one named SharedPreferences file; writes are committed at
 * once.
 */
package com.qualevel.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String prefName) {
        mPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void putStringCommit(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }
}
