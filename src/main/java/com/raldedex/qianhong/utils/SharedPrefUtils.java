/*
 * Wraps one SharedPreferences file per name behind typed put and get methods. Each wrapper is
 * cached in a static map, so every getInstance call with the same name returns the same object.
 * Writes go through apply(). Reads fall back to fixed defaults when a key is absent.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述: SharedPreferences帮助类
 */
public class SharedPrefUtils {

    private SharedPreferences sp;
    /**
     * Shared cache keyed by preference file name; nothing removes entries, so each wrapper lives
     * for the whole process.
     */
    private static SimpleArrayMap SP_UTILS_MAP = new SimpleArrayMap();


    public static SharedPrefUtils getInstance(Context context) {
        // Passes the empty name, which getInstance(String, Context) replaces with the default file
        // "ztsSP".
        return getInstance("", context);
    }

    public static SharedPrefUtils getInstance(String spName, Context context) {
        // A null, empty or all-whitespace name, such as "  ", maps to the default file, so all
        // three share one cached instance.
        if (isSpace(spName)) spName = "ztsSP";
        SharedPrefUtils spUtils = (SharedPrefUtils) SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SharedPrefUtils(spName, context);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    private SharedPrefUtils(String spName, Context context) {
        // The application context is taken so the cached wrapper does not keep the caller's
        // context, such as an Activity, alive.
        sp = context.getApplicationContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void put(@NonNull final String key,
                    @NonNull final String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(@NonNull final String key) {
        return getString(key, "");
    }

    public String getString(@NonNull final String key,
                            @NonNull final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void put(@NonNull final String key, final int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(@NonNull final String key) {
        // -1 is returned for a missing key; callers cannot tell that apart from a stored -1
        // without contains().
        return getInt(key, -1);
    }

    public int getInt(@NonNull final String key, final int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void put(@NonNull final String key, final long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(@NonNull final String key) {
        return getLong(key, -1L);
    }

    public long getLong(@NonNull final String key, final long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void put(@NonNull final String key, final float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public float getFloat(@NonNull final String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull final String key, final float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public void put(@NonNull final String key, final boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(@NonNull final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull final String key,
                              final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void put(@NonNull final String key,
                    @NonNull final Set<String> values) {
        sp.edit().putStringSet(key, values).apply();
    }

    public Set<String> getStringSet(@NonNull final String key) {
        // A missing key yields Collections.emptySet(), which throws on any attempt to add to it.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(@NonNull final String key,
                                    @NonNull final Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public boolean contains(@NonNull final String key) {
        return sp.contains(key);
    }

    public void remove(@NonNull final String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Return whether the string is null or white space.
     *
     * @param s The string.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isSpace(String s) {
        // True for null, for the empty string (the loop never runs) and for strings made only of
        // whitespace; the first non-whitespace character ends the scan with false.
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
