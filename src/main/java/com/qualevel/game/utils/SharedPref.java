/*
 * Wraps one named SharedPreferences entry. The preference file is opened lazily on first use, and
 * reads and writes go through a type switch: the default value's type chooses the getter, and the
 * given value's type chooses the setter. Only Long, String, Integer, Boolean and Float are
 * supported.
 */
package com.qualevel.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装SharedPreferences，存储数据的类型自行配置
 *
 * @param <T> 存储数据的类型
 */
public class SharedPref<T> {

    private final T defaultVal;
    private final String prefName;
    private final String name;
    private final Context context;
    /**
     * Null until getPrefs first opens the file in private mode, then reused.
     */
    private SharedPreferences prefs;

    public SharedPref(Context context, String name, T defaultVal, String prefName) {
        this.context = context;
        this.name = name;
        this.defaultVal = defaultVal;
        this.prefName = prefName;
        prefs = null;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Ignores its first two arguments; returns the stored value, or defaultVal when the key is
     * absent.
     */
    public T getValue(Object thisRef, Object property) {
        //noinspection unchecked
        return (T) findPreference(name, defaultVal);
    }

    public void setValue(Object thisRef, Object property, T value) {
        putPreference(name, value);
    }

    /**
     * 通过prefs，来将指定类型的数据填入存储容器中
     *
     * @param name  数据名
     * @param value 数据值
     */
    private void putPreference(String name, T value) {
        // A null value matches no branch and throws like an unsupported type. apply writes in the
        // background without reporting failure.
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else {
            throw new IllegalArgumentException("This type of data cannot be saved!");
        }
        editor.apply();
    }

    /**
     * 获取指定类型的数据
     *
     * @param name         数据名
     * @param defaultValue 默认值
     * @return 获取的结果
     */
    private Object findPreference(String name, T defaultValue) {
        // The default's class selects the getter, so a null default throws here, and a key stored
        // with another type makes the getter throw ClassCastException.
        SharedPreferences prefs = getPrefs();

        Object res;
        if (defaultValue instanceof Long) {
            res = prefs.getLong(name, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            res = prefs.getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            res = prefs.getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            res = prefs.getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            res = prefs.getFloat(name, (Float) defaultValue);
        } else {
            throw new IllegalArgumentException("This type of data cannot be saved!");
        }
        return res;
    }

    /**
     * Same as the constructor; T is inferred from defaultVal, e.g. passing 0L gives a Long entry.
     */
    public static <T> SharedPref<T> create(Context context, String name, T defaultVal, String prefName) {
        return new SharedPref<T>(context, name, defaultVal, prefName);
    }

}
